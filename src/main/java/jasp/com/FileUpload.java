/*
 * Parses a multipart/form-data request body into a FormEx on the first call to most getters,
 * through ensureParsed. Text parts are stored as Strings and file parts as NeFile objects that
 * record where their content lies in requestBody. Save, SaveAs, SaveAsBlob, SaveBinaryAs,
 * SaveInVirtual and Delete act only on the first file part in form order, while SaveRecursive
 * saves each file part under path.
 */
package jasp.com;

import jasp.adodb.Field;
import jasp.buildin.Request;
import jasp.buildin.Response;
import jasp.buildin.Server;
import jasp.vbs.variant;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import unnamed.VbUtils;

public class FileUpload {
	private NeFile currentFile = null;
	private int bufferSize = 64512;
	private int codePage = 1252;
	private String contentDisposition = "form-data",
			contentTransferEncoding = "",
			contentType;
	private boolean createNewFile = false;
	private String dateLastModified = null, dateLastModifiedUTC = null;
	private FormEx form;
	private boolean empty;
	private int maxBytes,
			maxBytesToCancel;
	private String mimeVersion;
	private boolean overWriteFiles = true;
	private String path;
	private int perConnectionBandwidthLimit = 0,
			perServerBandwidthLimit = 0,
			progressID;
	private String serverName;
	private String shortFilename;
	private int totalBytes;
	private boolean useDateLastModified;
	private boolean useIE5Fix = true;
	private boolean useMemory = false;
	private String userFilename;
	private String version = "4.3";

	/**
	 * Holds the whole request body in one array; the part offsets found during parsing index into
	 * it.
	 */
	protected byte[] requestBody;

	/* 上傳檔案處理的部份 */
	protected HttpServletRequest request;

	/**
	 * Cursor into requestBody shared by parseRequest, readHeaders and skipToBoundary.
	 */
	private int parsePosition;
	/**
	 * Inclusive byte range of the current part's content, set by skipToBoundary; a partEnd of 0
	 * means no boundary was found.
	 */
	private int partStart, partEnd;
	/**
	 * Built from the body's first line up to its carriage return, by appending one character at a
	 * time to the empty string set in the public constructor.
	 */
	private String boundary;

	private long fileSizeTotal;

	/**
	 * Set before parsing begins, so parsing runs at most once.
	 */
	private boolean started = false;

	/**
	 * Binds a given NeFile so that file parts parsed later reuse it instead of creating new NeFile
	 * objects.
	 */
	protected FileUpload(NeFile file) {
		currentFile = file;
		// The default save folder is "logs" under the application path; it is created if missing,
		// and creation failures are ignored.
		path = VbUtils.getAppPath() + File.separator + "logs";
		try {
			File p = new File(path);
			if (!p.exists())
				p.mkdirs();
		} catch (Exception e) {
		}
	}

	public FileUpload() {
		// Captures the servlet request when the object is built; the body itself is not read until
		// ensureParsed runs.
		request = jasp.buildin.Request.request().getRequest();
		boundary = "";
		form = new FormEx();
		currentFile = null;
		path = VbUtils.getAppPath() + File.separator + "logs";
		try {
			File p = new File(path);
			if (!p.exists())
				p.mkdirs();
		} catch (Exception e) {
		}
	}

	public void setBufferSize(int size) {
		bufferSize = size;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setCodePage(int code) {
		codePage = code;
	}

	public int getCodePage() {
		return codePage;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getContentTransferEncoding() {
		return this.contentTransferEncoding;
	}

	public String getContentType() {
		ensureParsed();
		return contentType;
	}

	public boolean getCreateNewFile() {
		return createNewFile;
	}

	public void setCreateNewFile(boolean bln) {
		createNewFile = bln;
	}

	public String getDateLastModified() {
		return dateLastModified;
	}

	public String getDateLastModifiedUTC() {
		return dateLastModifiedUTC;
	}

	public variant Form(String name) {
		ensureParsed();
		return form.getItem(name);
	}

	public FormEx Form() {
		ensureParsed();
		return form;
	}

	public variant FormEx(String name) {
		ensureParsed();
		return form.getItem(name);
	}

	public FormEx FormEx() {
		ensureParsed();
		return form;
	}

	/**
	 * Answers for the first file part only; with no file part the upload counts as empty.
	 */
	public boolean IsEmpty() {
		ensureParsed();
		for (int i = 0; i < form.getCount(); i++) {
			Object value = form.getRawValue(form.getKey(i));
			if (value instanceof NeFile)
				return ((NeFile) value).IsEmpty();
		}
		return true;
	}

	public variant getItem(String name) {
		return this.Form(name);
	}

	public void setMaxBytes(int max) {
		maxBytes = max;
	}

	public int getMaxBytes() {
		ensureParsed();
		return maxBytes;
	}

	public void setMaxBytesToCancel(int max) {
		maxBytesToCancel = max;
	}

	public int getMaxBytesToCancel() {
		ensureParsed();
		return maxBytesToCancel;
	}

	public String getMimeVersion() {
		ensureParsed();
		return mimeVersion;
	}

	public void setOverWriteFiles(boolean bln) {
		overWriteFiles = bln;
	}

	public boolean getOverWriteFiles() {
		return overWriteFiles;
	}

	public void setPath(String value) {
		path = value;
	}

	public String getPath() {
		return path;
	}

	public void setPerConnectionBandwidthLimit(int value) {
		perConnectionBandwidthLimit = value;
	}

	public int getPerConnectionBandwidthLimit() {
		return perConnectionBandwidthLimit;
	}

	public void setPerServerBandwidthLimit(int value) {
		perServerBandwidthLimit = value;
	}

	public int getPerServerBandwidthLimit() {
		return perServerBandwidthLimit;
	}

	public void setProgressID(int value) {
		progressID = value;
	}

	public int getProgressID() {
		return progressID;
	}

	/**
	 * Returns the first file part's server name, falling back to the field when there is no file
	 * part.
	 */
	public String getServerName() {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				return one.getServerName();
			}
		}

		return serverName;
	}

	public String getShortFilename() {
		return shortFilename;
	}

	public int getTotalBytes() {
		ensureParsed();
		return totalBytes;
	}

	public void setUseDateLastModified(boolean bln) {
		useDateLastModified = bln;
	}

	public boolean getUseDateLastModified() {
		ensureParsed();
		return useDateLastModified;
	}

	public void setUseIE5Fix(boolean value) {
		useIE5Fix = value;
	}

	public boolean getUseIE5Fix() {
		ensureParsed();
		return useIE5Fix;
	}

	public void setUseMemory(boolean value) {
		useMemory = value;
	}

	public boolean getUseMemory() {
		return useMemory;
	}

	public String getUserFilename() {
		ensureParsed();
		return userFilename;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Deletes only the first file part, after pointing it at path.
	 */
	public void Delete() throws Exception {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				one.setPath(path);
				one.Delete();
				break;
			}
		}
	}

	/**
	 * A missing file is not an error; any other failure, including a file that exists but cannot
	 * be deleted, surfaces with the same message. For example, "a.txt" with path "/app/logs"
	 * becomes "/app/logs/a.txt".
	 */
	public void Delete(String filename) throws Exception {
		try {
			//ITS NOT AN ABSOLUTE FILENAME... SO CHECK FOR FILENAME IN PATH...
			if (filename.lastIndexOf("\\") < 0 && filename.lastIndexOf("/") < 0) {
				filename = path + File.separator + filename;
			}

			File file = new File(filename);
			if (file.exists() && !file.delete())
				throw new Exception(filename + " can't be deleted.");
		} catch (Exception e) {
			throw new Exception(filename + " can't be deleted.");
		}
	}

	/**
	 * Parsing before dropping the body ensures form already holds the text fields.
	 */
	public void Flush() {
		ensureParsed();
		requestBody = new byte[0];
	}

	public int NextProgressID() {
		return 0;

	}

	/**
	 * Saves only the first file part, copying in the overwrite flag and path first.
	 */
	public void Save() throws Exception {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				one.setOverWriteFiles(overWriteFiles);
				one.setPath(path);
				one.Save();
				break;
			}
		}
	}

	public void SaveAs(String filename) throws Exception {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				one.setPath(path);
				one.SaveAs(filename);
				break;
			}
		}
	}

	public void SaveAsBlob(Field field) throws Exception {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				one.SaveAsBlob(field);
				break;
			}
		}
	}

	public void SaveBinaryAs(String filename) throws Exception {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				one.SaveAs(filename);
				break;
			}
		}
	}

	public void SaveInVirtual(String virtualpath) throws Exception {
		ensureParsed();

		NeFile one;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				one.SaveInVirtual(virtualpath);
				break;
			}
		}
	}

	/**
	 * Unlike Save, this loops over every file part and writes each one to its client filename
	 * resolved inside path.
	 */
	public void SaveRecursive() throws Exception {
		ensureParsed();

		NeFile one;
		String filename;
		for (int i = 0; i < form.getCount(); i++) {
			String key = form.getKey(i);
			Object value = form.getRawValue(key);
			if (value instanceof NeFile) {
				one = (NeFile) value;
				filename = resolveInPath(one.getUserFilename());
				one.setPath(path);
				one.SaveAs(filename);
			}
		}
	}

	private String resolveInPath(String filename) throws Exception {
		// Both paths are made canonical so ".." and links are resolved before the prefix test;
		// with path "/up", "sub/a.txt" gives "/up/sub/a.txt", while "../x" gives "/x" and throws.
		File base = new File(path).getCanonicalFile();
		File target = new File(base, filename).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "/up2/x" from passing as a path under
		// "/up".
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		if (!target.getPath().startsWith(basePath))
			throw new Exception(filename + " can't be saved.");
		return target.getPath();
	}

	public void TransferBlob(Field field) throws Exception {
		Response.Write(field.getValue());
	}

	/**
	 * Chooses the path one of three ways: a name with a backslash is used as given, a name
	 * starting with "/" that is not a local file goes through Server.MapPath, and anything else,
	 * or a failed mapping, is used raw. The whole file is read into memory and sent as binary, and
	 * any failure becomes a RuntimeException naming the file.
	 */
	public void TransferFile(String filename) {


		String filepath = null;

		try {
			if (filename.indexOf("\\") != -1)
				filepath = filename;
			else if (filename.indexOf("/") == 0 && !new File(filename).exists())
				try {
					filepath = Server.MapPath(filename);
				} catch (Exception e) {
				}

			if (filepath == null)
				filepath = filename;

			File one_file = new File(filepath);
			Response.BinaryWrite(java.nio.file.Files.readAllBytes(one_file.toPath()));
		} catch (Exception e) {
			throw new RuntimeException(filename + " can't be transferred.", e);
		}
	}

	/**
	 * Walks the body in one pass: it reads the boundary line, then for each part reads the
	 * headers, finds the next boundary, and records either a String value or a NeFile covering the
	 * content bytes. Across file parts, the first values seen for userFilename, contentType,
	 * mimeVersion and the date fields are kept on this object.
	 */
	protected void parseRequest() throws Exception {

		int byteRead = 0;
		int bistaken = 0;

		// This local running total is the one checked against maxBytes.
		long fileSizeTotal = 0;

		boolean headerEnd = false;

		NeFile theFile = null;
		String contentLength = null;

		//TEMPORARY PLACEHOLDERS
		String baseName = null;
		String ignoreValue = null;
		String userFileName = null;
		String MIMEVersion = null;
		String ignoreExtraValue = null;
		String contentType = null;
		String contentDisposition = null;
		String requestFieldName = null;
		int bufferSize = 0;

		String contentTransferEncoding = null;

		//CONTENT SIZE INFO
		totalBytes = request.getContentLength();
		// MaxBytesToCancel bounds the whole request, so it is checked before the body is read
		if (maxBytesToCancel > 0 && totalBytes > maxBytesToCancel)
			throw new Exception("Max File size exceeded.");

		// Allocates the full content length at once; if the stream ends early the loop stops and
		// the rest stays as zero bytes.
		requestBody = new byte[this.totalBytes];
		// Read the request body data from the InputStream.
		byteRead = 0;
		while (byteRead < totalBytes) {
			try {
				// read may return fewer bytes than requested, so the loop keeps filling from
				// byteRead until totalBytes is reached or the stream ends.
				int chunk = request.getInputStream().read(requestBody, byteRead, totalBytes - byteRead);
				if (chunk == -1)
					break;
				byteRead += chunk;
			} catch (Exception e) {
				empty = true;
				throw new Exception("Unable to upload.");
			}
		}


		parsePosition = 0;
		// Collects the bytes before the first carriage return as the boundary, so "------abc\r\n"
		// gives "------abc"; parsePosition ends just past that CR.
		while (!headerEnd && parsePosition < totalBytes) {
			//ITS SUPPOSED TO BE A 13 (^M)
			if ((char) requestBody[parsePosition] == 13)
				headerEnd = true;
			else
				boundary += (char) requestBody[parsePosition];

			parsePosition++;
		}

		// A body whose first byte is CR gives an empty boundary, so the upload is marked empty and
		// nothing is parsed.
		if (parsePosition == 1) {
			empty = true;
			return;
		}

		// step over the rest of newline stuff and get the content
		// disposition header
		parsePosition++;

		// step through rest of request body

		while (this.parsePosition < totalBytes) {
			String getHeader = readHeaders();

			// readHeaders leaves parsePosition on the second CR of the blank line; stepping 2
			// lands on the first content byte.
			this.parsePosition += 2;

			// A part counts as a file whenever its headers contain filename=", even when the name
			// is empty; an empty name later marks the NeFile empty.
			boolean isFile = getHeader.indexOf("filename=\"") > 0;

			requestFieldName = extractAttribute(getHeader, "name");

			if (isFile) {
				userFileName = extractAttribute(getHeader, "filename");

				// For example, client name "C:\docs\a.tar.gz" gives baseName "a.tar.gz" and
				// extension "gz".
				baseName = this.getBaseName(userFileName);
				ignoreValue = this.getFileExtension(baseName);

				if (this.userFilename == null) {
					this.userFilename = userFileName;
				}

				contentType = this.getContentType(getHeader);
				if (this.contentType == null) {
					this.contentType = contentType;
				}

				contentDisposition = this.parseContentType(getHeader);
				if (this.contentDisposition == null) {
					this.contentDisposition = contentDisposition;
				}

				// The date is taken from the first file part that has an X-Last-Modified header,
				// and the UTC value is the same untrimmed string.
				if (this.dateLastModified == null) {
					dateLastModified = this.getDateLastModified(getHeader);
					dateLastModifiedUTC = this.dateLastModified;
				}

				contentTransferEncoding = this.getTransferEncoding(getHeader);
				if (this.contentTransferEncoding == null) {
					this.contentTransferEncoding = contentTransferEncoding;
				}


				if (this.dateLastModified != null) {
					useDateLastModified = (this.dateLastModified != null);
				}

				// MIMEVersion holds the main type, such as "image" from "image/png", and
				// ignoreExtraValue holds the subtype "png".
				MIMEVersion = getMainType(contentType);
				if (this.mimeVersion == null) {
					this.mimeVersion = MIMEVersion;
				}
				ignoreExtraValue = this.getSubType(contentType);

			}

			// read to next boundary; the bytes in between are the part's content

			skipToBoundary();
			// partEnd stays 0 when no further boundary exists, and that aborts the upload.
			if (this.partEnd == 0)
				throw new Exception("Unable to upload.");

			// Only parts with a non-empty client filename count toward maxBytes; each adds its
			// inclusive length partEnd - partStart + 1.
			if (isFile && baseName.length() > 0) {
				// check the accumulated file size against maxBytes
				fileSizeTotal += (this.partEnd - this.partStart + 1);

				if (this.maxBytes > 0 && fileSizeTotal > this.maxBytes) {
					throw new Exception("Max File size exceeded.");
				}
			}
			if (isFile) {
				theFile = null;
				// A NeFile bound in the protected constructor receives every file part, so each
				// later part overwrites the settings of the one before.
				if (currentFile == null) {
					theFile = new NeFile(false);
					theFile.setUpload(this);
				} else {
					theFile = currentFile;
				}

				theFile.setVirtualPath(requestFieldName);
				theFile.setBaseName(baseName);

				theFile.ignoreValue(ignoreValue);
				theFile.setUserFilename(userFileName);
				theFile.setEmpty(userFileName.length() == 0);
				theFile.setContentType(contentType);
				theFile.setContentDisposition(contentDisposition);

				theFile.setMimeVersion(MIMEVersion);
				theFile.ignoreExtraValue(ignoreExtraValue);

				// skip the 128-byte MacBinary header
				if (contentType.indexOf("application/x-macbinary") != -1)
					partStart += 0x80;

				// The NeFile gets the inclusive range; content at bytes 200..299 gives totalBytes
				// 100, offset 200 and position 299.
				theFile.setTotalBytes(partEnd - partStart + 1);
				theFile.setOffset(partStart);
				theFile.setPosition(partEnd);

				if (contentTransferEncoding != null) {
					theFile.setContentTransferEncoding(contentTransferEncoding);
				}

				form.Add(requestFieldName, theFile);

			} else {

				// Text values are decoded with the platform default charset; an empty field has
				// partEnd = partStart - 1 and so becomes an empty string.
				String value = new String(requestBody, partStart, (partEnd - partStart + 1));

				form.Add(requestFieldName, value);
			}
			// After a boundary comes either "--" for the last part or CRLF; parsePosition sits on
			// the first of those two bytes, so the next byte tells them apart, and stepping 2
			// skips the CRLF to the next headers.
			if ((char) requestBody[parsePosition + 1] == '-')
				break;
			this.parsePosition += 2;
		}
	}

	/**
	 * Returns the text between attribute=" and the next quote at the first match, or "" when there
	 * is none; from 'form-data; name="f"; filename="a.txt"' the name is "f". A match at index 0 is
	 * treated as absent.
	 */
	private String extractAttribute(String line, String attribute) {
		String newLine = new String();
		String value = new String();
		int attributeLength = 0;
		int index = 0;
		int end = 0;
		int start = 0;
		String matchString = attribute + "=" + '"';
		index = line.indexOf(matchString);

		if (index > 0) {

			// Position of value of attribute

			start = index + matchString.length();

			// Get position of '"' at end of value.
			end = line.indexOf("\"", start);

			// If there is a value, do substring. Otherwise, leave out.
			if ((start > 0) && (end > 0)) {
				value = line.substring(start, end);
			}

		}

		return value;

	}

	/**
	 * Returns the text after the last dot, but "" when there is no dot or the only dot comes
	 * first, so ".bashrc" and "README" both give "".
	 */
	private String getFileExtension(String line) {
		String fileExtension = new String();
		int start = 0;
		int end = 0;

		if (line == null) {
			return null;
		}

		fileExtension = line.substring(line.lastIndexOf('.') + 1, line.length());

		if (line.lastIndexOf('.') > 0) {
			return fileExtension;
		} else {
			return "";
		}

	}

	/**
	 * Returns everything after "Content-Transfer-Encoding:" up to the end of the header text,
	 * untrimmed, or null when the header is absent.
	 */
	private String getTransferEncoding(String line) {
		String newLine = null;
		String transferEncoding = null;
		int offset = 0;
		int index = 0;

		String matchString = "Content-Transfer-Encoding:";

		index = line.indexOf(matchString);

		// return the value after the header name
		if (index != -1) {
			offset = index + matchString.length();
			transferEncoding = line.substring(offset, line.length());
		}

		return transferEncoding;
	}

	/**
	 * Works like getTransferEncoding but trims the result and returns "" when absent, so the
	 * MacBinary check can call indexOf on it without a null check.
	 */
	private String getContentType(String line) {
		String newLine = null;
		String contentType = "";
		int offset = 0;
		int index = 0;

		String matchString = "Content-Type:";

		index = line.indexOf(matchString);

		// return the value after the header name
		if (index != -1) {
			offset = index + matchString.length();
			contentType = line.substring(offset, line.length()).trim();
		}

		return contentType;
	}

	/**
	 * A type with no slash is returned whole.
	 */
	private String getMainType(String line) {
		String newLine = new String();
		int offset = 0;
		offset = line.indexOf("/");
		// return main type
		if (offset != -1) {
			return line.substring(0, offset);
		} else {
			return line;
		}
	}

	private String getSubType(String line) {
		String newLine = new String();
		int offset = 0;
		int start = 0;
		// With no slash the offset becomes 0, so the whole string is returned.
		offset = line.indexOf("/") + 1; // add 1 to get off the '/'

		// return sub type
		if (offset != -1) {
			return line.substring(offset, line.length());
		} else {
			return line;
		}
	}

	/**
	 * Returns the text between the first colon and the first semicolon, such as "form-data";
	 * substring throws when there is no semicolon or it comes before the colon.
	 */
	private String parseContentType(String line) {
		return line.substring(line.indexOf(":") + 1, line.indexOf(";")).trim();
	}

	/**
	 * Returns the value after "X-Last-Modified:" up to the end of the header text, untrimmed, or
	 * null when absent.
	 */
	private String getDateLastModified(String line) {
		String newLine = null;
		String lastModified = null;
		int offset = 0;
		int index = 0;

		String matchString = "X-Last-Modified:";

		index = line.indexOf(matchString);

		if (index != -1) {
			// return lastModifiedDate
			offset = index + matchString.length();
			lastModified = line.substring(offset, line.length());
		}

		return lastModified;
	}

	/**
	 * Scans from parsePosition for the boundary, comparing each body byte with the low byte of the
	 * matching boundary character.
	 */
	private void skipToBoundary() {

		int differenceCount = 0;
		String difference = new String();

		// Begin searching at the current position in the string and save the
		// initial position.
		int startPosition = this.parsePosition;
		int boundaryPosition = 0;

		// Keep track of the position.
		int position = startPosition;

		// Get the length of the boundary we are looking for.
		int lengthBoundary = this.boundary.length();

		// Preset the partStart property to the position of the part.
		partStart = this.parsePosition;
		partEnd = 0;

		// Match boundary.
		// Iterate through the bytes.
		while (position < this.totalBytes) {
			// Check if the current byte matches the current byte of the
			// boundary.
			// If not, reset the boundary position to zero and continue on through the
			// byte stream
			if ((byte) requestBody[position] != (byte) this.boundary.charAt(boundaryPosition)) {
				// On a mismatch the match starts over from the next body byte.
				boundaryPosition = 0;
				position++;
			}

			else {
				// If the current byte and boundary byte match, check to
				// see if we've found the end of the boundary

				// If so, preset the byte end position and get out.
				if (boundaryPosition == lengthBoundary - 1) {
					// Backs off from the boundary's last byte to the byte before the CRLF that
					// precedes it: content "hi" at 100..101, CRLF at 102..103 and a 10-byte
					// boundary at 104..113 give partEnd 101.
					partEnd = position - lengthBoundary + 1 - 3;
					break;
				}

				// Otherwise, increment all modifiable positions
				// and continue for the remainder of the stream.
				position++;
				boundaryPosition++;
			}

		}

		// Reset the current position after the read.
		this.parsePosition = (partEnd + lengthBoundary + 3);

		// By now parsePosition is partEnd + boundary length + 3, the byte right after the
		// boundary; in the example above, 101 + 10 + 3 = 114.
		return;
	}

	/**
	 * Advances to a CR whose byte two places ahead is also CR, the CRLF CRLF that ends the
	 * headers, and returns the text before it. With CRs at 150 and 152 it returns start..149 and
	 * leaves parsePosition at 152; without a blank line, indexing runs past the array and throws.
	 */
	private String readHeaders() {
		int start = this.parsePosition;
		int end = 0;
		int length = 0;
		boolean blankLine = false;

		while (!blankLine) {

			if ((char) this.requestBody[this.parsePosition] == 13) { // (^M)

				if ((char) this.requestBody[this.parsePosition + 2] == 13) { //(^M)

					blankLine = true;
					end = this.parsePosition - 1;
					this.parsePosition += 2;
					continue;
				}

			}

			// increment to next position
			this.parsePosition++;
		}

		// Return the slice from where we started to the second newline.
		return new String(this.requestBody, start, end - start + 1);
	}

	/**
	 * Drops the directory part using '/' if present, otherwise '\'; "C:\docs\a.txt" and
	 * "/tmp/a.txt" both give "a.txt".
	 */
	private String getBaseName(String filename) {

		String imageName = new String();
		String newFileName = new String();

		int index = 0;
		int end = 0;
		int leftIndex = 0;
		int rightIndex = 0;

		// Parse out only the name (and extension) of the file, throw out
		// directory
		// name.

		// If client is unix.

		if (filename.lastIndexOf('/') != -1) {
			return (filename.substring(filename.lastIndexOf('/') + 1, filename.length()));
		} else {

			// If client is Windows/DOS
			if (filename.lastIndexOf('\\') != -1) {
				return (filename.substring(filename.lastIndexOf('\\') + 1, filename.length()));
			}

			else
				return filename;
		}
	}


	/**
	 * Because started is set before parsing, a parse that throws is not retried. The failure is
	 * printed and rethrown unchecked, and later calls see whatever form already holds.
	 */
	protected void ensureParsed() {
		if (started)
			return;

		try {
			started = true;
			parseRequest();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	protected String mapPath(String path) throws IOException {
		return Server.MapPath(path);
	}
}
