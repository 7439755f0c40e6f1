/*
 * Holds the ordered values for one name. parseAll splits a raw string on '&', URL-decodes each
 * piece through VbUtils.urlDecode and appends it, and count stays equal to the number of items.
 * toString joins the values with ", ", and toNamedString rebuilds them as "name=v1&name=v2" for
 * IStringDictionary.toString.
 */
package jasp.buildin;

import jasp.util.Collection;
import jasp.vbs.variant;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.VbUtils;

public class IStringList implements Collection{

  private int count = 0;
  private Vector items = null;

  protected IStringList() {
    items = new Vector();
  }

  /**
   * Index counts from 0 here, unlike the dictionary's getItem; an index of count or more gives an
   * empty variant, while a negative one throws from elementAt.
   */
  public variant getItem(int i) throws Exception{
    variant val = new variant();
    if( i >= count )
       return val; // empty variant when out of range

    val.set( (String)items.elementAt(i) );
    return val;
  }

  public variant getItem(variant v) throws Exception{
    try {
      return getItem( v.toInt() );
    } catch (Exception e) {
      return new variant();
    }
  }

  public int getCount() {
    return count;
  }

  public String toString() {
    String val = "";
    for( int i = 0; i < count; i++ ) {
      val += items.elementAt(i);
      if(i != (count -1))
        val += ", ";
    }
    return val;
  }

  public variant getValue() {
    String str = toString();
    if( str.equals("") )
      return new variant();
    else
      return new variant(str);
  }

  protected IStringList(String src) {
    this();
    parseAll(src);
  }

  protected IStringList(String[] values) {
    this();
    for( int i = 0; i < values.length; i++ )
       appendValue( values[i] );
  }

  void parseAll(String nameValAttrib){
    Object result  =null;

    if( nameValAttrib == null ) {
      return;
    }
    // Splitting happens before decoding, so an encoded "%26" stays inside its value;
    // StringTokenizer also skips empty tokens, so "a&&b" gives two values.
    StringTokenizer t = new StringTokenizer( nameValAttrib, "&" );

    while( t.hasMoreTokens() ) {
      // decode each token
      String token = t.nextToken();
      token = VbUtils.urlDecode(token);
      appendValue(token);
    }
  }

  private void appendValue(String token) {
    items.addElement( token );
    count++;
  }

   public double toDouble() throws Exception{
    String str = toString();
    if( str.length() ==0)
      return 0;
    // Parses the joined text, so a list holding "1" and "2" becomes "1, 2" and throws
    // NumberFormatException; an empty list gives 0.
    return Double.valueOf( str ).doubleValue();
  }

  public Enumeration elements() {
    return items.elements();
  }

  protected String toNamedString(String name) {
    String result = "";
    for( int i = 0; i < count; i++ ) {
      result += name + "=";
      result += items.elementAt(i);
      if(i != (count - 1) )
        result += "&";
    }
    return result;
  }

}
