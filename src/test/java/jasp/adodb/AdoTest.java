/*
 * JUnit tests that drive the ADODB Connection, Recordset and Command objects against an in-memory
 * H2 database. Objects are created by ProgID through vb.CreateObject, as a script would create
 * them, and some calls go through operator.invoke or operator.set to test late-bound access. The
 * database t is kept alive between connections, so tables persist from one test into the next, and
 * each test uses its own table names. Error handling is tested by switching Err to ResumeNext,
 * reading Err and the Errors collection, and restoring it with Goto0.
 */
package jasp.adodb;

import static org.junit.jupiter.api.Assertions.*;

import jasp.util.pVector;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbErr;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdoTest
{
	/**
	 * The JDBC URL sits in braces so its own semicolons stay part of it. In H2, DB_CLOSE_DELAY=-1
	 * keeps the memory database after its last connection closes.
	 */
	static final String CS = "DRIVER=org.h2.Driver;URL={jdbc:h2:mem:t;DB_CLOSE_DELAY=-1};UID=sa;PWD=";

	/**
	 * A fresh vbErr before each test keeps a ResumeNext mode or error number left by one test from
	 * reaching the next.
	 */
	@BeforeEach
	void err()
	{
		Err.init(new vbErr());
	}

	/**
	 * Unwraps the variant that CreateObject returns, so callers can cast to Connection, Recordset
	 * or Command.
	 */
	static Object create(String progId) throws Exception
	{
		return vb.CreateObject(progId).getObj();
	}

	static Connection open() throws Exception
	{
		Connection cn = (Connection)create("ADODB.Connection");
		cn.Open(CS);
		return cn;
	}

	@Test
	void openThreeWaysAndExecute() throws Exception
	{
		Connection cn = open();
		// State is 1 while open and 0 after Close.
		assertEquals(1, cn.getState());
		variant n = new variant();
		cn.Execute("CREATE TABLE a1 (id INT PRIMARY KEY, name VARCHAR(20))");
		// The variant argument receives the affected-row count, here 2 for the two inserted rows.
		cn.Execute("INSERT INTO a1 VALUES (1, 'a'), (2, 'b')", n);
		assertEquals(2, n.toInt());
		cn.Close();
		assertEquals(0, cn.getState());

		org.h2.jdbcx.JdbcDataSource ds = new org.h2.jdbcx.JdbcDataSource();
		ds.setURL("jdbc:h2:mem:t");
		ds.setUser("sa");
		// The proxy Context answers every call by returning ds when the first argument is
		// "jdbc/t", and null otherwise, so a lookup of the DSN name yields the data source for the
		// same database t.
		javax.naming.Context ctx = (javax.naming.Context)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { javax.naming.Context.class }, (p, m, a) -> "jdbc/t".equals(a[0]) ? ds : null);
		Connection dsn = (Connection)create("ADODB.Connection");
		dsn.setContext(ctx);
		dsn.Open("DSN=jdbc/t");
		variant byName = new variant(dsn);
		// Passing n inside the pVector of a late-bound call must still fill it with the count: one
		// row updated gives 1.
		operator.invoke(byName, "Execute", new pVector().add("UPDATE a1 SET name = 'c' WHERE id = 2").add(n));
		assertEquals(1, n.toInt());
		dsn.Close();

		Connection props = (Connection)create("ADODB.Connection");
		// This is the third way to open: Provider, ConnectURL and the user name are set as
		// properties, then Open takes no argument.
		operator.set(new variant(props), "Provider", "org.h2.Driver");
		operator.set(new variant(props), "ConnectURL", "jdbc:h2:mem:t");
		props.setUserName("sa");
		props.Open();
		Recordset rs = props.Execute("SELECT name FROM a1 WHERE id = 2");
		assertEquals("c", rs.getItem("name").getValue().toString());
		props.Close();
		operator.set(new variant(props), "ConnectURL", "jdbc:h2:mem:a1p");
		props.setContext(ctx); // the DSN's database must not be used after the DSN open above
		props.Open();
		// H2 reports CURRENT_CATALOG in upper case, so A1P shows the ConnectURL database was
		// reached rather than the data source behind ctx.
		assertEquals("A1P", props.Execute("SELECT CURRENT_CATALOG").getItem(0).getValue().toString());
		props.Close();
	}

	@Test
	void walkASelect() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a2 (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO a2 VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
		Recordset rs = (Recordset)create("ADODB.Recordset");
		// The same five-argument open by bare table name is repeated near the end, where it must
		// see all five rows.
		rs.Open("a2", cn, 3, 1, 2);
		rs.Close();
		rs.Open("SELECT id, name FROM a2 ORDER BY id", cn, 3, 1);
		assertEquals(5, rs.getRecordCount());
		StringBuilder seen = new StringBuilder();
		while (!rs.getEOF())
		{
			// The name is read through Fields and the id through ordinal Item(0), giving pairs
			// such as a1 in id order.
			seen.append(rs.getFields().getItem("name").getValue()).append(rs.getItem(0).getValue());
			rs.MoveNext();
		}
		assertEquals("a1b2c3d4e5", seen.toString());
		Recordset other = (Recordset)create("ADODB.Recordset");
		// The recordset opens its own connection from the string. Opening with cn borrows it
		// instead, and Close must leave cn open, with state 1.
		other.Open("SELECT id FROM a2", CS);
		other.Close();
		other.Open("SELECT id FROM a2", cn);
		other.Close();
		assertEquals(1, cn.getState());
		// An ActiveConnection string set beforehand is replaced by the cn argument, and cn again
		// stays open.
		other.setActiveConnection(CS);
		other.Open("SELECT id FROM a2", cn);
		other.Close();
		assertEquals(1, cn.getState());
		rs.setPageSize(2);
		// With five rows and PageSize 2 there are ceil(5/2)=3 pages. Page 3 starts at row 2*2+1=5,
		// which holds e.
		rs.setAbsolutePage(3);
		assertEquals(3, rs.getPageCount());
		assertEquals("e", rs.getItem("name").getValue().toString());
		rs.MoveFirst();
		jasp.vbs.vbarray rows = rs.GetRows();
		// GetRows indexes as [field, row], so (1, 2) is the name of the third row, c.
		assertEquals("c", rows.elementAt(1, 2).toString());
		rs.MoveFirst();
		// The second argument limits output to two rows, giving "1,a;2,b;".
		assertEquals("1,a;2,b;", rs.GetString(2, 2, ",", ";", ""));
		// A row count of -1 writes every row, and the last argument, "-", replaces the NULL
		// column.
		assertEquals("1,-;", cn.Execute("SELECT id, NULL FROM a2 WHERE id = 1").GetString(2, -1, ",", ";", "-"));
		rs.MoveFirst();
		assertFalse(rs.getBOF());
		// Moving before the first row sets BOF.
		rs.MovePrevious();
		assertTrue(rs.getBOF());
		// n starts at 7 so the assertion shows NextRecordset overwrites it with 0.
		variant n = new variant(7);
		assertNull(rs.NextRecordset(n)); // H2 gives no second result: Nothing, no count
		assertEquals(0, n.toInt());
		rs.Close();
		rs.Open("a2", cn, 3, 1, 2);
		assertEquals(5, rs.getRecordCount());
		rs.Close();
		cn.Close();
	}

	@Test
	void editRowsSeenByANewQuery() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a3 (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO a3 VALUES (1, 'a'), (2, 'b')");
		Recordset rs = (Recordset)create("ADODB.Recordset");
		rs.Open("SELECT id, name FROM a3 ORDER BY id", cn, 1, 3);
		rs.AddNew();
		// Row 3 gets its id through Field.setValue and its name through Recordset.setItem, and
		// Update writes both.
		rs.getItem("id").setValue(3);
		rs.setItem("name", "c");
		rs.Update();
		rs.MoveFirst();
		// Row 1 is deleted. MoveNext then lands on row 2, whose name edit is written by the next
		// Update.
		rs.Delete();
		rs.MoveNext();
		rs.getItem("name").setValue("B");
		rs.Update();
		// AddNew with parallel field and value arrays inserts row 4 at once, so no edit is left
		// pending and EditMode is 0.
		rs.AddNew(vb.Array(new pVector().add("id").add("name")), vb.Array(new pVector().add(4).add("d")));
		assertEquals(0, rs.getEditMode());
		rs.Close();
		rs.setCursorLocation(3);
		rs.Open("SELECT id, name FROM a3 ORDER BY id", cn, 3, 3);
		// Under the filter the current row is id 3. Under the id DESC sort below it is id 4, so
		// the two setItem calls rename those rows.
		rs.setFilter("id > 2");
		rs.setItem("name", "C");
		rs.Update();
		rs.setFilter("");
		rs.setSort("id DESC");
		rs.setItem("name", "D");
		rs.Update();
		rs.Close();
		Recordset check = cn.Execute("SELECT id, name FROM a3 ORDER BY id");
		// Row 1 is gone, and rows 2 to 4 carry the names written above, as a new query shows.
		assertEquals("2,B;3,C;4,D;", check.GetString(2, -1, ",", ";", ""));
		cn.Close();
	}

	@Test
	void readsMovesAndRequeryAfterDelete() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a3d (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO a3d VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
		Recordset rs = (Recordset)create("ADODB.Recordset");
		rs.Open("SELECT id, name FROM a3d ORDER BY id", cn, 1, 3);
		StringBuilder read = new StringBuilder();
		while (!rs.getEOF())
		{
			String name = rs.getItem("name").getValue().toString();
			read.append(name);
			// Deleted rows are still read before MoveNext leaves them. Afterwards they are
			// skipped, so three live rows remain: 1, 4 and 5.
			if (name.equals("b") || name.equals("c"))
			{
				rs.Delete();
			}
			rs.MoveNext();
		}
		assertEquals("abcde", read.toString());
		assertEquals("1;4;5;", MemoryRecordsetTest.column(rs, "id"));
		assertEquals(3, rs.getRecordCount());
		rs.MoveLast();
		rs.MovePrevious();
		// From row 5, the first MovePrevious reaches 4 and the second skips the deleted rows 3 and
		// 2 to reach 1 (a).
		rs.MovePrevious();
		assertEquals("a", rs.getItem("name").getValue().toString());
		rs.MoveFirst();
		// Three live rows give a row upper bound of 2.
		assertEquals(2, rs.GetRows().UBound(2));
		rs.MoveFirst();
		assertEquals("a", rs.getItem("name").getValue().toString());
		rs.setPageSize(2);
		// The live rows are 1, 4 and 5, so the third of them is id 5 (e).
		rs.setAbsolutePage(2); // position 3: counts no deleted row and reads no cached value
		assertEquals("e", rs.getItem("name").getValue().toString());
		rs.setBookmark(1);
		assertEquals("a", rs.getItem("name").getValue().toString());
		rs.MoveFirst();
		rs.Find("name = 'd'");
		assertEquals(4, rs.getItem("id").getValue().toInt());
		rs.MoveFirst();
		rs.Delete();
		// Requery reads the table again, so the row 1 delete written just before leaves only 4 and
		// 5.
		rs.Requery();
		assertEquals("4;5;", MemoryRecordsetTest.column(rs, "id"));
		rs.Close();
		cn.Close();
	}

	@Test
	void cancelUpdateDropsAnAddedRowAndAnEdit() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a3c (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO a3c VALUES (1, 'a')");
		Recordset rs = (Recordset)create("ADODB.Recordset");
		rs.Open("SELECT id, name FROM a3c", cn, 1, 3);
		rs.AddNew();
		rs.getItem("id").setValue(2);
		// CancelUpdate must drop the added row. The later name edit is cancelled too, restoring a,
		// and neither MoveNext nor Close writes anything.
		rs.CancelUpdate();
		rs.MoveFirst();
		rs.getItem("name").setValue("x");
		rs.CancelUpdate();
		assertEquals("a", rs.getItem("name").getValue().toString());
		rs.MoveNext();
		rs.Close();
		assertEquals("1,a;", cn.Execute("SELECT id, name FROM a3c").GetString(2, -1, ",", ";", ""));
		cn.Close();
	}

	@Test
	void batchUpdateThenCancel() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a4 (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO a4 VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		Recordset rs = (Recordset)create("ADODB.Recordset");
		rs.setCursorLocation(3);
		// Changes are held in the recordset until UpdateBatch. The query below still sees the old
		// a while the edit and the new row 4 wait.
		rs.Open("SELECT id, name FROM a4 ORDER BY id", cn, 3, 4);
		rs.getItem("name").setValue("A");
		rs.AddNew();
		rs.setItem("id", 4);
		rs.setItem("name", "d");
		rs.MoveFirst();
		rs.MoveNext();
		rs.getItem("name").setValue("B");
		rs.MoveFirst();
		assertEquals("a", cn.Execute("SELECT name FROM a4 WHERE id = 1").getItem(0).getValue().toString());
		rs.UpdateBatch();
		rs.MoveLast();
		rs.getItem("name").setValue("C");
		rs.MoveFirst();
		rs.Delete();
		// CancelBatch must discard both the pending name edit to C and the delete of row 1. The
		// asserted lowercase c shows the edit was not kept.
		rs.CancelBatch();
		rs.MoveLast();
		assertEquals("c", rs.getItem("name").getValue().toString());
		rs.AddNew();
		rs.setItem("id", 5);
		rs.setItem("name", "e");
		rs.Update();
		rs.UpdateBatch();
		rs.MoveFirst();
		rs.getItem("name").setValue("Z");
		rs.UpdateBatch(); // sends the edit in progress, and not the row 5 sent before
		rs.Close();
		Recordset check = cn.Execute("SELECT name FROM a4 ORDER BY id");
		assertEquals("Z;B;c;d;e;", check.GetString(2, -1, ",", ";", ""));
		// After reopening, the deleted row 2 must drop out of the recordset once UpdateBatch has
		// sent the delete.
		rs.Open("SELECT id, name FROM a4 ORDER BY id", cn, 3, 4);
		rs.MoveNext();
		rs.Delete();
		rs.UpdateBatch();
		assertEquals("Z;c;d;e;", MemoryRecordsetTest.column(rs, "name"));
		cn.Close();
	}

	@Test
	void commandParametersAndProcedure() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a5 (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO a5 VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		Command cmd = (Command)create("ADODB.Command");
		cmd.setActiveConnection(cn);
		cmd.setCommandText("SELECT name FROM a5 WHERE id = ?");
		// The parameter binds its value 2 to the single ? placeholder, selecting b.
		cmd.getParameters().Append(cmd.CreateParameter("id", 3, 1, 4, Integer.valueOf(2)));
		assertEquals("b", cmd.Execute().getItem(0).getValue().toString());
		Err.ResumeNext();
		// Under ResumeNext, executing without an ActiveConnection raises an error and returns null
		// instead of throwing.
		assertNull(((Command)create("ADODB.Command")).Execute()); // no ActiveConnection: error, then return
		assertNotEquals(0, Err.getNumber());
		Err.Goto0();

		Command byArray = (Command)create("ADODB.Command");
		byArray.setActiveConnection(cn);
		byArray.setCommandText("SELECT name FROM a5 WHERE id = ?");
		// The array is bound to the placeholders in order. Calling again with a new array rebinds,
		// selecting a.
		Recordset rs = byArray.Execute(new variant(), vb.Array(new pVector().add(3)));
		assertEquals("c", rs.getItem(0).getValue().toString());
		assertEquals("a", byArray.Execute(new variant(), vb.Array(new pVector().add(1))).getItem(0).getValue().toString());

		// H2's CREATE ALIAS compiles this Java source into a function returning a ResultSet.
		// Command type 4 calls it by the upper-case name H2 gives it, and with id 2 it returns b
		// and c.
		cn.Execute("CREATE ALIAS a5_from AS 'ResultSet f(Connection c, int id) throws SQLException { "
			+ "PreparedStatement s = c.prepareStatement(\"SELECT name FROM a5 WHERE id >= ? ORDER BY id\"); "
			+ "s.setInt(1, id); return s.executeQuery(); }'");
		Command proc = (Command)create("ADODB.Command");
		proc.setActiveConnection(cn);
		proc.setCommandType(4);
		proc.setCommandText("A5_FROM");
		proc.getParameters().Append(proc.CreateParameter("id", 3, 1, 4, Integer.valueOf(2)));
		assertEquals("b;c;", proc.Execute().GetString(2, -1, ",", ";", ""));
		cn.Close();
	}

	@Test
	void transactions() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a6 (id INT PRIMARY KEY)");
		cn.BeginTrans();
		cn.Execute("INSERT INTO a6 VALUES (1)");
		// The rolled-back 1 is gone and the committed 2 stays, so only "2;" remains.
		cn.RollbackTrans();
		cn.BeginTrans();
		cn.Execute("INSERT INTO a6 VALUES (2)");
		cn.CommitTrans();
		assertEquals("2;", cn.Execute("SELECT id FROM a6").GetString(2, -1, ",", ";", ""));
		cn.Close();
	}

	@Test
	void schemaAndProperties() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE a10 (id INT)");
		cn.Execute("CREATE VIEW a10_v AS SELECT id FROM a10");
		Command cmd = (Command)create("ADODB.Command");
		cmd.setActiveConnection(cn);
		for (Object o : new Object[] { cn, cn.Execute("SELECT id FROM a10"), cn.Execute("SELECT id FROM a10").getItem("id"), cmd })
		{
			// Properties(0).Name must be readable late-bound on a connection, a recordset, a field
			// and a command.
			assertNotNull(operator.get(operator.invoke(new variant(o), "Properties", new pVector().add(0)), "Name").toString());
		}
		assertTrue(names(cn.OpenSchema(20)).contains("A10;"));
		String views = names(cn.OpenSchema(23));
		// H2 stores unquoted names in upper case. Schema 23 must list the view A10_V and leave out
		// the table A10.
		assertTrue(views.contains("A10_V;") && !views.contains("A10;"), views);
		assertTrue(cn.getProperties().getItem("DBMS Name").getValue().toString().startsWith("H2"));
		Recordset rs = cn.Execute("SELECT id FROM a10");
		variant byName = new variant(rs);
		// The property lookup by name is case-insensitive here, since "bookmark type" is given in
		// lower case.
		assertEquals(1, operator.get(operator.invoke(byName, "Properties", new pVector().add("bookmark type")), "Value").toInt());
		rs.Close();
		// After Close the recordset reports no properties.
		assertEquals(0, rs.getProperties().getCount());
		cn.Close();
	}

	/**
	 * Collects the TABLE_NAME column of a schema recordset, with ';' after each name.
	 */
	static String names(Recordset rs) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (; !rs.getEOF(); rs.MoveNext())
		{
			b.append(rs.getItem("TABLE_NAME").getValue()).append(';');
		}
		return b.toString();
	}

	@Test
	void driverErrorsReachErrorsAndErr() throws Exception
	{
		Connection cn = open();
		Err.ResumeNext();
		// Under ResumeNext the driver's error reaches Err, with the table name in its description,
		// and also reaches the connection's Errors collection.
		cn.Execute("SELECT id FROM no_such_table");
		assertNotEquals(0, Err.getNumber());
		assertTrue(Err.getDescription().contains("NO_SUCH_TABLE"), Err.getDescription());
		assertTrue(cn.getErrors().getItem(0).getDescription().contains("NO_SUCH_TABLE"));
		cn.Execute("SELECT id FROM other_table");
		// A second failure replaces the earlier entry instead of adding one, so the count stays 1.
		assertEquals(1, cn.getErrors().getCount());
		assertTrue(cn.getErrors().getItem(0).getDescription().contains("OTHER_TABLE"));
		Err.Goto0();
		cn.Close();
	}

	@Test
	void failedOpenUnderResumeNextLeavesTheConnectionClosed() throws Exception
	{
		Connection cn = (Connection)create("ADODB.Connection");
		Err.ResumeNext();
		// The unknown H2 setting makes Open fail. The connection must stay at state 0, and a later
		// Execute on it sets 3704.
		cn.Open("DRIVER=org.h2.Driver;URL={jdbc:h2:mem:t;IFEXISTS=TRUE;NO_SUCH_SETTING=1};UID=sa;PWD=");
		assertNotEquals(0, Err.getNumber());
		assertEquals(0, cn.getState());
		cn.Execute("SELECT 1");
		assertEquals(3704, Err.getNumber());
		Err.Goto0();
	}

	@Test
	void parameterItemsFillFromTheTextAndNoRecordsIsHonoured() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE p1 (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO p1 VALUES (1, 'a'), (2, 'b')");
		Command cmd = (Command)create("ADODB.Command");
		cmd.setActiveConnection(cn);
		cmd.setCommandText("SELECT name FROM p1 WHERE id = ?");
		// Parameter 0 exists without any Append, so the list is built from the ? in the command
		// text.
		cmd.getParameters(0).setValue(2);
		assertEquals("b", cmd.Execute().getItem(0).getValue().toString());
		Command alias = (Command)create("ADODB.Command");
		alias.setActiveConnection(cn);
		// A table alias before WHERE must not stop the placeholder from being found.
		alias.setCommandText("SELECT name FROM p1 recall WHERE id = ?");
		alias.getParameters(0).setValue(1);
		assertEquals("a", alias.Execute().getItem(0).getValue().toString());
		// With option 128 the returned recordset is closed, with state 0.
		assertEquals(0, cn.Execute("SELECT name FROM p1", null, 128).getState());
		cn.Close();
	}

	@Test
	void pageWritesTheRowsOfARecordset() throws Exception
	{
		Connection cn = open();
		cn.Execute("CREATE TABLE page_rows (id INT PRIMARY KEY, name VARCHAR(20))");
		cn.Execute("INSERT INTO page_rows VALUES (1, 'Ann'), (2, 'B&o')");
		// The table is committed and the connection closed before the page, served in-process by
		// WebApp, reads the same database.
		cn.Close();
		java.net.http.HttpResponse<String> page = jasp.test.WebApp.get("/adodb/rows.asp");
		// Each row is written as a list item, with & encoded as &amp;.
		assertTrue(page.body().contains("<li>1 Ann</li><li>2 B&amp;o</li>"), page.body());
	}
}
