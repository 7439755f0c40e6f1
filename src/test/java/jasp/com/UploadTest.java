/*
 * Posts hand-built multipart bodies to upload pages and checks what each page prints, writes to
 * disk and stores in an in-memory H2 table. Each test calls db before posting, so the table exists
 * when the page runs, and reads row 1 back with blob afterwards. The first test also fetches a
 * file through transfer.aspc and compares the last 256 bytes of the reply.
 */
package jasp.com;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;

import jasp.test.WebApp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pages in embedded Jetty receive a multipart POST with a text field and a file. */
class UploadTest
{
	/**
	 * Holds each byte value from 0 to 255 once, so any byte changed on the way, for example by a
	 * charset conversion, breaks the equality checks.
	 */
	static final byte[] BYTES = new byte[256];
	static
	{
		for( int i = 0; i < 256; i++ )
			BYTES[i] = (byte)i;
	}

	/** The H2 database the pages write to: a table with a BLOB column, read back after the page ran. */
	static Connection db(String table) throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive for the whole JVM, so tables
		// survive after connections close; each test therefore needs its own table name, since a
		// second CREATE TABLE with the same name would fail.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:up;DB_CLOSE_DELAY=-1", "sa", "");
		c.createStatement().execute("CREATE TABLE " + table + " (id INT PRIMARY KEY, data BLOB)");
		return c;
	}

	static byte[] blob(Connection c, String table) throws Exception
	{
		ResultSet rs = c.createStatement().executeQuery("SELECT data FROM " + table + " WHERE id = 1");
		return rs.next() ? rs.getBytes(1) : null;
	}

	/** A browser's form body: field=hello, then file (filename empty when no file is chosen), then f2 if given. */
	static String post(String path, String filename, byte[] content, byte[]... f2) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(("--XyZ\r\nContent-Disposition: form-data; name=\"field\"\r\n\r\nhello\r\n--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"\r\n"
			+ "Content-Type: image/gif\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		b.write(content);
		for( byte[] c : f2 )
		{
			// Each extra part begins with the CRLF that ends the previous content, so the content
			// bytes go out unchanged; these parts carry no Content-Type, unlike the file part,
			// which always declares image/gif.
			b.write("\r\n--XyZ\r\nContent-Disposition: form-data; name=\"f2\"; filename=\"b.gif\"\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			b.write(c);
		}
		b.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		return WebApp.post(WebApp.client(), path, "multipart/form-data; boundary=XyZ", b.toByteArray()).body();
	}

	@Test
	void fileUploadSavesAndSends(@TempDir Path tmp) throws Exception
	{
		Connection c = db("up1");
		Path to = tmp.resolve("a.bin");
		// The target path goes into the query string unencoded, and the Windows-style filename
		// must be reported back exactly as sent.
		String page = post("/com/u1.asp?to=" + to, "C:\\pics\\a.gif", BYTES, new byte[] { 1, 2 });
		assertTrue(page.contains("field=hello;empty=False;name=C:\\pics\\a.gif;type=image/gif;size=256;virtual=256;deleted=true;"), page);
		assertArrayEquals(BYTES, Files.readAllBytes(to));
		assertArrayEquals(BYTES, Files.readAllBytes(tmp.resolve("a.gif")));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(tmp.resolve("b.gif")));
		assertArrayEquals(BYTES, blob(c, "up1"));

		Files.write(WebApp.root().resolve("t.bin"), BYTES);
		// The reply may carry extra output before the file, so only its last 256 bytes are
		// compared; the first request names the file relative to the web root, the second by
		// absolute path.
		byte[] got = WebApp.getBytes("/com/transfer.aspc?f=/t.bin").body(); // after the demo banner, if shown
		assertArrayEquals(BYTES, java.util.Arrays.copyOfRange(got, got.length - 256, got.length));
		got = WebApp.getBytes("/com/transfer.aspc?f=" + WebApp.root().resolve("t.bin")).body();
		assertArrayEquals(BYTES, java.util.Arrays.copyOfRange(got, got.length - 256, got.length));
	}

	@Test
	void fileUploadMaxBytesAndNoFile() throws Exception
	{
		// A limit of 10 bytes is below the 256-byte upload, so the page must report the error and
		// never reach the line that prints empty=.
		String page = post("/com/u1.asp?max=10", "a.gif", BYTES);
		assertTrue(page.contains("Max File size exceeded") && !page.contains("empty="), page);
		page = post("/com/u1.asp?cancel=100", "a.gif", BYTES);
		assertTrue(page.contains("Max File size exceeded") && !page.contains("empty="), page);
		assertTrue(post("/com/u1.asp", "", new byte[0]).contains("field=hello;empty=True;"));
		// This body stops inside the file content and has no closing boundary; the preemptive
		// 30-second limit makes a reader that waits for more input fail the test instead of
		// hanging it.
		byte[] cut = ("--XyZ\r\nContent-Disposition: form-data; name=\"field\"\r\n\r\nhello\r\n--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"file\"; filename=\"a.gif\"\r\n\r\nGIF").getBytes(StandardCharsets.ISO_8859_1);
		page = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> WebApp.post(WebApp.client(), "/com/u1.asp", "multipart/form-data; boundary=XyZ", cut).body());
		assertTrue(!page.contains("empty="), page);
	}

	@Test
	void uploadSavesListsAndDeletes(@TempDir Path tmp) throws Exception
	{
		Connection c = db("up2");
		String page = post("/com/u2.asp?dir=" + tmp, "C:\\pics\\a.gif", BYTES);
		assertTrue(page.contains("count=1;name=a.gif;size=256;field=hello;"), page);
		assertArrayEquals(BYTES, Files.readAllBytes(tmp.resolve("a.gif")));
		assertTrue(page.contains("dir=" + tmp.resolve("a.gif") + ",256;") && page.contains("dir=" + tmp.resolve("c2") + ",256;"), page);
		assertTrue(page.contains("dir=" + tmp.resolve("moved") + ",256;") && !page.contains("copy,"), page);
		assertTrue(page.contains("moved=false;") && page.contains("gif=1;"), page);
		assertArrayEquals(BYTES, blob(c, "up2"));
	}
}
