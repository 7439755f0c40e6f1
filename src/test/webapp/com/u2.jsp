<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.pVector" %><%!
static pVector p(Object a) { return new pVector().add(a); }
%><%
try
{
	jspinit(request, response, application, out);
	variant up = vb.CreateObject("JASP.Upload");
	String dir = Request.QueryString("dir").toString();
	Response.Write("count=" + operator.invoke(up, "Save", p(dir)) + ";");
	variant f = operator.invoke(operator.get(up, "Files"), "Item", p("file"));
	Response.Write("name=" + operator.get(f, "FileName") + ";size=" + operator.get(f, "Size") + ";");
	Response.Write("field=" + operator.get(operator.invoke(up, "Form", p("field")), "Value") + ";");
	operator.invoke(f, "SaveAs", p(dir + "/copy"));
	operator.invoke(f, "Copy", p(dir + "/c2"));
	operator.invoke(f, "Move", p(dir + "/moved"));
	variant d = operator.invoke(up, "Directory", p(dir + "/*.*"));
	for( int i = 0; i < operator.get(d, "Count").toInt(); i++ )
	{
		variant item = operator.invoke(d, "Item", p(i));
		Response.Write("dir=" + operator.get(item, "Filename") + "," + operator.get(item, "Size") + ";");
	}
	Response.Write("gif=" + operator.get(operator.invoke(up, "Directory", p(dir + "/*.gif")), "Count") + ";");
	operator.invoke(f, "Delete", null);
	operator.invoke(f, "ToDatabase", new pVector().add("DRIVER=org.h2.Driver;URL={jdbc:h2:mem:up;DB_CLOSE_DELAY=-1};UID=sa;PWD=").add("INSERT INTO up2 (id, data) VALUES (1, ?)"));
	Response.Write("moved=" + new java.io.File(dir, "moved").exists() + ";");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
