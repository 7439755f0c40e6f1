/*
 * String functions with VBScript-style rules: positions are 1-based, counts are rounded through
 * VbUtils.roundHalfEven, and null inputs mostly map to an empty string or a sentinel such as -2
 * rather than an exception. Bad arguments in several methods are reported through Err.ThrowError,
 * followed by a default return. Short overloads of replaceText, instr, instrRev, filter, split and
 * join supply defaults and delegate to the fullest form. filter relies on instr for matching.
 * filter and split build a vbarray from the last index (count minus one), using -1 for an empty
 * result.
 */
package jasp.vbs;

import unnamed.VbUtils;

public class strings
{
    protected static String trim(String s)
    {
        // Null becomes an empty string instead of causing a NullPointerException.
        if (s == null) return "";
        return s.trim();
    }

    protected static String trimLeading(String s)
    {
        if (s == null) return "";
        // Finds where the trimmed text begins inside s and keeps everything from there, so
        // trailing whitespace survives: "  ab " trims to "ab", found at index 2, giving "ab ".
        String theStr = s.trim();
        // All-whitespace input returns early, because indexOf of the empty trimmed string would be
        // 0 and return s unchanged.
        if (theStr.length() == 0) return "";
        return s.substring(s.indexOf(theStr));
    }

    protected static String trimTrailing(String s)
    {
        if (s == null) return "";
        String theStr = s.trim();
        // Cuts s just after the end of the trimmed text, keeping leading whitespace: for "  ab "
        // the cut is at 2 + 2 = 4, giving "  ab". All-whitespace input cuts at 0 and gives "".
        return s.substring(0,s.indexOf(theStr) + theStr.length());
    }

    protected static String reverse(String s) throws Exception {
        if (s == "") return "";

        char[] chars = s.toCharArray();
        int l = chars.length;
        char[] reversed = new char[l];
        // Each char is copied to its mirrored index l-i-1, so "abc" puts 'a' at index 2.
        for(int i = 0; i < l; i++) {
            reversed[l-i-1] = chars[i];
        }
        return new String(reversed);
    }

    protected static String repeatChar(double count,String s) throws Exception {
        // The count is rounded by VbUtils.roundHalfEven and then cast to int. A result of zero or
        // less makes the loop append nothing.
        int times = (int)VbUtils.roundHalfEven(count);
        if (s == null) { return null;}

        // Only the first character of s is repeated, so (3, "xyz") gives "xxx".
        char c = s.charAt(0);
        StringBuffer sb = new StringBuffer();
        for (int j=0;j<times;j++) sb.append(c);

        return sb.toString();
    }

    /**
     * Null on either side gives -2. Otherwise the compareTo result is reduced to -1, 0 or 1.
     */
    protected static int compareText(String s1 ,String s2,int option) throws Exception
    {
        if ((s1 == null) || (s2 == null)) return -2;
        boolean nocase = false;

        int result = 0;
        // Only option 1 compares without case. Every other value compares by exact char codes.
        nocase = (option == 1);

        if (nocase) {
            result = s1.toLowerCase().compareTo(s2.toLowerCase());
        } else {
            result = s1.compareTo(s2);
        }

        if (result == 0) return 0;
        if (result > 0) return 1;
        return -1;
    }

    /**
     * Same as compareText without the case option: always an exact comparison, with -2 for null.
     */
    protected static int compareStrings(String s1,String s2) throws Exception
    {
        if ((s1 == null) || (s2 == null)) return -2;

        int result = s1.compareTo(s2);
        if (result == 0) return 0;
        if (result > 0) return 1;
        return -1;
    }

    protected static String spaces(double count) throws Exception
    {
        // Rounded like repeatChar. A zero or negative count gives "".
        int icount = (int)VbUtils.roundHalfEven(count);

        StringBuffer result = new StringBuffer();
        for (int i=0;i<icount;i++) result.append(" ");

        return result.toString();
    }

    protected static String replaceText(String expr, String str, String repstr,int start,int count,int _casesensitive) throws Exception
    {
        // Null arguments, a count below -1, and a case flag other than 0 or 1 are each passed to
        // Err.ThrowError. The return after each call supplies a result only if that call comes
        // back normally.
        if ( (expr == null) || (str == null) || (repstr == null)) { Err.ThrowError(94); return ""; }

        if (count < -1) { Err.ThrowError(5) ; return "";}

        if ( ! ((_casesensitive == 1) || (_casesensitive == 0)) ){ Err.ThrowError(5) ; return "";}

        // Empty input, an empty search string or a count of 0 returns early without replacing.
        if (expr.length()==0) return "";
        if (str.length()==0) return expr;
        int replen  = repstr.length();

        if (count==0) return expr;

        // start is 1-based
        String sub = expr.substring(start - 1);

        // Only the text from start onward is searched and returned, and earlier characters are
        // dropped: ("aXbX","X","-",3) searches "bX" and gives "b-".
        StringBuffer result = new StringBuffer();
        String orig = sub;
        String subcs;

        // Flag 1 searches a lowercased copy but copies slices from the unchanged orig, so text
        // outside the matches keeps its case.
        if (_casesensitive == 0)
        {	subcs = sub;
            orig = sub;
        }
        else
        {	subcs = sub.toLowerCase();
            orig = sub;
            str = str.toLowerCase();
        }

        int found = subcs.indexOf(str);
        int pointer = 0;
        int len = str.length();
        // Each pass copies the text between the previous match end and this match, then the
        // replacement. The search resumes after the match, so matches never overlap: replacing
        // "aa" in "aaa" happens once.
        while (found != -1)
        {
            result.append( orig.substring(pointer,found));
            result.append(repstr);

            pointer = found + len;
            found = subcs.indexOf(str,pointer);
            count--;
            // Counts down one per replacement. A count of -1 goes to -2 and below and never
            // reaches 0, so all matches are replaced.
            if (count==0) break;
        }

        // Appends the tail after the last replacement, or the whole searched text when nothing
        // matched.
        if (pointer < subcs.length()) result.append( orig.substring(pointer));
        return result.toString();

    }

    protected static String replaceText(String expr, String str, String repstr,int start,int count) throws Exception
    {
        return replaceText(expr,str,repstr,start,count,0);
    }
    protected static String replaceText(String expr, String str, String repstr,int start) throws Exception
    {
        return replaceText(expr,str,repstr,start,-1,0);
    }
    protected static String replaceText(String expr, String str, String repstr) throws Exception
    {
        return replaceText(expr,str,repstr,1,-1,0);
    }

    /**
     * A length at or above the string length returns the whole string. ("hello",3) gives
     * substring(2) = "llo".
     */
    protected static String right(String str, int length) throws Exception
    {
        if (str == null) return "";
        int l = str.length();

        if (length > l) return str;
        if (length==0) return "";

        return str.substring(l - length);

    }

    protected static String mid(String str, int start, int length) throws Exception
    {
        if (str == null) return "";
        int l = str.length();
        // Converts start to 0-based. A start past the end gives "", and a length running past the
        // end is clipped: ("hello",4,10) gives "lo".
        start = start - 1 ;

        if (start > l ) return "";
        if ((start + length)> l) return str.substring(start);
        return str.substring(start, start+length);
    }

    protected static String mid(String str, int start) throws Exception
    {
        // Unlike the three-argument form, null input returns null here rather than "".
        if (str == null) return null;
        int l = str.length();
        start = start - 1 ;

        if (start > l ) return "";
        return str.substring(start);
    }

    /**
     * Null input or length 0 gives "", and a length at or beyond the size returns the string
     * whole. ("hello",2) gives "he".
     */
    protected static String left(String str, int length)
    {
        if (str == null) return "";
        int l = str.length();
        if (length==0) return "";
        if (length >= l) return str;

        return str.substring(0,length);
    }

    protected static String toLower(String str) throws Exception
    {
        if (str == null) return "";
        return str.toLowerCase();
    }

    protected static String toUpper(String str) throws Exception
    {
        if (str == null) return "";
        return str.toUpperCase();
    }

    protected static int length(String str) throws Exception
    {
        // -1 marks null input, which keeps it distinct from 0 for an empty string.
        if (str == null) return -1;
        return str.length();
    }

    /**
     * Appends each item's toString with the delimiter between items but not after the last: a, b,
     * c joined with "," gives "a,b,c". A null delimiter goes to Err.ThrowError.
     */
    protected static String join(vbarray values, String delimiter) throws Exception
    {
        int l = values.getCount();
        if (delimiter == null ) { Err.ThrowError(94); return "";}

        StringBuffer sb = new StringBuffer();
        for (int i =0;i < l;i++)
        {	sb.append(values.getItem(i).toString());
            if (i != l-1) sb.append(delimiter);
        }

        return sb.toString();
    }

    protected static String join(vbarray values) throws Exception
    {
        // The default delimiter is a single space.
        return join(values," ");
    }

    /**
     * The result is 1-based, and 0 means not found. With a start of -1 the whole string is
     * searched. Otherwise only matches ending at or before the 1-based start count. Example:
     * ("abcabc","bc") gives 4+1 = 5.
     */
    protected static int instrRev(String str, String substr,int start, int compare) throws Exception
    {
        if ((str == null) || (substr == null)) return -2;

        int l = str.length();
        if (l==0) return 0;
        // An empty search string reports the string length, or the given start when there is one.
        if (substr.length() ==0) return (start == -1) ? l : start;

        if (compare==1)
        {	str = str.toLowerCase();
            substr = substr.toLowerCase();
        }

        // A start beyond the string length reports not found.
        if (start > l) return 0;
        int index = 0;
        if (start==-1)
            index = str.lastIndexOf(substr);
        else
            index = str.lastIndexOf(substr,start-substr.length());

        // lastIndexOf returns -1 for no match, which becomes 0 here.
        return index + 1;
    }

    protected static int instrRev(String str, String substr,int start) throws Exception
    {
        return instrRev(str,substr,start,0);
    }

    protected static int instrRev(String str, String substr) throws Exception
    {
        return instrRev(str,substr,-1,0);
    }

    protected static int instr(int start, String str, String substr,int compare) throws Exception
    {
        // Null inputs give -2, and a start below 1 goes to Err.ThrowError. Empty search text
        // returns start, and a start beyond the length returns 0.
        if ((str == null) || (substr == null)) return -2;

        if (start < 1) {
            Err.ThrowError(5);
            return -1;
        }

        int l = str.length();
        if (l==0) return 0 ;
        if (substr.length() ==0) return start;

        if (compare==1) {
            str = str.toLowerCase();
            substr = substr.toLowerCase();
        }

        if (start > l) return 0;
        // Searches from the 0-based start-1 and converts back: (2,"abcabc","a") searches from
        // index 1, finds 3, and returns 4.
        return str.indexOf(substr,start-1)+1;
    }

    protected static int instr(String str, String substr) throws Exception
    {
        return instr(1,str,substr,0);
    }

    protected static int instr(int start, String str, String substr) throws Exception
    {
        return instr(start,str,substr,0);
    }

    protected static vbarray filter(vbarray strings, String match, boolean include,int compare) throws Exception
    {
        int l = strings.getCount();

        java.util.Vector v = new java.util.Vector();
        Object s = null;
        int found  = 0;

        // An empty match keeps every item regardless of include. Otherwise an item is kept when
        // containing match agrees with include.
        int len = match.length();

        if (len > 0) {
            for (int i=0;i<l;i++) {
                s = strings.getItem(i).toString();
                // instr gives 0 for no match or an empty item and a 1-based position otherwise. An
                // empty item is therefore kept only when include is false.
                found = instr(1,(String)s,match,compare);
                if ( (found > 0) ) {
                    if (include) v.addElement(s);
                } else {
                    if (!include) v.addElement(s);
                }
            }
        } else if (len == 0) {
            for (int i=0;i<l;i++) {
                s = strings.getItem(i).toString();
                v.addElement(s);
            }
        }

        l= v.size();
        // With no survivors, an empty array is built with -1.
        if (l ==0) return new vbarray(-1);
        vbarray a = new vbarray(l-1);
        for (int i = 0; i<l;i++) {
            a.getItem(i).set(((String)v.elementAt(i)));
        }

        return a;
    }

    protected static vbarray filter(vbarray strings,String match, boolean include) throws Exception
    {
        return filter(strings,match,include,0);
    }

    protected static vbarray filter(vbarray strings,String match) throws Exception
    {
        return filter(strings,match,true,0);
    }

    protected static vbarray split(String expr, String delimiter, int count,int compare) throws Exception {
        // Empty input or a count of 0 yields an empty array. A compare value other than 0 or 1
        // goes to Err.ThrowError.
        if ((expr.length()==0) || (count==0)) {
            return new vbarray(-1);
        }

        if (!((compare==1) || (compare==0))) {
            Err.ThrowError(5);
            return new vbarray(-1);
        }

        int len = delimiter.length();

        // An empty delimiter returns the whole input as a single element.
        if (len==0) {
            vbarray whole = new vbarray(0);
            whole.elementAt(0).set(expr);
            return whole;
        }

        java.util.Vector v = new java.util.Vector();
        String orignal = expr;
        // Case-insensitive mode searches lowercased copies but slices the untouched original, so
        // the pieces keep their case.
        if(compare==1)  {
            expr = expr.toLowerCase();
            delimiter = delimiter.toLowerCase();
        }

        int found = expr.indexOf(delimiter);
        int pointer = 0;
        // The loop stops once one piece is left, so the rest of the text goes into the last
        // element: ("a,b,c", ",", 2) gives "a" and "b,c". A count of -1 never reaches 1, so every
        // delimiter splits.
        while(found!=-1 && count!=1)
        {
            v.addElement(orignal.substring(pointer,found));


            pointer = found + len;
            found = expr.indexOf(delimiter,pointer);
            count--;
        }

        // When the text ends with a delimiter, nothing follows the pointer, so an empty last
        // element is added: "a," gives "a" and "".
        if (pointer < expr.length() ) {
            v.addElement(orignal.substring(pointer));
        }

        else v.addElement("");
        int l = v.size();
        vbarray a = new vbarray(l-1);

        for (int i = 0; i<l;i++)
        {
            a.getItem(i).set(((String)v.elementAt(i)));
        }
        return a;
    }

    protected static vbarray split(String expr, String delimiter) throws Exception
    {
        return split(expr,delimiter,-1,0);
    }

    protected static vbarray split(String expr, String delimiter,int count) throws Exception
    {
        return split(expr,delimiter,count,0);
    }

    protected static vbarray split(String expr) throws Exception
    {
        return split(expr," ",-1,0);
    }
}
