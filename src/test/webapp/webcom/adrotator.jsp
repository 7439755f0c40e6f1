<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant ad = vb.CreateObject("MSWC.AdRotator");
	operator.set(ad, "Clickable", Boolean.TRUE);
	Response.Write(operator.invoke(ad, "GetAdvertisement", new pVector().add("ads.txt")));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
