package jasp.io;

import jasp.vbs.Err;

import unnamed.VbUtils;

/**
* Java Version of the JavaScript FileSystemObject.
* All the methods are static.
*/
public class FileSystemObject {
	
	/**
	 * Platform separator. Every path is normalized to it before use, so the string searches below
	 * only look for this separator.
	 */
	private static String separator = java.io.File.separator;
	private static Drives drives = null;
	private static boolean isWindows = false;

	static {
		

		isWindows = false;
		// Any os.name containing "win", in any case, turns on the drive probing below and the
		// Windows branches of GetDriveName and GetSpecialFolder.
		if(System.getProperty("os.name").toLowerCase().indexOf("win") != -1) isWindows = true;
		
		drives = new Drives();
		
		// Drives are probed once, at class load, from B: to Z:. A: is never probed, and a drive
		// attached later is not added to the list.
		if(isWindows) {
			Drive drive = null;
			for(char c = 'B'; c <= 'Z' ; c++) {
				drive = new Drive(new Character(c).toString() + ":");
				if(drive.exists()) drives.addDrive(drive);
			}
		}
		
	}

	/**
	* Property used to get a list of the drives.
	* @return Drives This method will return a list of drives. This list is static for the whole application
	*/
	public static Drives getDrives() {
		// The same shared instance is returned on every call. On other systems it stays empty.
		return drives;
	}
	
	/**
	 * Turns every "/" into the platform separator, so on systems whose separator is "/" the path
	 * comes back unchanged. A null path throws NullPointerException here.
	 */
	private static String normalizePath(String path) {
		return path.replace('/', java.io.File.separatorChar);
	}

	/**
	* Returns the path to the given file
	* @param folder String full path to the folder
	* @param name String file name in the folder
	* @return String path to the file
	*/
	public static String BuildPath(String folder, String name) throws Exception {

		// Null arguments go to error 450. The empty string is returned only if that call comes
		// back.
		if(folder==null || name==null) {
			Err.ThrowError(450);
			return "";
		}
		folder = normalizePath(folder);
		name = normalizePath(name);
		// ("C:\\data", "a.txt") and ("C:\\data\\", "a.txt") both give "C:\\data\\a.txt", so a
		// separator is never doubled.
		if(folder.endsWith(separator)) {
			return folder + name;
		}
		return folder + separator + name;
	}

	/**
	* Returns the drive name including the ":". Without a drive in the path,
	* the drive of the working directory is used
	* @param path String full path to the folder
	* @return String the drive name. This will only work on Windows
	*/
	public static String GetDriveName(String path) {
		
		if(isWindows) {
			// Everything up to and including the first colon is kept, so "D:\\x\\y" gives "D:".
			// Without a colon the working directory decides, and if it has none either the result
			// is "".
			int colonPos = path.indexOf(":");
			if(colonPos==-1) {
				path = System.getProperty("user.dir");
				colonPos = path.indexOf(":");
			}
			return path.substring(0, colonPos+1);
		}
		return "";
	}
	
	/**
	* Returns the parent folder's name
	* @param path String full path to the folder
	* @return String the path to the file's parent folder
	*/
	public static String GetParentFolderName(String path) throws Exception {
		String p = normalizePath(path);
		// One trailing separator is dropped first, so "C:\\data\\logs\\" gives "C:\\data", the
		// same as "C:\\data\\logs". A path without any separator gives "".
		if(p.endsWith(separator)) {
			p = p.substring(0, p.length() - 1);
		}
		
		return p.lastIndexOf(separator) == -1 ? "" : p.substring(0, p.lastIndexOf(separator));
	}
	
	/**
	* Returns the file name of the given path
	* @param path String full path to the file
	* @return String the file name, including its extension. The path will not be included
	*/
	public static String GetFileName(String path) throws Exception {
		String p = normalizePath(path);
		// The trailing separator is dropped once, so "C:\\data\\logs\\" gives "logs". A path with
		// no separator is returned whole.
		if(p.endsWith(separator)) {
			p = p.substring(0, p.length() - 1);
		}
		p = p.substring(p.lastIndexOf(separator) + 1);
		return p;
	}
	
	/**
	* Returns the base name of the given path
	* @param path String full path to the file
	* @return String the base name of the file at the given key path
	*/
	public static String GetBaseName(String path) throws Exception {
		if(path==null) {
			Err.ThrowError(450);
			return null;
		}
		int pos;
		String p = normalizePath(path);
		int len = p.length();
		
		// Empty input gives "" before any index work.
		if (len == 0) {
			return "";
		}
		pos = p.lastIndexOf(separator);
		// A trailing separator is removed so that the last real segment is used.
		if (pos == len - 1) {
			p = p.substring(0, len - 1);
			pos = p.lastIndexOf(separator);
		}
		p = p.substring(pos + 1);
		// Only the last dot is cut: "C:\\a\\b.tar.gz" gives "b.tar", and "C:\\a\\readme" gives
		// "readme".
		if ((pos = p.lastIndexOf('.')) == -1) {
			return p;
		}
		else {
			return p.substring(0, pos);
		}
	}
	
	/**
	* Returns the extzension name of the given path
	* @param path String full path to the file
	* @return String  the extension name of the file at the given key path
	*/
	public static String GetExtensionName(String path) throws Exception {
		String p = normalizePath(path);
		int pos;
		// Only a dot in the final segment counts: "C:\\a\\b.tar.gz" gives "gz", and no dot there
		// gives "".
		if ((pos = p.lastIndexOf('.')) <= p.lastIndexOf(separator)) {
			return "";
		}
		else {
			return p.substring(pos + 1);
		}
	}
	
	/**
	* Returns the absolute path name of the given path
	* @param path String path to a folder or file
	* @return String the full absolute path to the folder or file
	*/
	public static String GetAbsolutePathName(String path) throws Exception {
		// A relative path is taken from the working directory; "." and ".." are resolved.
		return java.nio.file.Paths.get(normalizePath(path)).toAbsolutePath().normalize().toString();
	}

	/**
	* Returns the name of a temporary file or folder
	* @return String the name of a temporary file or folder
	*/
	public static String GetTempName() {
		// Every call returns the same name, a "temp" entry under the application path, and nothing
		// is created.
		return VbUtils.getAppPath() + java.io.File.separator + "temp";
	}
	
	
	/**
	* Checks to see if a drive exists in the file system
	* @param path String drive path
	* @return boolean. A drive path can be passed or a drive name
	*/
	public static boolean DriveExists(String path) throws Exception {
		String p = normalizePath(path);
		Drive d = new Drive(p);
		return d.exists();
	}
	
	/**
	* Checks to see if the provided filename exists
	* @param path String file path
	* @return boolean true if the file exists, false if it does not
	*/
	public static boolean FileExists(String path) throws Exception {
		String p = normalizePath(path);
		File f = new File(p);
		return f.exists();
	}
	
	/**
	* Checks to see if the provided folder exists
	* @param path String folder path
	* @return boolean true if the folder exists, false if it does not
	*/
	public static boolean FolderExists(String path) throws Exception {
		String p = normalizePath(path);
		Folder f = new Folder(p);
		return f.isValid();
	}
	
	/**
	* Returns a Drive Object
	* @param path String path to a drive
	* @return Drive Object
	*/

	public static Drive GetDrive(String path) throws Exception {
		String p = normalizePath(path);
		Drive d = new Drive(p);
		// A missing drive raises error 58. GetFile uses 53 and GetFolder 76, the same codes the
		// delete, move and copy methods raise for missing sources.
		if(! d.exists()) {
			Err.ThrowError(58);
			return null;
		}
		return d;
	}
	
	/**
	* Returns A file object
	* @param path String path to the file
	*/
	public static File GetFile(String path) throws Exception{
		String p = normalizePath(path);
		File f = new File(p);
		if(!f.exists()) {
			Err.ThrowError(53);
			return null;
		}
		return f;
	}
	
	/**
	* Returns a Folder object
	* @param path String path to folder
	*/
	public static Folder GetFolder(String path) throws Exception {
		String p = normalizePath(path);
		Folder f = new Folder(p);
		if(! f.isValid()) {
			Err.ThrowError(76);
			return null;
		}
		return f;
	}
	
	/**
	* Returns a Folder object. This will only work on Windows
	* @param specialfolder int
	*/
	public static Folder GetSpecialFolder(int specialfolder) throws Exception {

		// Returns null on other systems and for any code other than 0, 1 or 2.
		if(! isWindows) return null;

		switch (specialfolder) {

			case 2 :
			// The Folder is returned whether or not the directory exists.
			return new Folder(VbUtils.getAppPath() + java.io.File.separator + "logs");

			case 1 : // System Folder
			return new Folder("C:\\WINNT\\system32");

			case 0 : // Windows Folder
			return new Folder("c:\\WINNT");
		}


		return null;
	}
	
	/**
	* Deletes the file given by path. It fails if the file is write-protected.
	* @param path String path to the file
	*/
	public static void DeleteFile(String path) throws Exception {
		DeleteFile(path, false);
	}
	
	/**
	* Deletes the file given by path. If force is true, the file is forcibly deleted, otherwise
	* write-protected files will cause the method to fail.
	* @param path String path to the file
	* @param force boolean force delete or not
	*/
	public static void DeleteFile(String path, boolean force) throws Exception {
		String p = normalizePath(path);
		File f = new File(p);
		// Existence is checked here so that a missing file raises error 53 before File.Delete is
		// reached.
		if(!f.exists()) {
			Err.ThrowError(53);
			return;
		}
		f.Delete(force);		
	}
	
	/**
	* Deletes the specific folder. It fails if the folder is write-protected.
	* @param path String path to the folder
	*/
	public static void DeleteFolder(String path) throws Exception {
		DeleteFolder(path, false);
	}
	
	/**
	* Deletes the folder given by path. If force is true, the file is forcibly deleted, otherwise
	* write-protected folders will cause the method to fail.
	* @param path String path to the folder
	* @param force boolean force delete or not
	*/
	public static void DeleteFolder(String path, boolean force) throws Exception {
		String p = normalizePath(path);
		Folder f = new Folder(p);
		if(! f.isValid()) { 
			Err.ThrowError(76);
			return;
		}
		f.Delete(force);
	}
	
	/**
	* Moves a file from source to destination
	* Wildcard characters are not supported
	* @param source full path to the source file
	* @param destination full path to the destination
	*/
	public static void MoveFile(String source, String destination) throws Exception {
		String s = normalizePath(source);
		String d = normalizePath(destination);

		File f = new File(s);
		if(!f.exists()) {
			Err.ThrowError(53);
			return;
		}
		f.Move(d);
	}
	
	/**
	* Move a folder to a new destination
	* @param source full path to the source folder
	* @param destination full path the destination
	*/
	public static void MoveFolder(String source, String destination) throws Exception {
		String s = normalizePath(source);
		String d = normalizePath(destination);

		// Folder.Move adds the source's name only when the destination ends with a separator.
		Folder f = new Folder(s);
		if(!f.isValid()) {
			Err.ThrowError(76);
			return;
		}
		f.Move(d);
	}
	
	/**
	* Copy a file from one location to another location
	* @param source path to the source file
	* @param destination path to the destination
	*/
	public static void CopyFile(String source, String destination) throws Exception {
		if(source==null || destination==null) {
			Err.ThrowError(450);
			return;
		}
		// The two-argument form overwrites by default.
		CopyFile(source, destination, true);
	}

	/**
	* Copy a file from a source location ot a destination.
	* Wildcards patterns are allowed in source parameter
	* @param source path to the source file
	* @param destination path to the destination
	* @param overWriteFiles boolean overwrite files of the same name
	*/
	public static void CopyFile(String source, String destination, boolean overWriteFiles) throws Exception {
		if(source==null || destination==null) {
			Err.ThrowError(450);
			return;
		}
		String s = normalizePath(source);
		String d = normalizePath(destination);

		// Only "*" switches to wildcard mode. A source containing just "?" is treated as one
		// literal file name.
		if(s.indexOf("*")!=-1) {
			// Wildcards apply to the last segment only: "C:\\in\\*.txt" lists "C:\\in" and matches
			// "*.txt". Without a separator the working directory is listed.
			int spos = s.lastIndexOf(java.io.File.separator);
			String folder = System.getProperty("user.dir");
			String pattern = s;
			if(spos!=-1) {
				folder = s.substring(0, spos);
				pattern = s.substring(spos+1);
			}
			java.io.File fs = new java.io.File(folder);
			// A missing folder raises error 53, an unreadable one 70. Finding no matching names is
			// not an error and copies nothing.
			if(!fs.exists()) {
				Err.ThrowError(53);
				return;
			}
			if(!fs.canRead()) {
				Err.ThrowError(70);
				return;
			}
			String[] list = fs.list();
			File f = null;
			// Every match is copied to the same destination d, using the caller's overwrite flag.
			for(int i = 0 ; i<list.length ; i++) {
				if(VbUtils.matchesPattern(list[i], pattern, false)) {
					f = new File(folder + java.io.File.separator + list[i]);
					if(f.exists()) 
						f.Copy(d, overWriteFiles);
						
				}
			}
			return;
		}

		File f = new File(s);
		if(!f.exists()) {
			Err.ThrowError(53);
			return;
		}
		f.Copy(d, overWriteFiles);

	}

	
	/**
	* Copy a folder from one location to another
	* @param source path to the source folder
	* @param destination path to the destination 
	*/
	public static void CopyFolder(String source, String destination) throws Exception {
		if(source==null || destination==null) {
			Err.ThrowError(450);
			return;
		}
		// Overwrite defaults to true.
		CopyFolder(source, destination, true);
	}
	
	/**
	* Copy a folder from one location to another
	* @param source path to the source folder
	* @param destination path to the destination 
	* @param overWriteFiles boolean overwrite existing files
	*/
	public static void CopyFolder(String source, String destination, boolean overWriteFiles) throws Exception {
		if(source==null || destination==null) {
			Err.ThrowError(450);
			return;
		}
		String s = normalizePath(source);
		String d = normalizePath(destination);

		
		// The overwrite flag is checked against the destination folder itself, inside Folder.Copy.
		Folder f = new Folder(s);
		if(!f.isValid()) {
			Err.ThrowError(76);
			return;
		}
		if(d.endsWith(separator)) d = d + f.getName();
		f.Copy(d, overWriteFiles);
		
	}
	
	/**
	* Creates a folder
	* @param path Creates a new folder for the path given
	* @return Folder This method will return the newly created folder
	*/
	public static Folder CreateFolder(String path) throws Exception {
		if(path==null) {
			Err.ThrowError(450);
			return null;
		}
		String p = normalizePath(path);
		Folder f = new Folder(p);
		// An existing folder is returned as is, without error. Otherwise mkdirs also creates any
		// missing parents.
		if(! f.isValid()) f.createDirectory();
		return f;
	}
	
	/**
	* Creates a new TextStream to be used to access the current file
	* @param path file name to be created
	* @return TextStream object that can be used to read or write text to the file
	*/
	public static TextStream CreateTextFile(String path) throws Exception {
		if(path==null) {
			Err.ThrowError(450);
			return null;
		}
		// Overwrite defaults to true and Unicode to false.
		return CreateTextFile(path, true);
	}

	public static TextStream CreateTextFile(String path, boolean overWriteExisting) throws Exception {
		if(path==null) {
			Err.ThrowError(450);
			return null;
		}
		return CreateTextFile(path, overWriteExisting, false);
	}
	
	/**
	* Creates a new TextStream to be used to access the current file
	* @param path file name to be created
	* @param overWriteExisting true to overwrite, false not too. The default parameter is true.
	* @param asUnicode true to specify Unicode file format, false for ASCII format (default).
	* @return TextStream object that can be used to read or write text to the file
	*/
	public static TextStream CreateTextFile(String path, boolean overWriteExisting, boolean asUnicode) throws Exception {
		if(path==null) {
			Err.ThrowError(450);
			return null;
		}
		String p = normalizePath(path);
		File f = new File(p);
		Folder folder = null;
		if(p.lastIndexOf(separator)!=-1) {
			String ps = p.substring(0, p.lastIndexOf(separator));
			if(ps.endsWith(":")) ps = ps + separator;
		}
		// With overwrite off, an existing file raises error 58 and is left untouched. Otherwise
		// mode 2 makes TextStream delete it before opening.
		if(!overWriteExisting && f.exists()) {
			Err.ThrowError(58);
			return null;
		}
		return new TextStream(p, 2, asUnicode);
	}

	
	
	/**
	* Opens a file as a TextStream, to be used to access the current file
	* @param filename String name of the file to open
	* @return TextStream access to this text file
	*/
	public static TextStream OpenTextFile(String filename) throws Exception {
		// Defaults are mode 1, no creation, and format -2.
		return OpenTextFile(filename, 1, false);
	}
	
	
	/**
	* Opens a file as a TextStream, to be used to access the current file
	* @param filename String name of the file to open
	* @param iomode define the type of file IO
	* @return TextStream access to this text file
	*/
	public static TextStream OpenTextFile(String filename, int iomode) throws Exception {
		// Mode 1 never creates a missing file; any other mode creates it.
		if(iomode==1) return OpenTextFile(filename, iomode, false);
		return OpenTextFile(filename, iomode, true);
	}
	
	
	/**
	* Opens a file as a TextStream, to be used to access the current file
	* @param filename String name of the file to open
	* @param iomode define the type of file IO
	* @param createIfNotExists Create the file if it does not already exist. The default value is False.
	* @return TextStream access to this text file
	*/
	public static TextStream OpenTextFile(String filename, int iomode, boolean createIfNotExists) throws Exception {
		return OpenTextFile(filename, iomode, createIfNotExists, -2);
	}

	
	/**
	* Opens a file as a TextStream, to be used to access the current file
	* @param filename String name of the file to open
	* @param iomode define the type of file IO
	* @param createIfNotExists Create the file if it does not already exist. The default value is False.
	* @param format value indicating whether the file is opened as Unicode or ASCII. The default value is -2
	* @return TextStream access to this text file
	*/
	public static TextStream OpenTextFile(String filename, int iomode, boolean createIfNotExists, int format) throws Exception {
		String p = normalizePath(filename);
		File file = new File(p);
		// Without creation, a missing file raises error 53.
		if(!createIfNotExists) {
			if(file.exists()) return file.OpenAsTextStream(iomode, format);
			Err.ThrowError(53);
			return null;	
		}
		// A missing file is always opened in mode 2, whatever iomode asked for. An existing file
		// uses iomode.
		if(createIfNotExists && !file.exists()) return file.OpenAsTextStream(2, format);
		return file.OpenAsTextStream(iomode, format);
	}

	
}
