/*
 * Gives scripts the ASP Response object on top of a servlet response and an output writer. One of
 * the setResponse methods must run first: it binds the HttpServletResponse and wraps the JSP
 * writer or the raw output stream in the IWriter that every Write, BinaryWrite, Clear and Flush
 * goes through. Property setters store the value and push the matching header at once. Cookies set
 * here go into the cookie dictionary taken from Request. They are also held in cookieMap until
 * sendCookies adds them to the servlet response, which End, Redirect and _page_end do. End and
 * Redirect then throw ASPError 9998, which _PrintErrorMessage treats as a normal stop and prints
 * nothing for.
 */
package jasp.buildin;

import jasp.vbs.Err;
import jasp.vbs.variant;
import jasp.vbs.vbErr;
import jasp.vbs.vbarray;
import jasp.vbs.vbcurrency;
import jasp.vbs.vbdate;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import unnamed.VbUtils;
import unnamed.Lexer;

/**
 * Response 对象
 */
public class ASPResponse {
    /**
     * cookie字典
     * 使用 Request.Cookies 设置时，从此字典获取
     * 使用 Response.Cookies 设置时，设置进本字典
     */
    private ICookiesDictionary cookieDictionary = null;

    private boolean buffer = true;
    private String cacheControl;
    private String charset;
    private String contentType = "text/html";
    private int expires;
    private int expiresAbsolute;
    private boolean connected;
    private String pics;
    private String status = "200 OK";

    private HttpServletResponse response;
    private IWriter out = null;
    /**
     * Cookies touched through this object, keyed by lower-cased name and waiting to be sent. A
     * second set of the same name in another case replaces the first entry. sendCookies empties
     * it, so each cookie is added once per send.
     */
    private Hashtable cookieMap = new Hashtable();

    public HttpServletResponse getResponse() {
        return this.response;
    }

    /**
     * 属性ASPResponse.Buffer
     * 指示是否缓存页内容
     */
    public void setBuffer(boolean newBuffer) {
        this.buffer = newBuffer;
    }

    public boolean getBuffer() {
        return this.buffer;
    }

    public String getCacheControl() {
        return this.cacheControl;
    }

    /**
     * 属性ASPResponse.CacheControl
     * 指示是否代理高速缓存
     */
    public void setCacheControl(String newCacheControl) {
        this.cacheControl = newCacheControl;
        response.setHeader("Cache-control", this.cacheControl);
    }

    public String getCharset() {
        return this.charset;
    }

    /**
     * 适用于ASPResponse.Charset属性
     */
    public void setCharset(String newCharset) {
        this.Charset(newCharset);
    }

    /**
     * 方法ASPResponse.Charset
     * 将字符集Charset附加到Content-Type消息头的结尾
     */
    public void Charset(String newCharset) {
        // Rebuilds the whole Content-Type from the stored type plus this charset. For example,
        // type "text/html" and charset "utf-8" give "text/html;Charset=utf-8"; with a null type
        // only "Charset=utf-8" is sent.
        this.charset = newCharset;
        String ct = "";
        if (contentType != null) {
            ct = new StringBuffer().append(contentType).append(";Charset=").append(charset).toString();
        } else {
            ct = new StringBuffer().append("Charset=").append(charset).toString();
        }
        response.setContentType(ct);
    }

    /**
     * 属性ASPResponse.ContentType
     * 指示 HTTP 内容类型
     */
    public void setContentType(String newContentType) {
        this.contentType = newContentType;
        // Any charset set earlier is appended again, so the two setters can be called in either
        // order and the header keeps both.
        String ct = this.contentType;
        if (this.charset != null) {
            ct = new StringBuffer().append(ct).append(";Charset=").append(charset).toString();
        }
        response.setContentType(ct);
    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * Binds the servlet response and wraps the JSP writer; this or the other setResponse must run
     * before any member that uses response or out.
     */
    public void setResponse(HttpServletResponse newResponse, JspWriter w) {
        this.response = newResponse;
        this.out = new JWriter(w);
    }

    public void setResponse(HttpServletResponse newResponse) throws Exception {
        this.response = newResponse;
        // Here output goes straight to the response's binary output stream through SWriter.
        this.out = new SWriter(newResponse.getOutputStream());
    }

    public IWriter getOut() {
        return this.out;
    }

    /**
     * 属性ASPResponse.ExpiresAbsolute
     */
    public void setExpiresAbsolute(int ea) {
        expiresAbsolute = ea;
        // The int is handed to vbdate as is, and its string form becomes the Expires header.
        response.setHeader("Expires", new vbdate(expiresAbsolute).toString());
    }

    public int getExpiresAbsolute() {
        return expiresAbsolute;
    }

    public boolean IsClientConnected() {
        try {
            // Printing an empty string is used as a probe: any exception from the writer marks the
            // client as gone, and the result is also kept in connected.
            out.print("");
            connected = true;
        } catch (Exception ex1) {
            connected = false;
        }
        return connected;
    }

    public void Pics(String newPics) {
        this.pics = newPics;
        response.setHeader("pics-label", pics);
    }

    /**
     * 属性ASPResponse.Status
     * 指定由 Web 服务器返回的状态消息
     */
    public void setStatus(String newStatus) {
        this.status = newStatus;
        // The stored status keeps the text as given; only the trimmed copy is parsed. The text
        // readNumber returns is parsed as a double, and its whole part is sent as the code with
        // the full status as the message. If it does not parse, the servlet status stays as it
        // was.
        newStatus = newStatus.trim();
        String statusCode = new Lexer(newStatus).readNumber();
        try {
            Double d = Double.valueOf(statusCode);
            response.setStatus(d.intValue(), this.status);
        } catch (Exception e) {

        }
    }

    public String getStatus() {
        return this.status;
    }

    public int getExpires() {
        return this.expires;
    }

    /**
     * 属性ASPResponse.Expires
     * 设置页过期多久后不被浏览器高速缓存
     */
    public void setExpires(int newExpires) {
        // Minutes are turned into milliseconds and added to now. The total is then divided by
        // 60000, so vbdate receives minutes since the epoch. The product is long arithmetic, so
        // large minute counts stay exact.
        long now = System.currentTimeMillis();
        now = now + newExpires * 60L * 1000;

        now = now / 60;
        now = now / 1000;

        response.setHeader("Expires", new vbdate((double) now).toString());
        this.expires = newExpires;
    }

    /**
     * 方法ASPResponse.End
     * 终止进程并通过套接字连接传递目前结果
     */
    public void End() throws Exception {
        // Cookies go out first, because the thrown ASPError 9998 ends the page.
        sendCookies();
        throw new ASPError(9998);
    }

    /**
     * 方法ASPResponse.AddHeader
     * 添加或修改 HTML 页中的头
     */
    public void AddHeader(String key, String value) {
        response.setHeader(key, value);
    }

    /**
     * 方法ASPResponse.AppendToLog
     * 将文本添加到日志文件中
     */
    public void AppendToLog(String text) throws Exception {
        // The lock is this object, so it only orders calls on the same ASPResponse. Text is
        // written in the platform default encoding with no line break added.
        // The path is worked out here, after jspinit has set the application path.
        synchronized (this) {
            File logFile = new File(VbUtils.getAppPath() + File.separator + "logs" + File.separator + "response.log");
            // mkdirs creates the logs folder when missing, and the stream opens in append mode, so
            // earlier entries stay.
            logFile.getParentFile().mkdirs();
            FileOutputStream logOut = new FileOutputStream(logFile, true);
            logOut.write(text.getBytes());
            logOut.close();
        }
    }

    /**
     * 方法ASPResponse.Clear
     * 清除缓冲区中已存在的任何 HTML 输出
     */
    public void Clear() throws Exception {
        out.clear();
    }

    /**
     * 方法ASPResponse.BinaryWrite
     * 没有字符集转换写输出到 HTTP 输出流
     */
    public void BinaryWrite(vbarray s) {
        try {
            // Array contents go out as raw bytes. Writer errors are caught here and never reach
            // the script, as in every Write and BinaryWrite overload.
            out.print(s.toBytes());
        } catch (Exception e) {

        }
    }

    public void BinaryWrite(variant s) {
        try {
            // A variant of type code 8192 holds a vbarray and is written as bytes; any other
            // variant is written as its string form.
            if (s.getType() == 8192) {
                out.print(((vbarray) s.getObj()).toBytes());
            } else
                out.print(s.toString());
        } catch (Exception e) {

        }
    }

    public void BinaryWrite(char[] s) {
        try {
            out.print(s);
        } catch (Exception e) {

        }
    }

    public void BinaryWrite(byte[] s) {
        try {
            out.print(s);
        } catch (Exception e) {

        }
    }

    /**
     * 方法ASPResponse.Flush
     * 立即发送缓冲的输出
     */
    public void Flush() {
        try {
            // Errors while flushing are dropped, so Flush never throws.
            out.flush();
        } catch (Exception e) {

        }
    }

    /**
     * 方法ASPResponse.Redirect
     * 通知浏览器转到另一个URL
     */
    public void Redirect(String url) throws Exception {
        // A null, empty or blank URL raises a runtime error through Err before any cookie is sent.
        if (url == null || url.trim().length() == 0) {
            Err.ThrowError(51, "J-ASP Runtime Error", new StringBuffer().append("Missing URL~").append("A URL is required").toString());
            return;
        }
        try {
            // Cookies are added before the redirect, and the target passes through
            // encodeRedirectURL. Failures in this block are dropped and the ASPError below is
            // still thrown, so the page stops either way.
            sendCookies();
            response.sendRedirect(response.encodeRedirectURL(url));
        } catch (Exception o) {

        }
        throw new ASPError(9998);
    }

    /**
     * OutInterface 写过程
     */
    public void Write(variant o) {
        try {
            String str = o.toString();
            // A variant whose string form is null writes nothing.
            if (str != null) out.print(str);
        } catch (Exception e) {

        }
    }

    public void Write(Object o) {
        try {
            if (o != null) out.print(o.toString());
        } catch (Exception e) {

        }
    }

    public void Write(String str) {
        try {
            if (str != null) out.print(str);
        } catch (Exception e) {

        }
    }

    public void Write(vbdate o) {
        try {
            if (o != null) out.print(o.toString());
        } catch (Exception e) {

        }
    }

    public void Write(vbcurrency o) {
        try {
            if (o != null) out.print(o.toString());
        } catch (Exception e) {

        }
    }

    public void Write(Date o) {
        try {
            if (o != null) out.print(o.toString());
        } catch (Exception e) {

        }
    }

    public void Write(int o) {
        try {
            out.print(o);
        } catch (Exception e) {

        }
    }

    public void Write(long o) {
        try {
            out.print(o);
        } catch (Exception e) {

        }
    }

    public void Write(char o) {
        try {
            out.print(o);
        } catch (Exception e) {

        }
    }

    public void Write(boolean o) {
        try {
            out.print(o);
        } catch (Exception e) {

        }
    }

    public void Write(double o) {
        try {
            // Doubles go through VbUtils.toPlainString rather than Java's default double text.
            out.print(VbUtils.toPlainString(o));
        } catch (Exception e) {

        }
    }

    public IWriteCookie Cookies(String key) {
        //从请求对象读取 cookie 容器
        if (cookieDictionary == null)
            cookieDictionary = Request.request().cookieDictionary();

        ASPCookie cookie = cookieDictionary.getCookie(key);
        // An unknown name is first stored with an empty value, so a cookie object exists and later
        // attribute changes land in the dictionary.
        if (cookie == null) {
            //设置一次才读取
            cookieDictionary.setCookie(key, "");
            cookie = cookieDictionary.getCookie(key);
        }
        // Registering the cookie here means it is sent later even when the script only changes its
        // attributes.
        cookieMap.put(key.toLowerCase(), cookie);
        return cookie;
    }

    /**
     * 属性ASPResponse.Cookies
     */
    public void setCookies(String key, double value) {
        this.setCookies(key, String.valueOf(value));
    }

    public void setCookies(String key, int value) {
        this.setCookies(key, String.valueOf(value));
    }

    public void setCookies(String key, variant value) {
        this.setCookies(key, value.toString());
    }

    public void setCookies(String key, vbdate value) {
        this.setCookies(key, value.toString());
    }

    public void setCookies(String key, String value) {
        //从请求对象读取 cookie 容器
        if (cookieDictionary == null)
            cookieDictionary = Request.request().cookieDictionary();

        // setCookie replaces any earlier cookie of that name with a new one that holds only this
        // value.
        cookieDictionary.setCookie(key, value);
        ASPCookie item = cookieDictionary.getItem(key);
        cookieMap.put(key.toLowerCase(), item);
    }

    private void sendCookies() {
        Enumeration keys = cookieMap.keys();
        String str;
        Object ekey = null;
        Object event = null;
        Object allowScriptCrossDomaine = null;

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            ASPCookie cookie = (ASPCookie) cookieMap.get(key);
            if (cookie == null)
                continue;
            // Name and value are URL-encoded with the platform default encoding. The name sent is
            // the lower-cased map key, not the spelling the script used.
            Cookie c = new Cookie(URLEncoder.encode(key.toString()), URLEncoder.encode(cookie.toString()));
            // A cookie without a path is scoped to "/", the whole host.
            if (cookie.path == null)
                c.setPath("/");
            else
                c.setPath(cookie.path);

            // The cookie's expires value is passed straight through as the servlet max age in
            // seconds.
            c.setMaxAge(cookie.expires);

            if (cookie.domain != null)
                c.setDomain(cookie.domain);

            c.setSecure(cookie.secure);

            try {
                response.addCookie(c);
            } catch (Exception ex) {
                // A cookie the servlet response refuses is reported on standard output and
                // skipped, and the remaining cookies are still sent.
                str = new StringBuffer().append("cookie ").append(key.toString()).append(" Error ").append(cookie.toString()).toString();
                System.out.println(str);
            }
        }

        // Clearing means a later call from End, Redirect or _page_end does not add the same
        // cookies twice.
        cookieMap.clear();
    }

    public void _page_end() {
        try {
            // Runs at page end to send any cookies not yet sent; errors are dropped.
            sendCookies();
            if (out != null) {
                ;
            }
        } catch (Exception ex) {

        }
    }

    public void _PrintErrorMessage(Exception ex) throws Exception {
        int errNumber = 0;
        // ASPError 9998 marks a stop by End, Redirect or Transfer rather than a failure, so
        // nothing is printed.
        if (ex instanceof ASPError) {
            errNumber = ((ASPError) ex).getNumber();
            if (errNumber == 9998)
                return;
        }
        // A vbErr supplies its own number; any other exception, or a zero number, is reported as
        // 51.
        if (ex instanceof vbErr)
            errNumber = ((vbErr) ex).getNumber();
        if (errNumber == 0)
            errNumber = 51;

        try {
            // Buffered page output is cleared first so the report does not follow half a page. If
            // clearing fails, the report is appended to the existing output.
            Clear();
        } catch (Exception exx) {
        }

        String message = ex.getMessage();

        out.print("<p><b><font size=4 color=#FF0000>J-ASP Error: ");
        out.print(errNumber);
        out.print("</font></b></p>");

        out.print("<br>Runtime error: <b>");
        out.print(message);
        out.print("</b>");

        out.print("<blockquote>");
        new PrintError(out, ex);
        out.print("</blockquote>");

        out.print("<p><hr></p>");
        out.print("<p>If you have any problem, please ");
        out.print("contact <a href=\"mailto:support@mail.example\">");
        out.print("support@mail.example</a>.</p>");
        out.print("</p>");
    }
}
