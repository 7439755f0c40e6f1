/*
 * Stores form fields as an ordered list of keys in their original case plus a Hashtable keyed by
 * the lowercased name, so getItem and getRawValue ignore case. Adding the same name twice, even
 * with different case, lists both keys but keeps only the last value.
 */
package jasp.com;

import jasp.vbs.variant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FormEx {
	private Vector keys;
	private Hashtable values;
	private int count = 0;

	public FormEx() {
		values = new Hashtable();
		keys = new Vector();
	}

	public int getCount() {
		return keys.size();
	}

	public variant getItem(String key) {
		Object item = values.get(key.toLowerCase());
		// Strings get the String constructor; anything else, including the null from a missing
		// key, goes to the Object constructor.
		if (item instanceof String)
			return new variant((String) item);
		else
			return new variant(item);
	}

	public void setItem(String key, Object value) {
	}

	public String getKey(int index) {
		return (String) keys.elementAt(index);
	}

	public Enumeration elements() {
		return this.keys.elements();
	}

	public void Add(String key, Object value) {
		keys.addElement(key);
		values.put(key.toLowerCase(), value);
	}

	protected Object getRawValue(String key) {
		return values.get(key.toLowerCase());
	}

	public boolean Exists(String key) {
		return false;
	}

	public Object[] Items() {
		return null;
	}

	public void setKey(String key, String newKey) {
	}

	public String[] Keys() {
		return null;
	}

	public void Remove(int index) {
	}

	public void Remove(String key) {
	}

	public void RemoveAll() {
	}

	public void LoadItems(String virtualfile) {
	}

	public void LoadItems(String virtualfile, Object options) {
	}


}
