/*
 * Builds and sends one e-mail through the JavaMail API each time SendMail is called, using state
 * gathered by the setters and the Add methods. Recipients go into three tables keyed by display
 * name, attachments into a list of file paths, and extra headers into a table. SendMail reads all
 * of these, builds a plain or multipart MIME message, sets headers in a fixed order and hands the
 * message to Transport. When an SMTP log path is set, session debug output is switched on, and
 * with suppressMsgBody System.out is sent to that file until the send ends. Recipients,
 * attachments and headers stay on the object after a send until a Clear method empties them.
 */
package jasp.smtp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import unnamed.VbUtils;

public class Mailer {
	private String bodyText;

	/**
	 * Chooses the body charset when no custom charset is set: SendMail uses us-ascii for 1 and
	 * iso-8859-1 for any other value.
	 */
	private int charset;

	private boolean confirmRead = false;

	private String contentType;

	private String customCharset;

	/**
	 * Written verbatim as the Date header; when null, SendMail stamps the current time instead.
	 */
	private String datetime;

	private int encoding;

	private Date expires;

	private String fromName;

	/**
	 * Sender address, also used as the target of the read-confirmation and return-receipt headers.
	 */
	private String fromAddress;

	/**
	 * When true, the Add methods reject an address that has no '@' and record the reason in
	 * response.
	 */
	private boolean ignoreMalFormedAddress = false;

	private boolean ignoreRecipientErrors = true;

	private boolean live = false;

	private String organization;

	private String pgpPath;

	private String pgpParams;

	/**
	 * Values 1, 3 and 5 are written as X-Priority. With MS mail headers on, values above 3 map to
	 * Low, values below 3 to High and exactly 3 to Normal, so the default 0 yields High.
	 */
	private int priority = 0;

	private String remoteHost;

	private String replyTo;

	/**
	 * Holds the last rejection message from an Add method; no method here clears it.
	 */
	private String response;

	private boolean returnReceipt;

	/**
	 * Path of the SMTP log file; a non-null value turns on session debug output during SendMail.
	 */
	private String smtpLog;

	private String subject;

	/**
	 * When smtpLog is set, true means System.out is redirected into the log file while the send
	 * runs.
	 */
	private boolean suppressMsgBody = true;

	private int timeout = 30;

	private boolean urgent;

	private boolean useMSMailHeaders = true;

	private String version = "2.0";

	private boolean wordWrap = false;

	/**
	 * Maximum line length that wrapText uses when wordWrap is on.
	 */
	private int wordWrapLen = 70;

	private Hashtable bccRecipients;

	/**
	 * Maps display name to address, so a second recipient added under an existing name replaces
	 * the first; the CC and BCC tables work the same way.
	 */
	private Hashtable recipients;

	private Hashtable ccRecipients;

	/**
	 * Header name to value, as split by AddExtraHeader.
	 */
	private Hashtable extraHeaders;

	/**
	 * File paths, each sent as one attachment part.
	 */
	private Vector attachments;

	private String userName;

	private String password;

	/**
	 * System.out as it was before redirectOutputToLog; the finally block in SendMail restores it.
	 */
	private PrintStream savedOut;

	/**
	 * Stream on the SMTP log file, closed at the end of each send.
	 */
	private PrintStream logStream;

	/**
	 * @param bodyText
	 *            the bodyText to set
	 */
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}

	/**
	 * @return the bodyText
	 */
	public String getBodyText() {
		return bodyText;
	}

	/**
	 * @return the charset
	 */
	public int getCharset() {
		return charset;
	}

	/**
	 * @param charset
	 *            the charset to set
	 */
	public void setCharset(int charset) {
		this.charset = charset;
		// The value is stored even when it is neither 1 nor 2; only a message is printed to
		// standard output.
		if (charset != 1 && charset != 2)
			System.out.println("Error");
	}

	/**
	 * @return the confirmRead
	 */
	public boolean getConfirmread() {
		return confirmRead;
	}

	/**
	 * @param confirmRead
	 *            the confirmRead to set
	 */
	public void setConfirmread(boolean confirmRead) {
		this.confirmRead = confirmRead;
	}

	/**
	 * @return the contentType
	 */
	public String getContenttype() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContenttype(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the customCharset
	 */
	public String getCustomcharset() {
		return customCharset;
	}

	/**
	 * @param customCharset
	 *            the customCharset to set
	 */
	public void setCustomcharset(String customCharset) {
		this.customCharset = customCharset;
	}

	/**
	 * @return the datetime
	 */
	public String getDatetime() {
		return datetime;
	}

	/**
	 * @param datetime
	 *            the datetime to set
	 */
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * @return the encoding
	 */
	public int getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding
	 *            the encoding to set
	 */
	public void setEncoding(int encoding) {
		this.encoding = encoding;
		if (encoding != 1 && encoding != 2)
			System.out.println("Error");
	}

	/**
	 * @return the expires
	 */
	public Date getExpires() {
		return expires;
	}

	
	/**
	 * @return the fromName
	 */
	public String getFromName() {
		return fromName;
	}

	/**
	 * @param fromName
	 *            the fromName to set
	 */
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * @return the fromAddress
	 */
	public String getFromAddress() {
		return fromAddress;
	}

	/**
	 * @param fromAddress
	 *            the fromAddress to set
	 */
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	 * @return the ignoreMalFormedAddress
	 */
	public boolean getIgnoreMalFormedAddress() {
		return ignoreMalFormedAddress;
	}

	/**
	 * @param ignoreMalFormedAddress
	 *            the ignoreMalFormedAddress to set
	 */
	public void setIgnoreMalFormedAddress(boolean ignoreMalFormedAddress) {
		this.ignoreMalFormedAddress = ignoreMalFormedAddress;
	}

	/**
	 * @param ignoreRecipientErrors
	 *            the ignoreRecipientErrors to set
	 */
	public void setIgnoreRecipientErrors(boolean ignoreRecipientErrors) {
		this.ignoreRecipientErrors = ignoreRecipientErrors;
	}

	/**
	 * @return the ignoreRecipientErrors
	 */
	public boolean getIgnoreRecipientErrors() {
		return ignoreRecipientErrors;
	}

	/**
	 * @param live
	 *            the live to set
	 */
	public void setLive(boolean live) {
		this.live = live;
	}


	public boolean getLive() {
		return live;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization(String organization) {
		this.organization = organization;
	}

	/**
	 * @return the organization
	 */
	public String getOrganization() {
		return organization;
	}

	/**
	 * @return the pgpPath
	 */
	public String getPGPPath() {
		return pgpPath;
	}

	/**
	 * @param pgpPath
	 *            the pgpPath to set
	 */
	public void setPGPPath(String pgpPath) {
		this.pgpPath = pgpPath;
	}

	public void setPGPParams(String pgpParams) {
		this.pgpParams = pgpParams;
	}

	/**
	 * @return the pgpParams
	 */
	public String getPGPParams() {
		return pgpParams;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param remoteHost
	 *            the remoteHost to set
	 */
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	/**
	 * @return the remoteHost
	 */
	public String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * @param replyTo
	 *            the replyTo to set
	 */
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	/**
	 * @return the replyTo
	 */
	public String getReplyTo() {
		return replyTo;
	}

	/**
	 * @return the response
	 */
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * @param returnReceipt
	 *            the returnReceipt to set
	 */
	public void setReturnReceipt(boolean returnReceipt) {
		this.returnReceipt = returnReceipt;
	}

	
	/**
	 * @return the returnReceipt
	 */
	public boolean getReturnReceipt() {
		return returnReceipt;
	}

	/**
	 * @param smtpLog
	 *            the smtpLog to set
	 */
	public void setSmtpLog(String smtpLog) {
		this.smtpLog = smtpLog;
	}

	/**
	 * @return the smtpLog
	 */
	public String getSmtpLog() {
		return smtpLog;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param suppressMsgBody
	 *            the suppressMsgBody to set
	 */
	public void setSuppressMsgBody(boolean suppressMsgBody) {
		this.suppressMsgBody = suppressMsgBody;
	}

	/**
	 * @return the suppressMsgBody
	 */
	public boolean getSuppressMsgBody() {
		return suppressMsgBody;
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return the urgent
	 */
	public boolean getUrgent() {
		return urgent;
	}

	/**
	 * @param urgent
	 *            the urgent to set
	 */
	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	/**
	 * @param useMSMailHeaders
	 *            the useMSMailHeaders to set
	 */
	public void setUseMSMailHeaders(boolean useMSMailHeaders) {
		this.useMSMailHeaders = useMSMailHeaders;
	}

	/**
	 * @return the useMSMailHeaders
	 */
	public boolean getUseMSMailHeaders() {
		return useMSMailHeaders;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * @param wordWrap
	 *            the wordWrap to set
	 */
	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	/**
	 * @return the wordWrap
	 */
	public boolean getWordWrap() {
		return wordWrap;
	}

	/**
	 * @param wordWrapLen
	 *            the wordWrapLen to set
	 */
	public void setWordWrapLen(int wordWrapLen) {
		this.wordWrapLen = wordWrapLen;
	}

	/**
	 * @return the wordWrapLen
	 */
	public int getWordWrapLen() {
		return wordWrapLen;
	}

	/**
	 * Returns true once Transport accepts the message; mail and file errors are thrown to the
	 * caller rather than reported as false.
	 */
	public boolean SendMail() throws Exception {
		PrintStream out = System.out;
		MAuthenticator auth=null;
		Properties props = new Properties();
		if (remoteHost != null) {
			props.put("mail.smtp.host", remoteHost);
		}
		// Credentials are requested only when a user name is set, and the authenticator reads
		// userName and password when the server asks for them.
		if (userName != null) {
			auth = new MAuthenticator();
			props.put("mail.smtp.auth", "true");
		}
		// A new session is created on every call, so changes to the host or credentials apply from
		// the next send.
		Session session = Session.getInstance(props, auth);
		if (smtpLog != null) {
			session.setDebug(true);
		}
		// The redirection happens before the try, so the finally block runs only once redirection
		// has succeeded.
		if (smtpLog != null && suppressMsgBody)
			redirectOutputToLog();
		try {

		// define message
		MimeMessage message = new MimeMessage(session);
		// With no from address, the mail library's default sender for the session is used.
		if (fromAddress != null)
			message.setFrom(new InternetAddress(fromAddress, fromName));
		else
			message.setFrom();
		// Hashtable order is not insertion order, so address order in the header can differ from
		// call order.
		if (recipients != null)
			message.setRecipients(Message.RecipientType.TO, getAddresses(recipients));
		if (ccRecipients != null) {
			message.setRecipients(Message.RecipientType.CC,
					getAddresses(ccRecipients));
		}
		if (bccRecipients != null) {
			message.setRecipients(Message.RecipientType.BCC,
					getAddresses(bccRecipients));
		}
		message.setSubject(subject);

		if (replyTo != null) {
			// Several reply-to addresses can be given in one string, separated by semicolons.
			message.setReplyTo(splitaddress(replyTo));
		}
		String body = bodyText;
		// Only the body text is wrapped; a null body with wordWrap on throws inside wrapText.
		if (wordWrap)
			body = wrapText(body, wordWrapLen);

		// With attachments, the text becomes the first part of a multipart message and contentType
		// is not applied.
		if (attachments != null) {
			MimeBodyPart mbp1 = new MimeBodyPart();
			if (customCharset == null) {
				if (charset == 1)
					mbp1.setText(body, "us-ascii");
				else
					mbp1.setText(body, "iso-8859-1");
			} else {
				mbp1.setText(body, customCharset);
			}

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(mbp1);
			if (attachments != null) {
				Enumeration e = attachments.elements();
				FileDataSource fds = null;
				MimeBodyPart mbp = null;
				String fileName = null;
				while (e.hasMoreElements()) {
					fileName = (String) e.nextElement();
					fds = new FileDataSource(fileName);
					mbp = new MimeBodyPart();
					mbp.setDataHandler(new DataHandler(fds));
					// The part's file name is the last element of the path, so /tmp/report.pdf is
					// sent as report.pdf.
					mbp.setFileName(fds.getName());
					mp.addBodyPart(mbp);
				}
			}
			message.setContent(mp);
		} else {
			if (customCharset == null) {
				if (charset == 1)
					message.setText(body, "us-ascii");
				else
					message.setText(body, "iso-8859-1");
			} else {
				message.setText(body, customCharset);
			}
			// The custom Content-Type replaces the one setText chose, including its charset
			// parameter.
			if (contentType != null)
				message.setHeader("Content-Type", contentType);
		}

		// X-Priority is set only for 1, 3 or 5; for example, 2 adds no X-Priority but still maps
		// to High in the MS mail header below.
		if (priority == 1 || priority == 3 || priority == 5)
			message.setHeader("X-Priority", String.valueOf(priority));

		// Extra headers are set after X-Priority, so one with that name replaces it. Headers set
		// further down (Priority, Date, X-Mailer, Organization and the receipt headers) in turn
		// replace any extra header with the same name.
		if (extraHeaders != null) {
			Enumeration enum1 = extraHeaders.keys();
			String key = null;
			String val = null;
			while (enum1.hasMoreElements()) {
				key = (String) enum1.nextElement();
				val = (String) extraHeaders.get(key);
				message.setHeader(key, val);
			}
		}
		if (urgent)
			message.setHeader("Priority", "urgent");
		if (datetime != null)
			message.setHeader("Date", datetime);
		else
			message.setSentDate(new Date());
		
		if (confirmRead)
			message.setHeader("X-Confirm-Reading-To", fromAddress);

		if (useMSMailHeaders) {
			if (priority > 3)
				message.setHeader("X-MSMail-Priority", "Low");
			else if (priority < 3)
				message.setHeader("X-MSMail-Priority", "High");
			else
				message.setHeader("X-MSMail-Priority", "Normal");
		}
		message.setHeader("X-Mailer", "J-ASP SMTP Mailer 2.0");
		if (organization != null)
			message.setHeader("Organization", organization);

		if (returnReceipt)
			message.setHeader("Return-Receipt-To", fromAddress);

		// Transport.send connects, sends and closes in one step, using the session's authenticator
		// when one is set.
		Transport.send(message);
		} finally {
		// This runs even when the send throws, so a failed send still restores System.out and
		// closes the log file.
		if (smtpLog != null && suppressMsgBody)
			System.setOut(savedOut);
		if (smtpLog != null)
			session.setDebug(false);
		if (logStream != null)
			logStream.close();
		}
		return true;
	}

	/**
	 * Returns false and leaves the table unchanged only when ignoreMalFormedAddress is on and the
	 * address lacks '@'; for example, "abc" is rejected while "a@b" is stored under the given
	 * name.
	 */
	public boolean AddRecipient(String name, String address) {
		if (recipients == null)
			recipients = new Hashtable();
		if (ignoreMalFormedAddress && address.indexOf("@") == -1) {
			response = "Invalid email address: '" + address + "'";
			return false;
		} else {
			recipients.put(name, address);
			return true;
		}
	}

	/**
	 * The address also serves as the display-name key, so adding the same address twice keeps a
	 * single entry.
	 */
	public boolean AddRecipient(String address) {

		if (recipients == null)
			recipients = new Hashtable();
		if (ignoreMalFormedAddress && address.indexOf("@") == -1) {
			response = "Invalid email address: '" + address + "'";
			return false;
		} else {
			recipients.put(address, address);
			return true;
		}
	}

	/**
	 * Splits on ';' and parses each piece as an address. StringTokenizer skips empty pieces, so
	 * "a@b;;c@d" gives two addresses, and a piece that fails to parse throws.
	 */
	private InternetAddress[] splitaddress(String s) throws Exception {
		String tokens[] = null;
		Vector tokenV = new Vector();
		StringTokenizer tokens1 = new StringTokenizer(s, ";");

		while (tokens1.hasMoreTokens()) {
			s = tokens1.nextToken();
			tokenV.addElement(new InternetAddress(s));
		}
		InternetAddress to[] = new InternetAddress[tokenV.size()];
		tokenV.copyInto(to);
		return to;
	}

	/**
	 * Builds one address per table entry, taking the value as the address and the key as the
	 * personal name; the array has exactly the table's size.
	 */
	private InternetAddress[] getAddresses(Hashtable recipients2) {
		Enumeration recipientsEnum = recipients2.keys();
		InternetAddress[] internetAddresses = new InternetAddress[recipients2
				.size()];
		String recipientsVal = null;
		String recipientsKeys = null;
		int index = 0;
		while (recipientsEnum.hasMoreElements()) {
			recipientsKeys = (String) recipientsEnum.nextElement();
			recipientsVal = (String) recipients2.get(recipientsKeys);
			try {
				internetAddresses[index++] = new InternetAddress(recipientsVal,
						recipientsKeys);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return internetAddresses;
	}

	public void ClearRecipients() {
		if (recipients != null)
			recipients.clear();
	}

	public boolean AddCC(String name, String address) {
		if (ccRecipients == null)
			ccRecipients = new Hashtable();
		if (ignoreMalFormedAddress && address.indexOf("@") == -1) {
			response = "Invalid email address: '" + address + "'";
			return false;
		} else {
			ccRecipients.put(name, address);
			return true;
		}
	}

	public boolean AddCC(String address) {
		if (ccRecipients == null)
			ccRecipients = new Hashtable();
		if (ignoreMalFormedAddress && address.indexOf("@") == -1) {
			response = "Invalid email address: '" + address + "'";
			return false;
		} else {
			ccRecipients.put(address, address);
			return true;
		}
	}

	public void ClearCCs() {
		if (ccRecipients != null)
			ccRecipients.clear();
	}

	public boolean AddBCC(String name, String address) {
		if (bccRecipients == null)
			bccRecipients = new Hashtable();
		if (ignoreMalFormedAddress && address.indexOf("@") == -1) {
			response = "Invalid email address: '" + address + "'";
			return false;
		} else {
			bccRecipients.put(name, address);
			return true;
		}
	}

	public boolean AddBCC(String address) {
		if (bccRecipients == null)
			bccRecipients = new Hashtable();
		if (ignoreMalFormedAddress && address.indexOf("@") == -1) {
			response = "Invalid email address: '" + address + "'";
			return false;
		} else {
			bccRecipients.put(address, address);
			return true;
		}
	}

	public void ClearBCCs() {
		if (bccRecipients != null)
			bccRecipients.clear();
	}

	public void ClearAllRecipients() {
		if (recipients != null)
			recipients.clear();
		if (ccRecipients != null)
			ccRecipients.clear();
		if (bccRecipients != null)
			bccRecipients.clear();
	}

	/**
	 * Paths are only stored here; SendMail opens them through FileDataSource when it builds the
	 * message.
	 */
	public void AddAttachment(String attachment) {
		if (attachments == null)
			attachments = new Vector();
		attachments.addElement(attachment);
	}

	public void ClearAttachments( ) {
		if (attachments != null)
			attachments.removeAllElements();
	}

	public void ClearBodyText() {
		// Sets an empty string rather than null, so a later send still has a body to set.
		bodyText = "";
	}

	public void ClearExtraHeaders() {
		if (extraHeaders != null)
			extraHeaders.clear();
	}

	/**
	 * Splits at the first colon, and the value keeps everything after it, including any leading
	 * space: "X-Tag: blue" stores " blue" under "X-Tag". Text with no colon is ignored.
	 */
	public void AddExtraHeader(String header) {
		if (extraHeaders == null)
			extraHeaders = new Hashtable();
		int index = header.indexOf(":");
		if (index != -1)
			extraHeaders.put(header.substring(0, index), header
					.substring(index + 1));
	}

	public void GetBodyTextFromFile(String fileName) {
		
	}

	public void EncodeHeader( ) {
		
	}
	
	/**
	 * Returns the application path from VbUtils followed by a logs folder and a trailing
	 * separator.
	 */
	public String GetTempPath() {
		return VbUtils.getAppPath()+File.separator+"logs"+File.separator;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * As an inner class, it reads the enclosing mailer's current userName and password on each
	 * call.
	 */
	class MAuthenticator extends Authenticator{
        public PasswordAuthentication getPasswordAuthentication() {
	         return new PasswordAuthentication(userName,password);
        }
	}	

	private void redirectOutputToLog() throws Exception {
		// System.out, and with it the session's debug output, goes to the SMTP log file
		File smtpLogFile=new File(smtpLog);
	      if(!smtpLogFile.exists()) {
	        smtpLogFile.createNewFile();
	      }
	      // FileOutputStream opens without append, which truncates the file, so each redirected
	      // send starts a fresh log.
	      FileOutputStream fo = new FileOutputStream(smtpLogFile);
	      logStream=new PrintStream(fo);
	      // System.out is saved before it is replaced so that SendMail can put it back.
	      savedOut=System.out;
	      System.setOut(logStream);
	}
	
	/**
	 * Breaks s into lines of at most len characters joined by "\n". It prefers a break after the
	 * last space within the first len+1 characters (the space stays at the end of its line) or at
	 * a carriage return, and cuts hard at len when neither is found.
	 */
	private String wrapText(String s, int len)
    {
        StringBuffer sb=new StringBuffer();
        char[] charArray = s.toCharArray();
        int marker=0;
        int count = 0;
        char c = 0;
        // Example with len 10 and "hello world again": the space at index 5 gives marker 6, so
        // "hello " is emitted. "world again" then yields "world ", and "again" is short enough to
        // end the loop, giving "hello \nworld \nagain".
        while(true) {
            if(s.length()>len) {
                marker=0;
                // Scans indices 0 to len inclusive, which is valid because s is longer than len; a
                // '\r' stops the scan and takes precedence over any later space.
                for(int i=0;i<=len;i++) {
                    c = charArray[i];
                    if(c==' ') {
                        marker=i+1;
                    }else if(c=='\r') {
                        marker=i;
                        break;
                    }
                }
                // When there is no break point, or the break falls exactly at len, a hard cut of
                // len characters is made instead.
                if(marker==0||marker==len) {
                    sb.append(s.substring(0,len));
                    s=s.substring(len);
                    sb.append("\n");    
                }else {
                    sb.append(s.substring(0,marker));
                    // c still holds the last character scanned. If it is '\r', two characters are
                    // dropped at the marker on the assumption of a \r\n pair, so the original line
                    // ending becomes "\n".
                    if(c=='\r') {
                        s=s.substring(marker+2);
                    }else {
                        s=s.substring(marker);
                    }
                    sb.append("\n");
                }
                charArray=s.toCharArray();
            }else {
                break;
            }
        }
        // After the loop the remainder is at most len characters long, and it is appended unless
        // it is empty.
        int length = s.length();
        if(length>0 && length<=len) {
            sb.append(s);
        }
        return sb.toString();
    }


}
