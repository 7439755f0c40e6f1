/*
 * Describes one file or directory by its path: whether it is a directory, its extension, its size,
 * and a vbdate built from its last-modified time. That one timestamp fills all three date fields.
 */
package jasp.com;

import jasp.vbs.vbdate;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DirItem {

	private static Calendar calendar = new GregorianCalendar();

	private int attributes = 0;
	private vbdate creationTime;
	private String filename = null, fileType = null;
	private boolean subDirectory = false;
	private vbdate lastAccessTime = null, lastWriteTime = null;
	private int size = 0;

	public int getAttributes() {
		return attributes;
	}

	public vbdate getCreationTime() {
		return creationTime;
	}

	public String getFilename() {
		return filename;
	}

	public String getFileType() {
		return fileType;
	}

	public boolean isSubDirectory() {
		return subDirectory;
	}

	public vbdate getLastAccessTime() {
		return lastAccessTime;
	}

	public vbdate getLastWriteTime() {
		return lastWriteTime;
	}

	public int getSize() {
		return size;
	}

	public boolean CheckAttribute(int attr) {
		return false;
	}

	protected DirItem(String filename) {
		long zoneOffset = 0;

		// Any exception is swallowed, leaving the fields not yet set at their defaults.
		try {
			this.filename = filename;

			File file = new File(filename);
			// Directories get no fileType; for a file the extension keeps its dot, so "a.txt"
			// gives ".txt".
			if (file.isDirectory())
				subDirectory = true;
			else if (filename.lastIndexOf(".") != -1)
				this.fileType = filename.substring(filename.lastIndexOf("."));

			// The zone offset shifts UTC milliseconds to local time before dividing by the
			// milliseconds in a day; for example 0 ms at offset 0 gives 25569.0, the day count for
			// 1970-01-01.
			zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
			// days since 1899-12-30 (OLE automation date)
			lastAccessTime = new vbdate(((file.lastModified() + zoneOffset) / (24.0 * 3600 * 1000)) + 25569.0);
			lastWriteTime = lastAccessTime;
			lastWriteTime = lastAccessTime;
			creationTime = lastAccessTime;
			size = (int) file.length();

		} catch (Exception e) {
		}
	}
}
