/*
 * Represents one cookie either as a raw string or as a set of lowercase-keyed subkey values, and
 * carries the expiry, secure, domain and path attributes used when writing it back. The string
 * constructor parses "name=value&name=value" text into keys and items. The keys vector keeps
 * insertion order for index access and output, while items maps each key to its value. toString
 * rebuilds the text from the pairs when any exist and otherwise returns the raw string.
 */
package jasp.buildin;

import jasp.util.Collection;
import jasp.vbs.variant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ASPCookie implements IWriteCookie,IReadCookie,Collection {

    /**
     * Seconds from now until expiry; -1 means setExpires was never called.
     */
    protected int     expires   = -1;
    protected boolean secure;
    protected String  domain;
    protected String  path      = null;

    private String rawValue = null;
    private Hashtable items = null;
    private Vector keys = null;

    public ASPCookie() {
        items = new Hashtable();
        keys  = new Vector ();
        rawValue = "";
    }

    public ASPCookie (String rawValue) {
        this ();
        parseQuery (rawValue);
        this.rawValue = rawValue;
    }
    public void setExpires(double dateValue) {
        // OLE date (days since 1899-12-30) converted to seconds from now
        expires=(int)(((dateValue-25569.0)*86400*1000-(double)System.currentTimeMillis())/1000.0);
        // A date already in the past is clamped to zero seconds.
        if (expires <0) expires=0;

    }
    public void setSecure(boolean aSecure){
        secure=aSecure;
    }
    public void setPath(String aPath){
        path=aPath;

    }

    public Enumeration elements( ) throws Exception{
        return items.elements();
    }

    public boolean HasKeys( ) {
        return !keys.isEmpty();
    }

    public void setDomain(String  aDomain) throws Exception {
        domain=aDomain;

    }

    public void setItem(variant key,  String value) throws Exception {
        setItem(key.toString().toLowerCase(), value);
    }

    /**
     * Keys are lowercased, so "Name" and "name" address the same subkey. A new key is appended to
     * keys; an existing one keeps its position and only its value changes.
     */
    public void setItem(String key, String value) throws Exception {
        key = key.toLowerCase ();
        if (keys.indexOf(key) == -1) {
            keys.addElement(key);
            items.put(key, value);
        } else {
            items.put(key, value);
        }
    }

    public variant getItem(variant key) throws Exception {
        int type=key.getType();

        // Type codes 8 and 9 look the key up by string. Every other type is converted with toInt()
        // and used as a 1-based index.
        if ((type==8)||(type==9) )
            return getItem(key.toString()) ;
        else
            return getItem(key.toInt());

    }

    public variant getItem (int i) throws Exception {
        // Index 1 maps to keys element 0, and an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return getItem((String)keys.elementAt(i-1) );
    }

    public variant getItem(String key ) throws Exception {
        key = key.toLowerCase();
        String result = ( String) items.get(key);
        // A missing key yields an empty variant rather than null.
        if (result == null)
            return new variant () ;
        return new variant (result);
    }

    public variant getValue () throws Exception {
        return new variant (toString());
    }

    public String toString () {
        if (HasKeys() ) {
            String result = "";
            // Pairs come out in reverse insertion order, joined by "&": after setItem("a","1")
            // then setItem("b","2"), the result is "b=2&a=1".
            for (int i = keys.size() - 1; i >= 0; i-- ) {
                result += keys.elementAt(i);
                result += "=";
                result += items.get( (String) keys.elementAt(i));
                if (i != 0)
                    result += "&";
            }
            return result;
        } else {
            return rawValue;
        }
    }

    private boolean parseQuery( String query ){
        if ( query== null )
            return false;

        StringTokenizer st = new StringTokenizer(query, "&");
        String name=null;
        String value=null;
        String word=null;
        while ( st.hasMoreTokens() ){
            word = st.nextToken();
            StringTokenizer pairTokens = new StringTokenizer(word, "=");
            if ( pairTokens.hasMoreTokens() ) {
                name = pairTokens.nextToken();
                // A token without a value stops parsing and returns false, keeping pairs already
                // added, so "a=1&b&c=3" stores only a.
                if ( pairTokens.hasMoreTokens() )
                    value=pairTokens.nextToken();
                else
                    return false;
                putEntry(name,value);
            }
        }
        return true;
    }

    private void putEntry(String key,String value){
        key = key.toLowerCase();
        keys.addElement(key);
        items.put(key, value);
    }

    public int getCount() {
        return keys.size( );
    }

    public double toDouble() throws Exception {
        String tmp = toString();
        // An empty string counts as 0; any other non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        if (tmp.length() == 0) return 0;
        return Double.valueOf (tmp).doubleValue();
    }
}
