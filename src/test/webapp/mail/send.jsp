<%@ page extends="jasp.servlet.JspBase" contentType="text/html; charset=UTF-8" import="jasp.vbs.*,jasp.buildin.*,jasp.util.*" %><%
try
{
	jspinit(request, response, application, out);
	variant mail = vb.CreateObject("JMail.SMTPMail");
	operator.set(mail, "ServerAddress", "127.0.0.1");
	operator.set(mail, "Sender", "shop@localhost");
	operator.set(mail, "Charset", "UTF-8");
	operator.set(mail, "Subject", "Your order");
	operator.set(mail, "Body", "Danke schön");
	operator.invoke(mail, "AddRecipient", new pVector().add("ann@localhost"));
	operator.invoke(mail, "AddAttachment", new pVector().add(Server.MapPath("note.txt")));
	Response.Write("<p>sent: " + operator.invoke(mail, "Execute", null) + "</p>");
	variant nobody = vb.CreateObject("JMail.SMTPMail");
	operator.set(nobody, "ServerAddress", "127.0.0.1");
	operator.set(nobody, "Subject", "To nobody");
	Response.Write("<p>no recipient: " + operator.invoke(nobody, "Execute", null) + "</p>");
	variant list = vb.CreateObject("JMail.SMTPMail");
	operator.invoke(list, "AddRecipient", new pVector().add("ann@localhost"));
	operator.invoke(list, "AddRecipient", new pVector().add("bob@localhost"));
	operator.invoke(list, "AddRecipientCC", new pVector().add("carol@localhost"));
	operator.invoke(list, "AddRecipientBCC", new pVector().add("dave@localhost"));
	Response.Write("<p>recipients: " + operator.get(list, "Recipients") + "</p>");
	Response.Write("<p>end</p>");
	End();
}
catch (Exception e)
{
	printStackTrace(e);
}
%>
