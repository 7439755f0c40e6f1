package jasp.io;

import java.io.RandomAccessFile;

/**
* Class TextStream provides the functionality of the javascript TextStream object.
* It allows to read and write text to a file.
* Both read and write operations move the file pointer and the two methods
* cannot be used independently.
*/

public class TextStream {
	
	int mode = 0;
	boolean appendMode;
	RandomAccessFile raf = null;

	int line;
	int column;
	/**
	 * Line counting in updatePosition compares bytes only with the first character of this
	 * separator.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	/**
	* true if the file pointer is at the end of a line
	*/
	boolean atEndOfLine;

	/**
	* true if the file pointer is at the end of the stream, false otherwise
	*/
	boolean atEndOfStream;
	
	
	/**
	* Constructor
	*/
	public TextStream(String filename) {
		this(filename, 1, false);
	}
	

	/**
	* Constructor
	* @param filename path to the file
	* @param mode open mode : 1 : read-only, 2 : create-write, 8 : append
	*/
	public TextStream(String filename, int mode) {
		this(filename, mode, false);
	}

	/**
	* Constructor
	* @param filename String path to the file
	* @param mode int open mode : 1 : read-only, 2 : create-write, 8 : append
	* @param appendMode boolean flag kept with the stream
	*/
	public TextStream(String filename, int mode, boolean appendMode)  {
		try {
			this.mode = mode;
			this.appendMode = appendMode;
			
			column = 1;
			line = 1;
			
			
			
			java.io.File file = new java.io.File(filename);
			
			// Mode 2 deletes an existing file so writing starts empty. "rw" creates a missing
			// file, while mode 1 ("r") needs it to exist.
			if(file.exists() && mode==2) file.delete();
		
			if(mode==1) {
				raf = new RandomAccessFile(filename, "r");
			}
			else
			{
				raf = new RandomAccessFile(filename, "rw");
			}
			
			switch(mode) {
				case 1 : 
								 atEndOfLine = false;
								 atEndOfStream = false;
								 raf.seek(0);
								 break;
				case 2 : 
								 atEndOfLine = true; 
								 atEndOfStream = true;
								 raf.seek(0);
								 break;
				case 8 : 
								 atEndOfLine = true;
								 atEndOfStream = true;
								 raf.seek(raf.length());
								 break;
				// Any other mode closes the file again right after opening it.
				default : raf.close(); return;
			}
		}
		catch(Exception e) {
			// Opening failures close raf if it had been opened, then are rethrown unchecked.
			try {
				if(raf!=null) raf.close();
			}
			catch(Exception ex) {}
			throw new RuntimeException(e);
		}
	}


	/**
	* 
	* @return boolean, true if the file pointer is at the end of a line, false otherwise
	*/
	public boolean getAtEndOfLine() {
		return atEndOfLine;
	}

	/**
	* 
	* @return boolean true if the file pointer is at the end of the stream, false otherwise
	*/
	public boolean getAtEndOfStream() throws Exception {
		// Recomputed from pointer and length on each call. The other flags change only as reads
		// and writes update them.
		if(raf.getFilePointer()>=raf.length()) {
			atEndOfStream = true;
		}
		else
		{
			atEndOfStream = false;
		}
		return atEndOfStream;
	}


	/**
	* 
	* @return int current column
	*/
	public int getColumn() {
		return column;
	}


	/**
	* 
	* @return int line current line
	*/
	public int getLine() {
		return line;
	}

	
		
	/**
	* Closes an open TextStream file
	*/
	public void Close() throws Exception {
		raf.close();
		// Any call after Close throws NullPointerException on raf.
		raf = null;
	}


	/**
	 * Rereads howMany bytes from begin and counts them, leaving the pointer at begin plus the
	 * bytes read. Writing "ab" from column 1 leaves column 3. Each byte equal to the separator's
	 * first character adds a line and resets column to 1.
	 */
	private void updatePosition(int begin, int howMany) throws Exception {
		
		int counter = 0;
		raf.seek(begin);
		byte[] buf = new byte[howMany];
		int len = raf.read(buf);
		
		char[] separator;
		separator = new char[lineSeparator.length()];
		for(int i = 0 ; i<separator.length ; i++) {
			separator[i] = lineSeparator.charAt(i);
		}
		
		for(int i = 0 ; i<len ; i++) {
			column++;
			if ((char)buf[i] == separator[0]) {
				line++;
				atEndOfLine = true;
				column = 1;
			}
			else {
				atEndOfLine = false;
			}
		}
		
	}


	/**
	* Return a string containing characters read
	* @param numberOfCharacters int number of characters to read
	* @return String
	*/
	public String Read(int numberOfCharacters) throws Exception {


		// Zero returns "" without touching the file. At end of stream, read gives -1 and the
		// String constructor throws, so check getAtEndOfStream first.
		if(numberOfCharacters==0) return "";

		byte[] buf = new byte[numberOfCharacters];
		
		long filepointer = raf.getFilePointer();
		int len = raf.read(buf);
		String str = new String(buf, 0, len, "ISO-8859-1");
		updatePosition((int)filepointer, len);
		if(raf.getFilePointer()==raf.length()) {
			atEndOfLine = true;
			System.out.print(column + "-");
			atEndOfStream = true;
		}
		
		return str;
	}
	

	/**
	* Read all of the contents of the TextStream file
	* @return String
	*/
	public String ReadAll() throws Exception {
		StringBuffer sb = new StringBuffer();
		int len = -1;
		byte[] buf = new byte[64*1024];
		try {
			while(true) {
				len = raf.read(buf);
				if(len==-1) break;
				sb.append(new String(buf, 0, len, "ISO-8859-1"));
			}
		}
		catch(Exception e) {;}
		// Position is recounted over the whole file from 0, whatever the pointer was before
		// reading.
		line = 1;
		column = 1;
		updatePosition(0, (int)raf.length());
		return sb.toString();
	}
	
	

	/**
	* Read the next whole line of TextStream
	* @return String
	*/
	public String ReadLine() throws Exception {
		// readLine returns null at end of file, but line is counted anyway.
		String ln = raf.readLine();
		line++;
		column = 1;
		atEndOfLine = false;
		if(raf.getFilePointer()==raf.length()) {
			atEndOfLine = true;
			atEndOfStream = true;
		}
		return ln;
	}


	/**
	* Skips a specified number of characters when reading a TextStream file
	* @param numberOfCharacters int number of characters to skip
	*/
	public void Skip(int numberOfCharacters) throws Exception {
		Read(numberOfCharacters);
	}


	/**
	* Skip the next line when reading a TextStream file
	*/
	public void SkipLine() throws Exception {
		ReadLine();
	}


	/**
	* Writes a specified text string to a TextStream file. No carriage return is added
	* @param text, String to add to the text file
	*/

	public void Write(String text) throws Exception {
		int pos = (int)raf.getFilePointer();
		// writeBytes writes one byte per char (its low 8 bits), so text.length() is the byte count
		// that updatePosition rereads.
		raf.writeBytes(text);
		updatePosition(pos, text.length());
	}

	/**
	* Writes a specified number of newline characters to a TextStream file
	* @param numberOfNewLines
	*/
	public void WriteBlankLines(int numberOfNewLines) throws Exception {
		// A zero or negative count writes nothing.
		for(int n = 0 ; n<numberOfNewLines ; n++) {
			WriteLine();
		}
	}

	/**
	* Writes a new line character to a string object
	*/
	public void WriteLine() throws Exception {
		raf.writeBytes(System.getProperty("line.separator"));
		line++;
		column = 1;
	}
	
	/**
	* Writes a specified text string and newline character to a string object
	* @param text, String to add to the text file
	*/
	public void WriteLine(String text) throws Exception {
		raf.writeBytes(text + System.getProperty("line.separator"));
		line++;
		column = 1;
	}
	


}
