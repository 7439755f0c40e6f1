/*
 * Base class for generated JSP pages, which sets up ASP-style request, response, server, error,
 * application and session objects. The servlet lifecycle is sealed: init, destroy and service are
 * final and call jspInit, jspDestroy and _jspService, which subclasses supply. The jspinit
 * overloads wrap the servlet objects and register them with JBase, then find or create the shared
 * ASPApplication in the servlet context and the ASPSession in the HTTP session. End and
 * printStackTrace close a page, firing Session_OnEnd for an abandoned session.
 */
package jasp.servlet;

import jasp.buildin.ASPApplication;
import jasp.buildin.ASPGlobal;
import jasp.buildin.ASPRequest;
import jasp.buildin.ASPResponse;
import jasp.buildin.ASPServer;
import jasp.buildin.ASPSession;
import jasp.buildin.JBase;
import jasp.buildin.Response;
import jasp.buildin.Session;
import jasp.vbs.Err;
import jasp.vbs.vbErr;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.HttpJspPage;
import javax.servlet.jsp.JspWriter;

import unnamed.VbUtils;

public abstract class JspBase extends HttpServlet implements HttpJspPage
{
	public final void init(ServletConfig config) throws javax.servlet.ServletException 
	{
		// super.init stores the config first, so jspInit can already read it through
		// getServletConfig.
		super.init(config);
		jspInit();
	}

	public java.lang.String getServletInfo() 
	{
		String text = "This servlet '"+this.getClass().getName()+"' was created by J-ASP";
		return text;
	}
	
	public final void destroy() 
	{
		jspDestroy();
	}

	public final void service(HttpServletRequest request, HttpServletResponse response) 
		throws javax.servlet.ServletException, java.io.IOException 
	{
		_jspService(request, response);
	}

	public void jspInit() 
	{
	}

	public void jspDestroy() 
	{
	}

	abstract public void _jspService(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException;

	/**
	 * Uses the given name as the application name, where the overload below derives it from the
	 * context path. The wrappers are built outside the try, so their failures propagate. Failures
	 * while registering them or setting up the application and session are dropped.
	 */
	public void jspinit(
		HttpServletRequest request, 
		HttpServletResponse response, 
		ServletContext servletContext, 
		JspWriter out,
		String name) throws java.lang.Exception 
	{
		ASPResponse asp_response = null;
		ASPRequest asp_request = null;
		ASPServer asp_server = null;
		vbErr err = null;
		String _application_name = name;
		
		asp_response = new ASPResponse();
		asp_request = new ASPRequest();
		err = new vbErr();
		asp_response.setResponse( response, out );
		asp_request.setRequest( request, servletContext );
		asp_server = new ASPServer(asp_request, asp_response);
		
		try
		{
			JBase.InitBuildInObjects(asp_request, asp_response, asp_server);			
			Err.init(err);
			
			ASPApplication application = getApplication(servletContext, _application_name);
			initSession(request, response.getCharacterEncoding(), application);
		}
		catch(Exception e)
		{
		}
	}

	public void jspinit(
		HttpServletRequest request, 
		HttpServletResponse response, 
		ServletContext servletContext, 
		JspWriter out) throws java.lang.Exception 
	{
		ASPResponse asp_response = null;
		ASPRequest asp_request = null;
		ASPServer asp_server = null;
		vbErr err = null;
		
		asp_response = new ASPResponse();
		asp_request = new ASPRequest();
		err = new vbErr();
		asp_response.setResponse( response, out );
		asp_request.setRequest( request, servletContext );
		asp_server = new ASPServer(asp_request, asp_response);

		// The root context has an empty context path and so becomes "jasp0", while "/shop" gives
		// "shop".
		String _application_name = request.getContextPath();
		if( _application_name.startsWith("/") )
			_application_name = _application_name.substring(1);
		if( _application_name.trim().length() == 0 )
			_application_name = "jasp0";

		try
		{
			JBase.InitBuildInObjects(asp_request, asp_response, asp_server);			
			Err.init(err);
		
			ASPApplication application = getApplication(servletContext, _application_name);
			initSession(request, response.getCharacterEncoding(), application);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * The application lives in a servlet context attribute keyed by its name, such as
	 * "jasp.shop.name", so every servlet in the context that uses that name shares it. A missing
	 * one is created under the context lock: the app path is set, the object is built, registered
	 * and stored, and its ASPGlobal, if any, runs initApp. Every call, whether it creates or finds
	 * the application, passes it to JBase.InitApplication.
	 */
	private ASPApplication getApplication(ServletContext servletContext, String appName)
	{
		String _application_name_key = "jasp."+appName+".name";
		ASPApplication application = (ASPApplication)servletContext.getAttribute(_application_name_key);
		if( application == null )
		{
			synchronized(servletContext)
			{
				// read again under the lock, so concurrent first requests start it once
				application = (ASPApplication)servletContext.getAttribute(_application_name_key);
				if( application == null )
				{
					VbUtils.initAppPath(servletContext.getRealPath("/"));
					application = new ASPApplication(appName);
					JBase.InitApplication(application);
					servletContext.setAttribute(_application_name_key,application);

					ASPGlobal globalASA = application.getGlobalASA();
					if( globalASA != null )
					{
						globalASA.initApp();
					}
					return application;
				}
			}
		}
		JBase.InitApplication(application);
		return application;
	}

	private void initSession(HttpServletRequest request, String encode, ASPApplication application) throws Exception
	{
		// getSession creates an HTTP session when the request has none, so every page request ends
		// up with one.
		HttpSession servletSession = request.getSession();
		ASPSession session = (ASPSession)servletSession.getAttribute("jasp.session");

		// As in getApplication, the check is repeated under the session's lock so that the
		// ASPGlobal's initSession runs only when the ASPSession is created. The new session takes
		// the response's character encoding.
		if( session == null )
		{
			synchronized(servletSession)
			{
				session = (ASPSession)servletSession.getAttribute("jasp.session");
				if( session == null )
				{
					session = new ASPSession(servletSession);
					session.setEncode(encode);
					JBase.InitSession(session);
					servletSession.setAttribute("jasp.session",session);

					ASPGlobal globalASA = application.getGlobalASA();
					if( globalASA != null )
					{
						globalASA.initSession();
					}
					return;
				}
			}
		}
		JBase.InitSession(session);
	}

	/**
	 * Response._page_end runs first and its exceptions propagate. Session_OnEnd then runs only for
	 * a session that exists, has been abandoned and has not timed out, and any failure in that
	 * step is dropped.
	 */
	public void End() 
	{
		Response._page_end();

		try
		{
			ASPSession _ASPSession = Session.session();

			if( _ASPSession == null )
				return;

			if( !_ASPSession.isAbandon() )
				return;

			if( _ASPSession.isTimeout() )
				return;

			try
			{
				_ASPSession.Session_OnEnd();
			}
			catch(Exception _E)
			{
			}
		}
		catch(Exception _E)
		{
		}
	}

	/**
	 * Runs End before printing the error, and drops anything the printing throws.
	 */
	public void printStackTrace(Exception e) throws Exception
	{
		End();
		try
		{
			Response._PrintErrorMessage(e);
		}
		catch(Throwable t)
		{
		}
	}
	public String getGlobalAsaClassName()
	{
		return "Global";
	}
}
