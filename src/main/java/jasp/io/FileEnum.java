package jasp.io;

public class FileEnum {

	public static class SpecialFolderConst
	{
		/** Windows folder contains files installed by the Windows operating system */
		public final static int WindowsFolder=0;
		/** System folder contains libraries, fonts, and device drivers */
		public final static int SystemFolder=1;
		/** Temp folder used to store temporary files.
		 *  Its path is found in the TMP environment variable.
		 */
		public final static int TemporaryFolder=2;
	}
	public static class FileAttribute
	{
		/** Normal file - no attributes are set */
		public static final int Normal = 0;
		/** Read-only file - attribute is read/write */
		public static final int ReadOnly = 1;
		/** Hidden file - attribute is read/write */
		public static final int Hidden = 2;
		/** System - attribute is read/write */
		public static final int System = 4;
		/** Disk drive volume label - attribute is read-only */
		public static final int Volume = 8;
		/** Folder or directory - attribute is read-only */
		public static final int Directory = 16;
		/** File has changed since the last backup - attribute is read/write */
		public static final int Archive = 32;
		/** The file or folder is an alias */
		public static final int Alias = 1024;
		/** The file or folder is compressed */
		public static final int Compressed  = 2048;
	}

	public static class Tristate
	{
		/** File is opened as Unicode */
		public static final int TristateTrue=-1;
		/** File is opened as ASCII */
		public static final int TristateFalse=0;
		/** Open the file using the system default */
		public static final int TristateUseDefault=-2;
		/** Mixed */
		public static final int TristateMixed=-2;
	}

	public static class IOMode
	{
		/** Open a file for reading only */
		public static final int ForReading=1;
		/** Open a file for writing */
		public static final int ForWriting=2;
		/** Open a file and write to end of file */
		public static final int ForAppending=8;
	}

	public static class CompareMethod
	{
		/** Perform a binary comparison */
		public static final int BinaryCompare=0;
		/** Perform a textual comparison */
		public static final int TextCompare=1;
		/** Perform a comparison based on information in your database */
		public static final int DatabaseCompare=2;
	}
}
