/*
 * Checks that a locale set by a page stays in the session, so one client reusing its cookies keeps
 * the German locale on the next request until it sets en-US again.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;

import jasp.test.WebApp;

import org.junit.jupiter.api.Test;

class LocaleTest
{
	@Test
	void setLocaleStaysWithTheSession() throws Exception
	{
		HttpClient browser = WebApp.client();
		String first = WebApp.get(browser, "/core/locale.asp?set=de-de").body();
		// de-de maps to 1031, which changes the date and number text.
		assertTrue(first.contains("old=2048;lcid=1031;"), first);
		assertTrue(first.contains("month=3;date=05.03.2024;num=1.234,5;"), first);
		assertTrue(first.contains("esc=a%20b%26c;a b&c;%u20AC;\u20AC;"), first);
		assertTrue(first.contains("mon=März;Dienstag, 5. März 2024;"), first);
		String next = WebApp.get(browser, "/core/locale.asp").body();
		assertTrue(next.contains("lcid=1031;month=3;"), next);
		String english = WebApp.get(browser, "/core/locale.asp?set=EN-US").body();
		// The locale name is matched in any case.
		assertTrue(english.contains("old=1031;lcid=1033;month=2;date=3/5/2024;"), english);
	}
}
