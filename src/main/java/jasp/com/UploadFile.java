/*
 * Represents one file from a multipart upload as a window into the owning Upload's shared data
 * array, given by offset and size, along with metadata such as names and content type. Copy,
 * SaveAs and Move write or relocate those bytes on disk, and the Virtual variants first map the
 * path through the Upload. ToDatabase and storeBinary parse a simple INSERT or UPDATE query to
 * find the column bound to the ? placeholder, look up that column's SQL type, and stream the bytes
 * as binary or ASCII. setUpload, setOffset and setSize must be called before any method that reads
 * the bytes.
 */
package jasp.com;

import jasp.adodb.tools;
import jasp.io.FileSystemObject;
import jasp.vbs.operator;
import jasp.vbs.variant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import unnamed.Lexer;

public class UploadFile {
	private int attributes;
	private variant binary=null;
	private String contentType="";
	private Date creationTime;
	private String ext;
	private String fileName;
	private String folder=null;
	private int imageHeight;
	private String imageType="UNKNOWN";
	private int imageWidth=0;
	private Date lastAccessTime;
	private Date lastWriteTime;
	private String md5Hash;
	private String name;
	private String originalFileName;
	private String originalFolder;
	private String originalPath;
	private int originalSize;
	private String path;
	private int size;
	private String tempPath=null;
	private int offset=0;
	private int flags=0;
	/**
	 * Owner of the raw request bytes; offset and size pick this file's slice out of upload.data,
	 * and the Virtual methods use it for path resolution and SaveAs for its overwrite setting.
	 */
	private Upload upload=null;


	public void setAttributes(int attributes)
	{
		this.attributes = attributes;
	}
	public int getAttributes()
	{
		return attributes;
	}
	public variant getBinary()
	{
		return binary;
	}
	public String getContentType()
	{
		return contentType;
	}
	public Date   getCreationTime()
	{
		return creationTime;
	}
	public String getExt()
	{
		return ext;
	}
	protected void setExt(String ext)
	{
		this.ext = ext;
	}
	public String getFileName()
	{
		return fileName;
	}
	public String getFolder()
	{
		return folder;
	}
	public int getImageHeight()
	{
		return imageHeight;
	}
	public String getImageType()
	{
		return imageType;
	}
	public int getImageWidth()
	{
		return imageWidth;
	}
	public Date getLastAccessTime()
	{
		return lastAccessTime;
	}
	public Date getLastWriteTime()
	{
		return lastWriteTime;
	}
	public String getMD5Hash()
	{
		return md5Hash;
	}
	public String getName()
	{
		return name;
	}
	protected void setName(String name)
	{
		this.name = name;
	}
	public String getOriginalFileName()
	{
		return originalFileName;
	}
	protected void setOriginalFileName(String originalFileName)
	{
		this.originalFileName = originalFileName;
		// Also resets fileName, so ExtractFileName and getFileName return the original name until
		// something else changes it.
		fileName=originalFileName;
	}
	public String getOriginalFolder()
	{
		return originalFolder;
	}
	public String getOriginalPath()
	{
		return originalPath;
	}
	protected void setOriginalPath(String originalPath)
	{
		this.originalPath = originalPath;
	}
	public int getOriginalSize()
	{
		return originalSize;
	}
	protected void setOriginalSize(int originalSize)
	{
		this.originalSize = originalSize;
	}
	public String getPath()
	{
		return path;
	}
	public int getSize()
	{
		return size;
	}
    public void AllowAccess(String user,int mask)
	{
	}
	/**
	 * Writes upload.data[offset, offset+size) to destPath. For example, offset 120 and size 4000
	 * write 4000 bytes starting at index 120. When the file exists and overwrite is false it
	 * returns quietly with no error. Otherwise FileOutputStream truncates any existing file first.
	 */
	public void Copy(String destPath,boolean overwrite) throws Exception
	{
		try
		{
			File dest=new File(destPath);
			if(dest.exists() && !overwrite) return;
			FileOutputStream fs = new FileOutputStream(dest);
			try{
				fs.write(this.upload.data,this.offset,this.size);
			}
			finally{
				fs.close();
			}
		}
		catch (Exception e)
		{
			// Rethrows the same exception unchanged, so callers see the original I/O error.
			throw e;
		}
	}
	public void Copy(String destPath) throws Exception
	{
		Copy(destPath,true);
	}
	public void CopyVirtual(String destPath,boolean overwrite) throws Exception
	{
		// Unlike SaveAsVirtual, this leaves the path field untouched.
		Copy(this.upload.resolvePath(destPath),overwrite);
	}
	/**
	 * Acts only after SaveAs, SaveAsVirtual or Move has set path. A file that is already gone is
	 * not an error, but every other failure becomes the same generic message.
	 */
	public void Delete() throws Exception
	{
		if (this.path==null) return;
		try
		{
		   File f = new File(this.path);
		   if (f.exists() && !f.delete()) throw new Exception("Unable to delete file");
		}
		catch(Exception e)
		{
			throw new Exception("Unable to delete file");
		}
	}
	public void DenyAccess(String user,int mask)
	{
	}
	public String ExtractFileName()
	{
		return this.fileName;
	}
	public String ExtractFolderName()
	{
		return this.folder;
	}
	public void Move(String destPath) throws Exception
	{
		// path is updated only when MoveFile returns without throwing.
		FileSystemObject.MoveFile(this.path, destPath);
		this.path=destPath;
	}
	public void MoveVirtual(String destPath) throws Exception
	{
		Move(this.upload.resolvePath(destPath));
	}
	public void RevokeAllowance(String user)
	{
	}
	public void RevokeDenial(String user)
	{
	}
	/**
	 * path is assigned before copying, so it names the destination even when Copy skips an
	 * existing file because overwriting is off.
	 */
	public void SaveAs(String path) throws Exception
	{
		this.path=path;
		Copy(this.path,this.upload.getOverWriteFiles());
	}
	public void SaveAsVirtual(String path) throws Exception
	{
		this.path=this.upload.resolvePath(path);
		Copy(this.path,this.upload.getOverWriteFiles());
	}
	public void SetOwner(String user,int mask)
	{

	}
	/**
	 * Uses the same query parsing as ToDatabase, but streams the caller's binaryData instead of
	 * the upload slice. The stream length passed is this.size, not binaryData.length.
	 */
	protected void storeBinary(byte[] binaryData, String connection, String query, boolean indirect)
	{
		String tableName;
		Vector fields = new Vector();
		Vector values = new Vector();
		String binElement = null;
		String orgQuery=query;

		// Replace a quoted '?' by a plain ? placeholder
		int p=query.indexOf("'?'");
		// Only the first '?' is unquoted; for example "VALUES (1,'?')" becomes "VALUES (1,?)", so
		// the lexer sees a bare ? token.
		if(p!=-1){
			query=query.substring(0,p)+"?"+query.substring(p+3);
		}

		Lexer istream = new Lexer(query);

		String token;

		// Read and check to see if query contains necessary values
		token=istream.readToken();
		// Expects the shape INSERT INTO t (f1, f2) VALUES (v1, v2). Commas are skipped, so fields
		// and values fill in parallel and the same index links a column to its value.
		if (token.equalsIgnoreCase("insert")) { /** This is an INSERT statement */

			token=istream.readToken(); // read the 'into' statement.
			tableName=istream.readToken();
			token=istream.readToken(); // read the first (
			token=istream.readToken(); // read the field name
			while (!token.equals(")"))
			{
				if (token.equals(",")) {
					token=istream.readToken();
					continue;
				}
				fields.addElement(token);
				token=istream.readToken();
			}

			token=istream.readToken(); // read the 'values'
			token=istream.readToken(); // read the first (
			token=istream.readToken(); // read the first value
			while (!token.equals(")"))
			{
				if (token.equals(",")) {
					token=istream.readToken();
					continue;
				}
				values.addElement(token);
				token=istream.readToken();
			}
		}
		else if (token.equalsIgnoreCase("update")) { /** Is this an update statement? */
			// Expects UPDATE t SET a=v, b=w [WHERE ...]. Each pair is read as name, '=' and value,
			// and the loop ends at WHERE or when the lexer returns null at the end of input.
			tableName=istream.readToken();
			token=istream.readToken(); // read the 'set'
			token = istream.readToken();
			while (token!=null && !token.equalsIgnoreCase("where")) {
				if (token.equals(",")) {
					token=istream.readToken();
					continue;
				}

				/** Get next token */
				fields.addElement(token);
				token=istream.readToken(); // =
				token=istream.readToken();
				values.addElement(token);
				token=istream.readToken();
			}
		}
		else {
			/** Unsupported SQL statement **/
			return;
		}

		// find the ?
		int elIdx=values.indexOf("?");
		// A query with no bare ? value is silently ignored. For example, INSERT INTO docs (id,
		// data) VALUES (5, ?) gives elIdx 1 and the column "data".
		if(elIdx==-1) return;


		/** Get the field type */
		String elementName = (String)fields.elementAt(elIdx);
		// Uses a separate connection. A null result, from any lookup failure, makes isBinaryType
		// false, so the ASCII stream is used.
		String elementType=queryColumnType(connection,tableName,elementName);

		Connection conn = null;
		PreparedStatement pstmt = null;
		try{
			// Open database connection
			conn = openConnection(connection);

			// Create prepared statement
			pstmt = conn.prepareStatement(query);
			byte[] buffer = new byte[this.size];
			ByteArrayInputStream in = new ByteArrayInputStream(binaryData);	// Create a ByteArrayInputStream.
			if(isBinaryType(elementType)){
				// The value is bound as parameter 1, so the query's first placeholder is taken to
				// be the file column.
				pstmt.setBinaryStream(1, in, this.size);
				pstmt.execute();
			}
			else{
				pstmt.setAsciiStream(1, in, this.size);
				pstmt.execute();
			}
			pstmt.close();
			conn.close();
		}
		catch(Exception e){
			// Driver, SQL and parse-free I/O errors all leave as an unchecked RuntimeException.
			// The finally block repeats the closes and ignores their errors, which covers the
			// early-exception path.
			throw new RuntimeException(e);
		}
		finally{
			try{ if(pstmt!=null) pstmt.close(); } catch(Exception e){}
			try{ if(conn!=null) conn.close(); } catch(Exception e){}
		}
	}
	public void ToDatabase(String connection,String query)
	{
		// Delegates with indirect set to false.
		ToDatabase(connection,query,false);
	}
	public void ToDatabase(String connection,String query,boolean indirect)
	{
		String tableName;
		Vector fields = new Vector();
		Vector values = new Vector();
		String binElement = null;
		String orgQuery=query;

		// Replace a quoted '?' by a plain ? placeholder
		int p=query.indexOf("'?'");
		if(p!=-1){
			query=query.substring(0,p)+"?"+query.substring(p+3);
		}

		Lexer istream = new Lexer(query);

		String token;

		// Read and check to see if query contains necessary values
		token=istream.readToken();
		if (token.equalsIgnoreCase("insert")) { /** This is an INSERT statement */

			token=istream.readToken(); // read the 'into' statement.
			tableName=istream.readToken();
			token=istream.readToken(); // read the first (
			token=istream.readToken(); // read the field name
			while (!token.equals(")"))
			{
				if (token.equals(",")) {
					token=istream.readToken();
					continue;
				}
				fields.addElement(token);
				token=istream.readToken();
			}

			token=istream.readToken(); // read the 'values'
			token=istream.readToken(); // read the first (
			token=istream.readToken(); // read the first value
			while (!token.equals(")"))
			{
				if (token.equals(",")) {
					token=istream.readToken();
					continue;
				}
				values.addElement(token);
				token=istream.readToken();
			}
		}
		else if (token.equalsIgnoreCase("update")) { /** Is this an update statement? */
			tableName=istream.readToken();
			token=istream.readToken(); // read the 'set'
			token = istream.readToken();
			while (token!=null && !token.equalsIgnoreCase("where")) {
				if (token.equals(",")) {
					token=istream.readToken();
					continue;
				}

				/** Get next token */
				fields.addElement(token);
				token=istream.readToken(); // =
				token=istream.readToken();
				values.addElement(token);
				token=istream.readToken();
			}
		}
		else {
			/** Unsupported SQL statement **/
			return;
		}

		// find the ?
		int elIdx=values.indexOf("?");
		if(elIdx==-1) return;


		/** Get the field type */
		String elementName = (String)fields.elementAt(elIdx);
		String elementType=queryColumnType(connection,tableName,elementName);

		Connection conn = null;
		PreparedStatement pstmt = null;
		try{
			// Open database connection
			conn = openConnection(connection);

			// Create prepared statement
			pstmt = conn.prepareStatement(query);
			byte[] buffer = new byte[this.size];
			// Copies the slice into its own buffer so the stream starts at offset and yields
			// exactly size bytes; an out-of-range offset+size fails here and is wrapped below.
			System.arraycopy(this.upload.data,this.offset,buffer,0,this.size);
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);	// Create a ByteArrayInputStream.
			if(isBinaryType(elementType)){
				pstmt.setBinaryStream(1, in, this.size);
				pstmt.execute();
			}
			else{
				pstmt.setAsciiStream(1, in, this.size);
				pstmt.execute();
			}
			pstmt.close();
			conn.close();
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
		finally{
			try{ if(pstmt!=null) pstmt.close(); } catch(Exception e){}
			try{ if(conn!=null) conn.close(); } catch(Exception e){}
		}
	}
	/**
	 * The driver name, URL and credentials are all pulled from the one connection string by the
	 * tools helpers, which receive both the original and the lowercased text.
	 */
	private Connection openConnection(String connection) throws Exception{
		Connection conn=null;
		String driver;
		String url;
		String user;
		String pwd;

		String connLower=connection.toLowerCase();

		/** Load the driver */
		driver = tools.getDriverName(connection,connLower);

		/** Make the connection */
		try{
			url = tools.getURL(connection,connLower);
		}
		catch(Exception e){
			// A URL parse failure is not raised here; the null URL makes
			// DriverManager.getConnection fail instead.
			url=null;
		}
		user=tools.getUserName(connection,connLower);
		pwd=tools.getPassword(connection,connLower);
		try{
			// Loads the driver class so it can register with DriverManager before getConnection
			// looks for a matching driver.
			Class.forName(driver);
		}
		catch(ClassNotFoundException e){
			throw e;
		}
		try{
			conn = DriverManager.getConnection(url, user, pwd);
		}
		catch(Exception e){
			throw e;
		}
		return conn;
	}
	/**
	 * Runs "select column from table" and reads only the result metadata's type name for column 1,
	 * for example "BLOB" or "VARCHAR". Any failure, including a missing table or column, returns
	 * null rather than throwing.
	 */
	private String queryColumnType(String connection,String table,String column)
	{
		String stype;
		Connection conn=null;
		Statement stmt=null;
		try{
			conn=openConnection(connection);

			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("select "+column+" from "+table);
			ResultSetMetaData meta = rs.getMetaData();
			stype = meta.getColumnTypeName(1);
			rs.close();
			conn.close();
		}
		catch(Exception e)
		{
			return null;
		}
		finally{
			try{ if(stmt!=null) stmt.close(); } catch(Exception e){}
			try{ if(conn!=null) conn.close(); } catch(Exception e){}
		}
		return stype;
	}

	/**
	 * Case-insensitive match against a fixed list of binary type names. null and anything
	 * unlisted, such as TEXT or CLOB, return false, which selects setAsciiStream.
	 */
	private boolean isBinaryType(String type)
	{
		if (type == null) return false;
		if (type.equalsIgnoreCase("BLOB") ||
			// Oracle
			type.equalsIgnoreCase("LONG RAW") ||
			// Sybase
			type.equalsIgnoreCase("BINARY") ||
			type.equalsIgnoreCase("LONGVARBINARY") ||
			type.equalsIgnoreCase("VARBINARY") ||
			type.equalsIgnoreCase("IMAGE") ||
			// Mysql
			type.equalsIgnoreCase("TINYBLOB") ||
			type.equalsIgnoreCase("MEDIUMBLOB") ||
			type.equalsIgnoreCase("LONGBLOB") ||
			// Access
			type.equalsIgnoreCase("LONGBINARY") ||
			// H2 and the SQL standard names
			type.equalsIgnoreCase("BINARY LARGE OBJECT") ||
			type.equalsIgnoreCase("BINARY VARYING"))
		{
			return true;
		}else {
			return false;
		}
	}
	/**
	 * True only for BLOB or CLOB, ignoring case.
	 */
	private boolean isLobType(String type)
	{
		if (type.equalsIgnoreCase("BLOB") || type.equalsIgnoreCase("CLOB")) {
			return true;
		}else {
			return false;
		}
	}
	protected void setUpload(Upload upload)
	{
		this.upload=upload;
	}
	protected void setOffset(int offset)
	{
		this.offset = offset;
	}
	protected void setFlags(int flags)
	{
		this.flags = flags;
	}
	protected void setSize(int size)
	{
		this.size = size;
	}
	protected void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	/**
	 * Copies the slice into a new array and wraps it with operator.j2variant. Copy errors are
	 * swallowed, leaving binary at its previous value (null at first), but a negative size throws
	 * before the try.
	 */
	protected void loadBinary(){
		byte[] buffer = new byte[size];
		try{
			System.arraycopy(this.upload.data,this.offset,buffer,0,this.size);
			this.binary=operator.j2variant(buffer);
		}
		catch(Exception e){}
	}
}
