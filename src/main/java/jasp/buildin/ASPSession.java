/*
 * Holds one user's ASP session: a Contents dictionary for script values, a StaticObjects
 * dictionary, the bound HttpSession and its id, and settings such as timeout, code page and
 * encoding. Lookups read Contents first and fall back to StaticObjects. Abandon only sets a flag
 * that isAbandon reports. Session_OnEnd sets the timed-out flag, runs the global.asa end handler
 * with this session bound, then empties both dictionaries and invalidates the HttpSession. touch
 * and getLastAccess keep the last access time in milliseconds.
 */
package jasp.buildin;

import jasp.util.Collection;
import jasp.vbs.variant;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
 * Session 对象
 */
public class ASPSession implements java.io.Serializable {
    private IVariantDictionary contents;
    private IVariantDictionary staticObjects;

    private int codePage = 1252;
    private int lcid = 2048;
    private int timeout = 10;
    private String sessionId;

    //Session 对象所使用的 HttpSession 对象
    private HttpSession httpSession;

    private boolean abandoned = false;
    private boolean timedOut = false;
    private String encode = "iso-8859-1";

    //此Session对象最后访问时间
    private long lastAccess = 0;

    // the application the session was last served in; the timeout thread binds it for Session_OnEnd
    ASPApplication application;

    /**
     * Starts with empty dictionaries, last access set to now and a ten-minute timeout, with no
     * HttpSession bound.
     */
    public ASPSession() {
        contents = new IVariantDictionary();
        staticObjects = new IVariantDictionary();

        lastAccess = System.currentTimeMillis();
        timeout = 10; //10分钟
    }

    /**
     * Session 的包含对象 Contents
     */
    public IVariantDictionary Contents() {
        return contents;
    }

    /**
     * Session 的包含对象 StaticObjects
     */
    public IVariantDictionary StaticObjects() {
        return staticObjects;
    }

    /**
     * 构造Session对象
     * 绑定 JAVA Session 对象
     */
    public ASPSession(HttpSession jSession) {
        this();
        this.httpSession = jSession;
        // The id is copied from the servlet session once, at construction.
        this.sessionId = jSession.getId();
    }

    /**
     * Session.StaticObjects
     * 属性,返回由标记定义的对象
     */
    public variant StaticObjects(String name) {
        return staticObjects.getItem(name);
    }

    /**
     * Session.Contents
     * 属性,返回 Session 对象中存在的值的集合
     */
    public variant Contents(String name) {
        return contents.getItem(name);
    }

    /**
     * Session.Contents
     * 属性,返回 Session 对象中存在的值的集合
     */
    public void setContents(String name, variant value) {
        contents.setItem(name, value);
    }

    /**
     * 方法Session.Abandon
     * 标记此 Session 对象为已销毁
     */
    public void Abandon() throws Exception {
        abandoned = true;
    }

    /**
     * 属性Session.isAbandon
     * 是否被销毁
     */
    public boolean isAbandon() {
        return abandoned;
    }

    /**
     * session 是否超时
     */
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * 当会话结束时调用的事件过程
     */
    public void Session_OnEnd() throws Exception {
        //设置已超时
        timedOut = true;

        // This session's application is bound to the thread first so Application.getGlobalASA
        // resolves against it. The session is bound next so the handler sees it as Session.
        if (application != null)
            JBase.InitApplication(application);
        ASPGlobal global = Application.getGlobalASA();
        if (global != null) {
            //绑定
            Session.bindSession(this);
            //调用 global:session_onEnd 事件
            global.session_onend();
        }

        //清除Session属性
        contents.clearAll();
        // Both dictionaries are emptied only after the handler has run, so the handler can still
        // read them.
        staticObjects.clearAll();

        //销毁Session
        try {
            // Invalidation errors are dropped, for example when the servlet session is already
            // invalid or none was bound.
            this.httpSession.invalidate();
        } catch (Exception ex) {

        }
    }

    /**
     * getItem 过程
     */
    public variant getItem(String key) {
        // For the same key, a Contents value wins over a StaticObjects value.
        Object o = contents.lookupValue(key);

        if (o != null)
            return (variant) o;

        return staticObjects.getItem(key);
    }

    /**
     * setItem 过程
     * 参数为 Object 类型，用来设置复杂的 java 对象
     */
    public void setItem(String key, Object value) throws Exception {
        Object hVal = value;

        if (value instanceof variant) {
            variant source = (variant) value;
            int type = source.getType();

            // Variant type code 9 is stored as its string form. Type 20 is stored as the getValue
            // result of its jasp.util.Collection, or its string form if that fails. Any other
            // variant is stored as the result of clone_ rather than the caller's instance, and
            // non-variant values are stored as given.
            if (type == 9) {
                hVal = source.toString();
            } else if (type == 20) {
                try {
                    hVal = ((jasp.util.Collection) source.getObj()).getValue();
                } catch (Exception ex) {
                    hVal = source.toString();
                }
            } else {
                hVal = source.clone_();
            }
        }

        contents.setItem(key, hVal);
    }

    public void setItem(String key, int value) {
        contents.setItem(key, value);
    }

    public void setItem(String key, double value) {
        contents.setItem(key, value);
    }

    public void setItem(String key, boolean value) {
        contents.setItem(key, value);
    }

    public void setItem(String key, String value) {
        contents.setItem(key, value);
    }


    /**
     * setObject 过程
     */
    public void setObject(String key, Object value) throws Exception {
        if (value instanceof variant) {
            // Unlike setItem, a variant is unwrapped to its underlying object with no conversion.
            value = ((variant) value).getObj();
        }

        contents.setItem(key, value);
    }

    public String getSessionID() {

        return sessionId;
    }

    /**
     * 为此 Session 编码 encode
     */
    public void setEncode(String newVal) {
        if (newVal == null)
            return;
        // Null is ignored; other values are stored trimmed.
        encode = newVal.trim();
    }

    public String getEncode() {
        return encode;
    }


    /**
     * 应用超时配置
     * 单位：分钟，默认为10分钟
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int newTimeout) {
        this.timeout = newTimeout;
    }

    public int getCodePage() {
        return codePage;
    }

    public void setCodePage(int newCodePage) {
        this.codePage = newCodePage;
    }

    public long getLCID() {
        return lcid;
    }

    public void setLCID(int newLCID) {
        this.lcid = newLCID;
    }


    /**
     * 设置最后访问时间
     */
    void touch() {
        // Sets the last access time to now in milliseconds; getLastAccess reads it back.
        lastAccess = System.currentTimeMillis();
    }

    long getLastAccess() {
        return lastAccess;
    }
}
