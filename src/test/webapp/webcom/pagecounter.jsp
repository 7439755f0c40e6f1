<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant pc = vb.CreateObject("MSWC.PageCounter");
	operator.invoke(pc, "Reset", new pVector());
	operator.invoke(pc, "PageHit", new pVector());
	Response.Write("=" + operator.get(pc, "Hits") + "|" + operator.invoke(pc, "Hits", new pVector().add("/webcom/pagecounter.asp")));
	operator.invoke(pc, "Reset", new pVector().add("/webcom/pagecounter.asp"));
	Response.Write("|" + operator.get(pc, "Hits"));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
