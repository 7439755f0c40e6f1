/*
 * Formats currency, plain-number, percent and date values for the locale given by
 * VbUtils.getSessionLocale. Each numeric family has shorter overloads that pass -2 for every
 * omitted option down to a five-argument method. That method rounds the arguments to ints, raises
 * Err.ThrowError(5) for values out of range, configures a fresh NumberFormat and applies the
 * leading-digit, grouping and negative-sign options, where -1 turns an option on, 0 turns it off
 * and -2 keeps the locale default. formatDate turns a serial day value into a Date shifted by the
 * local zone and DST offsets and formats it in one of five styles.
 */
package unnamed;

import jasp.buildin.Session;
import jasp.vbs.Err;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * LocaleFormatter is a helper class for locale dependent formatting
 * of currency, number, percent and date values.
 *
 */
public class LocaleFormatter
{
  /** 
   * hidden constructor
   */
  LocaleFormatter()
  {
  }

  /** formats a value as a currency number*/
  public static String formatCurrency(double v) throws Exception
   { return formatCurrency(v,-1,-2,-2,-2); }

  /** formats a value as a currency number*/
  public static String formatCurrency(double v, double numDigits)
  throws Exception
  {
    // Omitted options travel as -2; the one-argument form passes numDigits -1, which yields two
    // fraction digits.
    return formatCurrency(v, numDigits,-2,-2,-2);
  }

  /** formats a value as a currency number*/
  public static String formatCurrency(double v, double numDigits,
                                              double includeLeadingDigit)
  throws Exception
  {
    return formatCurrency(v, numDigits, includeLeadingDigit,-2,-2);
  }

  /** formats a value as a currency number*/
  public static String formatCurrency(double v, double numDigits,
                                              double includeLeadingDigit,
                                              double useParensForNegativeNumbers)
  throws Exception
  {
    return formatCurrency(v, numDigits, includeLeadingDigit,
                             useParensForNegativeNumbers,-2);
  }

  /** formats a value as a currency number*/
  public static String formatCurrency(double v, double numDigits,
                                              double includeLeadingDigit,
                                              double useParensForNegativeNumbers,
                                              double groupDigits)
  throws Exception
  {
    // Options arrive as doubles and are rounded to whole numbers here, so every check below works
    // on ints.
    int iNumDigits= (int) VbUtils.roundHalfEven(numDigits);
    int iIncludeLeadingDigit = (int) VbUtils.roundHalfEven(includeLeadingDigit);
    int iUseParensForNegativeNumbers = (int) VbUtils.roundHalfEven(useParensForNegativeNumbers);
    int iGroupDigits = (int) VbUtils.roundHalfEven(groupDigits);

    // -1 is accepted and means two fraction digits; -2 and anything lower raise error 5, unlike
    // the other three options, where -2 is valid.
    if (iNumDigits <= -2)
    {
      Err.ThrowError(5);
      return null;
    }

    // The remaining options must each be -2, -1 or 0, otherwise error 5 is raised.
    if (iIncludeLeadingDigit < -2 || iIncludeLeadingDigit > 0 ||
        iUseParensForNegativeNumbers < -2 ||
        iUseParensForNegativeNumbers > 0 ||
        iGroupDigits < -2 || iGroupDigits > 0)
    {
      Err.ThrowError(5);
      return null;
    }

    NumberFormat formatter = NumberFormat.getCurrencyInstance(VbUtils.getSessionLocale());

    if (iNumDigits >= 0)
    {
      // The value is pre-rounded and the formatter pinned to exactly that many fraction digits, so
      // the printed digits come from roundToDigits rather than from the formatter's own rounding
      // mode.
      v= VbUtils.roundToDigits(v, iNumDigits);
      formatter.setMinimumFractionDigits(iNumDigits);
      formatter.setMaximumFractionDigits(iNumDigits);
    }
    else
    {
      // No pre-rounding here; the formatter's rounding mode decides the second decimal.
      formatter.setMinimumFractionDigits(2);
      formatter.setMaximumFractionDigits(2);
    }

    // for values between -1 and 1, controls whether a leading zero is shown
    if (v > -1 && v < 1)
    {
      // Zero maximum integer digits drops the integer part, so 0.5 prints with nothing before the
      // decimal separator, e.g. "$.50" in a US-English locale.
      if (iIncludeLeadingDigit==0)
      {
        formatter.setMinimumIntegerDigits(0);
        formatter.setMaximumIntegerDigits(0);
      }
      else if (iIncludeLeadingDigit==-1)
      {
        // Inside (-1, 1) the integer part is 0, so one integer digit forces the leading "0"; -2
        // leaves the locale default.
        formatter.setMinimumIntegerDigits(1);
        formatter.setMaximumIntegerDigits(1);
      }
    }

    if (iGroupDigits==-1) formatter.setGroupingUsed(true);
    else if (iGroupDigits==0) formatter.setGroupingUsed(false);

    // Negatives with parentheses switched on or off return from this block without the re-decoding
    // applied at the end; with -2 they fall through to it.
    if (v<0)
    {
      if (iUseParensForNegativeNumbers==-1)
      {
        // The unsigned value is wrapped by hand, so -1234.5 gives "($1,234.50)" in a US-English
        // locale, whatever the locale's own negative pattern is.
        return "("+formatter.format(Math.abs(v))+")";
      }
      if (iUseParensForNegativeNumbers==0)
      {
        // negatives formatted in parentheses get a leading minus instead
        String r= formatter.format(v);
        if (r.startsWith("(") && r.endsWith(")"))
        {
          // For example "($1.50)" becomes "-$1.50"; a result already using a minus is returned
          // untouched.
          r= "-"+r.substring(1, r.length()-1);
        }
        return r;
      }
    }

    String result= formatter.format(v);
    try
    {
      // getBytes uses the platform default charset and the bytes are decoded again as
      // Session.getEncode(); any exception, such as an unknown encoding name, keeps the formatted
      // string as it is.
      result= new String(result.getBytes(), Session.getEncode());
    }
    catch (Exception e) {}
    return result;
  }

  /**
   * This function formats number according to current country settings (return it as string).
   * @param v the number to format
   * @return the string with formatted number 
   * @throws Exception
   */
  public static String formatNumber(double v) throws Exception
   { return formatNumber(v,-1,-2,-2,-2); }

  /** formats a value as a number*/
  public static String formatNumber(double v, double numDigits) throws Exception
   { return formatNumber(v,numDigits,-2,-2,-2); }

  /** formats a value as a number*/
  public static String formatNumber(double v, double numDigits,
                                      double includeLeadingDigit)
  throws Exception
  {
    return formatNumber(v, numDigits, includeLeadingDigit,-2,-2);
  }

  /** formats a value as a number*/
  public static String formatNumber(double v, 
                                      double numDigits,
                                      double includeLeadingDigit,
                                      double useParensForNegativeNumbers)
  throws Exception
  {
    return formatNumber(v, numDigits, includeLeadingDigit,
                           useParensForNegativeNumbers,-2);
  }

  /** formats a value as a number*/
  public static String formatNumber(double v,
                                    double numDigits,
                                      double includeLeadingDigit,
                                      double useParensForNegativeNumbers,
                                      double groupDigits)
  throws Exception
  {
    // Same rounding and range checks as formatCurrency: numDigits of -2 or lower, or any other
    // option outside -2..0, raises error 5.
    int iNumDigits= (int) VbUtils.roundHalfEven(numDigits);
    int iIncludeLeadingDigit = (int) VbUtils.roundHalfEven(includeLeadingDigit);
    int iUseParensForNegativeNumbers = (int) VbUtils.roundHalfEven(useParensForNegativeNumbers);
    int iGroupDigits = (int) VbUtils.roundHalfEven(groupDigits);

    if (iNumDigits <= -2)
    {
      Err.ThrowError(5);
      return null;
    }

    if (iIncludeLeadingDigit < -2 || iIncludeLeadingDigit > 0 ||
        iUseParensForNegativeNumbers < -2 ||
        iUseParensForNegativeNumbers > 0 ||
        iGroupDigits < -2 || iGroupDigits > 0)
    {
      Err.ThrowError(5);
      return null;
    }

    // Uses the locale's decimal and grouping symbols, with no currency sign.
    NumberFormat formatter = NumberFormat.getNumberInstance(VbUtils.getSessionLocale());

    if (iNumDigits >= 0)
    {
      v= VbUtils.roundToDigits(v, iNumDigits);
      formatter.setMinimumFractionDigits(iNumDigits);
      formatter.setMaximumFractionDigits(iNumDigits);
    }
    else
    {
      formatter.setMinimumFractionDigits(2);
      formatter.setMaximumFractionDigits(2);
    }

    // Same leading-digit rule as for currency: in an English locale 0.25 prints as ".25" with
    // option 0 and "0.25" with -1.
    if (v > -1 && v < 1)
    {
      if (iIncludeLeadingDigit==0)
      {
        formatter.setMinimumIntegerDigits(0);
        formatter.setMaximumIntegerDigits(0);
      }
      else if (iIncludeLeadingDigit==-1)
      {
        formatter.setMinimumIntegerDigits(1);
        formatter.setMaximumIntegerDigits(1);
      }
    }

    if (iGroupDigits==-1) formatter.setGroupingUsed(true);
    else if (iGroupDigits==0) formatter.setGroupingUsed(false);

    if (v<0)
    {
      if (iUseParensForNegativeNumbers==-1)
      {
        // The parentheses enclose the unsigned number, e.g. "(3.14)" for -3.14 with default
        // digits.
        return "("+formatter.format(Math.abs(v))+")";
      }
      if (iUseParensForNegativeNumbers==0)
      {
        String r= formatter.format(v);
        // This only changes something when the locale's negative pattern wraps the number in
        // parentheses; otherwise r is returned as formatted.
        if (r.startsWith("(") && r.endsWith(")"))
        {
          r= "-"+r.substring(1, r.length()-1);
        }
        return r;
      }
    }

    // Unlike formatCurrency, the result is returned without re-decoding through Session.getEncode.
    return formatter.format(v);
  }

  /** formats a value as a percent number*/
  public static String formatPercent(double v) throws Exception
   { return formatPercent(v,-1,-2,-2,-2); }

  /** formats a value as a percent number*/
  public static String formatPercent(double v, double numDigits) throws Exception
   { return formatPercent(v,numDigits,-2,-2,-2); }

  /** formats a value as a percent number*/
  public static String formatPercent(double v, double numDigits,
                                              double includeLeadingDigit)
  throws Exception
  {
    return formatPercent(v, numDigits, includeLeadingDigit,-2,-2);
  }

  /** formats a value as a percent number*/
  public static String formatPercent(double v,
                                     double numDigits,
                                     double includeLeadingDigit,
                                     double useParensForNegativeNumbers)
  throws Exception
  {
    return formatPercent(v, numDigits, includeLeadingDigit,
                            useParensForNegativeNumbers,-2);
  }

  /** formats a value as a percent number*/
  public static String formatPercent(double v,
                                     double numDigits,
                                     double includeLeadingDigit,
                                     double useParensForNegativeNumbers,
                                     double groupDigits)
  throws Exception
  {
    int iNumDigits= (int) VbUtils.roundHalfEven(numDigits);
    int iIncludeLeadingDigit = (int) VbUtils.roundHalfEven(includeLeadingDigit);
    int iUseParensForNegativeNumbers = (int) VbUtils.roundHalfEven(useParensForNegativeNumbers);
    int iGroupDigits = (int) VbUtils.roundHalfEven(groupDigits);

    if (iNumDigits <= -2)
    {
      Err.ThrowError(5);
      return null;
    }

    if (iIncludeLeadingDigit < -2 || iIncludeLeadingDigit > 0 ||
        iUseParensForNegativeNumbers < -2 ||
        iUseParensForNegativeNumbers > 0 ||
        iGroupDigits < -2 || iGroupDigits > 0)
    {
      Err.ThrowError(5);
      return null;
    }

    // The percent formatter multiplies by 100 and adds the locale's percent sign, so v is a
    // fraction: 0.25 prints as "25.00%" with default digits.
    NumberFormat formatter = NumberFormat.getPercentInstance(VbUtils.getSessionLocale());

    if (iNumDigits >= 0)
    {
      // Rounding happens on the percentage rather than on the fraction: with numDigits 1, 0.12345
      // is rounded as 12.345 to one place and scaled back by .01.
      v= VbUtils.roundToDigits(v*100, iNumDigits)*.01;
      formatter.setMinimumFractionDigits(iNumDigits);
      formatter.setMaximumFractionDigits(iNumDigits);
    }
    else
    {
      formatter.setMinimumFractionDigits(2);
      formatter.setMaximumFractionDigits(2);
    }

    // The bounds are .01 because the printed number is v times 100, so only values below one
    // percent have an integer part of 0; 0.005 prints as ".50%" with option 0.
    if (v > -.01 && v < .01)
    {
      if (iIncludeLeadingDigit==0)
      {
        formatter.setMinimumIntegerDigits(0);
        formatter.setMaximumIntegerDigits(0);
      }
      else if (iIncludeLeadingDigit==-1)
      {
        formatter.setMinimumIntegerDigits(1);
        formatter.setMaximumIntegerDigits(1);
      }
    }

    if (iGroupDigits==-1) formatter.setGroupingUsed(true);
    else if (iGroupDigits==0) formatter.setGroupingUsed(false);

    if (v<0)
    {
      if (iUseParensForNegativeNumbers==-1)
      {
        return "("+formatter.format(Math.abs(v))+")";
      }
      if (iUseParensForNegativeNumbers==0)
      {
        String r= formatter.format(v);
        if (r.startsWith("(") && r.endsWith(")"))
        {
          r= "-"+r.substring(1, r.length()-1);
        }
        return r;
      }
    }
    return formatter.format(v);
  }

  /** formats a value as a date number*/
  public static String formatDate(double dUTC)
    throws Exception
  {
    return formatDate(dUTC, 0);
  }

  /** formats a value as a date number*/
  public static String formatDate(double dUTC, double vnamedFormat)
  throws Exception
  {
    // Only the five styles 0 to 4 handled by the switch below are accepted.
    int iFormat= (int) VbUtils.roundHalfEven(vnamedFormat);
    if (iFormat < 0 || iFormat > 4)
    {
      Err.ThrowError(5);
      return null;
    }

    Locale locale= VbUtils.getSessionLocale();
    GregorianCalendar cal= new GregorianCalendar(locale);
    // A change date of Long.MIN_VALUE makes the calendar proleptic Gregorian, so early dates are
    // not switched to Julian rules.
    cal.setGregorianChange(new Date(Long.MIN_VALUE));

    Date d;

    // the serial day value is converted to milliseconds and shifted by the
    // local zone and DST offsets; a fractional second part is rounded up by
    // one second in some cases; positive and negative values are handled
    // separately

    double t, t1;
    long msec=0;

    if (dUTC>0)
    {
       // A serial value of 25569 gives t = 0, the Date epoch; t is the distance in seconds and t1
       // its fractional second.
       t=(dUTC-25569d)*86400d;
       t1=Math.abs(t-(long)t);
       // A negative t with a fraction under half a second, or a positive one with a fraction over
       // half (next branch), gets an extra 1000 ms, e.g. t = 10.7 s becomes 11.7 s before the zone
       // shift.
       if (t<0 && t1>0 && t1<.5)
       {
         double tm= t*1000d;
         d= new Date((long)tm);
         cal.setTime(d);
         // The offsets are read at the unshifted instant and subtracted, so formatting in the
         // local zone shows the wall-clock time the serial value encodes: with a +1 h offset, t =
         // 0 becomes -3,600,000 ms and prints as 00:00.
         msec=( -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET)) );
         d.setTime((long)tm + ( msec) + 1000L);
         // For format 0, a whole number of days shows only the date (style 2), a value below 1
         // only the time (style 3), and anything else keeps both.
         if (iFormat==0 && (dUTC >= 1 && (long)dUTC - dUTC == 0)) iFormat=2;
         else if (iFormat==0 && dUTC < 1) iFormat=3;
       }
       else if (t>0 && t1>.5)
       {
         double tm= t*1000d;
         d= new Date((long)tm);
         cal.setTime(d);
         msec=( -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET)) );
         d.setTime((long)tm + ( msec) + 1000L);
         if (iFormat==0 && (dUTC >= 1 && (long)dUTC - dUTC == 0)) iFormat=2;
         else if (iFormat==0 && dUTC < 1) iFormat=3;
       }
       else
       {
         double tm= t*1000d;
         d= new Date((long)tm);
         cal.setTime(d);
         msec=( -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET)) );
         d.setTime((long)tm + ( msec));
         if (iFormat==0 && (dUTC >= 1 && (long)dUTC - dUTC == 0)) iFormat=2;
         else if (iFormat==0 && dUTC < 1) iFormat=3;
       }
    }
    else
    {
       // For a negative value h is the size of its fraction, e.g. 0.25 for -1.25.
       double h= ((long)dUTC - dUTC);
       if (h!=0)
       {
         t= (dUTC-25569d)*86400d;
         t1=Math.abs(t-(long)t);
         if (t1>.5)
         {
           d= new Date((long)t*1000);
           cal.setTime(d);

           // The day is taken one step toward zero and (h-1) days are added, so the fraction
           // counts forward from the start of the day: -1.25 lands on day -1 at 06:00, not 1.25
           // days before day 0. The extra 1000 ms mirrors the adjustment above.
           d.setTime(
                     ((long)(dUTC-25569d+1d)*86400000L + (long)((h-1.)*8.64E07)+1000L)
                       -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET))
                    );
         }
         else
         {
           d= new Date((long)t*1000);
           cal.setTime(d);
           d.setTime(
                     ((long)(dUTC-25569d+1d)*86400000L + (long)((h-1.)*8.64E07))
                       -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET))
                    );

         }
         // For format 0, a fractional value above -1 shows only the time; other fractional
         // negatives keep date and time.
         if (iFormat==0 && dUTC <= -1 && h==0) iFormat=2;
         else if (iFormat==0 && dUTC > -1) iFormat=3;
       }
       else
       {
         // Whole negative days and zero land here, since dUTC > 0 excludes 0; with format 0, zero
         // prints as a time only.
         double tm= (dUTC-25569d)*86400d*1000d;
         d= new Date((long)tm);
         cal.setTime(d);
         msec= -(cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET));

         d.setTime((long)tm + ( msec));
         if (iFormat==0 && dUTC <= -1) iFormat=2;
         else if (iFormat==0 && dUTC > -1) iFormat=3;
       }
    }

    String vstr=null;

    DateFormat df;

    switch (iFormat)
    {
      case 0:
        // Inserting "yy" before the first y widens the year field, e.g. "M/d/yy" becomes
        // "M/d/yyyy". Date and time are joined by a blank, as in VBScript; the combined pattern of
        // current JDKs would put ", " between them.
        df= DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
        String pat= ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern()
          + " " + ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)).toPattern();
        int pos1= pat.indexOf("y");
        if (pos1!=-1)
        {
          StringBuffer sb= new StringBuffer(pat);
          sb.insert(pos1,"yy");
          pat= sb.toString();
        }
        ((SimpleDateFormat)df).applyPattern(pat);
        df.setCalendar(cal);
        vstr= df.format(d);
        break;
      case 1:
        // Style 1 is the locale's FULL date form, with no time part.
        df= DateFormat.getDateInstance(DateFormat.FULL, locale);
        df.setCalendar(cal);
        vstr= df.format(d);
        break;
      case 2:
        df= DateFormat.getDateInstance(DateFormat.SHORT, locale);
        // Same year widening as style 0, e.g. "dd.MM.yy" becomes "dd.MM.yyyy".
        pat= ((SimpleDateFormat)df).toPattern();
        pos1= pat.indexOf("y");
        if (pos1!=-1)
        {
          StringBuffer sb= new StringBuffer(pat);
          sb.insert(pos1,"yy");
          pat= sb.toString();
        }
        ((SimpleDateFormat)df).applyPattern(pat);
        df.setCalendar(cal);
        vstr= df.format(d);
        break;
      case 3:
        df= DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        df.setCalendar(cal);
        vstr= df.format(d);
        break;
      case 4:
        df= DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        // the time pattern is always turned into a 24h format
        String pattern= ((SimpleDateFormat)df).toPattern();
        // A lone "h" is doubled first, then every h becomes H and every a becomes a space, and
        // the blanks left at the ends are cut, so "h:mm a" ends as "HH:mm".
        int k= pattern.indexOf("hh");
        StringBuffer sb= new StringBuffer(pattern);
        if (k == -1)
        {
          int pos2= pattern.indexOf("h");
          if (pos2!=-1)
          {
            sb.insert(pos2,"H");
            pattern= sb.toString();
          }
        }
        pattern= pattern.replace('a',' ').trim();
        pattern= pattern.replace('h','H');
        ((SimpleDateFormat)df).applyPattern(pattern);
        df.setCalendar(cal);
        vstr= df.format(d);
        break;
    }
    try
    {
      // vstr is always set here, because iFormat can only be 0 to 4; the re-decoding and its
      // fallback work as in formatCurrency.
      vstr= new String(vstr.getBytes(), Session.getEncode());
    }
    catch (Exception e) {}
    return vstr;
  }
}
