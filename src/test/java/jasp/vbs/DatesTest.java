/*
 * Checks date functions on vbdate values, which hold a day serial with the time of day as a
 * fraction; ymd renders a date as year-month-day without padding so assertions stay short. The
 * tests cover serial arithmetic, parsing of ISO and locale text, rejection of non-dates,
 * DateSerial rollover, month-end clamping in DateAdd and Timer.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatesTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	private static String ymd(vbdate d) throws Exception
	{
		return vb.Year(d) + "-" + vb.Month(d) + "-" + vb.Day(d);
	}

	@Test
	void dateAndTimeFunctions() throws Exception
	{
		vbdate d = vb.DateSerial(2024, 3, 5);
		// The serial counts days from 1899-12-30.
		assertEquals(45356, d.dblValue());
		// Sunday is day 1, so Tuesday is 3.
		assertEquals(3, vb.Weekday(d));
		assertEquals("Tuesday", vb.WeekdayName(vb.Weekday(d)));
		assertEquals("March", vb.MonthName(vb.Month(d)));
		assertEquals(1, vb.DatePart("q", d));
		assertEquals("2024-4-4", ymd(vb.DateAdd("d", 30, d)));
		// 31 days of January, 29 of February and 4 of March give 64.
		assertEquals(64, vb.DateDiff("d", vb.DateSerial(2024, 1, 1), d));
		// Counts month boundaries crossed, not whole months: January 2023 to March 2024 is 12 + 2.
		assertEquals(14, vb.DateDiff("m", vb.DateSerial(2023, 1, 31), d));
		vbdate t = vb.TimeSerial(13, 45, 30);
		assertEquals(13, vb.Hour(t));
		assertEquals(45, vb.Minute(t));
		assertEquals(30, vb.Second(t));
		assertEquals(45356, vb.DateValue("2024-03-05 13:45:30").dblValue());
		assertEquals(t.dblValue(), vb.TimeValue("2024-03-05 13:45:30").dblValue(), 1e-9);
		double now = vb.Now().dblValue();
		assertEquals(Math.floor(now), vb.Date().dblValue());
		// Time must equal the fraction of Now to within one second.
		assertEquals(now - Math.floor(now), vb.Time().dblValue(), 1.0 / 86400);
	}

	@Test
	void dateParserReadsJdbcTextAndTheLocaleOrder() throws Exception
	{
		assertEquals(45322, vb.CDate("2024-01-31").dblValue());
		// 13:45:30 is 49530 seconds, added as that share of 86400 to the day.
		assertEquals(45322 + 49530 / 86400.0, vb.CDate("2024-01-31 13:45:30").dblValue(), 1e-9);
		assertEquals(49530 / 86400.0, vb.CDate("13:45:30").dblValue(), 1e-9);
		// en-US outside a session: month first, and a day above 12 swaps into place
		assertEquals("2024-2-3", ymd(vb.CDate("02/03/2024")));
		// 13 can't be a month, so it is taken as the day.
		assertEquals("2024-2-13", ymd(vb.CDate("13/02/2024")));
		assertEquals("2024-1-5", ymd(vb.CDate("January 5, 2024")));
	}

	@Test
	void nonDatesAreNotDates() throws Exception
	{
		// 2023 has no February 29.
		assertFalse(vb.IsDate("2023-02-29"));
		assertFalse(vb.IsDate("hello"));
		assertFalse(vb.IsDate(""));
		assertTrue(vb.IsDate(new variant("1/2/2024")));
		assertEquals(13, assertThrows(vbErr.class, () -> vb.CDate("hello")).getNumber());
		assertEquals(13, assertThrows(vbErr.class, () -> vb.DateValue("31:99")).getNumber());
	}

	@Test
	void dateSerialRollsOver() throws Exception
	{
		// Month 14 of 2024 is February 2025, day 0 is the last day of the month before, and month
		// -1 steps back past December 2023 to November.
		assertEquals("2025-2-1", ymd(vb.DateSerial(2024, 14, 1)));
		assertEquals("2024-2-29", ymd(vb.DateSerial(2024, 3, 0)));
		assertEquals("2023-12-31", ymd(vb.DateSerial(2024, 1, 0)));
		assertEquals("2023-11-1", ymd(vb.DateSerial(2024, -1, 1)));
		// A year below 100 is read as a two-digit year.
		assertEquals("2005-1-1", ymd(vb.DateSerial(5, 1, 1)));
	}

	@Test
	void dateAddKeepsTheMonthEnd() throws Exception
	{
		// Adding a month to January 31 clamps to the last day of February: 29 in 2024, 28 in 2023.
		assertEquals("2024-2-29", ymd(vb.DateAdd("m", 1, vb.DateSerial(2024, 1, 31))));
		assertEquals("2023-2-28", ymd(vb.DateAdd("m", 1, vb.DateSerial(2023, 1, 31))));
		assertEquals("2023-2-28", ymd(vb.DateAdd("yyyy", -1, vb.DateSerial(2024, 2, 29))));
		// An unknown interval raises error 5.
		assertEquals(5, assertThrows(vbErr.class, () -> vb.DateAdd("x", 1, vb.DateSerial(2024, 1, 1))).getNumber());
		vbdate pm = vb.CDate("3/5/2024 10:00:00 PM");
		// Five hours after 10 PM crosses midnight into March 6.
		assertEquals("3/6/2024 3:00:00 AM 3/5/2024 10:01:00 PM 3/5/2024 10:00:30 PM",
			vb.DateAdd("h", 5, pm) + " " + vb.DateAdd("n", 1, pm) + " " + vb.DateAdd("s", 30, pm));
	}

	@Test
	void timerCountsSecondsSinceMidnight() throws Exception
	{
		int before = LocalTime.now().toSecondOfDay();
		double timer = vb.Timer();
		int after = LocalTime.now().toSecondOfDay();
		if (after < before)
			return; // midnight passed
		// Timer is read between the two clock readings, so it must lie in their range.
		assertTrue(timer >= before && timer <= after, timer + " not in " + before + ".." + after);
	}
}
