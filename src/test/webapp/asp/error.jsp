<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	Response.Write("partial output");
	Response.Write(vb.CInt("not a number"));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
