/*
 * Implements date and time built-ins over vbdate serials, where the whole part counts days and the
 * fraction is the time of day, with 1970-01-01 mapped to serial 25569. Most methods turn a vbdate
 * into a Date, load it into one shared static GregorianCalendar, and read or shift its fields.
 * Each such step runs inside synchronized(calendar), and any calendar setting changed there is put
 * back before the lock is released. Interval codes such as "yyyy", "q", "m", "ww" or "s" are
 * mapped to Calendar field constants, with the number 18 used as the quarter code, and invalid
 * codes, ranges or results are reported through Err.ThrowError with code 5, 6 or 13. Numeric
 * arguments arrive as doubles and go through VbUtils.roundHalfEven before use, names come from
 * DateFormatSymbols for the session locale, and text parsing goes to DateParser.
 */
package unnamed;

import jasp.buildin.Session;
import jasp.vbs.Err;
import jasp.vbs.vbdate;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateFunctions
{
    /**
     * Shared by every static method here. It is created with the JVM default time zone and locale,
     * so fields such as HOUR_OF_DAY, DAY_OF_WEEK and WEEK_OF_YEAR are read as local values.
     * Calendar is not thread-safe, so each use sits in a synchronized(calendar) block, and a
     * setTime followed by its reads must stay inside one block.
     */
    static Calendar calendar = new GregorianCalendar();

    /**
     * 24 * 60 * 60 * 1000 milliseconds; the methods below write the same product inline.
     */
    private static final int MILLIS_PER_DAY = 86400000;

    /**
     * Moving the Gregorian change date to the earliest possible Date makes the calendar apply
     * Gregorian leap-year rules to every date, with no Julian period. This matches the purely
     * Gregorian year arithmetic used for day counts in dateDiff.
     */
    static
    {
        Date d = new Date(Long.MIN_VALUE);
        ((GregorianCalendar) calendar).setGregorianChange(d);
    }

    /**
     * A reused Date that now, timeNow and nowFractional fill before passing it to the calendar. It
     * is only touched while the calendar lock is held, so concurrent callers cannot overwrite each
     * other's value.
     */
    static Date scratchDate = new Date();

    /**
     * Package-private and empty; every member is static, so callers use the class directly.
     */
    DateFunctions()
    {
    }

    /**
     * Returns today's serial as a whole day number with no time part. Example: at 06:00 local time
     * one day after local midnight of 1970-01-01, local millis are 108000000, the 21600000
     * remainder is removed, 86400000 / 86400000 = 1, and 1 + 25569 = 25570.
     */
    public static vbdate now() throws Exception
    {
        long now = System.currentTimeMillis();
        long newValue2 = 0L;

        // scratchDate is the reusable buffer, and the lock on the shared calendar keeps setTime
        // and the two offset reads together.
        synchronized (calendar)
        {
            scratchDate.setTime(now);
            calendar.setTime(scratchDate);
            long dstValue = (calendar.get(Calendar.DST_OFFSET));
            long tzValue = (calendar.get(Calendar.ZONE_OFFSET));
            newValue2 = (dstValue + tzValue);
        }
        // Adding zone and DST offsets turns UTC milliseconds into local wall-clock milliseconds,
        // so the truncation below lands on local midnight and not on UTC midnight.
        now += newValue2;
        // Removing the remainder floors to a whole number of days; the current time is positive,
        // so % gives no negative remainder here.
        now -= now % (24 * 60 * 60 * 1000);
        // Days since 1970-01-01 plus 25569 give that day's serial.
        long newValue1 = (now / (24 * 60 * 60 * 1000)) + 25569;
        return new vbdate(newValue1);
    }

    // fraction of the current local day as a date serial
    public static vbdate timeNow() throws Exception
    {
        // Doubles are used so that the division below keeps the fractional day.
        double newValue1, newValue2 = 0;
        double now = System.currentTimeMillis();

        synchronized (calendar)
        {
            scratchDate.setTime((long) now);
            calendar.setTime(scratchDate);
            long dstValue = (calendar.get(Calendar.DST_OFFSET));
            long tzValue = (calendar.get(Calendar.ZONE_OFFSET));
            newValue2 = (dstValue + tzValue);
        }
        now += newValue2;
        // The remainder is the milliseconds elapsed since local midnight.
        newValue1 = (now % (24 * 60 * 60 * 1000.0));
        // Subtracting 25569 days of milliseconds here and adding 25569 after the division cancel
        // out, leaving only the day fraction. At 18:00 the remainder is 64800000, dividing gives
        // 0.75 - 25569, and adding 25569 gives 0.75, up to floating-point rounding.
        newValue1 -=
            25569.0 * 24 * 60 * 60 * 1000;
        newValue1 /= (24 * 60 * 60 * 1000.0);
        newValue1 += 25569;
        return new vbdate(newValue1);
    }

    /**
     * Seconds since local midnight as a whole number, read through the deprecated Date getters,
     * which use the default time zone. Example: 01:02:03 gives (1 * 60 + 2) * 60 + 3 = 3723.
     * Milliseconds are dropped, so two calls within the same second return the same value.
     */
    public static double timer() throws Exception
    {
        Date d = new Date();
        double time = d.getTime();
        int hours = d.getHours();
        int minutes = d.getMinutes();
        int seconds = d.getSeconds();

        return ((hours * 60 + minutes) * 60) + seconds;
    }

    /**
     * Like now, but keeps the time of day: local milliseconds are divided by the day length
     * without truncation. Example: 06:00 local, one day after local midnight of 1970-01-01, is
     * 108000000 ms, and 108000000 / 86400000 = 1.25, so the result is 25570.25.
     */
    public static vbdate nowFractional() throws Exception
    {
        double now = System.currentTimeMillis();
        double newValue1 = 0;
        long newValue2 = 0L;

        synchronized (calendar)
        {
            scratchDate.setTime((long) now);
            calendar.setTime(scratchDate);
            long dstValue = calendar.get(Calendar.DST_OFFSET);
            long tzValue = calendar.get(Calendar.ZONE_OFFSET);
            newValue2 = (dstValue + tzValue);
        }
        now += newValue2;
        newValue1 = now / (24 * 60 * 60 * 1000.0) + 25569;
        return new vbdate(newValue1);
    }

    
    /**
     * Adds number units of the interval code to eDate using local calendar rules and returns the
     * new serial, including its time of day. Codes "y", "d" and "w" all move by days, because
     * GregorianCalendar.add treats DAY_OF_YEAR, DATE and DAY_OF_WEEK as day steps. "ww" moves by
     * weeks and "h" by hours.
     */
    public static vbdate dateAdd
        (    String count_pic,
            double number,
            vbdate eDate) throws Exception
    {
        int interval, ilocale;

        // The cast drops the fraction toward zero, so 2.9 adds 2 and -1.5 adds -1.
        int number_int = (int) number;

        // Codes are compared case-insensitively; a null code throws NullPointerException on this
        // first comparison.
        if (count_pic.equalsIgnoreCase("yyyy"))
            interval = Calendar.YEAR;
        else if (count_pic.equalsIgnoreCase("q"))
            interval = 18; // quarter, no Calendar field
        else if (count_pic.equalsIgnoreCase("m"))
            interval = Calendar.MONTH;
        else if (count_pic.equalsIgnoreCase("y"))
            interval = Calendar.DAY_OF_YEAR;
        else if (count_pic.equalsIgnoreCase("d"))
            interval = Calendar.DATE;
        else if (count_pic.equalsIgnoreCase("w"))
            interval = Calendar.DAY_OF_WEEK;
        else if (count_pic.equalsIgnoreCase("ww"))
            interval = Calendar.WEEK_OF_YEAR;
        else if (count_pic.equalsIgnoreCase("h"))
            interval = Calendar.HOUR;
        else if (count_pic.equalsIgnoreCase("n"))
            interval = Calendar.MINUTE;
        else if (count_pic.equalsIgnoreCase("s"))
            interval = Calendar.SECOND;
        else
        {
            // An unknown code reports error 5. The return only takes effect if Err.ThrowError
            // returns normally.
            Err.ThrowError(5);
            return null;
        }

        double newValue1 = 0;
        synchronized (calendar)
        {
            calendar.setTime(eDate.getDate());
            // A quarter is added as three months. Calendar.add clamps the day of the month, so day
            // 31 moved into a 30-day month becomes day 30.
            if (interval == 18)
                calendar.add(Calendar.MONTH, number_int * 3);
            else
                calendar.add(interval, number_int);
            // The year is checked after the shift. A result outside 100..9999 reports error 5, and
            // the lock is released as the method returns.
            ilocale = calendar.get(Calendar.YEAR);
            if (ilocale < 100 || ilocale > 9999)
            {
                Err.ThrowError(5);
                return null;
            }
            // The offsets are read after the add, so the zone and DST rules in force at the
            // resulting instant convert it to local wall-clock milliseconds. This keeps the local
            // time of day in the serial.
            double now =
                calendar.getTime().getTime()
                    + calendar.get(Calendar.DST_OFFSET)
                    + calendar.get(Calendar.ZONE_OFFSET);
            newValue1 = now / (24 * 60 * 60 * 1000.0) + 25569;
        }
        return new vbdate(newValue1);
    }

    /**
     * Counts interval boundaries between d1 and d2 from their local calendar fields, not from
     * elapsed time, so the result is negative when d2 is earlier. Years, quarters and months
     * compare only those fields, so the last day of one year to the first day of the next counts
     * as 1 year. The other codes start from a calendar-day count, so "y" and "d" give the same
     * value, which "w", "ww", "h", "n" and "s" then refine.
     */
    @SuppressWarnings("unused")
    public static double dateDiff
        (String count_pic,
            vbdate d1,
            vbdate d2)
            throws Exception
    {
        double newValue1 = 0;

        int interval;
        synchronized (calendar)
        {
        // Both dates' fields are read before the code is checked. All of this stays inside the
        // lock because the second setTime replaces the first date.
        calendar.setTime(d1.getDate());
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        // quarterOf expects the 1-based month computed just above.
        int quarter1 = quarterOf(month1);
        int doy1 = calendar.get(Calendar.DAY_OF_YEAR);
        int dow1 = calendar.get(Calendar.DAY_OF_WEEK);
        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int min1 = calendar.get(Calendar.MINUTE);
        int sec1 = calendar.get(Calendar.SECOND);
        calendar.setTime(d2.getDate());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int quarter2 = quarterOf(month2);
        int doy2 = calendar.get(Calendar.DAY_OF_YEAR);
        int dow2 = calendar.get(Calendar.DAY_OF_WEEK);
        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int min2 = calendar.get(Calendar.MINUTE);
        int sec2 = calendar.get(Calendar.SECOND);

        int ilocale = 0;

        if (count_pic.equalsIgnoreCase("yyyy"))
            interval = Calendar.YEAR;
        else if (count_pic.equalsIgnoreCase("q"))
            interval = 18; // quarter, no Calendar field
        else if (count_pic.equalsIgnoreCase("m"))
            interval = Calendar.MONTH;
        else if (count_pic.equalsIgnoreCase("y"))
            interval = Calendar.DAY_OF_YEAR;
        else if (count_pic.equalsIgnoreCase("d"))
            interval = Calendar.DAY_OF_MONTH;
        else if (count_pic.equalsIgnoreCase("w"))
            interval = Calendar.DAY_OF_WEEK;
        else if (count_pic.equalsIgnoreCase("ww"))
            interval = Calendar.WEEK_OF_YEAR;
        else if (count_pic.equalsIgnoreCase("h"))
            interval = Calendar.HOUR;
        else if (count_pic.equalsIgnoreCase("n"))
            interval = Calendar.MINUTE;
        else if (count_pic.equalsIgnoreCase("s"))
            interval = Calendar.SECOND;
        else
        {
            Err.ThrowError(5);
            return 0;
        }
        // No Calendar field uses 18, so the quarter case cannot clash with YEAR or MONTH. Every
        // other valid code falls to default.
        switch (interval)
        {
            case Calendar.YEAR :
                newValue1 = (year2 - year1);
                break;
            case Calendar.MONTH :
                newValue1 = ((year2 - year1) * 12 + (month2 - month1));
                break;
            case 18 :
                newValue1 = ((year2 - year1) * 4) + (quarter2 - quarter1);
                break;
            default :
                {
                    double jday1, jday2;
                    // days from 1970-01-01 to January 1st of each year
                    jday1 =
                        (365 * (year1 - 1970))
                            + (Math.floor((year1 - 1969) / 4.0))
                            - (Math.floor((year1 - 1901) / 100.0))
                            + (Math.floor((year1 - 1601) / 400.0));
                    // Check of the formula: 1971 gives 365 + 0 - 0 + 0 = 365, and 2001 gives 11315
                    // + 8 - 1 + 1 = 11323, matching the eight leap years from 1972 through 2000.
                    jday2 =
                        (365 * (year2 - 1970))
                            + (Math.floor((year2 - 1969) / 4.0))
                            - (Math.floor((year2 - 1901) / 100.0))
                            + (Math.floor((year2 - 1601) / 400.0));
                    // Each date's absolute day is its jday plus its day of year, so this is the
                    // signed count of calendar days between them, ignoring clock time. "h", "n"
                    // and "s" extend it with clock-field differences only, so 10:59:59 to 11:00:00
                    // on the same day counts 1 hour, 1 minute and 1 second.
                    newValue1 = (jday2 - jday1 + (doy2 - doy1));

                    // Integer division truncates toward zero, so 13 days gives 1 and -13 days
                    // gives -1.
                    if (interval == Calendar.DAY_OF_WEEK)
                    {
                        // 'w'
                        newValue1 = ((int) newValue1) / 7;
                    }
                    else if (interval == 3) // 'ww'
                    {
                        // This starts from whole weeks, then the weekday comparison below adds the
                        // one partial-week crossing. Going forward, the result counts the Sundays
                        // passed.
                        newValue1 = ((int) newValue1) / 7;
                        // Saturday (7) to the next day, Sunday (1), has 0 whole weeks, and because
                        // d1 is earlier and 7 > 1 the count becomes 1. Sunday to the following
                        // Saturday stays 0. The backward direction mirrors this by subtracting.
                        if (jday1 + doy1 < jday2 + doy2)
                        {
                            if (dow1 > dow2)
                                newValue1++;
                        }
                        else if (dow1 < dow2)
                            newValue1--;
                    }
                    else if (interval == Calendar.HOUR)
                    {
                        // 'h'
                        newValue1 = (newValue1 * 24) + (hour2 - hour1);
                    }
                    else if (interval == Calendar.MINUTE)
                    {
                        // 'n'
                        newValue1 =
                            (newValue1 * (24 * 60))
                                + (hour2 - hour1) * 60
                                + (min2 - min1);
                    }
                    else if (interval == Calendar.SECOND)
                    {
                        // 's'
                        newValue1 =
                            ((newValue1 * 24 * 60 * 60)
                                + (hour2 - hour1) * 3600.0
                                + (min2 - min1) * 60
                                + (sec2 - sec1));
                    }
                }
        }
        }
        return newValue1;
    }

   /**
    * Same counting as dateDiff except for "ww", where va2 after rounding names the day that starts
    * a week. Only "ww" checks va2: a value outside 0..7 reports error 5 there, and every other
    * code ignores it.
    */
   @SuppressWarnings("unused")
    public static double dateDiffFirstDay
        (    java.lang.String count_pic,
            vbdate d1,
            vbdate d2,
            double va2) // WeekInt
        throws Exception
    {
        double newValue1 = 0;

        int WeekInt = (int) VbUtils.roundHalfEven(va2);

        int interval;
        synchronized (calendar)
        {
        calendar.setTime(d1.getDate());
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int quarter1 = quarterOf(month1);
        int doy1 = calendar.get(Calendar.DAY_OF_YEAR);
        int dow1 = calendar.get(Calendar.DAY_OF_WEEK);
        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int min1 = calendar.get(Calendar.MINUTE);
        int sec1 = calendar.get(Calendar.SECOND);
        calendar.setTime(d2.getDate());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int quarter2 = quarterOf(month2);
        int doy2 = calendar.get(Calendar.DAY_OF_YEAR);
        int dow2 = calendar.get(Calendar.DAY_OF_WEEK);
        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int min2 = calendar.get(Calendar.MINUTE);
        int sec2 = calendar.get(Calendar.SECOND);

        int ilocale = 0;

        if (count_pic.equalsIgnoreCase("yyyy"))
            interval = Calendar.YEAR;
        else if (count_pic.equalsIgnoreCase("q"))
            interval = 18; // quarter, no Calendar field
        else if (count_pic.equalsIgnoreCase("m"))
            interval = Calendar.MONTH;
        else if (count_pic.equalsIgnoreCase("y"))
            interval = Calendar.DAY_OF_YEAR;
        else if (count_pic.equalsIgnoreCase("d"))
            interval = Calendar.DAY_OF_MONTH;
        else if (count_pic.equalsIgnoreCase("w"))
            interval = Calendar.DAY_OF_WEEK;
        else if (count_pic.equalsIgnoreCase("ww"))
            interval = Calendar.WEEK_OF_YEAR;
        else if (count_pic.equalsIgnoreCase("h"))
            interval = Calendar.HOUR;
        else if (count_pic.equalsIgnoreCase("n"))
            interval = Calendar.MINUTE;
        else if (count_pic.equalsIgnoreCase("s"))
            interval = Calendar.SECOND;
        else
        {
            Err.ThrowError(5);
            return 0;
        }
        switch (interval)
        {
            case Calendar.YEAR :
                newValue1 = (year2 - year1);
                break;
            case Calendar.MONTH :
                newValue1 = ((year2 - year1) * 12 + (month2 - month1));
                break;
            case 18 :
                newValue1 = ((year2 - year1) * 4) + (quarter2 - quarter1);
                break;
            default :
                {
                    double jday1, jday2;

                    // days from 1970-01-01 to January 1st of each year
                    jday1 =
                        365 * (year1 - 1970)
                            + Math.floor((year1 - 1969) / 4.0)
                            - Math.floor((year1 - 1901) / 100.0)
                            + Math.floor((year1 - 1601) / 400.0);
                    jday2 =
                        365 * (year2 - 1970)
                            + Math.floor((year2 - 1969) / 4.0)
                            - Math.floor((year2 - 1901) / 100.0)
                            + Math.floor((year2 - 1601) / 400.0);
                    newValue1 = (jday2 - jday1 + (doy2 - doy1));

                    if (interval == Calendar.DAY_OF_WEEK)
                    {
                        // 'w'
                        newValue1 = ((int) newValue1) / 7;
                    }
                    else if (interval == 3) // 'ww'
                    {
                        // The first part repeats the Sunday-based week count of dateDiff. The
                        // second part moves the count to weeks starting on WeekInt: it adds 1 when
                        // WeekInt lies in (dow1, dow2] and removes 1 when it lies in (dow2, dow1].
                        if (WeekInt >= 0 && WeekInt <= 7)
                        {
                            newValue1 = ((int) newValue1) / 7;
                            if (jday1 + doy1 < jday2 + doy2)
                            {
                                if (dow1 > dow2)
                                    newValue1++;
                            }
                            else if (dow1 < dow2)
                                newValue1--;

                            // Example with WeekInt 2, Monday: Saturday to the next Sunday first
                            // counts 1, then 2 lies in (1, 7], so it drops to 0 because no Monday
                            // was passed. Sunday to the next Monday counts 0, then 2 lies in (1,
                            // 2], so it becomes 1. WeekInt 0 or 1 never falls in either range
                            // because dow values start at 1, so the Sunday count stands.
                            if (dow1 < dow2)
                            {
                                if (WeekInt > dow1
                                    && WeekInt <= dow2)
                                    newValue1++;
                            }
                            else
                                if (WeekInt <= dow1
                                    && WeekInt > dow2)
                                    newValue1--;
                        }
                        else
                        {
                            // A WeekInt outside 0..7 reports error 5.
                            Err.ThrowError(5);
                            return 0;
                        }
                    }
                    else if (interval == Calendar.HOUR)
                    {
                        // 'h'
                        newValue1 = (newValue1 * 24) + (hour2 - hour1);
                    }
                    else if (interval == Calendar.MINUTE)
                    {
                        // 'n'
                        newValue1 =
                            (newValue1 * (24 * 60))
                                + (hour2 - hour1) * 60
                                + (min2 - min1);
                    }
                    else if (interval == Calendar.SECOND)
                    {
                        // 's'
                        newValue1 =
                            newValue1 * (24 * 60 * 60)
                                + (hour2 - hour1) * 3600.0
                                + (min2 - min1) * 60
                                + (sec2 - sec1);
                    }
                }
        }
        }
        return newValue1;
    }

    /**
     * Maps a 1-based month to its quarter: months 1 to 3 give 1, 4 to 6 give 2, 7 to 9 give 3, and
     * 10 to 12 give 4. A value outside 1..12 gives 0.
     */
    private static int quarterOf(int month)
   {
      if(month > 0 && month <= 3) {
         return 1;
      }
      else if (month > 3 && month <= 6) {
         return 2;
      }
      else if (month > 6 && month <= 9) {
         return 3;
      }
      else if (month > 9 && month <= 12) {
         return 4;
      }

      return 0;
   }


    /**
     * Returns one local calendar field of date as an int. Unlike dateAdd and dateDiff, "h" maps to
     * HOUR_OF_DAY, so hours run 0..23. "w" numbers weekdays with Sunday as 1. "ww" uses whatever
     * first day of week and minimal first-week days the shared calendar holds; the methods here
     * that change those settings restore them before releasing the lock.
     */
    public static int datePart
        (    String intervalString,
            vbdate date) throws Exception
    {
        int interval, ilocale = 0, functionReturnedValue;

        if (intervalString.equalsIgnoreCase("yyyy"))
            interval = Calendar.YEAR;
        else if (intervalString.equalsIgnoreCase("q"))
            interval = 18; // quarter, no Calendar field
        else if (intervalString.equalsIgnoreCase("m"))
            interval = Calendar.MONTH;
        else if (intervalString.equalsIgnoreCase("y"))
            interval = Calendar.DAY_OF_YEAR;
        else if (intervalString.equalsIgnoreCase("d"))
            interval = Calendar.DATE;
        else if (intervalString.equalsIgnoreCase("w"))
            interval = Calendar.DAY_OF_WEEK;
        else if (intervalString.equalsIgnoreCase("ww"))
            interval = Calendar.WEEK_OF_YEAR;
        else if (intervalString.equalsIgnoreCase("h"))
            interval = Calendar.HOUR_OF_DAY;
        else if (intervalString.equalsIgnoreCase("n"))
            interval = Calendar.MINUTE;
        else if (intervalString.equalsIgnoreCase("s"))
            interval = Calendar.SECOND;
        else
        {
            Err.ThrowError(5);
            return 0;
        }
        synchronized (calendar)
        {
            calendar.setTime(date.getDate());
            // The quarter code 18 has no case, so it is the only valid code that reaches default.
            switch (interval)
            {
                case Calendar.YEAR :
                    functionReturnedValue = (calendar.get(Calendar.YEAR));
                    break;
                case Calendar.MONTH :
                    // Calendar months are zero-based, so 1 is added to return 1..12.
                    functionReturnedValue = (calendar.get(Calendar.MONTH) + 1);
                    break;
                case Calendar.DAY_OF_WEEK :
                    functionReturnedValue = (calendar.get(Calendar.DAY_OF_WEEK));
                    break;
                case Calendar.WEEK_OF_YEAR :
                    functionReturnedValue = calendar.get(Calendar.WEEK_OF_YEAR);
                    break;
                case Calendar.DATE :
                    functionReturnedValue = calendar.get(Calendar.DATE);
                    break;
                case Calendar.DAY_OF_YEAR :
                    functionReturnedValue = calendar.get(Calendar.DAY_OF_YEAR);
                    break;
                case Calendar.HOUR_OF_DAY :
                    functionReturnedValue =
                        calendar.get(Calendar.HOUR_OF_DAY);
                    break;
                case Calendar.MINUTE :
                    functionReturnedValue = calendar.get(Calendar.MINUTE);
                    break;
                case Calendar.SECOND :
                    functionReturnedValue = calendar.get(Calendar.SECOND);
                    break;
                default /* 'q' */
                :
                    functionReturnedValue =
                        quarterOf(calendar.get(Calendar.MONTH) + 1);
            }
        }
        return functionReturnedValue;
    }

    /**
     * Like datePart, but va2 after rounding sets the first day of the week for "w" and "ww". Only
     * those two codes check it, and a value outside 0..7 reports error 5; the other codes ignore
     * it.
     */
    public static int datePartFirstDay
        (    String intervalString,
            vbdate date,
            double va2)// WeekInt
        throws Exception
    {
        int WeekInt = (int) VbUtils.roundHalfEven(va2);
        int interval, ilocale = 0, functionReturnedValue = 0;

        if (intervalString.equalsIgnoreCase("yyyy"))
            interval = Calendar.YEAR;
        else if (intervalString.equalsIgnoreCase("q"))
            interval = 18; // quarter, no Calendar field
        else if (intervalString.equalsIgnoreCase("m"))
            interval = Calendar.MONTH;
        else if (intervalString.equalsIgnoreCase("y"))
            interval = Calendar.DAY_OF_YEAR;
        else if (intervalString.equalsIgnoreCase("d"))
            interval = Calendar.DAY_OF_MONTH;
        else if (intervalString.equalsIgnoreCase("w"))
            interval = Calendar.DAY_OF_WEEK;
        else if (intervalString.equalsIgnoreCase("ww"))
            interval = Calendar.WEEK_OF_YEAR;
        else if (intervalString.equalsIgnoreCase("h"))
            interval = Calendar.HOUR_OF_DAY;
        else if (intervalString.equalsIgnoreCase("n"))
            interval = Calendar.MINUTE;
        else if (intervalString.equalsIgnoreCase("s"))
            interval = Calendar.SECOND;
        else
        {
            Err.ThrowError(5);
            return 0;
        }
        synchronized (calendar)
        {
            calendar.setTime(date.getDate());
            switch (interval)
            {
                case Calendar.YEAR :
                    functionReturnedValue = (calendar.get(Calendar.YEAR));
                    break;
                case Calendar.MONTH :
                    functionReturnedValue = (calendar.get(Calendar.MONTH) + 1);
                    break;
                case Calendar.DAY_OF_WEEK :
                    if (WeekInt >= 0 && WeekInt <= 7)
                    {
                        if (WeekInt == 0)
                        {
                            functionReturnedValue =
                                (calendar.get(Calendar.DAY_OF_WEEK));
                        }
                        else
                        {
                            // The weekday is renumbered so that WeekInt becomes day 1. Wednesday
                            // (4) with WeekInt 2 gives 3. Sunday (1) with WeekInt 2 gives 0, which
                            // wraps to 7. WeekInt 0 skips this and keeps Calendar numbering.
                            functionReturnedValue =
                                (calendar.get(Calendar.DAY_OF_WEEK)
                                    - WeekInt
                                    + 1);
                            if (functionReturnedValue <= 0)
                                functionReturnedValue = functionReturnedValue + 7;
                        }
                    }
                    else
                    {
                        Err.ThrowError(5);
                        return 0;
                    }
                    break;
                case Calendar.WEEK_OF_YEAR :
                    if (WeekInt >= 0 && WeekInt <= 7)
                    {
                        // 0 is treated as Sunday, the same day Calendar numbers 1.
                        if (WeekInt == 0)
                            WeekInt = Calendar.SUNDAY;
                        // The previous setting is put back on the shared calendar after the read.
                        int oldFirstDay = calendar.getFirstDayOfWeek();
                        // Week numbers are now counted from WeekInt. Because the change and the
                        // read sit inside one lock, no other method observes the temporary
                        // setting.
                        calendar.setFirstDayOfWeek(WeekInt);
                        functionReturnedValue =
                            (calendar.get(Calendar.WEEK_OF_YEAR));
                        calendar.setFirstDayOfWeek(oldFirstDay);
                    }
                    else
                    {
                        Err.ThrowError(5);
                        return functionReturnedValue;
                    }
                    break;
                case Calendar.DAY_OF_MONTH :
                    functionReturnedValue = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.DAY_OF_YEAR :
                    functionReturnedValue = calendar.get(Calendar.DAY_OF_YEAR);
                    break;
                case Calendar.HOUR_OF_DAY :
                    functionReturnedValue =
                        calendar.get(Calendar.HOUR_OF_DAY);
                    break;
                case Calendar.MINUTE :
                    functionReturnedValue = calendar.get(Calendar.MINUTE);
                    break;
                case Calendar.SECOND :
                    functionReturnedValue = calendar.get(Calendar.SECOND);
                    break;
                // Only the quarter code 18 reaches here.
                default:
                    functionReturnedValue =  quarterOf(calendar.get(Calendar.MONTH)+1);
                    break;                
            }
        }
        return functionReturnedValue;
    }

    /**
     * Extends datePartFirstDay with _WeekRul, which for "ww" chooses how many days of the new year
     * the first week needs. "ww" validates both values, "w" validates only WeekInt, and the other
     * codes ignore both.
     */
    public static int datePartWeekRules
        (    String intervalString,
            vbdate day,
            double _WeekInt,
            double _WeekRul)
        throws Exception
    {
        int WeekInt = (int) VbUtils.roundHalfEven(_WeekInt);
        int WeekRul = (int) VbUtils.roundHalfEven(_WeekRul);
        int interval, ilocale = 0, functionReturnedValue = 0;
        if (intervalString.equalsIgnoreCase("yyyy"))
            interval = Calendar.YEAR;
        else if (intervalString.equalsIgnoreCase("q"))
            interval = 18; // quarter, no Calendar field
        else if (intervalString.equalsIgnoreCase("m"))
            interval = Calendar.MONTH;
        else if (intervalString.equalsIgnoreCase("y"))
            interval = Calendar.DAY_OF_YEAR;
        else if (intervalString.equalsIgnoreCase("d"))
            interval = Calendar.DAY_OF_MONTH;
        else if (intervalString.equalsIgnoreCase("w"))
            interval = Calendar.DAY_OF_WEEK;
        else if (intervalString.equalsIgnoreCase("ww"))
            interval = Calendar.WEEK_OF_YEAR;
        else if (intervalString.equalsIgnoreCase("h"))
            interval = Calendar.HOUR_OF_DAY;
        else if (intervalString.equalsIgnoreCase("n"))
            interval = Calendar.MINUTE;
        else if (intervalString.equalsIgnoreCase("s"))
            interval = Calendar.SECOND;
        else
        {
            Err.ThrowError(5);
            return 0;
        }
        synchronized (calendar)
        {
            calendar.setTime(day.getDate());
            switch (interval)
            {
                case Calendar.YEAR :
                    functionReturnedValue = (calendar.get(Calendar.YEAR));
                    break;
                case Calendar.MONTH :
                    functionReturnedValue = (calendar.get(Calendar.MONTH) + 1);
                    break;
                case Calendar.WEEK_OF_YEAR :
                    if (WeekInt >= 0
                        && WeekInt <= 7
                        && WeekRul >= 0
                        && WeekRul <= 3)
                    {
                        if (WeekInt == 0)
                            WeekInt = Calendar.SUNDAY;
                        // _WeekRul 0 or 1 needs one day, so week 1 is the week holding January 1.
                        // 2 needs four days, and 3 needs a full seven-day week.
                        int mindays = 1;
                        if (WeekRul == 2)
                            mindays = 4;
                        if (WeekRul == 3)
                            mindays = 7;
                        int oldFirstDay = calendar.getFirstDayOfWeek();
                        int oldMinDays = calendar.getMinimalDaysInFirstWeek();
                        calendar.setFirstDayOfWeek(WeekInt);
                        calendar.setMinimalDaysInFirstWeek(mindays);
                        functionReturnedValue =
                            (calendar.get(Calendar.WEEK_OF_YEAR));
                        // Both settings are put back before the lock is released, so later "ww"
                        // reads in datePart see the original rules.
                        calendar.setFirstDayOfWeek(oldFirstDay);
                        calendar.setMinimalDaysInFirstWeek(oldMinDays);
                    }
                    else
                    {
                        Err.ThrowError(5);
                        return 0;
                    }
                    break;
                case Calendar.DAY_OF_MONTH :
                    functionReturnedValue = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.DAY_OF_YEAR :
                    functionReturnedValue = calendar.get(Calendar.DAY_OF_YEAR);
                    break;
                case Calendar.DAY_OF_WEEK :
                    if (WeekInt >= 0 && WeekInt <= 7)
                    {
                        if (WeekInt == 0)
                        {
                            functionReturnedValue =
                                calendar.get(Calendar.DAY_OF_WEEK);
                        }
                        else
                        {
                            functionReturnedValue =
                                calendar.get(Calendar.DAY_OF_WEEK)
                                    - WeekInt
                                    + 1;
                            if (functionReturnedValue <= 0)
                                functionReturnedValue = functionReturnedValue + 7;
                        }
                    }
                    else
                    {
                        Err.ThrowError(5);
                        return 0;
                    }
                    break;

                case Calendar.HOUR_OF_DAY :
                    functionReturnedValue =
                        calendar.get(Calendar.HOUR_OF_DAY);
                    break;
                case Calendar.MINUTE :
                    functionReturnedValue = calendar.get(Calendar.MINUTE);
                    break;
                case Calendar.SECOND :
                    functionReturnedValue = calendar.get(Calendar.SECOND);
                    break;
                default /* 'q' */
                :
                    functionReturnedValue =
                       quarterOf(calendar.get(Calendar.MONTH)+1);
            }
        }
        return functionReturnedValue;
    }

    /**
     * Builds a serial from year, month and day after rounding each; the day arithmetic is done by
     * DateParser.serialFromDate. A year above 9999 reports error 5 only when the month is
     * positive. Month and day outside -32768..32767, or a resulting serial outside
     * -657434..2958465, report error 6.
     */
    public static vbdate makeDate
        (double vvYear,
            double vvMonthVal,
            double vvDay)
        throws Exception
    {
        int vvYeari = (int) VbUtils.roundHalfEven(vvYear);
        int vvMonthVali = (int) VbUtils.roundHalfEven(vvMonthVal);
        int vvDayi = (int) VbUtils.roundHalfEven(vvDay);

        if (vvYeari > 9999 && vvMonthVali > 0)
        {
            Err.ThrowError(5);
            return null;
        }

        if (vvMonthVali > 32767 || vvMonthVali < -32768)
        {
            Err.ThrowError(6);
            return null;
        }
        if (vvDayi > 32767 || vvDayi < -32768)
        {
            Err.ThrowError(6);
            return null;
        }
        double VBDate=  DateParser.serialFromDate(vvYeari ,vvMonthVali ,vvDayi);
                    
        if (VBDate < -657434.0 || VBDate > 2958465.0)
        {
            Err.ThrowError(6);
            return null;
        }

        return new vbdate(VBDate);
    }

    /**
     * Accepts either a positive decimal such as "9.30", read as hours and minutes, or any text
     * DateParser.parse handles. Text that Double.valueOf rejects throws into the outer catch and
     * goes straight to the parse below. A positive number with no dot, or with hours of 24 or more
     * or minutes of 60 or more, also falls through to it.
     */
    public static vbdate parseDate(String vvDate) throws Exception
    {
        boolean smallOK = true;

        double newValue1 = 0;
        try
        {

            // Zero, negative numbers and a leading "+" take the else branch and report error 13.
            smallOK = (Double.valueOf(vvDate).doubleValue() > 0);
            // If smallest number > 0 then
            if (smallOK && !vvDate.startsWith("+"))
            {
                int index = vvDate.indexOf(".");
                if (index != -1) //If it's a decimal number
                {
                    String hourStr = vvDate.substring(0, index);
                    String minStr = vvDate.substring(index + 1);
                    try
                    {
                        int hourDate = Integer.valueOf(hourStr).intValue();
                        int minutes = Integer.valueOf(minStr).intValue();
                        if (hourDate < 24 && minutes < 60)
                        {
                            newValue1 = DateParser.serialFromTime(hourDate, minutes, 0.0, 0);
                            if (newValue1 < -657434.0
                                || newValue1 > 2958465.0)
                            {
                                Err.ThrowError(6);
                                return null;
                            }
                            return new vbdate((long) newValue1);
                        }
                    }
                    catch (Exception e)
                    {
                        Err.ThrowError(13);
                        return null;
                    }
                }
            }
            else
            {
                Err.ThrowError(13);
                return null;
            }
        }
        catch (Exception e_err) { /* Continue to next test */
        }

        try
        {
            // Reached for non-numeric text and for numbers the hour-and-minute branch did not
            // accept; any parse failure reports error 13.
            newValue1 =  DateParser.parse(vvDate);
        }
        catch (Exception e)
        {
            Err.ThrowError(13);
            return null;
        }
        // Serials outside -657434..2958465 report error 6 before a vbdate is built.
        if (newValue1 < -657434.0 || newValue1 > 2958465.0)
        {
            Err.ThrowError(6);
            return null;
        }
        // The long cast truncates toward zero, keeping only the whole-day part of the parsed
        // serial.
        return new vbdate((long) newValue1);
    }

    /**
     * Day of the month, 1..31, in the shared calendar's local zone.
     */
    public static int dayOfMonth(vbdate dMonth) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(dMonth.getDate());
            functionReturnedValue = (calendar.get(Calendar.DAY_OF_MONTH));
        }
        return functionReturnedValue;
    }

    /**
     * Month as 1..12; Calendar's zero-based MONTH is shifted by one.
     */
    public static int monthOf(vbdate dDay) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(dDay.getDate());
            functionReturnedValue = (calendar.get(Calendar.MONTH) + 1);
        }
        return functionReturnedValue;
    }

    /**
     * Full month name for 1..12 after rounding, in the session locale; other numbers report error
     * 5.
     */
    public static String monthName(double dmonthNumber)
        throws Exception
    {
        int imonthNumber = (int) VbUtils.roundHalfEven(dmonthNumber);
        if (imonthNumber > 0 && imonthNumber <= 12)
        {
            Locale currentLocale = VbUtils.getSessionLocale();
            String month =
                new DateFormatSymbols(currentLocale).getMonths()[imonthNumber
                    - 1];

            try
            {
                // The name is encoded with the platform default charset and decoded again as
                // Session.getEncode(). If that throws, for example UnsupportedEncodingException
                // for an unknown charset name, the name is returned as DateFormatSymbols gave it.
                return new String(month.getBytes(), Session.getEncode());
            }
            catch (Exception e)
            {
                return month;
            }
        }
        else
        {
            Err.ThrowError(5);
            return null;
        }
    }

    /**
     * Same as monthName, but abbreviate selects getShortMonths instead of getMonths. Both arrays
     * start at January, hence the month minus 1.
     */
    public static String monthNameStyled
        (    double dmonthNumber,
            boolean abbreviate)
        throws Exception
    {
        int imonthNumber = (int) VbUtils.roundHalfEven(dmonthNumber);
        if (imonthNumber > 0 && imonthNumber <= 12)
        {
            Locale currentLocale = VbUtils.getSessionLocale();
            DateFormatSymbols dfs = new DateFormatSymbols(currentLocale);
            String[] m = dfs.getMonths(); /* month names */
            String[] sm = dfs.getShortMonths();
            Object mm = null;
            if (abbreviate)
                mm = sm[imonthNumber - 1];
            else
                mm = m[imonthNumber - 1];

            try
            {
                // Same re-decoding as in monthName, falling back to the unconverted name.
                return new String(((String) mm).getBytes(), Session.getEncode());
            }
            catch (Exception e)
            {
                return (String) mm;
            }
        }
        else
        {
            Err.ThrowError(5);
            return null;
        }
    }

    /**
     * Weekday 1..7 in Calendar's own numbering, Sunday as 1, in the local zone.
     */
    public static int weekdayOf(vbdate dDate) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(dDate.getDate());
            functionReturnedValue =
                (calendar.get(Calendar.DAY_OF_WEEK));
        }
        return functionReturnedValue;
    }

    /**
     * Renumbers the weekday so that dFirstDayOfWeek after rounding becomes day 1. 0 and 1 both
     * keep Sunday as 1, and values outside 0..7 report error 5. Example: Saturday (7) with first
     * day 2 gives 7 - 2 + 1 = 6; Sunday (1) gives 0, which wraps to 7.
     */
    public static int weekdayFirstDay
        (vbdate dDate,
            double dFirstDayOfWeek)
        throws Exception
    {
        int FirstDayOfWeek = (int) VbUtils.roundHalfEven(dFirstDayOfWeek);

        int functionReturnedValue;

        if (FirstDayOfWeek >= 0 && FirstDayOfWeek <= 7)
        {
            synchronized (calendar)
            {
                calendar.setTime(dDate.getDate());
                if (FirstDayOfWeek == 0)
                {
                    functionReturnedValue =
                        calendar.get(Calendar.DAY_OF_WEEK);
                }
                else
                {
                    functionReturnedValue =
                        calendar.get(Calendar.DAY_OF_WEEK)
                            - FirstDayOfWeek
                            + 1;
                    if (functionReturnedValue <= 0)
                        functionReturnedValue = functionReturnedValue + 7;
                }
            }
        }
        else
        {
            Err.ThrowError(5);
            return 0;
        }
        return functionReturnedValue;
    }

    /**
     * Full weekday name for 1..7 counted from Sunday; other values report error 5.
     */
    public static String weekdayName
        (double dWeekDayNo) // 1 = Su
        throws Exception
    {
        String weekDayName_;
        int WeekDayNo = (int) VbUtils.roundHalfEven(dWeekDayNo);
        if (WeekDayNo > 0 && WeekDayNo <= 7)
            weekDayName_ = null;
        else
        {
            Err.ThrowError(5);
            return null;
        }
        // The helper takes a zero-based Sunday index, hence the minus 1.
        return weekDayName(WeekDayNo - 1, false);
    }

    /**
     * Same range rule as weekdayName, with abbreviate choosing short names.
     */
    public static String weekdayNameStyled
        (    double dWeekDayNo,
            boolean abbreviate) // 1 = Su
        throws Exception
    {
        int WeekDayNo = (int) VbUtils.roundHalfEven(dWeekDayNo);
        if (!(WeekDayNo > 0 && WeekDayNo <= 7))
        {
            Err.ThrowError(5);
            return null;
        }
        return weekDayName(WeekDayNo - 1, abbreviate);
    }

    /**
     * Names the weekday at position dWeekDayNo in a week starting on dFirstDayOfWeek, both
     * rounded. A position outside 1..7 or a first day outside 0..7 reports error 5, and a first
     * day of 0 counts from Sunday.
     */
    public static String weekdayNameFirstDay
        (    double dWeekDayNo,
            boolean abbreviate,
            double dFirstDayOfWeek)
        throws Exception
    {
        int WeekDayNo = (int) VbUtils.roundHalfEven(dWeekDayNo);

        int FirstDayOfWeek = (int) VbUtils.roundHalfEven(dFirstDayOfWeek);
        if (!
            (WeekDayNo > 0
                && WeekDayNo <= 7
                && FirstDayOfWeek >= 0
                && FirstDayOfWeek <= 7))
        {
            Err.ThrowError(5);
            return null;
        }
        if (FirstDayOfWeek == 0)
        {
            return weekDayName(WeekDayNo - 1, abbreviate);
        }
        else
        {
            // Position plus first day minus 2 is the zero-based Sunday index, wrapped by % 7. Both
            // inputs are at least 1 here, so the sum is never negative. Position 1 with first day
            // 2 gives 1, Monday; position 7 with first day 2 gives 7 % 7 = 0, Sunday.
            return weekDayName(
                Math.abs(WeekDayNo + FirstDayOfWeek - 2) % 7,
                abbreviate);
        }
    }

    /**
     * DateFormatSymbols weekday arrays are indexed by Calendar's day constants, with Sunday at 1
     * and an unused slot at 0, so the zero-based weekDay 0..6 is shifted up by one.
     */
    private static String weekDayName(int weekDay, boolean abbreviate)
        throws Exception
    {
        Locale currentLocale = VbUtils.getSessionLocale();
        DateFormatSymbols dfs = new DateFormatSymbols(currentLocale);
        String[] wdn = dfs.getWeekdays(); // week day name
        String[] swdn = dfs.getShortWeekdays(); // short week day name
        Object wd = null; // week day
        if (abbreviate)
            wd = swdn[weekDay + 1];
        else
            wd = wdn[weekDay + 1];
        try
        {
            // Same re-decoding through Session.getEncode() as in monthName, falling back to the
            // unconverted name.
            return new String(((String) wd).getBytes(), Session.getEncode());
        }
        catch (Exception e)
        {
            return (String) wd;
        }
    }

    /**
     * Year field of the local date.
     */
    public static int yearOf(vbdate dDate) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(dDate.getDate());
            functionReturnedValue = (calendar.get(Calendar.YEAR));
        }
        return functionReturnedValue;
    }

    /**
     * Hour of day, 0..23, in the local zone.
     */
    public static int hourOf(vbdate dTime) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(dTime.getDate());
            functionReturnedValue = (calendar.get(Calendar.HOUR_OF_DAY));
        }
        return functionReturnedValue;
    }

    public static int minuteOf(vbdate d) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(d.getDate());
            functionReturnedValue = (calendar.get(Calendar.MINUTE));
        }
        return functionReturnedValue;
    }

    public static int secondOf(vbdate d) throws Exception
    {
        int functionReturnedValue;
        synchronized (calendar)
        {
            calendar.setTime(d.getDate());
            functionReturnedValue = (calendar.get(Calendar.SECOND));
        }
        return functionReturnedValue;
    }

    /**
     * Builds a time-only serial as hour/24 + minute/1440 + second/86400 after rounding each part.
     * Parts outside -32768..32767 report error 6, but within that range they may spill into whole
     * days or go negative. For example, 36 hours give 1.5, and 6 hours with -30 minutes give 0.25
     * - 0.0208 = 0.229.
     */
    public static vbdate makeTime
        (double hour,
            double minute,
            double second)
        throws Exception
    {
        hour = VbUtils.roundHalfEven(hour);
        minute = VbUtils.roundHalfEven(minute);
        second = VbUtils.roundHalfEven(second);

        if (hour > 32767 || hour < -32768)
        {
            Err.ThrowError(6);
            return null;
        }
        if (minute > 32767 || minute < -32768)
        {
            Err.ThrowError(6);
            return null;
        }
        if (second > 32767 || second < -32768)
        {
            Err.ThrowError(6);
            return null;
        }
        double thisDay1 = (hour / 24.0);
        double thisDay2 = (minute / 1440.0);
        double thisDay3 = (second / 86400.0); // 24 * 60 * 60
        double thisDay = (thisDay1 + thisDay2 + thisDay3);
        // The sum is checked against the same serial range used for dates, so large components
        // still fit and pass.
        if (thisDay < -657434.0 || thisDay > 2958465.0)
        {
            Err.ThrowError(6);
            return null;
        }
        return new vbdate(thisDay);
    }

    /**
     * Returns only the time-of-day part of its input as a serial fraction. A positive number below
     * 1 written with an exponent is rewritten first, and a positive decimal is read as hours and
     * minutes. Anything else goes to DateParser.parse, and only the fraction of that result is
     * kept.
     */
    public static vbdate parseTime(String vbTime) throws Exception
    {
        boolean smallOK = true;
        double newValue1 = 0;

        try
        {
            double num = Double.valueOf(vbTime).doubleValue();
            // The rewrite happens before the dot split below, so "2.5E-1" becomes "0.25" and is
            // then read as hour 0 and minute 25.
            if (num > 0  && num < 1.0 && vbTime.toLowerCase().indexOf("e") != -1) {
            	vbTime = expandExponent(vbTime);
            }

            smallOK = (num > 0);
            // If smallest number > 0 then
            if (!(smallOK && !vbTime.startsWith("+")))
            {
                Err.ThrowError(13);
                return null;
            }
            int index = vbTime.indexOf(".");
            if (index != -1) //If it's a decimal number
            {
                String hourStr = vbTime.substring(0, index);
                String minStr = vbTime.substring(index + 1);
                try
                {
                    int hourDate = Integer.valueOf(hourStr).intValue();
                    int minutes = Double.valueOf(minStr).intValue();
                    if (hourDate < 24 && minutes < 60)
                    {
                        newValue1 = DateParser.serialFromTime(hourDate, minutes, 0.0, 0);
                        if (newValue1 < -657434.0
                            || newValue1 > 2958465.0)
                        {
                            Err.ThrowError(6);
                            return null;
                        }
                        // Only the fraction is kept, dropping any whole-day part serialFromTime
                        // may return.
                        newValue1 -= Math.floor(newValue1);
                        return new vbdate(newValue1);
                    }
                }
                catch (Exception e)
                {
                    Err.ThrowError(13);
                    return null;
                }
            }
        }
        catch (Exception e) { /* Continue to next test */
        }

        try
        {
            newValue1 =  DateParser.parse(vbTime);
        }
        catch (Exception e)
        {
            Err.ThrowError(13);
            return null;
        }
        if (newValue1 < -657434.0 || newValue1 > 2958465.0)
        {
            Err.ThrowError(6);
            return null;
        }

        // Keeps the fraction with its sign, using ceil for negatives and floor otherwise, so -1.25
        // gives -0.25 and 2.75 gives 0.75.
        if (newValue1 < 0.0)
            newValue1 = newValue1 - Math.ceil(newValue1);
        else
            newValue1 = newValue1 - Math.floor(newValue1);

        return new vbdate(newValue1);
    }

    /**
     * Rebuilds a number written with an exponent as "0." followed by the digits of the part before
     * 'e', with that part's dot removed. For example, "2.5E-1" has the part "2.5", giving the
     * digits "25" and the result "0.25". Text without 'e' comes back only lower-cased.
     */
    private static String expandExponent(String str) {
    	String retval;    	
    	String lc = str.toLowerCase();
    	
    	int ins = lc.indexOf('e');
    	if (ins != -1) {
    		String exp;
    		String left = lc.substring(0, ins);
        	int ins2 = left.indexOf('.');
        	int cnt = 0;
        	if (ins2 != -1) {
        		exp = left.substring(ins2 + 1);
        		cnt = exp.length();
        		left = left.substring(0, ins2) + left.substring(ins2 + 1);
        	}
    		
    		retval = "0." + left;
    	} else {
    		retval = lc;
    		
    	}
    	return retval;
    }

}
