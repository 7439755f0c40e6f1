/*
 * Runs the web component pages of the app and checks their text output. page writes a data file
 * into the copied webcom folder before the request, so each test sets the component's input;
 * withHeader sends one request with a chosen header from a fresh client. Rotator tests judge
 * weighted random choice by counting many draws in one page, within wide bounds.
 */
package jasp.webcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import jasp.test.WebApp;

/** Each web component created by a page with vb.CreateObject and called by name. */
class WebcomTest
{
	private static String page(String name, String file, String text) throws Exception
	{
		// A null file keeps whatever the folder already holds.
		if( file != null )
			Files.writeString(WebApp.root().resolve("webcom").resolve(file), text);
		return WebApp.get("/webcom/" + name).body();
	}

	private static int count(String body, String text)
	{
		// The -1 limit keeps trailing empty parts, so the part count minus one is the number of
		// matches even when the text ends the body.
		return body.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	private static String browser(String agent) throws Exception
	{
		return withHeader("browsertype.asp", "User-Agent", agent);
	}

	/** The page, requested with one header set. */
	private static String withHeader(String name, String header, String value) throws Exception
	{
		HttpRequest request = HttpRequest.newBuilder(WebApp.uri("/webcom/" + name)).header(header, value).build();
		return WebApp.client().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void adRotatorShowsTheWeightedAd() throws Exception
	{
		Files.writeString(WebApp.root().resolve("webcom").resolve("other.txt"), "REDIRECT /webcom/go.asp\nWIDTH 468\nHEIGHT 60\n*\n/img/other.gif\nhttp://127.0.0.1/other\nOther\n1\n");
		String body = page("AdRotator.asp", "ads.txt", "REDIRECT /webcom/go.asp\nWIDTH 468\nHEIGHT 60\nBORDER 1\n*\n"
			+ "/img/one.gif\nhttp://127.0.0.1/one\nFirst ad\n5\n/img/two.gif\nhttp://127.0.0.1/two\nSecond ad\n0\n");
		// With weights 5 and 0, only the first ad can be shown.
		assertTrue(body.contains("<A HREF=\"/webcom/go.asp?url=http://127.0.0.1/one&image=/img/one.gif\" >"
			+ "<IMG SRC=\"/img/one.gif\" ALT=\"First ad\" WIDTH=468 HEIGHT=60 BORDER= 2 ></A>"), body);
		body = page("AdRotator.asp", "ads.txt", "REDIRECT /webcom/go.asp\nWIDTH 468\nHEIGHT 60\nBORDER 1\n*\n/img/zero.gif\nhttp://127.0.0.1/zero\nNever\n0\n"
			+ "/img/one.gif\nhttp://shop.example/redirect.asp?to=spain\nSpain\n1\n/img/two.gif\nhttp://127.0.0.1/two\nWidth of two\n3\n");
		// The part after the [other] marker must hold 40 ads with the Other text.
		assertEquals(40, count(body.substring(body.indexOf("[other]")), "ALT=\"Other\""), body);
		body = body.substring(0, body.indexOf("[other]"));
		// All 300 ads link through the redirect page; the zero-weight ad never appears, so they
		// split between weights 1 and 3.
		assertEquals(300, count(body, "<A HREF=\"/webcom/go.asp?url=http"), body);
		int spain = count(body, "<A HREF=\"/webcom/go.asp?url=http://shop.example/redirect.asp?to=spain&image=/img/one.gif\" >");
		// Weight 1 of 4 is about 75 of 300; the bounds allow for chance.
		assertTrue(spain > 40 && spain < 115 && count(body, "ALT=\"Width of two\"") == 300 - spain, body);
	}

	@Test
	void browserTypeReadsTheAgentsSectionWithItsParentAndTheDefault() throws Exception
	{
		String firefox = browser("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:115.0) Gecko/20100101 Firefox/115.0");
		assertTrue(firefox.contains("=Firefox|115.0|True|115|False"), firefox);
		String ie = browser("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		assertTrue(ie.contains("=IE|6.0|True|6|True"), ie);
		String unknown = browser("SomeRobot/1.0");
		assertTrue(unknown.contains("=Default|0.0|False|0"), unknown);
	}

	@Test
	void contentRotatorReturnsOneWeightedEntry() throws Exception
	{
		String body = page("ContentRotator.asp", "content.txt", "%% #1 // first\n<p>Alpha</p>\n%% #1\n<p>Beta</p>\n%% #0\n<p>Zero</p>\n");
		int alpha = count(body, "[<p>Alpha</p>\n]");
		// Two entries of weight 1 split 200 draws near 100 each, and the zero-weight entry never
		// appears.
		assertTrue(alpha > 60 && alpha < 140 && count(body, "[<p>Beta</p>\n]") == 200 - alpha, body);
		body = page("ContentRotator.asp", "content.txt", "Intro\n%% #3//a\n<p>A</p>\n%% #0//z\n<p>Z</p>\n");
		// The text before the first %% line is no entry and the zero-weight entry is never drawn,
		// so all 200 draws are A.
		assertTrue(count(body, "[<p>A</p>\n]") == 200, body);
	}

	@Test
	void countersSetIncrementGetRemove() throws Exception
	{
		String body = page("Counters.asp", null, null);
		// The page must print 42, 42 and 0.
		assertTrue(body.contains("=42|42|0"), body);
	}

	@Test
	void nextLinkFindsThePageBehindItsAspUrl() throws Exception
	{
		String body = page("nextlink.asp", "links.txt", "first.asp\tFirst page\nnextlink.asp\tThis page\nlast.asp Last page\n");
		// URL and text may be split by a tab or a space; the page is the second entry, and the
		// output must name last.asp and first.asp.
		assertTrue(body.contains("=2|last.asp|first.asp"), body);
		// A SCRIPT_NAME request header must not change which page the component sees.
		body = withHeader("nextlink.asp", "SCRIPT_NAME", "/webcom/first.asp");
		assertTrue(body.contains("=2|last.asp|first.asp"), body);
	}

	@Test
	void pageCounterCountsThePageByItsAspUrl() throws Exception
	{
		String body = page("pagecounter.asp", null, null);
		assertTrue(body.contains("=1|1|0"), body);
		body = withHeader("pagecounter.asp", "SCRIPT_NAME", "/webcom/first.asp");
		// The counter still counts the page by its own URL, not by the header.
		assertTrue(body.contains("=1|1|0"), body);
	}
}
