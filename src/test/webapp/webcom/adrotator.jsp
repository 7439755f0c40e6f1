<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant ad = vb.CreateObject("MSWC.AdRotator");
	operator.set(ad, "Border", 2);
	for (int i = 0; i < 300; i++)
		Response.Write(operator.invoke(ad, "GetAdvertisement", new pVector().add("ads.txt")) + "\n");
	Response.Write("[other]\n");
	for (int i = 0; i < 40; i++)
		Response.Write(operator.invoke(ad, "GetAdvertisement", new pVector().add("other.txt")) + "\n");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
