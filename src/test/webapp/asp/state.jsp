<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	Session.setItem("n", Session.getItem("n").toInt() + 1);
	Application.lock();
	Application.setItem("hits", Application.getItem("hits").toInt() + 1);
	Application.unlock();
	Response.Write("n=" + Session.getItem("n") + ";hits=" + Application.getItem("hits") + ";id=" + Session.getSessionID() + ";");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
