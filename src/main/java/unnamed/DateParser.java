package unnamed;

import jasp.vbs.Err;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Reads date and time text into OLE date serials: days since 1899-12-30 plus the fraction of the
 * day. A date alone gives a whole number and a time alone a fraction of day 0. Before 1899-12-30
 * the time is still the positive time of day, so it is subtracted: 1899-12-29 06:00 is -1.25.
 * Years are proleptic Gregorian, as in DateFunctions and vbdate.
 */
public class DateParser
{
	/** Serial of 1970-01-01. */
	private static final long SERIAL_1970 = 25569L;

	private static final DateFormatSymbols ENGLISH = new DateFormatSymbols(Locale.ENGLISH);

	/**
	 * Parses like parse, so any text that is not a date throws; IsDate relies on that.
	 */
	public DateParser(String text) throws ParseException
	{
		parse(text);
	}

	/**
	 * Strict reading, the same as parse.
	 */
	public static double parseDate(String text) throws ParseException
	{
		return parse(text);
	}

	/**
	 * Lenient reading for CDate: a date or time text as parse reads it, else numeric text (in the
	 * session locale, as VbUtils.parseVbNumber reads it) taken as a serial within
	 * 100-01-01..9999-12-31. Anything else raises error 13 and gives 0 under Resume Next.
	 */
	public static double parseDateFallback(String text) throws Exception
	{
		try
		{
			return parse(text);
		}
		catch (ParseException e)
		{
		}
		if (text != null && !text.trim().equalsIgnoreCase("true") && !text.trim().equalsIgnoreCase("false"))
		{
			double v;
			try
			{
				v = VbUtils.parseVbNumber(text.trim());
			}
			catch (Exception e)
			{
				v = Double.NaN;
			}
			if (v >= -657434.0 && v <= 2958465.0)
				return v;
		}
		Err.ThrowError(13);
		return 0;
	}

	/**
	 * Reads a date, a time, or a date and a time in either order. Accepted: numbers separated by
	 * '/', '-', '.' or blanks in the session locale's order (a first number of three or more digits
	 * or above 31 makes it year-month-day, as in JDBC's yyyy-MM-dd), a month name or abbreviation
	 * in the session language or English with day and year, a weekday name (ignored), and times
	 * h:mm, h:mm:ss, h:mm:ss.fff or "h AM" with an optional AM/PM. A day above 12 in the month's
	 * place swaps day and month, as VBScript does. Two numbers without a year take the current
	 * year; a year with a month and no day takes day 1. Two-digit years follow serialFromDate.
	 * Years must be 100..9999. Anything else throws ParseException.
	 */
	public static double parse(String text) throws ParseException
	{
		String s = text == null ? "" : text.trim();
		int len = s.length();
		if (len == 0 || !Character.isLetterOrDigit(s.charAt(0)))
			throw notADate(text, 0);
		DateFormatSymbols local = new DateFormatSymbols(VbUtils.getSessionLocale());

		// Date numbers with their digit counts. A fourth slot lets "1/5/2024 3 PM" read the 3
		// before the PM takes it back as the hour.
		int[] nums = new int[4];
		int[] widths = new int[4];
		int count = 0;
		int monthName = 0;
		boolean hasTime = false;
		int hour = 0;
		int minute = 0;
		double second = 0;
		int meridiem = 0;
		boolean lastWasNumber = false;
		int separators = 0;

		int i = 0;
		while (i < len)
		{
			char c = s.charAt(i);
			int start = i;
			if (isDigit(c))
			{
				i = skipDigits(s, i);
				if (i - start > 9)
					throw notADate(text, start);
				int v = Integer.parseInt(s.substring(start, i));
				if (i < len && s.charAt(i) == ':')
				{
					if (hasTime)
						throw notADate(text, start);
					hasTime = true;
					hour = v;
					int j = ++i;
					i = skipDigits(s, i);
					if (i == j || i - j > 2)
						throw notADate(text, j);
					minute = Integer.parseInt(s.substring(j, i));
					if (i < len && s.charAt(i) == ':')
					{
						j = ++i;
						i = skipDigits(s, i);
						if (i == j || i - j > 2)
							throw notADate(text, j);
						second = Integer.parseInt(s.substring(j, i));
						// Fractional seconds, as in JDBC's "10:20:30.0".
						if (i + 1 < len && s.charAt(i) == '.' && isDigit(s.charAt(i + 1)))
						{
							j = ++i;
							i = skipDigits(s, i);
							second += Double.parseDouble("0." + s.substring(j, i));
						}
					}
					lastWasNumber = false;
				}
				else
				{
					if (count == nums.length)
						throw notADate(text, start);
					nums[count] = v;
					widths[count] = i - start;
					count++;
					lastWasNumber = true;
				}
				separators = 0;
			}
			else if (Character.isLetter(c))
			{
				while (i < len && Character.isLetter(s.charAt(i)))
					i++;
				String word = s.substring(start, i);
				int ampm = meridiemOf(word, local);
				int m;
				if (ampm != 0)
				{
					if (meridiem != 0)
						throw notADate(text, start);
					if (!hasTime)
					{
						// "3 PM": the number just before is the hour.
						if (!lastWasNumber)
							throw notADate(text, start);
						hasTime = true;
						hour = nums[--count];
					}
					meridiem = ampm;
				}
				else if ((m = nameIndex(word, local.getMonths(), local.getShortMonths())) != 0
					|| (m = nameIndex(word, ENGLISH.getMonths(), ENGLISH.getShortMonths())) != 0)
				{
					if (monthName != 0)
						throw notADate(text, start);
					monthName = m;
				}
				else if (nameIndex(word, local.getWeekdays(), local.getShortWeekdays()) == 0
					&& nameIndex(word, ENGLISH.getWeekdays(), ENGLISH.getShortWeekdays()) == 0)
					throw notADate(text, start);
				lastWasNumber = false;
				separators = 0;
			}
			else if (c == '/' || c == '-' || c == '.')
			{
				// One per gap, so "1//5" is no date; '.' also ends abbreviations ("Jan. 5").
				if (++separators > 1)
					throw notADate(text, i);
				lastWasNumber = false;
				i++;
			}
			else if (c == ',')
			{
				lastWasNumber = false;
				i++;
			}
			else if (Character.isWhitespace(c))
				i++;
			else
				throw notADate(text, i);
		}
		if (separators > 0 && s.charAt(len - 1) != '.')
			throw notADate(text, len - 1);

		double time = 0;
		if (hasTime)
		{
			if ((meridiem != 0 ? hour > 12 : hour > 23) || minute > 59 || second >= 60)
				throw notADate(text, 0);
			time = serialFromTime(hour, minute, second, meridiem);
		}
		if (count == 0 && monthName == 0)
		{
			if (!hasTime)
				throw notADate(text, 0);
			return time;
		}
		double days = readDate(text, nums, widths, count, monthName);
		return days < 0 ? days - time : days + time;
	}

	/**
	 * DateSerial's arithmetic: a year of 0..29 is 2000..2029 and 30..99 is 1930..1999; months and
	 * days then roll over in both directions, so month 13 is January of the next year, month 0
	 * December of the year before, and day 0 the last day of the month before. Any int is
	 * accepted; range checks are the caller's.
	 */
	public static double serialFromDate(int year, int month, int day)
	{
		if (year >= 0 && year <= 99)
			year += year < 30 ? 2000 : 1900;
		return days(year, month, day);
	}

	/**
	 * The fraction of a day for hour, minute and second, not wrapped (hour 36 gives 1.5).
	 * meridiem is 0 for a 24-hour clock, 1 for AM and 2 for PM; with either, hour 12 counts as 0
	 * and PM adds 12, so 12:30 AM is 00:30 and 1 PM is 13:00.
	 */
	public static double serialFromTime(int hour, int minute, double second, int meridiem)
	{
		if (meridiem != 0)
		{
			hour = hour % 12;
			if (meridiem == 2)
				hour += 12;
		}
		return (hour * 3600.0 + minute * 60.0 + second) / 86400.0;
	}

	/**
	 * The whole-day serial for the numbers and month name that parse collected.
	 */
	private static double readDate(String text, int[] n, int[] w, int count, int monthName)
		throws ParseException
	{
		int year;
		int yearWidth;
		int month;
		int day;
		boolean swappable = false;
		int thisYear = new GregorianCalendar().get(Calendar.YEAR);
		if (monthName != 0)
		{
			month = monthName;
			if (count == 1 && isYear(n[0], w[0]))
			{
				// "Jan 2024"
				year = n[0];
				yearWidth = w[0];
				day = 1;
			}
			else if (count == 1)
			{
				year = thisYear;
				yearWidth = 4;
				day = n[0];
			}
			else if (count == 2)
			{
				// "January 5, 2024" and "5 Jan 24" give the day first; "2024 Jan 5" the year.
				int y = isYear(n[0], w[0]) && !isYear(n[1], w[1]) ? 0 : 1;
				year = n[y];
				yearWidth = w[y];
				day = n[1 - y];
			}
			else
				throw notADate(text, 0);
		}
		else if (count == 2)
		{
			if (isYear(n[0], w[0]) || isYear(n[1], w[1]))
			{
				// "2024-05" or "5/2024": day 1 of that month.
				int y = isYear(n[0], w[0]) ? 0 : 1;
				year = n[y];
				yearWidth = w[y];
				month = n[1 - y];
				day = 1;
			}
			else
			{
				String order = dateOrder();
				boolean monthFirst = order.indexOf('M') < order.indexOf('D');
				month = monthFirst ? n[0] : n[1];
				day = monthFirst ? n[1] : n[0];
				year = thisYear;
				yearWidth = 4;
				swappable = true;
			}
		}
		else if (count == 3)
		{
			String order = dateOrder();
			if (isYear(n[0], w[0]))
				order = "YMD";
			else if (order.charAt(0) == 'Y' && isYear(n[2], w[2]))
				order = "MDY";
			year = month = day = yearWidth = 0;
			for (int k = 0; k < 3; k++)
			{
				switch (order.charAt(k))
				{
					case 'Y':
						year = n[k];
						yearWidth = w[k];
						break;
					case 'M':
						month = n[k];
						break;
					default:
						day = n[k];
				}
			}
			swappable = true;
		}
		else
			throw notADate(text, 0);

		if (swappable && month > 12 && day <= 12)
		{
			int t = month;
			month = day;
			day = t;
		}
		if (yearWidth <= 2)
			year += year < 30 ? 2000 : 1900;
		if (year < 100 || year > 9999 || month < 1 || month > 12 || day < 1
			|| day > days(year, month + 1, 1) - days(year, month, 1))
			throw notADate(text, 0);
		return days(year, month, day);
	}

	/**
	 * Days from 1899-12-30 with month and day rolled over, proleptic Gregorian.
	 */
	private static long days(long year, long month, long day)
	{
		long y = year + Math.floorDiv(month - 1, 12L);
		long m = Math.floorMod(month - 1, 12L) + 1;
		// Counting years from March puts the leap day last: 400-year eras of 146097 days.
		if (m <= 2)
			y--;
		long era = Math.floorDiv(y, 400L);
		long yearOfEra = y - era * 400;
		long dayOfYear = (153 * (m > 2 ? m - 3 : m + 9) + 2) / 5;
		long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
		// 719468 is 0000-03-01 to 1970-01-01.
		return era * 146097 + dayOfEra - 719468 + SERIAL_1970 + day - 1;
	}

	/**
	 * The session locale's short date order as "MDY", "DMY" or "YMD".
	 */
	private static String dateOrder()
	{
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, VbUtils.getSessionLocale());
		if (!(df instanceof SimpleDateFormat))
			return "MDY";
		String pattern = ((SimpleDateFormat) df).toPattern();
		int y = pattern.indexOf('y');
		int m = pattern.indexOf('M');
		int d = pattern.indexOf('d');
		if (y < 0 || m < 0 || d < 0)
			return "MDY";
		if (y < m && y < d)
			return "YMD";
		return d < m ? "DMY" : "MDY";
	}

	/**
	 * A number written with three or more digits, or above 31, can only be a year.
	 */
	private static boolean isYear(int v, int width)
	{
		return width >= 3 || v > 31;
	}

	/**
	 * 1 for AM, 2 for PM, else 0; English or the session language's markers.
	 */
	private static int meridiemOf(String word, DateFormatSymbols local)
	{
		String[] marks = local.getAmPmStrings();
		if (word.equalsIgnoreCase("AM") || word.equalsIgnoreCase(marks[0].replace(".", "").replace(" ", "")))
			return 1;
		if (word.equalsIgnoreCase("PM") || word.equalsIgnoreCase(marks[1].replace(".", "").replace(" ", "")))
			return 2;
		return 0;
	}

	/**
	 * 1-based index of the name the word matches, or 0: the full name, the abbreviation without
	 * its dot, or a beginning of three letters or more of the full name ("Sept"). Empty entries,
	 * as the thirteenth month and weekday 0 are, never match.
	 */
	private static int nameIndex(String word, String[] full, String[] abbreviated)
	{
		for (int k = 0; k < full.length; k++)
		{
			String name = full[k];
			if (name.length() == 0)
				continue;
			if (name.equalsIgnoreCase(word)
				|| (k < abbreviated.length && abbreviated[k].replace(".", "").equalsIgnoreCase(word))
				|| (word.length() >= 3 && name.regionMatches(true, 0, word, 0, word.length())))
				return k + 1;
		}
		return 0;
	}

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	private static int skipDigits(String s, int i)
	{
		while (i < s.length() && isDigit(s.charAt(i)))
			i++;
		return i;
	}

	private static ParseException notADate(String text, int offset)
	{
		return new ParseException("Not a date: \"" + text + "\"", offset);
	}
}
