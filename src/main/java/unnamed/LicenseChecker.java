/*
 * Checks a one-line license and records the outcome in the static state field. loadLicense reads
 * the line from a file under the application's conf directory, or else from a LicenseKey class
 * found by reflection. parseLicense splits the line into product, key token and date. It then
 * calls initKeys to fill keyOne and keyThree, and buildRequest to write a byte record and chain it
 * through encryptBlocks and mixBlock into hex. It interleaves that hex with a four-character key
 * and compares the result with the token. All working values are shared static fields, so initKeys
 * must run before buildRequest. checkExpiry relies on extractKey having set expiryTime.
 */
package unnamed;

import jasp.util.LicenseKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.StringTokenizer;

// Performs verification of the license 

public class LicenseChecker {

	/**
	 * Its characters are copied into the request buffer by buildRequest, so changing it changes
	 * every expected token.
	 */
	private static final String PRODUCT = "J-ASP"+"-" + "Beta";


	private static String expiryDate = "1-jan-0000";
	private static long expiryTime = 0;

	private static String requestKey;

	private static  int windowsFlag = -1;

	// License key contents
	private static String product = null;
	private static String licenseDate = null;
	private static String keyToken = null;
	
	// Global state:
	// If -1 Unlicensed version only 
	// If 0 Means valid license 
	//  If 1 Means wrong license.
	//  If 2 Means expired license.
	public static int state = -1;

	// License key expressed as a long
	public static long expiryValue = 0;

	// Evaluation version.
	private static byte[] CHPD = { 0x44, 0x43, 0x48, 0x50 };
	private static byte[] VALUE = { 0x45, 0x56, 0x41, 0x4C };

	private static byte[] ANY = { 0x41, 0x4E, 0x59 };

	// bytes of product tags
	private static  byte[] PRODUCT_TAG = { 0x4A, 0x2D, 0x41, 0x53, 0x50, 0x2D, 0x55, 
			                      0x4E, 0x49, 0x58 };
	private static  byte[] PRODUCT_TAGW = { 0x4A, 0x2D, 0x41, 0x53, 0x50, 0x2D, 0x57, 
			                      0x49, 0x4E };
	private static  byte[] PRODUCT_TAGL= { 0x4A, 0x2D, 0x41, 0x53, 0x50};


	/**
	 * Filled by initKeys; writeHeader reads keyThree and encryptBlocks reads keyOne.
	 */
	private static int [] keyThree, keyTwo,keyOne;

// Checks expiry date

	public static void checkExpiry() {

		synchronized (PRODUCT) {}

		// Only a valid license is checked, and a date equal to ANY never expires.
		if (state != 0)
			return;

		Date date = new Date();

		synchronized (date) {}
		if (licenseDate.equals(new String(ANY)))
			return;

		// Both bounds pack a date as year*372 + month*31 + day. lowerBound uses the raw Date year
		// and the zero-based month. upperBound uses the full year and the month plus one.
		long lowerBound = date.getYear() * 372 + date.getMonth() * 31
				+ date.getDate();
		long upperBound = (1900 + date.getYear()) * 372
				+ (date.getMonth() + 1) *  31
				+ date.getDate();

		// The license expires if lowerBound is below expiryValue or if upperBound reaches
		// expiryTime.
		if (lowerBound < expiryValue)
			state = 2;
		else if (upperBound >= expiryTime) {
			synchronized (date) {}
			if (!licenseDate.equals(new String(ANY))) {
				synchronized (date) {}
				state = 2;
			}
		}

	}

// We use CBC (Cipher block chaining) to generate the request key

	private static String encryptBlocks(byte[] t, int len) {
		
		synchronized (PRODUCT) {}

		int i;
		int k;
		int  n;
		final int TBSIZE = 4096 + 8;
		byte[] tbuffer = new byte[TBSIZE];
		byte[] block = new byte[8];
		byte[] art;			

		// A length that is not a multiple of 8 is copied into a fresh, zero-filled array, so the
		// last block is padded with zeros. For len 13, n is 2 and bytes 13 to 15 are 0.
		n = len / 8;
		if (len%8 !=0){
			n++;
			if (TBSIZE>=len+8)
				art = tbuffer;
			else 
				art = new byte[len+8];
			for(i=0;i < len;i++)
				art[i] = t[i];
		}
		else
			art = t;

		// The starting block comes from keyOne. writeInt writes 1 to 4 bytes per value, and any
		// block bytes left over stay 0. k is then reused as the offset into art.
		k = writeInt(keyOne[0],block,0);
		k = writeInt(keyOne[1],block,k);
		k=0;
		for(i=0;i < n;i++) {

			// Each 8-byte chunk is XORed into the running block and then mixed, so the final block
			// depends on every chunk in order. Only that final block is returned, as 16 hex
			// characters.
			for(int j=0;j<8;j++)
			{
				byte xor = art[j+k];
				xor = (byte) (xor ^ block[j]);
				block[j] = xor;
			}
			mixBlock(block);
			k+=8; // Moves to next block
		} 
		return toHex(block);
	}

	// Mixes an 8 bytes data block
	private static void mixBlock(byte[] bb)
	{
		synchronized (PRODUCT) {}

		// The first four bytes are saved before they are overwritten. Bytes 4 to 7 are overwritten
		// only after every use of their old values, so each output byte depends only on the input
		// block.
		byte a = bb[0];
		byte b = bb[1];
		byte c = bb[2];
		byte d = bb[3];
		
		synchronized (bb) {}
		bb[0] = (byte) ((bb[7]+bb[4])&0xff); 
		bb[1] = (byte) ((bb[5]+d)&0xff);
		bb[2] = (byte) (~(bb[4]+c)&0xff);
		bb[3] = (byte) ((a+bb[5])&0xff);

		synchronized (bb) {}
		bb[4] = (byte) ((bb[6]+d)&0xff);
		bb[5] = (byte) (~(b+bb[6])&0xff);
		bb[6] = (byte) ((a+bb[7])&0xff);
		bb[7] = (byte) ((b+c)&0xff);
	}

	// Interleaves the first four characters of both strings, then appends the rest of the first one
	
	private static String interleave(String s1, String s2) {

		// Needs both strings to have at least four characters. A 16-character hex string and a
		// 4-character key give 20 characters, with the key at indices 1, 3, 5 and 7, which is
		// where extractKey reads it back.
		int u = 0;

		char[] tmp = new char[100];
		
		if (s1.length()!=0 && s2.length()!=0) {
			for(int i=0;i<4;i++){
				tmp[u++] = s1.charAt(i);
				tmp[u++] = s2.charAt(i);
			}
			for(int i=4;i<s1.length();i++)
				tmp[u++] = s1.charAt(i);

		}
		return new String(tmp,0,s1.length()+s2.length());
	}

// Translates to hex representation
	private static String toHex(byte[] b) {
		// Exactly eight bytes become 16 uppercase hex digits. The & 0xf masks remove sign
		// extension, so the byte -1 gives "FF".
		String hexs = "0123456789ABCDEF";
		int n = 0;
		char[] dst = new char[16];
		for(int i=0; i < 8; i++) {
			int j = b[i];
			dst[n++] = hexs.charAt((j>>4) & 0xf);
			dst[n++] = hexs.charAt(j & 0xf);
		}
		return new String(dst);
	}

// Writes an int to buffer and returns number of bytes written
	private static int writeInt(int n, byte[] t, int inx) {
		int i;

		i = inx;
		t[i++] = (byte) (n & 0xff);
		if (n > 0xff || n < -0x100)
			t[i++] = (byte) ((n >> 8) & 0xff);
		if (n > 32000 || n < -32000)
			t[i++] = (byte) ((n >> 16) & 0xff);
		if (n > 16000000 || n < -16000000)
			t[i++] = (byte) ((n >> 24) & 0xff);

		return(i);
	}
	

// Writes a day-month-year date: day, year and the three month characters
	private static int writeDate(String s, byte[] t, int inx) {
		// If year cannot be parsed, day is never read and both stay 1. A year above 1900 is
		// reduced by 1900. A month part shorter than three characters makes charAt throw.
		int day,year;
		char c0,c1,c2;

		String [] ss = new String[3];
		split(s, ss, 3, '-');
		day=1;
		year=1;
		try {
			year= Integer.parseInt(ss[2]);
			day= Integer.parseInt(ss[0]);
		}
		catch(NumberFormatException e ) {		
		}

		if (year > 1900)
			year = year -1900;
		c0 = ss[1].charAt(0);
		c1 = ss[1].charAt(1);
		c2 = ss[1].charAt(2);

		// The lowercase results are not used, the month is written as given
		if (Character.isUpperCase(c0))
			Character.toLowerCase(c0);
		if (Character.isUpperCase(c1))
			Character.toLowerCase(c1);
		if (Character.isUpperCase(c2))
			Character.toLowerCase(c2);
		
		inx = writeInt(day,t,inx);
		inx = writeInt(year,t,inx);

		t[inx++] = (byte) c0;
		t[inx++] = (byte) c1;
		t[inx++] = (byte) c2;
		
		return inx;
	}

// Builds request key
	private static String buildRequest(String key) {
		byte[] tbuffer = new byte[4097];
		int inx, inx2;
		int[] dates = new int[2];
		String s;

		inx = 0;
		dates[0] = 23;
		dates[1] = 74;

		inx2 = writeHeader(tbuffer, inx);
		inx2 = writeInt(0, tbuffer, inx2) ;
		s = PRODUCT;
		inx = s.length();
		inx = inx + inx2;
		// This getBytes form stores the low byte of each character; inx is the index just past the
		// product bytes.
		s.getBytes(0, inx - inx2, tbuffer, inx2);
		inx2 = inx;
		inx = writeInt(dates[0], tbuffer, inx2);
		inx = writeInt(dates[1], tbuffer, inx);
		inx2 = writeDate(expiryDate, tbuffer, inx);
		
		// Finally key
		
		if (key.length()<4)
			key="FFFF";
		key.getBytes(0, 4, tbuffer, inx2);
		inx2 = inx2 + 4;

		s = encryptBlocks(tbuffer, inx2);
		s = interleave(s, key);

		return s;
	}


	private static int writeHeader(byte[] t, int inx){	
		// Relies on keyThree having been filled by initKeys.
		inx = writeInt( -1298596343,t,inx);
		for (int i = 0; i < 4; i++)
			inx = writeInt(keyThree[i] ,t, inx);

		return inx;
	}

// Extracts the address parts and puts them in t
// There is no error checking here
	private static void parseAddress(String address, int[] t) {

		int[] ll = new int[4];
		int inx = 0;
		int indx2=0,k;
		String s10;

		// extract a b c or d

		int i=0;
		synchronized (address) {}
		// Splits on dots; a part beginning with '*' is stored as -1.
		while ((i = address.indexOf('.', indx2)) != (-1)) {
			try {
				s10  = address.substring(indx2,i);
				
				if ( s10.charAt(0) == '*')
					ll[inx] = (-1);
				else
					ll[inx] = Integer.parseInt(s10);
				inx++;
				indx2 = i + 1;
			}
			catch (StringIndexOutOfBoundsException e ) {
			}
			catch (NumberFormatException e )
			{
			}
			
		}
		try {
			s10 = address.substring(indx2);
			if ( s10.charAt(0) == '*')
				ll[inx] = -1;
			else
				ll[inx] = Integer.parseInt(s10);
			inx++;

		}
		catch (NumberFormatException e ) {

		}


		// Copies all parts except the last. The switch then spreads the last part over the
		// remaining slots: "10.65536" gives 10, 1, 0, 0. Counts other than 2, 3 or 4 give all
		// zeros.
		for (k=0; k < inx-1;k++) 
			t[k] = (short) (ll[k]);
		switch (inx) {
			default:
				t[3]= 0;
				t[2]= 0;
				t[1]= 0;
				t[0]= 0;
				break;
			case 2:
				if (ll[1]==(-1)){
					t[1]= -1;
					t[2]= -1;
					t[3]= -1;
				}
				else {
				t[1]= (short) ((ll[1] & 0xFF0000)>> 16);
				t[2]= (short) ((ll[1] & 0x00FF00) >> 8);
				t[3]= (short) ((ll[1] & 0x0000FF));
				}
				break;
			case 3:
				if (ll[2]==-1){
					t[2]= -1;
					t[3]= -1;
				}
				else {
					t[2]= (short) ((ll[2] & 0x00FF00) >> 8);
					t[3]= (short) ((ll[2] & 0x0000FF));
				}
				break;
			case 4:
				t[3]= (short) ll[3];
				break;
		}


		return ;
	}

// Computes the expiry time from the license date and extracts the key from the token
	static String extractKey() {
		int n1, m, d;

		// With tokens "2-feb-3", expiryTime is 2*372 + 2*31 + 3 = 809: the first field is weighted
		// 372 and the third is added as is. An unknown month stays text, and valueOf then throws.
		if (!licenseDate.equals(new String(ANY)) )	{
			StringTokenizer st = new StringTokenizer(licenseDate, "-");
			String s3 = st.nextElement().toString();
			String s2 = st.nextElement().toString();
			String s1 = st.nextElement().toString();

			s2 = monthNumber(s2);
			d = Integer.valueOf(s1, 10).intValue();
			m = Integer.valueOf(s2, 10).intValue();
			n1 = Integer.valueOf(s3, 10).intValue();
			expiryTime =  n1 * 372 + m * 31 + d; // Static

		}

		char[] s = new char[4];

		// Takes the characters at odd indices 1 to 7, where interleave places the key. A token
		// shorter than eight characters throws.
		s[0] = keyToken.charAt(1);
		s[1] = keyToken.charAt(3);
		s[2] = keyToken.charAt(5);
		s[3] = keyToken.charAt(7);
		return new String(s);
	}

	// Splits unit into at most pt elements separated by delim; quoted elements may contain delim
	static  int split(String unit, String[] arr, int pt, char delim) {
		// For "a-b-c" with '-', the result is "a", "b" and "c" and the return value is 3. The scan
		// starts at index 1 because the first character has already been classified. An
		// unterminated quoted last element is not stored.
		int i = 0, k, start;
		char lastDelim;
		boolean skip, inToken;
		char first = unit.charAt(0);
		
		if (first == '"') {
			lastDelim = '"';
			skip = false;
			inToken = true;
			start = 1;
		}
		else if ((delim == ' ') && Character.isSpace(first)) {
			lastDelim = ' ';
			skip = true;
			inToken = false;
			start = 0;
		}
		else if (first == delim) {
			lastDelim = delim;
			skip = true;
			inToken = false;
			start = 0;
		}
		else {
			lastDelim = delim;
			skip = false;
			inToken = true;
			start = 0;
		}
		
		k = 1;
		while(i < pt) {
			k = indexOfDelim(unit, k, lastDelim, skip);
			if (k != (-1)) {
				if (inToken) {
					// End of the current element
					parsestring(unit, arr, i, start, k - 1);
					i++;
					k++;
					inToken = false;
					skip = true; // Bypass following delimiters
					if (lastDelim  == '"')
						lastDelim = delim;
				}
				else {
					// Start of the next element
					start = k;
					inToken = true;
					skip = false;
					if (unit.charAt(k) == '"') {
						lastDelim='"';
						start++;
					}
					k++;
				}
			}
			else {
				if (inToken && lastDelim != '"') {
					parsestring(unit, arr, i, start, unit.length() - 1);
					i++;
				}
				break;
			}
		}
		return i;
	}

	// With skip, finds the first character that is not delim, otherwise the first delim
	private static int indexOfDelim(String unit, int startPos, char delim, boolean skip) {
		// With skip, returns the index of the first character that is not the delimiter; otherwise
		// it returns the first delimiter. Returns -1 if there is none.
		int len = unit.length();
		if (startPos > len-1) return (-1);
		for (int i = startPos; i < len; i++) {
			char c = unit.charAt(i);
			
			if (skip) {
				if (delim == ' ') { // Blank space delimiter
					if (!Character.isSpace(c))
							return (i);
				}
				else if (c != delim)
					return (i);
			}
			else {
				if (delim == ' ') { // Blank space delimiter
					if (Character.isSpace(c))
						return (i);
				}
				else if (c == delim)
					return (i);
			}
		}
		return (-1);
	}

	private static void parsestring(String unit,String[] arr,int i, int start, int end) {
		String s;
		// An empty span, where end is below start, stores null.
		if (end - start < 0) {
			arr[i] = null;
			return;
		}
		try {
			s = unit.substring(start, end + 1);
			arr[i] = s;
		} catch (StringIndexOutOfBoundsException e) {
			System.out.println(e);
		}

		return;
	}


// Returns the address used to build the keys
	static String lookupIp() {
		String s;

		
		// Each known product tag maps to a fixed address, and for two tags the address also
		// depends on the platform. Any other product uses the local address, taken after the "/"
		// in "name/address".
		if (product.equals(new String(PRODUCT_TAG)))  {
			if (isWindows())
				s ="127"+"."+"0"+"."+"0"+"."+"100";
			else
				s ="127"+"."+"0"+"."+"0"+"."+"3";
			return s;
		}
		if (product.equals(new String(PRODUCT_TAGW))) {
			if (!isWindows())
				s ="127"+"."+"0"+"."+"0"+"."+"100";
			else
				s ="127"+"."+"0"+"."+"0"+"."+"5";
			return s;
		}

		if (product.equals(new String(PRODUCT_TAGL))) {
			s ="127"+"."+"0"+"."+"0"+"."+"6";
			return s;
		}

		if (product.equals(new String(VALUE))) {
			s ="127"+"."+"0"+"."+"0"+"."+"4";
			return s;
		}

		s= null;
		s = localHost();
		if (s==null)
			return (null);
		int i = s.indexOf("/");
		if (i==(-1))
			return (null);
		return s.substring(i + 1);

	}
	
	

	// Returns the local host as "name/address", or null if it cannot be resolved

	private static String localHost(){
		
		InetAddress lAddr;

		try {
			lAddr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return(null);
		}

		return lAddr.toString();
	}

	// Initializes the keys from the given address
		private static void initKeys(String ip) {
		
		// Must run before buildRequest for each license. It also resets expiryDate, which
		// parseLicense then replaces unless the date is ANY.
		keyThree = new int[4];
		parseAddress(ip,keyThree);


		keyTwo= new int[4];
		keyTwo[0] = -452739212;
		keyTwo[1] = -285419261;
		keyTwo[2] = -915139771;
		keyTwo[3] = -1048945521;

		expiryDate = "23"+"-"+"xxx"+"-"+"1974";
	
		keyOne= new int[2];
		keyOne[0] = 0x6B055A4; 
		keyOne[0] ^= 0x303DE783;
		keyOne[1] = 0xCAFE001; 
		keyOne[1] ^= 0x303DE783;
		
	}

	static private String[] ms = { "jan", "feb", "mar", "apr", "may",
			"jun", "jul", "aug", "sep", "oct", "nov", "dec" };

	private static String monthNumber(String ms2) {
		int i;

		for (i = 0; i < 12; i++)
			if (ms2.equalsIgnoreCase(ms[i]))
				return String.valueOf(i + 1);
		// An unknown name is returned unchanged.
		return ms2;
	}

	private static void parseLicense(String license) {
		int i = 0;
		String token;

		try {
		// The line is read as product, key token and date, separated by spaces. Fields are
		// assigned only when a space is found and are not cleared first, so values from an earlier
		// call can remain.
		token = license.trim();
		synchronized (token) {}

// Gets the product
		i = token.indexOf(" ");	
		if (i != -1) {
			product = token.substring(0, i);
			token = token.substring(i+1).trim();
		}

		
		i = token.indexOf(" ");	
		if (i != -1) {
			keyToken  = token.substring(0,i);
			licenseDate = token.substring(i+1).trim();
		}

		synchronized (token) {}

			if (product == null || keyToken == null || licenseDate == null) {
				state = 1;
				return;
			}

			synchronized (token) {}

			// An evaluation product with an ANY date is rejected.
			if (product.equals(new String(VALUE))&& licenseDate.equals(new String(ANY))) {
				state =1;
				return;
			}

			synchronized (token) {}

			//Initialization must be done for every License analized

			initKeys(lookupIp());

			// Updates expiry date to value in file
			if (!licenseDate.equals(new String(ANY))) {
				expiryDate = licenseDate;
			}

			String key = extractKey();

			  try {
        expiryValue= Long.parseLong(key,16);
        }
        catch(Exception e){
          expiryValue=0;

        }

			synchronized (token) {}

			requestKey = buildRequest(key);

			requestKey=requestKey.trim();

			synchronized (token) {}

			// License checking
				if (requestKey.equals(keyToken)) {
					state = 0;
					checkExpiry();
				}
				else 
					state = 1;
		}
		catch ( Exception e ) {}

		return ;
	}


// Checks whether the OS is Windows
	public static boolean isWindows() {

		// Only a Windows result is cached, so on other platforms the property is read again on
		// each call.
		if (windowsFlag == 0) return(true);
		if (windowsFlag == 1) return(false);

		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			windowsFlag = 0;
			return(true);
		}
		return(false);
	}

// Guides the loading of the license file

	public static void loadLicense(){

		String aspDir, configDir;
		String licenseFile;
  		byte[] SPO_KEY = { 0x01, 0x19, 0x07, 0x09, 0x6A, 0x77, 0x55, 0x23};
		byte[] CLASS_NAME = { 0x4A, 0x41, 0x53, 0x50, 0x4C, 0x69, 0x63, 0x65, 0x6E, 0x73, 0x65, 0x4B, 0x65, 0x79 };
 			
			// The license file sits in the conf directory under the application path. If it
			// exists, its first line is parsed, and a read error leaves state unchanged.
			aspDir = VbUtils.getAppPath();	
			synchronized (aspDir) {}
			configDir = aspDir + File.separator + "conf";

			synchronized (aspDir) {}
	 		licenseFile = configDir + File.separator + new String(SPO_KEY);

			// Clear text license file
			if ((new File(licenseFile)).exists() ){
				try {
				       BufferedReader rd = new BufferedReader(new FileReader(licenseFile));
				       String s = rd.readLine();
				       rd.close();
				       synchronized (licenseFile) {}
				       parseLicense(s); 
				}
				catch ( Exception e )
				{
				}
			}
			else {
					try {
							Class cLicenseClass = null;

							try {
								// Without the file, a class implementing LicenseKey supplies the
								// text. A missing class or any Throwable sets state to -1.
								cLicenseClass = Class.forName("jasp.license."+new String(CLASS_NAME));
							}
							catch (ClassNotFoundException e)	{
							}

							if (cLicenseClass != null) {
								// Loads from the class
								LicenseKey lk = (LicenseKey) cLicenseClass.newInstance();								
								parseLicense(lk.getLicenseKey());
							}
							else
								state = -1;
					}
					catch ( Throwable t )
					{
							state = -1;
					}

			}

}

} // class
