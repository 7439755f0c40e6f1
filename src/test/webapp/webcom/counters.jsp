<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant c = vb.CreateObject("MSWC.Counters");
	operator.invoke(c, "Set", new pVector().add("webcomTest").add(41));
	Response.Write("=" + operator.invoke(c, "Increment", new pVector().add("webcomTest")) + "|" + operator.invoke(c, "Get", new pVector().add("webcomTest")));
	operator.invoke(c, "Remove", new pVector().add("webcomTest"));
	Response.Write("|" + operator.invoke(c, "Get", new pVector().add("webcomTest")));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
