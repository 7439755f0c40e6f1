/*
 * Holds File objects in insertion order; Folder.getFiles empties and refills one instance on each
 * call.
 */
package jasp.io;

import java.util.Vector;

public class Files {

	Vector items = new Vector();
	
	public Files() {;}

	
	public void RemoveAll() {
		items.removeAllElements();
	}
	
	public int getCount() {
		return items.size();
	}
	
	public File getItem(int index){
		return (File)items.elementAt(index);
	}
	
	/**
	 * Returns the first entry whose name matches ignoring case, or null when none does.
	 */
	public File getItem(String name) {
		File f = null;
		for(int i = 0 ; i<items.size(); i++) {
			f = (File)items.elementAt(i);
			if(f.getName().equalsIgnoreCase(name)) return f;
		}
		return null;
	}
	
	public void Add(File file) {
		items.addElement(file);
	}
	

}
