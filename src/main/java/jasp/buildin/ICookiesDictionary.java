/*
 * Keeps cookies by name in insertion order: names holds each spelling in the order first set, and
 * cookies maps that spelling to its ASPCookie. Names match without regard to case through
 * canonicalName, which swaps a name for the spelling already stored. So setting "UserId" and then
 * "userid" leaves one entry under "UserId". getItem returns a new empty ASPCookie for unknown
 * names, while getCookie returns null.
 */
package jasp.buildin;

import jasp.vbs.variant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Cookies 对象的集合
 */
public class ICookiesDictionary {
    /**
     * 保存所有cookie name
     */
    private Vector names = null;
    /**
     * 保存所有 cookie 信息
     */
    private Hashtable cookies = null;

    public ICookiesDictionary() {
        names = new Vector();
        cookies = new Hashtable();
    }

    public Enumeration elements() {
        return names.elements();
    }

    /**
     * ICookiesDictionary 的properties取值
     * 原cookie 名称在此不区分大小写,此处保持原名称
     */
    public ASPCookie getItem(variant key) throws Exception {
        //以cookie 名称
        int vtype = key.getType();
        // Type codes 8, 9 and 20 are looked up by name through toString; any other type is read
        // with toInt as a one-based position.
        if (vtype == 8 || vtype == 9
                || vtype == 20) {
            return getItem(key.toString());
        }

        return getItem(key.toInt());
    }

    public ASPCookie getItem(int index) throws Exception {
        // Positions are one-based: with two cookies, 1 and 2 find them, and 3 gives a new empty
        // cookie.
        index = index - 1;
        if (index >= names.size()) {
            return new ASPCookie();
        }

        return getItem((String) names.elementAt(index));
    }

    public ASPCookie getItem(String key) {
        key = canonicalName(key);
        //检查key是否存在
        if (names.indexOf(key) == -1) {
            return new ASPCookie();
        }

        return (ASPCookie) cookies.get(key);
    }

    /**
     * 获取cookie key
     */
    public String getKey(variant key) throws Exception {
        return getKey(key.toInt());
    }

    /**
     * 获取cookie key
     */
    public String getKey(int index) throws Exception {
        // The index goes to elementAt unchanged, so 0 is the first name.
        return (String) names.elementAt(index);
    }

    /**
     * 取得 cookie 个数
     */
    public int getCount() {
        return names.size();
    }

    ///------- private methods ----------------------------------------------

    /**
     * 设置指定 cookie
     */
    protected void setCookie(String key, String value) {
        key = canonicalName(key);

        //检查key是否存在
        if (names.indexOf(key) == -1) {
            // A new ASPCookie is stored on every set, so a second set drops the attributes of the
            // first.
            names.addElement(key);
            cookies.put(key, new ASPCookie(value));
        } else {
            cookies.put(key, new ASPCookie(value));
        }
    }

    /**
     * 获取指定 cookie
     */
    protected ASPCookie getCookie(String key) {
        return (ASPCookie) cookies.get(canonicalName(key));
    }


    /**
     * 获取指定 name 在 names 的位置
     * 忽略大小写
     */
    private int indexOfName(String name) {
        int size = names.size();
        String value = null;
        // Linear scan; the first stored name that matches without regard to case wins.
        for (int i = 0; i < size; i++) {
            value = (String) names.elementAt(i);
            if (value.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    private String canonicalName(String name) {
        int pos = indexOfName(name);

        if (pos != -1)
            name = (String) names.elementAt(pos);

        return name;
    }


}
