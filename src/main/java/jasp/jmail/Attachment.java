package jasp.jmail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

/**
 * Wraps one MIME body part, built from a file, from text content, from a URL, or from a part of a
 * fetched message.
 */
public class Attachment
{
	protected MimeBodyPart bodyPart = null;
	private String contentType, fileName, data;
	private boolean inline = false;
	
	private int size;
	
	public static Attachment New(String a_Name, String a_Format, String a_Content)
	{
		return new Attachment(a_Name, a_Format, a_Content);
	}
	/**
	 * No-op constructor
	 */
	public Attachment()
	{
		
	}
	/**
	 * fetched attachment
	 */
	protected Attachment(MimeBodyPart part)
	{
		// Size and name are read once here, and getSize returns this cached value. If reading
		// fails, size stays 0 and the name stays null.
		bodyPart = part;
		
		try
		{
			size = part.getSize();
			// decodeText turns RFC 2047 encoded words in the file name into plain text.
			fileName = MimeUtility.decodeText(part.getFileName());
		}catch(Exception e)
		{
			
		}
		
	}
	/**
	 * Attach from file, or from the given content when it is not empty
	 * @param a_Name path to file to attach, or the name of the content
	 * @param a_Format content type, can be null
	 * @param a_Content text content, can be null or empty
	 */
	public Attachment(String a_Name, String a_Format, String a_Content)
	{
		this();
		
		fileName = a_Name;
		contentType = a_Format;
		data = a_Content;
		
		try
		{
			bodyPart = new MimeBodyPart();
			
			// With null or empty content, a_Name is taken as a file path. The file is streamed
			// through FileDataSource and only its last path element is sent as the name.
			if (a_Content == null || a_Content.length() == 0)
			{
				FileDataSource fds = new FileDataSource(a_Name);
				bodyPart.setDataHandler(new DataHandler(fds));
			    bodyPart.setFileName(fds.getName()); 
			}else
			{
				bodyPart.setText(a_Content);
				
				// strip filename of any path information 
				String reversePath = a_Name.replace('\\', File.separatorChar)
				.replace('/', File.separatorChar);

				int nIndex = reversePath.lastIndexOf(File.separator);
				if(nIndex == -1)
					bodyPart.setFileName(reversePath);
				else{
					// Adding the separator length moves past the separator itself.
					String filename = reversePath.substring(nIndex += File.separator.length());
					bodyPart.setFileName(filename);
				}
			}
			
			
			// Set after the content, because setText writes its own Content-Type header, which
			// this then replaces.
			if(a_Format != null)
				bodyPart.setHeader("Content-Type", a_Format);
			
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * Attach from a URL
	 * @param a_url - the url 
	 * @param newName rename the file after fetching it. can be null
	 * @param inline If this is an inline attachment, set to true
	 * @param structure - not used
	 */
	protected void attachUrl(String a_url, String newName, boolean inline, String structure)
	{
			// Replaces any existing body part. Without newName the whole URL string becomes the
			// file name. Only non-inline parts are forced to application/octet-stream.
			try{
					URL url = null;
					
					bodyPart = new MimeBodyPart();
					url = new URL(a_url);
					bodyPart.setDataHandler(new DataHandler(url));
				
					//call this after setting the file type
					if(newName != null)
					{
						bodyPart.setFileName(newName);
					}else
					{bodyPart.setFileName(a_url);}
					
					this.inline = inline;
					if(inline)
					bodyPart.setDisposition(Part.INLINE);
					
					//create default contenttype
					if(!inline)
					bodyPart.setHeader("Content-Type", "application/octet-stream");

			}catch(Exception e)
			{
				throw new RuntimeException(e);
			}
	}
	
	public void SaveToFile(String a_path) throws Exception
	{
		try
		{
			File fs = new File(a_path);
		
			InputStream in = bodyPart.getInputStream();
			
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(fs);
				
				// The decoded content is copied, without MIME headers. Errors are passed on to
				// the caller.
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			finally
			{
				try
				{
					in.close();
				}
				finally
				{
					if (out != null)
						out.close();
				}
			}
			
		}catch(Exception ex)
		{
			throw ex;
		}
	}
	
	public String getContentType()
	{
		return contentType;
	}
	
	protected String getContentId() throws Exception
	{
		// "" only when there is no body part; otherwise whatever getContentID returns, which may
		// be null.
		String id = "";
		
		if(bodyPart != null)
			id = bodyPart.getContentID();
		
		return id;
	}
	
	public String getData()
	{
		return data;
	}
	
	public String BinaryData()
	{
		return null;
	}
	
	public boolean isInline()
	{
		return inline;
	}
	
	protected void setInline(boolean a_inline) throws Exception
	{
		// The flag is kept even when there is no body part to carry the disposition.
		inline = a_inline;
		
		if(bodyPart != null)
		{
			if(a_inline)
				bodyPart.setDisposition(Part.INLINE);
			else
				bodyPart.setDisposition(Part.ATTACHMENT);
		}
	}
	
	public String getName()
	{
		return fileName;
	}
	
	public int getSize()
	{
		// the size is read in the constructor
		return size;
	}
	/**
	 * Set if this attachment should be base64, binary or quotedprintable encoded
	 */
	protected void setTransferEncoding(String a_method) throws Exception
	{
		// A null method leaves any existing header unchanged.
		if(bodyPart != null)
		{
			if(a_method != null)
				bodyPart.setHeader("Content-Transfer-Encoding", a_method);
		}
	}
}
