<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.pVector" %><%
try
{
	jspinit(request, response, application, out);
	variant cn = vb.CreateObject("ADODB.Connection");
	operator.invoke(cn, "Open", new pVector().add("DRIVER=org.h2.Driver;URL={jdbc:h2:mem:t;DB_CLOSE_DELAY=-1};UID=sa;PWD="));
	variant rs = vb.CreateObject("ADODB.Recordset");
	operator.invoke(rs, "Open", new pVector().add("SELECT id, name FROM page_rows ORDER BY id").add(cn));
	while (!vb.CBool(operator.get(rs, "EOF")))
	{
		Response.Write("<li>" + operator.get(operator.get(rs, "Fields", new pVector().add("id")), "Value") + " "
			+ Server.HTMLEncode(operator.get(operator.get(rs, "Fields", new pVector().add("name")), "Value").toString()) + "</li>");
		operator.invoke(rs, "MoveNext", null);
	}
	operator.invoke(rs, "Close", null);
	operator.invoke(cn, "Close", null);
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
