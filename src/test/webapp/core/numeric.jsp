<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	Err.ResumeNext();
	Response.Write("n=" + vb.IsNumeric(new variant(Request.QueryString("n"))) + ";m=" + vb.IsNumeric(new variant(Request.QueryString("m"))) + ";d=" + vb.IsDate(new variant(Request.QueryString("d"))) + ";e=" + vb.IsDate(new variant(Request.QueryString("e"))) + ";f=" + vb.FormatDateTime(new variant(Request.QueryString("e")), 2) + ";err=" + Err.getNumber() + ";");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
