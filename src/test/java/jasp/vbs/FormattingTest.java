/*
 * Checks FormatNumber, FormatCurrency, FormatPercent and each named FormatDateTime format against
 * US text, including dates given as string variants and the errors for bad arguments.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Outside a session the locale is en-US. */
class FormattingTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void formatFunctions() throws Exception
	{
		assertEquals("1,234.57", vb.FormatNumber(1234.567, 2));
		// 0 as the third argument drops the leading zero.
		assertEquals(".50", vb.FormatNumber(0.5, 2, 0));
		// -1 as the fourth argument puts negatives in parentheses.
		assertEquals("(3.0)", vb.FormatNumber(-3, 1, -2, -1));
		assertEquals("$1,234.50", vb.FormatCurrency(1234.5));
		assertEquals("($5.00)", vb.FormatCurrency(-5, 2, -2, -1));
		assertEquals("12.5%", vb.FormatPercent(0.125, 1));
		vbdate d = vb.CDate("2024-03-05 13:05:00");
		assertEquals("Tuesday, March 5, 2024", vb.FormatDateTime(d, 1));
		assertEquals("3/5/2024", vb.FormatDateTime(d, 2));
		assertEquals("1:05:00 PM", vb.FormatDateTime(d, 3));
		// A digit count of -3 raises error 5.
		assertEquals(5, assertThrows(vbErr.class, () -> vb.FormatNumber(1, -3)).getNumber());
	}

	@Test
	void generalDateAndShortTimeAsVbScriptWritesThem() throws Exception
	{
		vbdate d = vb.CDate("2024-03-05 13:05:00");
		assertEquals("3/5/2024 1:05:00 PM", vb.FormatDateTime(d, 0));
		// Format 4 is the 24-hour short time.
		assertEquals("13:05", vb.FormatDateTime(d, 4));
	}

	@Test
	void formatDateTimeReadsADateInAStringVariant() throws Exception
	{
		variant text = new variant("2024-03-05");
		assertEquals("3/5/2024", vb.FormatDateTime(text, 2));
		assertEquals("3/5/2024", vb.FormatDateTime(text));
		// Text that is not a date raises 13.
		assertEquals(13, assertThrows(vbErr.class, () -> vb.FormatDateTime(new variant("garbage"), 2)).getNumber());
	}
}
