/*
 * Static facade over the ASPRequest bound to the current thread: init stores it, and every other
 * method forwards to request(). Until init runs on a thread, request() returns null there and each
 * forwarding method throws NullPointerException. The holder is a plain ThreadLocal, so threads
 * started by the page do not see the request, unlike Server's inheritable holder.
 */
package jasp.buildin;

import jasp.vbs.variant;

public class Request {

    private static ThreadLocal requestHolder = new ThreadLocal();

    public static void init(final ASPRequest request) {
        requestHolder.set(request);
    }

    /**
     * Returns the object from this thread's latest init call.
     */
    public static ASPRequest request() {
        return (ASPRequest)requestHolder.get();
    }

    public static int getTotalBytes() {
        return request().getTotalBytes();
    }

    public static byte[] BinaryRead(final int i) throws Exception {
        return request().BinaryRead(i);
    }

    public static variant getItem(String key) {
        return request().getItem(key);
    }

    /**
     * Package-private, unlike the public Cookies(), which also returns the cookie dictionary.
     */
    static ICookiesDictionary getCookieDictionary() {
        return request().cookieDictionary();
    }

    public static IReadCookie Cookies(String key) {
        return request().Cookies(key);
    }

    public static IStringList ClientCertificate(String key) throws Exception {
        return request().ClientCertificate(key);
    }

    public static IStringList Form(String key) throws Exception {
        return request().Form(key);
    }

    public static IStringList Form(int i) throws Exception {
        return request().Form(i);
    }

    public static IStringList QueryString(int i) throws Exception {
        return request().QueryString(i);
    }

    public static IStringList QueryString(String key) throws Exception {
        return request().QueryString(key);
    }

    public static IStringList ServerVariables(String key) throws Exception {
        return request().ServerVariables(key);
    }

    public static IStringList ServerVariables(int i) throws Exception {
        return request().ServerVariables(i);
    }

    public static IStringDictionary Form() {
        return request().Form();
    }

    public static IStringDictionary QueryString() {
        return request().QueryString();
    }

    public static ICookiesDictionary Cookies() {
        return request().Cookies();
    }

    public static IStringDictionary ServerVariables() {
        return request().ServerVariables();
    }

    public static IStringDictionary ClientCertificate() {
        return request().ClientCertificate();
    }

}
