/*
 * Wraps one Message and forwards most settings, recipients, headers and attachments to it, then
 * sends it through Execute. Charset, transfer encoding and simple layout are also copied into
 * fields here, and their getters return these copies instead of asking the message. The server
 * address lives only in this class and is passed to Message.Send when Execute runs, so it must be
 * set beforehand.
 */
package jasp.jmail;

import jasp.vbs.vbdate;

public class SMTPMail
{
	// message specific
	private Message message = null;
	
	private String charset = "US-ASCII";
	private String contentTransferEncoding = "Quoted-Printable";
	private boolean isoEncodeHeaders = true;
	private boolean pipelining = false;
	private String deferredDelivery = null;
	
	private String serverAddress;
	private boolean simpleLayout;
	
	public SMTPMail()
	{
		// The message is created once and never replaced, so all later calls act on it; the
		// charset and encoding defaults below are pushed into it so it matches the fields from the
		// start, while text/plain is kept only in the message.
		message = new Message();
		
		//defaults
		message.setCharset(charset);
		message.setContentTransferEncoding(contentTransferEncoding);
		message.setContentType("text/plain");
	}
	
	public String getBody()
	{
		return message.getBody();
	}
	
	public void setBody(String body)
	{
		message.setBody(body);
	}
	
	/**
	 * Updates both the message and the local copy that getCharset returns.
	 */
	public void setCharset(String charset)
	{
		message.setCharset(charset);
		
		this.charset = charset;
	}
	
	public String getCharset()
	{
		return charset;
	}
	
	public void setContentTransferEncoding(String enc)
	{
		message.setContentTransferEncoding(enc);
		
		this.contentTransferEncoding = enc;
	}
	
	public String getContentTransferEncoding()
	{
		return contentTransferEncoding;
	}
	
	/**
	 * No value checks; getContentType reads back from the message.
	 */
	public void setContentType(String ct)
	{
		message.setContentType(ct);
		// no type checking.
	}
	
	public String getContentType()
	{
		return message.getContentType();
	}
	
	public void setDeferredDelivery(vbdate date)
	{	
	}
	
	public void setEncoding(String encoding)
	{
		message.setEncoding(encoding);
	}
	
	public int getErrorCode()
	{
		return message.getErrorCode();
	}
	
	public String getErrorMessage()
	{
		return message.getErrorMessage();
	}
	
	public void setISOEncodeHeaders(boolean encode)
	{

	}
	
	public void setLazySend(boolean mode)
	{
		
	}
	
	public String getLog()
	{
		return message.getLog();
	}
	
	public void setLogging(boolean state)
	{
		message.setLogging(state);
	}
	
	public void setMailDomain(String domain)
	{
		message.setMailDomain(domain);
	}

	
	public void setMimeVersion(String version)
	{
		message.setMimeVersion(version);
	}
	
	public String getMimeVersion()
	{
		return message.getMimeVersion();
	}	

	public void setPriority(int prio)
	{
		message.setPriority(prio);
	}
	
	public int getPriority()
	{
		return message.getPriority();
	}
	
	public String getRecipients()
	{
		return message.getRecipientsString();
	}
	
	public void setReplyTo(String address)
	{
		message.setReplyTo(address);
	}
	
	public String getReplyTo()
	{
		return message.getReplyTo();
	}
	
	public void setReturnReceipt(boolean receipt)
	{
		message.setReturnReceipt(receipt);
	}
	
	/**
	 * The sender address maps to the message's From, and setSenderName sets its display name.
	 */
	public void setSender(String address)
	{
		message.setFrom(address);
	}
	
	public String getSender()
	{
		return message.getFrom();
	}
	
	public void setSenderName(String address)
	{
		message.setFromName(address);
	}
	
	public String getSenderName()
	{
		return message.getFromName();
	}
	
	/**
	 * Set the address of the server to connect to.
	 */
	public void setServerAddress(String address)
	{
		// Nothing connects here; the address is used when Execute sends.
		this.serverAddress = address;
	}
	
	public String getServerAddress()
	{
		return serverAddress;
	}
	
	public void setSilent(boolean state)
	{
		message.setSilent(state);
	}
	
	public boolean getSilent()
	{
		return message.getSilent();
	}
	
	/**
	 * simpleLayout is copied locally too, and getSimpleLayout returns the copy.
	 */
	public void setSimpleLayout(boolean state)
	{
		message.setSimpleLayout(state);
		this.simpleLayout = state;
	}
	
	public boolean getSimpleLayout()
	{
		return simpleLayout;
	}
	
	public String getSubject()
	{
		return message.getSubject();
	}
	
	public void setSubject(String subject)
	{
		message.setSubject(subject);
	}
	
	
	public void setPipelining(boolean enable)
	{
		
	}
	
	public boolean getPipelining()
	{
		return false;
	}
	
	public void AddAttachment(String path) throws Exception
	{
		// The single-path form passes false with no name; the two-argument form passes true
		// together with the given name.
		message.AddAttachment(path, false, null);
	}
	
	public void AddAttachment(String path, String name) throws Exception
	{
		message.AddAttachment(path, true, name);
	}
	
	public void AddCustomAttachment(String name, String content) throws Exception
	{
		message.AddCustomAttachment(name, content, false);
	}
	
	
	
	public void AddHeader(String header, String value)
	{
		message.AddHeader(header, value);
	}
	
	public void AddNativeHeader(String name, String value)
	{
		message.AddNativeHeader(name, value);
	}
	
	/**
	 * A single address without a display name.
	 */
	public void AddRecipient(String e)
	{
		message.AddRecipient(e);
	}
	
	public void AddRecipientBCC(String address) throws Exception
	{
		message.AddRecipientBCC(address);
	}
	
	public void AddRecipientCC(String address) throws Exception
	{
		message.AddRecipientCC(address);
	}
	
	/**
	 * Address first, then display name, forwarded to the message's two-argument AddRecipient.
	 */
	public void AddRecipientEx(String address, String a_name)
	{
		message.AddRecipient(address, a_name);
	}

	public void AddURLAttachment(String address, String a_name, String a_desc) throws Exception
	{
		// The three-argument form passes false plus the description, while the two-argument form
		// uses the message's own two-argument overload.
		message.AddURLAttachment(address, a_name, false, a_desc);
	}
	
	public void AddURLAttachment(String address, String a_name) throws Exception
	{
		message.AddURLAttachment(address, a_name);
	}
	
	public void AppendBodyFromFile(String path)
	{
		message.AppendBodyFromFile(path);
	}
	
	public void AppendText(String text)
	{
		message.AppendText(text);
	}
	
	public void ClearAttachments()
	{
		message.ClearAttachments();
	}
	
	public void ClearCustomHeaders()
	{
		message.ClearCustomHeaders();
	}
	
	public void ClearRecipients()
	{
		message.ClearRecipients();
	}
	
	public void setMailServerPassword(String pass)
	{
		message.setMailServerPassword(pass);
	}
	
	public void setMailServerName(String name)
	{
		message.setMailServerName(name);
	}
	
	public void Close()
	{
		message.Close();
	}
	
	public boolean Execute()
	{
		boolean result = false;
		
		try
		{
			// Sends through the stored server address; the false argument is forwarded unchanged
			// to Send.
			result = message.Send(serverAddress, false);
		
		}catch(Exception e)
		{
			// Any exception from sending is swallowed and reported only as a false result.
			result = false;
		}
		
		return result;
	}
	
	/**
	 * With no filter the message's one-argument overload is used.
	 */
	public void ExtractEmailAddressesFromURL(String address, String filter)
	{
		message.ExtractEmailAddressesFromURL(address, filter);
	}
	
	public void ExtractEmailAddressesFromURL(String address)
	{
		message.ExtractEmailAddressesFromURL(address);
	}
	
	/**
	 * This overload declares Exception, unlike the one-address form.
	 */
	public void GetMessageBodyFromURL(String address, String content) throws Exception
	{
		message.GetMessageBodyFromURL(address, content);
	}
	
	public void GetMessageBodyFromURL(String address)
	{
		message.GetMessageBodyFromURL(address);
	}
	
	public void LogCustomMessage(String msg)
	{
		
	}
	
}
