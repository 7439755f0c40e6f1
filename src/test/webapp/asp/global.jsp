<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	Response.Write("app=" + Application.getItem("appStarts") + ";sess=" + Session.getItem("sessionStarts")
		+ ";ended=" + Application.getItem("lastEnded") + ";id=" + Session.getSessionID() + ";");
	if( Request.QueryString("abandon").getCount() > 0 )
		Session.Abandon();
	if( Request.QueryString("timeout").getCount() > 0 )
		Session.setTimeout(0);
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
