package unnamed;

import jasp.util.pVector;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vbErr;
import jasp.vbs.vbarray;

import java.util.Vector;

public class VbsUtil{

	/**
	 * objectTypes and objectClassNames are parallel: entry i of one maps to entry i of the other,
	 * so both must keep the same length and order. Several DOM document names share one class.
	 */
	private static String objectTypes[] = {
		"ADODB.Command",
		"ADODB.Connection",
		"ADODB.Error",
		"ADODB.Errors",
		"ADODB.Fields",
		"ADODB.Parameter",
		"ADODB.Parameters",
		"ADODB.Properties",
		"ADODB.Property",
		"ADODB.Field",
		"ADODB.Recordset",
		"Scripting.Dictionary",
		"Scripting.Drive",
		"Scripting.Drives",
		"Scripting.File",
		"Scripting.Files",
		"Scripting.FileSystemObject",
		"Scripting.Folder",
		"Scripting.Folders",
		"Scripting.TextStream",
		"MSWC.ContentRotator",
		"MSWC.Counters",
		"MSWC.NextLink",
		"MSWC.PageCounter",
		"MSWC.AdRotator",
		"MSWC.BrowserType",
		"SMTPsvg.Mailer",
		"POP3svg.Mailer",
		"CDONTS.NewMail",
		"SoftArtisans.FileUp",
		"SoftArtisans.SAFile",
		"Persits.Upload",
		"AspImage.Image",
		"JMail.Message",
		"JMail.SMTPMail",
		"JMail.POP3",
		"Msxml2.DOMDocument",
		"MSXML.DOMDocument",
		"Microsoft.FreeThreadedDOMDocument",
		"Microsoft.XMLDOM"
	};

	private static String objectClassNames[] = {
		"jasp.adodb.Command",
		"jasp.adodb.Connection",
		"jasp.adodb.Error",
		"jasp.adodb.Errors",
		"jasp.adodb.Fields",
		"jasp.adodb.Parameter",
		"jasp.adodb.Parameters",
		"jasp.adodb.Properties",
		"jasp.adodb.Property",
		"jasp.adodb.Field",
		"jasp.adodb.Recordset",
		"jasp.util.Dictionary",
		"jasp.io.Drive",
		"jasp.io.Drives",
		"jasp.io.File",
		"jasp.io.Files",
		"jasp.io.FileSystemObject",
		"jasp.io.Folder",
		"jasp.io.Folders",
		"jasp.io.TextStream",
		"jasp.webcom.ContentRotator",
		"jasp.webcom.Counters",
		"jasp.webcom.NextLink",
		"jasp.webcom.PageCounter",
		"jasp.webcom.AdRotator",
		"jasp.webcom.BrowserType",
		"jasp.smtp.Mailer",
		"jasp.pop3.Mailer",
		"jasp.smtp.NewMail",
		"jasp.com.FileUpload",
		"jasp.com.NeFile",
		"jasp.com.Upload",
		"jasp.com.Image",
		"jasp.jmail.Message",
		"jasp.jmail.SMTPMail",
		"jasp.jmail.POP3",
		"jasp.xmldom.DOMDocument",
		"jasp.xmldom.DOMDocument",
		"jasp.xmldom.DOMDocument",
		"jasp.xmldom.DOMDocument"
		};

	VbsUtil(){
	}

	protected static variant newEmptyVariant(){
		variant aVariant = new variant(new vbarray());
		return aVariant;
	}

	/**
	 * Builds a variant array with one element per item of aVector. Each element's type comes from
	 * the Java type name at the same index of getTypeInfo(), so that list must be at least as long
	 * as the items.
	 */
	protected static variant toVariantArray(pVector aVector) throws Exception{
		int number = aVector.getCount();
		// Created with the count minus one, the highest index the loop writes: with 3 items it
		// gets 2 and indexes 0 to 2 are filled.
		vbarray varray = new vbarray(number-1);
		Object aObject = null;
		variant aVariant = null;
		Vector typeInfo = aVector.getTypeInfo();
		int idx = 0;
		for(int i=0;i<number;i++){
			aVariant = null;
			aObject = aVector.getItem(i);
			int type = VbUtils.getVbTypeCode((String)typeInfo.elementAt(i));
			aVariant = new variant(type,aObject);
			varray.elementAt(i).set(aVariant);
		}
		aVariant = new variant(varray);
		return aVariant;
	}

	protected static boolean isEmptyArray(vbarray arg){
			return true;
	}

	/**
	 * Only a type exactly equal to 8192 counts as an array.
	 */
	protected static boolean isArrayVariant(variant arg){
		// 8192 = vbArray
		if( arg.getType() == 8192 ){
			return true;
		}

		return false;
	}

	/**
	 * Lower bounds are reported as 0 for any argument.
	 */
	protected static int getLBound(Object var) throws Exception{
		return 0;
	}

	protected static int getLBoundArray(vbarray arr) throws Exception{
		return 0;
	}

	protected static int getLBoundAt(Object object,double dims) throws Exception{
		return 0;
	}

    /**
     * Upper bound of the first dimension for a vbarray or a variant; any other object gives 0.
     */
    protected static int getUBound(Object object) throws Exception{
		if(object instanceof vbarray) {
			vbarray arr = (vbarray)object;
			return arr.UBound(1);
		}
		else if(object instanceof variant) {
			variant arr = (variant)object;
			return arr.UBound(1);
		}
		return 0;
    }

	/**
	 * Same as getUBound, but for the given dimension.
	 */
	protected static int getUBoundAt(Object object,int dims) throws Exception{
		if(object instanceof vbarray) {
			vbarray arr = (vbarray)object;
			return arr.UBound(dims);
		}
		else if(object instanceof variant) {
			variant arr = (variant)object;
			return arr.UBound(dims);
		}
		return 0;
    }

	protected static String resolveString(String path){
		return null;
	}

	/**
	 * Negative values or values above 32767 after rounding raise error 5. Values from 256 to 32767
	 * are clipped to 255.
	 */
	public static int toRgb(double r,double g,double b) throws Exception{
		// Half to even rounding: 254.5 becomes 254 and 2.5 becomes 2.
		long r_lval = VbUtils.roundHalfEven(r);
		long g_lval = VbUtils.roundHalfEven(g);
		long b_lval = VbUtils.roundHalfEven(b);

		if(r_lval>Short.MAX_VALUE||g_lval>Short.MAX_VALUE||b_lval>Short.MAX_VALUE){
			Err.ThrowError(5);
			return 0;
		}

		if(r_lval<0||g_lval<0||b_lval<0){
			Err.ThrowError(5);
			return 0;
		}

		if(r_lval>255) r_lval = 255;
		if(g_lval>255) g_lval = 255;
		if(b_lval>255) b_lval = 255;

		// Red fills the low byte and blue the high one: (1, 2, 3) gives 1 + 2*256 + 3*65536 =
		// 197121.
		return (int)(r_lval+g_lval*256+b_lval*65536);
	}


	protected static String getNullString(){
		return null;
	}

	protected static boolean isDisabled() throws Exception{
		return false;
	}

	protected static boolean isDisabledNumber(double value)throws Exception{
		return false;
	}

	protected static boolean isNullString(String arg) throws Exception{
		if( arg==null )	return true;
		else 			return false;
	}

	protected static boolean isTrueNumber(double value) throws Exception{
		return true;
	}

	/**
	 * Null and dates are false. Strings, objects and request values are true only when their text
	 * parses as a number, and every other type is true.
	 */
	public static boolean isNumeric(variant value) throws Exception{
		if( value==null )	return false;
		int type = value.getType();
		// 1 = vbNull, 7 = vbDate, 8 = vbString, 9 = vbObject, 20 = a request value list
		if( type == 1 || type == 7 ){
			return false;
		}else if( type == 8 || type == 9 || type == 20 ) {
			String svalue = (value.toString());
			return isNumeric(svalue);
		}else {
			return true;
		}
	}

	/**
	 * Blanks around the text are ignored. Any exception from parsing makes the result false,
	 * including the one a null argument raises at trim(). The parse raises through an error
	 * object of its own, so On Error Resume Next neither hides the failure nor sets Err.
	 */
	public static boolean isNumeric(String value){
		boolean numeric = true;
		vbErr pageErr = Err.err();
		Err.init(new vbErr());
		try{
			VbUtils.parseVbNumber((value).trim());
		}
		catch(Exception e){
		numeric = false;
		}
		finally{
			Err.init(pageErr);
		}
		return numeric;
    }

	/**
	 * Null becomes an empty string. Each char is escaped by its UTF-16 code, not by bytes: a space
	 * gives %20, U+00E9 gives %E9 and U+20AC gives %u20AC.
	 */
	public static String urlEncode(String pInputString) {

		// Digits, letters and + @ - _ / . * are kept; every other character
		// becomes a percent sign followed by its hex value.

		if (pInputString == null) {
			return "";
		}

		int nInputChars = pInputString.length ();
		StringBuffer aBuffer = new StringBuffer ();
		for (int nCount=0;nCount<nInputChars;nCount++) {
			char cCharacter = pInputString.charAt (nCount);
			if ((cCharacter >= '0' && cCharacter <= '9') ||
				 (cCharacter >= 'a' && cCharacter <= 'z') ||
				 (cCharacter >= 'A' && cCharacter <= 'Z') ||
				 cCharacter == '+'  || cCharacter == '@'  ||
				 cCharacter == '-'  || cCharacter == '_'  ||
				 cCharacter == '/'  || cCharacter == '.'  ||
				 cCharacter == '*') {
				aBuffer.append (cCharacter);
			} else {
				aBuffer.append (toPercentHex (cCharacter));
			}
		}

		return aBuffer.toString ();
	}

	/** Decodes every "<code>%<i>xy</i></code>" sequence of two hex digits
	 * and every "<code>%u<i>xyzw</i></code>" of four into the character
	 * with that code; other characters are kept.
	 */
	public static String urlDecode (String pInputString) {

		// Null gives an empty string, and input without '%' is returned as is. Plus signs are not
		// turned into spaces.
		if (pInputString == null) {
			return "";
		}
		if (pInputString.indexOf ("%")==-1) {
			return pInputString;
		}

		char cPercent = '%';
		StringBuffer aBuffer = new StringBuffer ();
		int nInputChars = pInputString.length ();
		// Shorter strings cannot hold an escape and are copied unchanged.
		if ( nInputChars > 3 ) {
			int iCurrent;
			// Stops three chars before the end so substring(iCurrent+1, iCurrent+3) never runs
			// past it. A '%' not followed by two hex digits is copied literally.
			for ( iCurrent=0; iCurrent < nInputChars-3; ) {
				char cCharacter = pInputString.charAt (iCurrent);
				if ( cCharacter == cPercent ) {
					String sHex = pInputString.substring (iCurrent+1, iCurrent+3);
					if ( pInputString.startsWith("u", iCurrent+1) && iCurrent+6 <= nInputChars && isHexString(pInputString.substring(iCurrent+2, iCurrent+6)) ) {
						aBuffer.append((char)parseHex(pInputString.substring(iCurrent+2, iCurrent+6)));
						iCurrent = iCurrent+6;
					} else if ( isHexString(sHex) ) {
						aBuffer.append(hexToChar(sHex));
						iCurrent = iCurrent+3;
					} else {
						aBuffer.append(cCharacter);
						iCurrent++;
					}
				} else {
					aBuffer.append(cCharacter);
					iCurrent++;
				}
			}
			// the last three characters may still hold an escape
			if ( iCurrent == nInputChars-3 ) {
				// Example: for "a%41" the loop copies 'a' and stops at index 1, and the tail "%41"
				// becomes "A".
				if ( pInputString.charAt(iCurrent) == cPercent ) {
					String sHex = pInputString.substring (iCurrent+1);
					if ( isHexString(sHex) ) {
						aBuffer.append(hexToChar(sHex));
					} else {
						aBuffer.append (pInputString.substring (iCurrent));
					}
				} else {
					aBuffer.append (pInputString.substring (iCurrent));
				}
			} else {
				// An escape near the end can move iCurrent past length minus 3; the rest is then
				// copied unchanged, so "%41bc" gives "Abc".
				aBuffer.append (pInputString.substring (iCurrent));
			}
		} else if ( nInputChars == 3 ) {
			if ( pInputString.charAt(0) == cPercent ) {
				String sHex = pInputString.substring (1);
				if ( isHexString(sHex) ) {
					aBuffer.append(hexToChar(sHex));
				} else {
					aBuffer.append (pInputString);
				}
			} else {
				aBuffer.append (pInputString);
			}
		} else {
			aBuffer.append (pInputString);
		}

		return aBuffer.toString();
	}

	/**
	 * Upper-case digits, padded to at least two: char 10 gives %0A, char 255 gives %FF; a char
	 * above 255 gives %u and four digits.
	 */
	private static String toPercentHex (char cValue) {

		if (cValue > 255) return String.format("%%u%04X", (int)cValue);

		String sHex = Integer.toHexString ((int)cValue);
		String sUpperHex = sHex.toUpperCase ();
		if (sUpperHex.length () == 1) {
			return "%0"+sUpperHex;
		} else {
			return "%"+sUpperHex;
		}
	}

	/**
	 * An empty string passes; callers always pass exactly two or four chars.
	 */
	private static boolean isHexString (String pValue) {

		int nInputChars = pValue.length ();
		for (int nCount=0;nCount<nInputChars;nCount++) {
			char cCharacter = pValue.charAt (nCount);
			if ((cCharacter >= '0' && cCharacter <= '9') ||
				 (cCharacter >= 'A' && cCharacter <= 'F') ||
				 (cCharacter >= 'a' && cCharacter <= 'f')) {

			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Two hex digits give a char from 0 to 255.
	 */
	private static String hexToChar (String pHex) {
		int nByte = parseHex (pHex);
		return new Character ((char)nByte).toString();
	}

	/**
	 * Expects hex digits only, as checked by isHexString. Any char that is not a digit or a to f
	 * is taken as an upper-case letter, so "4A" gives 16*4 + 10 = 74.
	 */
	private static int parseHex (String pHex) {

		int nResult = 0;
		int nSize = pHex.length ();
		for (int nCount=0;nCount<nSize;nCount++) {
			char cCharacter = pHex.charAt(nCount);
			if (cCharacter >= '0' && cCharacter <= '9') {
				nResult = 16*nResult+cCharacter-'0';
			} else if (cCharacter >= 'a' && cCharacter <= 'f') {
				nResult = 16*nResult+10+cCharacter-'a';
			} else {
				nResult = 16*nResult+10+cCharacter-'A';
			}
		}
		return nResult;
	}

	/**
	 * The name is tried as a Java class first, and only when that is not found is it looked up in
	 * VbsTypes.objecttype. An unknown name is retried unchanged and fails with error 51.
	 */
	public static variant createObject( String classToCreate ) throws Exception {

		Class c = null;
		variant v = new variant();
		try{
			c = Class.forName(classToCreate);
		}catch(ClassNotFoundException arg){
			try{
				String mapClassName = VbsTypes.mapObjectType(classToCreate);
				c = Class.forName(mapClassName);
			}catch(ClassNotFoundException e){
				Err.ThrowError(51,"ClassNotFoundException: "+classToCreate);
				return v;
			}
		}
		Object newobj = null;
		try	{
			// Needs a public no-argument constructor. Any failure is reported as error 51 with the
			// exception's class name.
			newobj = c.newInstance();
		} catch(Exception e){
			Err.ThrowError(51,e.getClass().getName());
			return v;
		}
		v.setObject(newobj);
		return v;
	}
	
	/**
	 * Case-insensitive and the first match wins; a name not in the table comes back unchanged.
	 */
	private static String resolveClassName(String name){
			
		for(int i=0;i<objectTypes.length;i++){
			if(name.equalsIgnoreCase(objectTypes[i])){
				return objectClassNames[i];
			}
		}
		
		return name;
		
	}
}
