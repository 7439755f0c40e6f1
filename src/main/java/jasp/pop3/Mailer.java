/*
 * Reads a POP3 mailbox through JavaMail and exposes one message at a time through plain getter
 * fields, in the style of a scripting mail component. The caller sets host, user name and
 * password, calls OpenPop3 to connect and open the inbox read-write, then calls Retrieve, Delete,
 * RetrieveToFile or RetrieveToMemory by message number, and ClosePop3 at the end. Retrieve fills
 * the sender, recipient, header and body fields and collects attachment parts, which
 * GetAttachmentInfo, SaveAttachment and SaveAttachmentToFile then address by a 1-based index.
 * Failures are reported by a false or null result, with the reason left in the error field.
 */
package jasp.pop3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class Mailer {

 /**
  * Body parts gathered by processMultipart during the last Retrieve; reset to null at each
  * Retrieve, so attachment calls refer to the most recently retrieved message.
  */
 private Vector attachments;
 private String attContentType;
 private String attFileName;
 private String date;
 /**
  * Counted in decoded bytes by GetAttachmentInfo, not the encoded size inside the message.
  */
 private int   attFileSize;
 private int   attachmentCount;
 private String bodyText;
 private String cc;
 /**
  * Holds the reason for the most recent failure; successful calls do not clear it, so it is only
  * meaningful right after a false or null result.
  */
 private String error;
 private int    encoding;
 private String expires;
 private String fromAddress;
 private String fromName;
 private String mailDirectory;

 /**
  * Set by OpenPop3 and used as the upper bound when checking message numbers.
  */
 private int    messageCount;
 private String messageID;
 private String[] messageinfo;
 private String password;
 private String pop3Log;
 private int    priority;
 private String recipients;
 private String remoteHost;
 private boolean returnReceipt;
 private String subject;
 private int     timeout;
 
 private String  userName;
 private String  version = "2.0";
 /**
  * store and folder are non-null only between an OpenPop3 that found messages and ClosePop3;
  * message is the last message fetched and is what GetHeaderField reads.
  */
 private Store store = null;
 private Folder folder = null;
 private Message message = null;
 
 
 public String getAttContentType(){
	 return attContentType;
 }
 public String getAttFileName(){
	 return attFileName;
 }
 public String getDate(){
	 return date;
 }
 public int getAttFileSize(){
	 return attFileSize;  
 }
 public int getAttAchmentcount(){
	 return attachmentCount;  
 }
 public String getBodyText(){
	 return bodyText;  
 }
 public String getCC(){
	 return cc;  
 }
 public String getError(){
	 return error;  
 }
 public int getEncoding(){
	 return encoding;  
 }
 public String getExpires(){
	 return expires;  
 }
 public String getFromaddress(){
	 return fromAddress;  
 }
 public String getFromName(){
	 return fromName;  
 }
 public String getMailDirectory(){
	 return mailDirectory;  
 }
 public void setMailDirectory(String MailDirectory){
	 this.mailDirectory = MailDirectory;
 }
 public int getMessageCount(){
	 return messageCount;  
 }
 public String getMessageID(){
	 return messageID;  
 }
 public void setPassword(String Password){
	 this.password = Password;
 }
 public void setPop3Log(String Pop3Log){
	 this.pop3Log = Pop3Log;
 }
 public int getPriority(){
	 return priority;  
 }
 public String getRecipients(){
	 return recipients;  
 }
 public String getRemoteHost(){
	 return remoteHost;  
 }
 public void setRemoteHost(String RemoteHost){
	 this.remoteHost = RemoteHost;
 }
 public boolean getReturnReceipt(){
	 return returnReceipt;  
 }
 public String getSubject(){
	 return subject;  
 }
 public void setTimeout(int Timeout){
	 this.timeout = Timeout;
 }
 public int getTimeout(){
	 return timeout;  
 }
 public void setUserName(String UserName){
	 this.userName = UserName;
 }
 public String getUserName(){
	 return userName;  
 }
 public String getVersion(){
	 return version;  
 }
 /**
  * Closing the folder with expunge true removes the messages flagged by Delete, so deletions only
  * take effect here. Close errors are ignored and both fields are nulled either way, so later
  * calls report a missing mailbox.
  */
 public void ClosePop3(){
	 try{
		 if(folder != null){
			 folder.close(true);
		 }
	 }catch(Exception e){
	 }
	 try{
		 if(store != null){
			 store.close();	
		 }
	 }catch(Exception e){
		
	 }
	 folder = null;
	 store = null; 
 }
 public boolean Delete(int MessageNum)
 {
	// Accepts numbers from 0 to the count read at OpenPop3.
	if(MessageNum <= messageCount && MessageNum >= 0){
		if(folder != null){
		  try{
		    // Only marks the message; it is removed when ClosePop3 closes the folder with expunge.
		    folder.getMessage(MessageNum).setFlag(Flags.Flag.DELETED,true);		
			return true;
		  }catch(Exception e){
            // After recording the error, control falls through to the final return false.
            error = e.getMessage();
		 
		  }
		   
	 }else{
        	error = "Don't find the mailbox";
			return false;
		}
	  }else{
		 error = "No such message";
		 return false;
	  }
	
	
	 return false;
 }
 public boolean EraseFile(String FilePath){
	 error = "Don't support 'EraseFile' method";
	return false;
	 
 }
 /**
  * AttachmentNum is 1-based: 1 reads element 0. The size is found by reading the decoded stream to
  * its end, so the cost grows with the attachment size.
  */
 public boolean GetAttachmentInfo(int AttachmentNum){
	if(attachments == null){
		 error = "Don't find the attachement file";
		    return false;
	}
	if(AttachmentNum > 0 && AttachmentNum <= attachments.size()){
		try{
           
			BodyPart bp = (BodyPart)attachments.elementAt(AttachmentNum -1);
		      
		      this.attContentType = bp.getContentType();
		      this.attFileName = bp.getFileName();
		      this.attFileSize = 0;
		      InputStream input = bp.getInputStream();
		      while (input.read() != -1)
		    	  this.attFileSize++;
			  return true;
		 }catch(Exception e){
			 error = e.getMessage();
			 return false;
		 }
	}else{
		error = "No such attachement file";
	    return false;
	}
	
	 
 }
 /**
  * With a null delimiter, MimeMessage.getHeader returns only the first value of a repeated header.
  * The result is null when nothing has been retrieved, the header is absent, or reading fails.
  */
 public String GetHeaderField(String HeaderField)
 {
	 if(message == null)  return null;
	 try{
		 String val = ((MimeMessage)message).getHeader(HeaderField, null);
         return val;         
	 }catch(Exception e){
		 error = e.getMessage();
	 }
	 return null;
 }
 public boolean GetPopHeader(int MessageNum){
	 	 	
	 error = "Don't support 'GetPopHeader'";
	 return false;
	  
 }
 public boolean GetPopHeaders(){
	 error = "Don't support 'GetPopHeaders'";
	 return false;
 }
 /**
  * Credentials are passed only when both user name and password are set; otherwise connect() is
  * called with no arguments.
  */
 public boolean OpenPop3() throws Exception{
	 try{
    Properties props = new Properties();
    Session session = Session.getInstance(props,null);
    store = session.getStore("pop3");
    if(userName != null && password != null){
	   store.connect(remoteHost,userName,password);
	}else{
       store.connect();
	}
        
    folder = store.getFolder("inbox");
	if(folder == null){
		this.error = "No mailer folder";
	    return false;
	}
	// READ_WRITE is needed so DELETED flags can be expunged when ClosePop3 closes the folder.
	folder.open(Folder.READ_WRITE);
	this.messageCount = folder.getMessageCount();
   // An empty mailbox closes the connection at once but still returns true; messageCount is 0 and
   // later calls report a missing mailbox.
   if(messageCount == 0){
	   folder.close(false);
       store.close();
	   folder = null;
	   store = null;
   }
   return true;
	 }catch(NoSuchProviderException e){
		 error = "No pop3 provider";
		 return false;
	 }catch(AuthenticationFailedException e){
		 error = "username or password is incorrect";
		 return false;
	 }catch(MessagingException e){
		 // Releases whatever was opened before the failure; ClosePop3 does not touch error, so the
		 // message set next is kept.
		 ClosePop3();
		 error = "Connect to host failure";
		 return false;
			 
	 }
 	      
 }
 /**
  * Each field is reset before it is read, so values from a previously retrieved message never
  * carry over.
  */
 public boolean Retrieve(int MessageNum){
	try{
	  if(MessageNum > messageCount || MessageNum < 0){
	     error = "No such message";
		 return false;  
	  }
	  if(folder == null){
		  error = "Don't find the mailbox";
		  return false;
	  }
	  message = folder.getMessage(MessageNum);
	  this.fromAddress = "";
	  this.fromName = "";
	  Address[] from = null;
	   from = message.getFrom();
	   if(from != null)
	   {
		   for(int i = 0; i < from.length; i++){
			   InternetAddress addr = (InternetAddress)from[i];
			   // Several From addresses are joined with no separator; fromName gets only the
			   // personal names that are present.
			   fromAddress += addr.getAddress();
			   if(addr.getPersonal() != null)
				   fromName += addr.getPersonal();
			  
		   }
	   }
	   this.recipients = "";
	   from = message.getRecipients(Message.RecipientType.TO);
	   if(from != null){
		   for(int i = 0; i < from.length; i++){
			   recipients += from[i].toString() + "\n";
		   }
		   
	   }
	   this.cc = "";
	   from = message.getRecipients(Message.RecipientType.CC);
	   if(from != null){
		   for(int i = 0; i < from.length; i++){
			cc += from[i].toString() + "\n";
		   }
		   
	   }
	   
	   messageID = ((MimeMessage)message).getMessageID();
	   this.priority = 0;
	   String[]  prior = message.getHeader("X-Priority");
	   if(prior != null)
		   this.priority = (new Double(prior[0].trim().split(" ")[0])).intValue();
	   prior = message.getHeader("Return-Receipt-To");
	   // Only the presence of the header matters, not its value.
	   this.returnReceipt = prior == null ? false:true;
	   this.subject = message.getSubject();
	   // Holds the message's own content type until GetAttachmentInfo overwrites it with an
	   // attachment's type.
	   this.attContentType = message.getContentType();
	   date = ((MimeMessage)message).getHeader("Date",null);
	   bodyText = "";
	   attachments = null;
	   attachmentCount = 0;
	   // Fills bodyText and the attachment list from the message content tree.
	   processPart(message);
	   
	  return true;
	}catch(Exception e){
		error = e.getMessage();
		return false;
	}
 }
 /**
  * Parts with no disposition, or inline parts without a file name, count as body text, recursing
  * into nested multiparts; text from several such parts is appended in order. Parts marked
  * attachment, or inline with a file name, are added to the attachment list. Parts with any other
  * disposition are skipped.
  */
 private void processMultipart(Multipart multipart) throws Exception {
	 int i = 0,j = 0;
	 Part p = null;
	 j = multipart.getCount();
	 for(i = 0; i < j; i++)
	 {
		  p = multipart.getBodyPart(i);
             String disp = p.getDisposition();
             if (disp == null || (disp.equalsIgnoreCase(Part.INLINE) && p.getFileName() == null)) {
            	
            	 if (p.getContent() instanceof Multipart)
            		 processMultipart((Multipart)p.getContent());
            	 else
            		 bodyText += p.getContent().toString();
                 
             }
             
             else  if (disp.equalsIgnoreCase(Part.ATTACHMENT) || disp.equalsIgnoreCase(Part.INLINE)) {
                 if (attachments == null) 
                	 attachments = new Vector();
                 
                 attachments.addElement(p);
                 attachmentCount++;
            	 
             }
             
	 }
 }
 /**
  * A string body replaces bodyText, a multipart is split into parts, and an embedded message is
  * processed recursively as a part. Content of any other type leaves bodyText unchanged.
  */
 private void processPart(Part p) throws Exception {
     Object o = p.getContent();
       if(o instanceof String){
    	   bodyText = (String)o;
       }else
      if (o instanceof Multipart)
         processMultipart((Multipart)o);
      
      else if (o instanceof Message) {
         Message message = (Message) o;
        
         processPart((Part)message);                         
      } else if (o instanceof InputStream) {
         InputStream is = (InputStream)o;
         StringBuffer sb = new StringBuffer();
         int c = 0;
         while ((c = is.read()) != -1)
            sb.append((char)c);
		 bodyText = sb.toString();
      }
   }
                     
 /**
  * Writes the whole raw message, headers included, to the file, overwriting it; a relative name is
  * placed under mailDirectory when that is set. Also replaces the current message used by
  * GetHeaderField.
  */
 public boolean RetrieveToFile(int MessageNum, String LocalFilePath){
	    if(MessageNum > messageCount || MessageNum < 0){
	       error = "No such message";
	       return false;
	    }
	    if(folder == null){
	    	error = "Don't find the mailbox";
	    	return false;
	    }
	    FileOutputStream f = null;
	    boolean flag  = false;
	    try{
	    	if(mailDirectory != null)
	    		LocalFilePath = mailDirectory + File.separator + LocalFilePath;
	    	File file = new File(LocalFilePath);
	    	message = folder.getMessage(MessageNum);
	    	  f = new FileOutputStream(file);
	        message.writeTo(f);
	      flag = true; 
	    }catch(Exception e){
	    	error = e.getMessage();
	    }finally{
	      try{
	    	  if(f != null){
	    		  f.flush();
	    		  f.close();
	    	  }
	    	  
	      }catch(IOException ioe){
	    	  this.error = ioe.getMessage();
	    	    return false;
	      }
	    }
	   return flag;
	 
 }
 /**
  * Returns the raw message text; ByteArrayOutputStream.toString decodes with the platform default
  * charset.
  */
 public String RetrieveToMemory(int MessageNum){
	  if(MessageNum > messageCount || MessageNum< 0){
		  error = "No such message";
	      return null;
	  }
	  if(folder == null){
		  error = "Don't find the mailbox";
	        return null;
	  }
	  try{
	         message = folder.getMessage(MessageNum);
		   ByteArrayOutputStream out = new ByteArrayOutputStream();
		   message.writeTo(out);
		   out.flush();
		   return out.toString(); 
	  }catch(Exception e){
		  this.error = e.getMessage();
		  return null;
	  }
	 
 }
 /**
  * Saves under the attachment's own file name, in mailDirectory if set, otherwise the working
  * directory. A missing name becomes "", which resolves to the directory itself: it passes the
  * containment check but cannot be opened as a file, so the call fails.
  */
 public boolean SaveAttachment(int AttachmentNum){
	 try{
      // Before any Retrieve that found attachments the list is null; the resulting exception is
      // caught and the call returns false.
      MimeBodyPart bp = (MimeBodyPart)attachments.elementAt(AttachmentNum -1);
      File f = null;
       String filename = bp.getFileName();
       if(filename == null)
    	   filename = "";
       File base = null;
       if(mailDirectory != null){
          f = new File(mailDirectory,filename);		  
          base = new File(mailDirectory, ".");
       }else{
          f = new File(filename);
          base = new File(".");
       }
       // Rejects names such as "../x" whose canonical path leaves the base directory.
       if(!isInsideDirectory(base, f)){
    	   error = "Invalid attachment file name";
    	   return false;
       }
       
       InputStream input = bp.getInputStream();
       RandomAccessFile fout = new RandomAccessFile(f,"rw");
       
       int read;
       try{
       // Truncates an existing file first, so a shorter attachment leaves none of the old trailing
       // bytes.
       fout.setLength(0);
       while ((read = input.read()) !=  -1)
    	   fout.writeByte(read); 
       }finally{
       fout.close();
       input.close();
       }
       return true;
		 
	 }catch(Exception e){
		 error = e.getMessage();
		 return false;
	 }
	 
 }
 /**
  * Like SaveAttachment, but the caller supplies the file name, resolved under mailDirectory when
  * that is set.
  */
 public boolean SaveAttachmentToFile(int AttachmentNum, String LocalFilePath){
	 try{
      MimeBodyPart bp = (MimeBodyPart)attachments.elementAt(AttachmentNum -1);
      File f = null;
 
       if(mailDirectory != null){
          f = new File(mailDirectory,LocalFilePath);		  
       }else f = new File(LocalFilePath);
       
       InputStream input = bp.getInputStream();
       RandomAccessFile fout = new RandomAccessFile(f,"rw");
       int read;
       try{
       fout.setLength(0);
       while ((read = input.read()) != -1)
    	   fout.writeByte(read); 
       }finally{
       fout.close();
       input.close();
       }
       return true;
		 
	 }catch(Exception e){
		 error = e.getMessage();
		 return false;
	 }
	 
	 
 }
 /**
  * Canonical paths resolve "." and ".." and symbolic links before comparing. The trailing
  * separator keeps siblings apart: with base "/mail", "/mail2/a" fails the prefix test while
  * "/mail/a" passes.
  */
 private static boolean isInsideDirectory(File base, File f) throws IOException {
	 String basePath = base.getCanonicalPath();
	 String path = f.getCanonicalPath();
	 String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	 return path.equals(basePath) || path.startsWith(prefix);
 }
public Mailer() {
	super();
}
 
}
