/*
 * Keeps a VBScript-style dictionary, with keys in a Vector that fixes their order and values in a
 * Hashtable keyed by the same strings. Each public lookup first passes the key through
 * canonicalKey, which uses indexOfKey and the compare mode to swap in the spelling already stored,
 * so both collections are reached with that exact string. The setItem overloads replace or append,
 * the Add overloads append and raise error 457 on a duplicate, and getItem creates an empty entry
 * for a missing key. The compare mode can change only while the dictionary is empty.
 */
package jasp.util;

import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vbarray;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.VbUtils;

public class Dictionary {

    /**
     * These are the mode values setCompareMode accepts; indexOfKey treats 1 and 2 alike as
     * case-insensitive and compares exactly for any other mode.
     */
    private static final int BINARY_COMPARE = 0;
    private static final int TEXT_COMPARE = 1;
    private static final int DATABASE_COMPARE = 2;

    private int compareMode = BINARY_COMPARE;

    private int limit;
    /**
     * Holds the keys in insertion order; positions here are what getKey(int), Remove(int), Keys
     * and Items use.
     */
    private Vector keys = new Vector();
    /**
     * Maps each stored key spelling to its value, and must hold the same strings as keys, which
     * each mutator updates together.
     */
    private Hashtable items = new Hashtable(10);

    public int getCompareMode() {
        return compareMode;
    }

    public void setCompareMode(int mode) throws Exception {

        // Mode -1 is accepted too, and then compares exactly like binary mode, since indexOfKey
        // only special-cases 1 and 2.
        if (mode == BINARY_COMPARE || mode == TEXT_COMPARE || mode == -1 || mode == DATABASE_COMPARE) {
        } else {
            Err.ThrowError(5);
            return;
        }

        // With entries present only re-setting the current mode is allowed, because changing the
        // case rules could make two stored keys match each other.
        if (items.size() != 0) {
            if (compareMode != mode) {
                Err.ThrowError(5);
                return;
            }
        }
        compareMode = mode;
    }

    /**
     * Returns the key as stored, e.g. in text mode getKey("NAME") gives "Name" when "Name" was
     * added, or null when nothing matches.
     */
    public String getKey(String key) {
        key = canonicalKey(key);
        int index = keys.indexOf(key);
        if (index != -1)
            return keys.elementAt(index).toString();

        return null;
    }

    public Enumeration elements() {
        return keys.elements();
    }

    /**
     * The index is zero-based here, unlike Remove(int); an out-of-range index throws
     * ArrayIndexOutOfBoundsException from the Vector.
     */
    public String getKey(int index) {
        return keys.elementAt(index).toString();
    }

    /**
     * Replaces the value of an existing key in place, keeping its position, or appends a new key;
     * a null value is stored as a Null variant.
     */
    public void setItem(String key, Object value) {

        key = canonicalKey(key);

        int index = keys.indexOf(key);

        if (value == null) {
            variant v = new variant();
            v.setNull();
            items.put(key, v);
        } else {
            items.put(key, value);
        }

        if (index == -1) {
            keys.addElement(key);
        }
    }

    public void setItem(String key, String value) {

        key = canonicalKey(key);
        int index = keys.indexOf(key);

        if (value == null) {
            variant v = new variant();
            v.setNull();
            items.put(key, v);
        } else {
            items.put(key, value);
        }

        if (index == -1) {
            keys.addElement(key);
        }
    }

     public void setItem(String key, double value) {

        key = canonicalKey(key);
        int index = keys.indexOf(key);

        // Numbers given to setItem are stored as their VB text ("3", not "3.0"), unlike Add, which
        // stores them as variants.
        items.put(key, VbUtils.toPlainString(value));

        if (index == -1) {
            keys.addElement(key);
        }
    }

     public void setItem(String key, boolean value) {
        key = canonicalKey(key);
        int index = keys.indexOf(key);

        items.put(key, value ? "True" : "False");

        if (index == -1) {
            keys.addElement(key);
        }
    }
    
    /**
     * Reading a missing key adds it with an empty variant, so Count grows by one; use Exists to
     * test for a key without adding it.
     */
    public variant getItem(String key) {

        key = canonicalKey(key);
        Object item = items.get(key);

        if (item == null) {
            variant v = new variant();
            keys.addElement(key);
            items.put(key, v);
            return v;
        }
        // A stored variant is returned itself, so changes to it reach the dictionary; other values
        // are wrapped in a new variant on each call.
        if (item instanceof variant)
            return (variant)item;
        if (item instanceof vbarray) {
            variant v = new variant();
            v.set_SafeArray((vbarray)item);
            return v;
        }
        // string, double, and integer
        return new variant(item);
    }

    public void Add(String key, Object value) throws Exception {

        // Booleans and numbers, as late binding hands them, are stored as the typed overloads store them.
        if (value instanceof Boolean) {
            Add(key, ((Boolean)value).booleanValue());
            return;
        }
        // Integer, Short and Byte take the int overload; Long, Float and any other Number fall
        // through to the double overload at the next check.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            Add(key, ((Number)value).intValue());
            return;
        }
        if (value instanceof Number) {
            Add(key, ((Number)value).doubleValue());
            return;
        }
        key = canonicalKey(key);
        int index = keys.indexOf(key);

        if (value == null) {
            variant v = new variant();
            v.setNull();
            value = v;
        }

        // The duplicate check runs on the canonical key, so in text mode adding "name" when "Name"
        // exists raises 457.
        if (index != -1) {
            Err.ThrowError(457);
            return;
        }

        items.put(key, value);
        keys.addElement(key);
    }

    public void Add(String key, int value) throws Exception {

        key = canonicalKey(key);
        int index = keys.indexOf(key);

        if (index != -1) {
            Err.ThrowError(457);
            return;
        }

        // Values that fit a short are stored as a short variant: 100 becomes a short, while 40000
        // casts to -25536, fails the comparison and stays an int variant.
        items.put(key, value == (short)value ? new variant((short)value) : new variant(value));
        keys.addElement(key);
    }

    public void Add(String key, double value) throws Exception {

        key = canonicalKey(key);
        int index = keys.indexOf(key);

        if (index != -1) {
            Err.ThrowError(457);
            return;
        }

        items.put(key, new variant(value));
        keys.addElement(key);
    }

    public void Add(String key, boolean value) throws Exception {

        key = canonicalKey(key);
        int index = keys.indexOf(key);

        if (index != -1) {
            Err.ThrowError(457);
            return;
        }

        items.put(key, new variant(value));
        keys.addElement(key);
    }

    public void Add(String key, String value) throws Exception {

        key = canonicalKey(key);
        int index = keys.indexOf(key);

        if (index != -1) {
            Err.ThrowError(457);
            return;
        }

        if (value == null) {
            variant v = new variant();
            v.setNull();
            items.put(key, v);
        } else {
            items.put(key, value);
        }
        keys.addElement(key);
    }

    /**
     * An unknown old key is ignored; a new key that already matches another entry raises error 457.
     * The new key is stored as given and keeps the old position.
     */
    public void setKey(String oldKey, String newKey) throws Exception {

        oldKey = canonicalKey(oldKey);
        int index = keys.indexOf(oldKey);
        if (index == -1) {
            // old key not found
            return;
        }
        // The new key is compared under the compare mode; a match at the same index is allowed, so
        // in text mode "name" can be renamed to "NAME".
        int clash = indexOfKey(newKey);
        if (clash != -1 && clash != index) {
            // new key already used by another entry
            Err.ThrowError(457);
            return;
        }
        Object item = items.get(oldKey);
        keys.setElementAt(newKey, index);
        items.remove(oldKey);
        items.put(newKey, item);
    }

    public vbarray Keys() throws Exception {
        String[] names = new String[keys.size()];
        keys.copyInto(names);
        return operator.j2vbarray(names);
    }

     /**
      * Each value is turned into text with toString, so Items returns strings in the same order as
      * Keys.
      */
     public vbarray Items() throws Exception {

        String[] values = new String[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            values[i] = items.get(keys.elementAt(i)).toString();
        }

        return operator.j2vbarray(values);
    }

    /**
     * The index is one-based, so Remove(1) drops the first key; 0 or a value past Count throws
     * from the Vector.
     */
    public void Remove(int index) {
        index--;
        Object key = keys.elementAt(index);
        keys.removeElementAt(index);
        items.remove(key);
    }

    /**
     * An unknown key is ignored without error.
     */
    public void Remove(String key) {
        key = canonicalKey(key);
        keys.removeElement(key);
        items.remove(key);
    }

    public void RemoveAll() {
        keys.removeAllElements();
        items.clear();
    }

    public int getCount() {
        return keys.size();
    }

    public boolean Exists(String key) {
        return indexOfKey(key) != -1;
    }
    
    /**
     * Scans keys linearly, so each lookup or add costs time in proportion to Count; a null key
     * matches nothing and gives -1.
     */
    private int indexOfKey(String key) {
        int n = keys.size();
        String k = null;
        for (int i = 0; i < n ; ++i) {
            k = (String)keys.elementAt(i);
            if (compareMode == TEXT_COMPARE || compareMode == DATABASE_COMPARE) {
                if (k.equalsIgnoreCase(key)) {
                    return i;
                }
            }
            else if (k.equals(key)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the stored spelling of a matching key, or the argument unchanged when nothing
     * matches, so a new key keeps the caller's case.
     */
    private String canonicalKey(String key) {
        final int index = indexOfKey(key);
        if (index != -1) {
            key = (String)keys.elementAt(index);
        }
        return key;

    }

}
