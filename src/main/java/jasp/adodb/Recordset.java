package jasp.adodb;

import jasp.adodb.sybase.SybaseResultSet;
import jasp.vbs.Err;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbarray;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.StringTokenizer;
import java.util.Vector;

public class Recordset implements _ADOObject, Cloneable {
    /**
     * Page number last passed to setAbsolutePage; getAbsolutePage works the page out from the
     * current position instead of reading this value.
     */
    int absolutePage = 0;
    /**
     * 0 while closed, 1 while open. reopen, openXml, Process_Schema and setActiveConnection set 1;
     * Close, _Close and NextRecordset set 0. Most public members check it first and raise 3704 on
     * a closed recordset.
     */
    int state = 0;
    /**
     * Last value passed to setBookmark; getBookmark reads the position from the cursor, not from
     * this field.
     */
    double bookmark = 0;
    /**
     * Row status code: AddNew sets 1, Delete sets 4, applyBatchRecord and a batch-mode open set 8,
     * and a finished update or a non-batch open sets 0.
     */
    int status = 0;
    /**
     * Starts at 2. reopen switches it to 3 when the connection's cursorLocation is 3, and 3 then
     * forces cursorType 3. Under 2, cursor types 0 and 2 make bookmarks, paging and absolute moves
     * unavailable.
     */
    int cursorLocation = 2;
    int maxRecords = 0;
    /**
     * Server-cursor end flag, set by the Move methods and updateEofBof. While usingClientCursor is
     * true, getEOF and getBOF work the answer out from the list and do not read eof or bof.
     */
    boolean eof = true;
    boolean bof = true;
    String sort = "";
    int cursorType = 0;
    /**
     * Rows per page for the paging members; setPageSize accepts only values above 0, so the
     * divisions in getAbsolutePage and getPageCount have a positive divisor.
     */
    int pageSize = 10;
    int marshalOptions = 0;
    /**
     * Lock type given to Open. reopen makes the recordset read-only when it is 1, and 4 turns on
     * batch mode, where flushEdits queues edits in batchRecords for UpdateBatch instead of writing
     * them.
     */
    int lockType = 1;
    String source = "";
    /**
     * Position counter counted from 1. Every Move changes it, but getAbsolutePosition returns it
     * only for client lists and asks resultSet.getRow on a server cursor.
     */
    int absolutePosition = 0;
    /**
     * Row count: set from the last row number when a query opens, from the number of copied rows
     * when a list is built, and kept in step by AddNew, Delete, the filters and applyBatchRecord.
     */
    int recordCount = 0;
    int pageCount = 0;
    /**
     * 0 with no edit pending, 2 after AddNew until the row is written or queued, 4 after Delete;
     * getEditMode reports 4 as 0.
     */
    int editMode = 0;
    Fields fields = null;
    /**
     * Passed as the JDBC fetch size by the query methods and used as the page length by
     * setFilter(3); it may change only while closed.
     */
    int cacheSize = 1;
    String filter = "";
    /**
     * Numeric filter set by setFilter(int), 0 meaning none. Together with the filter string it
     * tells whether any filter is in effect, which decides whether the unfiltered rows must be
     * saved or restored.
     */
    int filterCriteria = 0;
    Properties properties = null;
    Connection activeConnection = null;
    Command activeCommand = null;
    Statement jdbcStatement = null;
    ResultSet resultSet = null;
    /**
     * Row list used while usingClientCursor is true. As the code uses it, tail.right is the first
     * row and head.left the last, and current standing on head or tail means EOF or BOF.
     */
    ClientCursor clientCursor = null;
    /**
     * Full row list kept while a Filter or Sort shows a derived list, so clearing them can bring
     * it back; null when nothing is saved.
     */
    ClientCursor savedClientCursor = null;
    /**
     * Row count before the first filter, or -1 when no count is saved; Delete and the client-list
     * add in flushPendingUpdate keep it in step while a filter is active.
     */
    int savedRecordCount = -1;
    /**
     * False after a read-only open, a procedure, a schema lookup or an Oracle query with an ORDER
     * clause and no Command. AddNew, Delete and UpdateBatch raise 3251 while it is false.
     */
    boolean updatable = true;
    /**
     * Chooses the row source: true reads and moves the ClientCursor list, false the JDBC
     * resultSet.
     */
    boolean usingClientCursor = false;
    /**
     * True when edits to the client list are not written to a JDBC result: XML files, schema
     * lookups, disconnected copies and field-defined lists. flushPendingUpdate then changes only
     * the list.
     */
    boolean localCursor = false;
    String lastSqlText = null;
    /**
     * Rows touched by the last statement that produced no rows, or -1 after a SELECT.
     */
    int updateCount = 0;
    /**
     * Options passed to the last reopen that ran a query or procedure, or -1; Requery and the Open
     * overloads without an options argument run with these again.
     */
    int openOptions = -1;
    /**
     * Compared with 128 by the execute methods: at 128 every statement is treated as one without
     * rows, so no fields or rows are built from it.
     */
    int execOptions = -1;
    /**
     * Queue of RecordInfo entries built by flushEdits in batch mode. UpdateBatch replays and
     * empties it, CancelBatch drops it, Delete(2) turns all of it into deletes, and setFilter(1)
     * shows it as rows.
     */
    Vector batchRecords = new Vector();
    /**
     * Field changes of the current edit as DataInfo entries. flushEdits hands this Vector to the
     * queued RecordInfo as its keys and starts a new one; applyBatchRecord sets these values again
     * when the record is replayed.
     */
    Vector pendingChanges = new Vector();
    /**
     * Sort built by setSort; while it is set, flushPendingUpdate inserts and moves edited rows so
     * the list stays in sort order.
     */
    RecordSort sorter = null;
    /**
     * Parsed string filter; flushPendingUpdate asks it whether an added or edited row still
     * belongs in the filtered list.
     */
    SQLFilter filterObject = null;
    /**
     * Set by qualifySelectStar when the SELECT has an ORDER clause; executeOracleQuery then opens
     * a different statement and makes the recordset read-only.
     */
    private boolean hasOrderBy = false;
    /**
     * True when this recordset opened activeConnection itself from a connection string; Close, and
     * an Open whose source does not open, then close that connection too.
     */
    private boolean ownsConnection = false;
    /**
     * JDBC row numbers that Delete removed from the open result. A driver such as H2 keeps such a
     * row in its result, so the server moves step over them.
     */
    java.util.Set<Integer> deletedRows = new java.util.HashSet<Integer>();

    public Statement getJDBCStatement() {
        return jdbcStatement;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * Works the page out from the position: pos 25 with pageSize 10 gives 25 % 10 = 5, which is
     * above 0, so page 25 / 10 + 1 = 3; pos 20 gives page 2. At EOF or BOF the position is -3 or
     * -2, whose division gives 0, so page 1 comes back. Returns -1 for cursorLocation 2 with
     * cursor type 0 or 2.
     */
    public int getAbsolutePage() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return -1;
        }
        if (cursorLocation == 2 && (cursorType == 0 || cursorType == 2)) {
            return -1;
        }
        int pos = getAbsolutePosition();
        int page;
        if (pos % pageSize > 0)
            page = pos / pageSize + 1;
        else
            page = pos / pageSize;

        if (page == 0)page = 1;
        return page;
    }

    /**
     * Moves to the first row of page n through setAbsolutePosition: n 3 with pageSize 10 gives
     * position (3 - 1) * 10 + 1 = 21. The page number is stored only after the move.
     */
    public void setAbsolutePage(int n) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0)) {
            Err.ThrowError(3251, "ADODB.Recordset");
            return;
        }
        if (n < 0) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return;
        }
        int pos = (n - 1) * pageSize + 1;
        setAbsolutePosition(pos);
        absolutePage = n;
    }

    public int getState() {
        return state;
    }

    /**
     * Client lists return the weight of the current node and server cursors the JDBC row number;
     * setBookmark and seekBookmark take the same numbers back to find the row.
     */
    public double getBookmark() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return -1;
        }
        if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0)) {
            Err.ThrowError(3251, "ADODB.Recordset");
            return -1;
        }
        if (usingClientCursor)
            return clientCursor.current.weight;
        else {
            return (double) resultSet.getRow();
        }
    }

    // get a client cursor bookmark
    double currentBookmark(boolean cli) {
        if (cli) {
            return clientCursor.current.weight;
        } else {
            try {
                return (double)resultSet.getRow();
            } catch (SQLException e) { return -1; }
        }
    }

    /**
     * Moves to a bookmark without flushing edits, unlike setBookmark; applyBatchRecord uses it
     * while replaying queued records. An SQLException from the absolute move is swallowed.
     */
    void seekBookmark(double i, boolean cli) throws Exception {
        if (cli) {
            clientCursor.FindBookmark(i);
        } else {
            try {
                resultSet.absolute((int)i);
                updateEofBof();
                if ((!eof) && (!bof)) {
                    refreshFieldValues();
                }
            } catch (SQLException e) { }
        }
    }

    /**
     * Pending edits are flushed and field caches cleared before the move, so an edit is written or
     * queued against the row it was made on and no value of that row stays in the fields. On a
     * client list FindBookmark does the move; on a server cursor the row number is used with
     * resultSet.absolute.
     */
    public void setBookmark(double l) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        if (cursorLocation == 2 && (cursorType == 2 || cursorType == 0)) {
            Err.ThrowError(3251, "ADODB.Recordset");
            return;
        }

        if (usingClientCursor) {
            clientCursor.FindBookmark(l);
        } else {
            if (cursorType == 2 || cursorType == 0) {
                Err.ThrowError(3251, "ADODB.RecordSet");
                return;
            }
            flushEdits();
            clearFieldCaches();
            resultSet.absolute((int) l);
            updateEofBof();
            if ((!eof) && (!bof)) {
                refreshFieldValues();
            }
        }
        editMode = 0;
        bookmark = l;
    }

    public int getCursorLocation() {
        return cursorLocation;
    }

    /**
     * Only while closed; an open recordset raises 3705 and keeps its location.
     */
    public void setCursorLocation(int n) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Recordset");
            return;
        }
        cursorLocation = n;
    }

    public int getStatus() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return 0;
        }
        return status;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    /**
     * The execute methods pass maxRecords to setMaxRows only when it is above 0, so a change takes
     * effect at the next open.
     */
    public void setMaxRecords(int n) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Recordset");
            return;
        }
        maxRecords = n;
    }

    /**
     * Each GetString overload checks its arguments the same way and then calls formatRows: format
     * must be 2 (else 3001), the row count -1 for all rows or above 0 (else 3219), and an empty or
     * null delimiter falls back to a tab between columns and a newline between rows. An empty null
     * expression stays empty, so null cells are written as nothing.
     */
    public String GetString(int format, int nRows, String colsdelim, String rowsdelim, String nullexpr) throws Exception {
        if (format != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (nRows < -1 || nRows == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        if (colsdelim == null || colsdelim.equals(""))
            colsdelim = "\t";
        if (rowsdelim == null || rowsdelim.equals(""))
            rowsdelim = "\n";
        if (nullexpr == null || nullexpr.equals(""))
            nullexpr = "";
        return formatRows(2, nRows, colsdelim, rowsdelim, nullexpr);
    }

    /**
     * Variant overloads treat a variant of type 21 as an omitted argument and use the default in
     * its place: format 2, recordCount rows, a tab, a newline and empty null text.
     */
    public String GetString(variant format, variant nRows, variant colsdelim, variant rowsdelim, variant nullexpr) throws Exception {
        int fmt;
        // Example: an omitted format becomes 2, while a format variant holding 1 raises 3001.
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        // With the row count omitted, rowCount is recordCount; from a row past the first,
        // formatRows reaches EOF before that many rows and stops there.
        int rowCount = recordCount;
        if (nRows.getType() != 21) {
            rowCount = nRows.toInt();
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t";
        if (colsdelim.getType() != 21) {
            colSep = colsdelim.toString();
        }
        if (colSep == null || colSep.equals("")) colSep = "\t";
        String rowSep = "\n";
        if (rowsdelim.getType() != 21) {
            rowSep = rowsdelim.toString();
        }
        String nullText = "";
        if (nullexpr.getType() != 21) {
            nullText = nullexpr.toString();
        }
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        if (nullText == null || nullText.equals("")) nullText = "";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * Same checks as the int overload once the format has been resolved; only the format may be
     * omitted here.
     */
    public String GetString(variant format, int nRows, String colsdelim, String rowsdelim, String nullexpr) throws Exception {
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (nRows < -1 || nRows == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        if (colsdelim == null || colsdelim.equals("")) colsdelim = "\t";
        if (rowsdelim == null || rowsdelim.equals("")) rowsdelim = "\n";
        if (nullexpr == null || nullexpr.equals("")) nullexpr = "";
        return formatRows(2, nRows, colsdelim, rowsdelim, nullexpr);
    }

    /**
     * An omitted row count means recordCount rows, counted from the current row.
     */
    public String GetString(variant format, variant nRows, String colsdelim, String rowsdelim, String nullexpr) throws Exception {
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        if (colsdelim == null || colsdelim.equals("")) colsdelim = "\t";
        if (rowsdelim == null || rowsdelim.equals("")) rowsdelim = "\n";
        if (nullexpr == null || nullexpr.equals("")) nullexpr = "";
        return formatRows(2, rowCount, colsdelim, rowsdelim, nullexpr);
    }

    /**
     * The column delimiter may be omitted here; it then becomes a tab, as an empty one does.
     */
    public String GetString(variant format, variant nRows, variant colsdelim, String rowsdelim, String nullexpr) throws Exception {
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (rowCount == 0 || rowCount < -1) {
            Err.ThrowError(3219, "ADODB.RecordSet");
        }
        String colSep;
        if (colsdelim.getType() == 21) {
            colSep = "\t";
        } else {
            colSep = colsdelim.toString();
        }
        if (colSep == null || colSep.equals("")) colSep = "\t";
        if (rowsdelim == null || rowsdelim.equals("")) rowsdelim = "\n";
        if (nullexpr == null || nullexpr.equals("")) nullexpr = "";
        return formatRows(2, rowCount, colSep, rowsdelim, nullexpr);
    }

    /**
     * Column and row delimiters may both be omitted and then become a tab and a newline.
     */
    public String GetString(variant format, variant nRows, variant colsdelim, variant rowsdelim, String nullexpr) throws Exception {
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep;
        if (colsdelim.getType() == 21) {
            colSep = "\t";
        } else {
            colSep = colsdelim.toString();
        }
        if (colSep == null || colSep.equals("")) colSep = "\t";
        String rowSep;
        if (rowsdelim.getType() == 21) {
            rowSep = "\n";
        } else {
            rowSep = rowsdelim.toString();
        }
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        if (nullexpr == null || nullexpr.equals("")) nullexpr = "";
        return formatRows(2, rowCount, colSep, rowSep, nullexpr);
    }

    /**
     * The four-argument overloads take no null expression, so null cells are written as empty
     * text.
     */
    public String GetString(variant format, variant nRows, String colsdelim, String rowsdelim) throws Exception {
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = colsdelim, rowSep = rowsdelim, nullText = ""; // delimiter
        if (colSep == null || colSep.equals("")) colSep = "\t";
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * Int form of the four-argument call; the format is checked before the row count.
     */
    public String GetString(int format, int nRows, String colsdelim, String rowsdelim) throws Exception {
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        if (format != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (nRows < -1 || nRows == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        colSep = colsdelim;
        if (colSep == null || colSep.equals("")) colSep = "\t";
        rowSep = rowsdelim;
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        return formatRows(2, nRows, colSep, rowSep, nullText);
    }

    /**
     * Only the column delimiter is a variant here; the row count is used as given.
     */
    public String GetString(int format, int nRows, variant colsdelim, String rowsdelim) throws Exception {
        int rowCount = nRows;
        int fmt = format;
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        if (colsdelim.getType() != 21) {
            colSep = colsdelim.toString();
        }
        if (colSep == null || colSep.equals("")) colSep = "\t";
        rowSep = rowsdelim;
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        return formatRows(2, rowCount, colSep, rowSep, nullText);
    }

    /**
     * The format may be omitted; the row count is used as given.
     */
    public String GetString(variant format, int nRows, String colsdelim, String rowsdelim) throws Exception {
        int rowCount = nRows;
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        colSep = colsdelim;
        if (colSep == null || colSep.equals("")) colSep = "\t";
        rowSep = rowsdelim;
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * The row count may be omitted and then becomes recordCount.
     */
    public String GetString(int format, variant nRows, String colsdelim, String rowsdelim) throws Exception {
        int fmt = format;
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        colSep = colsdelim;
        if (colSep == null || colSep.equals("")) colSep = "\t";
        rowSep = rowsdelim;
        if (rowSep == null || rowSep.equals("")) rowSep = "\n";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * The three-argument overloads fix the row delimiter to a newline and the null text to empty.
     */
    public String GetString(variant format, variant nRows, String colsdelim) throws Exception {
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = colsdelim, rowSep = "\n", nullText = ""; // delimiter
        if (colSep == null || colSep.equals("")) colSep = "\t";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * Int form of the three-argument call.
     */
    public String GetString(int format, int nRows, String colsdelim) throws Exception {
        int fmt = format;
        int rowCount = nRows;
        String colSep = colsdelim;
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String rowSep = "\n", nullText = ""; // delimiter
        if (colSep == null || colSep.equals("")) colSep = "\t";
        return formatRows(2, rowCount, colSep, rowSep, nullText);
    }

    /**
     * The row count may be omitted and then becomes recordCount.
     */
    public String GetString(int format, variant nRows, String colsdelim) throws Exception {
        int fmt = format;
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        int rowCount;
        if (nRows.getType() == 21) {
            rowCount = recordCount;
        } else {
            rowCount = nRows.toInt();
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        colSep = colsdelim;
        if (colSep == null || colSep.equals("")) colSep = "\t";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * The format may be omitted and then becomes 2.
     */
    public String GetString(variant format, int nRows, String colsdelim) throws Exception {
        int rowCount = nRows;
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        colSep = colsdelim;
        if (colSep == null || colSep.equals("")) colSep = "\t";
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * Only the format and the row count are given; the delimiters and null text are the defaults.
     */
    public String GetString(variant format, int nRows) throws Exception {
        int rowCount = nRows;
        int fmt;
        if (format.getType() == 21) {
            fmt = 2;
        } else {
            fmt = format.toInt();
        }
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        return formatRows(fmt, rowCount, colSep, rowSep, nullText);
    }

    /**
     * Int form with only format and row count; delimiters and null text are the defaults.
     */
    public String GetString(int format, int nRows) throws Exception {
        int rowCount = nRows;
        int fmt = format;
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        if (rowCount < -1 || rowCount == 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        return formatRows(2, rowCount, colSep, rowSep, nullText);
    }

    /**
     * Writes every row from the current one to EOF, using a tab, a newline and empty text for
     * nulls.
     */
    public String GetString() throws Exception {
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        return formatRows(2, -1, colSep, rowSep, nullText);
    }

    /**
     * Checks only the format; the rows run from the current one to EOF with the default
     * delimiters.
     */
    public String GetString(int format) throws Exception {
        int fmt = format;
        if (fmt != 2) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        String colSep = "\t", rowSep = "\n", nullText = ""; // delimiter
        return formatRows(2, -1, colSep, rowSep, nullText);
    }

    /**
     * Builds the text by concatenation, starting at the current row and not at the first. Edits
     * are flushed first, so a pending change is written or queued before its row is read. The row
     * delimiter follows every row, the last included; the loop stops on the last written row when
     * the count is reached, or at EOF. Example: fields a, b and a null with "," and "|" and null
     * text "N" give "a,b,N|".
     */
    private String formatRows(int format, int nRows, String colsdelim, String rowsdelim, String nullexp) throws Exception {
        int i = 0, fieldsCount = 0, rowsWritten = 0;
        String text = "";
        String cell = null;
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecrdSet");
            return null;
        }
        flushEdits();

        // With no current row there is nothing to write, so an empty recordset or one at EOF or
        // BOF raises 3021 instead of returning empty text.
        if (fields == null || getEOF() || getBOF()) {
            Err.ThrowError(3021, "ADODB.RecordSet");
            return null;
        } else {
            fieldsCount = fields.getCount();
            while (!getEOF()) {
                for (i = 0; i < fieldsCount; i++) {
                    // long binary and text columns are written as null
                    if ((fields.Field[i].type == 128) ||
                            (fields.Field[i].type == 204) ||
                            (fields.Field[i].type == 205)) {
                        cell = null;
                    } else if (fields.Field[i].getValue() != null && fields.Field[i].getValue().getType() != variant.vbNull)
                        cell = fields.Field[i].getValue().toString();
                    else
                        cell = null;
                    // The column delimiter goes only between cells, so the last cell of a row is
                    // followed by the row delimiter alone.
                    if (i != fieldsCount - 1) {
                        if (cell != null)
                            text += cell + colsdelim;
                        else
                            text += nullexp + colsdelim;
                    } else {
                        if (cell != null)
                            text += cell;
                        else
                            text += nullexp;
                    }
                }
                text += rowsdelim;
                rowsWritten++;
                // rowsWritten counts from 1 and so never equals -1. An nRows of -1 therefore writes
                // every row to EOF.
                if (rowsWritten == nRows) break;
                MoveNext();
            }
        }
        return text;
    }

    /**
     * For cursor type 0 only forward moves are allowed: a negative count raises an error, and a
     * positive one calls MoveNext that many times, swallowing any error so a move past the end
     * stops there. Every other cursor type goes through Move(n, 0).
     */
    public void Move(int nRecords) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        synchronized (this) {
            if (cursorType == 0) {
                if (nRecords < 0) {
                    Err.ThrowError(-2147217884, "ADODB.RecordSet");
                    return;
                }
                try {
                    for (int i = 0; i < nRecords; i++) {
                        MoveNext();
                    }
                } catch (Exception e) {
                }
                // A zero move keeps the edit mode; any real move clears it.
                if (nRecords != 0) {
                    editMode = 0;
                }
                return;
            }
        }
        Move(nRecords, 0);
    }

    /**
     * start picks the row counting begins from: 0 the current row, 1 the first, 2 the last; other
     * values raise 3001, and cursor type 0 raises 3251. Then |n| single steps follow, forward for
     * n above 0 and back below. Example: Move(-2, 2) goes to the last row and steps back twice, to
     * the third row from the end. Errors during the steps are swallowed.
     */
    public void Move(int nRecords, double start) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        if ((start != 0) && (start != 1.0)
                && (start != 2.0)) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return;
        }
        if (cursorType == 0) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return;
        }
        // move to specified bookmark position
        if (start == 2.0) {
            MoveLast();
        } else if (start == 1.0) {
            MoveFirst();
        }
        try {
            for (int i = 0; i < Math.abs(nRecords); i++) {
                if (nRecords > 0) {
                    MoveNext();
                } else if (nRecords < 0) {
                    MovePrevious();
                }
            }
            if (nRecords != 0) editMode = 0;
        }
        catch (Exception e) {
        }
    }

    /**
     * While adding (editMode 2) BOF is reported false. A client list is at BOF when it is empty
     * (tail.right is head) or when current stands on the tail sentinel; a server cursor reports
     * the bof flag.
     */
    public boolean getBOF() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return true;
        }
        if (editMode == 2) {
            return false;
        }
        if (usingClientCursor) {
            // An empty list counts as both BOF and EOF, matching getEOF's test on head.left.
            if (clientCursor.tail.right == clientCursor.head) {
                return true;
            }
            if (clientCursor.current == clientCursor.tail) {
                return true;
            }
            return false;
        }
        return bof;
    }

    public String getSort() {
        return sort;
    }

    /**
     * The sort string is stored even while closed; Open applies it once rows are loaded. A
     * non-empty sort walks every row from the first and puts it into a new ClientCursor with
     * OrderInsertNode, so the list comes out in sort order; server rows are copied with their JDBC
     * row number as order, client rows keep theirs. An empty sort puts the saved list back and
     * applies the filter again.
     */
    public void setSort(String sortStrings) throws Exception {
        sort = sortStrings;
        if (state == 1) {
            if (sortStrings != null && !sortStrings.equals("")) {
                sorter = new RecordSort();
                sorter.recordset = this;
                sorter.parseColumnSpecs(sortStrings);
                sorter.initSortInfos();

                int i;
                int count = getFields().getCount();
                // The list in use is kept so an empty Sort can bring it back; on a server cursor
                // nothing is saved here, and clearing returns to the JDBC result.
                if (usingClientCursor)
                    savedClientCursor = clientCursor;
                ClientCursor newClientCursor = new ClientCursor();
                newClientCursor.sort = sorter;
                // MoveFirst on an empty client list raises 3021, so it runs only when recordCount
                // is above 0.
                if (recordCount > 0) {
                    MoveFirst();
                }
                int order = -1;
                while (!getEOF()) {
                    Vector values = new Vector(count);
                    if (!usingClientCursor) {
                        for (i = 0; i < count; i++) {
                            values.addElement(getItem((int)i).getValue());
                        }
                        order = (int)currentBookmark(false);
                        newClientCursor.OrderInsertNode(values, order);
                    } else {
                        values = (Vector) clientCursor.current.value;
                        order = clientCursor.current.order;
                        // The sorted list shares the saved list's row vectors, so an edit made
                        // through it finds its row in the saved list (see flushPendingUpdate).
                        newClientCursor.OrderInsertNode(values, order);
                    }
                    MoveNext();
                }
                // From here every read and move goes to the sorted list.
                usingClientCursor = true;
                clientCursor = newClientCursor;
                if (recordCount > 0) {
                    MoveFirst();
                }

            } else {
                // Clearing: the saved list comes back, and a server-backed recordset returns to
                // its JDBC result unless it was a local list from the start.
                sorter = null;
                clientCursor = savedClientCursor;
                if (!localCursor) usingClientCursor = false;
                savedClientCursor = null;
                // An active filter is built again on the restored rows, by criteria when one is
                // set and otherwise by its string; with no filter the cursor returns to the first
                // row.
                if (filterObject != null) {
                    if (filterCriteria != 0) {
                        setFilter(filterCriteria);
                    } else {
                        if (!filter.equals("")) {
                            setFilter(filter);
                        }
                    }
                } else {
                    MoveFirst();
                }
            }
        }
    }

    /**
     * Returns 1 when both bookmarks match as ints, 0 when the first is lower and 2 when it is higher.
     * Example: 2.0 and 2.5 count as equal.
     */
    public int CompareBookmarks(double bookmark1, double bookmark2) throws Exception {
        if (cursorType == 2 ||
                cursorType == 0) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return -1;
        }
        // Both bookmarks must lie between 1 and recordCount; a value outside that range raises
        // 3251.
        if (bookmark1 < 1 || bookmark1 > recordCount)
            Err.ThrowError(3251, "ADODB.RecordSet");
        if (bookmark2 < 1 || bookmark2 > recordCount)
            Err.ThrowError(3251, "ADODB.RecordSet");
        if ((int) bookmark1 == (int) bookmark2)
            return 1;
        else if (bookmark1 < bookmark2)
            return 0;
        else
            return 2;
    }

    /**
     * Replays every queued record; the variant holds 3 and receives the number of records
     * replayed.
     */
    public void UpdateBatch() throws Exception {
        UpdateBatch(new variant(3));
    }

    /**
     * Only in batch mode (lockType 4) is anything replayed; the argument picks the scope and
     * receives the count. Value 1 replays just the queued records whose bookmark equals the
     * current row's and removes them from the queue; 2, 3 and 4 replay them all and empty it.
     * Example: five queued records and value 3 give a count of 5. A null argument leaves num at 0
     * and raises 3001.
     */
    public void UpdateBatch(variant recordsAffected) throws Exception {
        int i = 0, arraySize = 0, modifiedRows = 0;
        int num = 0;
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        if (!updatable) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return;
        }
        synchronized (this) {
            if (recordsAffected != null)
                num = recordsAffected.toInt();
            if ((num != 3) &&
                    (num != 2) &&
                    (num != 1) &&
                    (num != 4)) {
                Err.ThrowError(3001, "ADODB.RecordSet");
                return;
            }
            // The current edit is queued first in batch mode; outside it, it is just written.
            flushEdits();
            if (lockType != 4)
                return;
            arraySize = batchRecords.size();
            // While the queue is replayed lockType is 3, so any flushEdits reached during replay
            // takes its write-now branch instead of queueing again; the finally block puts 4 back
            // even when a record fails.
            lockType = 3;
            try {
            if (num == 1) {
                double bookmark = getBookmark();
                for (i = 0; i < arraySize; i++) {
                    RecordInfo info = (RecordInfo)
                            batchRecords.elementAt(i);
                    if (info.cacheExpiry == bookmark) {
                        applyBatchRecord(info);
                        // A replayed record leaves the queue, so a later UpdateBatch does not send it again.
                        batchRecords.removeElementAt(i--);
                        arraySize--;
                    }
                }
                // The count for value 1 is 1 however many queued records matched.
                modifiedRows = 1;
            } else {
                for (i = 0; i < arraySize; i++) {
                    applyBatchRecord((RecordInfo) batchRecords.
                            elementAt(i));
                }
                modifiedRows = arraySize;
                batchRecords.removeAllElements();
            }
            } finally {
                lockType = 4;
            }
            recordsAffected.set(modifiedRows);
            editMode = 0;
        }
    }

    /**
     * Replays one RecordInfo built by flushEdits: its recordCount field holds the queued edit
     * mode, cacheExpiry the row's bookmark and keys the changed fields. Mode 2 inserts a new row
     * through the insert row, 4 deletes the row at the bookmark and records it in deletedRows so
     * later moves step over it, and any other mode sets the changed fields on the row at the
     * bookmark and updates it. recordCount goes up with inserts and down with deletes.
     */
    void applyBatchRecord(RecordInfo recordInfo) throws Exception {
        DataInfo dataObj = null;
        double bmark = -1f;
        Vector vector = null;
        bmark = recordInfo.cacheExpiry;
        int count = recordInfo.recordCount;
        try {
            // An added row is written through the insert row, so only updates and deletes seek
            // their bookmark first.
            if (count != 2)
                seekBookmark(bmark, false);
            status = 8;
            if (count == 4) {
                deletedRows.add(resultSet.getRow());
                resultSet.deleteRow();
                recordCount--;
                return;
            }
            vector = recordInfo.keys;
            if (vector != null) {
                if (count == 2)
                    resultSet.moveToInsertRow();
                for (int i = 0; i < vector.size(); i++) {
                    dataObj = (DataInfo) vector.elementAt(i);
                    // The queued values are set through the Field objects before insertRow or
                    // updateRow is called.
                    fields.Field[dataObj.code].setValue(dataObj.value);
                }
                if (count == 2) {
                    resultSet.insertRow();
                    resultSet.moveToCurrentRow();
                    recordCount++;
                    return;
                } else {
                    resultSet.updateRow();
                }
            }
        }
        catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
        }
    }

    public int getCursorType() {
        return cursorType;
    }

    public void setCursorType(int n) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Recordset");
            return;
        }
        cursorType = n;
    }

    /**
     * Before the first filter the rows and count are saved; under a filter already in effect they
     * are restored, so the new filter starts from the unfiltered rows.
     */
    private void keepUnfilteredRows(boolean unfiltered) {
        if (unfiltered) {
            savedRecordCount = recordCount;
            if (usingClientCursor)
                savedClientCursor = clientCursor;
        } else {
            // Restoring: a local list takes the saved list back; a server-backed one drops its
            // list and reads the JDBC result again.
            recordCount = savedRecordCount;
            if (localCursor)
                clientCursor = savedClientCursor;
            else
                usingClientCursor = false;
        }
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Criteria 0 clears any filter, 1 shows only the records queued in batch mode, and 3 shows up
     * to cacheSize rows starting near the current row; a value outside the accepted set raises
     * 3001. Edits are flushed first, so an edit queued by that flush is part of what criteria 1
     * shows.
     */
    public void setFilter(int criteria) throws Exception {
        int i = 0, j = 0;
        Object values = null;
        // A filter already in effect means the unfiltered rows and count are saved already.
        boolean unfiltered = "".equals(filter) && (filterCriteria == 0);
        filterCriteria = criteria;
        if ((criteria != 0) &&
                (criteria != 2) &&
                (criteria != 5) &&
                (criteria != 3) &&
                (criteria != 1) &&
                (criteria != 4)
                ) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return;
        }
        if (state == 1) {
            flushEdits();
            // Clearing: the saved list and count come back, and a server-backed recordset with no
            // saved list returns to its JDBC result before moving to the first row.
            if (filterCriteria == 0) {
                filterObject = null;
                if (savedClientCursor != null)
                    clientCursor = savedClientCursor;
                if (!unfiltered)
                    recordCount = savedRecordCount;
                if ((!localCursor) && (savedClientCursor == null))
                    usingClientCursor = false;
                filterCriteria = 0;
                filter = "";
                MoveFirst();
                return;
            } else if (filterCriteria == 1) {
                // Outside batch mode there is no queue to show, so the rows stay as they are.
                if (lockType != 4) {
                    return;
                }
                keepUnfilteredRows(unfiltered);
                int n = batchRecords.size();
                fields.getCount();
                ClientCursor filterClient = new ClientCursor();
                RecordInfo recordInfo = null;
                // Each queued record's snapshot of field values becomes one row of the new list,
                // in queue order.
                for (i = 0; i < n; i++) {
                    recordInfo = (RecordInfo) batchRecords.elementAt(i);
                    values = recordInfo.values;
                    filterClient.InsertNode(values);
                }
                usingClientCursor = true;
                recordCount = n;
                // The cursor is put on the first queued row; with an empty queue tail.right is the
                // head sentinel, so the recordset is at EOF.
                filterClient.current = filterClient.tail.right;
                clientCursor = filterClient;
                if (n > 0)
                    MoveFirst();
                return;
            } else if (filterCriteria == 3) {
                keepUnfilteredRows(unfiltered);
                // The start is the JDBC row number divided by cacheSize, at least 1. Example: on
                // row 35 with cacheSize 10 it is 3, so setAbsolutePosition(3) moves there and up
                // to 10 rows from row 3 on are copied; with the default cacheSize 1 only the row
                // at the current row number is copied.
                int bm = (int)currentBookmark(false) / cacheSize;
                if (bm == 0) bm = 1;
                setAbsolutePosition(bm);
                Vector rowValues = null;
                ClientCursor dstClient = new ClientCursor();
                int recordCountPage = 0;
                int srcCount = fields.getCount();
                for (i = 0; (i < cacheSize) && (!getEOF()); i++) {
                    rowValues = new Vector(srcCount);
                    if (!usingClientCursor) {
                        for (j = 0; j < srcCount; j++) {
                            rowValues.addElement(getItem(j).getValue());
                        }
                        // Server rows keep their position as the node order; client rows are
                        // copied as a clone of their row vector, with their order number.
                        dstClient.InsertNode1(rowValues, getAbsolutePosition());
                    } else {
                        dstClient.InsertNode1((Vector) ((Vector) clientCursor.current.value).clone(),
                                clientCursor.current.order);
                    }
                    recordCountPage++;
                    MoveNext();
                }
                recordCount = recordCountPage;
                usingClientCursor = true;
                dstClient.current = dstClient.tail.right;
                clientCursor = dstClient;
                if (recordCountPage > 0) MoveFirst();
                return;
            }
        }
    }

    /**
     * A non-empty string is parsed by SQLFilter and every row from the first is tested with
     * matches(); matching rows go into a new list, so afterwards reads and moves see only them and
     * recordCount is their number. The filter string is stored even while closed and applied at
     * Open. An empty or null string clears the filter.
     */
    public void setFilter(String newFilter) throws Exception {
        // Late binding hands a page's Filter constant to this String overload as its digits.
        if (newFilter != null && newFilter.matches("[0-9]+")) {
            setFilter(Integer.parseInt(newFilter));
            return;
        }
        int i = 0;
        Vector values = null;
        boolean unfiltered = "".equals(filter) && (filterCriteria == 0);
        filter = newFilter;
        if (state == 1) {
            flushEdits();
            // Clearing: the saved list and count come back, and a server-backed recordset with no
            // saved list returns to its JDBC result.
            if ((newFilter == null) || newFilter.equals("")) {
                filterObject = null;
                if (savedClientCursor != null) {
                    clientCursor = savedClientCursor;
                }
                if (!unfiltered) {
                    recordCount = savedRecordCount;
                }
                if ((!localCursor) && (savedClientCursor == null)) {
                    usingClientCursor = false;
                }
                filterCriteria = 0;
                MoveFirst();
            } else {
                keepUnfilteredRows(unfiltered);
                int recordsMatched = 0;
                ClientCursor filterClient = new ClientCursor();
                // The scan starts at the first row; MoveFirst runs only with rows present, since
                // it raises 3021 on an empty client list.
                if (recordCount > 0) MoveFirst();
                filterObject = new SQLFilter(filter);
                filterObject.recordset = this;
                int total = getFields().getCount();
                int pos = -1;
                while (!getEOF()) {
                    if (filterObject.matches()) {
                        values = new Vector(total);
                        if (!usingClientCursor) {
                            for (i = 0; i < total; i++) {
                                values.addElement(getItem((int)i).getValue());
                            }
                            // Server rows get their JDBC row number as node order, so an edit or
                            // delete made through the filtered list can find the row again with
                            // resultSet.absolute.
                            pos = (int)currentBookmark(false);
                            filterClient.InsertNode1(values, pos);
                        } else {
                            pos = clientCursor.current.order;
                            // The filtered list shares the row vectors, so an edit made through it
                            // shows in the saved list too.
                            filterClient.InsertNode1((Vector) clientCursor.current.value, pos);
                        }
                        recordsMatched++;
                    }
                    // A clause that names no field has raised its error: the rows stay unfiltered.
                    if (!filterObject.parsed) {
                        filterObject = null;
                        return;
                    }
                    MoveNext();
                }
                usingClientCursor = true;
                recordCount = recordsMatched;
                // The cursor is put on the first match; with no match tail.right is the head
                // sentinel, so the recordset is at EOF.
                filterClient.current = filterClient.tail.right;
                clientCursor = filterClient;
                if (recordsMatched > 0) MoveFirst();
            }
        }
    }

    /**
     * Cancels every queued record; the value 3 selects all of them.
     */
    public void CancelBatch() throws Exception {
        variant affect = new variant();
        affect.set(3);
        CancelBatch(affect);
    }

    /**
     * Edits are flushed first, so in batch mode the current edit joins the queue and is cancelled
     * with the rest; outside batch mode it is written and nothing else happens. Value 1 looks at
     * the current row: while adding (status 1) the last queued record, the add just queued, is
     * dropped; otherwise affect reports 1 or 0 for whether a record for this bookmark is queued.
     * Values 2, 3 and 4 drop the whole queue and the pending field changes, and affect receives
     * how many records were queued.
     */
    public void CancelBatch(variant affect) throws Exception {
        int affectValue;
        int i = 0;
        int queued = 0;
        double bookmark = 0;
        RecordInfo tmp = null;
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        synchronized (this) {
            flushEdits();
            if (affect != null)
                affectValue = affect.toInt();
            else
                affectValue = 3;
            if (lockType != 4) {
                return;
            }
            if ((affectValue != 3) &&
                    (affectValue != 2) &&
                    (affectValue != 1) &&
                    (affectValue != 4)) {
                Err.ThrowError(3001, "ADODB.RecordSet");
                return;
            }
            if (affectValue == 1) {
                bookmark = getBookmark();
                queued = batchRecords.size();
                tmp = null;
                boolean bFound = false;
                if (status != 1) {
                    for (i = 0; i < queued; i++) {
                        tmp = (RecordInfo) batchRecords.elementAt(i);
                        if (tmp.cacheExpiry == bookmark) {
                            bFound = true;
                            break;
                        }
                    }
                    if (!bFound) {
                        if (affect != null) affect.set(0);
                    } else {
                        if (affect != null) affect.set(1);
                    }
                } else {
                    if (queued > 0) {
                        batchRecords.removeElementAt(queued - 1);
                        if (affect != null) affect.set(1);
                    }
                }
            } else {
                if (affect != null) {
                    affect.set(batchRecords.size());
                }
                batchRecords.removeAllElements();
                pendingChanges.removeAllElements();
            }
            editMode = 0;
        }
    }

    /**
     * The argument is not passed on; the query runs again with the options of the last open.
     */
    public void Requery(int n) throws Exception {
        Requery();
    }

    /**
     * Raises 3219 while an add or change is pending. reopen resets filter, sort, queues and
     * position and runs the source again with the stored options; unlike Open it does not apply a
     * Filter or Sort again afterwards.
     */
    public void Requery() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        if ((editMode != 0) && (editMode != 4)) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return;
        }
        synchronized (this) {
            reopen(openOptions);
        }
    }

    /**
     * Resets each field's cached value, original and underlying value, chunk offset and flags.
     * Each Move method calls it after flushEdits, which still needs the values of the row being
     * left, so those values do not stay in the fields for the next row.
     */
    void clearFieldCaches() {
        for (int i = 0; i < fields.getCount(); i++) {
            fields.Field[i].value = null;
            fields.Field[i].underlyingValue = null;
            fields.Field[i].originalValue = null;
            fields.Field[i].chunkOffset = 0;
            fields.Field[i].valueLoaded = false;
            fields.Field[i].dirty = false;
        }
    }

    /**
     * Moves the client list: 20 first, 21 next, 22 previous, 23 last, as MoveFirst, MoveNext,
     * MovePrevious and MoveLast pass them. Right after a Delete (editMode 4) the move goes through
     * DeleteNode with the same direction. Next from the head sentinel and previous from the tail
     * sentinel raise 3021, as does first or last on an empty list. A move that does not fail
     * clears the edit mode.
     */
    void moveCursor(int direction) throws Exception {
        switch (direction) {
            case 20:
                if (editMode == 4) {
                    clientCursor.DeleteNode(20);
                } else {
                    clientCursor.current = clientCursor.tail.right;
                    if (clientCursor.current == clientCursor.head) {
                        Err.ThrowError(3021, "ADODB.RecordSet");
                        return;
                    }
                }
                break;
            case 21:
                if (clientCursor.current == clientCursor.head) {
                    Err.ThrowError(3021, "ADODB.RecordSet");
                    return;
                }
                if (editMode == 4) {
                    clientCursor.DeleteNode(21);
                } else {
                    clientCursor.current = clientCursor.current.right;
                }
                break;
            case 22:
                if (clientCursor.current == clientCursor.tail) {
                    Err.ThrowError(3021, "ADODB.RecordSet");
                    return;
                }
                if (editMode == 4) {
                    clientCursor.DeleteNode(22);
                } else {
                    clientCursor.current = clientCursor.current.left;
                }
                break;
            case 23:
                if (editMode == 4) {
                    clientCursor.DeleteNode(23);
                } else {
                    clientCursor.current = clientCursor.head.left;
                    if (clientCursor.current == clientCursor.tail) {
                        Err.ThrowError(3021, "ADODB.RecordSet");
                        return;
                    }
                }
                break;
            default:
                break;
        }
        editMode = 0;
    }

    /**
     * Copies the current node's value for one field into the Field and marks it loaded; an index
     * outside 0 to count - 1 raises 3265. A node with a null row vector leaves the field unloaded.
     */
    void loadFieldValue(int fieldIndex) throws Exception {
        int count = fields.getCount();
        if ((fieldIndex < 0) || (fieldIndex > count - 1)) {
            Err.ThrowError(3265, "ADODB.Fields");
            return;
        }
        Vector values = (Vector) clientCursor.current.value;
        fields.Field[fieldIndex].chunkOffset = 0;
        if (values != null) {
            fields.Field[fieldIndex].value = values.elementAt(fieldIndex);
            fields.Field[fieldIndex].valueLoaded = true;
        }
    }

    /**
     * Does nothing for client lists. For the sun.jdbc.odbc.JdbcOdbcDriver provider every field is
     * read through getValue right after the move; other providers skip this.
     */
    void refreshFieldValues() throws Exception {
        if (usingClientCursor) {
            return;
        }
        if ("sun.jdbc.odbc.JdbcOdbcDriver".equals(activeConnection.provider)) {
            int i = 0, count = 0;
            count = fields.getCount();
            for (i = 0; i < count; i++) {
                fields.Field[i].getValue();
            }
        }
    }

    /**
     * Steps on from the row a server move reached, forward or back, while it is one that Delete
     * removed. Returns whether the cursor stands on a row.
     */
    private boolean passDeletedRows(boolean onRow, boolean forward) throws SQLException {
        // Example: rows 3 and 4 were deleted and next() lands on 3; the loop steps to 4 and then
        // 5, and returns whether row 5 exists.
        while (onRow && !deletedRows.isEmpty() && deletedRows.contains(resultSet.getRow()))
            onRow = forward ? resultSet.next() : resultSet.previous();
        return onRow;
    }

    /**
     * Move to first record
     *
     * @throws Exception
     */
    public void MoveFirst() throws Exception {
        // flushEdits runs before the caches are cleared because it reads the current field values
        // to write or queue the edit.
        flushEdits();
        clearFieldCaches();
        if (!usingClientCursor) {
            try {
                if (resultSet.isAfterLast() && resultSet.isBeforeFirst()) {
                    Err.ThrowError(3021, "ADODB.RecordSet");
                    return;
                }
                // When first() fails, or every remaining row was deleted, the recordset is empty
                // and both EOF and BOF are set.
                if (passDeletedRows(resultSet.first(), true)) {
                    eof = false;
                    bof = false;
                    refreshFieldValues();
                } else {
                    bof = true;
                    eof = true;
                }
            } catch (SQLException se) {
                activeConnection.getErrors().addError(new Error(se, "ADODB.RecordSet"));
                Err.ThrowError(se, "ADODB.RecordSet");
            }
        } else {
            moveCursor(20);
        }
        // absolutePosition becomes 1 even for an empty recordset; getAbsolutePosition reports EOF
        // or BOF first in that case.
        absolutePosition = 1;
    }

    /**
     * Move to next record
     *
     * @throws Exception
     */
    public void MoveNext() throws Exception {
        flushEdits();
        clearFieldCaches();
        if (!usingClientCursor) {
            try {
                // Already past the last row, a further move raises 3021.
                if (resultSet.isAfterLast()) {
                    Err.ThrowError(3021, "ADODB.RecordSet");
                    return;
                }
                if (passDeletedRows(resultSet.next(), true)) {
                    eof = false;
                    bof = false;
                    refreshFieldValues();
                } else {
                    // Past the last row only EOF is set; BOF keeps its value.
                    eof = true;
                }
            } catch (SQLException se) {
                activeConnection.getErrors().addError(new Error(se, "ADODB.RecordSet"));
                Err.ThrowError(se, "ADODB.RecordSet");
            }
        } else {
            moveCursor(21);
        }
        // The counter goes up even when the move leaves the rows: at row 3 of 3, MoveNext gives
        // EOF and absolutePosition 4.
        absolutePosition++;
    }

    /**
     * Move to last record
     *
     * @throws Exception
     */
    public void MoveLast() throws Exception {
        flushEdits();
        clearFieldCaches();
        if (!usingClientCursor) {
            try {
                // A server cursor of type 0 cannot jump to the last row and raises an error
                // instead.
                if (cursorType == 0) {
                    Err.ThrowError(-2147217884, "ADODB.RecordSet");
                    return;
                }
                if (resultSet.isAfterLast() && resultSet.isBeforeFirst()) {
                    Err.ThrowError(3021, "ADODB.RecordSet");
                    return;
                }
                // passDeletedRows walks backwards from the last row here, so a deleted last row
                // leaves the cursor on the last remaining one.
                if (passDeletedRows(resultSet.last(), false)) {
                    eof = false;
                    bof = false;
                    refreshFieldValues();
                } else {
                    eof = true;
                    bof = true;
                }
            } catch (SQLException se) {
                activeConnection.getErrors().addError(new Error(se, "ADODB.RecordSet"));
                Err.ThrowError(se, "ADODB.RecordSet");
            }
        } else {
            moveCursor(23);
        }
        // Under a filter recordCount is the filtered count, so the counter matches the list in
        // use.
        absolutePosition = recordCount;
    }

    /**
     * Move to previous record
     *
     * @throws Exception
     */
    public void MovePrevious() throws Exception {
        flushEdits();
        clearFieldCaches();
        if (!usingClientCursor) {
            try {
                // A server cursor of type 0 cannot step back and raises an error instead.
                if (cursorType == 0) {
                    Err.ThrowError(-2147217884, "ADODB.RecordSet");
                    return;
                }
                if (resultSet.isBeforeFirst()) {
                    Err.ThrowError(3021, "ADODB.RecordSet");
                    return;
                }
                if (passDeletedRows(resultSet.previous(), false)) {
                    refreshFieldValues();
                    eof = false;
                    bof = false;
                } else {
                    // Stepping back from the first row sets only BOF; EOF keeps its value.
                    bof = true;
                }
            } catch (SQLException se) {
                activeConnection.getErrors().addError(new Error(se, "ADODB.RecordSet"));
                Err.ThrowError(se, "ADODB.RecordSet");
            }
        } else {
            moveCursor(22);
        }
        // The counter goes down even when the move leaves the rows: at row 1, MovePrevious gives
        // BOF and absolutePosition 0.
        absolutePosition--;
    }

    /**
     * Releases the JDBC result and statement and swallows errors from closing them; unlike Close
     * it skips the state check, stays in the connection's recordSets and leaves an owned
     * connection open.
     */
    void _Close() throws Exception {
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            if (jdbcStatement != null) {
                jdbcStatement.close();
                jdbcStatement = null;
            }
        } catch (Exception ex) {
        }
        clientCursor = null;
        if (fields != null) fields.recordset = null;
        state = 0;
        editMode = 0;
    }

    /**
     * Raises 3704 on a closed recordset. Marks it closed first, takes it out of the connection's
     * recordSets, then closes the result and statement, and closes the connection too when this
     * recordset opened it from a string. openOptions returns to -1, so the Open overloads without
     * options start from the default again.
     */
    public void Close() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        clientCursor = null;
        if (fields != null)
            fields.recordset = null;
        state = 0;
        editMode = 0;
        openOptions = -1;

        if (activeConnection != null) {
            activeConnection.recordSets.removeElement(this);
        }
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            if (jdbcStatement != null) {
                jdbcStatement.close();
                jdbcStatement = null;
            }
            if (ownsConnection) {
                if (activeConnection != null) {
                    try {
                        activeConnection._Close();
                    } catch (Exception ex) {
                    }
                }
                activeConnection = null;
                ownsConnection = false;
            }
        }
        catch (SQLException se) {
            activeConnection.getErrors().addError(new Error(se, "ADODB.RecordSet"));
            Err.ThrowError(se, "ADODB.RecordSet");
        }
    }

    /**
     * Flushes pending edits and does nothing else.
     */
    public void _xResync(int affectRecord) throws Exception {
        flushEdits();
    }

    /**
     * An omitted affectRecords becomes 1, the current row.
     */
    public void Resync(variant affectRecords, variant resyncValues) throws Exception {
        flushEdits();
        if (affectRecords.getType() == 21)
            Resync(new variant(1));
        else
            Resync(affectRecords);
    }

    public void Resync() throws Exception {
        Resync(new variant(1));
    }

    /**
     * Value 1 refreshes only the current row, and only on a server cursor with no client list,
     * through refreshRow; client lists keep their values. Any other value runs the whole query
     * again through Requery.
     */
    public void Resync(variant affectRecords) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        if (affectRecords.toInt() == 1) {
            try {
                if (!usingClientCursor && !localCursor) {
                    resultSet.refreshRow();
                }
            }
            catch (SQLException se) {
                activeConnection.getErrors().addError
                        (new jasp.adodb.Error(se, "ADODB.RecordSet"));
                jasp.vbs.Err.ThrowError(se, "ADODB.RecordSet");
            }
        } else {
            Requery();
        }
    }

    public void Find(String criteria) throws Exception {
        // With no start given, the search begins at the current row.
        Find(criteria, 0, 1, 0);
    }

    public void Find(String criteria, int skipRows) throws Exception {
        Find(criteria, skipRows, 1, 0);
    }

    /**
     * Starts at the current row with no rows skipped and searches forward, with case sensitivity
     * as given.
     */
    public void Find(String criteria, boolean caseSensitive) throws Exception {
        Find(criteria, 0, 1, 0, caseSensitive);
    }

    /**
     * An omitted skip count means no rows are skipped.
     */
    public void Find(String criteria, variant skipRows, int searchDirection) throws Exception {
        if (skipRows.getType() == 21)
            Find(criteria, 0, searchDirection, 0);
        else
            Find(criteria, skipRows.toInt(), searchDirection, 0);
    }

    public void Find(String criteria, int skipRows, int searchDirection) throws Exception {
        Find(criteria, skipRows, searchDirection, 0);
    }

    public void Find(String criteria, variant skipRows, int searchDirection, double start) throws Exception {
        if (skipRows.getType() == 21) {
            Find(criteria, 0, searchDirection, start);
        } else {
            Find(criteria, skipRows.toInt(), searchDirection, start);
        }
    }

    /**
     * An omitted skip count becomes 0 and an omitted direction 1, forward.
     */
    public void Find(String criteria, variant skipRows, variant searchDirection, double start) throws Exception {
        int skip = 0, direction = 1;
        if (skipRows.getType() != 21) {
            skip = skipRows.toInt();
        }
        if (searchDirection.getType() != 21) {
            direction = searchDirection.toInt();
        }
        Find(criteria, skip, direction, start);
    }

    public void Find(String criteria, int skipRows, variant searchDirection, double start) throws Exception {
        int direction = 1;
        if (searchDirection.getType() != 21) {
            direction = searchDirection.toInt();
        }
        Find(criteria, skipRows, direction, start);
    }

    /**
     * The search is case-sensitive unless an overload passes false.
     */
    public void Find(String criteria, int skipRows, int searchDirection, double start) throws Exception {
        Find(criteria, skipRows, searchDirection, start, true);
    }

    /**
     * Checks state, criteria, edit mode and direction (1 forward, -1 back), then moves to the
     * start: 0 keeps the current row, 1 the first row, 2 the last, and any other start raises an
     * error. After the skip, a Finder parses the criteria and applyFilter runs the search in the
     * given direction. Searching right after a Delete (editMode 4) raises 3021.
     */
    public void Find(String criteria, int skipRows, int searchDirection, double start, boolean caseSensitive) throws Exception {
        Finder finder = null;
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        if (criteria == null || criteria.equals("")) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return;
        }

        if (editMode == 4) {
            Err.ThrowError(3021, "ADODB.Field");
            return;
        }
        if ((searchDirection != -1) &&
                (searchDirection != 1)) {
            Err.ThrowError(3021, "ADODB.Field");
            return;
        }
        // The start move happens before pending edits are flushed; MoveFirst and MoveLast flush
        // them themselves.
        if (start != 0) {
            if (start == 1.0) {
                MoveFirst();
            } else {
                if (start == 2.0) {
                    MoveLast();
                } else {
                    Err.ThrowError(3021, "ADODB.Field");
                    return;
                }
            }
        }
        if ((start != 0) && (start != 1.0) &&
                (start != 2.0)) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return;
        }
        flushEdits();
        // skipRows rows are passed over from the start, in the search direction.
        Move(skipRows * searchDirection);
        finder = new Finder();
        finder.tse2 = this;
        finder.caseSensitive = caseSensitive;
        finder.parseCriteria(criteria);
        // A criteria that names no field has raised its error: the search stops there.
        if (finder.fieldIndex == -1) {
            return;
        }
        finder.direction = searchDirection;
        finder.applyFilter();
    }

    public Command getActiveCommand() {
        return activeCommand;
    }

    /**
     * Reads both flags from the JDBC cursor after an absolute move; client lists work out EOF and
     * BOF from the list, so nothing is done for them.
     */
    private void updateEofBof() throws Exception {
        if (usingClientCursor) return;
        if (resultSet.isAfterLast())
            eof = true;
        else
            eof = false;
        if (resultSet.isBeforeFirst())
            bof = true;
        else
            bof = false;
    }

    /**
     * While adding (editMode 2) EOF is reported false. A client list is at EOF when it is empty
     * (head.left is tail) or when current stands on the head sentinel; a server cursor reports the
     * eof flag.
     */
    public boolean getEOF() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return true;
        }
        if (editMode == 2) {
            return false;
        }
        if (usingClientCursor) {
            if (clientCursor.head.left == clientCursor.tail) {
                return true;
            }
            if (clientCursor.current == clientCursor.head) {
                return true;
            }
            return false;
        }
        return eof;
    }

    /**
     * Returns the connection only while it is open; a missing or closed one raises 91.
     */
    public Connection getActiveConnection() throws Exception {
        if (activeConnection != null && activeConnection.state != 0) {
            return activeConnection;
        }
        Err.ThrowError(91, "ADODB.Connection");
        return null;
    }

    /**
     * While open, only cursor location 3 may change connection. Setting null there disconnects:
     * all the rows are copied into a local list, and the recordset becomes cursorType 3 with
     * lockType 4.
     */
    public void setActiveConnection(Connection conn) throws Exception {
        if ((state == 1) &&
                (cursorLocation != 3)) {
            Err.ThrowError(3709, "ADODB.Recordset");
            return;
        } else {
            if ((cursorLocation == 3) &&
                    (conn == null)) {
                // A read-only client list, such as one built from a procedure, keeps its rows and
                // its connection; nothing below runs.
                if (usingClientCursor && (!updatable))
                    return;
                // A closed recordset only drops its connection; an open one leaves the
                // connection's recordSets before its rows are copied.
                if (this.activeConnection != null) {
                    if (state != 1) {
                        this.activeConnection = null;
                        return;
                    } else {
                        this.activeConnection.recordSets.removeElement(this);
                    }
                } else if (state == 0) {
                    this.activeConnection = null;
                    return;
                }
                // The disconnected copy is a batch list, so later edits are queued for
                // UpdateBatch.
                this.cursorType = 3;
                this.lockType = 4;
                state = 1;
                ClientCursor tmpClient = new ClientCursor();
                int i = 0;
                Vector values = null;
                int count = fields.getCount();
                recordCount = 0;
                // The copy starts at the first row. recordCount becomes the number of rows copied.
                MoveFirst();
                while (!getEOF()) {
                    values = new Vector(count);
                    for (i = 0; i < count; i++) {
                        // Values are read through the current row source before usingClientCursor
                        // is switched, so they come from the JDBC result.
                        values.addElement(this.getItem((int)i).getValue());
                    }
                    tmpClient.InsertNode(values);
                    recordCount++;
                    MoveNext();
                }
                this.usingClientCursor = true;
                this.localCursor = true;
                clientCursor = tmpClient;
                // The copy starts on its first row; with no rows tail.right is the head sentinel
                // and the recordset is at EOF.
                clientCursor.current = clientCursor.tail.right;
            }

        }
        this.activeConnection = conn;
    }

    /**
     * Opens a new connection from the string and takes ownership of it; an owned connection that
     * is still open is closed first, but only while the recordset is closed. A null string changes
     * nothing.
     */
    public void setActiveConnection(java.lang.String strConn) throws Exception {
        if (strConn != null) {
            if (ownsConnection && state == 0 && activeConnection != null && activeConnection.getState() != 0)
                activeConnection.Close();
            activeConnection = new Connection();
            activeConnection.Open(strConn);
            ownsConnection = true;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Values of 0 or below raise 3001 and keep the old page size.
     */
    public void setPageSize(int psize) throws Exception {
        if (psize <= 0) {
            Err.ThrowError(3001, "ADODB.Recordset");
            return;
        }
        pageSize = psize;
    }

    public int getMarshalOptions() {
        return marshalOptions;
    }

    /**
     * Unlike the other setters this one needs an open recordset.
     */
    public void setMarshalOptions(int nopt) throws Exception {
        if (state == 0) {
            jasp.vbs.Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        marshalOptions = nopt;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int ltype) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Recordset");
            return;
        }
        lockType = ltype;
    }

    /**
     * Needs a current row. Drops the edit of the current row, or the row being added, on the
     * server ResultSet and in the fields, which then read the row again.
     */
    public void CancelUpdate() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        if (getEOF() || getBOF()) {
            Err.ThrowError(3021, "ADODB.Recordset");
            return;
        }
        try {
            // As in AddNew, a local list has no JDBC result set to reset.
            if (!localCursor) {
                // After AddNew the JDBC result stands on the insert row, so leaving it drops the
                // new row; for a change, cancelRowUpdates drops the values set on the current row.
                if (editMode == 2)
                    resultSet.moveToCurrentRow();
                else
                    resultSet.cancelRowUpdates();
            }
        }
        catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
        }
        editMode = 0;
        // The queued-change list is emptied too, so the dropped values are not carried into the
        // next batch record.
        pendingChanges.removeAllElements();
        clearFieldCaches();
    }

    /**
     * Writes the recordset as XML to the path in source, which must name an existing file; any
     * other path, and any failure while writing, raises 85.
     */
    public void Save() throws Exception {
        flushEdits();
        try {
            File f = new File(source);
            if (f.isFile()) {
                XMLParser parser = new XMLParser(source);
                parser.recordset = this;
                parser.writeRecordsetXml();
            } else {
                Err.ThrowError(85, "ADODB.RecordSet");
            }
        }
        catch (Exception e) {
            Err.ThrowError(85, "ADODB.RecordSet");
        }
    }

    /**
     * Saves with format 1.
     */
    public void Save(String src) throws Exception {
        Save(src, 1);
    }

    /**
     * Writes the recordset as XML to fname. Backslashes become the platform separator, so a
     * Windows-style path also works elsewhere. A directory raises 85 and an existing file 58, so
     * the file is not overwritten; any other failure raises 85.
     */
    public void Save(String fname, int fmt) throws Exception {
        flushEdits();
        try {
            char c = System.getProperty("file.separator").charAt(0);
            fname = fname.trim().replace('\\', c);
            File f = new File(fname);
            if (f.isDirectory()) {
                Err.ThrowError(85, "ADODB.RecordSet");
                return;
            }
            if (f.exists() && f.isFile()) {
                Err.ThrowError(58, "ADODB.RecordSet");
                return;
            }
            XMLParser parser = new XMLParser(fname);
            parser.recordset = this;
            parser.writeRecordsetXml();
        }
        catch (Exception e) {
            Err.ThrowError(85, "ADODB.RecordSet");
        }
    }

    /**
     * Accepts a Command, whose commandText becomes the source and which becomes activeCommand; a
     * variant of type 9, cast to a Command; or anything else by its string form. null clears the
     * source. Classes are matched by exact name, so a subclass of Command goes through toString.
     * Only while closed.
     */
    public void setSource(Object szSource) throws Exception {
        String s;
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Recordset");
            return;
        }
        if (szSource != null) {
            s = szSource.getClass().getName();
            if (s.equals("jasp.adodb.Command")) {
                activeCommand = (Command) szSource;
                source = activeCommand.commandText;
            } else if (s.equals("jasp.vbs.variant")) {
                variant v = (variant) szSource;
                if (v.getType() == 9) {
                    activeCommand = (Command) v.getObj();
                    source = activeCommand.commandText;
                } else {
                    source = v.toString();
                }
            } else {
                source = szSource.toString();
            }
        } else {
            source = null;
        }
    }


    public String getSource() {
        return source;
    }


    /**
     * Returns -1 for cursorLocation 2 with cursor type 0 or 2, -3 at EOF and -2 at BOF; otherwise
     * the tracked counter for client lists and the JDBC row number for server cursors.
     */
    public int getAbsolutePosition() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return -1;
        }
        if (cursorLocation == 2 &&
                (cursorType == 0 || cursorType == 2)) {
            return -1;
        }
        if (getEOF()) {
            return -3;
        }
        if (getBOF()) {
            return -2;
        }
        if (usingClientCursor) {
            return absolutePosition;
        }
        return resultSet.getRow();
    }

    /**
     * Positions 1 and 2 first call MoveFirst and MoveLast, and 0 does nothing; every other value,
     * and 1 and 2 after that, goes to the row at pos below, through MoveNode on a client list or
     * resultSet.absolute on a server cursor. editMode is set to 0 before any move, so a pending
     * edit is not written by the moves here.
     */
    public void setAbsolutePosition(int pos) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return;
        }
        editMode = 0;
        if (pos == 1) {
            MoveFirst();
            absolutePosition = 1;
        } else if (pos == 2) {
            MoveLast();
            absolutePosition = recordCount;
        } else if (pos == 0) {
            return;
        }
        absolutePosition = pos;
        if (usingClientCursor) {
            clientCursor.MoveNode(pos);
        } else {
            if (cursorLocation == 2 &&
                    (cursorType == 2 || cursorType == 0)) {
                Err.ThrowError(3251, "ADODB.RecordSet");
                return;
            }
            // The JDBC result still holds the rows Delete removed, so each one up to the target
            // moves the target one row on.
            int row = pos;
            // Example: with rows 2 and 4 deleted and pos 3, r 2 moves row to 4 and r 4 moves it to
            // 5, so absolute(5) lands on the third remaining row.
            for (int r = 1; r <= row; r++)
                if (deletedRows.contains(r)) row++;
            clearFieldCaches();
            resultSet.absolute(row);
            updateEofBof();
            if ((!eof) && (!bof)) {
                refreshFieldValues();
            }
        }
    }

    public int getRecordCount() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return -1;
        }
        return recordCount;
    }

    /**
     * Rounds up: 25 rows with pageSize 10 give 3 pages, 20 give 2, and an empty recordset gives 0.
     * Returns -1 for cursorLocation 2 with cursor type 0 or 2.
     */
    public int getPageCount() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return -1;
        }
        if (cursorLocation == 2 &&
                (cursorType == 2 || cursorType == 0)) {
            return -1;
        }
        if (recordCount % pageSize == 0) {
            pageCount = recordCount / pageSize;
        } else {
            pageCount = recordCount / pageSize + 1;
        }
        return pageCount;
    }

    /**
     * Reports 0 right after a Delete; editMode 4 stays internal, where moveCursor and
     * flushPendingUpdate use it.
     */
    public int getEditMode() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.Recordset");
            return 0;
        }
        if (editMode == 4) {
            return 0;
        }
        return editMode;
    }

    /**
     * Answers by option value: a closed recordset supports nothing; 256, 8192 and 131072 need
     * cursor type 1 or 3 under cursorLocation 2; 512 needs a cursor type other than 0; 65536,
     * 16779264, 16809984 and 16778240 follow updatable; every other value is reported as
     * supported.
     */
    public boolean Supports(int i) throws Exception {
        if (state == 0) {
            return false;
        }
        switch (i) {
            case 256:
            case 8192:
            case 131072:
                if (cursorLocation == 2) {
                    if ((cursorType != 1) &&
                            (cursorType != 3)) {
                        return false;
                    }
                    return true;
                }
                return true;
            case 512:
                if (cursorType != 0) {
                    return true;
                }
                return false;
            case 16384:
                return true;
            case 65536:
            case 16779264:
            case 16809984:
                return updatable;
            case 16778240:
                return updatable;
            default:
                return true;
        }
    }

    /**
     * Created on first use, so fields can be appended before Open; reopen then turns such a
     * recordset, with no connection and no source, into an empty local list.
     */
    public Fields getFields() {
        if (fields == null) {
            fields = new Fields();
            fields.recordset = this;
        }
        return fields;
    }

    /**
     * Only lock values -1 and 1 are accepted. Object.clone copies field by field, so the copy
     * shares the rows. Over client rows it gets its own ClientCursor on the same nodes and its own
     * Fields, so it has its own current row; over a server cursor it shares the result set and so
     * its position.
     */
    public Recordset Clone(int lockType)
            throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return null;
        }
        if ((lockType != -1) &&
                (lockType != 1)) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return null;
        }
        flushEdits();
        Recordset returnRS = (Recordset) clone();
        // The copy gets its own list walker and Field objects, bound to the copy through
        // returnRS.fields; over a server cursor both share fields and resultSet.
        if (usingClientCursor) {
            returnRS.clientCursor = (ClientCursor) clientCursor.clone();
            returnRS.fields = new Fields();
            returnRS.fields.recordset = returnRS;
            returnRS.fields.Field = new Field[fields.getCount()];
            for (int i = 0; i < fields.getCount(); i++) {
                returnRS.fields.Field[i] = (Field) fields.Field[i].clone();
                returnRS.fields.Field[i].fields = returnRS.fields;
            }
        }
        // A lockType of 1 makes the copy's lockType 1; with -1 the copy keeps the original's.
        if (lockType == 1) {
            returnRS.lockType = 1;
        }
        return returnRS;
    }

    public Recordset Clone()
            throws Exception {
        return Clone(-1);
    }

    /**
     * The class is Cloneable, so super.clone makes a field-by-field copy; on failure null comes
     * back.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (Exception e) {}
        return obj;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int size) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.RecordSet");
            return;
        }
        cacheSize = size;
    }

    /**
     * Deletes the current row.
     */
    public void Delete() throws Exception {
        Delete(new variant(1));
    }

    /**
     * Value 1 deletes the current row; 2, in batch mode only, marks every queued record as a
     * delete (recordCount 4) for UpdateBatch; 3 and 4 raise 3219 and other values 3001. A
     * read-only recordset raises 3251.
     */
    public void Delete(variant affectWhat) throws Exception {
        int nRec;
        int i = 0;
        int arraySize = 0;
        nRec = 1;
        if (affectWhat != null) {
            nRec = affectWhat.toInt();
            if ((nRec != 1) &&
                    (nRec != 2) &&
                    (nRec != 3) &&
                    (nRec != 4)) {
                Err.ThrowError(3001, "ADODB.RecordSet");
                return;
            }
        }
        if (!updatable) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return;
        }
        if (nRec == 2) {
            if (lockType != 4) {
                Err.ThrowError(3219, "ADODB.RecordSet");
                return;
            }
            if (batchRecords.size() < 1) {
                Err.ThrowError(3219, "ADODB.RecordSet");
                return;
            }
            arraySize = batchRecords.size();
            for (i = 0; i < arraySize; i++) {
                ((RecordInfo) batchRecords.elementAt(i)).recordCount = 4;
            }
            status = 4;
            return;
        } else if ((nRec == 3) ||
                (nRec == 4)) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return;
        }
        status = 4;
        // In batch mode the delete is queued for UpdateBatch, so CancelBatch keeps the row.
        if ((lockType == 4) && (!usingClientCursor)) {
            editMode = 4;
            flushEdits();
            return;
        }
        try {
            if (!usingClientCursor) {
                // The row number is recorded before deleteRow, while the cursor still stands on
                // the row.
                deletedRows.add(resultSet.getRow());
                resultSet.deleteRow();
                if (affectWhat != null) affectWhat.set(1);
            } else {
                if (localCursor) {
                    clientCursor.RemoveNode(clientCursor.current);
                    // Under a Filter or Sort the saved full list holds the row too, so it is
                    // removed there as well.
                    if ((savedClientCursor != null) && (savedClientCursor != clientCursor)) {
                        RecordNode node = savedClientCursor.tail.right;
                        // Rows are matched by the equality of their row vectors.
                        while ((node != savedClientCursor.head) && !node.value.equals(clientCursor.current.value))
                            node = node.right;
                        if (node != savedClientCursor.head)
                            savedClientCursor.RemoveNode(node);
                    }
                } else {
                    // A server-backed list finds its row by the node's order, the JDBC row number
                    // it was copied with.
                    resultSet.absolute(clientCursor.current.order);
                    deletedRows.add(clientCursor.current.order);
                    resultSet.deleteRow();
                    if (affectWhat != null) affectWhat.set(1);
                    clientCursor.RemoveNode(clientCursor.current);
                    if (savedClientCursor != null) {
                        // The saved list's current node follows to the same position.
                        savedClientCursor.MoveNode(absolutePosition);
                    }
                }
            }
            // editMode 4 marks the deleted row: the next client-list move goes through DeleteNode,
            // and on a server cursor the next flushPendingUpdate only clears it.
            editMode = 4;
            // Both the visible count and a saved count drop by one; savedRecordCount -1 means no
            // count is saved.
            recordCount--;
            if (savedRecordCount != -1) savedRecordCount--;
        }
        catch (SQLException se) {
            activeConnection.getErrors().addError(new Error(se, "ADODB.RecordSet"));
            Err.ThrowError(se, "ADODB.RecordSet");
        }
    }

    /**
     * Cancels the JDBC statement when there is one; pending edits are flushed first and the edit
     * mode is cleared.
     */
    public void Cancel() throws Exception {
        flushEdits();
        try {
            if (jdbcStatement != null)
                jdbcStatement.cancel();
        }
        catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            jasp.vbs.Err.ThrowError(e, "ADODB.RecordSet");
        }
        editMode = 0;
    }

    /**
     * Opens with the stored source, connection, cursor type, lock type and options.
     */
    public void Open() throws Exception {
        Open(source, activeConnection, cursorType, lockType, openOptions);
    }

    public void Open(String szSource) throws Exception {
        Open(szSource,  activeConnection, cursorType, lockType, openOptions);
    }

    public void Open(Command szSource) throws Exception {
        Open(szSource,  activeConnection, cursorType, lockType, openOptions);
    }

    public void Open(java.lang.String szSource, java.lang.String strConn) throws Exception {
        Open(szSource, strConn, cursorType, lockType, openOptions);
    }

    /**
     * A source variant of type 21 is omitted, so the stored source is used.
     */
    public void Open(variant Source, String strConn) throws Exception {
        if (Source.getType() == 21)
            Open(source, strConn, cursorType, lockType, openOptions);
        else {
            Open(Source.toString(), strConn, cursorType, lockType, openOptions);
        }
    }

    public void Open(String Source, Connection Conn) throws Exception {
        Open(Source, Conn, cursorType, lockType, openOptions);
    }

    public void Open(variant Source, Connection Conn) throws Exception {
        if (Source.getType() == 21)
            Open(source, Conn, cursorType, lockType, openOptions);
        else {
            Open(Source.toString(), Conn, cursorType, lockType, openOptions);
        }
    }

    public void Open(Command Source, String strConn) throws Exception {
        Open(Source, strConn, cursorType, lockType, openOptions);
    }

    public void Open(Command Source, Connection Conn) throws Exception {
        Open(Source, Conn, cursorType, lockType, openOptions);
    }

    public void Open(java.lang.String szSource, java.lang.String strConn, int CursorType) throws Exception {
        Open(szSource, strConn, CursorType, lockType, openOptions);
    }

    /**
     * A connection variant of type 21 means the current connection, type 8 a connection string
     * that opens a new Connection owned by this recordset, and any other type a Connection object.
     */
    public void Open(variant Source, variant Conn, int CursorType) throws Exception {
        String sql = "";
        Connection conn = null;
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        Open(sql, conn, CursorType, lockType, openOptions);
    }

    public void Open(variant Source, Connection Conn, int CursorType) throws Exception {
        String sql = "";
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        Open(sql, Conn, CursorType, lockType, openOptions);
    }

    public void Open(variant Source, String strConn, int CursorType) throws Exception {
        String sql = "";
        if (Source.getType() == 21) {
            sql = source;
        } else {
            sql = Source.toString();
        }
        Open(sql, strConn, CursorType, lockType, openOptions);
    }

    /**
     * Passes cursor type 0, not the current cursorType.
     */
    public void Open(String szSource, variant Conn) throws Exception {
        Open(szSource, Conn, 0);
    }

    public void Open(String szSource, variant CnVar, int CursorType) throws Exception {
        Connection conn = null;
        if (CnVar.getType() == 21)
            conn = activeConnection;
        else if (CnVar.getType() == 8) {
            conn = new Connection();
            conn.Open(CnVar.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) CnVar.getObj();
        }

        Open(szSource, conn, CursorType, lockType, openOptions);
    }

    public void Open(String szSource, Connection Conn, int CursorType) throws Exception {
        Open(szSource, Conn, CursorType, lockType, openOptions);
    }

    /**
     * A Command carries its own connection, so a connection string here raises 3707.
     */
    public void Open(Command Source, java.lang.String strConn, int CursorType) throws Exception {
        if (strConn != null) {
            Err.ThrowError(3707, "ADODB.RecrodSet");
            return;
        }
        Open(Source, (String) null, CursorType, lockType, openOptions);
    }

    public void Open(Command Source, variant Conn, int CursorType) throws Exception {
        if (Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.RecrodSet");
            return;
        }
        Open(Source, (String) null, CursorType, lockType, openOptions);
    }

    public void Open(Command Source, Connection Conn, int CursorType) throws Exception {
        if (Conn != null) {
            Err.ThrowError(3707, "ADODB.RecordSet");
            return;
        }
        Open(Source, (String) null, CursorType, lockType, openOptions);
    }

    /**
     * The Command's own connection is used, with the stored openOptions.
     */
    public void Open(Command Source, Connection Conn, int CursorType, int LockType) throws Exception {
        if (Conn != null) {
            Err.ThrowError(3707, "ADODB.RecordSet");
            return;
        }
        Open(Source, Conn, CursorType, LockType, openOptions);
    }

    public void Open(Command Source, variant Conn, int CursorType, int lockType) throws Exception {
        if (Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.RecordSet");
            return;
        }
        Open(Source, (String) null, CursorType, lockType, openOptions);
    }

    public void Open(Command Source, variant Conn, variant CursorType, int lockType) throws Exception {
        if (Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.RecordSet");
            return;
        }
        int n;
        if (CursorType.getType() == 21)
            n = this.cursorType;
        else
            n = CursorType.toInt();
        Open(Source, (String) null, n, lockType, openOptions);
    }

    public void Open(Command Source, String strConn, int CursorType, int lockType) throws Exception {
        Open(Source, strConn, CursorType, lockType, openOptions);
    }

    public void Open(String szSource, Connection Conn, int CursorType, int lockType) throws Exception {
        Open(szSource, Conn, CursorType, lockType, openOptions);
    }

    /**
     * A variant connection of type 21 passes a null string, so the current connection stays; type
     * 8 opens from the string.
     */
    public void Open(String szSource, variant Conn, int CursorType, int lockType) throws Exception {
        if (Conn.getType() == 21) {
            Open(szSource, (String) null, CursorType, lockType, openOptions);
        } else if (Conn.getType() == 8) {
            Open(szSource, Conn.toString(), CursorType, lockType, openOptions);
        } else {
            Open(szSource, (Connection) Conn.getObj(), CursorType, lockType, openOptions);
        }
    }

    /**
     * An omitted cursor type keeps the current one.
     */
    public void Open(String szSource, String strConn, variant CursorType, int lockType) throws Exception {
        if (CursorType.getType() == 21) {
            Open(szSource, strConn, this.cursorType, lockType);
        } else {
            Open(szSource, strConn, CursorType.toInt(), lockType);
        }
    }

    public void Open(variant Source, String strConn, int CursorType, int lockType) throws Exception {
        if (Source.getType() == 21) {
            Open(source, strConn, CursorType, lockType);
        } else {
            Open(Source.toString(), strConn, CursorType, lockType);
        }
    }

    public void Open(variant Source, String strConn, variant CursorType, int lockType) throws Exception {
        String sql = "";
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (CursorType.getType() != 21)
            Open(sql, strConn, CursorType.toInt(), lockType);
        else
            Open(sql, strConn, this.cursorType, lockType);
    }

    public void Open(variant Source, variant Conn, variant CursorType, int lockType) throws Exception {
        String sql = "";
        Connection conn = null;
        int n1;

        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();

        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }

        if (CursorType.getType() == 21)
            n1 = cursorType;
        else
            n1 = CursorType.toInt();
        Open(sql, conn, n1, lockType, openOptions);
    }

    public void Open(variant Source, variant Conn, int CursorType, int lockType) throws Exception {
        String sql = "";
        Connection conn = null;
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        Open(sql, conn, CursorType, lockType, openOptions);
    }

    public void Open(variant Source, Connection Conn, int CursorType, int lockType) throws Exception {
        String sql = "";
        if (Source.getType() == 21) {
            sql = source;
        } else {
            sql = Source.toString();
        }
        Open(sql, Conn, CursorType, lockType, openOptions);
    }

    public void Open(String szSource, Connection Conn, variant CursorType, int lockType) throws Exception {
        int i = 0;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        Open(szSource, Conn, i, lockType, openOptions);
    }

    public void Open(String szSource, String strConn, int CursorType, variant lockType, int options) throws Exception {
        if (lockType.getType() == 21) {
            Open(szSource, strConn, CursorType, this.lockType, options);
        } else {
            Open(szSource, strConn, CursorType, lockType.toInt(), options);
        }
    }

    public void Open(String szSource, variant Conn, variant CursorType, int lockType) throws Exception {
        Connection conn = null;
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        Open(szSource, conn, i, lockType, openOptions);
    }

    public void Open(variant Source, String strConn, int CursorType, variant lockType, int options) throws Exception {
        String sql = "";
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        int elockType = this.lockType;
        if (lockType.getType() != 21)
            elockType = lockType.toInt();
        Open(sql, strConn, CursorType, elockType, options);
    }

    public void Open(variant Source, variant Conn, int CursorType, variant lockType, int options) throws Exception {
        java.lang.String sql = "";
        Connection conn = null;
        int elockType = this.lockType;
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        if (lockType.getType() != 21)
            elockType = lockType.toInt();
        Open(sql, conn, CursorType, elockType, options);
    }

    public void Open(variant Source, Connection Conn, variant CursorType, int lockType) throws Exception {
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        String sql = "";
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        Open(sql, Conn, i, lockType, openOptions);
    }

    public void Open(String szSource, String strConn, int CursorType, int lockType) throws Exception {
        Open(szSource, strConn, CursorType, lockType, openOptions);
    }

    /**
     * A non-null string opens a new connection owned by this recordset; null keeps
     * activeConnection.
     */
    public void Open(String szSource, java.lang.String strConn, int CursorType, int lockType, int options) throws Exception {
        if (strConn != null) {
            activeConnection = new Connection();
            activeConnection.Open(strConn);
            ownsConnection = true;
        }
        Open(szSource, activeConnection, CursorType, lockType, options);
    }

    public void Open(variant Source, variant Conn, variant CursorType, variant lockType, int options) throws Exception {
        java.lang.String sql = "";
        Connection conn = null;
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        int elockType;
        if (lockType.getType() == 21) {
            elockType = this.lockType;
        } else {
            elockType = lockType.toInt();
        }
        Open(sql, conn, i, elockType, options);
    }

    public void Open(variant Source, variant Conn, variant CursorType, int lockType, int options) throws Exception {
        java.lang.String sql = "";
        Connection conn = null;
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        Open(sql, conn, i, lockType, options);
    }

    public void Open(variant Source, variant Conn, int CursorType, int lockType, int options) throws Exception {
        java.lang.String sql = "";
        Connection conn = null;
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        Open(sql, conn, CursorType, lockType, options);
    }

    public void Open(variant Source, String strConn, int CursorType, int lockType, int options) throws Exception {
        String sql = "";
        if (Source.getType() == 21)
            sql = source;
        else
            sql = Source.toString();
        Open(sql, strConn, CursorType, lockType, options);
    }

    public void Open(String szSource, variant Conn, int CursorType, int lockType, int options) throws Exception {
        Connection conn = null;
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        Open(szSource, conn, CursorType, lockType, options);
    }

    public void Open(String szSource, variant Conn, variant CursorType, int lockType, int options) throws Exception {
        Connection conn = null;
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        Open(szSource, conn, i, lockType, options);
    }

    public void Open(String szSource, variant Conn, variant CursorType, variant lockType, int options) throws Exception {
        Connection conn = null;
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        int elockType;
        if (lockType.getType() == 21) {
            elockType = this.lockType;
        } else {
            elockType = lockType.toInt();
        }
        Open(szSource, conn, i, elockType, options);
    }

    public void Open(String szSource, String strConn, variant CursorType, variant lockType, int options) throws Exception {
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        int elockType;
        if (lockType.getType() == 21) {
            elockType = this.lockType;
        } else {
            elockType = lockType.toInt();
        }
        Open(szSource, strConn, i, elockType, options);
    }

    public void Open(String szSource, Connection Conn, variant CursorType, variant lockType, int options) throws Exception {
        int elockType = this.lockType;
        int i;
        if (CursorType.getType() == 21) {
            i = cursorType;
        } else {
            i = CursorType.toInt();
        }
        if (lockType.getType() != 21) {
            elockType = lockType.toInt();
        }
        Open(szSource, Conn, i, elockType, options);
    }

    public void Open(variant Source, Connection Conn, int CursorType, int lockType, int options) throws Exception {
        if (Source.getType() == 21) {
            Open(source, Conn, CursorType, lockType, options);
        } else {
            Open(Source.toString(), Conn, CursorType, lockType, options);
        }
    }

    public void Open(String szSource, Connection Conn, int CursorType, variant lockType, int options) throws Exception {
        if (lockType.getType() == 21) {
            Open(szSource, Conn, CursorType, this.lockType, options);
        } else {
            Open(szSource.toString(), Conn, CursorType, lockType.toInt(), options);
        }
    }

    public void Open(variant Source, Connection Conn, int CursorType, variant lockType, int options) throws Exception {
        String sql = "";
        int i = this.lockType;
        if (Source.getType() == 21) {
            sql = source;
        } else {
            sql = Source.toString();
        }
        if (lockType.getType() != 21) {
            i = lockType.toInt();
        }
        Open(sql, Conn, CursorType, i, options);
    }

    public void Open(variant Source, Connection Conn, variant CursorType, variant lockType, int options) throws Exception {
        int lockType1 = 0;
        int CursorType1 = 0;
        String sql = "";
        CursorType1 = this.cursorType;
        lockType1 = this.lockType;
        if (Source.getType() == 21)
            sql = this.source;
        else
            sql = Source.toString();
        if (CursorType.getType() != 21)
            CursorType1 = CursorType.toInt();
        if (lockType.getType() != 21)
            lockType1 = lockType.toInt();
        Open(sql, Conn, CursorType1, lockType1, options);
    }

    public void Open(String szSource, variant Conn, int CursorType, variant lockType, int options) throws Exception {
        Connection conn = null;
        if (Conn.getType() == 21) {
            conn = activeConnection;
        } else if (Conn.getType() == 8) {
            conn = new Connection();
            conn.Open(Conn.toString());
            ownsConnection = true;
        } else {
            conn = (Connection) Conn.getObj();
        }

        int lockType1;
        if (lockType.getType() == 21) {
            lockType1 = this.lockType;
        } else {
            lockType1 = lockType.toInt();
        }
        Open(szSource, conn, CursorType, lockType1, options);
    }

    /**
     * Rejects a separate connection with 3707, records the Command as activeCommand and opens its
     * commandText on its own connection.
     */
    public void Open(Command command, Connection Conn, int CursorType, int lockType, int options) throws Exception {
        if (Conn != null) {
            Err.ThrowError(3707, "ADODB.Recordset");
            return;
        }
        activeCommand = command;
        Open(command.commandText, command.connection, CursorType, lockType, options);
    }

    /**
     * A missing variant connection, type 21 or null, is accepted; the Command's connection is
     * used.
     */
    public void Open(Command command, variant Conn, int CursorType, int lockType, int options) throws Exception {
        if (Conn != null && Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.Recordset");
            return;
        }
        activeCommand = command;
        Open(command.commandText, command.connection, CursorType, lockType, options);
    }

    public void Open(Command command, variant Conn, variant CursorType, int lockType, int options) throws Exception {
        if (Conn != null && Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.Recordset");
            return;
        }
        int i = this.cursorType;
        if (CursorType.getType() != 21) {
            i = CursorType.toInt();
        }
        activeCommand = command;
        Open(command.commandText, command.connection, i, lockType, options);
    }

    public void Open(Command command, variant Conn, variant CursorType, variant lockType, int options) throws Exception {
        if (Conn != null && Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.Recordset");
            return;
        }
        activeCommand = command;
        int i = this.cursorType;
        int elockType = this.lockType;
        if (CursorType.getType() != 21) {
            i = CursorType.toInt();
        }
        if (lockType.getType() != 21) {
            elockType = lockType.toInt();
        }
        Open(command.commandText, command.connection, i, elockType, options);
    }

    public void Open(Command command, variant Conn, int CursorType, variant lockType, int options) throws Exception {
        if (Conn != null && Conn.getType() != 21) {
            Err.ThrowError(3707, "ADODB.Recordset");
            return;
        }
        int elockType = this.lockType;
        if (lockType.getType() != 21) {
            elockType = lockType.toInt();
        }
        activeCommand = command;
        Open(command.commandText, command.connection, CursorType, elockType, options);
    }

    /**
     * The options argument is replaced by the Command's commandType.
     */
    public void Open(Command command, String strConn, int CursorType, int lockType, int options) throws Exception {
        if (strConn != null) {
            Err.ThrowError(3707, "ADODB.Recordset");
            return;
        }
        activeCommand = command;
        int commandType = activeCommand.commandType;
        Open(command.commandText, command.connection, CursorType, lockType, commandType);
    }

    /**
     * The central Open. It stores the connection, cursor type, lock type and source, runs reopen,
     * and then applies the Filter, criteria filter and Sort that were set before the call, in that
     * order. options must be one of the listed values, else 3001; an open recordset raises 3705.
     */
    public void Open(String szSource, Connection Conn, int CursorType, int lockType, int options) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Recordset");
            return;
        }
        if (options != 256 && options != 4 && options != 2 && options != 512 && options != 1 && options != 8
                && options != -1 && options != 16 && options != 32 && options != 128 && options != 64) {
            Err.ThrowError(3001, "ADODB.Recordset");
            return;
        }
        // A connection the caller hands in is the caller's, and is not closed with this recordset.
        if (Conn != activeConnection)
            ownsConnection = false;
        activeConnection = Conn;
        cursorType = CursorType;
        this.lockType = lockType;
        source = szSource;
        // reopen clears these, so they are kept here and applied once the rows are there.
        String pendingFilter = filter, pendingSort = sort;
        int pendingCriteria = filterCriteria;
        try {
            reopen(options);
        } finally {
            // A connection this recordset opened for a source that did not open is closed again.
            if (ownsConnection && state == 0 && activeConnection != null) {
                try {
                    activeConnection._Close();
                } catch (Exception ex) {
                }
                activeConnection = null;
                ownsConnection = false;
            }
        }
        // An exception from reopen leaves through the finally block, so the pending filter and
        // sort are applied only after a reopen that returned.
        if (!pendingFilter.equals("")) {
            setFilter(pendingFilter);
        }
        if (pendingCriteria != 0) {
            setFilter(pendingCriteria);
        }
        if (!pendingSort.equals("")) {
            setSort(pendingSort);
        }
    }

    // resets the cursor state and runs the source again with the given options
    void reopen(int options) throws Exception {
        try {
            usingClientCursor = false;
            localCursor = false;
            filter = "";
            filterCriteria = 0;
            sort = "";
            eof = true;
            bof = true;
            clientCursor = null;
            savedClientCursor = null;
            savedRecordCount = -1;
            updatable = true;
            updateCount = 0;
            batchRecords.removeAllElements();
            pendingChanges.removeAllElements();
            deletedRows.clear();
            sorter = null;
            filterObject = null;
            recordCount = 0;
            // With no connection, a source is read as an XML file; with no source either, fields
            // appended beforehand make an empty local batch list (cursorType 3, lockType 4,
            // cursorLocation 3); otherwise 3709 is raised.
            if (activeConnection == null) {
                if (source != null && !source.equals("")) {
                    usingClientCursor = true;
                    localCursor = true;
                    openXml(source);
                    if (lockType == 4) {
                        status = 8;
                        return;
                    }
                    status = 0;
                    return;
                }
                if (getFields().getCount() > 0) {
                    usingClientCursor = true;
                    cursorType = 3;
                    lockType = 4;
                    cursorLocation = 3;
                    clientCursor = new ClientCursor();
                    bof = true;
                    eof = true;
                    recordCount = 0;
                    state = 1;
                    localCursor = true;
                    status = 8;
                    return;
                }
                Err.ThrowError(3709, "ADODB.Recordset");
                return;
            }
            if (activeConnection.state == 0) {
                Err.ThrowError(3709, "ADODB.Recordset");
                return;
            }
            // A connection using cursorLocation 3 forces it here, and cursorLocation 3 forces
            // cursorType 3.
            if (activeConnection.cursorLocation == 3) {
                cursorLocation = 3;
            }
            if (cursorLocation == 3) {
                cursorType = 3;
            }
            if (source == null || source.equals("")) {
                Err.ThrowError(-2147217908, "ADODB.Recordset");
                return;
            }
            source = source.trim();
            // A source in braces is run as a procedure call, whatever the options.
            if (source.startsWith("{") && source.endsWith("}")) {
                options = 4;
            }
            // Options 8 or -1 let isProcedureName decide; a plain table name makes it rewrite
            // source into a SELECT and return false, so the query below runs that SELECT.
            if ((options == 8 || options == -1) && isProcedureName(source)) {
                options = 4;
            }
            int result;
            if (options == 4) {
                result = executeProcedure(source);
            } else {
                // Option 256 reads the source as an XML file path.
                if (options == 256) {
                    usingClientCursor = true;
                    localCursor = true;
                    openXml(source);
                    if (lockType == 4) {
                        status = 8;
                        return;
                    }
                    status = 0;
                    return;
                }
                // Options 2 and 512 treat the source as a table name and select all its rows.
                if (options != 2 && options != 512) {
                    result = executeQuery(source);
                } else {
                    result = executeQuery("SELECT * FROM " + source);
                }
            }
            openOptions = options;
            // A SELECT or procedure returns 0: the recordset is registered with the connection,
            // opened, and on a server cursor put on the first row. Any other result, -1 from a
            // statement without rows, closes the result and statement, and state is not set to 1.
            if (result == 0) {
                if (!activeConnection.recordSets.contains(this))
                    activeConnection.recordSets.addElement(this);
                state = 1;
                if (!usingClientCursor && resultSet != null && resultSet.first()) {
                    refreshFieldValues();
                }
            } else {
                if (resultSet != null) {
                    try {
                        resultSet.close();
                    } catch (Exception e) {}
                    resultSet = null;
                }
                if (jdbcStatement != null) {
                    try {
                        jdbcStatement.close();
                    } catch (Exception e) {}
                    jdbcStatement = null;
                }
            }
            // Batch mode gives status 8, any other lock type 0; a lockType of 1 makes the
            // recordset read-only.
            if (lockType == 4) {
                status = 8;
            } else {
                status = 0;
            }
            if (lockType == 1) {
                updatable = false;
            }
        } catch (Exception e) {
            // On any exception the result and statement are closed before it is thrown again.
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (jdbcStatement != null) {
                    jdbcStatement.close();
                    jdbcStatement = null;
                }
            } catch (Exception e1) {}
            throw e;
        }
    }

    // strips the braces and a leading CALL from an escaped procedure call
    private String stripCallSyntax(String text) {
        String result = text.trim();
        if (result.startsWith("{") && result.endsWith("}")) {
            String inner = result.substring(1, result.length() - 1).trim();
            if (inner.toUpperCase().startsWith("CALL ")) {
                inner = inner.substring(5);
            }
            result = inner.trim();
        }
        return result;
    }

    /**
     * Runs a procedure on an Oracle connection and builds the rows from its result or from a
     * ref-cursor output. With no Command, a temporary one of commandType 4 is made on this
     * connection and dropped at the end. The call text is taken as is in braces, wrapped in braces
     * when source contains character 63, or built from the parameter list. Outputs are registered,
     * inputs bound, and after execution output values read back; the recordset ends read-only.
     */
    int executeOracleProcedure(String procSource) throws Exception {
        boolean createdCommand = false;
        try {
            Parameters parameters;
            if (activeCommand != null) {
                parameters = activeCommand.getParameters();
            } else {
                createdCommand = true;
                activeCommand = new Command();
                activeCommand.commandType = 4;
                activeCommand.setActiveConnection(activeConnection);
                tools.getProcName(procSource);
                parameters = activeCommand.getParameters();
                source = procSource;
            }
            String trimmed = procSource.trim();
            String sql;
            if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
                sql = trimmed;
                // A braced call with no placeholders and parameters not yet populated is checked
                // with tools.isFunction; for a function the call becomes "{ ? = ...}" and the
                // return parameter found is added. Example: "{call F}" becomes "{ ? = call F}".
                if (parameters != null && !parameters.populated && sql.indexOf("?") == -1) {
                    String procName = tools.getProcName(trimmed);
                    Parameter parameter = new Parameter();
                    if (tools.isFunction(procName, activeConnection, parameter)) {
                        String body = sql.substring(1, sql.length() - 1);
                        sql = "{ ? = " + body + "}";
                        parameters.addParameter(parameter);
                    }
                }
            } else if (source.indexOf(63) != -1) {
                sql = "{" + trimmed + "}";
            } else {
                int count;
                if (parameters != null && (count = parameters.getCount()) != 0) {
                    String returnPart = "";
                    String argList = "";
                    boolean first = true;
                    // Example: an input, an input and a return parameter (direction 4) on P give
                    // "{ ? =  call P(?,?)}"; with no parameters the text is "{ call P}".
                    for (int k = 0; k < count; k++) {
                        if (parameters.getItem(k).direction == 4) {
                            returnPart = " ? = ";
                        } else if (first) {
                            argList = argList + "?";
                            first = false;
                        } else {
                            argList = argList + ",?";
                        }
                    }
                    if (!argList.equals("")) {
                        sql = "{" + returnPart + " call " + source + "(" + argList + ")}";
                    } else {
                        sql = "{" + returnPart + " call " + source + "}";
                    }
                } else {
                    sql = "{ call " + source + "}";
                }
            }
            int paramCount = 0;
            if (parameters != null) {
                paramCount = parameters.size();
            }
            // Any earlier result and statement are closed before the new call is prepared.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {}
                resultSet = null;
            }
            if (jdbcStatement != null) {
                try {
                    jdbcStatement.close();
                } catch (Exception e) {}
                jdbcStatement = null;
            }
            jdbcStatement = activeConnection.jdbcConnection.prepareCall(sql);
            if (paramCount > 0) {
                int returnCount = 0;
                // Directions 2, 3 and 4 are registered as outputs at their 1-based position in the
                // parameter list; a second parameter of direction 4 raises an error.
                for (int k = 0; k < paramCount; k++) {
                    Parameter item = parameters.getItem(k);
                    int direction = item.direction;
                    if (direction == 2 || direction == 4 || direction == 3) {
                        if (direction == 4) {
                            returnCount++;
                        }
                        if (returnCount > 1) {
                            Err.ThrowError(-2147217887, "ADODB.Command");
                            return -1;
                        }
                        ((CallableStatement) jdbcStatement).registerOutParameter(k + 1, tools.toJdbcType(item.type));
                    }
                }
                bindParameters((PreparedStatement) jdbcStatement);
            }
            resultSet = null;
            boolean hasResultSet = ((CallableStatement) jdbcStatement).execute();
            if (execOptions != 128 && hasResultSet) {
                if (execOptions == 128 && hasResultSet) {
                    if (resultSet == null) {
                        resultSet = ((CallableStatement) jdbcStatement).getResultSet();
                    }
                    while (resultSet.next()) {}
                } else {
                    if (resultSet == null) {
                        resultSet = ((CallableStatement) jdbcStatement).getResultSet();
                    }
                    // The whole result is copied into a client list, which becomes the row source,
                    // with the cursor on its first row.
                    buildFieldsFromMetaData(resultSet.getMetaData(), this);
                    clientCursor = loadClientCursor(resultSet);
                    absolutePosition = 1;
                    usingClientCursor = true;
                }
            } else {
                // With no result set, the update count is kept and the fields are empty.
                recordCount = 0;
                fields = new Fields();
                updateCount = ((CallableStatement) jdbcStatement).getUpdateCount();
                fields = new Fields();
            }
            boolean hasCursor = false;
            int cursorIndex = 0;
            if (paramCount > 0) {
                // Output values are read back as strings. A parameter flagged isRefCursor keeps the
                // raw object instead, so it can be read as a ResultSet below.
                for (int k = 0; k < paramCount; k++) {
                    Parameter item = parameters.getItem(k);
                    int direction = item.direction;
                    if (direction == 2 || direction == 4 || direction == 3) {
                        Object object = ((CallableStatement) jdbcStatement).getObject(k + 1);
                        if (!item.isRefCursor) {
                            if (object != null) {
                                item.setValue(object.toString());
                            } else {
                                item.setValue(null);
                            }
                        } else {
                            item.value = object;
                            hasCursor = true;
                            cursorIndex = k;
                        }
                    }
                }
            }
            // With no result set, a ref-cursor output parameter supplies the rows instead.
            if (execOptions != 128 && !hasResultSet && hasCursor) {
                resultSet = (ResultSet) parameters.getItem(cursorIndex).value;
                buildFieldsFromMetaData(resultSet.getMetaData(), this);
                clientCursor = loadClientCursor(resultSet);
                usingClientCursor = true;
                absolutePosition = 1;
            }
            // A temporary Command is dropped again, leaving activeCommand as it was before the
            // call.
            if (createdCommand) {
                activeCommand = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
            return -1;
        }
        updatable = false;
        return 0;
    }

    /**
     * Runs a procedure on any other database, with the same call-text and parameter handling as
     * the Oracle routine but without the temporary Command or the function check. On Sybase the
     * call is prepared with the 1005 and 1008 arguments and run with executeQuery, and
     * return-value parameters (direction 4) are not read back.
     */
    int executeProcedure(String procSource) throws Exception {
        if (activeConnection.isOracle()) {
            return executeOracleProcedure(procSource);
        }
        Parameters parameters = null;
        try {
            if (activeCommand != null) {
                parameters = activeCommand.getParameters();
            }
            String trimmed = procSource.trim();
            String sql;
            if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
                sql = trimmed;
            } else if (source.indexOf(63) != -1) {
                sql = "{" + trimmed + "}";
            } else {
                int count;
                if (parameters != null && (count = parameters.getCount()) != 0) {
                    String returnPart = "";
                    String argList = "";
                    boolean first = true;
                    for (int k = 0; k < count; k++) {
                        if (parameters.getItem(k).direction == 4) {
                            returnPart = " ? = ";
                        } else if (first) {
                            argList = argList + "?";
                            first = false;
                        } else {
                            argList = argList + ",?";
                        }
                    }
                    if (!argList.equals("")) {
                        sql = "{" + returnPart + " call " + source + "(" + argList + ")}";
                    } else {
                        sql = "{" + returnPart + " call " + source + "}";
                    }
                } else {
                    sql = "{ call " + source + "}";
                }
            }
            int paramCount = 0;
            if (parameters != null) {
                paramCount = parameters.size();
            }
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {}
                resultSet = null;
            }
            if (jdbcStatement != null) {
                try {
                    jdbcStatement.close();
                } catch (Exception e) {}
                jdbcStatement = null;
            }
            if (activeConnection.isSybase()) {
                jdbcStatement = activeConnection.jdbcConnection.prepareCall(sql, 1005, 1008);
            } else {
                jdbcStatement = activeConnection.jdbcConnection.prepareCall(sql);
            }
            if (paramCount > 0) {
                int returnCount = 0;
                for (int k = 0; k < paramCount; k++) {
                    Parameter item = parameters.getItem(k);
                    int direction = item.direction;
                    if (direction == 2 || direction == 4 || direction == 3) {
                        if (direction == 4) {
                            returnCount++;
                        }
                        if (returnCount > 1) {
                            Err.ThrowError(-2147217887, "ADODB.Command");
                            return -1;
                        }
                        ((CallableStatement) jdbcStatement).registerOutParameter(k + 1, tools.toJdbcType(item.type));
                    }
                }
                bindParameters((PreparedStatement) jdbcStatement);
            }
            // On Sybase a non-null result from executeQuery counts as a result set; elsewhere
            // execute() reports it.
            boolean hasResultSet = false;
            resultSet = null;
            if (activeConnection.isSybase()) {
                resultSet = ((CallableStatement) jdbcStatement).executeQuery();
                if (resultSet != null) {
                    hasResultSet = true;
                }
            } else {
                hasResultSet = ((CallableStatement) jdbcStatement).execute();
            }
            if (execOptions != 128 && hasResultSet) {
                if (execOptions == 128 && hasResultSet) {
                    if (resultSet == null) {
                        resultSet = ((CallableStatement) jdbcStatement).getResultSet();
                    }
                    while (resultSet.next()) {}
                } else {
                    if (resultSet == null) {
                        resultSet = ((CallableStatement) jdbcStatement).getResultSet();
                    }
                    buildFieldsFromMetaData(resultSet.getMetaData(), this);
                    clientCursor = loadClientCursor(resultSet);
                    absolutePosition = 1;
                    usingClientCursor = true;
                }
            } else {
                recordCount = 0;
                fields = new Fields();
                updateCount = ((CallableStatement) jdbcStatement).getUpdateCount();
                fields = new Fields();
            }
            boolean hasCursor = false;
            int cursorIndex = 0;
            if (paramCount > 0) {
                for (int k = 0; k < paramCount; k++) {
                    Parameter item = parameters.getItem(k);
                    int direction = item.direction;
                    if ((direction == 2 || direction == 4 || direction == 3)
                            && (direction != 4 || !activeConnection.isSybase())) {
                        Object object = ((CallableStatement) jdbcStatement).getObject(k + 1);
                        if (!item.isRefCursor) {
                            if (object != null) {
                                item.setValue(object.toString());
                            } else {
                                item.setValue(null);
                            }
                        } else {
                            item.value = object;
                            hasCursor = true;
                            cursorIndex = k;
                        }
                    }
                }
            }
            if (execOptions != 128 && !hasResultSet && hasCursor) {
                resultSet = (ResultSet) parameters.getItem(cursorIndex).value;
                buildFieldsFromMetaData(resultSet.getMetaData(), this);
                clientCursor = loadClientCursor(resultSet);
                usingClientCursor = true;
                absolutePosition = 1;
            }
        } catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
            return -1;
        }
        updatable = false;
        return 0;
    }

    // runs the query again on a fresh scrollable statement
    void reexecuteQuery(String sql) throws Exception {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (jdbcStatement != null) {
                jdbcStatement.close();
            }
        } catch (Exception e) {}
        resultSet = null;
        jdbcStatement = null;
        if (activeCommand != null) {
            if (activeCommand.getParameters().size() == 0) {
                jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                if (maxRecords > 0) {
                    jdbcStatement.setMaxRows(maxRecords);
                }
                jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                resultSet = jdbcStatement.executeQuery(sql);
            } else {
                jdbcStatement = activeConnection.jdbcConnection.prepareStatement(sql, 1005, 1008);
                if (maxRecords > 0) {
                    jdbcStatement.setMaxRows(maxRecords);
                }
                jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                bindParameters((PreparedStatement) jdbcStatement);
                resultSet = ((PreparedStatement) jdbcStatement).executeQuery();
            }
        } else {
            jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
            if (maxRecords != 0) {
                jdbcStatement.setMaxRows(maxRecords);
            }
            jdbcStatement.setQueryTimeout(activeConnection.getCommandTimeout());
            resultSet = jdbcStatement.executeQuery(sql);
        }
    }

    // turns "SELECT * FROM t" into "SELECT T.* FROM t" and notes whether an ORDER clause is present
    String qualifySelectStar(String sql) {
        String text = sql.trim();
        String upper = text.toUpperCase();
        // A trailing semicolon is dropped, except in a CREATE statement.
        if (upper.endsWith(";") && !upper.startsWith("CREATE ")) {
            text = text.substring(0, text.length() - 1);
            upper = text.toUpperCase();
        }
        if (upper.startsWith("SELECT ")) {
            // hasOrderBy is true for " ORDER "; otherwise a bare ORDER counts only when the
            // characters before and after it are not letters or digits.
            if (upper.indexOf(" ORDER ") == -1) {
                int orderPos = upper.indexOf("ORDER");
                if (orderPos != -1) {
                    if (!Character.isLetterOrDigit(upper.charAt(orderPos - 1))
                            && !Character.isLetterOrDigit(upper.charAt(orderPos + 5))) {
                        hasOrderBy = true;
                    } else {
                        hasOrderBy = false;
                    }
                }
            } else {
                hasOrderBy = true;
            }
            int fromPos = upper.indexOf(" FROM ");
            if (fromPos == -1) {
                fromPos = upper.indexOf("FROM");
                if (fromPos == -1) {
                    return text;
                }
                if (Character.isLetterOrDigit(upper.charAt(fromPos - 1))
                        || Character.isLetterOrDigit(upper.charAt(fromPos + 4))) {
                    return text;
                }
            }
            // columns is the text between "SELECT " and the FROM found above.
            String columns = text.substring(7, fromPos);
            if (columns == null) {
                return text;
            }
            String trimmedColumns = columns.trim();
            if (trimmedColumns != null && trimmedColumns.equals("*")) {
                StringBuffer buffer = new StringBuffer();
                // The table name comes from tools.appendFromClause, and a false answer returns the
                // text unchanged. Example: if it puts emp in the buffer, "select * from emp"
                // becomes "SELECT EMP.* from emp".
                if (!tools.appendFromClause(text, buffer)) {
                    return text;
                }
                String tableName = buffer.toString();
                if (tableName == null) {
                    return text;
                }
                String upperTable = tableName.trim().toUpperCase();
                String qualified = upperTable + ".*";
                return "SELECT " + qualified + text.substring(fromPos);
            }
            return text;
        }
        return text;
    }

    /**
     * Oracle query path. The SELECT test is made on the text as given, then qualifySelectStar
     * rewrites SELECT * and sets hasOrderBy. For a SELECT, fields come from the metadata,
     * recordCount from the last row number and the cursor goes to the first row; an empty result
     * is run again by reexecuteQuery. Returns 0 for a SELECT and -1 for any other statement, with
     * updateCount set.
     */
    int executeOracleQuery(String sql) throws Exception {
        try {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {}
                resultSet = null;
            }
            if (jdbcStatement != null) {
                try {
                    jdbcStatement.close();
                } catch (Exception e) {}
                jdbcStatement = null;
            }
            boolean isSelect = false;
            String upper = sql.toUpperCase().trim();
            if (execOptions != 128 && upper.startsWith("SELECT ")) {
                isSelect = true;
            }
            hasOrderBy = false;
            sql = qualifySelectStar(sql);
            if (activeCommand != null) {
                // tools.countParameters decides between a plain statement and a prepared one whose
                // inputs bindParameters sets.
                if (tools.countParameters(sql) == 0) {
                    jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    if (isSelect) {
                        resultSet = jdbcStatement.executeQuery(sql);
                    } else {
                        jdbcStatement.execute(sql);
                        fields = new Fields();
                    }
                } else {
                    jdbcStatement = activeConnection.jdbcConnection.prepareStatement(sql, 1005, 1008);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    bindParameters((PreparedStatement) jdbcStatement);
                    if (isSelect) {
                        resultSet = ((PreparedStatement) jdbcStatement).executeQuery();
                    } else {
                        ((PreparedStatement) jdbcStatement).execute();
                        fields = new Fields();
                    }
                }
            } else {
                // Without a Command, a query with an ORDER clause gets the 1004 and 1007 statement
                // arguments and the recordset becomes read-only.
                if (hasOrderBy) {
                    jdbcStatement = activeConnection.jdbcConnection.createStatement(1004, 1007);
                    updatable = false;
                } else {
                    jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                }
                if (maxRecords > 0) {
                    jdbcStatement.setMaxRows(maxRecords);
                }
                jdbcStatement.setQueryTimeout(activeConnection.getCommandTimeout());
                if (isSelect) {
                    resultSet = jdbcStatement.executeQuery(sql);
                } else {
                    jdbcStatement.execute(sql);
                    fields = new Fields();
                }
            }
            if (isSelect) {
                buildFieldsFromMetaData(resultSet.getMetaData(), this);
                if (lockType == 1) {
                    updatable = false;
                }
                // recordCount is the last row's number; with no rows last() is false and the 0 set
                // by reopen stays.
                if (resultSet.last()) {
                    recordCount = resultSet.getRow();
                }
                if (resultSet.first()) {
                    eof = false;
                    bof = false;
                    absolutePosition = 1;
                } else if (activeConnection.isOracle()) {
                    reexecuteQuery(sql);
                }
                updateCount = -1;
                return 0;
            }
            updateCount = jdbcStatement.getUpdateCount();
            return -1;
        } catch (SQLException e) {
            System.err.println("Err SQLStmt = " + sql);
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
            return -1;
        }
    }

    /**
     * Returns what the chosen routine returns: 0 after a SELECT, -1 after any other statement.
     */
    int executeQuery(String sql) throws Exception {
        // databaseProductName is null until the connection has been opened. After that check, each
        // database gets its own query routine.
        if (activeConnection.databaseProductName == null) {
            throw new Exception("The database is not opened.");
        }
        if (activeConnection.isOracle()) {
            return executeOracleQuery(sql);
        }
        if (activeConnection.isSybase()) {
            return executeSybaseQuery(sql);
        }
        if (activeConnection.isDB2()) {
            return executeDB2Query(sql);
        }
        return executeGenericQuery(sql);
    }

    /**
     * Sybase query path. The statement comes from the connection's own createStatement or
     * prepareStatement with a lock value, fetch size cacheSize and max rows maxRecords. For a
     * SELECT, fields are built from the driver's metadata, then an updatable single-table result
     * is wrapped in SybaseResultSet with the connection and the SQL text, and recordCount and the
     * first row are taken from that result.
     */
    int executeSybaseQuery(String sql) throws Exception {
        StringBuffer buffer = new StringBuffer();
        try {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {}
                resultSet = null;
            }
            if (jdbcStatement != null) {
                try {
                    jdbcStatement.close();
                } catch (Exception e) {}
                jdbcStatement = null;
            }
            boolean isSelect = false;
            String upper = sql.toUpperCase().trim();
            // tools.appendFromClause reports whether the query reads a single table. Only such queries
            // get a statement with the requested lockType and, when updatable, the SybaseResultSet
            // wrapper; all others use lock value 1.
            boolean singleTable = tools.appendFromClause(upper, buffer);
            if (execOptions != 128 && upper.startsWith("SELECT ")) {
                isSelect = true;
            }
            if (activeCommand != null) {
                if (tools.countParameters(sql) == 0) {
                    if (singleTable) {
                        jdbcStatement = activeConnection.createStatement(lockType);
                    } else {
                        jdbcStatement = activeConnection.createStatement(1);
                    }
                    jdbcStatement.setFetchSize(cacheSize);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    if (isSelect) {
                        resultSet = jdbcStatement.executeQuery(sql);
                    } else {
                        jdbcStatement.execute(sql);
                        fields = new Fields();
                    }
                } else {
                    if (singleTable) {
                        jdbcStatement = activeConnection.prepareStatement(sql, lockType);
                    } else {
                        jdbcStatement = activeConnection.prepareStatement(sql, 1);
                    }
                    jdbcStatement.setFetchSize(cacheSize);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    bindParameters((PreparedStatement) jdbcStatement);
                    if (isSelect) {
                        resultSet = ((PreparedStatement) jdbcStatement).executeQuery();
                    } else {
                        ((PreparedStatement) jdbcStatement).execute();
                        fields = new Fields();
                    }
                }
            } else {
                if (singleTable) {
                    jdbcStatement = activeConnection.createStatement(lockType);
                } else {
                    jdbcStatement = activeConnection.createStatement(1);
                }
                jdbcStatement.setFetchSize(cacheSize);
                if (maxRecords > 0) {
                    jdbcStatement.setMaxRows(maxRecords);
                }
                jdbcStatement.setQueryTimeout(activeConnection.getCommandTimeout());
                if (isSelect) {
                    resultSet = jdbcStatement.executeQuery(sql);
                } else {
                    jdbcStatement.execute(sql);
                    fields = new Fields();
                }
            }
            if (isSelect) {
                buildFieldsFromMetaData(resultSet.getMetaData(), this);
                if (lockType == 1) {
                    updatable = false;
                }
                if (updatable && singleTable) {
                    resultSet = new SybaseResultSet(resultSet, activeConnection.getJDBCConnection(), sql);
                }
                if (resultSet.last()) {
                    recordCount = resultSet.getRow();
                }
                if (resultSet.first()) {
                    eof = false;
                    bof = false;
                    absolutePosition = 1;
                }
                updateCount = -1;
                return 0;
            }
            updateCount = jdbcStatement.getUpdateCount();
            return -1;
        } catch (SQLException e) {
            System.err.println("Err SQLStmt = " + sql);
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
            return -1;
        }
    }

    /**
     * DB2 query path. tools.isSimpleSelect picks the 1005 statement type for a simple select and
     * 1004 otherwise, both with 1008. A leading parenthesis is removed before the SELECT test, so
     * "(SELECT ...)" still loads rows. Under a Command the query timeout is not set for Access
     * connections.
     */
    int executeDB2Query(String sql) throws Exception {
        try {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {}
                resultSet = null;
            }
            if (jdbcStatement != null) {
                try {
                    jdbcStatement.close();
                } catch (Exception e) {}
                jdbcStatement = null;
            }
            boolean isSelect = false;
            String upper = sql.toUpperCase().trim();
            boolean singleTable = tools.isSimpleSelect(upper);
            if (upper.startsWith("(")) {
                upper = upper.substring(1).trim();
            }
            if (execOptions != 128 && upper.startsWith("SELECT ")) {
                isSelect = true;
            }
            if (activeCommand != null) {
                if (tools.countParameters(sql) == 0) {
                    if (singleTable) {
                        jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                    } else {
                        jdbcStatement = activeConnection.jdbcConnection.createStatement(1004, 1008);
                    }
                    jdbcStatement.setFetchSize(cacheSize);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    if (!activeConnection.isAccess()) {
                        jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    }
                    if (isSelect) {
                        resultSet = jdbcStatement.executeQuery(sql);
                    } else {
                        jdbcStatement.execute(sql);
                        fields = new Fields();
                    }
                } else {
                    if (singleTable) {
                        jdbcStatement = activeConnection.jdbcConnection.prepareStatement(sql, 1005, 1008);
                    } else {
                        jdbcStatement = activeConnection.jdbcConnection.prepareStatement(sql, 1004, 1008);
                    }
                    jdbcStatement.setFetchSize(cacheSize);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    if (!activeConnection.isAccess()) {
                        jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    }
                    bindParameters((PreparedStatement) jdbcStatement);
                    if (isSelect) {
                        resultSet = ((PreparedStatement) jdbcStatement).executeQuery();
                    } else {
                        ((PreparedStatement) jdbcStatement).execute();
                        fields = new Fields();
                    }
                }
            } else {
                if (singleTable) {
                    jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                } else {
                    jdbcStatement = activeConnection.jdbcConnection.createStatement(1004, 1008);
                }
                jdbcStatement.setFetchSize(cacheSize);
                if (maxRecords > 0) {
                    jdbcStatement.setMaxRows(maxRecords);
                }
                jdbcStatement.setQueryTimeout(activeConnection.getCommandTimeout());
                if (isSelect) {
                    resultSet = jdbcStatement.executeQuery(sql);
                } else {
                    jdbcStatement.execute(sql);
                    fields = new Fields();
                }
            }
            if (isSelect) {
                buildFieldsFromMetaData(resultSet.getMetaData(), this);
                if (lockType == 1) {
                    updatable = false;
                }
                if (resultSet.last()) {
                    recordCount = resultSet.getRow();
                }
                if (resultSet.first()) {
                    eof = false;
                    bof = false;
                    absolutePosition = 1;
                }
                updateCount = -1;
                return 0;
            }
            updateCount = jdbcStatement.getUpdateCount();
            return -1;
        } catch (SQLException e) {
            e.printStackTrace();
            System.err.println("Err SQLStmt = " + sql);
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
            return -1;
        }
    }

    /**
     * Query path for every other database, with the 1005 and 1008 statement arguments in each
     * branch. The query timeout is skipped for Access, tested with isAccess under a Command and by
     * the product name "ACCESS" otherwise.
     */
    int executeGenericQuery(String sql) throws Exception {
        try {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {}
                resultSet = null;
            }
            if (jdbcStatement != null) {
                try {
                    jdbcStatement.close();
                } catch (Exception e) {}
                jdbcStatement = null;
            }
            boolean isSelect = false;
            String upper = sql.toUpperCase().trim();
            if (execOptions != 128 && upper.startsWith("SELECT ")) {
                isSelect = true;
            }
            if (activeCommand != null) {
                if (tools.countParameters(sql) == 0) {
                    jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                    jdbcStatement.setFetchSize(cacheSize);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    if (!activeConnection.isAccess()) {
                        jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    }
                    if (isSelect) {
                        resultSet = jdbcStatement.executeQuery(sql);
                    } else {
                        jdbcStatement.execute(sql);
                        fields = new Fields();
                    }
                } else {
                    jdbcStatement = activeConnection.jdbcConnection.prepareStatement(sql, 1005, 1008);
                    jdbcStatement.setFetchSize(cacheSize);
                    if (maxRecords > 0) {
                        jdbcStatement.setMaxRows(maxRecords);
                    }
                    if (!activeConnection.isAccess()) {
                        jdbcStatement.setQueryTimeout(activeCommand.getCommandTimeout());
                    }
                    bindParameters((PreparedStatement) jdbcStatement);
                    if (isSelect) {
                        resultSet = ((PreparedStatement) jdbcStatement).executeQuery();
                    } else {
                        ((PreparedStatement) jdbcStatement).execute();
                        fields = new Fields();
                    }
                }
            } else {
                jdbcStatement = activeConnection.jdbcConnection.createStatement(1005, 1008);
                jdbcStatement.setFetchSize(cacheSize);
                if (maxRecords > 0) {
                    jdbcStatement.setMaxRows(maxRecords);
                }
                if (!activeConnection.databaseProductName.equals("ACCESS")) {
                    jdbcStatement.setQueryTimeout(activeConnection.getCommandTimeout());
                }
                if (isSelect) {
                    resultSet = jdbcStatement.executeQuery(sql);
                } else {
                    jdbcStatement.execute(sql);
                    fields = new Fields();
                }
            }
            if (isSelect) {
                buildFieldsFromMetaData(resultSet.getMetaData(), this);
                if (lockType == 1) {
                    updatable = false;
                }
                if (resultSet.last()) {
                    recordCount = resultSet.getRow();
                }
                if (resultSet.first()) {
                    eof = false;
                    bof = false;
                    absolutePosition = 1;
                }
                updateCount = -1;
                return 0;
            }
            updateCount = jdbcStatement.getUpdateCount();
            return -1;
        } catch (SQLException e) {
            System.err.println("Err SQLStmt = " + sql);
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
            return -1;
        }
    }

    // loads a persisted recordset from an XML file into a local client cursor
    int openXml(String path) throws Exception {
        cursorType = 3;
        lockType = 4;
        clientCursor = new ClientCursor();
        state = 1;
        XMLParser parser = new XMLParser(path);
        parser.recordset = this;
        parser.XMLInit();
        // XMLInit has raised its error (88 or 86): the recordset stays closed.
        if (parser.rootNode == null) {
            state = 0;
            return -1;
        }
        parser.Process();
        clientCursor.current = clientCursor.tail.right;
        absolutePosition = 1;
        source = path;
        return 0;
    }

    /**
     * Fills the recordset from a DatabaseMetaData lookup: each schema number selects one metadata
     * call, and restrictions fill its arguments in order up to the number it takes, the rest
     * staying null. The result is copied into a read-only client list registered with the
     * connection; localCursor is set first, so edits to the list are not written through JDBC. An
     * unknown schema number raises 3251.
     */
    void Process_Schema(String[] restrictions, int schema) throws Exception {
        localCursor = true;
        try {
            DatabaseMetaData metaData = activeConnection.jdbcConnection.getMetaData();
            switch (schema) {
                case 1:
                    resultSet = metaData.getCatalogs();
                    break;
                case 4: {
                    String[] args = new String[4];
                    for (int k = 0; k < 4; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 3; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    // On Oracle, a missing schema restriction falls back to the connection's
                    // serverUserName.
                    if (args[1] == null && activeConnection.isOracle()) {
                        resultSet = metaData.getColumns(args[0], activeConnection.serverUserName, args[2], args[3]);
                        break;
                    }
                    resultSet = metaData.getColumns(args[0], args[1], args[2], args[3]);
                    break;
                }
                case 12: {
                    String[] args = new String[4];
                    for (int k = 0; k < 4; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        // An empty second restriction becomes null, and a fifth restriction, when
                        // given, replaces the third as the table name.
                        if (restrictions[1] != null && restrictions[1].equals("")) {
                            restrictions[1] = null;
                        }
                        for (int k = 0; k < restrictions.length && k <= 3; k++) {
                            args[k] = restrictions[k];
                        }
                        if (restrictions.length == 5) {
                            args[2] = restrictions[4];
                        }
                    }
                    resultSet = metaData.getIndexInfo(args[0], args[1], args[2], false, false);
                    break;
                }
                case 13: {
                    String[] args = new String[4];
                    for (int k = 0; k < 4; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 3; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    resultSet = metaData.getColumnPrivileges(args[0], args[1], args[2], args[3]);
                    break;
                }
                case 14: {
                    String[] args = new String[4];
                    for (int k = 0; k < 3; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 2; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    resultSet = metaData.getTablePrivileges(args[0], args[1], args[2]);
                    break;
                }
                case 16: {
                    String[] args = new String[3];
                    for (int k = 0; k < 3; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 2; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    resultSet = metaData.getProcedures(args[0], args[1], args[2]);
                    break;
                }
                case 17:
                    resultSet = metaData.getSchemas();
                    break;
                case 20:
                case 23: {
                    Vector typeList = new Vector();
                    // With no restrictions, Oracle lists the tables or views of the connection's
                    // serverUserName; elsewhere schema 20 lists every table and 23 the views of
                    // the connection's current schema.
                    if (restrictions == null) {
                        if (activeConnection.isOracle()) {
                            if (schema == 20) {
                                resultSet = metaData.getTables(null, activeConnection.serverUserName, null, null);
                                break;
                            }
                            String[] viewTypes = new String[1];
                            viewTypes[0] = "VIEW";
                            resultSet = metaData.getTables(null, activeConnection.serverUserName, null, viewTypes);
                            break;
                        }
                        if (schema == 20) {
                            resultSet = metaData.getTables(null, null, null, null);
                            break;
                        }
                        String[] viewTypes = new String[1];
                        viewTypes[0] = "VIEW";
                        resultSet = metaData.getTables(null, activeConnection.jdbcConnection.getSchema(), null, viewTypes);
                        break;
                    }
                    // More than four restrictions raise 3251.
                    if (restrictions.length > 4) {
                        Err.ThrowError(3251, "ADODB.Connection");
                        return;
                    }
                    // A fourth restriction is a comma-separated list of table types: "TABLE,VIEW"
                    // gives [TABLE, VIEW]. The first three restrictions are then the catalog,
                    // schema and table patterns; schema 23 still asks only for views.
                    if (restrictions.length > 3 && restrictions[3] != null) {
                        String typeText = restrictions[3];
                        int comma = typeText.indexOf(",");
                        if (comma != -1) {
                            typeList.addElement(typeText.substring(0, comma));
                            String rest = typeText.substring(comma + 1);
                            for (int next = rest.indexOf(","); next != -1; next = rest.indexOf(",")) {
                                typeList.addElement(rest.substring(0, next));
                                rest = rest.substring(next + 1);
                            }
                            typeList.addElement(rest);
                        } else {
                            typeList.addElement(typeText);
                        }
                        String[] tableTypes = new String[typeList.size()];
                        typeList.copyInto(tableTypes);
                        String[] args = new String[4];
                        for (int k = 0; k < 4; k++) {
                            args[k] = null;
                        }
                        for (int k = 0; k < restrictions.length - 1 && k <= 3; k++) {
                            args[k] = restrictions[k];
                        }
                        if (schema == 20) {
                            resultSet = metaData.getTables(args[0], args[1], args[2], tableTypes);
                            break;
                        }
                        String[] viewTypes = new String[1];
                        viewTypes[0] = "VIEW";
                        resultSet = metaData.getTables(args[0], args[1], args[2], viewTypes);
                        break;
                    }
                    String[] args = new String[4];
                    for (int k = 0; k < 4; k++) {
                        args[k] = null;
                    }
                    for (int k = 0; k < restrictions.length && k <= 3; k++) {
                        args[k] = restrictions[k];
                    }
                    if (schema == 20) {
                        resultSet = metaData.getTables(args[0], args[1], args[2], null);
                        break;
                    }
                    String[] viewTypes = new String[1];
                    viewTypes[0] = "VIEW";
                    resultSet = metaData.getTables(args[0], args[1], args[2], viewTypes);
                    break;
                }
                case 22:
                    resultSet = metaData.getTypeInfo();
                    break;
                case 27: {
                    String[] args = new String[3];
                    for (int k = 0; k < 3; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 2; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    // A missing table name is passed to getExportedKeys as an empty string.
                    if (args[2] == null) {
                        args[2] = "";
                    }
                    resultSet = metaData.getExportedKeys(args[0], args[1], args[2]);
                    break;
                }
                case 28: {
                    String[] args = new String[3];
                    for (int k = 0; k < 3; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 2; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    resultSet = metaData.getPrimaryKeys(args[0], args[1], args[2]);
                    break;
                }
                case 29: {
                    String[] args = new String[4];
                    for (int k = 0; k < 4; k++) {
                        args[k] = null;
                    }
                    if (restrictions != null) {
                        for (int k = 0; k < restrictions.length && k <= 3; k++) {
                            args[k] = restrictions[k];
                        }
                    }
                    resultSet = metaData.getProcedureColumns(args[0], args[1], args[2], args[3]);
                    break;
                }
                case 30: {
                    // SQL keywords are split on commas into a one-column list named Keyword, one
                    // row per keyword, with recordCount the number of keywords.
                    String sqlKeywords = metaData.getSQLKeywords();
                    usingClientCursor = true;
                    updatable = false;
                    state = 1;
                    activeConnection.recordSets.addElement(this);
                    fields = new Fields();
                    fields.recordset = this;
                    fields.Field = new Field[1];
                    fields.Field[0] = new Field();
                    fields.Field[0].name = "Keyword";
                    fields.Field[0].type = 200;
                    fields.Field[0].definedSize = 128;
                    fields.Field[0].ordinal = 0;
                    fields.Field[0].fields = fields;
                    StringTokenizer tokenizer = new StringTokenizer(sqlKeywords, ",");
                    recordCount = tokenizer.countTokens();
                    clientCursor = new ClientCursor();
                    while (tokenizer.hasMoreTokens()) {
                        Vector row = new Vector();
                        row.addElement(tokenizer.nextToken());
                        clientCursor.InsertNode(row);
                    }
                    clientCursor.current = clientCursor.tail.right;
                    return;
                }
                default:
                    Err.ThrowError(3251, "ADODB.Connection");
                    return;
            }
            // For every schema but 30 the metadata result gives the fields and all of its rows are
            // copied into the list.
            buildFieldsFromMetaData(resultSet.getMetaData(), this);
            clientCursor = loadClientCursor(resultSet);
            updatable = false;
            state = 1;
            activeConnection.recordSets.addElement(this);
            usingClientCursor = true;
        } catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
        }
    }

    // copies all rows of the result set into a new client cursor
    ClientCursor loadClientCursor(ResultSet set) throws Exception {
        ClientCursor cursor = new ClientCursor();
        recordCount = 0;
        int count = fields.getCount();
        try {
            while (set.next()) {
                Vector row = new Vector(count);
                for (int k = 1; k <= count; k++) {
                    if (fields.Field[k - 1].type == 128 && fields.Field[k - 1].type == 204
                            && fields.Field[k - 1].type == 205 && fields.Field[k - 1].type == 201) {
                        row.addElement(fields.Field[k - 1].readStream());
                    } else {
                        row.addElement(set.getString(fields.Field[k - 1].ordinal + 1));
                    }
                }
                cursor.InsertNode(row);
                recordCount++;
            }
            cursor.current = cursor.tail.right;
            return cursor;
        } catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
        }
        return cursor;
    }

    /**
     * Replaces the Field array with one Field per result column, reusing the Fields object when
     * there is one. Scale and precision are kept only for the tools.toAdoType codes 14 and 131;
     * other types get scale -1. Attribute bits are added to what a new Field starts with: nullable
     * adds 32 and 64, writable 4 or else 8, and types other than 128, 204 and 205 add 16 or else
     * 128. Example: a nullable, writable column of type 3 adds 116.
     */
    void buildFieldsFromMetaData(ResultSetMetaData data, Recordset target) throws Exception {
        try {
            int columnCount = data.getColumnCount();
            if (target.fields == null) {
                target.fields = new Fields();
            }
            target.fields.recordset = target;
            target.fields.Field = new Field[columnCount];
            for (int k = 0; k < columnCount; k++) {
                Field field = new Field();
                target.fields.Field[k] = field;
                field.readOnly = data.isReadOnly(k + 1);
                field.name = data.getColumnName(k + 1);
                int columnType = data.getColumnType(k + 1);
                int scale = data.getScale(k + 1);
                int adoType = tools.toAdoType(columnType, scale);
                if (adoType != 14 && adoType != 131) {
                    field.numericScale = -1;
                } else {
                    field.numericScale = (byte) scale;
                }
                field.type = adoType;
                field.pending = data.isAutoIncrement(k + 1);
                field.definedSize = data.getColumnDisplaySize(k + 1);
                if (adoType == 14 || adoType == 131) {
                    field.precision = (byte) data.getPrecision(k + 1);
                }
                if (data.isNullable(k + 1) == 1) {
                    field.attributes += 32;
                    field.attributes += 64;
                }
                if (data.isWritable(k + 1)) {
                    field.attributes += 4;
                } else {
                    field.attributes += 8;
                }
                if (adoType != 205 && adoType != 128 && adoType != 204) {
                    field.attributes += 16;
                } else {
                    field.attributes += 128;
                }
                field.fields = target.fields;
                field.ordinal = k;
            }
        } catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
        }
    }

    // binds the command's input parameters to the statement
    void bindParameters(PreparedStatement statement) throws Exception {
        if (activeCommand == null) {
            return;
        }
        Parameters parameters = activeCommand.getParameters();
        int paramCount = parameters.size();
        if (!parameters.populated) {
            return;
        }
        try {
            for (int k = 0; k < paramCount; k++) {
                Parameter item = parameters.getItem(k);
                if (item.getDirection() != 2 && item.getDirection() != 4) {
                    Object value = item.value;
                    if (value == null) {
                        statement.setNull(k + 1, tools.toJdbcType(item.type));
                    } else {
                        String text = value.toString();
                        switch (item.type) {
                            case 2:
                                statement.setShort(k + 1, vb.CInt(text));
                                break;
                            case 3:
                                statement.setInt(k + 1, vb.CLng(text));
                                break;
                            case 4:
                                statement.setFloat(k + 1, (float) vb.CDbl(text));
                                break;
                            case 5:
                            case 6:
                                statement.setDouble(k + 1, vb.CDbl(text));
                                break;
                            // The double from the converted date is truncated to a long and used
                            // as the milliseconds of the java.sql.Date.
                            case 7: {
                                double dateValue = vb.CDate(text).getValue();
                                statement.setDate(k + 1, new Date((long) dateValue));
                                break;
                            }
                            // Boolean text: "true" or "false" in any case, otherwise an integer
                            // where 0 is false. "0" gives false, "5" true, and "yes" fails in
                            // Integer.parseInt.
                            case 11:
                                if (text.equalsIgnoreCase("true")) {
                                    statement.setBoolean(k + 1, true);
                                    break;
                                }
                                if (text.equalsIgnoreCase("false")) {
                                    statement.setBoolean(k + 1, false);
                                    break;
                                }
                                if (Integer.parseInt(text) == 0) {
                                    statement.setBoolean(k + 1, false);
                                    break;
                                }
                                statement.setBoolean(k + 1, true);
                                break;
                            case 14:
                            case 131:
                                statement.setBigDecimal(k + 1, new BigDecimal(text));
                                break;
                            case 16:
                                statement.setByte(k + 1, (byte) vb.CByte(text));
                                break;
                            case 20:
                                statement.setLong(k + 1, vb.CLng(text));
                                break;
                            // These types expect the value to be a byte array and send it as an
                            // ASCII stream of its full length.
                            case 128:
                            case 204:
                            case 205: {
                                ByteArrayInputStream stream = new ByteArrayInputStream((byte[]) value);
                                statement.setAsciiStream(k + 1, stream, stream.available());
                                break;
                            }
                            case 129:
                            case 200:
                            case 202:
                                statement.setString(k + 1, text);
                                break;
                            case 134: {
                                double timeValue = vb.CDate(text).getValue();
                                statement.setTime(k + 1, new Time((long) timeValue));
                                break;
                            }
                            case 135:
                                statement.setString(k + 1, tools.formatDateTime(vb.CDate(text)));
                                break;
                            // The text is sent as its bytes in the platform's default charset.
                            case 201: {
                                byte[] bytes = text.toString().getBytes();
                                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                                statement.setAsciiStream(k + 1, stream, stream.available());
                                break;
                            }
                            default:
                                statement.setObject(k + 1, value);
                                break;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            activeConnection.getErrors().addError(new Error(e, "ADODB.RecordSet"));
            Err.ThrowError(e, "ADODB.RecordSet");
        }
    }

    /**
     * Decides whether a source names a stored procedure. A one-word name that matches a table name
     * in any case is not one: source is rewritten to "Select * from " plus the name and false is
     * returned. In a text with spaces only the first word is checked, and a leading select,
     * delete, insert, create, drop or update gives false. Otherwise the name must match a
     * procedure exactly, with ";1" appended, or by the lower-cased part after a dot without its
     * argument list. Any SQLException gives false.
     */
    boolean isProcedureName(String cname) {
        int pos = 0;
        ResultSet tables = null;
        try {
            cname = cname.trim();
            pos = cname.indexOf(" ");
            String tmpname = "";
            DatabaseMetaData metaData = null;
            metaData = activeConnection.jdbcConnection.getMetaData();
            if (pos == -1) {
                tables = metaData.getTables(null, null, null,
                                            new String[] {"TABLE"});

                while (tables.next()) {
                    tmpname = tables.getString(3);
                    if (cname.equalsIgnoreCase(tmpname)) {
                        source = "Select * from " + source;
                        tables.close();
                        return false;
                    }
                }
                tables.close();
            }

            if (pos != -1) {
                cname = cname.substring(0, pos);
                if ( (cname.equalsIgnoreCase("select")) ||
                    (cname.equalsIgnoreCase("delete")) ||
                    (cname.equalsIgnoreCase("insert")) ||
                    (cname.equalsIgnoreCase("create")) ||
                    (cname.equalsIgnoreCase("drop")) ||
                    (cname.equalsIgnoreCase("update"))) {
                    return false;
                }
            }

            tables = metaData.getProcedures(null, null, null);
            String tmp = cname + ";1";
            String bareName = cname;
            // Example: "dbo.GetOrders(5)" also matches a procedure listed as GetOrders.
            pos = cname.indexOf(".");
            if (pos != -1) {
                bareName = cname.substring(pos + 1).toLowerCase();
                pos = bareName.indexOf("(");
                if (pos != -1) {
                    bareName = bareName.substring(0, pos);
                }
            }
            while (tables.next()) {
                tmpname = tables.getString(3);
                if (tmpname.equalsIgnoreCase(tmp) ||
                    tmpname.equalsIgnoreCase(cname)) {
                    tables.close();
                    return true;
                }
                if (bareName != null) {
                    if (tmpname.equalsIgnoreCase(bareName)) {
                        tables.close();
                        return true;
                    }
                }
            }
            tables.close();
            return false;
        } catch (SQLException ex) {}
        return false;
    }

    /**
     * Starts a new row: pending edits are flushed first, every field is emptied and marked loaded,
     * editMode becomes 2 and status 1, and a server-backed result moves to its insert row. The row
     * is written by Update or by the next move, or queued in batch mode.
     */
    public void AddNew() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        if (!updatable) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return;
        }
        flushEdits();
        int i = 0;
        synchronized (this) {
            while (i < getFields().getCount()) {
                fields.Field[i].value = null;
                fields.Field[i].chunkSize = 0;
                fields.Field[i].chunkOffset = 0;
                fields.Field[i].valueLoaded = true;
                i++;
            }
            editMode = 2;
            status = 1;
            if (!localCursor)
                resultSet.moveToInsertRow();
        }
    }

    /**
     * Same field reset as AddNew, then the names and values are assigned with assignFieldValues
     * and Update runs.
     */
    public void AddNew(variant keyValue, variant value) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        if (!updatable) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return;
        }
        flushEdits();
        int i = 0;
        while (i < getFields().getCount()) {
            fields.Field[i].value = null;
            fields.Field[i].chunkSize = 0;
            fields.Field[i].chunkOffset = 0;
            fields.Field[i].valueLoaded = true;
            i++;
        }
        if (!localCursor)
            resultSet.moveToInsertRow();

        synchronized (this) {
            status = 1;
            assignFieldValues(keyValue, value);
            editMode = 2;
        }
        // ADO posts an AddNew given values at once (in batch mode Update queues it)
        Update();
    }

    /**
     * Takes either two arrays of equal length, with names paired by index with values, or a single
     * name and value. An array paired with a non-array, or arrays of different lengths, raises
     * 3001. Fields are found with fields.getItem.
     */
    void assignFieldValues(variant fieldNames, variant fieldValues) throws Exception {
        int i = 0;
        if (vb.IsArray(fieldNames)) {
            if (vb.IsArray(fieldValues)) {
                int arraySize = fieldValues.getCount();
                if (arraySize != fieldNames.getCount()) {
                    Err.ThrowError(3001, "ADODB.RecordSet");
                    return;
                }
                variant nameItem = null;
                String nameValue = null;
                Field fieldObj = null;
                int nameCode = -1;

                for (i = 0; i < arraySize; i++) {
                    nameItem = fieldNames.elementAt(i);
                    nameValue = nameItem.toString();
                    if (nameItem == null) {
                        Err.ThrowError(3001, "ADODB.RecordSet");
                        return;
                    }

                    if (nameValue.getClass().getName().equals("java.lang.String")) {
                        fieldObj = fields.getItem(nameValue);
                    }

                    else {
                        nameCode = (int)Double.parseDouble(nameValue);
                        fieldObj = fields.getItem(nameCode);
                    }

                    fieldObj.setValue(fieldValues.elementAt(i));
                }

            }

            else {
                Err.ThrowError(3001, "ADODB.RecordSet");
                return;
            }

        }

        else if (vb.IsArray(fieldValues)) {
            Err.ThrowError(3001, "ADODB.RecordSet");
            return;

        } else {
            Field fieldObj = null;
            fieldObj = fields.getItem(fieldNames.toString());
            fieldObj.setValue(fieldValues);
        }
    }

    /**
     * In batch mode pending edits are queued first; then the given values are assigned and
     * flushPendingUpdate writes the current edit.
     */
    public void Update(variant fieldName, variant keyValue) throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        if (lockType == 4)
            flushEdits();
        assignFieldValues(fieldName, keyValue);
        flushPendingUpdate();
    }

    /**
     * In batch mode flushEdits queues the pending edit and clears editMode, so flushPendingUpdate
     * finds nothing left; outside it, flushPendingUpdate writes the edit at once.
     */
    public void Update() throws Exception {
        if (state == 0) {
            Err.ThrowError(3704, "ADODB.RecordSet");
            return;
        }
        if (lockType == 4)
            flushEdits();
        flushPendingUpdate();
    }

    /**
     * Writes the pending add or change. editMode 0 returns at once and 4, after a Delete, is only
     * cleared. On a client list the row vector is built or updated and placed in the right list,
     * with the JDBC result written too unless the list is local; on a server cursor the insert row
     * is inserted or the current row updated. editMode and status return to 0.
     */
    void flushPendingUpdate() throws Exception {
        try {
            int i;
            if (editMode == 0) {
                return;
            } else if (editMode == 4) {
                editMode = 0;
                return;
            }
            synchronized (this) {
                if (usingClientCursor) {
                    int count = fields.getCount();
                    Vector values = new Vector(count);
                    if (editMode == 2) {
                        for (i = 0; i < count; i++) {
                            values.addElement(fields.Field[i].value);
                        }
                        // With a sort active, a server-backed add is inserted into the JDBC
                        // result, added to the saved list, and placed in sort order with order
                        // recordCount + 1.
                        if (sorter != null) {
                            if (!localCursor)
                                resultSet.insertRow();
                            if (savedClientCursor != null)
                                savedClientCursor.InsertNode(values);
                            clientCursor.OrderInsertNode(values, recordCount + 1);
                            if (filterObject != null) {
                                if (filterObject.matches()) {
                                    clientCursor.InsertNode1(values, recordCount + 1);
                                }
                            }
                        } else {
                            // Without a sort, the new row is appended to the saved list and to the
                            // list in use; under a filter InsertNode1 gives it order recordCount +
                            // 1.
                            if (savedClientCursor != null) {
                                savedClientCursor.InsertNode(values);
                            }
                            if (filterObject != null) {
                                clientCursor.InsertNode1(values, recordCount + 1);
                            } else {
                                clientCursor.InsertNode(values);
                            }
                            // The added row, now the last, is the current row.
                            clientCursor.current = clientCursor.head.left;
                        }
                        // The visible count, a saved count and the position all move to the new
                        // last row.
                        recordCount++;
                        if (savedRecordCount != -1)
                            savedRecordCount++;
                        absolutePosition = recordCount;
                    } else {
                        if (sorter == null) {
                            RecordNode tmpNode = clientCursor.current;
                            // A server-backed list puts the JDBC result on the row by its node
                            // order before writing.
                            if (!localCursor) {
                                resultSet.absolute(clientCursor.current.order);
                            }
                            Vector nodeValues = (Vector) tmpNode.value;
                            // usingClientCursor is false while the fields are written and true
                            // again after updateRow.
                            usingClientCursor = false;
                            for (i = 0; i < count; i++) {
                                Field fieldObj = fields.Field[i];
                                // The node's row vector is updated in place, one slot per field.
                                // The list then shows the new values without rebuilding the node.
                                // Only changed fields: one not read since the move holds no value.
                                if (!fieldObj.dirty)
                                    continue;
                                nodeValues.removeElementAt(i);
                                nodeValues.insertElementAt(fieldObj.value, i);
                                if (!localCursor)
                                    fieldObj.setValue(fieldObj.value);
                            }
                            if (!localCursor)
                                resultSet.updateRow();
                            usingClientCursor = true;
                            // With a filter active, the edited row stays at its place in the
                            // filtered list only if it still matches the filter.
                            if ((filterObject != null) && !filterObject.matches())
                                clientCursor.RemoveNode(clientCursor.current);
                        } else {
                            // With a sort active, the row is taken out and put back in sort order,
                            // since the change may move it. A server-backed row is rebuilt from
                            // the fields, each unchanged one loaded from the list, and written
                            // with updateRow; a local row's vector is changed in place.
                            Vector nodeValues = null;
                            Object oldValues = clientCursor.current.value;
                            if (!localCursor) {
                                resultSet.absolute(clientCursor.current.order);
                                nodeValues = new Vector(count);
                                for (i = 0; i < count; i++) {
                                    Field fieldObj = fields.Field[i];
                                    usingClientCursor = false;
                                    if (fieldObj.dirty)
                                        fieldObj.setValue(fieldObj.value);
                                    else
                                        loadFieldValue(i);
                                    nodeValues.addElement(fieldObj.value);
                                }
                                resultSet.updateRow();
                            } else {
                                nodeValues = (Vector) clientCursor.current.value;
                                for (i = 0; i < count; i++) {
                                    Field fieldObj = fields.Field[i];
                                    if (fieldObj.dirty) {
                                        nodeValues.setElementAt(fieldObj.value, i);
                                    }
                                }
                            }
                            clientCursor.RemoveNode(clientCursor.current);
                            clientCursor.OrderInsertNode(nodeValues, absolutePosition);
                            clientCursor.MoveNode(absolutePosition);
                            // The unsorted saved list is kept in step: its node holding the
                            // row's old vector receives the new row vector.
                            if (savedClientCursor != null) {
                                savedClientCursor.MoveNode(1);
                                while ((savedClientCursor.current != savedClientCursor.head) &&
                                        (savedClientCursor.current.value != oldValues)) {
                                    savedClientCursor.current = savedClientCursor.current.right;
                                }
                                savedClientCursor.current.value = nodeValues;
                            }
                            if ((filterObject != null) && !filterObject.matches())
                                clientCursor.RemoveNode(clientCursor.current);

                        }

                    }
                    usingClientCursor = true;
                }

                else {
                    // Server cursor add: after insertRow a scrollable result goes to its last row.
                    // If that row's number still equals recordCount, the new row is not in this
                    // result, so Requery runs the query again; editMode is cleared first because
                    // Requery refuses while an add is pending.
                    if (editMode == 2) {
                        resultSet.insertRow();
                        bof = false;
                        eof = false;
                        if (cursorType != 0) {
                            resultSet.last();
                            editMode = 0;
                            if (resultSet.getRow() == recordCount) {
                                Requery(-1);
                            }
                            resultSet.last();
                        }
                    } else {
                        // Server cursor change: refreshRowForDriver runs first, then updateRow;
                        // one named provider and Oracle connections also re-read the row
                        // afterwards with refreshRow.
                        refreshRowForDriver();
                        resultSet.updateRow();
                        if ( (activeConnection.provider.equals("com.ashna.jturbo.driver.Driver")) ||
                            (activeConnection.isOracle())) {
                            resultSet.refreshRow();
                        }
                    }
                }

                editMode = 0;
                status = 0;
            }
        }
        catch (SQLException se) {
            se.printStackTrace();
            activeConnection.getErrors().addError
                    (new Error(se, "ADODB.RecordSet"));
            Err.ThrowError(se, "ADODB.RecordSet");
        }
    }

    // refresh the row values to cover driver incompatibilities
    void refreshRowForDriver() throws Exception {
        // For two named providers every unchanged field's value is set again with setValue, so
        // every column has been set before updateRow. Any failure is swallowed and the update goes
        // ahead.
        if (activeConnection.provider.equals("sun.jdbc.odbc.JdbcOdbcDriver") ||
                (activeConnection.provider.equals("org.gjt.mm.mysql.Driver"))) {
            try {
                int count = fields.getCount();
                Field fieldObj = null;
                for (int i = 0; i < count; i++) {
                    fieldObj = fields.getItem(i);
                    if (!fieldObj.dirty) {
                        fieldObj.setValue(fieldObj.getValue());
                    }
                }
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Moves on to the statement's next result, with no count wanted back.
     */
    public Recordset NextRecordset() throws Exception {
        return NextRecordset( (variant) null);
    }

    /**
     * When the statement has another result, a new Recordset is built on it: it shares this
     * statement, gets its own fields, recordCount and first-row position, and this recordset is
     * marked closed; the count variant receives -1. Otherwise the count receives the update count,
     * or 0 when there is none, and null is returned. Without a statement the answer is null.
     */
    public Recordset NextRecordset(variant updatedRecordCount) throws Exception {
        try {
            if (jdbcStatement == null)
                return null;
            if (jdbcStatement.getMoreResults()) {
                Recordset newRecordset = new Recordset();
                newRecordset.setActiveConnection(activeConnection);
                newRecordset.setSource(source);
                newRecordset.setLockType(lockType);
                newRecordset.setCursorLocation(cursorLocation);
                newRecordset.setCursorType(cursorType);
                newRecordset.activeCommand = activeCommand;
                newRecordset.state = 1;
                newRecordset.jdbcStatement = jdbcStatement;
                newRecordset.resultSet = jdbcStatement.getResultSet();
                newRecordset.fields = new Fields();
                newRecordset.buildFieldsFromMetaData(newRecordset.resultSet.
                        getMetaData(), newRecordset);
                boolean last = newRecordset.resultSet.last();
                if (last)
                    newRecordset.recordCount = newRecordset.resultSet.getRow();
                boolean first = newRecordset.resultSet.first();
                if (first) {
                    newRecordset.clearFieldCaches();
                    newRecordset.eof = false;
                    newRecordset.bof = false;
                    newRecordset.refreshFieldValues();
                    newRecordset.absolutePosition = 1;
                }
                this.state = 0;
                if (updatedRecordCount != null)
                    updatedRecordCount.set( -1);
                return newRecordset;
            } else {
                int updateCount = jdbcStatement.getUpdateCount();
                if (updateCount != -1) {
                    if (updatedRecordCount != null) {
                        updatedRecordCount.set(updateCount);
                    }
                    return null;
                } else {
                    if (updatedRecordCount != null)
                        updatedRecordCount.set(0);
                    return null;
                }
            }
        }
        catch (SQLException se) {
            activeConnection.getErrors().addError(
                    new Error(se, "ADODB.RecordSet"));
            Err.ThrowError(se, "ADODB.RecordSet");
        }
        return null;
    }

    /**
     * Reads up to recordCount rows from the current row.
     */
    public vbarray GetRows() throws Exception {
        return GetRows(recordCount);
    }

    public vbarray GetRows(int nRows) throws Exception {
        return GetRows(nRows, 0);
    }

    public vbarray GetRows(variant tmpRows, double bookmark) throws Exception {
        if (tmpRows.getType() == 21) {
            return GetRows(recordCount, bookmark);
        } else {
            return GetRows(tmpRows.toInt(), bookmark);
        }
    }

    /**
     * Returns a two-dimensional array indexed (field, row), sized for nRows capped at recordCount
     * and filled from the current row, or from the first or last for bookmark 1 or 2. nRows 0 or
     * an empty recordset give an empty array; no current row or a negative count raises an error.
     * Example: 3 fields and 2 rows give vbarray(2, 1). The loop stops at EOF, later slots keep
     * their initial values, and the cursor ends after the last row read.
     */
    public vbarray GetRows(int nRows, double bookmark) throws Exception {
        int i = 0, j = 0, count = 0;
        vbarray targetArray = null;
        if ((nRows == 0) || (recordCount == 0)) {
            return new vbarray();
        }
        if (getEOF() || getBOF()) {
            Err.ThrowError(3021, "ADODB.RecordSet");
            return null;
        }
        if ((cursorLocation == 2) &&
                (cursorType == 2)) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return null;
        }
        if (nRows <= 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        if (bookmark != 0) {
            if (bookmark == 1.0) {
                MoveFirst();
            } else if (bookmark == 2.0) {
                MoveLast();
            } else {
                Err.ThrowError(3001, "ADODB.RecordSet");
                return null;
            }
        }
        if (nRows > recordCount) nRows = recordCount;
        count = fields.getCount();
        targetArray =  new vbarray(count - 1, nRows - 1);
        for (i = 0; i < nRows; i++) {
            for (j = 0; j < count; j++) {
                targetArray.elementAt(j, i).set(fields.getItem(j).getValue());
            }
            MoveNext();
            if (getEOF()) return targetArray;
        }
        return targetArray;
    }

    /**
     * An omitted row count means recordCount rows.
     */
    public variant GetRows(variant nRows, double bookmark, variant Fields) throws Exception {
        if (nRows.getType() == 21) {
            return GetRows(recordCount, bookmark, Fields);
        } else {
            return GetRows(nRows.toInt(), bookmark, Fields);
        }
    }

    public variant GetRows(variant nRows, variant Start, variant Fields) throws Exception {
        int rows = recordCount;
        double bookmark = 0;
        if (nRows.getType() != 21) rows = nRows.toInt();
        if (Start.getType() != 21) {
            bookmark = Start.toDouble();
        }
        return GetRows(rows, bookmark, Fields);
    }

    public variant GetRows(int nRows, variant Start, variant Fields) throws Exception {
        double bookmark = 0;
        if (Start.getType() != 21)
            bookmark = (double) Start.toDouble();
        return GetRows(nRows, bookmark, Fields);
    }

    /**
     * Like GetRows(nRows, bookmark), but only the listed fields in the listed order: names (type
     * 8) are found with findIndex, numbers (types 2, 3 and 5) are used as indexes after a range
     * check, and other types raise 3001. A single non-array field is found by name or by its
     * number. The array comes back wrapped in a variant.
     */
    public variant GetRows(int nRows, double bookmark, variant Fields) throws Exception {
        int i = 0, j = 0;
        int fieldOffset = -1, count = 0;
        int[] keyCodes;
        String str;
        vbarray targetArray = null;
        variant var = null;
        if (getEOF() || getBOF()) {
            Err.ThrowError(3021, "ADODB.RecordSet");
            return null;
        }
        if ((cursorLocation == 2) &&
                (cursorType == 2)) {
            Err.ThrowError(3251, "ADODB.RecordSet");
            return null;
        }
        if (nRows <= 0) {
            Err.ThrowError(3219, "ADODB.RecordSet");
            return null;
        }
        if (bookmark != 0) {
            if (bookmark == 1.0) {
                MoveFirst();
            } else if (bookmark == 2.0) {
                MoveLast();
            } else {
                Err.ThrowError(3001, "ADODB.RecordSet");
                return null;
            }
        }
        if (vb.IsArray(Fields)) {
            count = Fields.getCount();
            keyCodes = new int[count];
            fieldOffset = -1;
            for (i = 0; i < count; i++) {
                var = Fields.elementAt(i);
                if (var.getType() == 8) {
                    str = var.toString();
                    fieldOffset = fields.findIndex(str);
                    keyCodes[i] = fieldOffset;
                } else if ((var.getType() == 3) ||
                        (var.getType() == 2) ||
                        (var.getType() == 5)) {
                    fieldOffset = var.toInt();
                    if ((fieldOffset == -1) ||
                            (fieldOffset >= fields.getCount())) {
                        Err.ThrowError(3265, "ADODB.RecordSet");
                        return null;
                    }
                    keyCodes[i] = fieldOffset;
                } else {
                    Err.ThrowError(3001, "ADODB.RecordSet");
                    return null;
                }
            }
        } else {
            keyCodes = new int[1];
            if (Fields.getType() == 8) {
                str = Fields.toString();
                fieldOffset = fields.findIndex(str);
                keyCodes[0] = fieldOffset;
            } else {
                fieldOffset = (int) Fields.toDouble();
                if (fieldOffset >= fields.getCount()) {
                    Err.ThrowError(3265, "ADODB.RecordSet");
                    return null;
                }
                keyCodes[0] = fieldOffset;
            }
        }

        // get the value
        count = keyCodes.length;
        // The row count is capped at recordCount, not at the rows left after the current one; the
        // EOF check ends the loop early.
        if (nRows > recordCount)
            nRows = recordCount;
        targetArray = new vbarray(count - 1, nRows - 1);
        for (i = 0; i < nRows; i++) {
            for (j = 0; j < count; j++) {
                targetArray.elementAt(j, i).set(fields.getItem(keyCodes[j]).getValue());
            }
            MoveNext();
            if (getEOF()) {
                break;
            }
        }
        return new variant(targetArray);
    }

    public Field getItem(int i) throws Exception {
        if (fields != null) return fields.getItem(i);
        return null;
    }

    public Field getItem(String s) throws Exception {
        Field f = null;
        if (fields != null) return fields.getItem(s);
        return f;
    }

    // the default property
    public Field getItem(variant v) throws Exception {
        // Variant types 9, 8 and 20 look the field up by their string form; any other type by
        // toInt.
        int type = v.getType();
        if ( (type == 9) ||
            (type == 8) ||
            (type == 20)) {
            return fields.getItem(v.toString());
        }
        return fields.getItem(v.toInt());
    }

    /**
     * Same dispatch as getItem(variant): by name for types 9, 8 and 20, by index otherwise.
     */
    public void setItem(variant key, variant v) throws Exception {
        int type = key.getType();
        if ( (type == 9) ||
            (type == 8) ||
            (type == 20)) {
            setItem(key.toString(), v);
        } else {
            setItem(key.toInt(), v);
        }
    }

    /**
     * The value is stored as its string form.
     */
    public void setItem(int nIndex, variant key) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(key.toString());
    }

    public void setItem(int nIndex, int nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    /**
     * A null string is stored as a null value.
     */
    public void setItem(int nIndex, String nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        if (nValue != null) f.setValue(nValue);
        else f.setValue( (Object) null);
    }

    public void setItem(int nIndex, double nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(int nIndex, float nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(int nIndex, boolean nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(int nIndex, short nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(int nIndex, long nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    /**
     * A null variant is stored as a null value, any other as its string form.
     */
    public void setItem(String nIndex, variant key) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        if (key != null) f.setValue(key.toString());
        else f.setValue( (Object) null);
    }

    public void setItem(String nIndex, int nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(String nIndex, String nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(String nIndex, double nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(String nIndex, float nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(String nIndex, boolean nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(String nIndex, short nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setItem(String nIndex, long nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    /**
     * The setFields overloads work as setItem does: find the field by index or name and set the
     * value.
     */
    public void setFields(int nIndex, variant key) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(key.toString());
    }

    public void setFields(int nIndex, int nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(int nIndex, String nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(int nIndex, double nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(int nIndex, float nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(int nIndex, boolean nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(int nIndex, short nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(int nIndex, long nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    /**
     * Same dispatch as setItem(variant, variant).
     */
    public void setFields(variant key, variant v) throws Exception {
        int type = key.getType();
        if ( (type == 9) ||
            (type == 8) ||
            (type == 20)) {
            setFields(key.toString(), v);
        } else {
            setFields(key.toInt(), v);
        }
    }

    public void setFields(String nIndex, variant key) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(key.toString());
    }

    public void setFields(String nIndex, int nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(String nIndex, String nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(String nIndex, double nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(String nIndex, float nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(String nIndex, boolean nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(String nIndex, short nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    public void setFields(String nIndex, long nValue) throws Exception {
        Field f = null;
        f = getItem(nIndex);
        f.setValue(nValue);
    }

    /**
     * Finds the field by name for variant types 9, 8 and 20 and by index otherwise.
     */
    public Field getFields(variant key) throws Exception {
        int type = key.getType();
        if ( (type == 9) ||
            (type == 8) ||
            (type == 20)) {
            return getFields(key.toString());
        } else {
            return getFields(key.toInt());
        }
    }

    public Field getFields(int nIndex) throws Exception {
        Field f = null;
        if (fields != null) return fields.getItem(nIndex);
        return f;
    }

    public Field getFields(String nIndex) throws Exception {
        Field f = null;
        if (fields != null) return fields.getItem(nIndex);
        return f;
    }

    // flush edit to client cache
    private void flushEdits() throws Exception {
        // Batch mode over a server-backed recordset: the edit is queued as a RecordInfo with its
        // mode in recordCount, the row's bookmark in cacheExpiry, the changed fields in keys and a
        // snapshot of every field value in values. Example: AddNew followed by a move queues one
        // record of mode 2, which UpdateBatch later inserts.
        if ((lockType == 4) && (!localCursor)) {
            // suspend all edits, they will be made in UpdateBatch
            RecordInfo info = null;
            int pendingMode = 0;
            Vector values = null;
            int i, n;

            // pending edits
            if (editMode != 0) {
                pendingMode = editMode;
                info = new RecordInfo();
                info.recordCount = editMode;
                info.cacheExpiry = currentBookmark(false);
                info.keys = pendingChanges;
                n = fields.getCount();
                values = new Vector(n);
                // editMode is 0 while the snapshot is read and ends at 0 once the record is
                // queued.
                editMode = 0;

                for (i = 0; i < n; i++) {
                    values.addElement(getItem((int)i).getValue());
                }

                info.values = values;
                batchRecords.addElement(info);
                // a queued add leaves the insert row AddNew moved to
                if (pendingMode == 2)
                    resultSet.moveToCurrentRow();

                pendingChanges = new Vector();
                editMode = pendingMode;
            }

            editMode = 0;
        } else {
            // Outside batch mode a pending add or change is written at once. A deleted row
            // (editMode 4) has nothing left to write: on a server cursor flushPendingUpdate ends
            // that state, while moveCursor handles it on the client list.
            if ((editMode != 0) && ((editMode != 4) || !usingClientCursor))
                flushPendingUpdate();
        }
    }

    /**
     * Rebuilds the property list on every call, so the values are the fixed ones from AssignProps.
     */
    public Properties getProperties() throws Exception {
        if (properties == null) {
            properties = new Properties(this);
        }
        AssignProps();
        return properties;
    }

    public int getObjectState() {
        return state;
    }

    // assign standard properties
    public void AssignProps() throws Exception {
        // The list is emptied first, so a closed recordset keeps an empty list. An open one gets
        // the same 18 named properties with fixed values each time, not read from the driver.
        properties.items.removeAllElements();
        if (state == 0)
            return;
        Property[] p = new Property[18];
        for (int i = 0; i < 18; i++) {
            p[i] = new Property();
        }
        p[0].setName("Preserve on Abort");
        p[0].setType(11);
        p[0].setValue(new variant());
        p[0].setAttributes(513);

        p[1].setName("Blocking Storage Objects");
        p[1].setType(11);
        p[1].setValue(new variant(true));
        p[1].setAttributes(513);


        p[2].setName("Use Bookmarks");
        p[2].setType(11);
        p[2].setValue(new variant(false));
        p[2].setAttributes(513);

        p[3].setName("Skip Deleted Bookmarks");
        p[3].setValue(new variant(false));
        p[3].setType(11);
        p[3].setAttributes(513);

        p[4].setName("Bookmark Type");
        p[4].setType(3);
        p[4].setValue(new variant(1));
        p[4].setAttributes(513);

        p[5].setName("Fetch Backwards");
        p[5].setType(11);
        p[5].setValue(new variant(false));
        p[5].setAttributes(1537);

        p[6].setName("Hold Rows");
        p[6].setType(11);
        p[6].setValue(new variant(false));
        p[6].setAttributes(513);

        p[7].setName("Scroll Backwards");
        p[7].setValue(new variant(false));
        p[7].setType(11);
        p[7].setAttributes(1537);

        p[8].setName("Column Privileges");
        p[8].setValue(new variant(false));
        p[8].setType(11);
        p[8].setAttributes(513);

        p[9].setName("Command Time Out");
        p[9].setType(3);
        p[9].setValue(new variant(30));
        p[9].setAttributes(1537);

        p[10].setName("Preserve on Commit");
        p[10].setValue(new variant(false));
        p[10].setType(11);
        p[10].setAttributes(531);

        p[11].setName("Delay Storage Object Updates");
        p[11].setType(11);
        p[11].setValue(new variant(false));
        p[11].setAttributes(531);

        p[12].setName("Immobile Rows");
        p[12].setValue(new variant(true));
        p[12].setType(11);
        p[12].setAttributes(531);

        p[13].setName("Maximum Open Rows");
        p[13].setType(3);
        p[13].setValue(new variant(0));
        p[13].setAttributes(531);
        p[14].setName("Maximum Pending Rows");
        p[14].setType(3);
        p[14].setValue(new variant(0));
        p[14].setAttributes(531);
        p[15].setName("Maximum Rows");
        p[15].setType(3);
        p[15].setValue(new variant(0));
        p[15].setAttributes(1537);
        p[16].setName("Remove Deleted Rows");
        p[16].setType(11);
        p[16].setValue(new variant(false));
        p[16].setAttributes(1537);
        p[17].setName("Report Multiple Changes");
        p[17].setType(11);
        p[17].setValue(new variant(false));
        p[17].setAttributes(1537);
        for (int i = 0; i < 18; i++) {
            properties.items.addElement(p[i]);
        }
        return;
    }

    // default method
    public Property Properties(variant key) throws Exception {
        // Variant types 9, 8 and 20 look up by name, others by index; the list is rebuilt on each
        // lookup.
        int type = key.getType();
        if ( (type == 9) ||
            (type == 8) ||
            (type == 20)) {
            return Properties(key.toString());
        } else {
            return Properties(key.toInt());
        }
    }

    public Property Properties(int nIndex) throws Exception {
        return getProperties().getItem(nIndex);
    }

    public Property Properties(String nIndex) throws Exception {
        return getProperties().getItem(nIndex);
    }

}
