<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant cr = vb.CreateObject("MSWC.ContentRotator");
	for (int i = 0; i < 200; i++)
		Response.Write("[" + operator.invoke(cr, "ChooseContent", new pVector().add("content.txt")) + "]");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
