package jasp.vbs;

import jasp.buildin.Session;
import jasp.util.pVector;

import java.util.Vector;

import unnamed.DateFunctions;
import unnamed.DateParser;
import unnamed.LocaleFormatter;
import unnamed.MathFunctions;
import unnamed.VbUtils;
import unnamed.VbsUtil;

/**
 * This class defines the built-in functions of VBScript.
 */
public class vb {
	/**
	 * Each Abs overload keeps the argument's own type. Java chooses the overload at compile time
	 * from the argument's static type, so an int stays int, a double stays double and a currency
	 * stays currency.
	 */
	static public int Abs(int v) throws Exception { return Math.abs(v); }
	static public double Abs(double v) throws Exception { return Math.abs(v); }
	static public double Abs(String v) throws Exception { return Math.abs(conversion.toDouble(v)); }
	static public variant Abs(variant v) throws Exception { 
		if(v==null){
			variant vResult = new variant();
			vResult.setNull();
			return vResult;
		}
		return new variant(Math.abs(v.toDouble())); }
	/**
	 * True counts as -1 in VBScript arithmetic, so its absolute value is 1, and False gives 0. The
	 * result is a short to match the Integer width that CInt also uses.
	 */
	static public short Abs(boolean v) throws Exception { return (v ? (short)1 : (short)0); }
	/**
	 * Currency and date results are rebuilt from the absolute double value, so a date serial of
	 * -2.5 comes back as a new vbdate for 2.5.
	 */
	static public vbcurrency Abs(vbcurrency v) throws Exception { return new vbcurrency(Math.abs(v.dblValue())); }
	static public vbdate Abs(vbdate v) throws Exception { return new vbdate(Math.abs(v.dblValue())); }
	
	/**
	 * Asc hands its text to conversion.firstCharCode and returns a short.
	 */
	static public short Asc(String c) throws Exception { return conversion.firstCharCode(c); }
	/**
	 * Numbers are first rendered with String.valueOf, so the Java spelling decides which character
	 * is looked up. Asc(12) passes "12", and a double 5 passes "5.0".
	 */
	static public short Asc(int v) throws Exception { return conversion.firstCharCode(String.valueOf(v)); }
	static public short Asc(long v) throws Exception { return conversion.firstCharCode(String.valueOf(v)); }
	static public short Asc(float v) throws Exception { return conversion.firstCharCode(String.valueOf(v)); }
	/**
	 * Booleans are spelled "True" or "False" before the lookup, so the code is taken from the
	 * capital letter.
	 */
	static public short Asc(boolean v) throws Exception { return conversion.firstCharCode(v ? "True" : "False"); }
	static public short Asc(double v) throws Exception { return conversion.firstCharCode(String.valueOf(v)); }
	/**
	 * AscB and AscW are declared for several argument types, and every one of these overloads
	 * raises error 9999 with a message naming the function. The 0 after that call is returned only
	 * if ThrowError returns.
	 */
	static public short AscB(String v) throws Exception { 
		Err.ThrowError(9999, "J-ASP Runtime error", "Doesn't support function: 'AscB'"); 
		return 0; }
	static public short AscB(double v) throws Exception { 
		Err.ThrowError(9999, "J-ASP Runtime error", "Doesn't support function: 'AscB'"); 
		return 0; }
	static public short AscB(boolean v) throws Exception { 
		Err.ThrowError(9999, "J-ASP Runtime error", "Doesn't support function: 'AscB'"); 
		return 0; }
	static public short AscW(String v) throws Exception { 
		Err.ThrowError(9999, "J-ASP Runtime error", "Doesn't support function: 'AscW'"); 
		return 0; }
	static public short AscW(double v) throws Exception { 
		Err.ThrowError(9999, "J-ASP Runtime error", "Doesn't support function: 'AscW'"); 
		return 0; }
	static public short AscW(boolean v) throws Exception { 
		Err.ThrowError(9999, "J-ASP Runtime error", "Doesn't support function: 'AscW'"); 
		return 0; }
	static public double Atn(double v) throws Exception { return MathFunctions.atan(v); }
	static public double Atn(String v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.atan(conversion.toDouble(v)); 
	}
	/**
	 * True becomes -1.0, not 1.0, so Atn(True) is the arctangent of -1.
	 */
	static public double Atn(boolean v) throws Exception { return MathFunctions.atan(v ? -1.0 : 0.0); }
	
	/**
	 * CBool of a number, or of a date or currency serial, goes through conversion.toBoolean using
	 * the double value.
	 */
	static public boolean CBool(double v) throws Exception { return conversion.toBoolean(v); }
	static public boolean CBool(vbdate v) throws Exception { return conversion.toBoolean(v.dblValue()); }
	static public boolean CBool(vbcurrency v) throws Exception { return conversion.toBoolean(v.dblValue()); }
	static public boolean CBool(String v) throws Exception { 
		if(v == null){
			Err.ThrowError(94);
			return false;
		}
		return conversion.toBoolean(v); }
	static public boolean CBool(boolean v) throws Exception { return v; }
	/**
	 * A null variant raises error 94 and returns false; otherwise the variant decides its own
	 * truth value through toBool.
	 */
	static public boolean CBool(variant v) throws Exception { 
		if(v == null){
			Err.ThrowError(94);
			return false;
		}
		return v.toBool();
	}
	
	static public short CByte(double v) throws Exception { return conversion.toByte(v); }
	static public short CByte(String v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return conversion.toByte(v); }
	/**
	 * True is -1, which is 255 when read as an unsigned byte, so CByte(True) returns 255 directly
	 * instead of going through conversion.toByte.
	 */
	static public short CByte(boolean v) throws Exception { return (short)(v ? 255 : 0); }
	static public short CByte(vbdate v) throws Exception { return conversion.toByte(v.dblValue()); }
	static public short CByte(vbcurrency v) throws Exception { return conversion.toByte(v.dblValue()); }
	/**
	 * CByte, CDbl, CInt, CLng and CSng on a variant all follow the same steps. A null reference
	 * raises error 94. Null text from getDblValue also raises error 94. Text that is empty or only
	 * whitespace yields zero without conversion. Any other text is converted, so a variant holding
	 * "  " gives 0 without calling conversion.toByte.
	 */
	static public short CByte(variant v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(text.trim().length()==0) return 0;
		return conversion.toByte(text); }
	
	/**
	 * The (int) cast truncates toward zero, so Chr(65.9) passes 65 and Chr(-0.5) passes 0.
	 */
	static public String Chr(double ascii) throws Exception {return conversion.chr((int)ascii);}
	/**
	 * Text is converted with CInt first, so CInt's rounding and narrowing to short decide the
	 * character code.
	 */
	static public String Chr(String ascii) throws Exception {return conversion.chr(CInt(ascii));}
	/**
	 * True is passed as character code -1, and False as 0.
	 */
	static public String Chr(boolean ascii) throws Exception {return conversion.chr(ascii ? -1 : 0);}
	
	static public vbcurrency CCur(double v) throws Exception { return conversion.toCurrency(v);}
	static public vbcurrency CCur(String v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return null;
		}
		return conversion.toCurrency(v);}
	static public vbcurrency CCur(vbdate v) throws Exception { return conversion.toCurrency(v.dblValue()); }
	/**
	 * Copies the amount into a new vbcurrency instead of returning the argument itself.
	 */
	static public vbcurrency CCur(vbcurrency v) throws Exception { return new vbcurrency(v.dblValue()); }
	/**
	 * This method differs from the other variant converters in two ways. A null reference raises
	 * error 94 and then returns null. Null text raises error 94 and returns a zero vbcurrency, and
	 * blank text also gives a zero vbcurrency without any error.
	 */
	static public vbcurrency CCur(variant v) throws Exception {
		if(v == null) {
			Err.ThrowError(94);
			return null;
		}
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return new vbcurrency(0.0);
		}
		if(text.trim().length()==0) return new vbcurrency(0.0);
		return conversion.toCurrency(text);
	}
	static public vbcurrency CCur(boolean v) throws Exception {return conversion.toCurrency(v ? -1.0 : 0.0);}
	
	static public vbdate CDate(double v) throws Exception {return conversion.toDate(v);}
	static public vbdate CDate(String v) throws Exception {
		if(v == null) {
			Err.ThrowError(94);
			return null;
		}
		return conversion.toDate(v);}
	/**
	 * A date is returned as the same object, not a copy, so callers share it.
	 */
	static public vbdate CDate(vbdate v) throws Exception {return v;}
	/**
	 * The currency amount is used directly as the date serial.
	 */
	static public vbdate CDate(vbcurrency v) throws Exception {return new vbdate(v.dblValue());}
	static public vbdate CDate(boolean v) throws Exception {return conversion.toDate(v ? -1.0 : 0.0);}
	/**
	 * A null variant returns null with no error raised. Null text raises error 94 and returns
	 * serial 0.0, and blank text returns serial 0.0 without an error.
	 */
	static public vbdate CDate(variant v) throws Exception {
		if(v == null) return null;
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return new vbdate(0.0);
		}
		if(text.trim().length()==0) return new vbdate(0.0);
		return conversion.toDate(text);}

	static public double CDbl(double v) throws Exception { return conversion.toDouble(v); }
	static public double CDbl(String v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return conversion.toDouble(v); }
	static public double CDbl(vbdate v) throws Exception { return v.dblValue(); }
	static public double CDbl(vbcurrency v) throws Exception { return v.dblValue(); }
	/**
	 * True becomes -1 and False 0, as in the other boolean conversions.
	 */
	static public double CDbl(boolean v) throws Exception { return (v ? -1 : 0);}
	/**
	 * Any other object is converted through its toString text. Java selects this overload only
	 * when no more specific overload fits the static type of the argument.
	 */
	static public double CDbl(Object v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return conversion.toDouble(v.toString()); }
	static public double CDbl(variant v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(text.trim().length()==0) return 0;
		return conversion.toDouble(text);
	}
	
	/**
	 * CInt returns short because VBScript Integer is 16 bits wide; the narrowing itself is done by
	 * conversion.toShort.
	 */
	static public short CInt(double v) throws Exception { return conversion.toShort(v); }
	/**
	 * Unlike CDbl and CLng, this overload does not check for null text; the value goes straight to
	 * conversion.toShort.
	 */
	static public short CInt(String v) throws Exception { return conversion.toShort(v); }
	static public short CInt(vbdate v) throws Exception { return conversion.toShort(v.dblValue()); }
	static public short CInt(vbcurrency v) throws Exception { return conversion.toShort(v.dblValue()); }
	static public short CInt(boolean v) throws Exception { return (short)(v ? -1 : 0);}
	static public short CInt(variant v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(text.trim().length()==0) return 0;
		return conversion.toShort(v.getDblValue()); }
	
	/**
	 * CLng returns int because VBScript Long is 32 bits wide.
	 */
	static public int CLng(double v) throws Exception { return conversion.toInteger(v); }
	static public int CLng(String v) throws Exception {
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return conversion.toInteger(v); }
	static public int CLng(vbdate v) throws Exception { return conversion.toInteger(v.dblValue()); }
	static public int CLng(vbcurrency v) throws Exception { return conversion.toInteger(v.dblValue()); }
	static public int CLng(boolean v) throws Exception { return (v ? -1 : 0);}
	static public int CLng(variant v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(text.trim().length()==0) return 0;
		return conversion.toInteger(text); }
	
	/**
	 * CSng returns float, the Java type that matches VBScript Single.
	 */
	static public float CSng(double v) throws Exception { return conversion.toSingle(v); }
	static public float CSng(vbdate v) throws Exception { return conversion.toSingle(v.dblValue()); }
	static public float CSng(vbcurrency v) throws Exception { return conversion.toSingle(v.dblValue()); }
	/**
	 * Text is passed straight to conversion.toSingle, with no null check in this overload.
	 */
	static public float CSng(String v) throws Exception { return conversion.toSingle(v); }
	static public float CSng(boolean v) throws Exception { return (v ? -1 : 0);}
	static public float CSng(variant v) throws Exception { 
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		String text = v.getDblValue();
		if(text == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(text.trim().length()==0) return 0;
		return conversion.toSingle(text); }
	
	/**
	 * A null date gives a null string instead of an error.
	 */
	static public String CStr(vbdate v) throws Exception { return (v==null ? null : v.toString()); }
	static public String CStr(vbcurrency v) throws Exception { return v.toString(); }
	static public String CStr(int v) throws Exception { return conversion.toStringValue(v); }
	static public String CStr(short v) throws Exception { return conversion.toStringValue(v); }
	static public String CStr(long v) throws Exception { return conversion.toStringValue(v); }
	static public String CStr(double v) throws Exception { return conversion.toStringValue(v); }
	static public String CStr(float v) throws Exception { return conversion.toStringValue(v); }
	static public String CStr(String v) throws Exception { return conversion.toStringValue(v); }
	/**
	 * Booleans are spelled with a leading capital, which is how VBScript prints them.
	 */
	static public String CStr(boolean v) throws Exception { return (v ? "True" : "False"); }
	/**
	 * A null variant raises error 94 and returns null; otherwise the variant's own toString
	 * supplies the text.
	 */
	static public String CStr(variant v) throws Exception { 
		if(v == null){
			Err.ThrowError(94);
			return null; }
		return v.toString(); }
	
	/**
	 * The int is widened to double so that it goes through the same conversion.toHex(double) path.
	 * Both Hex and Oct map True to -1.0.
	 */
	static public String Hex(int v) throws Exception { return conversion.toHex((double)v); }
	static public String Hex(double v) throws Exception { return conversion.toHex(v); }
	static public String Hex(String v) throws Exception { return conversion.toHex(v); }
	static public String Hex(boolean v) throws Exception { return conversion.toHex(v ? -1.0 : 0.0); }
	/**
	 * A null variant returns null without raising an error; otherwise the variant's numeric text
	 * from getDblValue is converted.
	 */
	static public String Hex(variant v) throws Exception {
		if(v == null) return null;
		return conversion.toHex(v.getDblValue()); }
	static public String Hex(vbdate v) throws Exception {return conversion.toHex(v.dblValue());}
	static public String Hex(vbcurrency v) throws Exception {return conversion.toHex(v.dblValue());}
	
	static public String Oct(int v) throws Exception { return conversion.toOctal(v); }
	static public String Oct(double v) throws Exception { return conversion.toOctal(v); }
	static public String Oct(String v) throws Exception { return conversion.toOctal(v); }
	static public String Oct(boolean v) throws Exception { return conversion.toOctal(v ? -1.0 : 0.0); }
	static public String Oct(vbdate v) throws Exception { return conversion.toOctal(v.dblValue());}
	static public String Oct(vbcurrency v) throws Exception {return conversion.toOctal(v.dblValue());}
	/**
	 * As with Hex, a null variant returns null, and any other variant has its getDblValue text
	 * converted.
	 */
	static public String Oct(variant v) throws Exception {
		if(v == null) return null;
		return conversion.toOctal(v.getDblValue()); }
	
	/**
	 * Int rounds through conversion.floor, while Fix below rounds through conversion.truncate.
	 * That is the only difference between the two families.
	 */
	static public double Int(double v) throws Exception { return conversion.floor(v); }
	/**
	 * The float is floored as a double and then narrowed back to float.
	 */
	static public float Int(float v) throws Exception { return (float)conversion.floor(v); }
	static public double Int(String v) throws Exception { return conversion.floor(v); }
	/**
	 * Integral inputs are already whole numbers, so they are returned unchanged.
	 */
	static public int Int(int v) throws Exception { return v; } 
	static public short Int(short v) throws Exception { return v; } 
	static public long Int(long v) throws Exception { return v; } 
	static public vbdate Int(vbdate v) throws Exception { return conversion.intDate(v); } 
	/**
	 * True is -1, which is already a whole number.
	 */
	static public short Int(boolean v) throws Exception { return v ? (short)-1 : (short)0; } 
	static public variant Int(variant v) throws Exception {
		variant tmp = new variant();
		if(v == null) { tmp.type = 1; return tmp; }
		tmp.type = v.type;
		if(tmp.type < 2) tmp.type = 2;
		if(tmp.type == 20) tmp.type = 2;
		tmp.number = conversion.floor(v.toDouble());
		return tmp;
	} 
	static public vbcurrency Int(vbcurrency v) throws Exception { return conversion.intCurrency(v); }

	/**
	 * Fix returns int and works through conversion.truncate; True maps straight to -1.
	 */
	static public int Fix(double v) throws Exception { return conversion.truncate(v);}
	static public int Fix(String v) throws Exception { return conversion.truncate(v);}
	static public int Fix(boolean v) throws Exception { return v ? -1 : 0;}
	/**
	 * A null variant raises error 94; otherwise the variant's numeric text from getDblValue is
	 * truncated.
	 */
	static public int Fix(variant v) throws Exception {
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return conversion.truncate(v.getDblValue());}
	static public int Fix(vbdate v) throws Exception {return conversion.truncate(v.dblValue());}
	static public int Fix(vbcurrency v) throws Exception {return conversion.truncate(v.dblValue());}
	
	/**
	 * Sgn uses the same mappings: True is passed as -1.0, and a null variant raises error 94 and
	 * returns 0.
	 */
	static public int Sgn(double v) throws Exception { return conversion.sgn(v);}
	static public int Sgn(String v) throws Exception { return conversion.sgn(v);}
	static public int Sgn(boolean v) throws Exception { return conversion.sgn(v ? -1.0 : 0.0);}
	static public int Sgn(variant v) throws Exception {
		if(v == null) {
			Err.ThrowError(94);
			return 0;
		}
		return conversion.sgn(v.getDblValue());
	}
	static public int Sgn(vbdate v) throws Exception { return conversion.sgn(v.dblValue());}
	static public int Sgn(vbcurrency v) throws Exception { return conversion.sgn(v.dblValue());}
	
	/**
	 * InStr and InStrRev forward to strings. The start position is passed through
	 * VbUtils.roundHalfEven and then cast to int. The compare mode is cast with (int), which
	 * truncates, so 1.9 becomes 1.
	 */
	static public int InStr(String string1, String string2) throws Exception {
		return strings.instr(string1, string2);
	}
	static public int InStr(double start, String string1, String string2) throws Exception {
		return strings.instr((int)VbUtils.roundHalfEven(start), string1, string2);
	}
	static public int InStr(double start, String string1, String string2, double compare) throws Exception {
		return strings.instr((int)VbUtils.roundHalfEven(start), string1, string2, (int)compare);
	}
	static public int InStrRev(String string1, String string2) throws Exception {
		return strings.instrRev(string1, string2);
	}
	static public int InStrRev(String string1, String string2, double start) throws Exception {
		return strings.instrRev(string1, string2, (int)VbUtils.roundHalfEven(start));
	}
	static public int InStrRev(String string1, String string2, double start, double compare) throws Exception {
		return strings.instrRev(string1, string2, (int)VbUtils.roundHalfEven(start), (int)compare);
	}

	/**
	 * Len measures the text form of each value.
	 */
	static public int Len(String v) throws Exception { return strings.length(v); }
	/**
	 * A null date, currency or variant returns -1 instead of a length or an error.
	 */
	static public int Len(vbdate v) throws Exception { return (v==null ? -1 : strings.length(v.toString())); }
	static public int Len(vbcurrency v) throws Exception { return (v==null ? -1 : strings.length(v.toString())); }
	static public int Len(variant v) throws Exception { return (v==null ? -1 : strings.length(v.toString())); }
	/**
	 * Doubles are measured on VbUtils.toPlainString's text, not on String.valueOf's, so Java's
	 * "5.0" spelling does not count here.
	 */
	static public int Len(double v) throws Exception { return strings.length(VbUtils.toPlainString(v)); }
	static public int Len(int v) throws Exception { return strings.length(String.valueOf(v)); }
	static public int Len(long v) throws Exception { return strings.length(String.valueOf(v)); }
	/**
	 * These are the lengths of "True" (4) and "False" (5), returned without building the text.
	 */
	static public int Len(boolean v) throws Exception { return (v ? 4 : 5); }

	/**
	 * LCase and UCase delegate text to strings, and a null variant gives an empty string.
	 */
	static public String LCase(String v) throws Exception { return strings.toLower(v); }
	/**
	 * Booleans come back entirely in one case, as "true" or "TRUE".
	 */
	static public String LCase(boolean v) throws Exception { return (v ? "true" : "false"); }
	/**
	 * Number text from VbUtils.toPlainString is returned without any case conversion.
	 */
	static public String LCase(double v) throws Exception { return VbUtils.toPlainString(v); }
	static public String LCase(variant v) throws Exception { return (v==null ? "" : strings.toLower(v.toString())); }
	static public String LCase(vbdate v) throws Exception { return strings.toLower(v.toString()); }
	static public String LCase(vbcurrency v) throws Exception { return strings.toLower(v.toString()); }
	
	static public String UCase(String v) throws Exception { return strings.toUpper(v); }
	static public String UCase(boolean v) throws Exception { return (v ? "TRUE" : "FALSE"); }
	static public String UCase(double v) throws Exception { return VbUtils.toPlainString(v); }
	static public String UCase(variant v) throws Exception { return (v==null ? "" : strings.toUpper(v.toString())); }
	static public String UCase(vbdate v) throws Exception { return strings.toUpper(v.toString()); }
	static public String UCase(vbcurrency v) throws Exception { return strings.toUpper(v.toString()); }
	
	/**
	 * Lengths and start positions are converted with conversion.toInteger, so fractional positions
	 * follow its rounding rules.
	 */
	static public String Left(String v, double length) throws Exception {
		return strings.left(v, conversion.toInteger(length));
	}
	/**
	 * A null string returns null before any position is converted.
	 */
	static public String Mid(String v, double start) throws Exception {
		if(v == null) return null;
		return strings.mid(v, conversion.toInteger(start));
	}
	static public String Mid(String v, double start, double length) throws Exception {
		if(v == null) return null;
		return strings.mid(v, conversion.toInteger(start), conversion.toInteger(length));
	}
	static public String Right(String v, double length) throws Exception {
		return strings.right(v, conversion.toInteger(length));
	}
	/**
	 * Each Replace overload converts start and count with conversion.toInteger and casts the
	 * compare option with (int).
	 */
	static public String Replace(String v, String find, String replaceWith) throws Exception {
		return strings.replaceText(v, find, replaceWith);
	}
	static public String Replace(String v, String find, String replaceWith, double start) throws Exception {
		return strings.replaceText(v, find, replaceWith, conversion.toInteger(start));
	}
	static public String Replace(String v, String find, String replaceWith, double start, double count) throws Exception {
		return strings.replaceText(v, find, replaceWith, conversion.toInteger(start), conversion.toInteger(count));
	}
	static public String Replace(String v, String find, String replaceWith, double start, double count, double options) throws Exception {
		return strings.replaceText(v, find, replaceWith, conversion.toInteger(start), conversion.toInteger(count), (int)options);
	}
	/**
	 * Space takes a double count. The String form checks for null, raising error 94, and then
	 * converts with conversion.toInteger.
	 */
	static public String Space(double count) throws Exception {return strings.spaces(count);}
	static public String Space(String count) throws Exception { 
		if(count == null) {
			Err.ThrowError(94);
			return null;
		}
		return strings.spaces(conversion.toInteger(count)); }
	/**
	 * True asks for -1.0 spaces.
	 */
	static public String Space(boolean count) throws Exception {return strings.spaces(count ? -1.0 : 0.0);}
	static public String Space(variant count) throws Exception {return strings.spaces(count.toDouble());}
	
	/**
	 * With no delimiter given, the expression is split on a single space.
	 */
	static public vbarray Split(String expression) throws Exception {
		return strings.split(expression, " ");
	}
	/**
	 * Numbers and booleans are split on their text, so Split(True) splits "True".
	 */
	static public vbarray Split(double expression) throws Exception {
		return strings.split(VbUtils.toPlainString(expression), " ");
	}
	static public vbarray Split(boolean expression) throws Exception {
		return strings.split(expression ? "True" : "False", " ");
	}
	static public vbarray Split(String expression, String delimeter) throws Exception {
		return strings.split(expression, delimeter);
	}
	static public vbarray Split(String expression, String delimeter, double count) throws Exception {
		return strings.split(expression, delimeter, conversion.toInteger(count));
	}
	/**
	 * The count goes through conversion.toInteger, while the compare mode is cast with (int).
	 */
	static public vbarray Split(String expression, String delimeter, double count, double compare) throws Exception {
		return strings.split(expression, delimeter, conversion.toInteger(count), (int)compare);
	}
	
	/**
	 * The parameter named strings hides the strings class inside these methods, because a variable
	 * name takes precedence over a type name. For that reason the class is written in full as
	 * jasp.vbs.strings.
	 */
	static public vbarray Filter(vbarray strings, String value) throws Exception {
		return jasp.vbs.strings.filter(strings, value);
	}
	static public vbarray Filter(vbarray strings, String value, boolean includeMatches) throws Exception {
		return jasp.vbs.strings.filter(strings, value, includeMatches);
	}
	static public vbarray Filter(vbarray strings, String value, boolean includeMatches, double compare) throws Exception {
		return jasp.vbs.strings.filter(strings, value, includeMatches, (int)compare);
	}
	/**
	 * The variant forms take getObj() and cast it to vbarray before filtering.
	 */
	static public vbarray Filter(variant strings, String value) throws Exception {
		return jasp.vbs.strings.filter((vbarray)strings.getObj(), value);
	}
	static public vbarray Filter(variant strings, String value, boolean includeMatches) throws Exception {
		return jasp.vbs.strings.filter((vbarray)strings.getObj(), value, includeMatches);
	}
	static public vbarray Filter(variant strings, String value, boolean includeMatches, double compare) throws Exception {
		return jasp.vbs.strings.filter((vbarray)strings.getObj(), value, includeMatches, (int)compare);
	}
	
	/**
	 * With two arguments the strings are compared by compareStrings; with three, compareText is
	 * used with the compare mode cast to int.
	 */
	static public int StrComp(String string1, String string2) throws Exception {return strings.compareStrings(string1, string2);}			
	static public int StrComp(String string1, String string2, double compare) throws Exception {return strings.compareText(string1, string2, (int)compare);}

	/**
	 * String repeats a character the given number of times through strings.repeatChar.
	 */
	static public String String(double number, String character) throws Exception {return strings.repeatChar(number, character);}
	/**
	 * A numeric character code is cast to int and then to char. For example, 65.7 becomes 65 and
	 * then 'A', and codes above 65535 wrap modulo 65536.
	 */
	static public String String(double number, double character) throws Exception {return strings.repeatChar(number, new Character((char)(int)character).toString());}
	/**
	 * A null variant returns null. An Empty variant (type 0) repeats the character with code 0,
	 * and any other variant repeats its toString text.
	 */
	static public String String(double number, variant character) throws Exception {
		if(character == null) return null;
		if(character.getType() == 0)
			return strings.repeatChar(number, new Character((char)0).toString());
		else
			return strings.repeatChar(number, character.toString());
	}
	
	/**
	 * Both null text and a null variant give null back.
	 */
	static public String StrReverse(String expression) throws Exception {
		if(expression==null) return null;
		return strings.reverse(expression);
	}
	static public String StrReverse(variant expression) throws Exception {
		if(expression==null) return null;
		return strings.reverse(expression.toString());
	}
	/**
	 * Numbers reverse their VB text, so 1.5 gives "5.1" and 10.0 gives "01".
	 */
	static public String StrReverse(double expression) throws Exception { return strings.reverse(VbUtils.toPlainString(expression)); }
	static public String StrReverse(vbdate expression) throws Exception { return strings.reverse(expression.toString()); }
	static public String StrReverse(vbcurrency expression) throws Exception { return strings.reverse(expression.toString()); }
	/**
	 * These are the reversals of "True" and "False", precomputed.
	 */
	static public String StrReverse(boolean expression) throws Exception { return expression ? "eurT" : "eslaF"; }
	
	/**
	 * LTrim, RTrim and Trim turn the value into text before trimming, using VbUtils.toPlainString
	 * for doubles. A null variant gives "", and booleans return their text directly.
	 */
	static public String LTrim(String value) throws Exception { return strings.trimLeading(value); }
	static public String LTrim(variant value) throws Exception { return value==null ? "" : strings.trimLeading(value.toString()); }
	static public String LTrim(double value) throws Exception { return strings.trimLeading(VbUtils.toPlainString(value)); }
	static public String LTrim(vbdate value) throws Exception { return strings.trimLeading(value.toString()); }
	static public String LTrim(vbcurrency value) throws Exception { return strings.trimLeading(value.toString()); }
	static public String LTrim(boolean value) throws Exception { return value ? "True" : "False"; }
	
	static public String RTrim(String value) throws Exception { return strings.trimTrailing(value); }
	static public String RTrim(double value) throws Exception { return strings.trimTrailing(VbUtils.toPlainString(value)); }
	static public String RTrim(variant value) throws Exception { return value==null ? "" : strings.trimTrailing(value.toString()); }
	static public String RTrim(vbdate value) throws Exception { return strings.trimTrailing(value.toString()); }
	static public String RTrim(vbcurrency value) throws Exception { return strings.trimTrailing(value.toString()); }
	static public String RTrim(boolean value) throws Exception { return value ? "True" : "False"; }
	
	static public String Trim(String value) throws Exception { return strings.trim(value); }
	static public String Trim(variant value) throws Exception {return (value==null ? "" : strings.trim(value.toString()));}
	static public String Trim(vbdate value) throws Exception {return strings.trim(value.toString());}
	static public String Trim(vbcurrency value) throws Exception {return strings.trim(value.toString());}
	static public String Trim(double value) throws Exception {return strings.trim(VbUtils.toPlainString(value));}
	static public String Trim(boolean value) throws Exception {return value ? "True" : "False";}

	static public double Cos(double value) throws Exception {
		return MathFunctions.cos(value);
	}
	static public double Cos(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.cos(conversion.toDouble(value));
	}
	static public double Cos(boolean value) throws Exception {
		return MathFunctions.cos(value?-1.0:0.0);
	}
	static public double Cos(variant value) throws Exception {
		return MathFunctions.cos(value.toDouble());
	}
	static public double Cos(vbdate value) throws Exception {
		return MathFunctions.cos(value.dblValue());
	}
	static public double Cos(vbcurrency value) throws Exception {
		return MathFunctions.cos(value.dblValue());
	}
	static public double Sin(double value) throws Exception {
		return MathFunctions.sin(value);
	}
	static public double Sin(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.sin(conversion.toDouble(value));
	}
	static public double Sin(boolean value) throws Exception {
		return MathFunctions.sin(value?-1.0:0.0);
	}
	static public double Sin(vbdate value) throws Exception {
		return MathFunctions.sin(value.dblValue());
	}
	static public double Sin(vbcurrency value) throws Exception {
		return MathFunctions.sin(value.dblValue());
	}
	/**
	 * Unlike the other Sin overloads, a null variant here raises error 13 rather than 94, and 0 is
	 * returned.
	 */
	static public double Sin(variant value) throws Exception {
		if(value == null) {
			Err.ThrowError(13);
			return 0;
		} else {
			return MathFunctions.sin(value.toDouble());
		}
	}

	static public double Tan(double value) throws Exception {
		return MathFunctions.tan(value);
	}
	static public double Tan(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.tan(conversion.toDouble(value));
	}
	static public double Tan(boolean value) throws Exception {
		return MathFunctions.tan(value?-1.0:0.0);
	}
	static public double Tan(variant value) throws Exception {
		return MathFunctions.tan(value.toDouble());
	}
	static public double Tan(vbdate value) throws Exception {
		return MathFunctions.tan(value.dblValue());
	}
	static public double Tan(vbcurrency value) throws Exception {
		return MathFunctions.tan(value.dblValue());
	}
	/**
	 * Exp(True) is the exponential of -1.0.
	 */
	static public double Exp(double value) throws Exception {
		return MathFunctions.exp(value);
	}
	static public double Exp(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.exp(conversion.toDouble(value));
	}
	static public double Exp(boolean value) throws Exception {
		return MathFunctions.exp(value?-1.0:0.0);
	}
	static public double Exp(variant value) throws Exception {
		return MathFunctions.exp(value.toDouble());
	}
	static public double Exp(vbdate value) throws Exception {
		return MathFunctions.exp(value.dblValue());
	}
	static public double Exp(vbcurrency value) throws Exception {
		return MathFunctions.exp(value.dblValue());
	}
	/**
	 * Inputs outside the usual domain go to MathFunctions unchanged: Log(False) passes 0.0, and
	 * Sqr(True) passes -1.0.
	 */
	static public double Log(double value) throws Exception {
		return MathFunctions.log(value);
	}
	static public double Log(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.log(conversion.toDouble(value));
	}
	static public double Log(boolean value) throws Exception {
		return MathFunctions.log(value?-1.0:0.0);
	}
	static public double Log(variant value) throws Exception {
		return MathFunctions.log(value.toDouble());
	}
	static public double Log(vbdate value) throws Exception {
		return MathFunctions.log(value.dblValue());
	}
	static public double Log(vbcurrency value) throws Exception {
		return MathFunctions.log(value.dblValue());
	}

	static public double Sqr(double value) throws Exception {
		return MathFunctions.sqrt(value);
	}
	static public double Sqr(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.sqrt(conversion.toDouble(value));
	}
	static public double Sqr(boolean value) throws Exception {
		return MathFunctions.sqrt(value?-1.0:0.0);
	}
	static public double Sqr(variant value) throws Exception {
		return MathFunctions.sqrt(value.toDouble());
	}
	static public double Sqr(vbdate value) throws Exception {
		return MathFunctions.sqrt(value.dblValue());
	}
	static public double Sqr(vbcurrency value) throws Exception {
		return MathFunctions.sqrt(value.dblValue());
	}
	/**
	 * Rnd, with or without an argument, defers to MathFunctions; Randomize further down also calls
	 * into MathFunctions.
	 */
	static public double Rnd() throws Exception {
		return MathFunctions.random();
	}
	static public double Rnd(double value) throws Exception {
		return MathFunctions.random(value);
	}
	/**
	 * Without a digits argument, Round uses MathFunctions.round; with one, it uses roundTo.
	 */
	static public double Round(double value) throws Exception {return MathFunctions.round(value);}
	/**
	 * Dates and currency are rounded on their serial and wrapped again in a new object of the same
	 * type.
	 */
	static public vbdate Round(vbdate value) throws Exception {return new vbdate(MathFunctions.round(value.dblValue()));}
	static public vbcurrency Round(vbcurrency value) throws Exception {return new vbcurrency(MathFunctions.round(value.dblValue()));}
	static public vbdate Round(vbdate value, double digits) throws Exception {return new vbdate(MathFunctions.roundTo(value.dblValue(), digits));}
	static public vbcurrency Round(vbcurrency value, double digits) throws Exception {return new vbcurrency(MathFunctions.roundTo(value.dblValue(), digits));}
	static public double Round(String value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return 0;
		}
		return MathFunctions.round(CDbl(value));
	}
	static public double Round(variant value) throws Exception {return MathFunctions.round(value.toDouble());}
	/**
	 * A boolean is returned unchanged.
	 */
	static public boolean Round(boolean value) throws Exception { return value; }
	static public double Round(double value, double digits) throws Exception {
		return MathFunctions.roundTo(value, digits);
	}
	/**
	 * The Format functions take every optional argument as a double and pass it unchanged to
	 * LocaleFormatter. Only the variant forms check for null, raising error 94 and returning "".
	 */
	static public String FormatCurrency(variant value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return "";
		}
		return LocaleFormatter.formatCurrency(value.toDouble());
	}
	static public String FormatCurrency(double value) throws Exception {
		return LocaleFormatter.formatCurrency(value);
	}
	static public String FormatCurrency(double value, double numDigitsAfterDecimal) throws Exception {
		return LocaleFormatter.formatCurrency(value, numDigitsAfterDecimal);
	}
	static public String FormatCurrency(double value, double numDigitsAfterDecimal, double includeLeadingDigits) throws Exception {
		return LocaleFormatter.formatCurrency(value, numDigitsAfterDecimal, includeLeadingDigits);
	}
	static public String FormatCurrency(double value, double numDigitsAfterDecimal, double includeLeadingDigits, double useParensForNegativeNumbers) throws Exception {
		return LocaleFormatter.formatCurrency(value, numDigitsAfterDecimal, includeLeadingDigits, useParensForNegativeNumbers);
	}
	static public String FormatCurrency(double value, double numDigitsAfterDecimal, double includeLeadingDigits, double useParensForNegativeNumbers, double groupDigits) throws Exception {
		return LocaleFormatter.formatCurrency(value, numDigitsAfterDecimal, includeLeadingDigits, useParensForNegativeNumbers, groupDigits);
	}
	static public String FormatNumber(variant value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return "";
		}
		return LocaleFormatter.formatNumber(value.toDouble());
	}
	static public String FormatNumber(double value) throws Exception {
		return LocaleFormatter.formatNumber(value);
	}
	static public String FormatNumber(double value, double numDigitsAfterDecimal) throws Exception {
		return LocaleFormatter.formatNumber(value, numDigitsAfterDecimal);
	}
	static public String FormatNumber(double value, double numDigitsAfterDecimal, double includeLeadingDigits) throws Exception {
		return LocaleFormatter.formatNumber(value, numDigitsAfterDecimal, includeLeadingDigits);
	}
	static public String FormatNumber(double value, double numDigitsAfterDecimal, double includeLeadingDigits, double useParensForNegativeNumbers) throws Exception {
		return LocaleFormatter.formatNumber(value, numDigitsAfterDecimal, includeLeadingDigits, useParensForNegativeNumbers);
	}
	static public String FormatNumber(double value, double numDigitsAfterDecimal, double includeLeadingDigits, double useParensForNegativeNumbers, double groupDigits) throws Exception {
		return LocaleFormatter.formatNumber(value, numDigitsAfterDecimal, includeLeadingDigits, useParensForNegativeNumbers, groupDigits);
	}
	static public String FormatPercent(variant value) throws Exception {
		if(value == null) {
			Err.ThrowError(94);
			return "";
		}
		return LocaleFormatter.formatPercent(value.toDouble());
	}
	static public String FormatPercent(double value) throws Exception {
		return LocaleFormatter.formatPercent(value);
	}
	static public String FormatPercent(double value, double numDigitsAfterDecimal) throws Exception {
		return LocaleFormatter.formatPercent(value, numDigitsAfterDecimal);
	}
	static public String FormatPercent(double value, double numDigitsAfterDecimal, double includeLeadingDigits) throws Exception {
		return LocaleFormatter.formatPercent(value, numDigitsAfterDecimal, includeLeadingDigits);
	}
	static public String FormatPercent(double value, double numDigitsAfterDecimal, double includeLeadingDigits, double useParensForNegativeNumbers) throws Exception {
		return LocaleFormatter.formatPercent(value, numDigitsAfterDecimal, includeLeadingDigits, useParensForNegativeNumbers);
	}
	static public String FormatPercent(double value, double numDigitsAfterDecimal, double includeLeadingDigits, double useParensForNegativeNumbers, double groupDigits) throws Exception {
		return LocaleFormatter.formatPercent(value, numDigitsAfterDecimal, includeLeadingDigits, useParensForNegativeNumbers, groupDigits);
	}
	/**
	 * A double is treated as a date serial and formatted by LocaleFormatter.formatDate.
	 */
	static public String FormatDateTime(double value) throws Exception {
		return LocaleFormatter.formatDate(value);
	}
	static public String FormatDateTime(double value, double namedFormat) throws Exception {
		return LocaleFormatter.formatDate(value, namedFormat);
	}
	/**
	 * Text without a named format is parsed by conversion.toDate and printed with vbdate.toString,
	 * not with formatDate.
	 */
	static public String FormatDateTime(String value) throws Exception {
		return conversion.toDate(value).toString();
	}
	/**
	 * Text with a named format is first parsed into a serial by the vbdate(String) constructor.
	 */
	static public String FormatDateTime(String value, double namedFormat) throws Exception {
		return LocaleFormatter.formatDate(new vbdate(value).dblValue(), namedFormat);
	}
	static public String FormatDateTime(vbdate value) throws Exception {
		return value.toString();
	}
	static public String FormatDateTime(vbdate value, double namedFormat) throws Exception {
		return LocaleFormatter.formatDate(value.dblValue(), namedFormat);
	}
	/**
	 * Types 8 and 20, where 8 is the code VarType gives for String, are parsed as date text and
	 * printed again. Type 7, the date code, is printed by the variant itself. Any other type is
	 * read as a numeric serial and formatted.
	 */
	static public String FormatDateTime(variant value) throws Exception {
		int type = value.getType();
		if(type == 8) {
			return new vbdate(value.toString()).toString();
		}else if(type == 20){
			return new vbdate(value.toString()).toString();
		}else if(type == 7) {
			return value.toString();
		}

		return LocaleFormatter.formatDate(value.toDouble());
	}
	/**
	 * Chooses the serial the same way as the one-argument form, then formats it with the given
	 * named format.
	 */
	static public String FormatDateTime(variant value, double namedFormat) throws Exception {
		double serial = 0;
		if(value.getType() == 8 || value.getType() == 20) {
			serial = new vbdate(value.toString()).dblValue();
		}else {
			serial = value.toDouble();
		}
		return LocaleFormatter.formatDate(serial, namedFormat);
	}

	/**
	 * Only type 8192 counts as an array, and a null reference is not one.
	 */
	static public boolean IsArray(variant value) {
		if(value == null) return false;
		if(value.getType() == 8192)
			return true;
		return false;
	}

	/**
	 * A vbarray argument counts as an array because of its static type.
	 */
	static public boolean IsArray(vbarray value) {
		return true;
	}
	
	/**
	 * Every LBound overload returns 0, whatever the value or the dimension.
	 */
	static public int LBound(variant value) throws Exception { return 0; }
	static public int LBound(vbarray value) throws Exception { return 0; }
	static public int LBound(Object value, double dimension) throws Exception { return 0; }
	static public int LBound(vbarray value, double dimension) throws Exception { return 0; }
	static public int LBound(variant value, double dimension) throws Exception { return 0; }
	
	/**
	 * UBound called without a dimension asks for dimension 1.
	 */
	static public int UBound(variant value) throws Exception { return value.UBound(1); }
	static public int UBound(vbarray value) throws Exception { return value.UBound(1); }
	/**
	 * Object arguments are dispatched on their runtime type, checking vbarray first and then
	 * variant; anything else reports 0.
	 */
	static public int UBound(Object value) throws Exception { 
		if(value instanceof vbarray)
			return ((vbarray)value).UBound(1);
		if(value instanceof variant)
			return ((variant)value).UBound(1);
		return 0;
	}
	static public int UBound(Object value, int dimension) throws Exception { 
		if(value instanceof vbarray)
			return ((vbarray)value).UBound(dimension);
		if(value instanceof variant)
			return ((variant)value).UBound(dimension);
		return 0;
	}
	static public int UBound(variant value, int dimension) throws Exception { return value.UBound(dimension); }
	static public int UBound(vbarray value, int dimension) throws Exception { return value.UBound(dimension); }
	
	/**
	 * The code is never evaluated: Eval raises error 9999 and returns "" if that call returns.
	 */
	static public String Eval(String code) throws Exception {
		Err.ThrowError(9999);
		return "";
	}
	
	/**
	 * RGB passes the three components unchanged to VbsUtil.toRgb.
	 */
	static public int RGB(double red, double green, double blue) throws Exception {
		return VbsUtil.toRgb(red, green, blue);
	}
	/**
	 * A double is never reported as a date, while a vbdate always is.
	 */
	static public boolean IsDate(double value) { return false; }
	static public boolean IsDate(vbdate value) { return true; }
	/**
	 * A string is a date exactly when constructing a DateParser on it completes. An exception of
	 * any kind gives false.
	 */
	static public boolean IsDate(String value) {
		try{
			new DateParser(value);
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	/**
	 * Type 20 is tested by parsing its text, and so are types 8 and 9. Any other type counts as a
	 * date only when its type is 7.
	 */
	static public boolean IsDate(variant value) {
		if(value == null) return false;
		if(value.getType() == 20) {
			// A request value is text and is read as a string is.
			return IsDate(value.toString());
		}else if(value.getType() != 8 && value.getType() != 9){
			return (value.getType() == 7);
		}else {
			return IsDate(value.toString());
		}
	}
	
	static public boolean IsEmpty(double value) throws Exception { return false; }
	/**
	 * A value is Empty if it is a null reference, type 0, type 1, an array of type 8192 whose
	 * vbarray reports isEmpty, or a type 20 value whose text is "". Every other variant is not
	 * empty, including a type 8 variant holding "".
	 */
	static public boolean IsEmpty(variant value) throws Exception { 
		if(value == null) return true;
		if(value.getType() == 0) return true;
		if(value.type == 1) return true;
		if(value.type == 8192) 
			return ((vbarray)value.content).isEmpty();
		if(value.getType() == 20 && value.toString() != null)
			if(value.toString().equals("")) return true;
			else return false;
		return false; }
	/**
	 * For strings and dates only a null reference is empty, so "" is not empty here.
	 */
	static public boolean IsEmpty(String value) throws Exception {if(value == null) return true; else return false;}
	static public boolean IsEmpty(boolean value) throws Exception {return false;}
	static public boolean IsEmpty(vbdate value) throws Exception {if(value == null) return true; else return false;}

	/**
	 * IsNull is true for a null reference and, for a variant, for type 1; a double never is.
	 */
	static public boolean IsNull(double value) throws Exception { return false; }
	static public boolean IsNull(Object value) throws Exception { if(value==null) return true; else return false; }
	static public boolean IsNull(String value) throws Exception { if(value==null) return true; else return false; }
	static public boolean IsNull(vbdate value) throws Exception { if(value==null) return true; else return false; }
	static public boolean IsNull(variant value) throws Exception { if(value==null) return true; else return value.getType() == 1; }

	/**
	 * Doubles and currency count as numeric and dates do not. Text and variants are judged by
	 * VbsUtil.isNumeric, with a null variant giving false.
	 */
	static public boolean IsNumeric(double value) throws Exception { return true; }
	static public boolean IsNumeric(String value) throws Exception { return VbsUtil.isNumeric(value); }
	static public boolean IsNumeric(vbdate value) throws Exception { return false; }
	static public boolean IsNumeric(vbcurrency value) throws Exception { return true; }
	static public boolean IsNumeric(variant value) throws Exception { 
		if(value == null) return false;
		return VbsUtil.isNumeric(value);
	}

	/**
	 * Only type 9 counts as an object.
	 */
	static public boolean IsObject(variant value) {
		if(value == null) return false;
		return value.getType() == 9;
	}

	static public boolean IsObject(double value) { return false; }
	static public boolean IsObject(String value) { return false; }
	static public boolean IsObject(boolean value) { return false; }
	static public boolean IsObject(vbdate value) { return false; }
	/**
	 * Java picks this overload only for reference types with no closer match, and then any
	 * non-null value counts as an object.
	 */
	static public boolean IsObject(Object value) { if(value!=null) return true; return false; }

	/**
	 * Non-variant objects report their Java class name from getName, which includes the package. A
	 * null reference reports "Null", and an exception while asking reports null.
	 */
	static public String TypeName(Object value) {
		try {
			if(value==null) return "Null"; 
			return value.getClass().getName();
		}catch(Exception e) {
			return null;
		}
	}
	/**
	 * Java int is reported as Long and short as Integer, matching the widths that CLng and CInt
	 * return.
	 */
	static public String TypeName(int value) {return "Long";}
	/**
	 * Variants name their own type through getTypeName.
	 */
	static public String TypeName(variant value) {
		if(value==null) return "Null";
		return value.getTypeName(); 
	}
	static public String TypeName(short value) {return "Integer";}
	static public String TypeName(vbdate value) {return "Date";}
	static public String TypeName(float value) {return "Single";}
	static public String TypeName(boolean value) {return "Boolean";}
	static public String TypeName(double value) {return "Double";}
	static public String TypeName(String value) {return "String";}
	static public String TypeName(vbcurrency value) {return "Currency";}
	
	/**
	 * Any other reference gets 13. A null variant gets 1, the Null code, and any other variant
	 * gets its own type code.
	 */
	static public int VarType(Object value) {return 13;}
	static public int VarType(variant value) {
		if(value == null) return 1;
		return value.getType(); 
	}
	/**
	 * The fixed codes match those used elsewhere in this class: 2 for short, which Int uses, 7 for
	 * dates and 8 for strings, which IsDate checks.
	 */
	static public int VarType(byte value) {return 17;}
	static public int VarType(boolean value) {
		return 11;}
	static public int VarType(vbdate value) {return 7;}
	static public int VarType(vbcurrency value) {return 6;}
	static public int VarType(short value) {return 2;}
	static public int VarType(int value) {return 3;}
	static public int VarType(float value) {return 4;}
	static public int VarType(double value) {return 5;}
	static public int VarType(String value) {return 8;}

	
	/**
	 * Date, Time, Timer and Now delegate to DateFunctions without passing any arguments.
	 */
	static public vbdate Date() throws Exception {return DateFunctions.now();}
	static public vbdate Time() throws Exception {return DateFunctions.timeNow();}
	static public double Timer() throws Exception {return DateFunctions.timer();}
	static public vbdate Now() throws Exception {return DateFunctions.nowFractional();}




	/**
	 * The interval is checked first, so a null interval raises error 94 even when the date is also
	 * null. A null date on its own returns null without an error.
	 */
	static public vbdate DateAdd(String interval, double number, vbdate date) throws Exception {
		if(interval == null) {
			Err.ThrowError(94);
			return null;
		}
		if(date==null) return null;
		return DateFunctions.dateAdd(interval, number, date);
	}
	/**
	 * Here the dates are checked first. A null date returns -1 before the interval is examined, so
	 * a null interval together with a null date raises nothing.
	 */
	static public double DateDiff(String interval, vbdate date1, vbdate date2) throws Exception {
		if(date1 == null || date2 == null) return -1;
		if(interval == null) {
			Err.ThrowError(94);
			return 0;
		}
		return DateFunctions.dateDiff(interval, date1, date2);
	}
	static public double DateDiff(String interval, vbdate date1, vbdate date2, double firstDayOfWeek) throws Exception {
		if(date1 == null || date2 == null) return -1;
		if(interval == null) {
			Err.ThrowError(94);
			return 0;
		}
		return DateFunctions.dateDiffFirstDay(interval, date1, date2, firstDayOfWeek);
	}
	/**
	 * firstWeekOfYear is not passed on: this form calls dateDiffFirstDay exactly as the
	 * four-argument form does.
	 */
	static public double DateDiff(String interval, vbdate date1, vbdate date2, double firstDayOfWeek, double firstWeekOfYear) throws Exception {
		if(date1 == null || date2 == null) return -1;
		if(interval == null) {
			Err.ThrowError(94);
			return 0;
		}
		return DateFunctions.dateDiffFirstDay(interval, date1, date2, firstDayOfWeek);
	}

	/**
	 * DatePart checks the interval first, raising error 94 if it is null, and then returns -1 for
	 * a null date.
	 */
	static public int DatePart(String interval, vbdate date) throws Exception {
		if(interval == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(date==null) return -1;
		return DateFunctions.datePart(interval, date);
	}
	static public int DatePart(String interval, vbdate date, double firstDayOfWeek) throws Exception {
		if(interval == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(date==null) return -1;
		return DateFunctions.datePartFirstDay(interval, date, firstDayOfWeek);
	}
	/**
	 * Only this form passes both week rules, through DateFunctions.datePartWeekRules.
	 */
	static public int DatePart(String interval, vbdate date, double firstDayOfWeek, double firstWeekOfYear) throws Exception {
		if(interval == null) {
			Err.ThrowError(94);
			return 0;
		}
		if(date==null) return -1;
		return DateFunctions.datePartWeekRules(interval, date, firstDayOfWeek, firstWeekOfYear);
	}
	/**
	 * DateSerial and TimeSerial pass the raw doubles to DateFunctions, which builds the vbdate.
	 */
	static public vbdate DateSerial(double year, double month, double day) throws Exception {
		return DateFunctions.makeDate(year, month, day);
	}

	/**
	 * Text is parsed by DateFunctions.parseDate after a null check that raises error 94.
	 */
	static public vbdate DateValue(String datevalue) throws Exception {
		if(datevalue == null) {
			Err.ThrowError(94);
			return null;
		}
		return DateFunctions.parseDate(datevalue);
	}
	/**
	 * Keeps only the day part by casting the serial to long, which truncates toward zero: 45000.75
	 * gives 45000 and -3.5 gives -3.
	 */
	static public vbdate DateValue(vbdate datevalue) throws Exception {
		if(datevalue == null) {
			Err.ThrowError(94);
			return null;
		}
		return new vbdate((long)datevalue.dblValue());
	}
	/**
	 * The number is rendered with String.valueOf and parsed as text, so 5 reaches parseDate as
	 * "5.0".
	 */
	static public vbdate DateValue(double datevalue) throws Exception {
		return DateFunctions.parseDate(String.valueOf(datevalue));
	}
	/**
	 * Text-like types 8 and 20 are parsed from toString, and other types from their numeric text
	 * through getDblValue.
	 */
	static public vbdate DateValue(variant datevalue) throws Exception {
		if(datevalue == null) {
			Err.ThrowError(94);
			return null;
		}
		int type = datevalue.getType();
		if(type == 8 || type == 20)
			return DateFunctions.parseDate(datevalue.toString());
		return DateFunctions.parseDate(datevalue.getDblValue());
	}
	/**
	 * Day, Month, Year, Hour, Minute and Second return 0 for a null reference instead of raising
	 * an error.
	 */
	static public int Day(vbdate datevalue) throws Exception {
		if(datevalue==null) return 0;
		return DateFunctions.dayOfMonth(datevalue);
	}
	static public int Day(String datevalue) throws Exception {
		if(datevalue==null) return 0;
		return DateFunctions.dayOfMonth(CDate(datevalue));
	}
	static public int Day(double datevalue) throws Exception {
		return DateFunctions.dayOfMonth(CDate(datevalue));
	}
	/**
	 * A type 7 variant already holds a vbdate in content, which is used directly. Other variants
	 * go through CDate(variant), with its blank and null rules.
	 */
	static public int Day(variant datevalue) throws Exception {
		if(datevalue==null) return 0;
		if(datevalue.type == 7)
			return DateFunctions.dayOfMonth((vbdate)(datevalue.content));
		return DateFunctions.dayOfMonth(CDate(datevalue));
	}
	static public int Month(vbdate datevalue) throws Exception {
		if(datevalue==null) return 0;
		return DateFunctions.monthOf(datevalue);
	}
	static public int Month(variant datevalue) throws Exception {
		if(datevalue==null) return 0;
		if(datevalue.type == 7)
			return DateFunctions.monthOf((vbdate)(datevalue.content));
		return DateFunctions.monthOf(CDate(datevalue));
	}
	/**
	 * Numbers become dates through CDate(double).
	 */
	static public int Month(double datevalue) throws Exception {
		return DateFunctions.monthOf(CDate(datevalue));
	}
	static public int Month(String datevalue) throws Exception {
		if(datevalue==null) return 0;
		return DateFunctions.monthOf(CDate(datevalue));
	}

	/**
	 * MonthName and WeekdayName raise error 5 and return "" when given a boolean. Java routes
	 * boolean arguments to those overloads, so a boolean never reaches the numeric path.
	 */
	static public String MonthName(double month) throws Exception {
		return DateFunctions.monthName(month);
	}

	static public String MonthName(boolean v) throws Exception {
		Err.ThrowError(5);
		return "";
	}

	static public String MonthName(double month, boolean abbreviate) throws Exception {
	    return DateFunctions.monthNameStyled(month, abbreviate);
	}
	
	/**
	 * With a first-day argument, a null date gives 0, whereas the one-argument forms give -1.
	 */
	static public int Weekday(vbdate date, double firstDayOfWeek) throws Exception {
		if(date==null) return 0;
		return DateFunctions.weekdayFirstDay(date, firstDayOfWeek);
	}

	static public String MonthName(boolean month, boolean abbreviate) throws Exception {
		Err.ThrowError(5);
		return "";
	}
	
	/**
	 * The variant becomes a date through its own toDate before the weekday is computed.
	 */
	static public int Weekday(variant date) throws Exception {
		if(date == null) return -1;
		return DateFunctions.weekdayOf(date.toDate());
	}
	
	static public int Weekday(vbdate date) throws Exception {
		if(date == null) return -1;
		return DateFunctions.weekdayOf(date);
	}

	static public String WeekdayName(double weekday) throws Exception {
		return DateFunctions.weekdayName(weekday);
	}

	static public String WeekdayName(boolean v) throws Exception {
		Err.ThrowError(5);
		return "";
	}
	
	/**
	 * A date passed as the weekday number has its serial used as that number.
	 */
	static public String WeekdayName(vbdate weekday) throws Exception {
		return DateFunctions.weekdayName(weekday.dblValue());
	}

	/**
	 * Text is read as a number by VbUtils.parseVbNumber after a null check.
	 */
	static public String WeekdayName(String weekday) throws Exception {
		if(weekday == null) {
			Err.ThrowError(94);
			return "";
		}
		return DateFunctions.weekdayName(VbUtils.parseVbNumber(weekday));
	}

	static public String WeekdayName(variant weekday) throws Exception {
		if(weekday == null) {
			Err.ThrowError(94);
			return "";
		}
		return DateFunctions.weekdayName(weekday.toDouble());
	}

	static public String WeekdayName(double weekday, boolean abbreviate) throws Exception {
		return DateFunctions.weekdayNameStyled(weekday, abbreviate);
	}

	static public String WeekdayName(double weekday, boolean abbreviate, double firstDayOfWeek) throws Exception {
		return DateFunctions.weekdayNameFirstDay(weekday, abbreviate, firstDayOfWeek);
	}

	static public String WeekdayName(String weekday, boolean abbreviate, double firstDayOfWeek) throws Exception {
		if(weekday==null) {
			Err.ThrowError(94);
			return "";
		}
		return DateFunctions.weekdayNameFirstDay(VbUtils.parseVbNumber(weekday), abbreviate, firstDayOfWeek);
	}	
	
	static public String WeekdayName(variant weekday, boolean abbreviate, double firstDayOfWeek) throws Exception {
		return DateFunctions.weekdayNameFirstDay(weekday.toDouble(), abbreviate, firstDayOfWeek);
	}	

	static public String WeekdayName(boolean weekday, boolean abbreviate) throws Exception {
		Err.ThrowError(5);
		return "";
	}
	
	static public int Year(vbdate date) throws Exception {
		if(date==null) return 0;
		return DateFunctions.yearOf(date);
	}

	/**
	 * Variants are converted through their numeric text and CDate(String), not CDate(variant), so
	 * the blank-text rule of CDate(variant) does not apply.
	 */
	static public int Year(variant date) throws Exception {
		if(date==null) return 0;
		return DateFunctions.yearOf(CDate(date.getDblValue()));
	}

	static public int Year(String date) throws Exception {
		if(date==null) return 0;
		return DateFunctions.yearOf(CDate(date));
	}

	static public int Year(double date) throws Exception {
		return DateFunctions.yearOf(CDate(date));
	}

	static public int Hour(vbdate datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.hourOf(datetime);
	}

	static public int Hour(variant datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.hourOf(CDate(datetime.getDblValue()));
	}

	static public int Hour(String datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.hourOf(CDate(datetime));
	}

	/**
	 * A double is used directly as the serial through the vbdate constructor, whereas Day, Month
	 * and Year go through CDate(double).
	 */
	static public int Hour(double datetime) throws Exception {
		return DateFunctions.hourOf(new vbdate(datetime));
	}

	static public int Minute(vbdate datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.minuteOf(datetime);
	}

	static public int Minute(variant datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.minuteOf(CDate(datetime.getDblValue()));
	}

	static public int Minute(String datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.minuteOf(CDate(datetime));
	}

	static public int Minute(double datetime) throws Exception {
		return DateFunctions.minuteOf(new vbdate(datetime));
	}

	static public int Second(vbdate datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.secondOf(datetime);
	}

	static public int Second(variant datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.secondOf(CDate(datetime.getDblValue()));
	}

	static public int Second(String datetime) throws Exception {
		if(datetime==null) return 0;
		return DateFunctions.secondOf(CDate(datetime));
	}

	static public int Second(double datetime) throws Exception {
		return DateFunctions.secondOf(new vbdate(datetime));
	}

	static public vbdate TimeSerial(double hour, double minute, double second) throws Exception {
		return DateFunctions.makeTime(hour, minute, second);
	}

	/**
	 * Null text raises error 94 and returns serial 0.0.
	 */
	static public vbdate TimeValue(String time) throws Exception {
		if(time==null) {
			Err.ThrowError(94);
			return new vbdate(0.0);
		}
		return DateFunctions.parseTime(time);
	}
	
	static public vbdate TimeValue(vbdate time) throws Exception {
		if(time==null) {
			Err.ThrowError(94);
			return null;
		}
		// keep only the fractional (time-of-day) part
		double serial = time.dblValue();
		// For negative serials the integer part is removed with ceil, so the fraction keeps its
		// sign. For -1.25, ceil gives -1, leaving -0.25; for 2.75, floor gives 2, leaving 0.75.
		if(serial < 0) return new vbdate(serial - java.lang.Math.ceil(serial));
		return new vbdate(serial - java.lang.Math.floor(serial));
	}

	static public vbdate TimeValue(variant time) throws Exception {
		if(time==null) {
			Err.ThrowError(94);
			return null;
		}
		// A type 7 variant reuses the vbdate overload, and other variants parse their numeric text
		// as a time.
		if(time.type == 7) return TimeValue((vbdate)time.content);
		return DateFunctions.parseTime(time.getDblValue());
	}

	/**
	 * As with DateValue(double), the number is parsed from its String.valueOf text.
	 */
	static public vbdate TimeValue(double time) throws Exception {
		return DateFunctions.parseTime(String.valueOf(time));
	}

	/**
	 * Array() with no arguments builds its vbarray from -1, the same value the pVector form
	 * computes as count - 1 for zero items.
	 */
	static public variant Array() {
		return new variant(new vbarray(-1));
	}

	/**
	 * Builds the array from the call's argument list. The vbarray is created with count - 1 and
	 * then elements 0 to count - 1 are filled, so three arguments give 2 and set elements 0, 1 and
	 * 2. The type list from getTypeInfo is read at the same index as the item. Each Java type name
	 * is mapped to a VB type code by operator.vbTypeFromJavaName, so every element variant carries
	 * the type its argument had.
	 */
	static public variant Array(pVector arguments) throws Exception {
		int count = arguments.getCount();
		vbarray arr = new vbarray(count-1);
		Object val= null;
		int vtype;
		String jName;
		Vector types = arguments.getTypeInfo();
		for (int i = 0; i<count; i++) {
			val = arguments.getItem(i);
			jName = (String)types.elementAt(i);
			vtype = operator.vbTypeFromJavaName(jName);
			// The element already at index i is set; nothing is appended.
			arr.elementAt(i).set(new variant(vtype, val));
		}
		return new variant(arr);
	}
	
	/**
	 * Joins on a vbarray go to strings.join, with or without a delimiter. The variant forms cast
	 * getObj() to vbarray first.
	 */
	static public String Join(vbarray list) throws Exception {
		return strings.join(list);
	}	
	
	static public String Join(vbarray list, String delim) throws Exception {
		return strings.join(list, delim);
	}	

	static public String Join(variant list) throws Exception {
		return strings.join((vbarray)(list.getObj()));
	}	
	
	static public String Join(variant list, String delim) throws Exception {
		return strings.join((vbarray)(list.getObj()), delim);
	}	
	
	/**
	 * The engine name and the version numbers are constants.
	 */
	static public String ScriptEngine() {
		return "VBScript";
	}	
	
	static public int ScriptEngineBuildVersion() {
		return 5207;
	}	

	static public int ScriptEngineMajorVersion() {
		return 5;
	}	
	
	static public int ScriptEngineMinorVersion() {
		return 5;
	}	
	
	/**
	 * Randomize calls MathFunctions.reset when given no argument and setSeed when given one.
	 */
	static public void Randomize() {
		MathFunctions.reset();
	}	

	static public void Randomize(double number) {
		MathFunctions.setSeed(number);
	}	

	/**
	 * A locale given as text is handled entirely by VbUtils.swapLcid, and its int result is
	 * returned.
	 */
	static public int SetLocale(String locale) {
		return VbUtils.swapLcid(locale);
	}	
	
	/**
	 * The previous LCID is read before the new one is stored; reversing those two steps would
	 * return the new value instead. The session value is cast to int.
	 */
	static public int SetLocale(int localeID) {
		int previous = (int)Session.getLCID();
		Session.setLCID(localeID);
		return previous;
	}	
	
	static public int GetLocale() {
		return (int)(Session.getLCID());
	}	
	
	/**
	 * Escape and Unescape delegate to VbsUtil.urlEncode and urlDecode.
	 */
	static public String Escape(String string) {
		return VbsUtil.urlEncode(string);
	}	

	static public String Unescape(String string) {
		return VbsUtil.urlDecode(string);
	}	

	/**
	 * CreateObject resolves the progID entirely inside VbsUtil.createObject.
	 */
	static public variant CreateObject(String progID) throws Exception {
		return VbsUtil.createObject(progID);
	}
}
