package jasp.io;

import jasp.vbs.Err;
import jasp.vbs.vbdate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* Java Verion of the JavaScript Folder object.
*/
public class Folder {

	

	private int attributes;
	private String drive;
	private String name;	
	private vbdate dateCreated;
	private vbdate dateLastAccessed;
	private vbdate dateLastModified;
	private String path;
	private String shortPath;
	private String label = "";
	private String parentFolder;
	private Folders subFolders;
	private Files files;
	private java.io.File file;
	private double size;
	private boolean isRootFolder;
	
	/**
	 * Created once, so the zone and DST offsets read from it are those in force when the class
	 * loaded, not at each file's timestamp.
	 */
	static Calendar calendar = new GregorianCalendar();
	

	/**
	* Constructor
	* @param pathName string path to a folder
	*/
	public Folder(String pathName) {
		
		// One trailing separator is removed. A path ending in "." loses its last segment
		// ("C:\\data\\." gives "C:\\data"). A bare "C:" becomes "C:\\" so it names the drive root.
		// "/" is left alone.
		String p = pathName.trim();

		if(!p.equals("/")) {
			int plen = p.length();
			if (p.endsWith(java.io.File.separator)) p = p.substring(0, plen-1);
			if(p.endsWith(".")) {
				int sepPos = p.lastIndexOf(java.io.File.separator);
				if(sepPos!=-1) {
					p = p.substring(0, sepPos);
				}
				else {
					// With no separator, only what precedes the first dot is kept, so "." becomes
					// "".
					p = p.substring(0, p.indexOf("."));
				}
	
			}
			if (p.endsWith(":")) p = p + java.io.File.separator;
		}
		file = new 	java.io.File(p);
		subFolders = new Folders();
		files = new Files();
		// path is absolute, while name comes from the trimmed input.
		path = file.getAbsolutePath();		

		int startOffset = p.lastIndexOf(java.io.File.separator);
	
		// For a root such as "C:\\", the search skips the trailing separator and finds none, so
		// name stays "C:\\". "C:\\data\\logs" gives "logs", and "/" stays "/".
		if(p.endsWith(java.io.File.separator) && startOffset!=-1) startOffset = p.lastIndexOf(java.io.File.separator, startOffset-1);
		if(startOffset!=-1) p = p.substring(startOffset + 1);
		name = p;
	}

	/**
	* Property used to get the type name of a Folder or File
	* @return String
	*/
	public String getType() {
		return "File Folder";
	}
	
	/**
	* Property used to get or set the attributes of a file or folder
	* @return int
	*/
	public int getAttributes() throws Exception {
		return attributes;
	}
	
	public void setAttributes(int v) throws Exception {
		attributes = v;
	}
	
	/**
	* Property used to return the date and time that the specified file or folder was created
	* @return vbdate
	*/
	public vbdate getDateCreated() {
		// Milliseconds plus the offsets become days plus 25569: a lastModified of 0 with no offset
		// gives 25569.0, and each further 86,400,000 ms adds 1.0.
		int zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
		return new vbdate((double)(file.lastModified() + (double)(zoneOffset))/(1000*60*60*24) + 25569);
	}
	
	/**
	* Property used to return the date and time that the specified file or folder was last accessed
	* @return vbdate
	*/
	public vbdate getDateLastAccessed() {
		// Same conversion as getDateCreated.
		int zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
		return new vbdate((double)(file.lastModified() + (double)(zoneOffset))/(1000*60*60*24) + 25569);
	}
	
	/**
	* Property used to return the date and time that the specified folder or file was last modified
	* @return vbdate
	*/
	public vbdate getDateLastModified() {
		// Same conversion as getDateCreated.
		int zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
		return new vbdate((double)(file.lastModified() + (double)(zoneOffset))/(1000*60*60*24) + 25569);
	}
	
	/**
	* Property used to get the drive name
	* @return String
	*/
	public String getDrive() throws Exception {
		// Recomputed from path on each call; gives "" on systems other than Windows.
		drive = FileSystemObject.GetDriveName(path);
		return drive;
	}	
	
	/**
	* Property used to get a list of files
	* @return Files
	*/
	public Files getFiles() throws Exception {
		if(! isValid()) {
			Err.ThrowError(76);
			return null;
		}
		
		// The same Files object is cleared and refilled on every call, so a list obtained earlier
		// changes too.
		files.RemoveAll();
		String[] list = file.list();
		java.io.File file = null;
		int lg = list.length;
		File f = null;
		for(int i = 0 ; i<lg; i++) {
			f = new File(path + java.io.File.separator + list[i]);
			if(f.exists()) files.Add(f);
		}
		return files;
	}
	
	/**
	* Returns true if this folder is a root folder
	* @return boolean
	*/
	public boolean IsRootFolder() throws Exception {
	 	if(! isValid()) {
	 		Err.ThrowError(76);
	 		return false;
	 	}
		// On other systems getDrive gives "", so besides "/" only a path equal to "\\" counts as
		// root.
		if(path.equals("/") || path.equalsIgnoreCase(getDrive() + "\\")) {
			isRootFolder = true;
		}
		else {
			isRootFolder = false;
		}
		
		return isRootFolder;
	}
	
	/**
	* Property used to get the name of the object. It can be used to set or change the name of a folder
	* @return String
	*/
	public String getName() throws Exception {
        return name;
    }
	public void setName(String newName) throws Exception {
		newName = normalizePath(newName);

		int sepPos = path.lastIndexOf(java.io.File.separator);
		
		// The new name is joined to the parent part of path: "C:\\data\\old" renamed to "new"
		// becomes "C:\\data\\new".
		String p = path.substring(0, sepPos+1);

		java.io.File renamed = new java.io.File(p + newName);
		if(renamed.exists() && !renamed.getAbsoluteFile().equals(file.getAbsoluteFile())) {
			Err.ThrowError(58);
			return;
		}
		if(!file.renameTo(renamed)) {
			Err.ThrowError(76);
			return;
		}
		file = renamed;
		path = renamed.getAbsolutePath();
		
		name = newName;
		
		
	}
	
	
	/**
	* Property used to get the name of a Folder object's parent folder
	* @return String
	*/
	public String getParentFolder() throws Exception {
		String p = path;
		if(p.endsWith(java.io.File.separator)) {
			p = p.substring(0, p.length()-1);
		}
		int sepPos = p.lastIndexOf(java.io.File.separator);
		if(sepPos==-1) {
			Err.ThrowError(76);
			return "";
		}
		// The trailing separator is kept: "C:\\data\\logs" gives "C:\\data\\". A path without a
		// separator raises error 76.
		parentFolder = p.substring(0, sepPos+1);
		return parentFolder;
	}
	
	/**
	* Property used to return the path of a Folder object
	* @return String
	*/
	public String getPath() throws Exception {
		if(! isValid()) {
			Err.ThrowError(76);
			return "";
		}

		return path;
	}
	
	/**
	* Property used to return the short name used by programs that require the earlier 8.3 naming convention
	* @return String
	*/
	public String getShortName() throws Exception {
		return name;
	}
	

	/**
	* Property used to return the short path used by programs that require the earlier 8.3 naming convention
	* @return String
	*/
	public String getShortPath() throws Exception {
		return path;
	}
	
	/**
	* Property used to return the size of a folder of file, in bytes
	* @return double, as a total may pass the range of int
	*/
	public double getSize() throws Exception {

		if(!isValid()) {
			Err.ThrowError(76);
			return 0;
		}
		// Recursive total: files add their length, and every other child is measured as a folder
		// in turn.
		String[] children = file.list();
		int childrenLength = children.length;
		size = 0;
		java.io.File child = null;
		Folder folder = null;
		for(int i = 0 ; i< childrenLength ; i++) {
			child = new java.io.File(path, children[i]);
			if(child.isFile()) {
				size = size + child.length();
			}
			else 
			{
				folder = new Folder(child.getAbsolutePath());
				size = size + folder.getSize();
			}

		}
		return size;
	
	}
	
	/**
	* Property used to return a list of all the sub-folders within a Folder object
	* @return Folders
	*/
	public Folders getSubFolders() throws Exception {

		if(!isValid()) {
			Err.ThrowError(76);
			return null;
		}
		// The one Folders object is cleared and refilled on each call, as in getFiles. Only
		// directories are added.
		subFolders.RemoveAll();
		String[] list = file.list();

		java.io.File file = null;
		int lg = list.length;
		for(int i = 0 ; i<lg; i++) {
			file = new java.io.File(this.path, list[i]);
			if(file.isDirectory()) {
				subFolders.Add(new Folder(file.getAbsolutePath()));
			}
		}
		return subFolders;
	}
	
	/**
	* Copys a folder from one location to another
	* destination is set to overwrite
	* @param destination string path to the folder where the selected file will be copied
	*/
	public void Copy(String destination) throws Exception {
		Copy(destination, true);
	}
	
	/**
	* Copys a folder from one location to another
	* @param destination string path to the folder where the selected file will be copied
	* @param overWriteFiles boolean by default all files are over written
	*/
	public void Copy(String destination, boolean overWriteFiles) throws Exception
	{		
		String path = normalizePath(destination);

		if(!isValid()) 
		{
			Err.ThrowError(76);
			return;
		}
		

		java.io.File destinationFolder = new java.io.File(path);
		// The flag is checked against the destination folder only. Children are always copied with
		// overwrite true, so once the top level passes, existing files inside are replaced.
		if(!overWriteFiles && destinationFolder.exists()) {
			Err.ThrowError(58);
			return;
		}
		// mkdirs also creates missing parents of the destination.
		if(!destinationFolder.exists()) destinationFolder.mkdirs();

		String[] children = file.list();
		int childrenLength = children.length;
		java.io.File child = null;
		Folder folder = null;

		for(int i = 0 ; i< childrenLength ; i++) {
			child = new java.io.File(this.path, children[i]);
			if(child.isDirectory()) {
				folder = new Folder(child.getAbsolutePath());
				// Each subfolder is copied to a folder of the same name under the destination.
				folder.Copy(path + java.io.File.separator + children[i] + java.io.File.separator, true);
			}
			else
			{
				File f = new File(child.getAbsolutePath());
				f.Copy(path + java.io.File.separator, true);
			}
		}
	}
	
	/**
	* Deletes a folder. It fails if the folder is write protected
	*/
	public void Delete() throws Exception {
		Delete(false);
	}
	
	/**
	* Deletes the folder.
	* @param force boolean default false. if true the folder is forcibly deleted, even if it is write protected
	*/
	public void Delete(boolean force) throws Exception {
		
		if(!isValid()) {
			Err.ThrowError(76);
			return;
		}
		
		// Children go first because java.io.File.delete removes only empty directories. force is
		// passed to subfolders; plain files are removed with java.io.File.delete either way.
		String[] children = file.list();
		int childrenLength = children.length;
		java.io.File child = null;
		Folder folder = null;
		
		for(int i = 0 ; i< childrenLength ; i++) {
			child = new java.io.File(path, children[i]);
			if(child.isDirectory()) {
				folder = new Folder(child.getAbsolutePath());
				folder.Delete(force);
			}
			else
			{
				child.delete();
			}
		}
		if(!file.delete()) {
			Err.ThrowError(70);
			return;
		}

	}
	
	
	
	/**
	* Moves a folder from one location to another
	* @param destination path to the new location
	*/
	public void Move(String destination) throws Exception {
		String p = normalizePath(destination);

		// The folder lands inside the destination under its own name only when the destination ends
		// with a separator: "C:\\a\\logs" to "D:\\b\\" gives "D:\\b\\logs", to "D:\\b" renames it.
		destination = p.endsWith(java.io.File.separator) ? p + name : p;
		java.io.File destinationFolder = new java.io.File(destination);

		if(! destinationFolder.exists()) destinationFolder.mkdirs();
		
		// Overwrite must be true, because the destination was just created and would otherwise
		// raise error 58. Copying before deleting keeps the source until the copy has run.
		Copy(destination, true);
		Delete(true);
		// file, path and name now point at the new location.
		file = new java.io.File(destination);
		path = destination;
		name = file.getName();
		
	}
	
	/* Creates a folder */
	void createDirectory() {
		file.mkdirs();
	}
	
	boolean isValid() 
	{
		// True only for an existing directory. A plain file with that name is not a valid folder.
		return (file.isDirectory() && file.exists());
	}
	
	private static String normalizePath(String path) {
		return path.replace('/', java.io.File.separatorChar);
	}

	/**
	* Returns a TextStream that can be used to read from and write to the specified file
	* @param filename file name to be created
	* @return TextStream object that can be used to read or write text to the file
	*/
	public TextStream CreateTextFile(String filename) throws Exception {

		if(filename==null) {
			Err.ThrowError(450);
			return null;
		}
		return CreateTextFile(filename, true);
	}
	/**
	* Returns a TextStream that can be used to read from and write to the specified file
	* @param filename file name to be created
	* @param overWriteExisting true to overwrite, false not too. The default parameter is true.
	* @return TextStream object that can be used to read or write text to the file
	*/
	public TextStream CreateTextFile(String filename, boolean overWriteExisting) throws Exception {

		if(filename==null) {
			Err.ThrowError(450);
			return null;
		}
		return CreateTextFile(filename, overWriteExisting, false);
	}
	/**
	* Returns a TextStream that can be used to read from and write to the specified file
	* @param filename file name to be created
	* @param overWriteExisting true to overwrite, false not too. The default parameter is true.
	* @param asUnicode true to specify Unicode file format, false for ASCII format (default).
	* @return TextStream object that can be used to read or write text to the file
	*/
	public TextStream CreateTextFile(String filename, boolean overWriteExisting, boolean asUnicode) throws Exception {
		if(filename==null) {
			Err.ThrowError(450);
			return null;
		}
		String p = normalizePath(filename);
		// A name without a colon, even one starting with a separator, is put under this folder:
		// "notes.txt" becomes path + "\\notes.txt".
		if(p.indexOf(":")==-1) p = path + java.io.File.separator + p;

		 File f = new File(p);
		 Folder folder = null;
		if(p.lastIndexOf(java.io.File.separator)!=-1) {
			String ps = p.substring(0, p.lastIndexOf(java.io.File.separator));
			if(ps.endsWith(":")) ps = ps + java.io.File.separator;
		}
		// Error 58 when the file exists and overwrite is off. Mode 2 deletes an existing file
		// before opening.
		if(!overWriteExisting && f.exists()) {
			Err.ThrowError(58);
			return null;
		}
		 return new TextStream(p, 2, asUnicode);
	}
		
	/**
	* Returns the absolute path
	* @return String
	*/
	public String toString() {
		return path;
	}


}
