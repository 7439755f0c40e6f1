<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	String set = Request.QueryString("set").toString();
	if( vb.Len(set) > 0 )
		Response.Write("old=" + vb.SetLocale(set) + ";");
	Response.Write("lcid=" + vb.GetLocale() + ";");
	Response.Write("month=" + vb.Month(vb.CDate("02/03/2024")) + ";");
	Response.Write("date=" + vb.FormatDateTime(vb.DateSerial(2024, 3, 5), 2) + ";");
	Response.Write("num=" + vb.FormatNumber(vb.CDbl("1.234,5"), 1) + ";");
	Response.Write("esc=" + vb.Escape("a b&c") + ";" + vb.Unescape("a%20b%26c") + ";" + vb.Escape("\u20AC") + ";" + vb.Unescape("%u20AC") + ";");
	Response.Write("mon=" + vb.MonthName(3) + ";" + vb.FormatDateTime(vb.DateSerial(2024, 3, 5), 1) + ";");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
