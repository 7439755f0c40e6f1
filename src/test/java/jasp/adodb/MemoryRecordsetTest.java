/*
 * Tests the recordset features that work on rows held in memory: Sort, Filter and Find, saving to
 * XML and reopening without a database, recordsets built from appended fields, Clone, and
 * detaching from a connection. Data comes from the H2 memory database memrs, which lives until the
 * JVM exits. The column helper, also used by AdoTest, walks a recordset from its first row to EOF
 * and leaves the cursor at EOF.
 */
package jasp.adodb;

import static org.junit.jupiter.api.Assertions.*;

import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.vb;
import jasp.vbs.vbErr;
import jasp.vbs.vbarray;
import jasp.vbs.variant;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryRecordsetTest
{
	static final String CS = "DRIVER=org.h2.Driver;URL={jdbc:h2:mem:memrs;DB_CLOSE_DELAY=-1};UID=sa;PWD=";

	@BeforeEach
	void err()
	{
		Err.init(new vbErr());
	}

	static Connection open() throws Exception
	{
		Connection cn = (Connection)vb.CreateObject("ADODB.Connection").getObj();
		cn.Open(CS);
		return cn;
	}

	static Recordset recordset() throws Exception
	{
		return (Recordset)vb.CreateObject("ADODB.Recordset").getObj();
	}

	static String column(Recordset rs, String name) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (rs.MoveFirst(); !rs.getEOF(); rs.MoveNext())
		{
			b.append(rs.getItem(name).getValue()).append(';');
		}
		return b.toString();
	}

	@Test
	void sortFilterFind() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE m7 (id INT PRIMARY KEY, name VARCHAR(20), born TIMESTAMP)");
		cn.Execute("INSERT INTO m7 VALUES (1, 'bob', '2001-05-01 00:00:00'), (2, 'al', '1999-12-31 00:00:00'),"
			+ " (3, 'Cy', '2000-06-15 00:00:00'), (4, 'ann', '2002-01-01 00:00:00'), (5, 'dee', NULL)");
		Recordset rs = recordset();
		rs.setCursorLocation(3);
		rs.Open("SELECT id, name, born FROM m7", cn, 3, 4);
		rs.setSort("name");
		// Sorting compares case-sensitively, so "Cy" comes before every lowercase name.
		assertEquals("Cy;al;ann;bob;dee;", column(rs, "name"));
		rs.setSort("born DESC");
		// On a descending sort the NULL born of row 5 comes last.
		assertEquals("4;1;3;2;5;", column(rs, "id"));
		rs.setSort("");

		// LIKE 'A%' matches al and ann regardless of case. Dates are written as #m/d/yyyy#, so row
		// 3 (born 2000) also qualifies.
		rs.setFilter("name LIKE 'A%' OR (id > 2 AND born < #1/1/2001#)");
		assertEquals("2;3;4;", column(rs, "id"));
		rs.setFilter("id = 99");
		// Each filter replaces the previous one, and 'BOB' matches bob regardless of case.
		rs.setFilter("name = 'BOB'");
		assertEquals("1;", column(rs, "id"));
		rs.setFilter("");
		assertEquals(5, rs.getRecordCount());
		rs.getItem("name").setValue("x");
		operator.set(new variant(rs), "Filter", new variant(1));
		// After one name edit, numeric Filter 1 leaves just that row. Filter 0 shows all five
		// again, and CancelBatch drops the edit.
		assertEquals(1, rs.getRecordCount());
		operator.set(new variant(rs), "Filter", new variant(0));
		assertEquals(5, rs.getRecordCount());
		rs.CancelBatch();

		rs.MoveFirst();
		rs.Find("born = #6/15/2000#");
		assertEquals(3, rs.getItem("id").getValue().toInt());
		rs.MoveFirst();
		rs.Find("name like 'a*'");
		assertEquals(2, rs.getItem("id").getValue().toInt());
		// Skip 1 starts past the current row 2, finding ann (4). Direction -1 then searches back
		// from 4 to al (2).
		rs.Find("name like 'a*'", 1, 1);
		assertEquals(4, rs.getItem("id").getValue().toInt());
		rs.Find("name like 'a*'", 1, -1);
		assertEquals(2, rs.getItem("id").getValue().toInt());
		rs.Find("name = 'zed'");
		assertTrue(rs.getEOF());
		rs.MoveFirst();
		// A criterion with an unterminated string is not found and leaves EOF rather than raising.
		rs.Find("name = '");
		assertTrue(rs.getEOF());
		Err.ResumeNext();
		rs.Find("nosuch = 1");
		// An unknown field raises 3265 both from Find and from Filter. The failed filter leaves
		// all five rows visible.
		assertEquals(3265, Err.getNumber());
		Err.Clear();
		rs.setFilter("nosuch = 1");
		assertEquals(3265, Err.getNumber());
		Err.Goto0();
		assertEquals(5, rs.getRecordCount());
		rs.Close();
		cn.Close();
	}

	@Test
	void editUnderAFilterAndDeleteUnderASort() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE m7e (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO m7e VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd')");
		Recordset rs = recordset();
		rs.setCursorLocation(3);
		rs.Open("SELECT id, name FROM m7e ORDER BY id", cn, 3, 3);
		rs.setFilter("id = 4");
		rs.setItem("name", "D");
		rs.Update();
		rs.setFilter("id >= 2");
		rs.setItem("name", "B");
		rs.Update();
		assertEquals("B;c;D;", column(rs, "name"));
		rs.setFilter("");
		// Descending case-sensitive order of a, B, c, D is c, a, D, B. MoveFirst therefore deletes
		// c, and the query below shows the delete already written to the table.
		rs.setSort("name DESC");
		rs.MoveFirst();
		rs.Delete();
		rs.MoveNext();
		rs.setSort("");
		assertEquals("a;B;D;", column(rs, "name"));
		assertEquals("a;B;D;", cn.Execute("SELECT name FROM m7e ORDER BY id").GetString(2, -1, ",", ";", ""));
		rs.Close();
		cn.Close();
	}

	@Test
	void filterAndSortSetBeforeOpenApply() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE m7b (id INT PRIMARY KEY)");
		cn.Execute("INSERT INTO m7b VALUES (1), (2), (3)");
		Recordset rs = recordset();
		rs.setFilter("id <> 2");
		rs.setSort("id DESC");
		// Filter and Sort set before Open are applied to the rows once opened.
		rs.Open("SELECT id FROM m7b", cn, 3, 3);
		assertEquals("3;1;", column(rs, "id"));
		cn.Close();
	}

	@Test
	void saveToXmlAndReopenWithoutADatabase(@TempDir Path dir) throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE m8 (id INT PRIMARY KEY, name VARCHAR(20), price DOUBLE, born TIMESTAMP, pic BINARY(3))");
		// Row 1 holds a markup character, a quote and a non-ASCII letter. Row 2 is all NULL.
		cn.Execute("INSERT INTO m8 VALUES (1, 'a<''bé', 2.5, '2001-05-01 10:30:00', X'00ff10'), (2, NULL, NULL, NULL, NULL)");
		Recordset rs = recordset();
		rs.Open("SELECT * FROM m8 ORDER BY id", cn, 3, 1);
		String file = dir.resolve("m8.xml").toString();
		rs.MoveLast();
		rs.MoveNext();
		// Saving from EOF still writes every row and keeps the position at EOF.
		rs.Save(file);
		assertTrue(rs.getEOF());
		variant[] first = new variant[5];
		rs.MoveFirst();
		for (int i = 0; i < 5; i++)
		{
			first[i] = rs.getItem(i).getValue();
		}
		rs.Close();
		cn.Close();

		Recordset back = recordset();
		back.Open(file);
		assertEquals(2, back.getRecordCount());
		assertEquals(1, back.getAbsolutePosition());
		// Reopened from the file, the recordset starts at row 1 and keeps the column's declared
		// size, 20.
		assertEquals(20, back.getItem("name").getDefinedSize());
		for (int i = 0; i < 4; i++)
		{
			variant v = back.getItem(i).getValue();
			assertEquals(first[i].getType(), v.getType(), back.getItem(i).getName());
			assertEquals(first[i].toString(), v.toString());
		}
		// Bytes 00, ff and 10 read back as signed Java bytes 0, -1 and 16.
		assertArrayEquals(new byte[] { 0, -1, 16 }, ((vbarray)back.getItem("pic").getValue().getObj()).toBytes());
		back.MoveNext();
		for (int i = 1; i < 5; i++)
		{
			// Row 2's NULLs come back as variants of type 1.
			assertEquals(1, back.getItem(i).getValue().getType());
		}
		back.Delete();
		// Save without a path writes back to the file it was opened from, so reopening shows one
		// row.
		back.Save();
		back.Close();
		back.Open(file);
		assertEquals(1, back.getRecordCount());
		Err.ResumeNext();
		Recordset none = recordset();
		none.Open(dir.resolve("none.xml").toString());
		// A missing file raises 88 and leaves the recordset closed.
		assertEquals(88, Err.getNumber());
		Err.Goto0();
		assertEquals(0, none.getState());
	}

	@Test
	void fabricatedClonedAndDisconnected() throws Exception
	{
		Recordset rs = recordset();
		// Fields are appended before an Open with no source, so the rows live only in memory.
		rs.getFields().Append("name", 200, 20);
		rs.getFields().Append("n", 3);
		rs.Open();
		rs.AddNew();
		rs.setItem("name", "x");
		rs.setItem("n", 1);
		rs.Update();
		assertEquals("x", rs.getItem("name").getValue().toString());
		rs.AddNew();
		rs.setItem("name", "y");
		rs.setItem("n", 2);
		rs.Update();
		rs.MoveLast();
		assertEquals("y", rs.getItem("name").getValue().toString());
		assertEquals("x;y;", column(rs, "name"));
		rs.MoveFirst();
		// The clone walks the same rows but has its own cursor, so the original stays on x.
		assertEquals("x;y;", column(rs.Clone(), "name"));
		assertEquals("x", rs.getItem("name").getValue().toString());
		rs.setSort("name DESC");
		// Under name DESC, y is first and is renamed to z.
		rs.setItem("name", "z");
		rs.Update();
		rs.setSort("");
		assertEquals("x;z;", column(rs, "name"));
		assertEquals("1;2;", column(rs, "n"));
		rs.setFilter("n = 1");
		// Only row n=1 is visible, so Delete removes x.
		rs.Delete();
		rs.setFilter("");
		assertEquals("z;", column(rs, "name"));
		rs.setFilter("n = 2");
		rs.setItem("name", "w");
		rs.Update();
		rs.setFilter("");
		assertEquals("w;", column(rs, "name"));
		rs.MoveFirst();
		rs.setItem("name", "q");
		// CancelUpdate discards both the edit and the new row, leaving w.
		rs.CancelUpdate();
		rs.AddNew();
		rs.setItem("name", "r");
		rs.CancelUpdate();
		assertEquals("w;", column(rs, "name"));
		variant nul = new variant();
		nul.setNull();
		rs.MoveFirst();
		rs.getItem("name").setValue(nul);
		rs.Update();
		assertTrue(vb.IsNull(rs.getItem("name").getValue()));

		Connection cn = open();
		cn.Execute("CREATE TABLE m9 (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO m9 VALUES (1, 'a'), (2, 'b')");
		Recordset off = recordset();
		off.setCursorLocation(3);
		off.Open("SELECT id, name FROM m9 ORDER BY id", cn, 3, 4);
		off.MoveNext();
		// Once detached, the rows stay readable after the connection closes.
		off.setActiveConnection((Connection)null);
		cn.Close();
		assertEquals("a;b;", column(off, "name"));
	}
}
