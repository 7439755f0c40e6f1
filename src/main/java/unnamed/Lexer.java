/*
 * Provides a character cursor over one source string, used to pull out lines, numbers and tokens.
 * The cursor is pos, an index into chars. nextChar advances it and returns 0 once the end is
 * reached, and unread steps it back by one. Every reader method first calls skipBlanks, scans one
 * class of characters, and returns the matching slice of source. It leaves the first character
 * that does not belong to be read next, unless that character is a space or tab.
 */
package unnamed;

public class  Lexer {
	
    /**
     * chars and length mirror source; pos is the index of the next character nextChar will return.
     */
    public char[] chars;
    String source;
    public int pos;
    int length; 
    public int line;
    public int column;

    private int state = 0;

    public Lexer() {
    }

	/**
	 * Resets pos and column for the new text; line is left as it was.
	 */
	public void setSource(String  src) {
		pos = 0;
		column = 0;
		chars = src.toCharArray();
		source = src;
		length = chars.length;
	}

    public Lexer(String source) {
		chars = source.toCharArray();
		this.source = source;
		length = chars.length;
		pos = 0;
		column = 0;
    }

    /**
     * The value 0 marks the end, so a NUL character inside the source looks the same as the end to
     * every caller.
     */
    public char nextChar() {

        if (pos >= length) {
            return (0);
        }
        char ch = chars[pos];
        pos++;
        return (ch);
    }

	/**
	 * Past the end, nextChar does not advance, so callers check for 0 before calling this to avoid
	 * stepping back over a real character.
	 */
	public  void unread()
	{
		pos--;
	}

	public boolean isEnd(){
		return(pos>=length);
	}

    public  boolean isLetter(char ch) {
        if ( (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
            return true;
        else
            return false;
    }


    public  boolean isDigit(char ch) {
        return (ch >= '0' && ch <= '9');
    }

    public  boolean isSpace(char ch) {
        return (ch == ' ' || ch == '\t' );
    }

	public boolean isNewline(char ch){
        // True for '\n' and '\r' only.
        return (ch == '\n' || ch == '\r' || ch == '\n' || ch == '\r' || ch == '\r');
	}


    public  boolean isHexDigit(char ch) {
        return (isDigit(ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F'));
    }

    public  boolean isOctalDigit(char ch) {
        return (ch >= '0' && ch <= '7');
    }

	// Reads till newline
	public String readLine(){
		// The newline is consumed, so for "ab\ncd" pos ends at 3 and substring(0, 2) gives "ab".
		// With "\r\n" the scan stops at '\r', so the next call returns an empty line.
		int start = pos;
		if (isEnd())
			return null;
		char ch = nextChar();
		while((!isNewline(ch))&&(!isEnd()))
			ch = nextChar();
		if ((isNewline(ch)))
			return( escapeText(source.substring(start,pos-1))); // we dont include new line
		else
            return( escapeText((source.substring(start))));
	}

	// Replaces newlines by spaces, doubles backslashes and escapes double quotes
	public static String escapeText(String text){
		// For the input a\b"c the result is a\\b\"c: backslashes are doubled first, then each
		// double quote gets a backslash before it.
		String t="";
		int last =-1, tmp=0;
		int k;
		// First switch all newlines for blank spaces
		String s = text.replace('\n',' ');

		for (k=0;k < s.length();k++){
			// Looks for simple slash
			if (s.charAt(k)=='\\'){
				t = t + s.substring(last+1,k);
				t+="\\\\";
				last = k;
			}
        }

        String u = null;
		// t keeps the literal "" object when no backslash was found, so this identity test then
		// picks s unchanged.
		if (t == "")
			u =  s;
		else
			u =  t + s.substring(last+1);

		// Now each double quote gets escaped with a backslash.
		tmp=0;
		s = u;
        int i = s.indexOf("\"");
        t = "";
		while (i!= -1)	{
			t = t   + s.substring(tmp, i);
			t= t + "\\\"";
            tmp = i + 1;
			i = s.indexOf("\"", tmp);
		}
		if (t=="")
			return(s);
		else
            return(t + s.substring(tmp));
	}
	// Skips blanks.
	public void skipBlanks() {
		// Only spaces and tabs are skipped, so newlines stop the skip. The first other character
		// is pushed back unless the end was reached.
		char ch = nextChar();
		while (isSpace(ch))
			ch = nextChar();
		if (!isSpace(ch) && ch != 0)
			unread();
	}

	public String substringFrom(int p){
		return (source.substring(p, pos));
	}
	
    /**
     * Collects a run of '0' to '7'. A space that ends the run is consumed, and any other stopping
     * character is left to be read next.
     */
    public  String readDigits() {
        int start, end;
        char ch;
        skipBlanks();
        start = pos;
        ch = nextChar();
        while (isOctalDigit(ch))
            ch = nextChar();
        if (!isSpace(ch) && ch != 0)
            unread();
        end = pos;
        return (source.substring(start, end).trim());
    }

	public String readHex() {
        int start, end;
        char ch;
        skipBlanks();
        start = pos;
        ch = nextChar();
        while (isHexDigit(ch))
            ch = nextChar();
        if (!isSpace(ch) && ch != 0)
            unread();
        end = pos;
        return (source.substring(start, end).trim());
    }

    /**
     * A first character that is neither a digit nor '.' is consumed and returned on its own. For
     * "12x" the result is "12" and 'x' is read next.
     */
    public  String readNumber() {
        int start, end;
        char ch;

        skipBlanks();
        start = pos;
        ch = nextChar();
        if (!isDigit(ch) && ch != '.') {
            return (new Character(ch).toString());
        }
        while (ch == '.' || isDigit(ch) || ch == 'E' || ch == 'e') {
            // After 'e' or 'E', a sign or digit is consumed here. Otherwise the message is printed
            // and that character is pushed back, so "1e+5" is read whole.
            if (ch == 'e' || ch == 'E') {
                // check valid exponent
                char ch1 = nextChar();
                if (ch1 == '+' || ch1 == '-' || isDigit(ch1)) // good
                {
                } else {
                    System.out.println("Invalid Number ");
                    this.unread();
                }
            }
            ch = nextChar();
        }
        if (!isSpace(ch) && ch != 0)
            unread();
        end = pos;
        return (source.substring(start, end).trim());
    }

	// Returns an identifier, a whole quoted string or a single character.
	// Returns null at the end of the source.
    public  String readToken() {
        int start, end;
        char ch;
 
        skipBlanks();
        start = pos;
        ch = nextChar();
        if (isLetter(ch) || ch == '_') {
            while (isLetter(ch) || isDigit(ch) || ch == '_') {
                ch = nextChar();
            }
            if (!isSpace(ch) && ch != 0)
                unread();
            end = pos;
            return (source.substring(start, end).trim());
        }
		if (ch == '\"'){ 
			// Skip string
			ch = nextChar();
			while (true) {
				while (ch != '\"' &&(!isEnd())&& (!isNewline(ch)))
					ch = nextChar();
				// An unterminated string ends at a newline, which is pushed back, or at the end of
				// the source.
				if (ch != '\"') {
					if (isNewline(ch)) unread();
				} else {
					// A doubled quote is part of the string, keep scanning
					if (nextChar()== '\"') {
						ch=nextChar();
						continue;
					}
					if (!isEnd()) unread();
				}
				return (source.substring(start, pos).trim());
			}
		}
        // 0 here can only come from the end of the source, which skipBlanks leaves in place.
        if (ch == 0)
            return (null);
        return (new Character(ch).toString());
    }
}
