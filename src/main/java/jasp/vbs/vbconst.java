/*
 * Collects named constants as public static finals for the VB runtime: short values for modes,
 * results, type codes, weekdays and date formats, int values for colours and a few type codes, and
 * String values for control characters. Numbers repeat across groups (vbOk, vbNull and vbFirstjan1
 * are all 1), so a value has meaning only in the code that reads it. The String constants are
 * built once, in class initialisation, from small private char arrays.
 */
package jasp.vbs;

public class vbconst 
{	
	public static final short vbAbort = 3;
	public static final short vbAbortretryignore = 2;
	public static final short vbApplicationmodal = 0;
	/**
	 * 8192 still fits in a short, whose maximum is 32767.
	 */
	public static final short vbArray = 8192;
	public static final short vbBinarycompare = 0;
	public static final short vbCancel = 2;
	public static final short vbCurrency = 6;
	public static final short vbDataobject = 13;
	public static final short vbDate = 7;
	public static final short vbDecimal = 14;
	public static final short vbDefaultbutton1 = 0;
	public static final short vbDefaultbutton2 = 256;
	public static final short vbDefaultbutton3 = 512;
	public static final short vbDefaultbutton4 = 768;
	public static final short vbDouble = 5;
	public static final short vbEmpty = 0;
	public static final short vbError = 10;
	public static final short vbExclamation = 48;
	public static final short vbFirstfourdays = 2;
	public static final short vbFirstfullweek = 3;
	public static final short vbFirstjan1 = 1;
	public static final short vbFriday = 6;
	public static final short vbGeneraldate = 0;
	public static final short vbIgnore = 5;
	public static final short vbInformation = 64;
	public static final short vbInteger = 2;
	public static final short vbLong = 3;
	public static final short vbLongDate = 1;
	public static final short vbLongTime = 3;
	public static final short vbMonday = 2;
	public static final short vbNull = 1;
	public static final short vbObject = 9;
	public static final short vbOk = 1;
	public static final short vbOkcancel = 1;
	public static final short vbOkonly = 0;
	public static final short vbQuestion = 32;
	public static final short vbRetry = 4;
	public static final short vbRetrycancel = 5;
	public static final short vbSaturday = 7;
	public static final short vbShortDate = 2;
	public static final short vbShortTime = 4;
	public static final short vbSingle = 4;
	public static final short vbString = 8;
	public static final short vbSunday = 1;
	public static final short vbSystemmodal = 4096;
	public static final short vbTextcompare = 1;
	public static final short vbThursday = 5;
	public static final short vbTuesday = 3;
	public static final short vbUsesystem = 0;
	public static final short vbUsesystemdayofweek = 0;
	public static final short vbVariant = 12;
	public static final short vbWednesday = 4;
	public static final short vbYes = 6;
	public static final short vbYesno = 4;
	public static final short vbYesnocancel = 3;
	
	/**
	 * Colours are ints because values such as 0xff0000 do not fit in a short; vbRed is 0xff and
	 * vbBlue 0xff0000, so red sits in the lowest byte and blue in the third.
	 */
	public static final int vbBlack = 0;
	public static final int vbBlue = 0xff0000;
	/**
	 * vbBoolean and vbByte are type codes like vbInteger and vbString but are declared as int
	 * rather than short.
	 */
	public static final int vbBoolean = 11;
	public static final int vbByte = 17;
	public static final int vbCritical = 16;
	public static final int vbCyan = 0xffff00;
	public static final int vbGreen = 0xff00;
	public static final int vbMagenta = 0xff00ff;
	/**
	 * 0x80040000 has its top bit set, so as a Java int it is negative.
	 */
	public static final int vbObjecterror = 0x80040000;
	public static final int vbRed = 0xff;
	public static final int vbWhite = 0xffffff;
	public static final int vbYellow = 0xffff;
	
	/**
	 * vbCr takes only the first char of this array, while vbCrLf uses both.
	 */
	private static char crlfChars[] = {
            '\r', '\n'
        };
	private static char formFeedChars[] = {
            '\f'
        };
	private static char lfChars[] = {
            '\n'
        };
	/**
	 * '\013' is an octal escape for character 11.
	 */
	private static char verticalTabChars[] = {
            '\013'
        };
	private static char tabChars[] = {
            '\t'
        };
	private static char nullCharChars[] = {
            '\0'
        };
	public static final String vbCr = new String(crlfChars, 0, 1);
	public static final String vbCrLf = new String(crlfChars);
	public static final String vbFormFeed = new String(formFeedChars);
	public static final String vbLf = new String(lfChars);
	/**
	 * vbNewLine follows the JVM's line.separator property, so it depends on the platform, unlike
	 * vbCrLf, which is always CR followed by LF.
	 */
	public static final String vbNewLine = System.getProperty("line.separator");
	public static final String vbNullChar = new String(nullCharChars);
	public static final String vbTab = new String(tabChars);
	public static final String vbVerticalTab = new String(verticalTabChars);
}
