/*
 * Maps names to variant values in insertion order, ignoring case: keys keeps the order and the
 * first spelling of each name, and values maps that spelling to its variant. Every setter resolves
 * the name first, so setting "Count" after "count" replaces the value under "count" without adding
 * a key. A missing name reads as an empty variant through getItem. getItem(int) counts from 1,
 * while getKey(int) and Remove(int) count from 0.
 */
package jasp.buildin;

import jasp.vbs.variant;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IVariantDictionary implements Serializable {

  private Vector keys = new Vector();
  private Hashtable values = new Hashtable();

  /**
   * Counts from 0, so getKey(0) names the entry that getItem(1) returns; a position out of range
   * throws.
   */
  public String getKey(int i) {
    return (String) keys.elementAt(i);
  }

  public Enumeration elements() {
    return keys.elements();
  }

  /**
   * Any position outside 1..getCount(), including 0, gives an empty variant instead of throwing.
   */
  public variant getItem(int i) {
    int index = (i-1);
    if( index>=keys.size() || index <0 )
       return new variant();

    Object key = keys.elementAt(index);
    Object value = values.get( key );
    if(value== null)
      return new variant();
    else
      return (variant) value;
  }

  public variant getItem(String key) {
    Object value = values.get(resolveKey(key));
    if(value== null)
      return new variant();
    else
      return (variant) value;
  }

  /**
   * Returns null for a missing name, where getItem returns an empty variant.
   */
  protected Object lookupValue(String key) {
    key = resolveKey(key);
    Object value = values.get(key);
    return value;
  }

  /**
   * A variant argument is stored as that same object, and anything else is wrapped in a new
   * variant. keys.indexOf can match exactly because resolveKey has already swapped in the stored
   * spelling.
   */
  public void setItem(String key, Object value) {
    key = resolveKey(key);
    int oldIndex = keys.indexOf(key);
    if(value instanceof variant)
      values.put( key, value);
    else
      values.put( key, new variant(value));
    if( oldIndex == -1 )
      keys.addElement(key);
  }

  /**
   * The typed overloads repeat the same steps: replace under the stored spelling when the name
   * exists ignoring case, otherwise store and append the name as given.
   */
  public void setItem(String key, int i) {
    int index = indexOfKey(key);
    if( index != -1 ) {
      key = (String) keys.elementAt(index);
      values.put(key, new variant(i));
    }
    else {
      values.put( key, new variant(i));
      keys.addElement(key);
    }
  }

  public void setItem(String key, double d) {
    int index = indexOfKey(key);
    if( index != -1 ) {
      key = (String) keys.elementAt(index);
      values.put(key, new variant(d));
    }
    else {
      values.put( key, new variant(d));
      keys.addElement(key);
    }
  }

  public void setItem(String key, boolean b) {
    int index = indexOfKey(key);
    if( index != -1 ) {
      key = (String) keys.elementAt(index);
      values.put(key, new variant(b));
    }
    else {
      values.put( key, new variant(b));
      keys.addElement(key);
    }
  }

  public void setItem(String key, String s) {
    int index = indexOfKey(key);
    if( index != -1 ) {
      key = (String) keys.elementAt(index);
      values.put(key, new variant(s));
    }
    else {
      values.put( key, new variant(s));
      keys.addElement(key);
    }
  }

  /**
   * Counts from 0; a position out of range throws before anything is removed.
   */
  public void Remove(int i) {
    Object key = keys.elementAt(i);
    keys.removeElementAt(i);
    values.remove(key);
  }

  public void Remove(String key) {
    int i = indexOfKey(key);
    if( i != -1 ) {
      key = (String) keys.elementAt(i);
      keys.removeElement( key );
      values.remove( key );
    }
  }

  public void RemoveAll() {
    keys.removeAllElements();
    values.clear();
  }

  public int getCount() {
    return keys.size();
  }

  protected void clearAll(){
    if( keys != null ) {
      keys.removeAllElements();
      keys.clear();
    }
    if( values != null )
      values.clear();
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

}
