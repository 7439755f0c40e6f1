/*
 * Represents a date as a day count and keeps, from construction on, a java.util.Date and
 * locale-formatted text derived from it. Both constructors get the day count, convert it with
 * toDate, then format it with LocaleFormatter. getValue turns the day count into milliseconds
 * since the Unix epoch with no time-zone adjustment, while toDate does adjust for the local zone.
 */
package jasp.vbs;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.DateParser;
import unnamed.LocaleFormatter;

public class vbdate 
{
    private double m_aDate;
    private String m_aText;
    private java.util.Date m_date;
    
    /**
     * Exceptions are swallowed, so a failure in toDate or in formatting leaves m_date or m_aText
     * null while m_aDate keeps d.
     */
    public vbdate(double d)
    {
        m_aText = null;
        try {
            m_aDate = d;
            m_date = toDate(m_aDate);
            m_aText = LocaleFormatter.formatDate(m_aDate);
        } catch (Exception e) {
        }
    }
	
    public vbdate(String d) throws Exception
	{
        m_aText = null;
        try{
            m_aDate = DateParser.parseDate(d);
            m_date = toDate(m_aDate);
            m_aText = LocaleFormatter.formatDate(m_aDate);
        }
        catch(Exception e){
            // Text that DateParser cannot read raises Type mismatch (13).
            Err.ThrowError(13);
        }
	}

	public double getValue()
    {
        // 25569 is the day count of 1970-01-01 in this scheme, so 25569 gives 0 and 25570.5 gives
        // 1.5 × 86400000 = 129600000 ms.
        return (m_aDate - 25569D) * 86400000D;
    }

    public double dblValue()
    {
        return m_aDate;
    }

	public String toString()
    {
        return m_aText;
    }

    public java.util.Date getDate()
    {
        return m_date;
    }

    // converts an OLE automation date (days since 1899-12-30) to a local Date
    private static java.util.Date toDate(double aDate)
    {
        java.util.GregorianCalendar gregCal = new GregorianCalendar();
        // Long.MIN_VALUE as the Gregorian change date makes the calendar use Gregorian rules for
        // all dates.
        java.util.Date d = new Date(0x8000000000000000L);
        gregCal.setGregorianChange(d);
        // dt is seconds since the Unix epoch, before any zone adjustment.
        double dt = (aDate - 25569D) * 86400D;
        long hourOffset = 0L;
        java.util.Date result;
        // For positive dates the branches differ only in whether milliseconds are rounded or
        // truncated: rounding applies when dt is negative with a fractional second under 0.5, or
        // positive with one over 0.5.
        if(aDate > 0.0D)
            if(dt < 0.0D && Math.abs(dt - (double)(long)dt) > 0.0D && Math.abs(dt - (double)(long)dt) < 0.5D)
            {
                double tmp = dt * 1000D;
                result = new Date((long)tmp);
                gregCal.setTime(result);
                // Subtracting the zone and DST offset at that instant makes the local clock time
                // of the result match aDate; 25569.5 in a zone at UTC+1 gives 11:00 UTC, shown
                // locally as 12:00.
                hourOffset = gregCal.get(Calendar.DST_OFFSET) + gregCal.get(Calendar.ZONE_OFFSET);
                result.setTime(Math.round(tmp) - hourOffset);
            } else
            if(dt > 0.0D && Math.abs(dt - (double)(long)dt) > 0.5D)
            {
                double tmp = dt * 1000D;
                result = new Date((long)tmp);
                gregCal.setTime(result);
                hourOffset = gregCal.get(Calendar.DST_OFFSET) + gregCal.get(Calendar.ZONE_OFFSET);
                result.setTime(Math.round(tmp) - hourOffset);
            } else
            {
                double tmp = dt * 1000D;
                result = new Date((long)tmp);
                gregCal.setTime(result);
                hourOffset = gregCal.get(Calendar.DST_OFFSET) + gregCal.get(Calendar.ZONE_OFFSET);
                result.setTime((long)tmp - hourOffset);
            }
        else
        {
            // For zero or negative aDate the fraction counts forward from the whole day: -1.25
            // gives diff 0.25, and (long)(-25569.25) = -25569 days plus (0.25 - 1) day gives
            // -25569.75 days from the epoch, day -1 at 06:00, before the offset is subtracted.
            double diff = (double)(long)aDate - aDate;
            if(diff != 0.0D)
                if(Math.abs(dt - (double)(long)dt) > 0.5D)
                {
                    // Here dt only locates the moment whose zone offset is used; the stored time
                    // is rebuilt from whole days and diff.
                    result = new Date((long)dt * 1000L);
                    gregCal.setTime(result);
                    hourOffset = gregCal.get(Calendar.DST_OFFSET) + gregCal.get(Calendar.ZONE_OFFSET);
                    result.setTime(((long)((aDate - 25569D) + 1.0D) * 86400000L + Math.round((diff - 1.0D) * 86400000D)) - hourOffset);
                } else
                {
                    result = new Date((long)dt * 1000L);
                    gregCal.setTime(result);
                    hourOffset = gregCal.get(Calendar.DST_OFFSET) + gregCal.get(Calendar.ZONE_OFFSET);
                    result.setTime(((long)((aDate - 25569D) + 1.0D) * 86400000L + (long)((diff - 1.0D) * 86400000D)) - hourOffset);
                }
            else
            {
                // A whole-number day count of zero or less has no fraction to treat specially, so
                // it is converted directly with truncation.
                double tmp = dt * 1000D;
                result = new Date((long)tmp);
                gregCal.setTime(result);
                hourOffset = gregCal.get(Calendar.DST_OFFSET) + gregCal.get(Calendar.ZONE_OFFSET);
                result.setTime((long)tmp - hourOffset);
            }
        }
        return result;
    }
}
