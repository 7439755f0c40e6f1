/*
 * Keeps named string lists in the order their names first arrive: keys holds each name in its
 * original spelling, and lists maps that exact spelling to its IStringList. Name lookups go
 * through resolveKey, which scans keys ignoring case and returns the stored spelling, so a list
 * added as "id" is found by "ID". Positional getters count from 1. Entries come in through
 * addEntry and addItem, and toString turns the dictionary back into a query string such as
 * "a=1&a=2&b=3".
 */
package jasp.buildin;

import jasp.vbs.variant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IStringDictionary {

  private Vector keys = new Vector();
  private Hashtable lists = new Hashtable();
  private int position = 0;

  public IStringDictionary() {
  }

  public int getCount() {
    return keys.size();
  }

  /**
   * Positions count from 1, so getItem(1) is the first name's list; 0 or a position past
   * getCount() throws from Vector.elementAt.
   */
  public IStringList getItem(int i) throws Exception {
    String key = keys.elementAt(i-1).toString();
    return (IStringList) lists.get(key);
  }

  /**
   * An unknown name yields a new empty list rather than null, so callers can read getCount or
   * toString without a check.
   */
  public IStringList getItem(String key) throws Exception {
    IStringList list = (IStringList) lists.get(resolveKey(key));
    if(list != null)
      return list;
    else
      return new IStringList();
  }

  public IStringList getItem(variant key) throws Exception {
    int type = key.getType();
    // these variant types are looked up by name, all others by position
    if(type == 8 || type == 9 || type == 20)
      return getItem(key.toString());
    else
      return getItem(key.toInt());
  }

  public String getKey(int i) throws Exception {
    String key = (String) keys.elementAt(i-1);
    if(key == null)
      return "";
    return key;
  }

  public String getKey(String key) throws Exception {
    for( int j = 0; j < keys.size(); j++ ) {
      if( ((String)keys.elementAt(j)).equalsIgnoreCase(key) ) {
        return (String) keys.elementAt(j);
      }
    }
    return "";
  }

  /**
   * A variant that converts to an int is taken as a 1-based position; if the conversion fails or
   * that position does not exist, the exception sends it to the name lookup instead.
   */
  public String getKey(variant key) throws Exception {
    try {
      return getKey(key.toInt());
    }catch(Exception e) {
      return getKey(key.toString());
    }
  }

  public Enumeration elements() {
    return keys.elements();
  }

  /**
   * A repeated key adds its values to the list of its first appearance, so "q=1&q=2" gives "1, 2".
   */
  protected void addEntry(String key, String value) {
    IStringList list = getList(key);
    if(list != null) {
      list.parseAll(value);
      return;
    }
    keys.addElement(key);
    lists.put(key, new IStringList(value));
  }

  /**
   * Values are stored as given, with no splitting on '&', no URL decoding and no check for an
   * existing name.
   */
  protected void addItem(String key, String value[]) {
    keys.addElement(key);
    lists.put(key, new IStringList(value));
  }

  protected IStringList getList(String key) {
    IStringList list = (IStringList) lists.get(resolveKey(key));
    return list;
  }

  private int indexOfKey(String key) {
    // case-insensitive lookup
    int count = keys.size();
    for( int j = 0; j < count; j++ ) {
      if( ((String)keys.elementAt(j)).equalsIgnoreCase(key) ) {
        return j;
      }
    }

    return -1;
  }

  private String resolveKey(String key) {
    int i = indexOfKey(key);
    if( i != -1 ) {
      return (String) keys.elementAt(i);
    }
    return key;
  }

  protected boolean containsKey(String key) {
    return( indexOfKey(key) != -1 );
  }

  public String toString() {
    String result = "";
    String key = null;
    IStringList list = null;

    int size = getCount();
    // Each name's list repeats the name before every value, so a name with two values adds
    // "q=1&q=2"; a name with no list adds "q=".
    for( int index = 0; index < size; index++) {
      key = keys.elementAt(index).toString();
      list = (IStringList)lists.get(key);

      if(list == null)
        result += key + "=";
      else
        result += list.toNamedString(key);

      if(index != (size - 1) )
        result += "&" ;
    }
    return result;
  }

}
