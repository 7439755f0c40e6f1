<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*" %><%
try
{
	jspinit(request, response, application, out);
	if( Request.QueryString("raw").getCount() > 0 )
		Response.Write("body=" + new String(Request.BinaryRead(Request.getTotalBytes()), "UTF-8") + ";");
	else if( Request.QueryString("chunk").getCount() > 0 )
		for( int i = 0; i < 3; i++ )
			Response.Write("chunk=" + new String(Request.BinaryRead(4), "UTF-8") + ";");
	else
		Response.Write("q=" + Request.QueryString("q") + ";f=" + Request.Form("f") + ";c=" + Request.Cookies("c").getValue()
			+ ";qs=" + Request.ServerVariables("QUERY_STRING") + ";sn=" + Request.ServerVariables("SCRIPT_NAME") + ";p=" + Request.Form("a+b") + ";");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
