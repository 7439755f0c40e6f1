<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant nl = vb.CreateObject("MSWC.NextLink");
	pVector list = new pVector().add("links.txt");
	Response.Write("=" + operator.invoke(nl, "GetListIndex", list) + "|" + operator.invoke(nl, "GetNextURL", list) + "|" + operator.invoke(nl, "GetPreviousURL", list));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
