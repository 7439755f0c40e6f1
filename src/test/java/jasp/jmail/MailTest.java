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

/** M1 to M5 against GreenMail on 127.0.0.1, SMTP port 25 and POP3 port 110, as the mail code uses them. */
class MailTest
{
	static GreenMail mail;

	@BeforeAll
	static void start()
	{
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(25, "127.0.0.1", "smtp"), new ServerSetup(110, "127.0.0.1", "pop3") });
		mail.start();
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

	static void deliver(String raw) throws Exception
	{
		mail.getUserManager().getUser("ann").deliver(GreenMailUtil.newMimeMessage(raw));
	}

	@Test
	void smtpMailSendsBodyAndAttachmentFromAPageAndFailsWithoutRecipient() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/mail/send.asp");
		assertTrue(page.body().contains("sent: True") && page.body().contains("no recipient: False") && page.body().contains("<p>end</p>"), page.body());
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Your order", got[0].getSubject());
		Multipart parts = (Multipart)got[0].getContent();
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
		assertFalse(call(m, "Send", "ann:wrong@127.0.0.1").toBool());
		assertEquals(0, mail.getReceivedMessages().length);
		assertTrue(call(m, "Send", "ann:secret@127.0.0.1").toBool());
		MimeMessage got = mail.getReceivedMessages()[0];
		assertEquals("Hello", got.getSubject());
		assertTrue(got.getContentType().startsWith("text/plain"), got.getContentType());
		assertEquals("Plain text", ((String)got.getContent()).trim());
	}
}
