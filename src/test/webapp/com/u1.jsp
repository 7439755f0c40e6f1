<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.pVector" %><%!
static pVector p(Object a) { return new pVector().add(a); }
%><%
try
{
	jspinit(request, response, application, out);
	variant up = vb.CreateObject("SoftArtisans.FileUp");
	if( Request.QueryString("max").toString().length() > 0 )
		operator.set(up, "MaxBytes", Request.QueryString("max").toString());
	if( Request.QueryString("cancel").toString().length() > 0 )
		operator.set(up, "MaxBytesToCancel", Request.QueryString("cancel").toString());
	Response.Write("field=" + operator.invoke(up, "Form", p("field")) + ";empty=" + operator.get(up, "IsEmpty") + ";");
	if( !operator.get(up, "IsEmpty").toBool() )
	{
		variant f = operator.invoke(up, "Form", p("file"));
		Response.Write("name=" + operator.get(f, "UserFilename") + ";type=" + operator.get(f, "ContentType") + ";size=" + operator.get(f, "TotalBytes") + ";");
		operator.set(up, "Path", new java.io.File(Request.QueryString("to").toString()).getParent());
		operator.invoke(up, "Save", null);
		operator.invoke(operator.invoke(up, "Form", p("f2")), "Save", null);
		operator.invoke(up, "SaveAs", p(Request.QueryString("to").toString()));
		operator.invoke(up, "SaveInVirtual", p("u1.bin"));
		Response.Write("virtual=" + new java.io.File(Server.MapPath("u1.bin")).length() + ";");
		operator.invoke(up, "Delete", null);
		jasp.adodb.Connection cn = new jasp.adodb.Connection();
		cn.Open("DRIVER=org.h2.Driver;URL={jdbc:h2:mem:up;DB_CLOSE_DELAY=-1};UID=sa;PWD=");
		jasp.adodb.Recordset rs = new jasp.adodb.Recordset();
		rs.Open("SELECT id, data FROM up1", cn, 1, 3);
		rs.AddNew();
		rs.getItem("id").setValue(1);
		operator.invoke(up, "SaveAsBlob", p(rs.getItem("data")));
		rs.Update();
		cn.Close();
		Response.Write("deleted=" + !new java.io.File(Server.MapPath("u1.bin")).exists() + ";");
	}
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
