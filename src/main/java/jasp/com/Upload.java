/*
 * Parses the request once, on the first getFiles, Form or Save, turning each non-empty file part
 * into an UploadFile that indexes the shared request bytes and each other field into a FormItem.
 */
package jasp.com;

import jasp.buildin.Server;

import java.io.File;
import java.util.Hashtable;

/**
 * Reads the upload with FileUpload's parse and hands out its files as UploadFile (Files) and its
 * other fields as FormItem.
 */
public class Upload {
	byte[] data;
	private FileUpload parser = new FileUpload();
	private Files files;
	private Hashtable form = new Hashtable();
	private boolean overWriteFiles = true;

	public void setOverWriteFiles(boolean overWriteFiles) {
		this.overWriteFiles = overWriteFiles;
	}

	public boolean getOverWriteFiles() {
		return overWriteFiles;
	}

	public Files getFiles() {
		parse();
		return files;
	}

	public FormItem Form(String name) {
		parse();
		return (FormItem) form.get(name.toLowerCase());
	}

	public Dirs Directory(String path) {
		return new Dirs(path);
	}

	public int Save(String path) throws Exception {
		parse();
		// Files count from 1; an exception from one SaveAs stops the loop, so the count returns
		// only after all were saved.
		for (int i = 1; i <= files.getCount(); i++) {
			UploadFile file = files.getItem(i);
			file.SaveAs(path + File.separator + file.getFileName());
		}
		return files.getCount();
	}

	protected String resolvePath(String path) {
		return Server.MapPath(path);
	}

	/**
	 * files doubles as the parsed flag; data keeps the bytes each UploadFile's offset and size
	 * point into.
	 */
	private void parse() {
		if (files != null)
			return;
		files = new Files();
		FormEx fields = parser.Form();
		data = parser.requestBody;
		for (int i = 0; i < fields.getCount(); i++) {
			String key = fields.getKey(i);
			Object value = fields.getRawValue(key);
			if (value instanceof NeFile) {
				NeFile part = (NeFile) value;
				if (part.IsEmpty())
					continue;
				UploadFile file = new UploadFile();
				file.setUpload(this);
				file.setName(key);
				file.setOriginalPath(part.userFilename);
				file.setOriginalFileName(part.baseName);
				// The extension keeps its dot: "a.tar.gz" gives ".gz", no dot gives "".
				int dot = part.baseName.lastIndexOf('.');
				file.setExt(dot < 0 ? "" : part.baseName.substring(dot));
				file.setContentType(part.contentType);
				file.setOffset(part.offset);
				file.setSize(part.totalBytes);
				file.setOriginalSize(part.totalBytes);
				files.Add(key, file);
			} else
				form.put(key.toLowerCase(), new FormItem(key, (String) value));
		}
	}
}
