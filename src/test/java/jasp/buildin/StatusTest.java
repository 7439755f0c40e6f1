package jasp.buildin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import jasp.test.WebApp;

import org.junit.jupiter.api.Test;

class StatusTest
{
	@Test
	void statusTextSetsTheHttpCode() throws Exception
	{
		HttpResponse<String> page = WebApp.get("/core/status.asp");
		assertEquals(404, page.statusCode());
		assertTrue(page.body().contains("gone"), page.body());
	}
}
