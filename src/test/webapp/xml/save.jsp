<%@ page extends="jasp.servlet.JspBase" contentType="text/xml; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant doc = vb.CreateObject("Msxml2.DOMDocument");
	operator.invoke(doc, "LoadXML", new pVector().add("<r a='1 &amp; 2'>x &lt; y</r>"));
	operator.invoke(doc, "Save", new pVector().add(Response.response()));
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
