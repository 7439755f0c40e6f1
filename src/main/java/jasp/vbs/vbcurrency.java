/*
 * Holds a currency amount as a double rounded to four decimals, with its text formatted once at
 * construction; values outside the range raise error 6.
 */
package jasp.vbs;

import unnamed.VbUtils;

public class vbcurrency 
{
    private double value;
    private String text;
	
	public vbcurrency(double v) throws Exception
	{
        text = null;
		value = VbUtils.roundToDigits(v, 4);
        // currency range is that of a long scaled by 10^4
        if (value > 9.223372036854776E14 || value < -9.223372036854776E14) {
            Err.ThrowError(6);
            value = 0.0D;
        }
        text = VbUtils.formatDecimal(value);
	}
	
	public vbcurrency(String t) throws Exception
    {
		// The text is parsed with VbUtils.parseVbNumber, then rounded and range-checked like the
		// double form.
		value = VbUtils.roundToDigits(VbUtils.parseVbNumber(t), 4);
        if (value > 9.223372036854776E14 || value < -9.223372036854776E14)
        {
            Err.ThrowError(6);
        }
        text = VbUtils.formatDecimal(value);
    }
	
    public String toString()
    {
        return text;
    }

    public double dblValue()
    {
        return value;
    }
}
