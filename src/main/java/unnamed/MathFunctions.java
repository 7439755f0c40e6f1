package unnamed;

/**
 * MathFunctions is a helper class of mathematical functions.
 *
 */
public class MathFunctions
{
  /**
   * hidden constructor
   */
  MathFunctions()
  {
  }

  /** abs for double numbers */
  protected static double abs(double t)
   { return Math.abs(t); }

  /** abs for integer numbers */
  protected static int abs(int i)
   { return Math.abs(i); }

  /** abs for real numbers (float) */
  protected static float abs(float t)
   { return Math.abs(t); }

  /** returns an integer number from a boolean*/
  protected static int booleanToInt(boolean t)
   { return (t==true)?1:0; }

  /** arctan function for double numbers */
  public static double atan(double x)
   { return Math.atan(x); }

  /** cos function for double numbers */
  public static double cos(double x)
   { return Math.cos(x); }

  /** sine function for double numbers */
  public static double sin(double x)
   { return Math.sin(x); }

  /** tan function for double numbers */
  public static double tan(double x)
   { return Math.tan(x); }

  /** exp function for double numbers */
  public static double exp(double x)
   { return Math.exp(x); }

  /** logarithm function for double numbers */
  public static double log(double x)
   { return Math.log(x); }

  /** returns square root of double value */
  public static double sqrt(double x)
   { return Math.sqrt(x); }

  /** reset pseudorandom numbers sequence */
  public static void reset()
   { RandomHolder.getRandom().reset(); }

  /** set initial seed for generation of pseudorandom numbers */
  public static void setSeed(double seed)
   { RandomHolder.getRandom().setSeed((long) seed); }

  /** returns pseudorandom floating point number in the 0-1 interval */
  public static double random()
   { return RandomHolder.getRandom().nextRandom(); }

  /** returns pseudorandom floating point number in the 0-range interval */
  public static double random(double range)
   { return RandomHolder.getRandom().nextRandom(range); }

  /** rounds to the nearest integer; an exact half goes to the even one, as VBScript's Round */
  public static double round(double v) throws Exception
  {
     return VbUtils.roundHalfEven(v);
  }

  /** rounds a value to the given number of decimal digits */
  public static double roundTo(double v, double k)
  throws Exception
  {
    double lv= (long) v;
    int t= (int) VbUtils.roundHalfEven(k);
    boolean exceeded=false;

    double e= v-lv;
    // Whole numbers come back unchanged whatever k is.
    if (e==0)
      return v;

    long pow10= (long) Math.pow(10., t);

    // smallest step for t digits, e.g. 0.01 for two digits
    String zeros= "0.";
    // The step text for t = 2 is "0.01", and t = 1 gives "0.1".
    for (int i=1; i<t; i++)
      zeros= zeros+"0";
    String stepText= zeros+"1";
    if (t==0) stepText= "1";
    double step= Double.valueOf(stepText);

    double frac= e;
    double e2= e*pow10;
    double rest= e2-(int)e2;
    if (rest==0) return v;
    // rest is the part beyond t digits, scaled to one step; past half a step, or at half a step
    // after an odd digit, the fraction is pushed one step away from zero before the cut.
    if (rest>.5 || rest<-.5 || ((rest==.5 || rest==-.5) && (long)(v*pow10)%2!=0)) exceeded=true;

    if (exceeded)
    {
      if (v>0) frac+= step;
      else frac-= step;
    }

    // With t = 0 the result is the integer part, moved by one when the fraction exceeded a half.
    if (t==0) return (long) (lv+frac);

    // minimal effort truncation: "0." plus t digits
    int len= t+2;

    if (frac<0) len++; // '-' to consider if negative number

    String s= java.math.BigDecimal.valueOf(frac).toPlainString();
    // The decimal text is cut to t digits; e.g. 3.456 with two digits gives frac .466, which is
    // cut to "0.46", so the result is 3.46.
    if (s.length()>len) frac= Double.valueOf(s.substring(0,len));
    return lv+frac;
  }
}
