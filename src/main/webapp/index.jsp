<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	Response.Write("<html><body>");
	Response.Write("<p>Hello, " + Server.HTMLEncode(vb.Trim(Request.QueryString("name").toString())) + "</p>");
	Response.Write("<p>" + vb.UCase(vb.Left("converted pages", 9)) + " run here.</p>");
	Response.Write("<p>Today is " + vb.FormatDateTime(vb.Date(), 1) + ".</p>");
	Response.Write("</body></html>");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
