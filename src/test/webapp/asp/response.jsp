<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	String act = Request.QueryString("do").toString();
	if( act.equals("status") )
	{
		Response.setContentType("text/plain");
		Response.setStatus("404 Not Found");
		Response.Write("gone");
	}
	if( act.equals("redirect") )
		Response.Redirect("/index.asp");
	if( act.equals("cookie") )
	{
		Response.setCookies("k", "v1");
		Response.AppendToLog(Request.QueryString("log").toString());
	}
	if( act.equals("buffer") )
	{
		Response.setBuffer(true);
		Response.setCharset("ISO-8859-1");
		Response.AddHeader("X-Asp", "h5");
		Response.Write("\u00e9;");
		Response.Flush();
		Response.Write("cleared");
		Response.Clear();
	}
	if( act.equals("binary") )
	{
		Response.setContentType("application/octet-stream");
		Response.BinaryWrite(new byte[] { 0, (byte)0x80, (byte)0xff, 'A' });
		Response.End();
	}
	Response.Write("k=" + Request.Cookies("k").getValue() + ";");
	if( act.equals("end") )
		Response.End();
	Response.Write("after end");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
