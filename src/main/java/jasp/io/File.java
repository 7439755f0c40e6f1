/*
 * Wraps a java.io.File for a path whose '/' characters are converted to the platform separator,
 * exposing name, path, size and vbdate timestamps. Copy, Delete, Move and setName report failures
 * through Err.ThrowError codes rather than Java exceptions. setName and Move update the file, path
 * and name fields after success, so later calls act on the new location, and Move is built from
 * Copy without overwrite followed by Delete.
 */
package jasp.io;

import jasp.vbs.Err;
import jasp.vbs.vbdate;

import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class File {
	int attributes;
	vbdate dateCreated;
	vbdate dateLastAccessed;
	vbdate dateLastModified;
	String drive;
	String name;
	String parentFolder;
	String path;
	String shortFileName;
	String shortFolder;
	int size;
	String type;

	java.io.File file=null;

	static Calendar calendar = new GregorianCalendar();

	/**
	 * path is made absolute, and name keeps only the text after the last separator, so
	 * "docs/a.txt" gives name "a.txt".
	 */
	public File(String path) {
		// convert from virtual path to system path
		file = new java.io.File(toSystemPath(path));
		this.path=file.getAbsolutePath();
		this.name=file.getName();
		if(this.name!=null){
			int sepPos=this.name.lastIndexOf(java.io.File.separator);
			if(sepPos!=-1) this.name=this.name.substring(sepPos+1);
		}
	}
	/**
	 * Only '/' is replaced. On Windows "a/b.txt" becomes "a\b.txt"; on systems whose separator is
	 * '/' the path is unchanged.
	 */
	private static String toSystemPath(String path){
		path=path.replace('/', java.io.File.separatorChar);

		return path;
	}
	public void setAttributes(int attribs)
	{
		attributes=attribs;
	}
	public int getAttributes()
	{
		return attributes;
	}
	/**
	 * Derived from the last-modified time: milliseconds plus the local zone offset at that
	 * instant, divided by 8.64E07 milliseconds per day, plus the fixed 25569. For example,
	 * 43200000 ms with zero offset gives 0.5 and returns vbdate(25569.5). A missing file reports 0
	 * ms.
	 */
	public vbdate getDateCreated()
	{
		long zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
		double epoch = 25569.0f;
		double jDate;
		double millis = (double)file.lastModified();
		jDate = (millis+zoneOffset)/8.64E07;
		return new vbdate(epoch+jDate);
	}
	public vbdate getDateLastAccessed()
	{
		long zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
		double epoch = 25569.0f;
		double jDate;
		double millis = (double)file.lastModified();
		jDate = (millis+zoneOffset)/8.64E07;
		return new vbdate(epoch+jDate);
	}
	public vbdate getDateLastModified()
	{
		long zoneOffset = TimeZone.getDefault().getOffset(file.lastModified());
		double epoch = 25569.0f;
		double jDate;
		double millis = (double)file.lastModified();
		jDate = (millis+zoneOffset)/8.64E07;
		return new vbdate(epoch+jDate);
	}
	public String getDrive() throws Exception
	{
		this.drive=FileSystemObject.GetDriveName(this.path);
		return drive;
	}
	public String getName()
	{
		return this.name;
	}
	public void setName(String value) throws Exception
	{
		// Keeps the directory part including its trailing separator and appends the new name. An
		// existing different file raises 58, and a failed rename raises 76. The returns keep all
		// fields unchanged if ThrowError comes back.
		int idx=this.path.lastIndexOf(java.io.File.separator);
		String fpath=null;
		fpath=this.path.substring(0,idx+1);
		// convert from virtual path to system path
		fpath=fpath+toSystemPath(value);
		java.io.File renamed= new java.io.File(fpath);
		if (renamed.exists() && !renamed.getAbsoluteFile().equals(file.getAbsoluteFile())) {
			Err.ThrowError(58);
			return;
		}
		if (!file.renameTo(renamed)) {
			Err.ThrowError(76);
			return;
		}
		this.file=renamed;
		this.path=renamed.getAbsolutePath();
		this.name=renamed.getName();
	}
	public String getParentFolder() throws Exception
	{
		// Returns the text before the last separator; the path is absolute, so one is present.
		int idx=this.path.lastIndexOf(java.io.File.separator);
		this.parentFolder = this.path.substring(0,idx);
		return this.parentFolder;
	}
	public String getPath()
	{
		return this.path;
	}
	public String getShortName()
	{
		return this.name;
	}
	public String getShortPath()
	{
		return this.path;
	}
	public double getSize()
	{
		// Returned as a double; java.io.File.length gives 0 for a missing file.
		return file.length();
	}
	public String getType()
	{
		return "Unknown type";
	}
	public boolean exists()
	{
		return file.exists() && (!file.isDirectory());
	}
	public void Copy(String dest) throws Exception
	{
		Copy(dest,true);
	}
	/**
	 * Checks run in order: the source must exist (53); a destination ending in a separator must be
	 * an existing directory (76), and the source name is then appended; with overwrite off an
	 * existing file raises 58; and copying onto itself raises 70. Bytes are then copied in
	 * 65536-byte chunks, and any I/O failure raises 76.
	 */
	public void Copy(String dest, boolean overwrite) throws Exception
	{
		java.io.File f=null;
		if (!this.exists()) {
			Err.ThrowError(53);
			return;
		}

		// convert from virtual path to system path
		dest=toSystemPath(dest);

		/* If destination is a folder (with a separator at the end) then add the name of the source file */
		if (dest.endsWith(java.io.File.separator)) {
			java.io.File destDir = new java.io.File(dest);
			if (!destDir.isDirectory()) {
				Err.ThrowError(76);
				return;
			}
			dest=dest+this.name;
		}

		f = new java.io.File(dest);
		if (!overwrite) {
			if (f.isFile()) {
				Err.ThrowError(58);
				return;
			}
		}

		// Must come before the delete below, or copying onto itself would delete the source.
		if (f.getCanonicalFile().equals(file.getCanonicalFile())) {
			Err.ThrowError(70);
			return;
		}

		RandomAccessFile destFile=null;
		RandomAccessFile srcFile=null;
		try{
			if (f.exists() && f.isFile())
			{
				// RandomAccessFile in "rw" mode does not truncate, so deleting first stops a
				// longer old file from keeping stale trailing bytes.
				f.delete();
			}

			destFile=new RandomAccessFile(dest,"rw");
			srcFile = new RandomAccessFile(this.path,"r");
			int bufferSize = 65536;
			byte[] buffer= new byte[bufferSize];
			int count=0;
			int totalCount=0;
			while((count=srcFile.read(buffer))!=-1){
				destFile.write(buffer,0,count);
			}
		}
		catch (Exception e){
			Err.ThrowError(76);
		}
		finally{
			try{
				if (destFile!=null) destFile.close();
				if (srcFile!=null) srcFile.close();
			}
			catch (Exception e)
			{

			}
		}
	}
	public void Delete() throws Exception
	{
		Delete(false);
	}
	public void Delete(boolean force) throws Exception
	{
		if (!this.exists()) {
			Err.ThrowError(53);
			return;
		}
		// Fails with 53 for a missing file or a directory, and 70 when deletion fails.
		if (!file.delete()) {
			Err.ThrowError(70);
			return;
		}
	}
	public void Move(String dest) throws Exception
	{
		File f=null;

		// convert from virtual path to system path
		dest=toSystemPath(dest);

		// Because overwrite is false, an existing destination file raises 58 before anything is
		// deleted.
		this.Copy(dest,false);
		if (dest.endsWith(java.io.File.separator)) {
			dest=dest+this.name;
		}
		// The source is deleted only if the destination now exists as a file.
		if (!new java.io.File(dest).isFile()) return;
		this.Delete(true);
		this.file = new java.io.File(dest);
		this.path = this.file.getAbsolutePath();
		this.name = this.file.getName();
	}
	public TextStream OpenAsTextStream()
	{
		return new TextStream(path);
	}
	public TextStream OpenAsTextStream(int IOMode)
	{
		return new TextStream(this.path,IOMode);
	}
	/**
	 * TristateTrue opens as Unicode. TristateFalse and TristateUseDefault open as non-Unicode, and
	 * TristateMixed shares the value -2 so it takes the TristateUseDefault case. Any other format
	 * returns null.
	 */
	public TextStream OpenAsTextStream(int IOMode,int format)
	{
		TextStream ts=null;
		switch(format)
		{
		case FileEnum.Tristate.TristateFalse:
			ts = new TextStream(this.path,IOMode,false);
			break;
		case FileEnum.Tristate.TristateTrue:
			ts = new TextStream(this.path,IOMode,true);
			break;
		case FileEnum.Tristate.TristateUseDefault:
			ts = new TextStream(this.path,IOMode,false);
			break;
		default:
			break;
		}
		return ts;
	}

}
