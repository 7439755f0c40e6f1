package jasp.com;

import jasp.adodb.Field;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One uploaded file seen with the FileUpload API. FileUpload's parse makes one per file part
 * (new NeFile(false)) and hands it the upload and the place of its bytes in the upload's
 * requestBody. Made by CreateObject, it reads the request as a FileUpload does.
 */
public class NeFile extends FileUpload {
	private FileUpload upload = null;
	String baseName, userFilename, contentType;
	int totalBytes, offset;
	private String serverName;
	private boolean empty;

	public NeFile() {
		super();
	}

	/** A part of an upload: it reads no request. */
	protected NeFile(boolean request) {
		super((NeFile) null);
	}

	protected void ensureParsed() {
		if (upload == null)
			super.ensureParsed();
	}

	protected void setUpload(FileUpload upload) {
		this.upload = upload;
	}

	// The setters with an empty body are called by FileUpload's parse; nothing reads them from a part.
	protected void setVirtualPath(String name) {
	}

	protected void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	protected void ignoreValue(String value) {
	}

	protected void ignoreExtraValue(String value) {
	}

	protected void setUserFilename(String userFilename) {
		this.userFilename = userFilename;
	}

	protected void setEmpty(boolean empty) {
		this.empty = empty;
	}

	protected void setContentType(String contentType) {
		this.contentType = contentType;
	}

	protected void setContentDisposition(String value) {
	}

	protected void setMimeVersion(String value) {
	}

	protected void setContentTransferEncoding(String value) {
	}

	protected void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	protected void setOffset(int offset) {
		this.offset = offset;
	}

	protected void setPosition(int position) {
	}

	public boolean IsEmpty() {
		return upload == null ? super.IsEmpty() : empty;
	}

	public String getUserFilename() {
		return upload == null ? super.getUserFilename() : userFilename;
	}

	public String getContentType() {
		return upload == null ? super.getContentType() : contentType;
	}

	public int getTotalBytes() {
		return upload == null ? super.getTotalBytes() : totalBytes;
	}

	public String getServerName() {
		return upload == null ? super.getServerName() : serverName;
	}

	public void Save() throws Exception {
		if (upload == null)
			super.Save();
		else
			write(new File(upload.getPath(), baseName));
	}

	public void SaveAs(String filename) throws Exception {
		if (upload == null)
			super.SaveAs(filename);
		else if (filename.lastIndexOf("\\") < 0 && filename.lastIndexOf("/") < 0)
			write(new File(upload.getPath(), filename));
		else
			write(new File(filename));
	}

	public void SaveInVirtual(String virtualpath) throws Exception {
		if (upload == null) {
			super.SaveInVirtual(virtualpath);
			return;
		}
		File file = new File(mapPath(virtualpath));
		write(file.isDirectory() ? new File(file, baseName) : file);
	}

	public void SaveAsBlob(Field field) throws Exception {
		if (upload == null) {
			super.SaveAsBlob(field);
			return;
		}
		byte[] data = new byte[totalBytes];
		System.arraycopy(upload.requestBody, offset, data, 0, totalBytes);
		field.setValue(data);
	}

	public void Delete() throws Exception {
		if (upload == null)
			super.Delete();
		else
			Delete(serverName != null ? serverName : baseName);
	}

	private void write(File file) throws Exception {
		if (file.exists() && !getOverWriteFiles())
			throw new Exception(file.getPath() + " already exists.");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(upload.requestBody, offset, totalBytes);
		} finally {
			out.close();
		}
		serverName = file.getPath();
	}
}
