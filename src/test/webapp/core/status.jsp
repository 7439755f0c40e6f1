<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	Response.setStatus("404 Not Found");
	Response.Write("gone");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
