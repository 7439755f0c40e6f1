/*
 * Holds Folder objects in insertion order; Folder.getSubFolders empties and refills one instance
 * per call, adding only directories.
 */
package jasp.io;

import java.util.Vector;

public class Folders {

	
	Vector items = new Vector();
	
	public Folders() {;}

	
	public void RemoveAll() {
		items.removeAllElements();
	}
	
	public void Add(Folder folder) {
		items.addElement(folder);
	}
	
	public int getCount() {
		return items.size();
	}
	
	public Folder getItem(int index){
		return (Folder)items.elementAt(index);
	}
	
	/**
	 * Returns the first folder whose name matches ignoring case, or null when none does.
	 */
	public Folder getItem(String name) throws Exception{
		Folder f = null;
		for(int i = 0 ; i<items.size(); i++) {
			f = (Folder)items.elementAt(i);
			String fname = f.getName();
			if(fname.equalsIgnoreCase(name)) 
			{
			return f;
			}
		}
		return null;
	}
	
}
