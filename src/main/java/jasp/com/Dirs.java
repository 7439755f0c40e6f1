/*
 * Lists DirItem entries for a path whose last segment may be a wildcard filter. The text after the
 * last separator filters the names in that directory. A path that is not a directory yields a
 * single entry for itself.
 */
package jasp.com;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.VbUtils;

public class Dirs {
	private Vector items;
	private int itemCount = 0;

	public Dirs(String directory) {
		items = new Vector();

		try {
			String dir = directory;
			// Splits at the last platform separator and falls back to a backslash, so
			// "C:\data\*.txt" becomes directory "C:\data\" and filter "*.txt".
			int pos = directory.lastIndexOf(File.separator);
			String filter = null;
			if (pos != -1) {
				filter = dir.substring(pos + 1);
				dir = dir.substring(0, pos + 1);
			} else {
				pos = directory.lastIndexOf("\\");
				if (pos != -1) {
					filter = dir.substring(pos + 1);
					dir = dir.substring(0, pos + 1);
				}
			}
			// An empty filter, as in "logs/", lists every entry.
			if (filter != null && filter.length() == 0)
				filter = null;

			File one_item = new File(dir);

			if (one_item.isDirectory()) {
				String[] list = one_item.list();
				for (int i = 0; i < list.length; i++) {
					if (filter != null && !matches(list[i], filter))
						continue;
					// Each entry is built from the directory's canonical path joined with the
					// listed name.
					DirItem item = new DirItem(one_item.getCanonicalPath() + File.separator + list[i]);
					items.addElement(item);
				}

			} else
				items.addElement(new DirItem(one_item.getCanonicalPath()));
		} catch (Exception e) {
		}
	}

	private static boolean matches(String name, String pattern) throws Exception {
		// as on Windows, a trailing ".*" also matches a name with no extension ("*.*" lists all)
		return VbUtils.matchesPattern(name, pattern, false)
			|| pattern.endsWith(".*") && matches(name, pattern.substring(0, pattern.length() - 2));
	}

	public int getCount() {
		return items.size();
	}

	public DirItem getItem(int index) {
		return (DirItem) items.elementAt(index);
	}

	public Enumeration elements() {
		return items.elements();
	}

}
