/*
 * Base class for servlets that use the same ASP-style objects as JspBase, without a JspWriter.
 * servletinit wraps the request and response, registers them with JBase, and finds or creates the
 * shared ASPApplication and ASPSession. Both the name derivation and the context attribute key
 * match JspBase, so a servlet and a page in one context with the same name share one application.
 * End and printStackTrace close a request as in JspBase.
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

import unnamed.VbUtils;

public abstract class ServletBase extends HttpServlet
{
	/**
	 * Being final, it ensures subclasses always store the config, and unlike JspBase it calls no
	 * init hook.
	 */
	public final void init(ServletConfig config) throws javax.servlet.ServletException 
	{
		super.init(config);
	}

	/**
	 * Since service below replaces HttpServlet's per-method dispatch, the container calls service
	 * directly for every HTTP method, and these send only direct callers there.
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

	public java.lang.String getServletInfo() 
	{
		String text = "This servlet '"+this.getClass().getName()+"' was created by J-ASP";
		return text;
	}

	/**
	 * The body is empty, so a subclass that does not override this sends an empty response.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws javax.servlet.ServletException, java.io.IOException
	{
	}

	public void servletinit(
		HttpServletRequest request, 
		HttpServletResponse response 
		) throws java.lang.Exception 
	{
		ASPResponse asp_response = null;
		ASPRequest asp_request = null;
		ASPServer asp_server = null;
		vbErr err = null;
		
		asp_response = new ASPResponse();
		asp_request = new ASPRequest();
		err = new vbErr();
		asp_response.setResponse( response );
		asp_request.setRequest( request, getServletContext(), false );
		asp_server = new ASPServer(asp_request, asp_response);

		// Uses the same derivation as JspBase: "" becomes "jasp0" and "/shop" becomes "shop".
		String _application_name = request.getContextPath();
		if( _application_name.startsWith("/") )
			_application_name = _application_name.substring(1);
		if( _application_name.trim().length() == 0 )
			_application_name = "jasp0";

		// Only failures after the wrappers are built are dropped here, while construction errors
		// propagate to the caller.
		try
		{
			JBase.InitBuildInObjects(asp_request, asp_response, asp_server);			
			Err.init(err);
			ASPApplication application = getApplication(getServletContext(), _application_name);
			initSession(request, response.getCharacterEncoding(), _application_name, application);
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Works like JspBase.getApplication: one ASPApplication per "jasp.<name>.name" context
	 * attribute, created once under the context lock. initApp runs when it is created, and
	 * JBase.InitApplication runs on every call.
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
	private void initSession(HttpServletRequest request, String encode, String application_name, ASPApplication application) throws Exception
	{
		// Creates the HTTP session if it is missing. The ASPSession under "jasp.session" is made
		// once under the session lock, after which the ASPGlobal's initSession runs.
		HttpSession servletSession = request.getSession();
		ASPSession session = (ASPSession)servletSession.getAttribute("jasp.session");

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
	 * Fires Session_OnEnd only for an existing, abandoned session that has not timed out. This
	 * happens after Response._page_end, whose exceptions propagate.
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
	 * Ends the page first, then prints the error and drops whatever the printing throws.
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
