<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	if( Request.QueryString("do").toString().equals("transfer") )
	{
		Response.Write("t;");
		Server.Transfer("included.asp");
	}
	Server.setScriptTimeout(120);
	Response.Write("st=" + Server.getScriptTimeout() + ";map=" + Server.MapPath("included.jsp") + ";abs=" + Server.MapPath("/asp/included.jsp") + ";html=" + Server.HTMLEncode("<a&\"b\">") + ";url=" + Server.URLEncode("a b-c.d") + ";");
	Err.setNumber(7);
	Server.Execute("Included.asp");
	Response.Write(";after" + Err.getNumber());
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
