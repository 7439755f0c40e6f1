/*
 * Keeps uploaded files in insertion order alongside a parallel list of lowercased keys, so lookup
 * by name ignores case and returns the first match, or null.
 */
package jasp.com;

import java.util.Enumeration;
import java.util.Vector;

public class Files {
	private Vector keys;
	private Vector files;
	private int size = 0;

	public Files() {
		files = new Vector();
		keys = new Vector();
	}

	public int getCount() {
		return keys.size();
	}

	public UploadFile getItem(String key) {
		int pos = keys.indexOf(key.toLowerCase());
		if (pos != -1)
			return (UploadFile) files.elementAt(pos);
		else
			return null;
	}

	public UploadFile getItem(int index) {
		// Indexes above zero are treated as one-based: 2 returns the second file, while 0 and 1
		// both return the first.
		if (index > 0) index--;
		return (UploadFile) files.elementAt(index);
	}

	public Enumeration elements() {
		return this.files.elements();
	}

	public void Add(String key, Object file) {
		keys.addElement(key.toLowerCase());
		files.addElement(file);
	}

}
