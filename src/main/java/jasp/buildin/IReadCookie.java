package jasp.buildin;

import jasp.vbs.variant;

import java.util.Enumeration;

/**
 * cookie接口
 */
public interface IReadCookie {

    /**
     * 迭代器
     */
    public Enumeration elements() throws Exception;

    /**
     * 是否有 sub-keys
     */
    public boolean HasKeys();

    /**
     * 获得 key 值
     */
    public variant getItem(variant key) throws Exception;

    /**
     * Overloads that take the key already as an int or a String.
     */
    public variant getItem(int key) throws Exception;

    public variant getItem(String key) throws Exception;

    /**
     * 获得 key 个数
     */
    public int getCount();

    /**
     * 取得 cookie 值
     */
    public variant getValue() throws Exception;
}
