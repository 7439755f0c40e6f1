/*
 * Gives scripts the ASP Server object, built from the page's ASPRequest and ASPResponse and the
 * servlet context taken from the request. Execute and Transfer resolve a path against the current
 * page and include that page through the servlet request dispatcher. Afterwards they bind the
 * caller's built-in objects and Err again, and Transfer also ends the current page through
 * Response.End. MapPath turns a virtual path into a file system path through this or another
 * context, while HTMLEncode and URLEncode escape text. ScriptTimeout is only stored and read back.
 */
package jasp.buildin;

import jasp.vbs.Err;
import jasp.vbs.vbErr;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Server 对象
 */
public class ASPServer {

    private static String[] speccls =
            {
                    "MSWC.AdRotator",
                    "MSWC.BrowserType",
                    "MSWC.ContentRotator",
                    "MSWC.NextLink",
                    "MSWC.PageCounter",
                    "MSWC.Tools"
            };

    private ASPRequest request;

    private ASPResponse response;
    private ServletContext context = null;
    long scriptTimeout;

    public ASPServer(ASPRequest req, ASPResponse res) {
        this.request = req;
        this.context = req.servletContext;
        this.response = res;
    }

    /**
     * 属性ASPServer.ScriptTimeout
     * 指示允许脚本运行的最长时间
     */
    public void setScriptTimeout(long timeout) {
        this.scriptTimeout = timeout;
    }

    /**
     * 属性ASPServer.ScriptTimeout
     * 指示允许脚本运行的最长时间
     */
    public long getScriptTimeout() {
        return this.scriptTimeout;
    }

    /**
     * CreateObject 过程
     */
    public Object CreateObject(String cls) {
        Class c = null;
        try {
            Object obj = null;
            boolean isSpecialClass = false;
            for (int i = 0; i < speccls.length; i++) {
                if (cls.equalsIgnoreCase(speccls[i])) {
                    isSpecialClass = true;
                    break;
                }
            }

            // The name is loaded as a Java class and built with its no-argument constructor; for
            // example, "java.util.Hashtable" yields a new Hashtable. Any failure, such as an
            // unknown name or no usable constructor, returns null instead of throwing.
            c = Class.forName(cls);
            obj = c.newInstance();
            return obj;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Execute 方法
     * path 必须为应用的绝对路径或相对路径
     */
    public void Execute(String path) throws Exception {
        // Buffered output is flushed first, so it reaches the client before the included page's
        // output.
        response.Flush();
        this.includeFile(path);
    }

    /**
     * include指定文件
     *
     * @param path
     * @throws ServletException
     * @throws IOException
     */
    private void includeFile(String path) throws ServletException,
            IOException {
        //servletPath为context根的路径
        String servletPath = resolvePath(path);
        vbErr err = Err.err();
        // The resolved path is exposed as a request attribute only while the include runs. finally
        // removes it even when the included page throws.
        request.getRequest().setAttribute("jasp.server.execute_file", servletPath);
        try {
            context.getRequestDispatcher(servletPath).include(request.getRequest(), response.getResponse());
        } finally {
            request.getRequest().removeAttribute("jasp.server.execute_file");
            // The included page bound its own objects and Err to the thread; the caller's are bound again.
            JBase.InitBuildInObjects(request, response, this);
            Err.init(err);
        }
    }

    /**
     * 转向指定文件
     *
     * @param path
     * @throws ServletException
     * @throws IOException
     */
    @SuppressWarnings("unused")
    private void forwardTo(String path) throws ServletException,
            IOException {
        //servletPath为context根的路径
        String servletPath = resolvePath(path);
        context.getRequestDispatcher(servletPath).forward(request.getRequest(), response.getResponse());
    }


    /**
     * 根据传入 path 转为应用的绝对路径
     * path 为相对路径则加上当前应用路径
     *
     * @param path
     * @return String
     */
    private final String resolvePath(String path) {
        String toReturn = path;
        HttpServletRequest req = request.getRequest();

        if (!toReturn.startsWith("/")) {
            // Inside an include, the request's servlet path is still the outer page's, so the
            // included page's own path from this attribute is preferred.
            String thisServletPath = (String) req.getAttribute("javax.servlet.include.servlet_path");
            if (thisServletPath == null) {
                thisServletPath = req.getServletPath();
            }
            //将相对路径转为绝对路径
            thisServletPath = thisServletPath.substring(0, thisServletPath.lastIndexOf('/'));
            toReturn = new StringBuffer()
                    .append(thisServletPath)
                    .append('/')
                    .append(toReturn)
                    .toString();
        }
        return toReturn;
    }


    /**
     * Server.HTMLEncode 方法
     * 将给定的字符串中字符转成 HTML 能表示方式
     */
    public String HTMLEncode(String strin) {
        StringBuffer sb = new StringBuffer();
        int j = 0;
        String s = strin;
        // Null or empty input gives an empty string.
        if (s == null || s.length() == 0) return "";
        for (int i = 0; i < s.length(); i++) {
            // j always equals the buffer length, so each insert at j appends. Only <, >, double
            // quote and & are replaced, so a<b&c becomes a&lt;b&amp;c; every other character is
            // copied.
            if (s.charAt(i) == '<') {
                sb.insert(j, "&lt;");
                j += 4;
            } else if (s.charAt(i) == '>') {
                sb.insert(j, "&gt;");
                j += 4;
            } else if (s.charAt(i) == '"') {
                sb.insert(j, "&quot;");
                j += 6;
            } else if (s.charAt(i) == '&') {
                sb.insert(j, "&amp;");
                j += 5;
            } else {
                sb.append(s.charAt(i));
                j++;
            }
        }
        return sb.toString();
    }

    /**
     * Server.MapPath 方法
     * 将参数path指定的虚拟路径映像到物理路径（相对于当前应用的根路径）
     */
    public String MapPath(String path) {
        String str = null;
        char slash = '/';
        char separator = File.separatorChar;
        try {
          
            if (path.startsWith("/")) {
                // getContext looks up a web application on the same server by this path; when none
                // is returned, the path maps inside the current context.
                ServletContext newContext = this.context.getContext(path);
                if(newContext == null)
                	return context.getRealPath(path);
                else
                {
                	if(path.startsWith("/"))
                		path = path.substring(1);
                	str = path.replace(slash, separator);
                	
                	// Drops the first path segment, the found context's own path, before mapping inside
                	// it. For example, "/other/img/a.gif" becomes "img/a.gif". The root context has none.
                	int index = str.indexOf(File.separator);
                	if(index != -1 && newContext.getContextPath().length() > 0)
                		str = str.substring(index);
                	
                	if(str.startsWith("/"))
                		str = str.substring(1);
                	
                   return  newContext.getRealPath(str);
                }
            } else {
                //当前应用路径
                str = path.replace(slash, separator);

                // A leading "." that is not part of ".." is removed before the page directory is
                // prefixed.
                if (str.startsWith(".") && !str.startsWith("..")) {
                    str = str.substring(1);
                }
                
                //当前文件路径
                String servletPath = request.getRequest().getServletPath();
                if(servletPath != null)
                {
                	// The current page's servlet path is cut to its directory, keeping the
                	// trailing separator. On a '/' platform, "/dir/page.asp" gives "/dir/", so
                	// "img/a.gif" maps the real path of "/dir/img/a.gif".
                	servletPath = servletPath.replace('/', File.separatorChar);
                	int index = servletPath.lastIndexOf(File.separator);
                	if(index != -1)
                		servletPath = servletPath.substring(0,index+1);
                }
                
                if(context ==null)
                	return null;
                return this.context.getRealPath(servletPath + str);
            }

        } catch (Throwable unused) {
        	 // Any error, including one from a null path, is printed and null is returned.
        	 unused.printStackTrace();
        }

        return null;
    }

    /**
     * Server.URLEncode 方法
     * 将字符串编码为 URL
     */
    public String URLEncode(String inurl) {

        // URLEncoder.encode uses the platform default encoding, turns spaces into '+' and leaves
        // '-', '_', '.' and '*' as they are; the loop below then encodes the first three.
        inurl = URLEncoder.encode(inurl);

        String[] urlChar = {"-", "_", "."};
        String[] tranChar = {"%2D", "%5F", "%2E"};


        String outurl = "";
        int intPos, intStart = 0;
        // One pass per entry in urlChar rebuilds the string with that character replaced, and the
        // tail after the last match is appended before the next pass. For example, "a-b.c" becomes
        // "a%2Db.c" and then "a%2Db%2Ec".
        for (int intCounter = 0; intCounter < urlChar.length; intCounter++) {
            intStart = 0;
            intPos = inurl.indexOf(urlChar[intCounter], intStart);
            while (intPos != -1) {
                outurl += inurl.substring(intStart, intPos) + tranChar[intCounter];
                intStart = intPos + 1;
                intPos = inurl.indexOf(urlChar[intCounter], intStart);
            }
            if (intStart > inurl.length()) {
                //ignore
            } else {
                outurl += inurl.substring(intStart, inurl.length());
            }
            inurl = outurl;
            outurl = "";
        }
        outurl = inurl;
        return outurl;
    }

    /**
     * 方法ASPServer.Transfer
     * 包含同一应用中的另一个 ASP 文件后结束当前页
     */
    public void Transfer(String name) throws Exception {
        response.Flush();
        this.includeFile(name);
        // End sends cookies and throws ASPError 9998, so nothing after Transfer in the current
        // page runs.
        response.End();
    }

    /**
     * 方法ASPServer.GetLastError
     * 当前始终返回 null
     */
    public ASPError GetLastError() throws Exception {
        return null;
    }
}
