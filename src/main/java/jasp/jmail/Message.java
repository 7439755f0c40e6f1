/*
 * Holds one mail message as plain fields: text and HTML bodies, TO/CC/BCC lists, attachments,
 * headers and sending options. It is filled either through the setters and Add methods or by the
 * protected constructor, which copies sender, recipients, headers, body and attachments out of a
 * parsed javax.mail message. Send and SendToNewsGroup rebuild a fresh MimeMessage from these
 * fields on every call and store it in the message field before handing it to Transport. Failures
 * are thrown, or, when silent is set, recorded in errorMessage. Server credentials come from the
 * server string or the setters and are read back by the inner MAuthenticator when JavaMail asks
 * for them.
 */
package jasp.jmail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.NewsAddress;

public class Message {

     /**
      * TO recipients are kept as Recipient objects (name plus email), while CC and BCC are kept as
      * InternetAddress instances; the two getAddresses overloads convert each form into the array
      * JavaMail needs.
      */
     private Recipients recipients;
     /**
      * Elements must be InternetAddress objects, because getAddresses(Vector) and
      * getRecipientsString cast every element back to that type.
      */
     private Vector ccRecipients;
     private Vector bccRecipients;
     /**
      * Set only by LoadFromStream; Send and SendToNewsGroup create and use their own local session
      * instead.
      */
     private Session session = null;
     /**
      * Last parsed, loaded or built message; each send replaces it, and Clear and Close reset it
      * to null.
      */
     javax.mail.Message message = null;
     /**
      * Host part of the server string, filled in by parseServerAddress.
      */
     private String mailServerHost = null;
     /**
      * Returned unchanged by About().
      */
     private String aboutHtml = "<h2>J-ASP JMail</h2><h4>Version " + 
	 "1.0</h4><h4>By <a href=\"http://www.mailworks.example\">Mailworks</a" + 
	 ">" + "</h4>Copyright (C) Mailworks 2002<br>All rights reserved<" + 
	 "br>";
     /**
      * Stays null until an attachment is added or a message is parsed; Send chooses the multipart
      * layout whenever this is non-null, whatever its count.
      */
     private Attachments attachments = null;
     /**
      * A StringBuffer so that AppendText, AppendBodyFromFile and parseMultipart can keep adding to
      * the same text.
      */
     private StringBuffer body = null;
     /**
      * Charset named in the text and HTML parts that Send builds.
      */
     private String charset = "ISO-8859-1";
     /**
      * Written as the Content-Transfer-Encoding of every text or HTML part Send builds; null omits
      * that header.
      */
     private String contentTransferEncoding = "Quoted-Printable";
     private String contentType = null;
     private String date = null;
     private Date deferedDelivery = null;
     /**
      * Transfer encoding handed to each attachment when it is added; GetMessageBodyFromURL
      * overwrites it with the response's content encoding, which may be null.
      */
     private String encoding = "base64";
     private boolean encryptAttachments = true;
     /**
      * Together with errorMessage, set when an operation fails in silent mode instead of throwing.
      */
     private int errorCode;
     private String errorMessage = null;
     private String errorSource;
     private String from;
     private String fromName;
     private Headers headers = null;
     private Headers customHeaders = null;
     private StringBuffer htmlBody = null;
     private boolean isoEncodeHeaders = true;
     private String log = null;
     private boolean logging = false;
     private String mailData;
     private String mailDomain;

     /**
      * With mailServerName, supplied to SMTP authentication through MAuthenticator; a non-null
      * name is what turns authentication on.
      */
     private String mailServerPassword;
     private String mailServerName;
     private String mimeVersion;
     private String msPickupDirectory;
     private boolean PGPEncrypt = true;
     private boolean PGPPassphrase;
     private boolean PGPSign = false;
     private String PGPSignkey;
     /**
      * 3 means normal; Send maps this value to the X-Priority and X-MSMail-Priority headers.
      */
     private int priority = 3;
     private String replyTo;
     private boolean returnReceipt = false;
     /**
      * When true, the attachment methods and Send catch exceptions and record the message instead
      * of rethrowing.
      */
     private boolean silent = false;
     private boolean simpleLayout = false;
     private int size;
     private String subject;
     private String text;
     private boolean popelining = false;
     private boolean enableCharsetTranslation = true;
     /**
      * When non-null, Send restores System.out from this after transmitting.
      */
     private PrintStream savedOut = null;
     /**
      * Closed by Send after a transmission when non-null.
      */
     private PrintStream logStream = null;

     public Message() {
     }
     
     /**
      * Copies sender, recipients, headers, body and attachments out of a parsed message; any
      * exception is caught and ignored, so the object keeps only the fields set before the
      * failure.
      */
     protected Message (javax.mail.Message message) {
	 try {
	     
	     this.message = message;
	     size = message.getSize();	     
	     subject = message.getSubject();
	     // Reads the raw Date header text; the cast requires the message to be a MimeMessage.
	     date = ((MimeMessage) message).getHeader("Date", null);            
	     Address[] newfrom = message.getFrom();
	     
	     // Only the first From address is kept, split into its personal name and its bare address.
	     if (newfrom.length > 0) {		 
		 fromName = ((InternetAddress) newfrom[0]).getPersonal();		 
		 from = ((InternetAddress) newfrom[0]).getAddress();
	     }
	     
	     //Get the recipients in the TO: header
	     InternetAddress[] tmp_recipients;
	     tmp_recipients = (InternetAddress[]) message.getRecipients(javax.mail.Message.RecipientType.TO);
	     
	     // The recipients field starts out null, so only a null or empty TO list skips building
	     // the collection.
	     if (recipients == null && tmp_recipients != null && tmp_recipients.length > 0) {
		 recipients = new Recipients();
		 for (int i = 0; i < tmp_recipients.length; i++) {
		     // Recipient takes the name first and the address second; the name may be null when
		     // the header carries none.
		     this.recipients.Add(new Recipient(tmp_recipients[i].getPersonal(), tmp_recipients[i].getAddress()));
		 }
	     }
	     
	     //Get the recipients in the CC: header
	     tmp_recipients = (InternetAddress[]) message.getRecipients(javax.mail.Message.RecipientType.CC);
	     
	     // CC addresses are stored as the InternetAddress objects themselves, the same form
	     // AddRecipientCC produces.
	     if (tmp_recipients != null && tmp_recipients.length > 0) {
		 ccRecipients = new Vector();
		 
		 for (int i = 0; i < tmp_recipients.length; i++) {
		     ccRecipients.addElement(tmp_recipients[i]);
		 }
	     }
	     
	     //Get the recipients in the BCC: header
	     tmp_recipients = (InternetAddress[]) message.getRecipients(javax.mail.Message.RecipientType.BCC);
	     
	     if (tmp_recipients != null && tmp_recipients.length > 0) {
		 bccRecipients = new Vector();
		 for (int i = 0; i < tmp_recipients.length; i++) {
		     bccRecipients.addElement(tmp_recipients[i]);
		 }
	     }
	     
	     //Parse the header portion of the message
	     parseHeaders();

             // Has to exist before parsePart, because parseMultipart adds attachments without a
             // null check; it also makes a later Send of this object use the multipart layout.
             attachments = new Attachments();
	     //Parse the content of this message
 
	     parsePart(message);

	 } catch (Exception e) {
	 }
     }
     
     /**
      * Walks the parts recursively. Parts without a disposition count as text and are appended to
      * body, so plain and HTML alternatives end up concatenated. Parts marked as attachments are
      * collected, and so are inline parts with a file name; an inline part without one counts as text.
      */
     private void parseMultipart(Multipart multipart)  throws Exception {
	 BodyPart bpart;
	 MimeMultipart mmpart = null;
	 int count; 

	 String disposition;

         count = multipart.getCount();
	 bpart = null;
	 mmpart = null;
	 
	 // Created only when missing, so recursive calls for nested multiparts all append to the same
	 // buffer.
	 if (body == null) {
	     body = new StringBuffer();	     
	 }
	 
	 for (int j = 0; j < count; j++) {	     	    
	     bpart = multipart.getBodyPart(j);
	     disposition = bpart.getDisposition();
	     	     	    	    
	     // A part counts as text when it has no disposition, or when it is inline without a file
	     // name; for example, an inline image with a file name goes to the attachments instead.
	     if (disposition == null || (disposition.equalsIgnoreCase(Part.INLINE) && bpart.getFileName() == null)) {
		 Object content = bpart.getContent();
		 // Nested multiparts such as multipart/alternative are walked recursively, which is why
		 // their text alternatives are concatenated.
		 if (content instanceof MimeMultipart) {
		     mmpart = (MimeMultipart) content;
		     parseMultipart(mmpart);
		 } else {
		     body.append(bpart.getContent().toString());
		 }
	     } else if (disposition.equalsIgnoreCase(Part.ATTACHMENT) || disposition.equalsIgnoreCase(Part.INLINE)) {
		 // The cast assumes the parts are MimeBodyPart instances, as JavaMail produces for MIME
		 // messages.
		 attachments.Add(new Attachment((MimeBodyPart) bpart));
	     }
	 }	     	
     }

     /**
      * Dispatches on the Java type JavaMail returns for the content: a String replaces body, a
      * Multipart is walked by parseMultipart, a nested message is parsed recursively, and a raw
      * stream is read into body. Any other content type leaves body unchanged.
      */
     private void parsePart(Part part) throws Exception {	 	
	 Object content = part.getContent();	    

	 if (content instanceof String) {
	     body = new StringBuffer((String) content);
	 }
	 else if (content instanceof Multipart) {
	     parseMultipart((Multipart) content);
	 }
	 else if (content instanceof javax.mail.Message) {
	     parsePart((Part) content);
	 }
	 else if (content instanceof InputStream) {
	     // Raw streams are returned for content types JavaMail has no handler for.
	     InputStream input = (InputStream) content;	     

	     body = new StringBuffer();	     
	     	     
	     int ch;
	     
	     // Each byte value from 0 to 255 becomes the char with the same code, so a two-byte
	     // character arrives as two separate chars.
	     while ((ch=input.read()) != -1)		 
		 body.append((char) ch);
	     return;
	 }	 	
     }


    /**
     * Copies every header of the wrapped message, in the order JavaMail returns them, into a new
     * Headers object; message must already be set.
     */
    protected void parseHeaders() throws Exception {
   	Enumeration headerEnum = null;
	
	
	headerEnum = message.getAllHeaders();
	Header header = null;
	headers = new Headers();

	while (headerEnum.hasMoreElements()) {
	    header = (Header) headerEnum.nextElement();
	    
	    headers.putHeader(header.getName(), header.getValue());	    
	}
    }

     /**
      * Adds a file as an attachment and returns its content ID; in silent mode a failure returns
      * null and records the error message with errorCode 0.
      */
     public String AddAttachment(String filepath,
				 boolean asInline,
				 String contentID) throws Exception {	 
	 try {
	     // A content ID is kept only for inline attachments; for regular attachments the given ID
	     // is cleared to null.
	     if (!asInline) contentID = null;             
	     
	     Attachment attachment = new Attachment(filepath, null, null);  
	     attachment.bodyPart.setContentID(contentID);
	     attachment.setInline(asInline);	     
	     // The value is passed at call time, so a later setEncoding affects only attachments added
	     // after it.
	     attachment.setTransferEncoding(encoding);	     	     
	     // Created lazily; once it exists, Send always builds a multipart message.
	     if (attachments == null) attachments = new Attachments();

	     attachments.Add(attachment);
	     
	     return attachment.getContentId();
	 } catch (Exception e) {	       
	     if (silent) {
		 errorMessage = e.getMessage();
		 errorCode = 0;        
	     } else {
		 throw e;
	     }	   	   
	     return null; 
	 }
     }

     /**
      * Same as the full form, without a content ID.
      */
     public String AddAttachment(String filepath, boolean asInline) throws Exception {
	 return AddAttachment(filepath, asInline, null);
     }

     /**
      * Same as the full form, as a regular attachment with no content ID.
      */
     public String AddAttachment(String filepath) throws Exception {
	 return AddAttachment(filepath, false);
     }

     /**
      * Builds an attachment from the given string content under the given file name instead of
      * reading a file; errors follow the silent rule of AddAttachment.
      */
     public String AddCustomAttachment(String filename, 
				       String content,
				       boolean asInline) throws Exception {
	 
	 try {
	     Attachment attachment = new Attachment(filename, null, content);
	     attachment.setInline(asInline);	     	     
	     attachment.setTransferEncoding(encoding);
	     
	     if (attachments == null) attachments = new Attachments();

             attachments.Add(attachment);	     
	     	    	     	     
	     return attachment.getContentId();
	 } catch (Exception e) {	   
	     if (silent) {
		 errorMessage = e.getMessage();
		 errorCode = 0;        
	     } else {
		 throw e;
	     }	
	     
	     return null;	    	    
	 }
     }

     public String AddCustomAttachment(String filename, String content) throws Exception {
	 return AddCustomAttachment(filename, content, false);
     }

     /**
      * Custom headers are sent with an "X-" prefix, so AddHeader("Tracking", "7") yields
      * "X-Tracking: 7".
      */
     public void AddHeader(String name, String value) {
	 if (customHeaders == null)
	     customHeaders = new Headers();

	 customHeaders.putHeader(name, value);
     }

     /**
      * Native headers are written under their exact names; Send applies them after the body and
      * priority headers, so they replace those.
      */
     public void AddNativeHeader(String name, String value) {
	 if (headers == null)
	     headers = new Headers();

	 headers.putHeader(name, value);
     }

     /**
      * The nametype argument is ignored.
      */
     public void AddRecipient(String address, String name, String nametype) throws Exception {
	 AddRecipient(address, name);
     }

     /**
      * The argument order is swapped for Recipient, which takes the name first.
      */
     public void AddRecipient(String address, String name) {
	 if (recipients == null)
	     recipients = new Recipients();

	 Recipient recipient = new Recipient(name, address);
	 recipients.Add(recipient);
     }

     /**
      * Adds the recipient with an empty display name.
      */
     public void AddRecipient(String address) {
	 AddRecipient(address, "");
     }

     /**
      * The name is dropped; the BCC address is added without a display name.
      */
     public void AddRecipientBCC(String address, String name) throws Exception {
	 AddRecipientBCC(address);
     }

     /**
      * InternetAddress parses the string and throws AddressException when the syntax is invalid.
      */
     public void AddRecipientBCC(String address) throws Exception {
	 if (bccRecipients == null)
	     bccRecipients = new Vector();

	 InternetAddress bccRecipient = new InternetAddress(address);
	 bccRecipients.addElement(bccRecipient);
     }

     /**
      * The nametype argument is ignored.
      */
     public void AddRecipientCC(String address, String name, String nametype) throws Exception {
	 AddRecipientCC(address, name);
     }

     public void AddRecipientCC(String address) throws Exception {
	 if (ccRecipients == null) 
	     ccRecipients = new Vector();

	 InternetAddress ccRecipient = new InternetAddress(address);
	 ccRecipients.addElement(ccRecipient);
     }    

     /**
      * Keeps the display name with the address.
      */
     public void AddRecipientCC(String address, String name) throws Exception {
	 if (ccRecipients == null)
	     ccRecipients = new Vector();

	 InternetAddress ccRecipient;
	 ccRecipient = new InternetAddress(address, name);
	 ccRecipients.addElement(ccRecipient);
     }

     /**
      * Always returns an empty string, on success and in silent-mode failure alike.
      */
     public String AddURLAttachment(String url, String name, boolean asInline, String contentID) throws Exception {
	 try {	    
	     Attachment attachment = new Attachment();
	     // The CC address is stored together with its personal name.
	     attachment.attachUrl(url, name, asInline, contentID);	     	     
	     attachment.setTransferEncoding(encoding);	     
	     // Created lazily, as in AddAttachment.
	     if (attachments == null) attachments = new Attachments();
             attachments.Add(attachment);	     	    	     	     	  
	     return "";
	 } catch (Exception e) {	   
	     if (silent) {
		 errorMessage = e.getMessage();
		 return "";	       
	     } else {
		 throw e;
	     }	
	     	    	    	    
	 }	 
     }

     /**
      * Same steps as the four-argument form, as a regular attachment with no content ID.
      */
     public String AddURLAttachment(String url, String name) throws Exception {
	 try {	    
	     Attachment attachment = new Attachment();	     
	     attachment.attachUrl(url, name, false, null);	     	     
	     attachment.setTransferEncoding(encoding);	     
	     if (attachments == null) attachments = new Attachments();
             attachments.Add(attachment);	     	    	     	     	  
	     return "";
	 } catch (Exception e) {	   
	     if (silent) {
		 errorMessage = e.getMessage();
		 return "";	       
	     } else {
		 throw e;
	     }	
	     	    	    	    
	 }
     }

     /**
      * Same steps as the four-argument form, with no content ID.
      */
     public String AddURLAttachment(String url, String name, boolean asInline) throws Exception {
	 try {	    	    
	     Attachment attachment = new Attachment();	     
	     attachment.attachUrl(url, name, asInline, null);	     	     
	     attachment.setTransferEncoding(encoding);	     
	     if (attachments == null) attachments = new Attachments();
             attachments.Add(attachment);	     	    	     	     	  
	     return "";
	 } catch (Exception e) {	   
	     if (silent) {
		 errorMessage = e.getMessage();
		 return "";	       
	     } else {
		 throw e;
	     }	
	     	    	    	    
	 }	 	
     }

     /**
      * Appends a file's contents to the plain-text body; a missing file or any read error leaves
      * the body unchanged and reports nothing.
      */
     public void AppendBodyFromFile(String path) {	 
	 try {
	     File file = new File(path);

	     if (file.exists()) {
		 FileInputStream fin = new FileInputStream(path);
		 // The buffer is sized from available() and filled by a single read call.
		 byte[] buff = new byte[fin.available()];
		 fin.read(buff);
		 fin.close();
			 
		 if (body == null)
		     body = new StringBuffer();
			 
		 // Bytes are decoded with the platform default charset.
		 body.append(new String(buff));			 			 		 
	     }
	 } catch (Exception e) {	  	     
	 }
     }

     /**
      * Appends to the HTML body, creating it on first use.
      */
     public void AppendHTML(String html) {
	 if (htmlBody == null)
	     htmlBody = new StringBuffer();
	 htmlBody.append(html);
     } 

      /**
       * Appends to the plain-text body, creating it on first use.
       */
      public void AppendText(String txt) {	
	  if (body == null)
	      body = new StringBuffer();
	  body.append(txt);
      } 

     /**
      * Drops the message content and recipient lists, but keeps sender, subject, headers, options
      * and session.
      */
     public void Clear() {
	 this.message = null;
	 this.body = null;
	 this.htmlBody = null;
	 this.attachments = null;
	 this.recipients = null;
	 this.ccRecipients = null;
	 this.bccRecipients = null;
     }

     /**
      * Empties the collection but keeps it non-null, so Send still builds a multipart message.
      */
     public void ClearAttachments() {
	 if (attachments != null) {
	     attachments.Clear();
	 }
     } 

     public void ClearCustomHeaders() {
	 if (customHeaders != null) {
	     customHeaders.clearHeaders();
	 }
     }  

     public void ClearRecipients() {
	 if (recipients != null) {
	     recipients.Clear();
	 }
     }

     /**
      * Drops session, message and recipient lists, but keeps bodies, attachments and headers.
      */
     public void Close() {
	 this.session = null;
	 this.message = null;
	 this.recipients = null;
	 this.ccRecipients = null;
	 this.bccRecipients = null;
     }

     /**
      * Decodes RFC 2047 encoded words, so "=?ISO-8859-1?Q?Caf=E9?=" becomes "Café"; text with no
      * encoded words comes back as is.
      */
     public String DecodeHeader(String headervalue) throws Exception {

	 String decodedheader = MimeUtility.decodeText(headervalue);	 	 	     
	 return decodedheader;
     }

     public void ExtractEmailAddressesFromURL(String url, String password) {
     }

     public void ExtractEmailAddressesFromURL(String url) {
     }

     /**
      * A null or blank password fetches the URL unchanged; otherwise the password is placed into
      * the URL's user-info part.
      */
     public void GetMessageBodyFromURL(String url, String password) throws Exception {
	 String tmp_url;

	 tmp_url = url;
	 if (password != null && password.trim().length() > 0)
	     tmp_url = buildAuthUrl(url, password);

	 GetMessageBodyFromURL(tmp_url);
     }

     private String buildAuthUrl(String url, String password) throws Exception {
     	StringBuffer builder = null;
     	String protocol = null;
     	String server = null; ;
     	String authUrl ;
     	     	
     	int index1 = url.indexOf("//");
     	protocol = url.substring(0, index1 + 2);
     	
     	builder = new StringBuffer(protocol);
     	builder.append(java.net.URLEncoder.encode(password, "UTF-8").replace("+", "%20"));
     	builder.append("@");
     	
     	server = url.substring(index1 + 2);
     	builder.append(server);
     	
     	authUrl = builder.toString();
   		
     	return authUrl; 
     }
     
     /**
      * Fetches the URL and stores the response as the HTML body; failures are recorded in
      * errorMessage whatever the silent setting is, and nothing is thrown.
      */
     public void GetMessageBodyFromURL(String url) {
	 InputStream urldata = null;
	 try {
	     URL newurl = new URL (url);

	     URLConnection message = newurl.openConnection();
	     // URLConnection ignores the user info of a URL, so it is sent as Basic authorization.
	     if (newurl.getUserInfo() != null)
		 message.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
		     java.net.URLDecoder.decode(newurl.getUserInfo().replace("+", "%2B"), "UTF-8").getBytes("UTF-8")));
	     // Content type, length (-1 when unknown) and content encoding come from the response
	     // headers and overwrite the current field values.
	     contentType = message.getContentType();
	     size = message.getContentLength();
	     encoding = message.getContentEncoding();	     
	     urldata = (InputStream) message.getContent();
	     // The HTML body is replaced, not appended to.
	     htmlBody = new StringBuffer();

	     byte[] buffer = new byte[1024];
	     int length = 0;

	     while ((length = urldata.read(buffer)) != -1)
		 htmlBody.append(new String(buffer, 0, length));

	     urldata.close();
	 } catch (Exception e) {
	     errorMessage = e.getMessage();
	 } finally {
	     try {
		 // Closes the stream again on any exit path, ignoring errors from the close.
		 if (urldata != null) urldata.close();
	     } catch (Exception e) {
	     }
	 }
     }

     public java.lang.Object KeyInformation(String passkey) {
	 return null;
     } 

     /**
      * Creates a default session first when the session field is not yet set.
      */
     public void LoadFromStream(InputStream stream) throws Exception {
	 if (session == null)
	     session = Session.getInstance(new Properties(), null);
	 // Only the message field is set; body, recipients and the other fields are not filled from
	 // the parsed stream, so SaveToStream writes it back but Send rebuilds from the fields.
	 if (session != null)
	     message = new MimeMessage(session, stream);
     } 

     public void LogCustomMessage(String message) throws Exception {	 	 
     }
     
     public void nq()  {
     } 

     public void ParseMessage(String data) {	 
     }
     
     /**
      * Writes the current message in RFC 822 form; nothing is written when no message exists, and
      * write errors are ignored.
      */
     public void SaveToStream(OutputStream out) {
	 if (message != null) {
	     try {
		 message.writeTo(out);
	     } catch (Exception e) {
	     }
	 }
     } 

     /**
      * Builds a new MimeMessage from the fields and sends it over SMTP. Returns true on success; a
      * failure either throws or, in silent mode, records the error and returns false.
      * popAuthentication is not read.
      */
     public boolean Send(String server, boolean popAuthentication) throws Exception {	 	 
	 try {
	     // Besides the host, this may set the server user name and password from a "user:pw@host"
	     // string.
	     parseServerAddress(server);
	     Properties props = new Properties();
	     
	     if (mailServerHost != null)
		 props.put("mail.smtp.host", mailServerHost);
 
	     MAuthenticator authenticator = null;
		 
	     // Authentication is on whenever a user name is known, from the server string or from
	     // setMailServerName.
	     if (mailServerName != null) {
		 authenticator = new MAuthenticator();
		 props.put("mail.smtp.auth", "true");		 
	     }
	     
	     // This local session shadows the session field.
	     Session session = Session.getInstance(props, authenticator);	     

	     // Debug mode makes JavaMail trace the SMTP dialogue.
	     if (logging) {
		 session.setDebug(true);
		 configureSession(session);
	     }

	     message = new MimeMessage(session);
		 
	     // Uses address plus display name, the address alone, or, with no sender set, setFrom(),
	     // which takes the default address from the session.
	     if (from != null && fromName != null)
		 message.setFrom(new InternetAddress(from, fromName));
	     else if (from != null)
		 message.setFrom(new InternetAddress(from));
	     else
		 message.setFrom();

	     // TO addresses are rebuilt from the Recipient objects together with their names.
	     if (recipients != null)
		 message.setRecipients(javax.mail.Message.RecipientType.TO, this.getAddresses(this.recipients));
	     
	     if (ccRecipients != null)
		 message.setRecipients(javax.mail.Message.RecipientType.CC, this.getAddresses(this.ccRecipients));

	     if (bccRecipients != null)
		 message.setRecipients(javax.mail.Message.RecipientType.BCC, this.getAddresses(this.bccRecipients));

	     message.setSubject(subject);

	     // replyTo may list several addresses separated by ";".
	     if (replyTo != null)
		 message.setReplyTo(this.splitaddress(replyTo));

	     // With an attachments collection present, even an empty one, the message is always
	     // multipart. The text part, or an alternative part holding plain text then HTML, comes
	     // first, followed by the attachments in the order they were added. A message built from a
	     // parsed message always takes this path, because the constructor creates the collection.
	     if (attachments != null) {
		 Multipart multipart = new MimeMultipart();
		 MimeMultipart alternativebody = null;
		 MimeBodyPart mbp = null;

		 // The HTML part is added first and the plain part is then inserted at index 0, which puts
		 // it ahead of the HTML.
		 if (body != null && htmlBody != null) {
		     alternativebody = new MimeMultipart("alternative");
		     
		     mbp = new MimeBodyPart();
		     // setText resets the content headers, so Content-Type and Content-Transfer-Encoding
		     // must be set after it to take effect.
		     mbp.setText(htmlBody.toString() + "\n", charset);
		     mbp.setHeader("Content-Type", "text/html; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp);
		     
		     mbp = new MimeBodyPart();
		     mbp.setHeader("Content-Type", "text/plain");
		     // Without a charset argument JavaMail picks the charset itself, so this part does not
		     // use the charset field.
		     mbp.setText(body.toString() + "\n");

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp, 0);
		     
		     mbp = new MimeBodyPart();
		     mbp.setContent(alternativebody);
		     multipart.addBodyPart(mbp);
		 } else if (body != null) {
		     mbp = new MimeBodyPart();
		     mbp.setText(body.toString() + "\n", charset);
		     // contentType is only used here, with the charset appended, so "text/plain" becomes
		     // "text/plain; charset=ISO-8859-1".
		     if (contentType != null) mbp.setHeader("Content-Type", contentType + "; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     multipart.addBodyPart(mbp);
		 } else if (htmlBody != null) {
		     mbp = new MimeBodyPart();
		     mbp.setText(htmlBody.toString() + "\n", charset);
		     mbp.setHeader("Content-Type", "text/html; charset=" + charset);		     		  

		     if (contentTransferEncoding != null) {
			 {
			     mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
			 }
		     }

		     multipart.addBodyPart(mbp);
		 }
		 // This local size shadows the size field; attachments follow the text part in their
		 // collection order.
		 int size = attachments.getCount();
		 
		 for (int i = 0; i < size; i++) {
		     multipart.addBodyPart(attachments.getItem(i).bodyPart);
		 }

		 message.setContent(multipart);
	     } else {	 	
		 if (body != null && htmlBody != null) {
		     MimeMultipart alternativebody = new MimeMultipart("alternative");
		     MimeBodyPart mbp = new MimeBodyPart();
		     mbp.setText(htmlBody.toString() + "\n", charset);
		     mbp.setHeader("Content-Type", "text/html; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp);
		     		     
		     mbp = new MimeBodyPart();
		     mbp.setHeader("Content-Type", "text/plain");
		     mbp.setText(body.toString() + "\n");

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp, 0);		      		  
		     
		     alternativebody.setParent(message);
		     
		     message.setContent(alternativebody);
		 } else if (body != null) {	     
		     ((MimeMessage) this.message).setText(body.toString() + "\n", charset);
		     if (contentType != null) ((MimeMessage) this.message).setHeader("Content-Type", contentType + "; charset=" + charset);
		     
		     if (contentTransferEncoding != null) {
			 message.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }
		 } else if (htmlBody != null) {		
		     ((MimeMessage) this.message).setText(htmlBody.toString() + "\n", charset);		     
		     message.setHeader("Content-Type", "text/html; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 message.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }
		 }
	     }

	     // X-Priority is set only for 1, 3 and 5; a priority of 2, for example, gets no X-Priority
	     // but an X-MSMail-Priority of High.
	     if (priority == 1 || priority == 3 || priority == 5)
		 message.setHeader("X-Priority", String.valueOf(priority));	 

	     // Values above 3 map to Low, below 3 to High, and exactly 3 to Normal.
	     if (priority > 3) {
		 message.setHeader("X-MSMail-Priority", "Low");
	     } else if (priority < 3) {
		 message.setHeader("X-MSMail-Priority", "High");
	     } else {
		 message.setHeader("X-MSMail-Priority", "Normal");
	     }

	     

	     //Set the headers

	     if (headers != null) {
		 Enumeration keys = headers.getHeaderNames();
		 String key = null;
		 String value = null;

		 while (keys.hasMoreElements()) {
		     key = (String) keys.nextElement();
		     value = headers.GetHeader(key);
		     message.setHeader(key, value);
		 }		   		     
	     } 

	     // Custom header names are prefixed with "X-" here.
	     if (customHeaders != null) {
		 Enumeration keys = customHeaders.getHeaderNames();
		 String key = null;
		 String value = null;

		 while (keys.hasMoreElements()) {
		     key = (String) keys.nextElement();
		     value = customHeaders.GetHeader(key);
		     message.setHeader("X-" + key, value);
		 }		   
	     }    

	     // Receipts go to the bare sender address.
	     if (returnReceipt)
		 message.setHeader("Return-Receipt-To", from);	

	     // These three headers come last, so they replace any native header of the same name.
	     message.setSentDate(new Date());
	     message.setHeader("X-Mailer", "J-ASP JMail 1.0");
	     message.setHeader("Organization", "Mailworks software");

	     // Transport.send connects using the session properties and delivers to all recipients set
	     // on the message.
	     Transport.send(message);	     

	     if (savedOut != null) {		 
		 System.setOut(savedOut);
		 session.setDebug(false);
	     }

	     if (logStream != null)
		 logStream.close();

	     return true;
	 } catch (Exception e) {	   
	     if (silent) {
		 errorMessage = e.getMessage();
		 errorCode = 0;        
	     } else {
		 throw e;
	     }	

	     return false;	    
	 }
     }

     /**
      * Same as Send(server, false).
      */
     public boolean Send(String server) throws Exception {
	 return Send(server, false);
     }

     /**
      * Accepts "host" or "user:pw@host" and splits at the first "@", so a password must not
      * contain "@". Example: "user:pw@host" gives host "host", name "user" and password "pw". With
      * no ":" before the "@", the stored name and password stay unchanged.
      */
     private void parseServerAddress(String server) {
	 int firstdelimiterpos = server.indexOf("@");	 

	 if (firstdelimiterpos == -1) {
	     mailServerHost = server;
	     return;
	 }

	 // Always true here, because the no-"@" case returned above.
	 if (firstdelimiterpos != -1) {	     
	     mailServerHost = server.substring(firstdelimiterpos+1);
	     String nametmp = server.substring(0, firstdelimiterpos);
	     int nametmppos = nametmp.indexOf(":");

	     if (nametmppos != -1) {
		 mailServerName = nametmp.substring(0, nametmppos);
		 mailServerPassword = nametmp.substring(nametmppos+1);
	     }	     
	 }
     }    

     /**
      * Builds the message like Send, but with a single NewsAddress as the TO recipient. It returns
      * nothing and always records failures in errorMessage instead of throwing.
      */
     public void SendToNewsGroup(String server, String newsgroup) {	 
	 
	 try {
	     NewsAddress newsaddress = new NewsAddress(newsgroup, server);
			 
	     Properties props = new Properties();
	     Address[] addressarray = {newsaddress};
		 
	     // The host property is set only when mailServerHost is already set, for example by an
	     // earlier Send; its value is the server argument.
	     if (mailServerHost != null)
		 props.put("mail.smtp.host", server);

	     MAuthenticator authenticator = null;

	     props.put("mail.smtp.port", "119");
		 
	     if (mailServerName != null) {
		 authenticator = new MAuthenticator();
		 props.put("mail.smtp.auth", "true");                                                                         
	     }
		 
	     Session session = Session.getInstance(props, authenticator);
		 
	     message = new MimeMessage(session);
		 	     
	     if (from != null && fromName != null) 
		 message.setFrom(new InternetAddress(from, fromName));
	     else if (from != null)
		 message.setFrom(new InternetAddress(from));
	     else 
		 message.setFrom();
		 	     	   
	     // The news address is the only TO recipient; the recipients collection is not used here.
	     message.setRecipients(javax.mail.Message.RecipientType.TO, addressarray);	   

	     if (ccRecipients != null) 
		 message.setRecipients(javax.mail.Message.RecipientType.CC, this.getAddresses(ccRecipients));

	     if (bccRecipients != null) 
		 message.setRecipients(javax.mail.Message.RecipientType.BCC, this.getAddresses(this.bccRecipients));	 
		     
	     message.setSubject(subject);

	     if (replyTo != null) 
		 message.setReplyTo(this.splitaddress(replyTo));	 
		     
	     // Body layout follows the same rules as Send.
	     if (attachments != null) {
 		 Multipart multipart = null;
		 multipart = new MimeMultipart();
		 MimeBodyPart mbp = null;

		 if (body != null && htmlBody != null) {
		     MimeMultipart alternativebody = new MimeMultipart("alternative");
		     		     
		     mbp = new MimeBodyPart();
		     mbp.setText(htmlBody.toString() + "\n", charset);
		     mbp.setHeader("Content-Type", "text/html; charset=" + charset);			

		     if (contentTransferEncoding != null) {			  
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp);		      			      
		     
		     mbp = new MimeBodyPart();
		     mbp.setHeader("Content-Type", "text/plain");
		     mbp.setText(body.toString() + "\n");	

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp, 0); 					
		     
		     mbp = new MimeBodyPart();
		     mbp.setContent(alternativebody);
		     multipart.addBodyPart(mbp);		     
		 } else if (body != null) {
		     mbp = new MimeBodyPart();
		     mbp.setText(body.toString() + "\n", charset);	
		     if (contentType != null) mbp.setHeader("Content-Type", contentType + "; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding); 
		     }

		     multipart.addBodyPart(mbp);
		 } else if (htmlBody != null) {
		     mbp = new MimeBodyPart();
		     mbp.setText(htmlBody.toString() + "\n", charset);
		     mbp.setHeader("Content-Type", "text/html; charset=" + charset);		     		  

		     if (contentTransferEncoding != null) {
			 {
			     mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
			 }
		     }

		     multipart.addBodyPart(mbp);
		 }
												   	    
		 int size = attachments.getCount();
			    
		 for (int i = 0; i < size; i++) {
		     multipart.addBodyPart(attachments.getItem(i).bodyPart);
		 }
			    
		 message.setContent(multipart);
	     } else {	 	
		 if (body != null && htmlBody != null) {
		     MimeMultipart alternativebody = new MimeMultipart("alternative");
		     MimeBodyPart mbp = new MimeBodyPart();
		     mbp.setText(htmlBody.toString() + "\n", charset);
		     mbp.setHeader("Content-Type", "text/html; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }
			 			 			 
		     alternativebody.addBodyPart(mbp);		     		     
			 			 			 
		     mbp = new MimeBodyPart();
		     mbp.setHeader("Content-Type", "text/plain");
		     mbp.setText(body.toString() + "\n");
			 
		     if (contentTransferEncoding != null) {
			 mbp.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }

		     alternativebody.addBodyPart(mbp, 0);		      		  

		     alternativebody.setParent(message);		     
		     message.setContent(alternativebody);
		 } else if (body != null) {	     
		     ((MimeMessage) this.message).setText(body.toString() + "\n", charset);
		     if (contentType != null) ((MimeMessage) this.message).setHeader("Content-Type", contentType + "; charset=" + charset);
		     
		     if (contentTransferEncoding != null) {
			 message.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }
		 } else if (htmlBody != null) {			
		     ((MimeMessage) this.message).setText(htmlBody.toString() + "\n", charset);			 
		     message.setHeader("Content-Type", "text/html; charset=" + charset);

		     if (contentTransferEncoding != null) {
			 message.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
		     }
		 }
	     }

	     // Priority and header handling match Send, including the order in which later headers
	     // replace earlier ones.
	     if (priority == 1 || priority == 3 || priority == 5) {		          
		 message.setHeader("X-Priority", String.valueOf(priority));	
	     }

	     if (priority > 3) {		    
		 message.setHeader("X-MSMail-Priority", "Low");
	     } else if (priority < 3) {	    
		 message.setHeader("X-MSMail-Priority", "High");
	     } else {		    
		 message.setHeader("X-MSMail-Priority", "Normal");
	     }

 
 
 
	     //Set the headers
	     
	     if (headers != null) {	    
		 Enumeration keys = headers.getHeaderNames();
		 String key = null;
		 String value = null;
		 
		 while (keys.hasMoreElements()) {		
		     key = (String) keys.nextElement();
		     value = headers.GetHeader(key);		    	      
		     message.setHeader(key, value);
		 }		   		     
	     } 
	     
	     if (customHeaders != null) {	    
		 Enumeration keys = customHeaders.getHeaderNames();
		 String key = null;
		 String value = null;
		 
		 while (keys.hasMoreElements()) {		
		     key = (String) keys.nextElement();
		     value = customHeaders.GetHeader(key);	
		     message.setHeader("X-" + key, value);
		 }		   
	     }    
		 	     	   
	     if (returnReceipt) {	 
		 message.setHeader("Return-Receipt-To", from);
	     }
		 
	     message.setSentDate(new Date());	 
	     message.setHeader("X-Mailer", "J-ASP JMail 1.0");
	     message.setHeader("Organization", "Mailworks software");
		     
	     Transport.send(message);
		 
	     if (savedOut != null) {		
		 System.setOut(savedOut);
		 session.setDebug(false);
	     }	       
	 } catch (Exception e) {
	     errorMessage = e.getMessage();
	 }
     }

     public boolean VerifyKeys(String passkey) {
	 return false;
     }


     public String About() {
	 return aboutHtml;
     } 	

     public Attachments getAttachments() {
	 return attachments;
     }    
	
     /**
      * Throws NullPointerException when no body has been set or parsed.
      */
     public String getBody() {	
	 return body.toString();
     }

     public void setBody(String txt) {
	 body = new StringBuffer(txt);
     }  

     public String getBodyText() {
	 return "";
     }
	
     public void setCharset(String charset) {
	 this.charset = charset;
     } 

     public void setContentTransferEncoding(String transferencoding) {
	 contentTransferEncoding = transferencoding;
     }

     public void setContentType(String contenttype) {
	 contentType = contenttype;
     }

     public String getContentType() {
	 return contentType;
     }

     public String getDate() {
	 return date;
     }

     /**
      * The stored string is only returned by getDate; Send always stamps the current time as the
      * sent date.
      */
     public void setDate(Date date) {
	 this.date = date.toGMTString();
     } 

     public void setDeferedDelivery(Date date) {
	 deferedDelivery =  date;
     }

     public void setEncoding(String encoding) {
	 this.encoding = encoding;
     } 

     public void setEncryptAttachments(boolean encrypt) {
	 encryptAttachments= encrypt;
     } 

     public int getErrorCode() {
	 return errorCode;
     } 

     public String getErrorMessage() {
	 return errorMessage;
     } 

     public String getErrorSource() {
	 return errorSource;
     }

     public void setFrom(String from) {
	 this.from = from;
     }             

     public String getFrom() {	
	 return from;
     }

     public void setFromName(String fromname) {
	 this.fromName = fromname;
     } 

     public String getFromName() {
	 // A missing name comes back as an empty string rather than null.
	 if (fromName == null) return "";
	 return fromName;
     }	

     public Headers getHeaders() {
	 return headers;
     }

     /**
      * Replaces any HTML appended earlier.
      */
     public void setHTMLBody(String html) {
	 htmlBody = new StringBuffer(html);
     }

     public String getHTMLBody() {
	 if (htmlBody == null) return null;
	 return htmlBody.toString();
     } 

     public void setISOEncodeHeaders(boolean encoded) {
	 isoEncodeHeaders = encoded;
     }

     public String getLog() {
	 return log;
     }

     public void setLogging(boolean log) {
	 logging = log;
     } 

     public String getMailData() {
	 return mailData;
     } 

     public void setMailDomain(String domain) {
	 mailDomain = domain;
     }

     public String getMailDomain() {
	 return mailDomain;
     }

     public void setMailServerPassword(String password) {
	 mailServerPassword = password;
     }

     public void setMailServerName(String name) {
	 mailServerName = name;
     }		

     public void setMimeVersion(String version) {
	 mimeVersion = version;
     }

     public String getMimeVersion() {
	 return mimeVersion;
     } 

     public void setMsPickupdirectory(String directory) {
	 msPickupDirectory = directory;
     }  

     public void setPGPEncrypt(boolean pgpencrypt) {
	 PGPEncrypt = pgpencrypt;
     }

     public void setPGPPassphrase(boolean pgppassphrase) {
	 PGPPassphrase = pgppassphrase;
     }

     public void setPGPSign(boolean pgpsign) {
	 PGPSign = pgpsign;
     } 

     public void setPGPSignkey(String pgpsignkey) {
	 PGPSignkey = pgpsignkey;
     }

     /**
      * Send treats 1 to 5 with 3 as normal; see the header mapping there.
      */
     public void setPriority(int priority) {
	 this.priority = priority;	
     }

     public int getPriority() {
	 return priority;
     }

     public Recipients getRecipients() {
	 return recipients;
     } 

     /**
      * Joins all TO, CC and BCC entries with ";", TO entries as "Name<address>", and CC or BCC
      * entries the same way or as the bare address when no name is set; recipients must be
      * non-null.
      */
     public String getRecipientsString() {
	 StringBuffer recipientsstr = new StringBuffer();
	 
	 for (int i = 0; i < recipients.getCount(); i++) {
	     recipientsstr.append(recipients.getItem(i).getName());
	     recipientsstr.append("<");
	     recipientsstr.append(recipients.getItem(i).getEmail());	     
	     recipientsstr.append(">");

	     // No separator after the last TO entry; the CC and BCC sections add their own leading ";"
	     // only when text already precedes them.
	     if (i != (recipients.getCount()-1))
		       recipientsstr.append(";");				       
	 }

	 InternetAddress ccaddress = null;

	 if (ccRecipients != null) {
	     if (recipientsstr.length() > 0) recipientsstr.append(";");
	     for (int i = 0; i < ccRecipients.size(); i++) {
		 ccaddress = (InternetAddress) ccRecipients.elementAt(i);	 

		 if (ccaddress.getPersonal() != null) {
		     recipientsstr.append(ccaddress.getPersonal());
		     recipientsstr.append("<");
		     recipientsstr.append(ccaddress.getAddress());	     
		     recipientsstr.append(">");
		 } else {
		     recipientsstr.append(ccaddress.getAddress());	     
		 }

		 if (i != (ccRecipients.size()-1))
		     recipientsstr.append(";");				       
	     }
	 }

	 InternetAddress bccaddress = null;

	 if (bccRecipients != null) {
	     if (recipientsstr.length() > 0) recipientsstr.append(";");
	     for (int i = 0; i < bccRecipients.size(); i++) {
		 bccaddress = (InternetAddress) bccRecipients.elementAt(i);	 

		 if (bccaddress.getPersonal() != null) {
		     recipientsstr.append(bccaddress.getPersonal());
		     recipientsstr.append("<");
		     recipientsstr.append(bccaddress.getAddress());	     
		     recipientsstr.append(">");
		 } else {
		     recipientsstr.append(bccaddress.getAddress());	     
		 }

		 if (i != (bccRecipients.size()-1))
		     recipientsstr.append(";");				       
	     }
	 }

	 return recipientsstr.toString();
     }

     public void setReplyTo(String replyto) {
	 this.replyTo = replyto;
     }

     public String getReplyTo() {
	 return replyTo;
     } 

     public void setReturnReceipt(boolean receipt) {
	 returnReceipt = receipt;
     }

     public void setSilent(boolean silent) {
	 this.silent = silent;
     } 

     public boolean getSilent() {
	 return silent;
     }

     public void setSimpleLayout(boolean simplelayout) {
	 simpleLayout = simplelayout;
     }

     public int getSize() {	    	 
	 return 0; 
     } 

     public String getSubject() {
	 return subject;
     }

     public void setSubject(String subject) {
	 this.subject = subject;	
     }

     public String getText() {
	 return text;
     } 

     public void setPopelining(boolean popelining) {
	 this.popelining = popelining;
     }

     public String getVersion() {
	 return "1.0";
     }

     public java.lang.Object PGPDecode(boolean gui, boolean deleteiffail) {
	 return null;
     } 

     public void setEnableCharsetTranslation(boolean enable) {
	 enableCharsetTranslation = enable;
     }       

     private void configureSession(Session session) {     
     }

     /**
      * Copies the vector into an array; every element must already be an InternetAddress.
      */
     private InternetAddress[] getAddresses(Vector recipients) {
	 int reclength = recipients.size();
	 InternetAddress[] addresses = new InternetAddress[reclength];
	
	 for (int i = 0; i < reclength; i++) {
	     addresses[i] = (InternetAddress) recipients.elementAt(i);		 
	 }

	 return addresses;
     }
     
     /**
      * Builds each address with its display name; the InternetAddress constructor used here can
      * throw UnsupportedEncodingException for the name.
      */
     private InternetAddress[] getAddresses(Recipients recipients) throws Exception {
         Recipient recipient = null; 

	 int reclength = recipients.getCount();
	 InternetAddress[] addresses = new InternetAddress[reclength];
	
	 for (int i = 0; i < reclength; i++) {
	     recipient = recipients.getItem(i);
	     addresses[i] = new InternetAddress(recipient.getEmail(), recipient.getName());
	 }

	 return addresses;
     }

     /**
      * Splits on ";" and parses each piece, so "a@x;b@y" yields two addresses; empty pieces are
      * skipped by StringTokenizer.
      */
     private InternetAddress[] splitaddress(String recipients) throws Exception {     	
     	StringTokenizer st = null;
     	InternetAddress address = null;
     	 	
     	Vector ccRecipients = new Vector();     	
     	
     	st = new StringTokenizer(recipients, ";");
     	
     	while(st.hasMoreTokens()) {
     		address = new InternetAddress(st.nextToken());
     		ccRecipients.addElement(address);     		     		
     	}
     	
     	InternetAddress[] addresses = new InternetAddress[ccRecipients.size()];     	
    	ccRecipients.copyInto(addresses);
     	
    	return addresses;    	
     }

     /**
      * Read by MAuthenticator at authentication time.
      */
     static String getMailServerName(Message message) {
	 return message.mailServerName;
     } 

     static String getMailServerPassword(Message message) {
	 return message.mailServerPassword;
     }

     // Inner Class

     // Used as authenticator for SMTP authentication
     class MAuthenticator extends Authenticator {
	 /**
	  * Credentials are read from the owning Message when JavaMail asks for them, so the latest
	  * name and password are used.
	  */
	 private final Message owner = Message.this;

	 public MAuthenticator() {
	 }

	 /**
	  * JavaMail calls this when mail.smtp.auth is "true" and the session has this authenticator.
	  */
	 public PasswordAuthentication getPasswordAuthentication() {
	     return new PasswordAuthentication(Message.getMailServerName(owner), Message.getMailServerPassword(owner));
	 }
     } 

     // Authenticator with a fixed user name and password
     class URLAuthenticator extends Authenticator {  
	 /**
	  * Unlike MAuthenticator, this holds fixed credentials given at construction.
	  */
	 String user; 
	 String password;

	 private final Message owner = Message.this;

	 public URLAuthenticator(String name, String password) {
	     this.user = name;
	     this.password = password;
	 }

	 public PasswordAuthentication getPasswordAuthentication() {
	     return new PasswordAuthentication(user, password);
	 }

     } 	
 }
