/*
 * Drives Scripting.FileSystemObject the way converted pages do: vb.CreateObject creates the
 * object, and every member is reached by name through operator.invoke, get and set, with arguments
 * passed in a pVector. Err.init gives each test a fresh error object. After Err.ResumeNext a
 * failing call sets Err.getNumber and execution continues, and Err.Goto0 turns raising back on.
 * The tests build files and folders in a JUnit temp directory and check each operation by reading
 * FileExists, Size and Name afterwards.
 */
package jasp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jasp.util.pVector;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbErr;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Scripting.FileSystemObject as a converted page calls it, by name through operator. */
class FileSystemObjectTest
{
	/**
	 * Adds the arguments to the pVector in order, so they reach the member by position.
	 */
	private static variant call(variant obj, String name, Object... args) throws Exception
	{
		pVector p = new pVector();
		for( Object a : args )
			p.add(a);
		return operator.invoke(obj, name, p);
	}

	private static variant get(variant obj, String name) throws Exception
	{
		return operator.get(obj, name);
	}

	@Test
	void filesAndFoldersThroughCreateObject(@TempDir Path tmp) throws Exception
	{
		Err.init(new vbErr());
		variant fso = vb.CreateObject("Scripting.FileSystemObject");
		String w = call(fso, "BuildPath", tmp.toString(), "w").toString();
		call(fso, "CreateFolder", w);
		assertTrue(call(fso, "FolderExists", w).toBool());

		variant ts = call(fso, "CreateTextFile", call(fso, "BuildPath", w, "a.txt").toString());
		call(ts, "WriteLine", "first");
		call(ts, "Write", "second");
		call(ts, "Close");
		ts = call(fso, "OpenTextFile", w + "/a.txt");
		assertEquals("first", call(ts, "ReadLine").toString());
		// ReadLine consumed only the first line, so the stream is not at its end until ReadAll has
		// read the rest.
		assertFalse(get(ts, "AtEndOfStream").toBool());
		assertEquals("second", call(ts, "ReadAll").toString());
		assertTrue(get(ts, "AtEndOfStream").toBool());
		call(ts, "Close");

		variant f = call(fso, "GetFile", w + "/a.txt");
		assertEquals("a.txt", get(f, "Name").toString());
		// WriteLine adds the platform line separator, so the size is 5 + 6 characters plus one or
		// two: 12 on Linux, 13 on Windows.
		assertEquals(("first" + System.lineSeparator() + "second").length(), get(f, "Size").toInt());

		call(fso, "CopyFile", w + "/a.txt", w + "/b.txt");
		String c = w + "/c/";
		call(fso, "CreateFolder", c);
		// The wildcard copies both a.txt and b.txt into c, which gives the count of 2.
		call(fso, "CopyFile", w + "/*.txt", c);
		variant files = get(call(fso, "GetFolder", c), "Files");
		assertEquals("2", get(files, "Count").toString());

		call(fso, "MoveFile", w + "/b.txt", c + "moved.txt");
		assertFalse(call(fso, "FileExists", w + "/b.txt").toBool());
		f = call(fso, "GetFile", c + "moved.txt");
		// Move updates the File object's Path, and the next line relies on that.
		call(f, "Move", w + "/back.txt");
		assertTrue(call(fso, "FileExists", get(f, "Path").toString()).toBool());
		operator.set(f, "Name", "new.txt");
		assertTrue(call(fso, "FileExists", w + "/new.txt").toBool());
		// With ResumeNext on, renaming onto the existing a.txt sets the Err number instead of
		// throwing; a.txt keeps its content and f keeps the name new.txt, as the next lines check.
		Err.ResumeNext();
		operator.set(f, "Name", "a.txt");
		assertEquals(58, Err.getNumber());
		Err.Goto0();
		assertEquals("first", call(call(fso, "OpenTextFile", w + "/a.txt"), "ReadLine").toString());
		assertEquals("new.txt", get(f, "Name").toString());

		call(fso, "CopyFolder", c, w + "/d");
		// A destination that ends in a separator moves d into e, hence e/d/b.txt; without the
		// trailing separator, as in the second test, the folder is renamed.
		call(fso, "MoveFolder", w + "/d", w + "/e/");
		assertTrue(call(fso, "FileExists", w + "/e/d/b.txt").toBool());
		assertFalse(call(fso, "FolderExists", w + "/d").toBool());
		call(fso, "DeleteFile", w + "/new.txt");
		call(fso, "DeleteFolder", w + "/c");
		variant folders = get(call(fso, "GetFolder", w), "SubFolders");
		assertEquals("1", get(folders, "Count").toString());
		assertEquals("e", get(call(folders, "Item", 0), "Name").toString());
		assertEquals("a.txt", get(call(get(call(fso, "GetFolder", w), "Files"), "Item", 0), "Name").toString());

		assertEquals("a", call(fso, "GetBaseName", w + "/a.txt").toString());
		assertEquals("txt", call(fso, "GetExtensionName", w + "/a.txt").toString());
		assertEquals("a.txt", call(fso, "GetFileName", w + "/a.txt").toString());
		assertEquals(w, call(fso, "GetParentFolderName", w + "/a.txt").toString());
	}

	@Test
	void movesNamesAndBytesAsVBScript(@TempDir Path tmp) throws Exception
	{
		Err.init(new vbErr());
		variant fso = vb.CreateObject("Scripting.FileSystemObject");
		String w = tmp.toString();
		call(fso, "CreateFolder", w + "/box");
		variant ts = call(fso, "CreateTextFile", w + "/box/b.log");
		call(ts, "Write", "caf\u00e9");
		call(ts, "Close");
		assertEquals("caf\u00e9", call(call(fso, "OpenTextFile", w + "/box/b.log"), "ReadAll").toString());
		// Read counts characters, so 4 returns the whole word, accented letter included.
		assertEquals("caf\u00e9", call(call(fso, "OpenTextFile", w + "/box/b.log"), "Read", 4).toString());
		Err.ResumeNext();
		// Copying a file onto itself sets an error even with overwrite true, and the content stays
		// as it was.
		call(fso, "CopyFile", w + "/box/b.log", w + "/box/b.log", true);
		assertEquals(70, Err.getNumber());
		assertEquals("caf\u00e9", call(call(fso, "OpenTextFile", w + "/box/b.log"), "ReadAll").toString());
		call(fso, "MoveFile", w + "/box/b.log", w + "/nodir/b.log");
		assertEquals(76, Err.getNumber());
		Err.Goto0();
		call(fso, "MoveFolder", w + "/box", w + "/renamed");
		call(fso, "CopyFolder", w + "/renamed", w + "/into/");
		assertTrue(call(fso, "FileExists", w + "/into/renamed/b.log").toBool());
		variant into = call(fso, "GetFolder", w + "/into/renamed");
		call(into, "Move", w + "/moved");
		assertEquals("moved", get(into, "Name").toString());

		assertEquals("", call(fso, "GetParentFolderName", "report.txt").toString());
		assertEquals("", call(fso, "GetExtensionName", "/srv/v1.2/README").toString());
		// Both . and .. segments are resolved before the path is returned.
		assertEquals(tmp.resolve("out/x.txt").toString(), call(fso, "GetAbsolutePathName", w + "/in/../out/./x.txt").toString());

		try( java.io.RandomAccessFile big = new java.io.RandomAccessFile(w + "/moved/big", "rw") )
		{
			// 3L << 30 is 3,221,225,472 bytes, which is above Integer.MAX_VALUE, so Size is read
			// as a double; the folder's Size adds b.log on top.
			big.setLength(3L << 30);
		}
		assertEquals(3221225472.0 + java.nio.file.Files.size(tmp.resolve("moved/b.log")), get(into, "Size").toDouble());
		assertEquals(3221225472.0, get(call(fso, "GetFile", w + "/moved/big"), "Size").toDouble());
	}

	@Test
	void getFileOfAMissingFileRaises53(@TempDir Path tmp) throws Exception
	{
		Err.init(new vbErr());
		variant fso = vb.CreateObject("Scripting.FileSystemObject");
		// Without ResumeNext the missing file raises vbErr, and the Err number is still set
		// afterwards.
		assertThrows(vbErr.class, () -> call(fso, "GetFile", tmp.resolve("none.txt").toString()));
		assertEquals(53, Err.getNumber());
	}
}
