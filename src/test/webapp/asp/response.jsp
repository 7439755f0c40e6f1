<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	String act = Request.QueryString("do").toString();
	if( act.equals("status") )
	{
		Response.setContentType("text/plain");
		Response.setStatus("404 Not Found");
		Response.Write("gone");
	}
	if( act.equals("redirect") )
		Response.Redirect("/index.asp");
	if( act.equals("cookie") )
	{
		Response.setCookies("k", "v1");
		Response.AppendToLog(Request.QueryString("log").toString());
	}
	Response.Write("k=" + Request.Cookies("k").getValue() + ";");
	if( act.equals("end") )
		Response.End();
	Response.Write("after end");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
