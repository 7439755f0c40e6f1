<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant bt = vb.CreateObject("MSWC.BrowserType");
	Response.Write("=" + operator.get(bt, "Browser") + "|" + operator.get(bt, "Version") + "|" + operator.get(bt, "Cookies") + "|" + operator.get(bt, "MajorVer") + "|" + operator.get(bt, "ActiveControls"));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
