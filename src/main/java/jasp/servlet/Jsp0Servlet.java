/*
 * Maps an ASP-style request path to the JSP of the same name and passes the request on through the
 * container's request dispatcher. service stores the request and response in fields, picks the
 * path, rewrites its extension and then calls forwardPage or includePage. Those methods read the
 * stored fields back, and resolvePath puts a relative path under the current servlet's directory.
 */
package jasp.servlet;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Jsp0Servlet extends HttpServlet
{
	protected Servlet servlet;
	protected ServletConfig config;
	protected ServletContext context;
	protected ServletRequest request;
	protected ServletResponse response;
	protected HttpSession session;
	protected Hashtable table;

	/**
	 * Because service below replaces HttpServlet's per-method dispatch, the container sends every
	 * HTTP method straight to service, and these three send direct callers there as well.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{	service(request, response);	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{	service(request, response);	}

	public void doPut(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{	service(request, response);	}
	
	/**
	 * Locked as the forward is, so the request and response it stores stay this request's until
	 * the forward or include has used them.
	 */
	public synchronized void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		this.request  = request;
		this.response = response;
		// When this attribute is present, it names the page to run and switches to include mode,
		// so the JSP's output joins the current response instead of replacing it.
		String include_path = (String)request.getAttribute("jasp.server.execute_file");
		boolean _include_mode = false;
		if( include_path != null )
			_include_mode = true;
		
		{

		String execute_path = null;
		if( include_path == null )
			execute_path = request.getServletPath();
		else
			execute_path = include_path;

		context = getServletContext();
		String context_path = request.getContextPath();
		if( context_path != null && context_path.startsWith("/") )
			context_path = context_path.substring(1);
		String app_path = context.getRealPath(execute_path);
		int _count = 0;
		String root_path = context.getRealPath("/");

		// The file name after the last slash loses its last three characters, whatever they are,
		// and is lowercased before "jsp" is appended, while the directory keeps its case. For
		// example, "/shop/Cart.asp" has its slash at 5, substring(6, 11) gives "Cart.", and the
		// result is "/shop/cart.jsp". A name shorter than three characters makes substring throw.
		int _slash_pos = execute_path.lastIndexOf('/');
		String _filename_short = execute_path.substring(_slash_pos+1,execute_path.length()-3).toLowerCase();
		String _jsp_path = execute_path.substring(0,_slash_pos+1) + _filename_short + "jsp";
		
		// The container refuses a forward once the response is committed, whereas an include only
		// appends output.
		if( !_include_mode )
			forwardPage(_jsp_path);
		else
			includePage(_jsp_path);

		}
	}
	
	private synchronized void includePage(String path) throws ServletException, IOException 
	{
	    String resolved = resolvePath(path);
	    context.getRequestDispatcher(resolved).include(request, response); 
	}

	private synchronized void forwardPage(String path) throws ServletException, IOException 
	{
	    String resolved = resolvePath(path); 
	    context.getRequestDispatcher(resolved).forward(request, response);
	}
	/**
	 * Absolute paths pass through unchanged. A relative path is joined to the directory of the
	 * current servlet path, so with "/app/page.asp", "sub/a.jsp" becomes "/app/sub/a.jsp".
	 */
	private final String resolvePath(String path) 
	{
	    String resolved = path;
	    if (!resolved.startsWith("/")) 
	    {
		// During an include, the container puts the included servlet's path in this attribute, so
		// it is used ahead of the request's own servlet path.
		String servletPath = (String) request.getAttribute("javax.servlet.include.servlet_path");
		if (servletPath != null) 
		{
		} 
		else 
		{
		    servletPath = ((HttpServletRequest) request).getServletPath();
		}           
		String parentDir = servletPath.substring(0, servletPath.lastIndexOf('/'));
		resolved = parentDir + '/' + resolved;
	    }
	    return resolved;
	}
	/**
	 * Writes each string in errors as a bold line under a red heading. A null list writes nothing,
	 * and any exception, such as getWriter failing after the output stream was taken, is dropped.
	 */
	private void writeErrorPage(Vector errors)
	{
		try
		{
			if( errors == null )
				return;
			response.setContentType("text/html");
			Writer out = response.getWriter();
			out.write("<p><b><font size=4 color=#FF0000>Java-ASP Error:</font></b></p>");
			for(int nIndex = 0; nIndex < errors.size(); nIndex++)
			{
				out.write("<b>");
				out.write((String)errors.elementAt(nIndex));
				out.write("</b><br>");			
			}
			out.write("<p><hr></p>");
			out.write("<p>If you have any problem, please contact <a href=\"mailto:support@vendor.example\">support@vendor.example</a>.</p></p>");					
		}
		catch(Exception e)
		{
		}
	}
}
