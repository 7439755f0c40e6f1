/*
 * Runs a compiled page class chosen from the request's servlet path, creating and initialising a
 * new instance for each request and passing the request to it. A class that cannot be loaded, or a
 * page that throws, produces an HTML error page with the escaped exception class and message.
 */
package jasp.servlet;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Jsp1Servlet extends HttpServlet
{
	protected ServletContext context;
	protected ServletRequest request;
	protected ServletResponse response;
	protected Hashtable table;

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
	 * Every HTTP method arrives here, since this public method replaces HttpServlet's per-method
	 * dispatch.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		String _file_path = null;
		this.response = response;
		this.request = request;

		if( _file_path == null )
			_file_path = request.getServletPath();
		context = getServletContext();

		String app_path = context.getRealPath(_file_path);
		boolean _updated = false;
		String root_path = context.getRealPath("/");
		String app_path_file_name = _file_path;
				
		// When getRealPath gives null, the name is converted to platform separators and appended
		// to the root path.
		if( app_path != null )
		{
		}
		else
		{
			app_path_file_name = app_path_file_name.replace('/',File.separatorChar);
			app_path = root_path + app_path_file_name;
		}
		
		Class servletClass = null;
		Object jsp_dll = null,servletObject = null;

		try
		{
			// Stripping either a platform separator or a slash covers names converted above and
			// names still holding URL slashes. For example, "/shop/Cart.asp" becomes
			// "shop/Cart.asp" and then the class name "shop_cart_asp".
			if( app_path_file_name.startsWith(File.separator) )
				app_path_file_name = app_path_file_name.substring(1);
			if( app_path_file_name.startsWith("/") )
				app_path_file_name = app_path_file_name.substring(1);

			// the compiled page class is named after its path, with separators and dots turned into '_'
			String servletName = app_path_file_name.replace(File.separatorChar, '_').replace('/','_').replace('.','_').toLowerCase();
			// Class.forName loads through this class's own loader, so the page class must be
			// visible to it under exactly this lowercase name.
			servletClass = Class.forName(servletName);
		}
		catch(Exception e)
		{
			// A load failure leaves the status unset and returns at once.
			writeErrorPage("ERROR: " + e.getClass().getName() + "  "+e.getMessage(), response);
			return;
		}
		
		if( servletClass != null )
		{
			try
			{
				// The page is initialised again on every request. Its exceptions are printed
				// to stderr and reported to the client in an error page.
				Servlet jspServlet = (Servlet)servletClass.newInstance();
				jspServlet.init(getServletConfig());
				jspServlet.service(request, response);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// A committed response has already sent its status line, so the 500 can only be
				// set before that point. The error page is written in both cases, after any output
				// the page produced.
				if( !response.isCommitted() )
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				writeErrorPage("ERROR: " + e.getClass().getName() + "  "+e.getMessage(), response);
			}
			return;
		}
	}
	private synchronized void includePage(String path) throws ServletException, IOException 
	{
	    context.getRequestDispatcher(path).include(request, response); 
	}

	private synchronized void forwardPage(String path) throws ServletException, IOException 
	{
	    context.getRequestDispatcher(path).forward(request, response);
	}
	/**
	 * Escaping & first keeps the ampersands of entities added afterwards from being escaped again,
	 * so "a<b & c" becomes "a&lt;b &amp; c". A null text becomes the literal "null".
	 */
	private static String escapeHtml(String text)
	{
		if( text == null )
			return "null";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	/**
	 * Writes to the given response rather than the stored field, and drops any exception raised
	 * while writing.
	 */
	private void writeErrorPage(String msg, HttpServletResponse response)
	{
		try
		{
			response.setContentType("text/html");
			Writer out = response.getWriter();
			out.write("<p><b><font size=4 color=#FF0000>J-ASP Error:</font></b></p>");
			out.write("<b>");
			out.write(escapeHtml(msg));
			out.write("</b><br>");
			out.write("<p><hr></p>");
			out.write("<p>If you have any problem, please contact <a href=\"mailto:support@vendor.example\">support@vendor.example</a>.</p></p>");					
		}
		catch(Exception e)
		{
		}
	}
}
