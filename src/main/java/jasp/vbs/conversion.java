/*
 * Implements VBScript type conversions as static helpers over double, String and boolean inputs.
 * Numeric conversions of a String first parse it with VbUtils.parseVbNumber and then apply the
 * same range check and rounding as a double, while dates go through DateParser. Booleans map True
 * to -1 and False to 0, except for Byte, where True gives 255. Out-of-range results raise error 6
 * through Err.ThrowError, and rounding to whole numbers is half-to-even.
 */
package jasp.vbs;

import unnamed.DateParser;
import unnamed.VbUtils;

public class conversion
{
	/**
	 * Returns the first UTF-16 unit as a short, so characters above 32767 come out negative; null
	 * raises error 94 and an empty string raises error 5.
	 */
	protected static short firstCharCode(String value) throws Exception
	{
		if (value == null)
		{
			Err.ThrowError(94);
			return 0;
		}

		if (value.length() == 0)
		{
			Err.ThrowError(5); // Invalid Arguments
			return 0;
		}

		return (short)value.charAt(0);
	}
	
	/**
	 * The char cast keeps only the low 16 bits of value, e.g. 65601 gives the same character as
	 * 65.
	 */
	protected static String chr(int value)
	{
		return new Character((char)value).toString();
	}

	protected static boolean toBoolean(double value) throws Exception
	{
		if (value == 0) return false; else return true;
	}

	/**
	 * Goes through the numeric parse, so the result is True for any string that parses to a
	 * nonzero number.
	 */
	protected static boolean toBoolean(String value) throws Exception
	{
		if ( toDouble(value) == 0) return false; else return true;
	}

	protected static boolean toBoolean(boolean value)
	{
		return value;
	}

	protected static short toByte(double value) throws Exception
	{
		// Should NOT be an APL round (0.5 ==> 0.0)
		// Use 'Banker's rounding' (0.5 ==> 1.0 or 0.0 to make an even number)
        value = VbUtils.roundHalfEven(value);

		// The range is checked after rounding: 255.4 rounds to 255 and passes, 255.5 rounds to 256
		// and overflows, and -0.4 rounds to zero and passes.
		if (value < 0 || value > 255)
		{
			Err.ThrowError(6); // Overflow
			return 0;
		}

		return (short)value;
	}

	/**
	 * True maps to 255 here, the all-ones Byte, rather than the -1 that the other boolean
	 * conversions give.
	 */
	protected static short toByte(boolean value) throws Exception
	{
		int n = value ? 255 : 0; 
		return (short)n;		
	}

	protected static short toByte(String value) throws Exception
	{
		// Should NOT be an APL round (0.5 ==> 0.0)
		// Use 'Banker's rounding' (0.5 ==> 1.0 or 0.0 to make an even number)

		double dval = VbUtils.roundHalfEven( toDouble(value) );

		if (dval < 0 || dval > 255)
		{
			Err.ThrowError(6); // Overflow
			return 0;
		}

		return (short)dval;
	}

	protected static vbcurrency toCurrency(double value) throws Exception
	{
		return new vbcurrency(value);
	}

	protected static vbcurrency toCurrency(String value) throws Exception
	{
        return new vbcurrency(value);
	}

	protected static vbcurrency toCurrency(boolean value) throws Exception
	{
		return new vbcurrency(value ? -1.0 : 0.0);
	}
	
	protected static vbdate toDate(double value) throws Exception
	{
		return new vbdate(value);
	}

	/**
	 * Any exception from the main parser, not only a format error, sends the string to the
	 * fallback parser; errors from the fallback propagate.
	 */
	protected static vbdate toDate(String value) throws Exception
	{
        try {
            double dd = unnamed.DateParser.parseDate(value);
            return new vbdate(dd);
        }
        catch (Exception x) {
            double dd = unnamed.DateParser.parseDateFallback(value);
            return new vbdate(dd);
        }
	}

	protected static vbdate toDate(boolean value) throws Exception
	{
		// TODO convert to date serial #
		return new vbdate(value ? -1.0 : 0.0); 
	}

	protected static double toDouble(double value) throws Exception
	{
		return value;
	}

	protected static double toDouble(String value) throws Exception
	{
        return VbUtils.parseVbNumber(value);
	}

	protected static double toDouble(boolean value) throws Exception
	{
		return  value ? -1 :  0; 
	}

	protected static short toShort(double value) throws Exception
	{
		// The range is checked before rounding, so 32767.4 raises overflow even though it would
		// round to 32767.
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE)
		{
			Err.ThrowError(6); // overflow
			return 0;
		}
		
		// Should NOT be an APL round (0.5 ==> 0.0)
		// Use 'Banker's rounding' (0.5 ==> 1.0 or 0.0 to make an even number)
        value = VbUtils.roundHalfEven(value);
		return (short)value;
	}

	protected static short toShort(String value) throws Exception
	{
		double dval = VbUtils.parseVbNumber(value);

		if (dval > Short.MAX_VALUE || dval < Short.MIN_VALUE)
		{
			Err.ThrowError(6);
			return 0;
		}

		// Should NOT be an APL round (0.5 ==> 0.0)
		// Use 'Banker's rounding' (0.5 ==> 1.0 or 0.0 to make an even number)
		dval = VbUtils.roundHalfEven( dval);
		return (short)dval;
	}

	protected static short toShort( boolean value) throws Exception
	{
		return value ? (short)-1 : (short)0;
	}

	protected static int toInteger(double value) throws Exception
	{
		// As in toShort, the bound is tested on the unrounded value.
		if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
		{
			Err.ThrowError(6); // Overflow
			return 0;
		}

		// Should NOT be an APL round (0.5 ==> 0.0)
		// Use 'Banker's rounding' (0.5 ==> 1.0 or 0.0 to make an even number)
		value = VbUtils.roundHalfEven(value);
		return (int)value;
	}

	protected static int toInteger( String value) throws Exception
	{
		double dval = VbUtils.parseVbNumber(value);

		if (dval > Integer.MAX_VALUE || dval < Integer.MIN_VALUE)
		{
			Err.ThrowError(6);
			return 0;
		}

		// Should NOT be an APL round (0.5 ==> 0.0)
		// Use 'Banker's rounding' (0.5 ==> 1.0 or 0.0 to make an even number)
		dval = VbUtils.roundHalfEven(dval);
		return (int)dval;
	}

	protected static int toInteger( boolean value) throws Exception
	{
		return value ? -1: 0;
	}

	protected static float toSingle(double value) throws Exception
	{
		// Only values that overflow a float raise an error
        if (Float.isInfinite((float)value)) {
            if (value > 0.001 || value < -0.001) {
				Err.ThrowError(6); // Overflow
				return 0;
            }
		}
		return (float)value;
	}

	protected static float toSingle(String value) throws Exception
	{
		return toSingle( VbUtils.parseVbNumber(value));
	}

	protected static float toSingle(boolean value) throws Exception
	{
		return value ? -1 : 0;
	}

	protected static String toStringValue( double value)
	{
       return VbUtils.toPlainString(value);
	}

	// A Single keeps the digits it has: 1.1, not the 1.10000002384186 of its double.
	protected static String toStringValue( float value)
	{
		return VbUtils.toPlainString(Double.parseDouble(Float.toString(value)));
	}

	protected static String toStringValue( boolean value)
	{
		return value ? "True" : "False";
	}

	protected static String toStringValue( vbdate value)
	{
		// TODO - LONG DATE FORMAT?
		return value.toString();
	}

	protected static String toStringValue( int value)
	{
		return new Integer(value).toString();
	}

	protected static String toStringValue( String value) throws Exception
	{
		return value;
	}
	
	protected static vbdate makeDate(double year, double month, double day) 
	{
		// TODO
		return new vbdate(0.0);
	}	
	
	protected static vbdate dateValue(vbdate value)
	{
		// TODO - NEED TO ESCALATE EXCEPTION?
		return value;
	}

	protected static vbdate dateValue(String value)
	{
		// TODO - NEED TO ESCALATE EXCEPTION?
		return new vbdate(0.0);
	}

	protected static String toHex( double value) throws Exception
	{
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
		{
			Err.ThrowError(6);
			return "";
		}

		// Rounding is half-even, so 2.5 gives "2" and 3.5 gives "4"; negative values print as
		// 32-bit two's complement, e.g. -1 gives "FFFFFFFF".
		value = VbUtils.roundHalfEven(value);
		int n = (int)value;
		
		// Workaround for negative integers (only)
		if (n < 0) n = -1 + (n + 1);		
		
		return Integer.toHexString(n).toUpperCase();
		
	}

	protected static String toHex( String value) throws Exception
	{
		if (value == null) return null;
		// Null passes through as null and an empty string gives "0" without parsing; any other
		// string is rounded and range-checked by toInteger.
		if (value.length() == 0)   return "0";

		int n = conversion.toInteger(value);
		if (n < Integer.MIN_VALUE || n > Integer.MAX_VALUE)
		{
			Err.ThrowError(6);
			return "";
		}

		return Integer.toHexString(n).toUpperCase(); 
	}

	protected static String toOctal( double value) throws Exception
	{
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
		{
			Err.ThrowError(6);
			return "";
		}

		value = VbUtils.roundHalfEven(value);
		int n = (int)value;
		
		// Workaround for negative integers (only)
		if (n < 0) n = -1 + (n + 1);		
		
		// Negative values print as 32-bit two's complement in octal, e.g. -1 gives "37777777777".
		return Integer.toOctalString(n).toUpperCase();
		
	}

	protected static String toOctal( String value) throws Exception
	{
		if (value == null) return null;
		if (value.length() == 0)	return "0";

		int n = conversion.toInteger(value);

		if (n < Integer.MIN_VALUE || n > Integer.MAX_VALUE)
		{
			Err.ThrowError(6);
			return "";
		}

		return Integer.toOctalString(n).toUpperCase(); 
	}

	protected static vbdate intDate( vbdate value) throws Exception
	{
		// Rounds toward negative infinity: 2.7 gives 2, -2.5 gives -3, and -3.0 stays -3.
		double dblValue = value.dblValue();
		double truncated = (int)dblValue;

		if (dblValue > 0)
			return new vbdate(truncated);

		int n = (int)dblValue;
		if (n == dblValue) 
			return new vbdate((double)n);

		return new vbdate((double)(n-1));
	}

	protected static vbcurrency intCurrency( vbcurrency value) throws Exception
	{
		double dblValue = value.dblValue();
		// Uses the same floor rule as intDate but casts through long, so -1.25 becomes -2.
		double truncated = (long)dblValue;

		if (dblValue > 0)
			return new vbcurrency(truncated);

		long n = (long)dblValue;
		if (n == dblValue) 
			return new vbcurrency((double)n);

		return new vbcurrency((double)(n-1));
	}

	protected static double floor( double value)
	{
		if (value > 0) return Math.floor(value);

		// For zero and negatives the floor is built from the truncated long: -2.5 truncates to -2,
		// which differs from the input, and so gives -3.
		long l = (long)value;
		if (l == value) return l;
		return l-1;
	}

	protected static double floor( String value) throws Exception
	{
		return floor(VbUtils.parseVbNumber(value));
	}
	/**
	 * Truncates toward zero, so -2.7 gives -2; values beyond int range saturate at its limits, as
	 * Java casts do.
	 */
	protected static int truncate( double value)
	{
		return (int)value;
	}

	protected static int truncate( String value) throws Exception
	{
		return (int)conversion.toDouble(value);
	}
	protected static int sgn( double value)
	{
		if (value > 0) return 1;
		if (value == 0) return 0;
		return -1;
	}

	/**
	 * Applies the same sign rule as sgn(double) to the parsed number.
	 */
	protected static int sgn( String value) throws Exception
	{
		double dbl = conversion.toDouble(value);
		if (dbl > 0) return 1;
		if (dbl == 0) return 0;
		return -1;
	}
}
