/*
 * Static facade over the ASPResponse bound to the current thread: init stores it in a ThreadLocal,
 * and almost every method forwards to response(). Before init runs on a thread, response() is null
 * there and each call throws NullPointerException. A few methods add work: setCharset routes
 * through Charset, setCookies(double) formats the number itself, and _page_end also releases the
 * Application lock.
 */
package jasp.buildin;

import jasp.vbs.variant;
import jasp.vbs.vbarray;
import jasp.vbs.vbcurrency;
import jasp.vbs.vbdate;

import java.util.Date;

public class Response {

    /**
     * Not inheritable, so threads started by a page get null from response().
     */
    private static ThreadLocal responseHolder = new ThreadLocal();

    public static void init(final ASPResponse response) {
        responseHolder.set(response);
    }

    public static ASPResponse response() {
        return (ASPResponse)responseHolder.get();
    }

    public static void setBuffer(boolean buffer) {
        response().setBuffer(buffer);
    }

    public static boolean getBuffer() {
        return response().getBuffer();
    }

    public static String getCacheControl() {
        return response().getCacheControl();
    }

    public static void setCacheControl(String cacheControl) {
        response().setCacheControl(cacheControl);
    }

    public static String getCharset() {
        return response().getCharset();
    }

    /**
     * Both spellings of the charset setter end in ASPResponse.Charset.
     */
    public static void setCharset(String s) {
        Response.Charset(s);
    }

    public static void Charset(String s) {
        response().Charset(s);
    }

    public static void setContentType(final String contentType) {
        response().setContentType(contentType);
    }

    public static String getContentType() {
        return response().getContentType();
    }

    /**
     * JWriter.print(byte[]) reads the charset from this same thread's response, so init must have
     * run before bytes are written.
     */
    public static IWriter getOut() {
        return response().getOut();
    }

    public static void setExpiresAbsolute(int i) {
        response().setExpiresAbsolute(i);
    }

    public static int getExpiresAbsolute() {
        return response().getExpiresAbsolute();
    }

    public static boolean IsClientConnected() {
        return response().IsClientConnected();
    }

    public static void Pics(String pics) {
        response().Pics(pics);
    }

    public static void setStatus(String status) {
        response().setStatus(status);
    }

    public static String getStatus() {
        return response().getStatus();
    }

    public static int getExpires() {
        return response().getExpires();
    }

    public static void setExpires(int expires) {
        response().setExpires(expires);
    }

    public static void End() throws Exception {
        response().End();
    }

    public static void AddHeader(String key, String value) {
        response().AddHeader(key, value);
    }

    public static void AppendToLog(final String s) throws Exception {
        response().AppendToLog(s);
    }

    public static void Clear() throws Exception {
        response().Clear();
    }

    /**
     * The overload follows the static type of the data (vbarray, variant, char[] or byte[]), and
     * each goes to its matching ASPResponse method.
     */
    public static void BinaryWrite(vbarray value) {
        response().BinaryWrite(value);
    }

    public static void BinaryWrite(variant value) {
        response().BinaryWrite(value);
    }

    public static void BinaryWrite(char[] value) {
        response().BinaryWrite(value);
    }

    public static void BinaryWrite(byte[] value) {
        response().BinaryWrite(value);
    }

    public static void Flush() {
        response().Flush();
    }

    public static void Redirect(String url) throws Exception {
        response().Redirect(url);
    }

    /**
     * Overloads are chosen by the argument's static type, so a variant held in an Object variable
     * goes to Write(Object), not Write(variant).
     */
    public static void Write(variant value) {
        response().Write(value);
    }

    public static void Write(Object value) {
        response().Write(value);
    }

    public static void Write(String value) {
        response().Write(value);
    }

    public static void Write(vbdate vbdate) {
        response().Write(vbdate);
    }

    public static void Write(vbcurrency value) {
        response().Write(value);
    }

    public static void Write(Date date) {
        response().Write(date);
    }

    /**
     * byte and short arguments widen to Write(int), while a char selects Write(char).
     */
    public static void Write(int value) {
        response().Write(value);
    }

    public static void Write(long value) {
        response().Write(value);
    }

    public static void Write(char value) {
        response().Write(value);
    }

    public static void Write(boolean value) {
        response().Write(value);
    }

    public static void Write(double value) {
        response().Write(value);
    }

    public static IWriteCookie Cookies(String name) {
        return response().Cookies(name);
    }

    /**
     * The double is formatted here with String.valueOf, so 2.0 becomes "2.0" and 1e7 becomes
     * "1.0E7" before the String overload sends it.
     */
    public static void setCookies(String name, double value) {
        setCookies(name, String.valueOf(value));
    }

    /**
     * An int keeps its own ASPResponse overload instead of going through String as the double
     * does.
     */
    public static void setCookies(String name, int value) {
        response().setCookies(name, value);
    }

    public static void setCookies(String name, variant value) {
        response().setCookies(name, value);
    }

    public static void setCookies(String name, vbdate value) {
        response().setCookies(name, value);
    }

    public static void setCookies(String name, String value) {
        response().setCookies(name, value);
    }

    public static void _PrintErrorMessage(Exception ex) throws Exception {
        response()._PrintErrorMessage(ex);
    }

    /**
     * Exceptions are swallowed so that finishing a page never throws to the caller. A lock the page
     * left on the Application is released.
     */
    public static void _page_end() {
        try {
            response()._page_end();
            // Runs only after _page_end returns without throwing; an exception there skips the
            // unlock, and the catch hides it.
            Application.unlock();
        } catch (Exception ignored) {
        }
    }

}
