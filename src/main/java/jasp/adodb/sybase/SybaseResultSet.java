/*
 * Wraps a JDBC ResultSet and implements the interface by forwarding each call to it with the same
 * arguments, returning its result and letting any SQLException pass up unchanged. No method adds
 * state, caching or checks. Cursor position, fetch settings, pending row updates and warnings all
 * live in the wrapped set, so callers see one cursor whether they go through this object or the
 * inner one. The connection and query text are stored beside it at construction.
 */
package jasp.adodb.sybase;

import java.sql.*;

/**
 * Stand-in: no Sybase server can be had here, so this is not the Sybase updatable result set. It
 * hands every call to the wrapped result set unchanged; the connection and the query are kept
 * only because the caller passes them.
 */
public class SybaseResultSet implements ResultSet {
	/**
	 * Set once in the constructor and never replaced, so every method acts on the same underlying
	 * cursor; a null here makes each call throw NullPointerException rather than SQLException.
	 */
	private final ResultSet rs;
	/**
	 * Package-visible and final, so code in this package can reach the connection the caller
	 * supplied; no method of this class passes it on.
	 */
	final Connection connection;
	/**
	 * The query text as the caller gave it, package-visible.
	 */
	final String sql;

	/**
	 * Stores the three references without checks; the wrapped set keeps its current position, so
	 * wrapping it mid-iteration continues from that row.
	 */
	public SybaseResultSet(ResultSet rs, Connection connection, String sql) {
		this.rs = rs;
		this.connection = connection;
		this.sql = sql;
	}

	/**
	 * Cursor moves here and below (first, last, previous, relative, beforeFirst, afterLast) need a
	 * scrollable wrapped set; on a forward-only one the driver's SQLException surfaces from these
	 * calls. As JDBC defines, absolute(-1) is the last row.
	 */
	public boolean absolute(int a0) throws SQLException { return rs.absolute(a0); }
	public boolean first() throws SQLException { return rs.first(); }
	/**
	 * Getters taking an int use JDBC's 1-based column index; those taking a String use the column
	 * label, resolved by the wrapped set's own findColumn rules.
	 */
	public boolean getBoolean(int a0) throws SQLException { return rs.getBoolean(a0); }
	public boolean getBoolean(String a0) throws SQLException { return rs.getBoolean(a0); }
	public boolean isAfterLast() throws SQLException { return rs.isAfterLast(); }
	public boolean isBeforeFirst() throws SQLException { return rs.isBeforeFirst(); }
	/**
	 * Reflects only the wrapped set, so closing it directly, or closing its statement, also shows
	 * here.
	 */
	public boolean isClosed() throws SQLException { return rs.isClosed(); }
	public boolean isFirst() throws SQLException { return rs.isFirst(); }
	public boolean isLast() throws SQLException { return rs.isLast(); }
	public boolean last() throws SQLException { return rs.last(); }
	/**
	 * Advances the shared cursor; since the wrapper buffers no row, any read after it sees the
	 * wrapped set's new current row.
	 */
	public boolean next() throws SQLException { return rs.next(); }
	public boolean previous() throws SQLException { return rs.previous(); }
	public boolean relative(int a0) throws SQLException { return rs.relative(a0); }
	/**
	 * These three report what the wrapped set detects, which per JDBC depends on whether it can
	 * detect deletes, inserts and updates at all.
	 */
	public boolean rowDeleted() throws SQLException { return rs.rowDeleted(); }
	public boolean rowInserted() throws SQLException { return rs.rowInserted(); }
	public boolean rowUpdated() throws SQLException { return rs.rowUpdated(); }
	/**
	 * Answers for the last getter call on the wrapped set, whether that call came through this
	 * wrapper or went to the inner set directly.
	 */
	public boolean wasNull() throws SQLException { return rs.wasNull(); }
	/**
	 * isWrapperFor and unwrap are answered by the wrapped set, so they describe its own wrapper
	 * chain, not this class.
	 */
	public boolean isWrapperFor(Class<?> a0) throws SQLException { return rs.isWrapperFor(a0); }
	public byte getByte(int a0) throws SQLException { return rs.getByte(a0); }
	public byte getByte(String a0) throws SQLException { return rs.getByte(a0); }
	public byte[] getBytes(int a0) throws SQLException { return rs.getBytes(a0); }
	public byte[] getBytes(String a0) throws SQLException { return rs.getBytes(a0); }
	/**
	 * Numeric getters give 0 for SQL NULL, as JDBC specifies, so wasNull is the only way to tell
	 * the two apart.
	 */
	public double getDouble(int a0) throws SQLException { return rs.getDouble(a0); }
	public double getDouble(String a0) throws SQLException { return rs.getDouble(a0); }
	public float getFloat(int a0) throws SQLException { return rs.getFloat(a0); }
	public float getFloat(String a0) throws SQLException { return rs.getFloat(a0); }
	public int findColumn(String a0) throws SQLException { return rs.findColumn(a0); }
	/**
	 * getConcurrency and getType report the wrapped set's values; with CONCUR_READ_ONLY the update
	 * methods below throw.
	 */
	public int getConcurrency() throws SQLException { return rs.getConcurrency(); }
	public int getFetchDirection() throws SQLException { return rs.getFetchDirection(); }
	public int getFetchSize() throws SQLException { return rs.getFetchSize(); }
	public int getHoldability() throws SQLException { return rs.getHoldability(); }
	public int getInt(int a0) throws SQLException { return rs.getInt(a0); }
	public int getInt(String a0) throws SQLException { return rs.getInt(a0); }
	public int getRow() throws SQLException { return rs.getRow(); }
	public int getType() throws SQLException { return rs.getType(); }
	/**
	 * Streams belong to the wrapped set; per JDBC they must be read fully before the next getter
	 * call, which closes them.
	 */
	public java.io.InputStream getAsciiStream(int a0) throws SQLException { return rs.getAsciiStream(a0); }
	public java.io.InputStream getAsciiStream(String a0) throws SQLException { return rs.getAsciiStream(a0); }
	public java.io.InputStream getBinaryStream(int a0) throws SQLException { return rs.getBinaryStream(a0); }
	public java.io.InputStream getBinaryStream(String a0) throws SQLException { return rs.getBinaryStream(a0); }
	/**
	 * Deprecated in java.sql.ResultSet but still declared there, so they must be implemented and
	 * are forwarded like the rest.
	 */
	@Deprecated public java.io.InputStream getUnicodeStream(int a0) throws SQLException { return rs.getUnicodeStream(a0); }
	@Deprecated public java.io.InputStream getUnicodeStream(String a0) throws SQLException { return rs.getUnicodeStream(a0); }
	public java.io.Reader getCharacterStream(int a0) throws SQLException { return rs.getCharacterStream(a0); }
	public java.io.Reader getCharacterStream(String a0) throws SQLException { return rs.getCharacterStream(a0); }
	public java.io.Reader getNCharacterStream(int a0) throws SQLException { return rs.getNCharacterStream(a0); }
	public java.io.Reader getNCharacterStream(String a0) throws SQLException { return rs.getNCharacterStream(a0); }
	public Object getObject(int a0) throws SQLException { return rs.getObject(a0); }
	/**
	 * The Class-typed forms ask the driver to convert; which target types work depends on the
	 * wrapped driver.
	 */
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { return rs.getObject(a0, a1); }
	/**
	 * The Map forms use the given type map for user-defined types in place of the connection's.
	 */
	public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws SQLException { return rs.getObject(a0, a1); }
	public Object getObject(String a0) throws SQLException { return rs.getObject(a0); }
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { return rs.getObject(a0, a1); }
	public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws SQLException { return rs.getObject(a0, a1); }
	public <T> T unwrap(Class<T> a0) throws SQLException { return rs.unwrap(a0); }
	public String getCursorName() throws SQLException { return rs.getCursorName(); }
	public String getNString(int a0) throws SQLException { return rs.getNString(a0); }
	public String getNString(String a0) throws SQLException { return rs.getNString(a0); }
	public String getString(int a0) throws SQLException { return rs.getString(a0); }
	public String getString(String a0) throws SQLException { return rs.getString(a0); }
	public java.math.BigDecimal getBigDecimal(int a0) throws SQLException { return rs.getBigDecimal(a0); }
	/**
	 * The scale argument of this deprecated form is passed on unchanged.
	 */
	@Deprecated public java.math.BigDecimal getBigDecimal(int a0, int a1) throws SQLException { return rs.getBigDecimal(a0, a1); }
	public java.math.BigDecimal getBigDecimal(String a0) throws SQLException { return rs.getBigDecimal(a0); }
	@Deprecated public java.math.BigDecimal getBigDecimal(String a0, int a1) throws SQLException { return rs.getBigDecimal(a0, a1); }
	public java.net.URL getURL(int a0) throws SQLException { return rs.getURL(a0); }
	public java.net.URL getURL(String a0) throws SQLException { return rs.getURL(a0); }
	public Array getArray(int a0) throws SQLException { return rs.getArray(a0); }
	public Array getArray(String a0) throws SQLException { return rs.getArray(a0); }
	public Blob getBlob(int a0) throws SQLException { return rs.getBlob(a0); }
	public Blob getBlob(String a0) throws SQLException { return rs.getBlob(a0); }
	public Clob getClob(int a0) throws SQLException { return rs.getClob(a0); }
	public Clob getClob(String a0) throws SQLException { return rs.getClob(a0); }
	/**
	 * Date, time and timestamp getters that take a Calendar use its time zone to build the value;
	 * without one JDBC uses the default zone.
	 */
	public Date getDate(int a0) throws SQLException { return rs.getDate(a0); }
	public Date getDate(int a0, java.util.Calendar a1) throws SQLException { return rs.getDate(a0, a1); }
	public Date getDate(String a0) throws SQLException { return rs.getDate(a0); }
	public Date getDate(String a0, java.util.Calendar a1) throws SQLException { return rs.getDate(a0, a1); }
	public NClob getNClob(int a0) throws SQLException { return rs.getNClob(a0); }
	public NClob getNClob(String a0) throws SQLException { return rs.getNClob(a0); }
	public Ref getRef(int a0) throws SQLException { return rs.getRef(a0); }
	public Ref getRef(String a0) throws SQLException { return rs.getRef(a0); }
	/**
	 * Describes the wrapped set's columns, so its 1-based indices line up with the int-taking
	 * getters here.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return rs.getMetaData(); }
	public RowId getRowId(int a0) throws SQLException { return rs.getRowId(a0); }
	public RowId getRowId(String a0) throws SQLException { return rs.getRowId(a0); }
	/**
	 * The warning chain is the wrapped set's; clearWarnings below clears the same chain.
	 */
	public SQLWarning getWarnings() throws SQLException { return rs.getWarnings(); }
	public SQLXML getSQLXML(int a0) throws SQLException { return rs.getSQLXML(a0); }
	public SQLXML getSQLXML(String a0) throws SQLException { return rs.getSQLXML(a0); }
	/**
	 * Returns the statement behind the wrapped set, which JDBC allows to be null for sets made
	 * some other way; it is not rebuilt from the stored connection or query.
	 */
	public Statement getStatement() throws SQLException { return rs.getStatement(); }
	public Time getTime(int a0) throws SQLException { return rs.getTime(a0); }
	public Time getTime(int a0, java.util.Calendar a1) throws SQLException { return rs.getTime(a0, a1); }
	public Time getTime(String a0) throws SQLException { return rs.getTime(a0); }
	public Time getTime(String a0, java.util.Calendar a1) throws SQLException { return rs.getTime(a0, a1); }
	public Timestamp getTimestamp(int a0) throws SQLException { return rs.getTimestamp(a0); }
	public Timestamp getTimestamp(int a0, java.util.Calendar a1) throws SQLException { return rs.getTimestamp(a0, a1); }
	public Timestamp getTimestamp(String a0) throws SQLException { return rs.getTimestamp(a0); }
	public Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException { return rs.getTimestamp(a0, a1); }
	public long getLong(int a0) throws SQLException { return rs.getLong(a0); }
	public long getLong(String a0) throws SQLException { return rs.getLong(a0); }
	public short getShort(int a0) throws SQLException { return rs.getShort(a0); }
	public short getShort(String a0) throws SQLException { return rs.getShort(a0); }
	public void afterLast() throws SQLException { rs.afterLast(); }
	public void beforeFirst() throws SQLException { rs.beforeFirst(); }
	public void cancelRowUpdates() throws SQLException { rs.cancelRowUpdates(); }
	public void clearWarnings() throws SQLException { rs.clearWarnings(); }
	/**
	 * Closes only the wrapped set; per JDBC that does not close the stored connection, which this
	 * method leaves as it is.
	 */
	public void close() throws SQLException { rs.close(); }
	/**
	 * deleteRow, insertRow and updateRow write through the wrapped set; insertRow needs
	 * moveToInsertRow first, and moveToCurrentRow leaves the insert row again.
	 */
	public void deleteRow() throws SQLException { rs.deleteRow(); }
	public void insertRow() throws SQLException { rs.insertRow(); }
	public void moveToCurrentRow() throws SQLException { rs.moveToCurrentRow(); }
	public void moveToInsertRow() throws SQLException { rs.moveToInsertRow(); }
	/**
	 * Reloads the current row from the database, and per JDBC any pending update values on it are
	 * lost.
	 */
	public void refreshRow() throws SQLException { rs.refreshRow(); }
	/**
	 * Fetch direction and size are hints handed to the wrapped set's driver, which may ignore
	 * them.
	 */
	public void setFetchDirection(int a0) throws SQLException { rs.setFetchDirection(a0); }
	public void setFetchSize(int a0) throws SQLException { rs.setFetchSize(a0); }
	/**
	 * Each update method changes a column only in the wrapped set's current or insert row; nothing
	 * reaches the database until updateRow or insertRow, and cancelRowUpdates drops the pending
	 * values.
	 */
	public void updateArray(int a0, Array a1) throws SQLException { rs.updateArray(a0, a1); }
	public void updateArray(String a0, Array a1) throws SQLException { rs.updateArray(a0, a1); }
	/**
	 * Forms without a length let the driver read the stream to its end.
	 */
	public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException { rs.updateAsciiStream(a0, a1); }
	/**
	 * The int and long length forms both pass the length unchanged for the driver to read that
	 * many bytes or characters.
	 */
	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
	public void updateAsciiStream(String a0, java.io.InputStream a1) throws SQLException { rs.updateAsciiStream(a0, a1); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException { rs.updateAsciiStream(a0, a1, a2); }
	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException { rs.updateBigDecimal(a0, a1); }
	public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException { rs.updateBigDecimal(a0, a1); }
	public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException { rs.updateBinaryStream(a0, a1); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
	public void updateBinaryStream(String a0, java.io.InputStream a1) throws SQLException { rs.updateBinaryStream(a0, a1); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException { rs.updateBinaryStream(a0, a1, a2); }
	public void updateBlob(int a0, java.io.InputStream a1) throws SQLException { rs.updateBlob(a0, a1); }
	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { rs.updateBlob(a0, a1, a2); }
	public void updateBlob(int a0, Blob a1) throws SQLException { rs.updateBlob(a0, a1); }
	public void updateBlob(String a0, java.io.InputStream a1) throws SQLException { rs.updateBlob(a0, a1); }
	public void updateBlob(String a0, java.io.InputStream a1, long a2) throws SQLException { rs.updateBlob(a0, a1, a2); }
	public void updateBlob(String a0, Blob a1) throws SQLException { rs.updateBlob(a0, a1); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { rs.updateBoolean(a0, a1); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { rs.updateBoolean(a0, a1); }
	public void updateByte(int a0, byte a1) throws SQLException { rs.updateByte(a0, a1); }
	public void updateByte(String a0, byte a1) throws SQLException { rs.updateByte(a0, a1); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { rs.updateBytes(a0, a1); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { rs.updateBytes(a0, a1); }
	public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException { rs.updateCharacterStream(a0, a1); }
	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
	public void updateCharacterStream(String a0, java.io.Reader a1) throws SQLException { rs.updateCharacterStream(a0, a1); }
	public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
	public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { rs.updateCharacterStream(a0, a1, a2); }
	public void updateClob(int a0, java.io.Reader a1) throws SQLException { rs.updateClob(a0, a1); }
	public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException { rs.updateClob(a0, a1, a2); }
	public void updateClob(int a0, Clob a1) throws SQLException { rs.updateClob(a0, a1); }
	public void updateClob(String a0, java.io.Reader a1) throws SQLException { rs.updateClob(a0, a1); }
	public void updateClob(String a0, java.io.Reader a1, long a2) throws SQLException { rs.updateClob(a0, a1, a2); }
	public void updateClob(String a0, Clob a1) throws SQLException { rs.updateClob(a0, a1); }
	public void updateDate(int a0, Date a1) throws SQLException { rs.updateDate(a0, a1); }
	public void updateDate(String a0, Date a1) throws SQLException { rs.updateDate(a0, a1); }
	public void updateDouble(int a0, double a1) throws SQLException { rs.updateDouble(a0, a1); }
	public void updateDouble(String a0, double a1) throws SQLException { rs.updateDouble(a0, a1); }
	public void updateFloat(int a0, float a1) throws SQLException { rs.updateFloat(a0, a1); }
	public void updateFloat(String a0, float a1) throws SQLException { rs.updateFloat(a0, a1); }
	public void updateInt(int a0, int a1) throws SQLException { rs.updateInt(a0, a1); }
	public void updateInt(String a0, int a1) throws SQLException { rs.updateInt(a0, a1); }
	public void updateLong(int a0, long a1) throws SQLException { rs.updateLong(a0, a1); }
	public void updateLong(String a0, long a1) throws SQLException { rs.updateLong(a0, a1); }
	public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException { rs.updateNCharacterStream(a0, a1); }
	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { rs.updateNCharacterStream(a0, a1, a2); }
	public void updateNCharacterStream(String a0, java.io.Reader a1) throws SQLException { rs.updateNCharacterStream(a0, a1); }
	public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { rs.updateNCharacterStream(a0, a1, a2); }
	public void updateNClob(int a0, java.io.Reader a1) throws SQLException { rs.updateNClob(a0, a1); }
	public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException { rs.updateNClob(a0, a1, a2); }
	public void updateNClob(int a0, NClob a1) throws SQLException { rs.updateNClob(a0, a1); }
	public void updateNClob(String a0, java.io.Reader a1) throws SQLException { rs.updateNClob(a0, a1); }
	public void updateNClob(String a0, java.io.Reader a1, long a2) throws SQLException { rs.updateNClob(a0, a1, a2); }
	public void updateNClob(String a0, NClob a1) throws SQLException { rs.updateNClob(a0, a1); }
	public void updateNString(int a0, String a1) throws SQLException { rs.updateNString(a0, a1); }
	public void updateNString(String a0, String a1) throws SQLException { rs.updateNString(a0, a1); }
	/**
	 * Sets the column to SQL NULL in the pending row.
	 */
	public void updateNull(int a0) throws SQLException { rs.updateNull(a0); }
	public void updateNull(String a0) throws SQLException { rs.updateNull(a0); }
	public void updateObject(int a0, Object a1) throws SQLException { rs.updateObject(a0, a1); }
	/**
	 * The third argument is the scale for decimal and numeric values or the length for streams and
	 * readers, as JDBC defines for this form.
	 */
	public void updateObject(int a0, Object a1, int a2) throws SQLException { rs.updateObject(a0, a1, a2); }
	public void updateObject(String a0, Object a1) throws SQLException { rs.updateObject(a0, a1); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { rs.updateObject(a0, a1, a2); }
	public void updateRef(int a0, Ref a1) throws SQLException { rs.updateRef(a0, a1); }
	public void updateRef(String a0, Ref a1) throws SQLException { rs.updateRef(a0, a1); }
	/**
	 * Per JDBC this throws when the cursor is on the insert row; use insertRow there.
	 */
	public void updateRow() throws SQLException { rs.updateRow(); }
	public void updateRowId(int a0, RowId a1) throws SQLException { rs.updateRowId(a0, a1); }
	public void updateRowId(String a0, RowId a1) throws SQLException { rs.updateRowId(a0, a1); }
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException { rs.updateSQLXML(a0, a1); }
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException { rs.updateSQLXML(a0, a1); }
	public void updateShort(int a0, short a1) throws SQLException { rs.updateShort(a0, a1); }
	public void updateShort(String a0, short a1) throws SQLException { rs.updateShort(a0, a1); }
	public void updateString(int a0, String a1) throws SQLException { rs.updateString(a0, a1); }
	public void updateString(String a0, String a1) throws SQLException { rs.updateString(a0, a1); }
	public void updateTime(int a0, Time a1) throws SQLException { rs.updateTime(a0, a1); }
	public void updateTime(String a0, Time a1) throws SQLException { rs.updateTime(a0, a1); }
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException { rs.updateTimestamp(a0, a1); }
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException { rs.updateTimestamp(a0, a1); }
}
