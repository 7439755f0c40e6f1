/*
 * Requests the example page from the embedded web app and checks that it answers 200 with both the
 * greeting and the converted line.
 */
package jasp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import jasp.test.WebApp;

import org.junit.jupiter.api.Test;

class StartTest
{
	@Test
	void examplePageRunsBehindItsAspUrl() throws Exception
	{
		// The name arrives with a space on each side, and the page must print it without them.
		HttpResponse<String> page = WebApp.get("/index.asp?name=%20Ann%20");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("Hello, Ann</p>"), page.body());
		assertTrue(page.body().contains("CONVERTED run here."), page.body());
	}
}
