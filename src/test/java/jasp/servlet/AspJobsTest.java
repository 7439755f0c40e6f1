/*
 * Requests pages from the WebApp harness and checks the ASP objects through markers that the pages
 * print as name=value; pairs. has asserts that each given text appears in the body, value extracts
 * one marker's value, and tail compares the last bytes of a binary body. Tests that need one
 * session across several requests reuse a single HttpClient from WebApp.client.
 */
package jasp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jasp.test.WebApp;
import unnamed.VbUtils;

import org.junit.jupiter.api.Test;

/** The ASP objects on converted pages served by the container. */
class AspJobsTest
{
	private static void has(HttpResponse<String> page, String... parts)
	{
		for( String part : parts )
			assertTrue(page.body().contains(part), part + " not in: " + page.body());
	}

	private static String value(HttpResponse<String> page, String name)
	{
		// Takes only the first match, and name goes into the pattern unescaped.
		Matcher m = Pattern.compile(name + "=([^;]*);").matcher(page.body());
		assertTrue(m.find(), name + " not in: " + page.body());
		return m.group(1);
	}

	@Test
	void concurrentRequestsEachGetTheirOwnPage() throws Exception
	{
		HttpClient client = WebApp.client();
		List<CompletableFuture<HttpResponse<String>>> pages = new ArrayList<>();
		// All 12 requests are in flight at once, and each page must echo its own q, so request
		// state must not leak between threads.
		for( int i = 0; i < 12; i++ )
			pages.add(client.sendAsync(HttpRequest.newBuilder(WebApp.uri("/asp/request.asp?q=" + i)).build(), HttpResponse.BodyHandlers.ofString()));
		for( int i = 0; i < 12; i++ )
			has(pages.get(i).get(), "q=" + i + ";");
	}

	private static void tail(byte[] body, int... bytes)
	{
		// Compares from index body.length - bytes.length, so the body must be at least as long as
		// the expected tail.
		for( int i = 0; i < bytes.length; i++ )
			assertEquals((byte)bytes[i], body[body.length - bytes.length + i], Arrays.toString(body));
	}

	@Test
	void pageClassRunsBehindJsp1Servlet() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/asp/Page.aspc?x=42");
		assertEquals(200, page.statusCode());
		has(page, "class page 42;");
		// Bytes 0x80 and 0xff must come through binary output unchanged.
		tail(WebApp.getBytes("/asp/Page.aspc?x=bin").body(), 0, 0x80, 0xff, 'A');
	}

	@Test
	void missingPageClassGivesTheErrorPage() throws Exception
	{
		has(WebApp.get("/asp/nothing.aspc"), "J-ASP Error:", "ClassNotFoundException", "asp_nothing_aspc");
	}

	@Test
	void globalEventsRunOnceAndOnEndOnAbandon() throws Exception
	{
		HttpClient client = WebApp.client();
		HttpResponse<String> first = WebApp.get(client, "/asp/global.asp");
		has(first, "app=1;", "sess=1;");
		// After Abandon, this same request still reports the old id, and app=1 and sess=1 show
		// that the start events did not run again.
		has(WebApp.get(client, "/asp/global.asp?abandon=1"), "app=1;", "sess=1;", "id=" + value(first, "id") + ";");
		HttpResponse<String> next = WebApp.get(client, "/asp/global.asp");
		// The following request gets a new session and sees the abandoned id recorded as ended.
		has(next, "app=1;", "sess=1;", "ended=" + value(first, "id") + ";");
		assertNotEquals(value(first, "id"), value(next, "id"));
	}

	@Test
	void sessionOnEndRunsOnTimeout() throws Exception
	{
		// Starts a session with timeout=1, then polls once a second for up to 80 seconds, stopping
		// as soon as the ended id appears; the check after the loop fails if it never does.
		String id = value(WebApp.get(WebApp.client(), "/asp/global.asp?timeout=1"), "id");
		// clsTimeout looks at the sessions once a minute
		for( int i = 0; i < 80 && !WebApp.get("/asp/global.asp").body().contains("ended=" + id + ";"); i++ )
			Thread.sleep(1000);
		has(WebApp.get("/asp/global.asp"), "ended=" + id + ";");
	}

	@Test
	void requestCollectionsAndBody() throws Exception
	{
		HttpRequest get = HttpRequest.newBuilder(WebApp.uri("/asp/Request.asp?q=a%20b&q2=x&q=c")).header("Cookie", "c=choc").build();
		HttpResponse<String> page = WebApp.client().send(get, HttpResponse.BodyHandlers.ofString());
		// Repeated q values are joined with a comma and a space, while QueryString keeps the raw
		// encoded text.
		has(page, "q=a b, c;", "c=choc;", "qs=q=a%20b&q2=x&q=c;", "sn=/asp/Request.asp;");
		has(WebApp.post(WebApp.client(), "/asp/request.asp?q=1", "application/x-www-form-urlencoded", "f=x+y".getBytes()), "f=x y;");
		has(WebApp.post(WebApp.client(), "/asp/request.asp?q=1", "application/x-www-form-urlencoded", "a%2Bb=1&f=x+y".getBytes()), "f=x y;", "p=1;");
		has(WebApp.post(WebApp.client(), "/asp/request.asp?raw=1", "text/plain", "raw bytes".getBytes()), "body=raw bytes;");
		// Reading 8 bytes 4 at a time gives abcd, then efgh, then an empty chunk at the end.
		has(WebApp.post(WebApp.client(), "/asp/request.asp?chunk=1", "text/plain", "abcdefgh".getBytes()), "chunk=abcd;chunk=efgh;chunk=;");
	}

	@Test
	void responseStatusRedirectCookieAndLog() throws Exception
	{
		HttpResponse<String> status = WebApp.get("/asp/response.asp?do=status");
		assertEquals(404, status.statusCode());
		assertTrue(status.headers().firstValue("Content-Type").get().startsWith("text/plain"), status.headers().toString());
		has(status, "gone");

		HttpResponse<String> redirect = WebApp.get("/asp/response.asp?do=redirect");
		assertEquals(302, redirect.statusCode());
		assertTrue(redirect.headers().firstValue("Location").get().contains("/index.asp"));

		HttpClient client = WebApp.client();
		// A unique token picks this request's line out of a log file that earlier runs may also
		// have written to.
		String log = "log-" + System.nanoTime();
		has(WebApp.get(client, "/asp/response.asp?do=cookie&log=" + log), "k=v1;");
		has(WebApp.get(client, "/asp/response.asp"), "k=v1;");
		// <web app>/WEB-INF in a container; the harness serves the classes from the class path, so here target/
		Path file = Paths.get(VbUtils.getAppPath(), "logs", "response.log");
		assertTrue(Files.readString(file, StandardCharsets.ISO_8859_1).contains(log));

		HttpResponse<byte[]> buffer = WebApp.getBytes("/asp/response.asp?do=buffer");
		assertTrue(buffer.headers().firstValue("Content-Type").get().toLowerCase().endsWith("charset=iso-8859-1"), buffer.headers().toString());
		assertEquals("h5", buffer.headers().firstValue("X-Asp").get());
		String body = new String(buffer.body(), StandardCharsets.ISO_8859_1);
		// The body is decoded as ISO-8859-1, so the accented letter must arrive in the charset the
		// header declares.
		assertTrue(body.contains("\u00e9;k=;after end"), body);
		tail(WebApp.getBytes("/asp/response.asp?do=binary").body(), 0, 0x80, 0xff, 'A', '\n');
	}

	@Test
	void responseEndStopsLaterOutput() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/asp/response.asp?do=end");
		has(page, "k=;");
		assertFalse(page.body().contains("after end"), page.body());
	}

	@Test
	void serverHelpersExecuteAndTransfer() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/asp/server.asp");
		String map = WebApp.root().resolve("asp/included.jsp").toString();
		has(page, "st=120;map=" + map + ";abs=" + map + ";", "html=&lt;a&amp;&quot;b&quot;&gt;;",
			"url=a+b%2Dc%2Ed;");
		// DOTALL lets .* span the line breaks between the included output and the text after it.
		assertTrue(Pattern.compile("url=.*\\[included\\].*;after7", Pattern.DOTALL).matcher(page.body()).find(), page.body());
		HttpResponse<String> transfer = WebApp.get("/asp/server.asp?do=transfer");
		assertTrue(Pattern.compile("t;.*\\[included\\]", Pattern.DOTALL).matcher(transfer.body()).find(), transfer.body());
		// After Transfer the rest of server.asp does not run, so no map= marker appears.
		assertFalse(transfer.body().contains("map="), transfer.body());
	}

	@Test
	void sessionAndApplicationKeepValues() throws Exception
	{
		HttpClient client = WebApp.client();
		HttpResponse<String> first = WebApp.get(client, "/asp/state.asp");
		HttpResponse<String> second = WebApp.get(client, "/asp/state.asp");
		has(first, "n=1;");
		has(second, "n=2;", "id=" + value(first, "id") + ";");
		HttpResponse<String> other = WebApp.get("/asp/state.asp");
		has(other, "n=1;", "hits=" + (Integer.parseInt(value(second, "hits")) + 1) + ";");

		// Worked count: if this request reports 5, the 10 concurrent requests and the final one
		// raise it to 16; a lost update would show a smaller number.
		int count = Integer.parseInt(value(WebApp.get("/asp/Page.aspc?x=lock&keep=1"), "count"));
		List<CompletableFuture<HttpResponse<String>>> pages = new ArrayList<>();
		for( int i = 0; i < 10; i++ )
			pages.add(client.sendAsync(HttpRequest.newBuilder(WebApp.uri("/asp/Page.aspc?x=lock&keep=" + i % 2)).build(), HttpResponse.BodyHandlers.ofString()));
		for( CompletableFuture<HttpResponse<String>> page : pages )
			page.get(20, TimeUnit.SECONDS);
		has(WebApp.get("/asp/Page.aspc?x=lock"), "count=" + (count + 11) + ";");
	}

	@Test
	void scriptErrorGivesTheErrorPage() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/asp/error.asp");
		has(page, "J-ASP Error: 13", "Runtime error: <b>");
		// Output written before the error must not reach the client.
		assertFalse(page.body().contains("partial output"), page.body());
	}

	@Test
	void bannerLeavesThePageOutput() throws Exception
	{
		// The banner does not appear on every page, so up to 40 pages are fetched, and each must
		// still carry the page's own output.
		for( int i = 0; i < 40; i++ )
		{
			HttpResponse<String> page = WebApp.get("/index.asp?name=Bo");
			has(page, "Hello, Bo</p>");
			if( page.body().contains("Demo version") )
				return;
		}
		throw new AssertionError("no demo banner in 40 pages of an unlicensed install");
	}
}
