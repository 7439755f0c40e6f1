/*
 * Describes a drive built from a path string: the path's first character becomes the drive letter,
 * the whole path becomes the share name and the root Folder, and the type is fixed at 2. Available
 * space, free space, total size and ready are never assigned in this class, so their getters
 * return 0 or false.
 */
package jasp.io;

public class Drive {

	private int available=0;
	private int driveType;
	private String driveLetter;
	private int freeSpace;
	private Folder rootFolder;
	private int serial=0;
	private String shareName;
	private int totalSize;
	private String volumeName;
	private String label;
	private String path;
	private boolean ready;
	private java.io.File file=null;

	public Drive(String path){
		this.path=path;
		this.file = new java.io.File(path);
		this.shareName=path;
		this.driveType=2;
		// An empty path throws StringIndexOutOfBoundsException here.
		this.driveLetter=path.substring(0,1);
		this.rootFolder=new Folder(this.path);
	}
	public int getAvailableSpace()
	{
		return available;
	}
	public String getDriveLetter()
	{
		return this.driveLetter;
	}
	public int getDriveType()
	{
		return this.driveType;
	}
	public String getFileSystem()
	{
		return "FAT32 or NTFS";
	}
	public int getFreeSpace()
	{
		return this.freeSpace;
	}
	public boolean IsReady()
	{
		return this.ready;
	}
	public String getPath()
	{
		return this.path;
	}
	public Folder getRootFolder()
	{
		return this.rootFolder;
	}
	public int getSerialNumber()
	{
		return this.serial;
	}
	public String getShareName()
	{
		return this.shareName;
	}
	public int getTotalSize()
	{
		return this.totalSize;
	}
	public String getVolumeName()
	{
		return null;
	}
	boolean exists()
	{
		// Checks existence on the disk each time rather than using the ready field.
		if (file != null) {
			return file.exists();
		}
		return false;
	}

}
