/*
 * Collects the sender, semicolon-separated recipient strings, body, importance, extra headers and
 * ready-built attachment parts in fields, then builds and sends one MIME message through JavaMail
 * in Send. The attach methods create each MimeBodyPart immediately and keep it in a list, which
 * Send appends after the body part in the order added. The Send overloads that take arguments
 * store them in the fields first, so those values persist on the object and carry into later
 * sends.
 */
package jasp.smtp;

import java.net.URL;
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

public class NewMail {

	private String bcc = null;

	private String body = null;

	/**
	 * 0 means HTML and 1 means plain text; the constants are private, so callers pass the numbers
	 * directly.
	 */
	private int bodyFormat = BODY_FORMAT_TEXT;

	private String cc = null;

	private String contentBase = null;

	private String contentLocation = null;

	private String from = null;

	/**
	 * 0 is low, 1 normal and 2 high; Send turns this into X-MSMail-Priority and, for low or high,
	 * X-Priority.
	 */
	private int importance = IMPORTANCE_NORMAL;

	private int mailFormat = MAIL_FORMAT_TEXT;

	private String subject = null;

	private String to = null;

	private String contentId = null;

	private String contentDisposition = null;

	private static final int BODY_FORMAT_HTML = 0;

	private static final int BODY_FORMAT_TEXT = 1;

	private static final int IMPORTANCE_LOW = 0;

	private static final int IMPORTANCE_NORMAL = 1;

	private static final int IMPORTANCE_HIGH = 2;

	private static final int MAIL_FORMAT_TEXT = 0;

	private static final int MAIL_FORMAT_MIME = 1;

	/**
	 * Header name to value, filled by setValue or setItem and written near the end of Send.
	 */
	private Hashtable headers = null;

	private static final int ENCODING_DEFAULT = 0;

	/**
	 * Passing 1 as the encoding to an attach method sets Content-Transfer-Encoding to base64; any
	 * other value leaves the choice to the mail library.
	 */
	private static final int ENCODING_BASE64 = 1;

	/**
	 * Holds ready-built MimeBodyPart objects rather than file names.
	 */
	private Vector attachments = null;

	/**
	 * Default SMTP host used when setRemoteHost is not called; setting null leaves the host
	 * property unset.
	 */
	private String remoteHost = "127.0.0.1";

	private String userName = null;
	private String password = null;

	/**
	 * @param bcc
	 *            the bcc to set
	 */
	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @param bodyFormat
	 *            the bodyFormat to set
	 */
	public void setBodyFormat(int bodyFormat) {
		this.bodyFormat = bodyFormat;
	}

	/**
	 * @param cc
	 *            the cc to set
	 */
	public void setCC(String cc) {
		this.cc = cc;
	}

	/**
	 * @param contentBase
	 *            the contentBase to set
	 */
	public void setContentBase(String contentBase) {
		this.contentBase = contentBase;
	}

	/**
	 * @param contentLocation
	 *            the contentLocation to set
	 */
	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}

	/**
	 * @param from
	 *            the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @param importance
	 *            the importance to set
	 */
	public void setImportance(int importance) {
		this.importance = importance;
	}

	/**
	 * @param mailFormat
	 *            the mailFormat to set
	 */
	public void setMailFormat(int mailFormat) {
		this.mailFormat = mailFormat;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @param to
	 *            the to to set
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * A second call with the same key replaces the earlier value.
	 */
	public void setValue(String key, String val) {
		if (headers == null)
			headers = new Hashtable();
		headers.put(key, val);

	}

	public void setItem(String key, String val) {
		setValue(key, val);
	}

	public String getVersion() {
		return "1.2";
	}

	/**
	 * @param fullpath
	 * @param fileName
	 * @param encoding
	 */
	public void AttachFile(String fullpath, String fileName, int encoding) {
		// Exceptions are printed and swallowed, so the caller gets no sign that the part was not
		// added.
		try {
			if (attachments == null) {
				attachments = new Vector();
			}
			MimeBodyPart part = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(fullpath);
			part.setDataHandler(new DataHandler(fds));
			// With no name given, the last element of fullpath is used, so /tmp/a.pdf becomes
			// a.pdf.
			if (fileName != null) {
				part.setFileName(fileName);
			} else {
				part.setFileName(fds.getName());
			}
			if (encoding == ENCODING_BASE64) {
				part.setHeader("Content-Transfer-Encoding", "base64");
			}
			attachments.addElement(part);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param fullpath
	 * @param fileName
	 */
	public void AttachFile(String fullpath, String fileName) {
		AttachFile(fullpath, fileName, ENCODING_DEFAULT);
	}

	/**
	 * @param fullpath
	 */
	public void AttachFile(String fullpath) {
		AttachFile(fullpath, null, ENCODING_DEFAULT);
	}

	/**
	 * @param url
	 * @param contentLocation
	 * @param contentBase
	 * @param encoding
	 */
	public void AttachURL(String url, String contentLocation,
			String contentBase, int encoding) {
		try {
			if (attachments == null) {
				attachments = new Vector();
			}
			MimeBodyPart part = new MimeBodyPart();
			// The URL string is parsed here; if it is malformed, the error is printed and nothing
			// is attached.
			URL urlObj = new URL(url);
			part.setDataHandler(new DataHandler(urlObj));
			// The whole URL string becomes the part's file name.
			part.setFileName(url);
			attachments.addElement(part);
			if (contentBase != null) {
				part.setHeader("Content-Base", contentBase);
			}
			part.setHeader("Content-Location", contentLocation);
			if (encoding == ENCODING_BASE64) {
				part.setHeader("Content-Transfer-Encoding", "base64");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param url
	 * @param contentLocation
	 * @param contentBase
	 */
	public void AttachURL(String url, String contentLocation, String contentBase) {
		AttachURL(url, contentLocation, contentBase, ENCODING_DEFAULT);
	}

	/**
	 * @param url
	 * @param contentLocation
	 */
	public void AttachURL(String url, String contentLocation) {
		// Falls back to the contentBase field set through setContentBase.
		AttachURL(url, contentLocation, this.contentBase, ENCODING_DEFAULT);
	}

	/**
	 * @param from1
	 * @param to1
	 * @param subject1
	 * @param body1
	 * @param importance1
	 */
	public void Send(String from1, String to1, String subject1, String body1,
			int importance1) throws Exception {
		// Arguments are stored in the fields before sending, so they remain in place for later
		// calls.
		setFrom(from1);
		setTo(to1);
		setSubject(subject1);
		setBody(body1);
		setImportance(importance1);
		Send();
	}

	/**
	 * @param from1
	 * @param to1
	 * @param subject1
	 * @param body1
	 */
	public void Send(String from1, String to1, String subject1, String body1)
			throws Exception {
		setFrom(from1);
		setTo(to1);
		setSubject(subject1);
		setBody(body1);
		Send();

	}

	/**
	 * @param from1
	 * @param to1
	 * @param subject1
	 */
	public void Send(String from1, String to1, String subject1) throws Exception {
		setFrom(from1);
		setTo(to1);
		setSubject(subject1);
		Send();
	}

	/**
	 * @param from1
	 * @param to1
	 */
	public void Send(String from1, String to1) throws Exception {
		setFrom(from1);
		setTo(to1);
		Send();
	}

	/**
	 * @param from1
	 */
	public void Send(String from1) throws Exception {
		setFrom(from1);
		Send();
	}

	/**
	 * @param remoteHost
	 *            the remoteHost to set
	 */
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns true after Transport accepts the message; failures are thrown to the caller.
	 */
	public boolean Send() throws Exception {
		MAuthenticator auth = null;
		Properties props = new Properties();
		if (remoteHost != null) {
			props.put("mail.smtp.host", remoteHost);
		}
		if (userName != null) {
			auth = new MAuthenticator();
			props.put("mail.smtp.auth", "true");
		} else {
			// Authentication is switched off explicitly when no user name is set.
			props.put("mail.smtp.auth", "false");
		}
		Session session = Session.getInstance(props, auth);
		MimeMessage message = new MimeMessage(session);
		if (from != null) {
			message.setFrom(new InternetAddress(from));
		} else {
			message.setFrom();
		}
		// Each recipient string may list several addresses separated by ';'.
		if (to != null) {
			message.setRecipients(Message.RecipientType.TO, splitaddress(to));
		}
		if (cc != null) {
			message.setRecipients(Message.RecipientType.CC, splitaddress(cc));
		}
		if (bcc != null) {
			message
					.setRecipients(Message.RecipientType.BCC,
							splitaddress(bcc));
		}
		if (subject != null) {
			message.setSubject(subject);
		}

		// For example, importance 0 gives X-MSMail-Priority Low with X-Priority 5, while 1 or any
		// value other than 0 and 2 gives Normal with no X-Priority.
		if (importance == IMPORTANCE_LOW) {
			message.setHeader("X-MSMail-Priority", "Low");
			message.setHeader("X-Priority", "5");
		} else if (importance == IMPORTANCE_HIGH) {
			message.setHeader("X-MSMail-Priority", "High");
			message.setHeader("X-Priority", "1");
		} else {
			message.setHeader("X-MSMail-Priority", "Normal");
		}

		String contenttype = null;

		if (bodyFormat == BODY_FORMAT_HTML) {
			contenttype = new StringBuffer().append(contenttype).append(
					"text/html").toString();
		}

		if (attachments != null) {
			MimeBodyPart mbp1 = new MimeBodyPart();

			// Plain text is set first; for HTML the second setText replaces it with an html
			// subtype and leaves the charset to the library.
			mbp1.setText(body);
			if (bodyFormat == BODY_FORMAT_HTML) {
				mbp1.setText(body, null, "html");
			}

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(mbp1);
			MimeBodyPart part = null;
			// Attachments follow the body part in the order they were added.
			for (int i = 0; i < attachments.size(); i++) {
				part = (MimeBodyPart) attachments.elementAt(i);
				mp.addBodyPart(part);
			}
			message.setContent(mp);
		} else {
			message.setText(body);
			if (bodyFormat == BODY_FORMAT_HTML) {
				message.setText(body, null, "html");
			}
		}

		// Custom headers are set after the priority headers, so they can replace them, while
		// Organization, Date and X-Mailer set below override any custom header with those names.
		if (headers != null) {
			Enumeration names = headers.keys();
			String name = null;
			while (names.hasMoreElements()) {
				name = (String) names.nextElement();
				message.setHeader(name, (String) headers.get(name));
			}
		}
		message.setHeader("Organization", "Example Corp");
		message.setSentDate(new Date());
		message.setHeader("X-Mailer", "J-ASP NewMailer 1.2");

		Transport.send(message);
		return true;
	}

	/**
	 * @param parameter
	 */
	public void SetLocaleIDs(int parameter) {

	}

	/**
	 * Splits on ';', skipping empty pieces, and parses each piece as an address; a piece that
	 * fails to parse throws out of Send.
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
	 * Static accessors through which the inner authenticator reads its enclosing object's current
	 * credentials at authentication time.
	 */
	static String userNameOf(NewMail nm)
	{
		return nm.userName;
	}
	
	static String passwordOf(NewMail nm)
	{
		return nm.password;
	}

	class MAuthenticator extends Authenticator{
        public PasswordAuthentication getPasswordAuthentication() {
	         return new PasswordAuthentication(userNameOf(NewMail.this),passwordOf(NewMail.this));
        }
	}	
	

}
