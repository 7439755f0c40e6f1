package jasp.jmail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import jasp.test.WebApp;
import jasp.util.pVector;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbErr;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mail objects against GreenMail on 127.0.0.1, SMTP port 25 and POP3 port 110, as the mail code uses them. */
class MailTest
{
	static GreenMail mail;

	@BeforeAll
	static void start()
	{
		// Both servers bind to the loopback address only.
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(25, "127.0.0.1", "smtp"), new ServerSetup(110, "127.0.0.1", "pop3") });
		mail.start();
		// Registers ann@localhost with login ann and password secret, which the POP3 tests and the
		// authenticated sends log in with.
		mail.setUser("ann@localhost", "ann", "secret");
	}

	@AfterAll
	static void stop()
	{
		mail.stop();
	}

	@BeforeEach
	void clean() throws Exception
	{
		// Without purging, messages from earlier tests would shift the indexes each test reads.
		mail.purgeEmailFromAllMailboxes();
		Err.init(new vbErr());
	}

	static variant call(variant o, String name, Object... args) throws Exception
	{
		pVector p = new pVector();
		for( Object a : args )
			p.add(a);
		return operator.invoke(o, name, p);
	}

	/**
	 * Parses the raw text into a message and places it directly in ann's mailbox, skipping SMTP,
	 * so only the reading side is exercised.
	 */
	static void deliver(String raw) throws Exception
	{
		mail.getUserManager().getUser("ann").deliver(GreenMailUtil.newMimeMessage(raw));
	}

	@Test
	void smtpMailSendsBodyAndAttachmentFromAPageAndFailsWithoutRecipient() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/mail/send.asp");
		assertTrue(page.body().contains("sent: True") && page.body().contains("no recipient: False") && page.body().contains("<p>end</p>"), page.body());
		// In the reported list, angle brackets appear only around the first two recipients.
		assertTrue(page.body().contains("recipients: <ann@localhost>;<bob@localhost>;carol@localhost;dave@localhost</p>"), page.body());
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Your order", got[0].getSubject());
		Multipart parts = (Multipart)got[0].getContent();
		// The first part is the text body, declared UTF-8 so the umlaut survives; the second is
		// the attached note.txt.
		assertTrue(parts.getBodyPart(0).getContentType().contains("charset=UTF-8"), parts.getBodyPart(0).getContentType());
		assertEquals("Danke schön", ((String)parts.getBodyPart(0).getContent()).trim());
		assertEquals("note.txt", parts.getBodyPart(1).getFileName());
		assertEquals("Order 42: two books.", ((String)parts.getBodyPart(1).getContent()).trim());
	}

	@Test
	void messageSendsWithSmtpAuthFromTheServerString() throws Exception
	{
		variant m = vb.CreateObject("JMail.Message");
		operator.set(m, "From", "shop@localhost");
		operator.set(m, "Subject", "Hello");
		operator.set(m, "Body", "Plain text");
		operator.set(m, "Silent", true);
		call(m, "AddRecipient", "ann@localhost");
		// The server string carries login, password and host as login:password@host; with Silent
		// set, the wrong password makes Send return False without an exception, and nothing is
		// delivered.
		assertFalse(call(m, "Send", "ann:wrong@127.0.0.1").toBool());
		assertEquals(0, mail.getReceivedMessages().length);
		assertTrue(call(m, "Send", "ann:secret@127.0.0.1").toBool());
		MimeMessage got = mail.getReceivedMessages()[0];
		assertEquals("Hello", got.getSubject());
		assertTrue(got.getContentType().startsWith("text/plain"), got.getContentType());
		assertEquals("Plain text", ((String)got.getContent()).trim());
		variant cc = vb.CreateObject("JMail.Message");
		operator.set(cc, "From", "shop@localhost");
		operator.set(cc, "Body", "Copy");
		// A message that has only a CC recipient still sends, which brings the total to 2.
		call(cc, "AddRecipientCC", "ann@localhost");
		assertTrue(call(cc, "Send", "ann:secret@127.0.0.1").toBool());
		assertEquals(2, mail.getReceivedMessages().length);
	}

	@Test
	void messageSendsShortAttachmentFormsAlternativeBodiesAndHtmlInItsCharset() throws Exception
	{
		variant m = vb.CreateObject("JMail.Message");
		operator.set(m, "From", "shop@localhost");
		operator.set(m, "Body", "Grüße");
		operator.set(m, "HTMLBody", "<p>Grüße</p>");
		call(m, "AddRecipient", "ann@localhost");
		call(m, "AddAttachment", "src/test/webapp/mail/note.txt");
		// The one-argument and two-argument AddAttachment forms each add a part, and so does
		// AddCustomAttachment.
		call(m, "AddAttachment", "src/test/webapp/mail/note.txt", false);
		call(m, "AddCustomAttachment", "notes.txt", "Ring twice");
		assertTrue(call(m, "Send", "127.0.0.1").toBool());
		variant h = vb.CreateObject("JMail.Message");
		operator.set(h, "From", "shop@localhost");
		operator.set(h, "Charset", "UTF-8");
		operator.set(h, "HTMLBody", "<p>Grüße</p>");
		call(h, "AddRecipient", "ann@localhost");
		assertTrue(call(h, "Send", "127.0.0.1").toBool());
		MimeMessage[] got = mail.getReceivedMessages();
		Multipart parts = (Multipart)got[0].getContent();
		// Four parts in all: the text and HTML bodies nested as one alternative part at index 0,
		// then the three attachments, with the custom one last.
		assertEquals(4, parts.getCount());
		assertEquals("Ring twice", ((String)parts.getBodyPart(3).getContent()).trim());
		Multipart alternative = (Multipart)parts.getBodyPart(0).getContent();
		assertEquals("Grüße", ((String)alternative.getBodyPart(0).getContent()).trim());
		assertEquals("<p>Grüße</p>", ((String)alternative.getBodyPart(1).getContent()).trim());
		// With only HTMLBody set, the message is a single text/html part, not a multipart.
		assertTrue(got[1].getContentType().startsWith("text/html"), got[1].getContentType());
		assertEquals("<p>Grüße</p>", ((String)got[1].getContent()).trim());
		variant u = vb.CreateObject("JMail.Message");
		// The second argument supplies the Basic credentials, and the page's reply becomes
		// HTMLBody.
		call(u, "GetMessageBodyFromURL", WebApp.uri("/mail/auth.jsp").toString(), "ann:p@ss/w");
		assertEquals("Basic YW5uOnBAc3Mvdw==", operator.get(u, "HTMLBody").toString().trim());
		// No credentials argument here; they come from the user-info inserted into the URL, and
		// the expected value changes with them.
		call(u, "GetMessageBodyFromURL", WebApp.uri("/mail/auth.jsp").toString().replace("//", "//ann:a+b@"));
		assertEquals("Basic YW5uOmErYg==", operator.get(u, "HTMLBody").toString().trim());
	}

	@Test
	void aspMailerSendMail() throws Exception
	{
		variant m = vb.CreateObject("SMTPsvg.Mailer");
		operator.set(m, "RemoteHost", "127.0.0.1");
		operator.set(m, "FromName", "Shop");
		operator.set(m, "FromAddress", "shop@localhost");
		operator.set(m, "Subject", "Invoice");
		operator.set(m, "BodyText", "Amount due: 10");
		call(m, "AddRecipient", "Ann", "ann@localhost");
		assertTrue(call(m, "SendMail").toBool());
		MimeMessage got = mail.getReceivedMessages()[0];
		assertEquals("Invoice", got.getSubject());
		// FromName and FromAddress combine into a single From address that carries the display
		// name.
		assertEquals("Shop <shop@localhost>", got.getFrom()[0].toString());
		assertEquals("Amount due: 10", ((String)got.getContent()).trim());
		// Wrapping at 10: "aaa bbb ccc" would be 11 characters, so the line breaks before ccc and
		// keeps the trailing space, giving "aaa bbb " and "ccc ddd"; CRLF is turned into LF before
		// the comparison.
		operator.set(m, "WordWrap", true);
		operator.set(m, "WordWrapLen", 10);
		operator.set(m, "BodyText", "aaa bbb ccc ddd");
		assertTrue(call(m, "SendMail").toBool());
		assertEquals("aaa bbb \nccc ddd", ((String)mail.getReceivedMessages()[1].getContent()).replace("\r\n", "\n").trim());
	}

	@Test
	void newMailSendsTextAndHtml() throws Exception
	{
		variant m = vb.CreateObject("CDONTS.NewMail");
		// The four arguments are from, to, subject and body; with no BodyFormat set, the message
		// is text/plain.
		call(m, "Send", "shop@localhost", "ann@localhost", "Text", "Just text");
		variant h = vb.CreateObject("CDONTS.NewMail");
		operator.set(h, "From", "shop@localhost");
		operator.set(h, "To", "ann@localhost");
		operator.set(h, "Subject", "Html");
		// BodyFormat 0 sends the body as text/html.
		operator.set(h, "BodyFormat", 0);
		operator.set(h, "Body", "<b>Grüße</b>");
		assertTrue(call(h, "Send").toBool());
		MimeMessage[] got = mail.getReceivedMessages();
		assertTrue(got[0].getContentType().startsWith("text/plain"), got[0].getContentType());
		assertEquals("Just text", ((String)got[0].getContent()).trim());
		assertTrue(got[1].getContentType().startsWith("text/html"), got[1].getContentType());
		assertEquals("<b>Grüße</b>", ((String)got[1].getContent()).trim());
	}

	@Test
	void pop3ReadsAndDeletes() throws Exception
	{
		deliver("From: shop@localhost\r\nTo: ann@localhost\r\nSubject: First\r\n\r\nBody one\r\n");
		deliver("From: shop@localhost\r\nTo: ann@localhost\r\nSubject: Second\r\n\r\nBody two\r\n");
		variant p = vb.CreateObject("JMail.POP3");
		call(p, "Connect", "ann", "secret", "127.0.0.1");
		// Count covers both delivered messages, and Messages Item is zero-based.
		assertEquals(2, operator.get(p, "Count").toInt());
		variant first = call(operator.get(p, "Messages"), "Item", 0);
		assertEquals("First", operator.get(first, "Subject").toString());
		assertEquals("Body one", operator.get(first, "Body").toString().trim());
		variant second = call(operator.get(p, "Messages"), "Item", 1);
		assertEquals("Second", operator.get(second, "Subject").toString());
		assertEquals("Body two", operator.get(second, "Body").toString().trim());
		// DeleteSingleMessage takes a one-based number: deleting 1 removes First, and this only
		// shows after Disconnect and a fresh Connect.
		call(p, "DeleteSingleMessage", 1);
		call(p, "Disconnect");
		call(p, "Connect", "ann", "secret", "127.0.0.1");
		assertEquals(1, operator.get(p, "Count").toInt());
		assertEquals("Second", operator.get(call(operator.get(p, "Messages"), "Item", 0), "Subject").toString());
		call(p, "Disconnect");
		// Delivered while disconnected; the next Connect sees Second at index 0 and this message
		// at index 1.
		deliver("From: shop@localhost\r\nTo: ann@localhost\r\nSubject: File\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"m\"\r\n\r\n"
			+ "--m\r\nContent-Type: text/plain\r\n\r\nHi\r\n--m\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n"
			+ "Content-Disposition: attachment; filename=\"hello.bin\"\r\n\r\nSGVsbG8sIHdvcmxkIQ==\r\n--m--\r\n");
		call(p, "Connect", "ann", "secret", "127.0.0.1");
		java.nio.file.Path saved = java.nio.file.Files.createTempFile("att", ".bin");
		// SaveToFile writes the decoded attachment bytes, not the base64 text.
		call(call(operator.get(call(operator.get(p, "Messages"), "Item", 1), "Attachments"), "Item", 0), "SaveToFile", saved.toString());
		assertEquals("Hello, world!", java.nio.file.Files.readString(saved));
		call(p, "Disconnect");
	}

	@Test
	void pop3MailerRetrievesTextAndAttachmentAndDeletes() throws Exception
	{
		// The text sits in a multipart/alternative nested inside multipart/mixed, next to one
		// attachment part that has a filename.
		deliver("From: shop@localhost\r\nTo: ann@localhost\r\nSubject: Report\r\nX-Priority: 3 (Normal)\r\nMIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/mixed; boundary=\"m\"\r\n\r\n--m\r\nContent-Type: multipart/alternative; boundary=\"a\"\r\n\r\n"
			+ "--a\r\nContent-Type: text/plain\r\n\r\nSee the file\r\n--a\r\nContent-Type: text/html\r\n\r\n<p>See the file</p>\r\n--a--\r\n"
			+ "--m\r\nContent-Type: text/plain\r\nContent-Disposition: attachment; filename=\"data.csv\"\r\n\r\na,b\r\n--m--\r\n");
		variant p = vb.CreateObject("POP3svg.Mailer");
		operator.set(p, "RemoteHost", "127.0.0.1");
		operator.set(p, "UserName", "ann");
		operator.set(p, "Password", "secret");
		assertTrue(call(p, "OpenPop3").toBool());
		assertEquals(1, operator.get(p, "MessageCount").toInt());
		assertTrue(call(p, "Retrieve", 1).toBool(), operator.get(p, "Error").toString());
		// Retrieving the same message twice must succeed both times; if the first assertion fails,
		// it reports the Error property.
		assertTrue(call(p, "Retrieve", 1).toBool());
		assertEquals("Report", operator.get(p, "Subject").toString());
		// The From header has no display name, so FromName is empty.
		assertEquals("", operator.get(p, "FromName").toString());
		// Priority comes from the leading number of X-Priority; the later message, which has no
		// such header, gives 0.
		assertEquals(3, operator.get(p, "Priority").toInt());
		assertTrue(operator.get(p, "BodyText").toString().startsWith("See the file"), operator.get(p, "BodyText").toString());
		assertEquals(1, operator.get(p, "AttachmentCount").toInt());
		assertTrue(call(p, "GetAttachmentInfo", 1).toBool());
		assertEquals("data.csv", operator.get(p, "AttFileName").toString());
		// Delete removes message 1, so after ClosePop3 and OpenPop3 the count is 0.
		assertTrue(call(p, "Delete", 1).toBool());
		call(p, "ClosePop3");
		assertTrue(call(p, "OpenPop3").toBool());
		assertEquals(0, operator.get(p, "MessageCount").toInt());
		deliver("From: shop@localhost\r\nTo: ann@localhost\r\nSubject: Plain\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"m\"\r\n\r\n"
			+ "--m\r\nContent-Type: text/plain\r\n\r\nHi\r\n--m\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n"
			+ "Content-Disposition: attachment; filename=\"hello.bin\"\r\n\r\nSGVsbG8sIHdvcmxkIQ==\r\n--m--\r\n");
		// The message was delivered while the session was open, so the session is closed and
		// reopened before the message can be seen.
		call(p, "ClosePop3");
		assertTrue(call(p, "OpenPop3").toBool());
		assertTrue(call(p, "Retrieve", 1).toBool());
		assertEquals(0, operator.get(p, "Priority").toInt());
		assertTrue(call(p, "GetAttachmentInfo", 1).toBool());
		// AttFileSize counts the 13 decoded bytes, not the 20 characters of the base64 line.
		assertEquals(13, operator.get(p, "AttFileSize").toInt());
	}
}
