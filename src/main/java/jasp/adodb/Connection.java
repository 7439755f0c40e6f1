/*
 * Wraps a JDBC connection behind an ADO-style Connection object. Settings such as URL, user,
 * password, provider and mode can only change while the connection is closed. Open normalises the
 * connection string into DSN, UID and PWD parts, unless it starts with a DRIVER or URL key.
 * connect then resolves the driver, URL and credentials, preferring fields already set over values
 * parsed through tools, opens the java.sql.Connection and detects the server type. While open,
 * Execute and OpenSchema build Recordsets bound to this object, and the transaction methods toggle
 * auto-commit. Close releases tracked recordsets and commands before closing the JDBC connection.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;
import jasp.vbs.vb;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;

public class Connection implements _ADOObject {

	/**
	 * The state field holds only these two values; most operations check it first and raise 3704
	 * when closed or 3705 when open.
	 */
	static final int adStateClosed = AdoEnums.ObjectState.CLOSED, adStateOpen = AdoEnums.ObjectState.OPEN;
	static final int adModeUnknown = AdoEnums.ConnectMode.UNKNOWN, adModeRead = AdoEnums.ConnectMode.READ, adModeWrite = AdoEnums.ConnectMode.WRITE,
			adModeReadWrite = AdoEnums.ConnectMode.READWRITE, adModeShareDenyRead = AdoEnums.ConnectMode.SHAREDENYREAD,
			adModeShareDenyWrite = AdoEnums.ConnectMode.SHAREDENYWRITE, adModeShareExclusive = AdoEnums.ConnectMode.SHAREEXCLUSIVE;
	/**
	 * adConnectUnspecified is the only option value here not taken from AdoEnums; Open accepts it,
	 * adAsyncConnect or 0 and rejects any other value with 3001.
	 */
	static final int adConnectUnspecified = -1, adAsyncConnect = AdoEnums.ConnectOption.ASYNCCONNECT, adOpenStatic = AdoEnums.CursorType.STATIC;
	static final int adCmdText = AdoEnums.CommandType.TEXT, adCmdTable = AdoEnums.CommandType.TABLE, adCmdStoredProc = AdoEnums.CommandType.STOREDPROC,
			adCmdTableDirect = AdoEnums.CommandType.TABLEDIRECT;
	/**
	 * CommitTrans and RollbackTrans compare attributes to these values with ==, so an attributes
	 * value combining several flags matches neither.
	 */
	static final int adXactCommitRetaining = AdoEnums.XactAttribute.COMMITRETAINING, adXactAbortRetaining = AdoEnums.XactAttribute.ABORTRETAINING;

	/**
	 * Set freely through setAttributes, even while open; it is read only by the commit and
	 * rollback paths to decide whether a new transaction starts immediately.
	 */
	int attributes = 0;
	String connectionString = null;
	int connectionTimeout = 15;

	int cursorLocation = 2;
	String defaultDatabase = null;
	int isolationLevel = 0;
	/**
	 * Open validates this against a fixed list of mode values and raises 3219 for anything else.
	 */
	int mode = adModeUnknown;
	String provider = null;

	/**
	 * When null at connect time, each of connectURL, userName and password is filled from the
	 * connection string and kept. A later Open after Close reuses the stored values instead of
	 * parsing the new string.
	 */
	String connectURL = null;
	String userName = null;
	String password = null;
	int state = adStateClosed;

	String version = "2.0";
	int commandTimeout = 30;

	/**
	 * Created on the first getProperties call and refilled by AssignProps on every call.
	 */
	Properties properties = null;
	/**
	 * Created lazily by each getErrors overload, so callers never see null.
	 */
	Errors errors = null;
	java.sql.Connection jdbcConnection = null;
	/**
	 * Set by BeginTrans and cleared by commit or rollback unless a retaining attribute is in
	 * effect; Close and _Close leave it as it is.
	 */
	boolean inTransaction = false;
	/**
	 * Close calls _Close on each element and then empties the vector.
	 */
	Vector recordSets = new Vector();
	/**
	 * Close clears each command's parameters and its connection link, then empties the vector.
	 */
	Vector commands = new Vector();
	/**
	 * Captured from metadata in connect, before detectDatabaseType runs, so the product-name
	 * fallback there can use it.
	 */
	String databaseProductName = null;
	String serverUserName=null;
	
	// detected database server type
    private int serverType;

	/**
	 * Passed to tools.openConnection on the DSN path; it stays null unless setContext is called
	 * before Open.
	 */
	private Context context = null;

	/**
	 * for setting context
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/*
	 * Public constructor
	 */
	public Connection() {
		jdbcConnection = null;
		context = null;
	}

	/*
	 * Returns the java.sql.Connection associated with this connection
	 */
	public java.sql.Connection getJDBCConnection() {
		return jdbcConnection;
	}

	/*
	 * Returns a Vector of open Recordsets associated with this connection
	 */
	public Vector getRecordSets() {
		return recordSets;
	}

	public String getVersion() throws Exception {
		return version;
	}

	/**
	 * Like the other guarded setters, this raises 3705 while the connection is open, so it must be
	 * called before Open or after Close.
	 */
	public void setConnectURL(String Param) throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		connectURL = Param;
	}

	public String getConnectURL() {
		return connectURL;
	}

	public void setUserName(String Param) throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		userName = Param;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String Param) throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		password = Param;
	}

	/**
	 * @return the default database
	 */
	public String getDefaultDatabase() throws Exception {
		// The default database is only known after connect, so reading it while closed raises
		// 3704.
		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return null;
		}
		return defaultDatabase;
	}

	public void setDefaultDatabase(String Param) throws Exception {
		// Always raises 4001; the argument is never stored.
		Err.ThrowError(4001, "ADODB.Connection");
	}

	/**
	 * @return the connectionTimeout
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * @param connectionTimeout the connectionTimeout to set
	 */
	public void setConnectionTimeout(int connectionTimeout) throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		this.mode = mode;
	}

	/**
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * @param provider the provider to set
	 */
	public void setProvider(String provider) throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		this.provider = provider;
	}

	/**
	 * @return the attributes
	 */
	public int getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(int attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return the cursorLocation
	 */
	public int getCursorLocation() {
		return cursorLocation;
	}

	/**
	 * @param cursorLocation the cursorLocation to set
	 */
	public void setCursorLocation(int cursorLocation) throws Exception {
		// Unlike most setters this one has no open-state check.
		this.cursorLocation = cursorLocation;
	}

	/**
	 * @return the commandTimeout
	 */
	public int getCommandTimeout() {
		return commandTimeout;
	}

	/**
	 * @param commandTimeout the commandTimeout to set
	 */
	public void setCommandTimeout(int commandTimeout) {
		this.commandTimeout = commandTimeout;
	}

	/**
	 * @return the connectionString
	 */
	public String getConnectionString() {
		return connectionString;
	}

	/**
	 * @param connectionString the connectionString to set
	 */
	public void setConnectionString(String connectionString)
			throws Exception {
		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}
		this.connectionString = connectionString;
	}

	/**
	 * @return the isolationLevel
	 */
	public int getIsolationLevel() {
		return isolationLevel;
	}

	/**
	 * @param isolationLevel the isolationLevel to set
	 */
	public void setIsolationLevel(int isolationLevel) {
		this.isolationLevel = isolationLevel;
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties() throws Exception {
		// The collection object is reused, but AssignProps rebuilds its contents on each call.
		// Property objects returned earlier are no longer the ones in the collection.
		if (properties == null) {
			properties = new Properties(this);
		}
		AssignProps();
		return properties;
	}

	/**
	 * @return the current state of the object
	 */
	public int getObjectState() {
		return state;
	}

	// Fills the properties collection: a fixed set while closed,
	// values from the database metadata while open
	public void AssignProps() throws Exception {
		// Clearing first keeps repeated calls from appending a second copy of every entry.
		properties.items.removeAllElements();
		if (state == adStateClosed) {
			// While closed there is no metadata, so 14 fixed entries are built, all with
			// attributes 1537 and mostly empty variant values.
			Property[] tmpProperties = new Property[14];
			for (int i = 0; i < tmpProperties.length; i++)
				tmpProperties[i] = new Property();

			tmpProperties[0].setName("Password");
			tmpProperties[0].setType(8);
			tmpProperties[0].setAttributes(1537);
			tmpProperties[0].setValue(new variant());

			tmpProperties[1].setName("Persist Security Info");
			tmpProperties[1].setType(11);
			tmpProperties[1].setAttributes(1537);
			tmpProperties[1].setValue(new variant());

			tmpProperties[2].setName("User ID");
			tmpProperties[2].setType(8);
			tmpProperties[2].setAttributes(1537);
			tmpProperties[2].setValue(new variant());

			tmpProperties[3].setName("Data Source");
			tmpProperties[3].setType(8);
			tmpProperties[3].setAttributes(1537);
			tmpProperties[3].setValue(new variant());

			tmpProperties[4].setName("Window Handle");
			tmpProperties[4].setType(3);
			tmpProperties[4].setAttributes(1537);
			tmpProperties[4].setValue(new variant());

			tmpProperties[5].setName("Location");
			tmpProperties[5].setType(8);
			tmpProperties[5].setAttributes(1537);
			tmpProperties[5].setValue(new variant());

			tmpProperties[6].setName("Mode");
			tmpProperties[6].setType(3);
			tmpProperties[6].setAttributes(1537);
			tmpProperties[6].setValue(new variant());

			tmpProperties[7].setName("Prompt");
			tmpProperties[7].setType(2);
			tmpProperties[7].setAttributes(1537);
			tmpProperties[7].setValue(new variant(4));

			tmpProperties[8].setName("Connect Timeout");
			tmpProperties[8].setType(3);
			tmpProperties[8].setAttributes(1537);
			tmpProperties[8].setValue(new variant(15));

			// Entry 9 gets a name, type and attributes but no setValue call, so it keeps whatever
			// value a new Property starts with.
			tmpProperties[9].setName("Extended Properties");
			tmpProperties[9].setType(8);
			tmpProperties[9].setAttributes(1537);

			tmpProperties[10].setName("Locale Identifier");
			tmpProperties[10].setType(3);
			tmpProperties[10].setAttributes(1537);
			tmpProperties[10].setValue(new variant(1033));

			tmpProperties[11].setName("Initial Catalog");
			tmpProperties[11].setType(8);
			tmpProperties[11].setAttributes(1537);
			tmpProperties[11].setValue(new variant());

			// The name string ends in a space character, and name lookups see it exactly as
			// written.
			tmpProperties[12].setName("OLE DB Services ");
			tmpProperties[12].setType(3);
			tmpProperties[12].setAttributes(1537);
			tmpProperties[12].setValue(new variant(-5));

			tmpProperties[13].setName("General Timeout");
			tmpProperties[13].setType(3);
			tmpProperties[13].setAttributes(1537);
			tmpProperties[13].setValue(new variant());

			for (int i = 0; i < tmpProperties.length; i++)
				properties.items.addElement(tmpProperties[i]);
		}

		else {
			try {
				// Entries are collected in a local array and added only at the end. A SQLException
				// from any metadata call therefore leaves the collection empty rather than partly
				// filled.
				DatabaseMetaData md = jdbcConnection.getMetaData();
				Property[] tmpProperties = new Property[41];
				for (int i = 0; i < tmpProperties.length; i++)
					tmpProperties[i] = new Property();

				tmpProperties[0].setName("Current Catalog");
				// Current Catalog and Data Source Name both come from defaultDatabase, which
				// connect sets only when it parsed the URL itself.
				tmpProperties[0].setValue(new variant(defaultDatabase));
				tmpProperties[0].setType(8);
				tmpProperties[0].setAttributes(1537);

				tmpProperties[1].setName("Asynchable Commit");
				tmpProperties[1].setValue(new variant(false));
				tmpProperties[1].setType(11);
				tmpProperties[1].setAttributes(513);

				tmpProperties[2].setName("Location");
				tmpProperties[2].setValue(new variant(1));
				tmpProperties[2].setType(3);
				tmpProperties[2].setAttributes(513);

				tmpProperties[3].setName("Catalog Term");
				tmpProperties[3].setValue(new variant(md.getCatalogTerm()));
				tmpProperties[3].setType(8);
				tmpProperties[3].setAttributes(513);

				tmpProperties[4].setName("Data Source Name");
				tmpProperties[4].setValue(new variant(defaultDatabase));
				tmpProperties[4].setType(8);
				tmpProperties[4].setAttributes(513);

				tmpProperties[5].setName("DBMS Name");
				tmpProperties[5].setValue(new variant(md
						.getDatabaseProductName()));
				tmpProperties[5].setType(8);
				tmpProperties[5].setAttributes(513);

				tmpProperties[6].setName("DBMS Version");
				tmpProperties[6].setValue(new variant(md
						.getDatabaseProductVersion()));
				tmpProperties[6].setType(8);
				tmpProperties[6].setAttributes(513);

				tmpProperties[7].setName("GROUP BY Support");
				if (md.supportsGroupBy()) {
					tmpProperties[7].setValue(new variant(true));
				} else {
					tmpProperties[7].setValue(new variant(false));
				}
				tmpProperties[7].setType(3);
				tmpProperties[7].setAttributes(513);

				tmpProperties[8].setName("Heterogeneous Table Support");
				tmpProperties[8].setValue(new variant(false));
				tmpProperties[8].setType(3);
				tmpProperties[8].setAttributes(513);

				tmpProperties[9].setName("Maximum Index Size");
				tmpProperties[9].setValue(new variant(md.getMaxIndexLength()));
				tmpProperties[9].setType(3);
				tmpProperties[9].setAttributes(513);

				tmpProperties[10].setName("Maximum Row Size");
				tmpProperties[10].setValue(new variant(md.getMaxRowSize()));
				tmpProperties[10].setType(3);
				tmpProperties[10].setAttributes(513);

				tmpProperties[11].setName("Maximum Row Size Includes BLOB");
				tmpProperties[11].setValue(new variant(md
						.doesMaxRowSizeIncludeBlobs()));
				tmpProperties[11].setType(11);
				tmpProperties[11].setAttributes(513);

				tmpProperties[12].setName("Maximum Tables in SELECT");
				tmpProperties[12].setValue(new variant(md
						.getMaxTablesInSelect()));
				tmpProperties[12].setType(3);
				tmpProperties[12].setAttributes(513);

				tmpProperties[13].setName("NULL Collation Order");
				tmpProperties[13].setValue(new variant(4));
				tmpProperties[13].setType(3);
				tmpProperties[13].setAttributes(513);

				tmpProperties[14]
						.setName("ORDER BY Columns in Select List");
				tmpProperties[14].setValue(new variant(false));
				tmpProperties[14].setType(11);
				tmpProperties[14].setAttributes(513);

				tmpProperties[15].setName("Procedure Term");
				tmpProperties[15].setValue(new variant(md
						.getProcedureTerm()));
				tmpProperties[15].setType(8);
				tmpProperties[15].setAttributes(513);

				tmpProperties[16].setName("Schema Term");
				tmpProperties[16].setValue(new variant(md
						.getSchemaTerm()));
				tmpProperties[16].setType(8);
				tmpProperties[16].setAttributes(513);

				tmpProperties[17].setName("SQL Support");
				tmpProperties[17].setValue(new variant(256));
				tmpProperties[17].setType(3);
				tmpProperties[17].setAttributes(513);

				tmpProperties[18].setName("Structured Storage");
				tmpProperties[18].setValue(new variant(1));
				tmpProperties[18].setType(3);
				tmpProperties[18].setAttributes(513);

				tmpProperties[19].setName("Subquery Support");
				tmpProperties[19].setValue(new variant(1));
				tmpProperties[19].setType(3);
				tmpProperties[19].setAttributes(513);

				tmpProperties[20].setName("User Name");
				tmpProperties[20].setValue(new variant(md.getUserName()));
				tmpProperties[20].setType(8);
				tmpProperties[20].setAttributes(513);

				tmpProperties[21].setName("Multiple Results");
				tmpProperties[21].setValue(new variant(md
						.supportsMultipleResultSets()));
				tmpProperties[21].setType(11);
				tmpProperties[21].setAttributes(513);

				tmpProperties[22].setName("Connection Status");
				// The Connection Status entry reports state, which is always open in this branch.
				tmpProperties[22].setValue(new variant(state));
				tmpProperties[22].setType(3);
				tmpProperties[22].setAttributes(513);

				tmpProperties[23].setName("Driver Name");
				tmpProperties[23].setValue(new variant(md.getDriverName()));
				tmpProperties[23].setType(8);
				tmpProperties[23].setAttributes(513);

				tmpProperties[24].setName("Driver Version");
				tmpProperties[24].setValue(new variant(md
						.getDriverVersion()));
				tmpProperties[24].setType(8);
				tmpProperties[24].setAttributes(513);

				tmpProperties[25].setName("Like Escape Clause");
				tmpProperties[25].setValue(new variant(md
						.supportsLikeEscapeClause()));
				tmpProperties[25].setType(11);
				tmpProperties[25].setAttributes(513);

				tmpProperties[26].setName("Special Characters");
				tmpProperties[26].setValue(new variant(md
						.getExtraNameCharacters()));
				tmpProperties[26].setType(8);
				tmpProperties[26].setAttributes(513);

				tmpProperties[27].setName("Max Columns in Index");
				tmpProperties[27].setValue(new variant(md
						.getMaxColumnsInIndex()));
				tmpProperties[27].setType(3);
				tmpProperties[27].setAttributes(513);

				tmpProperties[28].setName("Max Columns in Group By");
				tmpProperties[28].setValue(new variant(md
						.getMaxColumnsInGroupBy()));
				tmpProperties[28].setType(3);
				tmpProperties[28].setAttributes(513);

				tmpProperties[29].setName("Max Columns in Order By");
				tmpProperties[29].setValue(new variant(md
						.getMaxColumnsInOrderBy()));
				tmpProperties[29].setType(3);
				tmpProperties[29].setAttributes(513);

				tmpProperties[30].setName("Max Columns in Select");
				tmpProperties[30].setValue(new variant(md
						.getMaxColumnsInSelect()));
				tmpProperties[30].setType(3);
				tmpProperties[30].setAttributes(513);

				tmpProperties[31].setName("Max Columns in Table");
				tmpProperties[31].setValue(new variant(md
						.getMaxColumnsInTable()));
				tmpProperties[31].setType(3);
				tmpProperties[31].setAttributes(513);

				tmpProperties[32].setName("Numeric Functions");
				tmpProperties[32].setValue(new variant(md
						.getNumericFunctions()));
				tmpProperties[32].setType(8);
				tmpProperties[32].setAttributes(513);

				tmpProperties[33].setName("SQL Grammar Support");
				tmpProperties[33].setValue(new variant(md
						.supportsMinimumSQLGrammar()));
				tmpProperties[33].setType(11);
				tmpProperties[33].setAttributes(513);

				tmpProperties[34].setName("Outer Joins");
				tmpProperties[34].setValue(new variant(md
						.supportsOuterJoins()));
				tmpProperties[34].setType(11);
				tmpProperties[34].setAttributes(513);

				tmpProperties[35].setName("String Functions");
				tmpProperties[35].setValue(new variant(md
						.getStringFunctions()));
				tmpProperties[35].setType(8);
				tmpProperties[35].setAttributes(513);

				tmpProperties[36].setName("System Functions");
				tmpProperties[36].setValue(new variant(md
						.getSystemFunctions()));
				tmpProperties[36].setType(8);
				tmpProperties[36].setAttributes(513);

				tmpProperties[37].setName("Time/Date Functions");
				tmpProperties[37].setValue(new variant(md
						.getTimeDateFunctions()));
				tmpProperties[37].setType(8);
				tmpProperties[37].setAttributes(513);

				tmpProperties[38].setName("File Usage");
				tmpProperties[38].setValue(new variant(0));
				tmpProperties[38].setType(3);
				tmpProperties[38].setAttributes(513);

				tmpProperties[39].setName("Read Only Mode");
				tmpProperties[39].setValue(new variant(md.isReadOnly()));
				tmpProperties[39].setType(11);
				tmpProperties[39].setAttributes(513);

				tmpProperties[40].setName("Max Statements");
				tmpProperties[40].setValue(new variant(md
						.getMaxStatements()));
				tmpProperties[40].setType(3);
				tmpProperties[40].setAttributes(513);

				for (int i = 0; i < tmpProperties.length; i++)
					properties.items.addElement(tmpProperties[i]);
			} catch (SQLException se) {
				// properties stay empty when the metadata is unavailable
			}
		}
	}

	/**
	 * Variants of type 9, 8 or 20 are looked up by name through toString; any other type is
	 * converted with toInt and used as a position.
	 */
	public Property Properties(variant n) throws Exception {
		int t = n.getType();
		if ((t == 9) || (t == 8)
				|| (t == 20))
			return (Properties(n.toString()));
		else
			return (Properties(n.toInt()));
	}

	/**
	 * Each lookup goes through getProperties, so the whole collection is rebuilt, and its metadata
	 * queried again, on every call.
	 */
	public Property Properties(int index) throws Exception {
		return getProperties().getItem(index);
	}

	public Property Properties(String name) throws Exception {
		return getProperties().getItem(name);
	}

	/**
	 * @return the errors
	 */
	public Errors getErrors() {
		if (errors == null)
			errors = new Errors();
		return errors;
	}

	public Error getErrors(int pos) throws Exception {
		if (errors == null)
			errors = new Errors();
		return errors.getItem(pos);
	}

	public Error getErrors(String pos) throws Exception {
		if (errors == null)
			errors = new Errors();
		return errors.getItem(pos);
	}

	/**
	 * Passes null criteria, so no filter array reaches Process_Schema.
	 */
	public Recordset OpenSchema(int QueryType) throws Exception {
		return OpenSchema(QueryType, null);
	}

	/**
	 * SchemaID is accepted for signature compatibility but ignored.
	 */
	public Recordset OpenSchema(int QueryType, variant Criteria, Object SchemaID)
			throws Exception {
		return OpenSchema(QueryType, Criteria);
	}

	public Recordset OpenSchema(int QueryType, variant Criteria) throws Exception {
		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return null;
		}

		// Schema results use a static cursor and are bound to this connection before the schema
		// query runs.
		Recordset tmpRecordset = new Recordset();
		tmpRecordset.setActiveConnection(this);
		tmpRecordset.setCursorType(adOpenStatic);

		String[] StrCriteria = null;

		// Criteria must be an array (3001 otherwise). Elements of type 0 become null entries and
		// others become strings, keeping their positions. For example, an array of "a", an empty
		// element and "b" yields {"a", null, "b"}.
		if (Criteria != null) {
			if (!vb.IsArray(Criteria)) {
				Err.ThrowError(3001, "ADODB.Connection");
				return null;
			}
			int Count = Criteria.getCount();
			StrCriteria = new String[Count];
			variant Element = null;
			for (int i = 0; i < Count; i++) {
				Element = Criteria.elementAt(i);
				if (Element.getType() != 0) {
					StrCriteria[i] = Element.toString();
				} else {
					StrCriteria[i] = null;
				}
			}
		}

		tmpRecordset.Process_Schema(StrCriteria, QueryType);
		return tmpRecordset;
	}

	/**
	 * A quiet variant of Close: it does nothing when already closed, ignores SQL errors and does
	 * not touch tracked recordsets or commands.
	 */
	public void _Close() throws Exception {

		if (state == adStateClosed)
			return;
		try {
			if (jdbcConnection.isClosed() == false)
				jdbcConnection.close();
		} catch (SQLException se) {
		}
		state = adStateClosed;
	}

	public void Close() throws Exception {
		// Unlike _Close, calling Close on a closed connection raises 3704.
		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return;
		}

		try {

			//c Close all recordsets and commands
			jasp.adodb.Recordset recordset = null;
			Error e = null;
			// Each recordset's _Close failure is swallowed so that one bad recordset does not stop
			// the rest from closing.
			for (int i = 0; i < recordSets.size(); i++) {
				recordset = (jasp.adodb.Recordset) recordSets.elementAt(i);

				try {
					recordset._Close();
				} catch (Exception e1) {
				}
			}
			recordSets.removeAllElements();

			jasp.adodb.Command command = null;
			for (int i = 0; i < commands.size(); i++) {
				command = (jasp.adodb.Command) commands.elementAt(i);
				// Emptying parameters and nulling the link detaches the command from this
				// connection without closing anything else.
				command.getParameters().parameters.removeAllElements();
				command.connection = null;
			}
			commands.removeAllElements();
		} catch (Exception e) {
		} finally {
			// Runs even if the cleanup loops failed. A SQLException here is recorded in Errors
			// rather than thrown, and state is then set to closed.
			try {
				if (jdbcConnection.isClosed() == false)
					jdbcConnection.close();
			} catch (SQLException se) {
				getErrors().addError(
						new Error(se, "ADODB.Connection"));
			}
		}
		state = adStateClosed;
	}

	/*
	 * Executes a command and returns its recordset
	 */
	
	public Recordset Execute(String command) throws Exception {
		// -1 matches none of the command-type constants, so openOptions is left as the Recordset's
		// own default.
		return Execute(command, null, -1);
	}

	public Recordset Execute(String command, variant RecordsAffected)
			throws Exception {
		return Execute(command, RecordsAffected, -1);
	}

	public Recordset Execute(String command, variant RecordsAffected, int Options)
			throws Exception {

		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return null;
		}

		Recordset tmpRecordset = new Recordset();
		tmpRecordset.setActiveConnection(this);
		tmpRecordset.setSource(command);
		// openOptions takes only the listed command types (and 256); execOptions receives the raw
		// value whatever it is.
		if ((Options == adCmdText) || (Options == adCmdTable)
				|| (Options == 256) || (Options == adCmdStoredProc)
				|| (Options == adCmdTableDirect)) {
			tmpRecordset.openOptions = Options;
		}
		tmpRecordset.execOptions = Options;
		// Open runs the source text through this connection; the recordset is marked not updatable
		// only afterwards.
		tmpRecordset.Open();
		tmpRecordset.updatable=false;
		// The affected-row count comes from the recordset's updateCount after Open.
		if (RecordsAffected != null) {
			RecordsAffected.set(tmpRecordset.updateCount);
		}
		return tmpRecordset;
	}

	public void Open() throws Exception {
		// Reopening uses the stored connection string, which after an earlier Open is the rebuilt
		// DSN/UID/PWD form.
		Open(connectionString, userName, password, adConnectUnspecified);
	}

	public void Open(String ConnectionString) throws Exception {
		Open(ConnectionString, (String) null, (String) null,
				adConnectUnspecified);
	}

	public void Open(String ConnectionString, String UserID) throws Exception {
		Open(ConnectionString, UserID, (String) null, adConnectUnspecified);
	}

	public void Open(String ConnectionString, String UserID, String Password)
			throws Exception {
		Open(ConnectionString, UserID, Password, adConnectUnspecified);
	}

	public void Open(String ConnectionString, variant UserID, String Password)
			throws Exception {
		// A variant of type 21 is treated as an absent argument and passed on as null; any other
		// variant is converted with toString. The other variant overloads follow the same rule.
		if (UserID.getType() == 21)
			Open(ConnectionString, null, Password, adConnectUnspecified);
		else
			Open(ConnectionString, UserID.toString(), Password,
					adConnectUnspecified);
	}

	public void Open(variant ConnectionString, variant userID,
			variant Password, int Options) throws Exception {
		String cS = null;
		String UserID_ = null;

		if (ConnectionString.getType() != 21) {
			cS = ConnectionString.toString();
		}

		if (userID.getType() != 21) {
			UserID_ = userID.toString();
		}

		if (Password.getType() == 21) {
			Open(cS, UserID_, null, Options);
		} else
			Open(cS, UserID_, Password.toString(), Options);
	}

	public void Open(variant ConnectionString, variant UserID, String Password,
			int Options) throws Exception {

		String ConnectionString_ = null;
		String UserID_ = null;

		if (ConnectionString.getType() != 21) {
			ConnectionString_ = ConnectionString.toString();
		}

		if (UserID.getType() != 21) {
			UserID_ = UserID.toString();
		}

		Open(ConnectionString_, UserID_, Password, Options);
	}

	public void Open(variant ConnectionString, String UserID, String Password,
			int Options) throws Exception {

		String cS = null;

		if (ConnectionString.getType() != 21) {
			cS = ConnectionString.toString();
		}

		Open(cS, UserID, Password, Options);
	}

	/**
	 * @param ConnectionString
	 * @param UserID
	 * @param Password
	 * @param Options
	 * @throws Exception
	 */
	public void Open(String ConnectionString, String UserID, String Password,
			int Options) throws Exception {
		// uid_ and pwd_ start as the arguments. Connection-string tokens can fill them only while
		// they are still null.
		String dsn_ = null;
		String uid_ = UserID;
		String pwd_ = Password;

		if (state == adStateOpen) {
			Err.ThrowError(3705, "ADODB.Connection");
			return;
		}

		if ((Options != adConnectUnspecified) && (Options != adAsyncConnect)
				&& (Options != 0)) {
			Err.ThrowError(3001, "ADODB.Connection");
			return;
		}

		// 16 is accepted alongside the named mode constants; any other value raises 3219 before
		// any connection work.
		if ((mode != adModeRead) && (mode != adModeWrite) && (mode != adModeReadWrite) && (mode != 16) && (mode != adModeShareDenyRead) && (mode != adModeShareDenyWrite) && (mode != adModeShareExclusive) && (mode != adModeUnknown)) {
			Err.ThrowError(3219, "ADODB.Connection");
			return;
		}

		String Temp = null;
		String DSNToBeUsed = null;
		boolean isURL = true;
		Temp = ConnectionString;

		//c Check if the string contains a Driver or URL keywords
		//If so set isURL to false
		int pos = (ConnectionString == null) ? -1 : ConnectionString.indexOf("=");
		if (pos != -1) {
			Temp = ConnectionString.substring(0, pos);
			Temp = Temp.toUpperCase().trim();
			if ((Temp.equals("DRIVER")) || (Temp.equals("URL")))
				isURL = false;
		}


		if (isURL) {

			// Split the string into DSN, UID and PWD parts
			if ((ConnectionString != null) && (!ConnectionString.equals(""))) {
				StringTokenizer stringTok = new StringTokenizer(ConnectionString, ";");
				if (stringTok.countTokens() != 1) {
					while (stringTok.hasMoreTokens()) {
						String nextToken = stringTok.nextToken();
						//c First token
						if (DSNToBeUsed == null)
							DSNToBeUsed = nextToken;
						else {
							// url tokens extend the DSN, others fill UID and then PWD
							if (nextToken.toLowerCase().startsWith("url"))
								DSNToBeUsed = DSNToBeUsed + ";" + nextToken;
							else {
								if (uid_ == null)
									uid_ = nextToken;
								else if (pwd_ == null)
									pwd_ = nextToken;
							}
						}
					}
				} else
					DSNToBeUsed = ConnectionString;
			} else
				DSNToBeUsed = "DSN=;";
		}

		String dsnPart = "";

		if (isURL) {
			// Guarantees a trailing ';' so the three parts can be concatenated directly.
			if (DSNToBeUsed.length() > 0) {
				if (DSNToBeUsed.charAt(DSNToBeUsed.length() - 1) != ';')
					//no ; at the end add
					DSNToBeUsed = DSNToBeUsed + ";";
			} else
				//Token length zero
				DSNToBeUsed = DSNToBeUsed + ";";

			// A DSN without '=' is a bare name: "sales" becomes "sales;" and then "DSN=sales;".
			int index = DSNToBeUsed.indexOf("=");
			if (index == -1) {
				DSNToBeUsed = "DSN=" + DSNToBeUsed;
				dsnPart = DSNToBeUsed;
			} else {
				dsnPart = DSNToBeUsed;
			}

			// Non-empty UserID and Password arguments win over values taken from the connection
			// string.
			if ((UserID != null) && (!UserID.equals("")))
				uid_ = UserID;
			if ((Password != null) && (!Password.equals("")))
				pwd_ = Password;

			// A bare user value gets a UID= prefix and a trailing ';', so "bob" becomes
			// "UID=bob;"; a missing or empty value becomes "UID=;".
			if ((uid_ != null) && (!uid_.equals(""))) {
				if (uid_.indexOf("=") == -1)
					uid_ = "UID=" + uid_;
				if (uid_.length() > 0) {
					if (uid_.charAt(uid_.length() - 1) != ';')
						//no ; at the end add
						uid_ = uid_ + ";";
				} else
					//Token length zero
					uid_ = uid_ + ";";
			} else
				uid_ = "UID=;";

			// Passwords are normalised the same way: "pw" becomes "PWD=pw;", and an absent value
			// becomes "PWD=;".
			if ((pwd_ != null) && (!pwd_.equals(""))) {
				if (pwd_.indexOf("=") == -1)
					pwd_ = "PWD=" + pwd_;

				if (pwd_.length() > 0) {
					if (pwd_.charAt(pwd_.length() - 1) != ';') //no ; at the end add
						pwd_ = pwd_ + ";";
				} else //Token length zero
					pwd_ = pwd_ + ";";
			} else
				pwd_ = "PWD=;";

			// For example, DSN "sales", user "bob" and password "pw" give
			// "DSN=sales;UID=bob;PWD=pw;". It is stored before connect, so it stays even if
			// connecting fails.
			ConnectionString = dsnPart + uid_ + pwd_;

			this.connectionString = ConnectionString;
			connect(ConnectionString);
		} else {
			this.connectionString = ConnectionString;
			connect(ConnectionString);
		}
	}

	private synchronized void connect(String connectionString)
			throws Exception {

		boolean useDSN = false;
		String lowerConnectionString = connectionString.toLowerCase();

		// The case-insensitive "DSN=" prefix selects the tools.openConnection path. A first token
		// with a different key, such as "Data Source=x", skips it.
		if (connectionString.toUpperCase().startsWith("DSN=")) {
			useDSN = true;
		}

		// Values set on the connection take precedence over the connection string
		String driverNameToBeUsed;
		// Each of provider, URL, user name and password follows the same rule: use the field if
		// set, else parse it from the string through tools and store it for later Opens.
		if (provider == null) {
			driverNameToBeUsed = tools.getDriverName(connectionString, lowerConnectionString);
			provider = driverNameToBeUsed;
		} else {
			driverNameToBeUsed = provider;
		}

		String URLToBeUsed;
		if (connectURL == null) {
			URLToBeUsed = tools.getURL(connectionString, lowerConnectionString);
			connectURL = URLToBeUsed;
			// only a parsed string names a DSN; tools keeps the last one parsed by any connection
			defaultDatabase = tools.getDefaultdb();
		} else {
			URLToBeUsed = connectURL;
		}

		String UserNameToBeUsed;
		if (userName == null) {
			UserNameToBeUsed = tools.getUserName(connectionString, lowerConnectionString);
			userName = UserNameToBeUsed;
		} else {
			UserNameToBeUsed = userName;
		}

		String passwordToBeUsed;
		if (password == null) {
			passwordToBeUsed = tools.getPassword(connectionString, lowerConnectionString);
			password = passwordToBeUsed;
		} else {
			passwordToBeUsed = password;
		}

		try {
			// The DSN path needs both a DSN-prefixed string and a default database; only
			// connections opened through DriverManager have auto-commit set to true here.
			if (useDSN && (defaultDatabase != null)) {
				jdbcConnection = tools.openConnection(defaultDatabase, context, UserNameToBeUsed, passwordToBeUsed);
				// fall back to the driver manager when no connection was found
				if (jdbcConnection == null) {
					// Loads the driver class named by the provider so DriverManager can find it.
					Class.forName(driverNameToBeUsed);
					jdbcConnection = DriverManager.getConnection(URLToBeUsed, UserNameToBeUsed, passwordToBeUsed);
					jdbcConnection.setAutoCommit(true);
				}
			} else {
				Class.forName(driverNameToBeUsed);
				jdbcConnection = DriverManager.getConnection(URLToBeUsed, UserNameToBeUsed, passwordToBeUsed);
				jdbcConnection.setAutoCommit(true);
			}

			// State becomes open only after the connection, the metadata reads and type detection
			// all succeed. A SQLException at any of these steps leaves state closed and is
			// rethrown through Err.
			DatabaseMetaData md = jdbcConnection.getMetaData();
			serverUserName=md.getUserName();
			databaseProductName=md.getDatabaseProductName();
			String name=driverNameToBeUsed;
			// With no provider name, the driver name reported by the metadata is used for type
			// detection.
			if(name==null)
				name=md.getDriverName();
			detectDatabaseType(name);
			state = adStateOpen;
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			// A driver class that cannot be loaded is reported as error 4200 after printing the
			// stack trace.
			Err.ThrowError(4200, "ADODB.Connection");

		} catch (SQLException se) {
			se.printStackTrace();
			Err.ThrowError(se, "ADODB.Connection");
		}
	}

	/**
	 * Cancel executing method
	 */
	public void Cancel() {
	}

	/**
	 * @return 1 when the transaction was started
	 * @throws Exception
	 */
	public int BeginTrans() throws Exception {
		// Only one transaction at a time is tracked. A second BeginTrans both records an Error in
		// the Errors collection and raises it.
		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return 0;
		}
		if (inTransaction) {

			Error e = new Error();
			e.description = "Only one transaction can be active on this session.";
			e.number = -2147168237;
			e.sqlState = "";
			e.source = "ADODB.Connection";
			getErrors().addError(e);
			Err.ThrowError(-2147168237, "ADODB.Connection");//throw exception
			return 0;
		}

		try {
			// Turning auto-commit off is what starts the transaction at the JDBC level; it is only
			// changed when currently on.
			if (jdbcConnection.getAutoCommit() == true) {
				jdbcConnection.setAutoCommit(false);
			}
		} catch (SQLException e) {
			getErrors().addError(new Error(e, "ADODB.Connection"));
			Err.ThrowError(e, "ADODB.Connection");
		}
		inTransaction = true;
		// Returns 1 on success; the early returns after a raised error give 0.
		return 1;
	}

	public void CommitTrans() throws Exception {

		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return;
		}
		if (!inTransaction) {
			Error e = new Error();
			e.description = "No transaction is active.";
			e.number = -2147168242;
			e.sqlState = "";
			e.source = "ADODB.Connection";
			getErrors().addError(e);
			Err.ThrowError(-2147168242, "ADODB.Connection");//throw exception
			return;
		}

		try {
			// After commit, a CommitRetaining attribute keeps auto-commit off and inTransaction
			// set, so later statements run in a new transaction without another BeginTrans.
			// Otherwise auto-commit is restored.
			jdbcConnection.commit();

			if (attributes == adXactCommitRetaining) {
				jdbcConnection.setAutoCommit(false);
				inTransaction = true;
			} else {
				jdbcConnection.setAutoCommit(true);
				inTransaction = false;
			}
		} catch (SQLException se) {
			getErrors().addError(new Error(se, "ADODB.Connection"));
			Err.ThrowError(se, "ADODB.Connection");
		}
	}

	public void RollbackTrans() throws Exception {
		if (state == adStateClosed) {
			Err.ThrowError(3704, "ADODB.Connection");
			return;
		}
		if (!inTransaction) {
			Error e = new Error();
			e.description = "No transaction is active.";
			e.number = -2147168242;
			e.sqlState = "";
			e.source = "ADODB.Connection";
			getErrors().addError(e);
			Err.ThrowError(-2147168242, "ADODB.Connection"); //throw exception
			return;
		}

		try {
			// Mirrors CommitTrans, but AbortRetaining decides whether a new transaction starts
			// after the rollback.
			jdbcConnection.rollback();
			if (attributes == adXactAbortRetaining) {
				jdbcConnection.setAutoCommit(false);
				inTransaction = true;
			} else {
				jdbcConnection.setAutoCommit(true);
				inTransaction = false;
			}
		} catch (SQLException se) {
			getErrors().addError(new Error(se, "ADODB.Connection"));
			Err.ThrowError(se, "ADODB.Connection");
		}
	}

	public String toString() {
		// Null before the first Open; after a parsed Open it is the rebuilt string including its
		// UID and PWD parts.
		return connectionString;
	}

	// cursor type 1 gets a scrollable statement, all others forward-only
	protected Statement createStatement(int cursortype) throws SQLException {
		// Cursor type 1 maps to a scroll-sensitive statement; every other value gives
		// forward-only. Both request updatable concurrency.
		Statement statement = null;
		if (cursortype != 1) {
			statement = jdbcConnection.createStatement(
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
		} else {
			statement = jdbcConnection.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
		}
		return statement;
	}

	/**
	 * Uses the same cursor-type mapping as createStatement, but returns a PreparedStatement for
	 * the given SQL.
	 */
	protected Statement prepareStatement(String sql, int cursortype) throws SQLException {
		PreparedStatement prepstat = null;

		if (cursortype != 1) {

			prepstat = jdbcConnection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE);

		} else {
			prepstat = jdbcConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		}
		return prepstat;
	}
	
	// server types: 0 unknown, 1 Oracle, 2 SQL Server, 4 MySQL, 5 Sybase, 6 DB2, 7 Access
	public boolean isOracle(){
		return serverType==1;
	}
	
	public boolean isSybase(){
		return serverType==5;
	}

	public boolean isMSSQL(){
		return serverType==2;
	}
	
	public boolean isAccess(){
		return serverType==7;
	}

	public boolean isDB2(){
		return serverType==6;
	}
	
	/**
	 * Substrings of the driver class name are tested in a fixed order, and the first match wins.
	 * For example, "com.mysql.jdbc.Driver" contains ".mysql." and yields 4. A segment must appear
	 * with dots on both sides, so a name starting with the vendor segment falls through to the
	 * product-name checks.
	 */
	private void detectDatabaseType(String driverName){
		if(driverName.indexOf(".oracle.")!= -1)
			serverType=1;
		else if(driverName.indexOf(".sybase.")!= -1)
			serverType=5;
		else if(driverName.indexOf(".sqlserver.")!= -1)
			serverType=2;
		else if(driverName.indexOf(".mysql.")!= -1)
			serverType=4;
		else if(driverName.indexOf(".db2.")!= -1)
			serverType=6;
		else {
			// The fallback relies on databaseProductName read in connect. Oracle is tested on its
			// own, then Sybase, Access and SQL Server in an else-if chain; any other product
			// leaves 0.
			serverType=0;
			if(databaseProductName!=null){
				if(databaseProductName.startsWith("Oracle"))
					serverType=1;
				if(databaseProductName.startsWith("Adaptive Server "))
					serverType=5;
				else if(databaseProductName.equals("ACCESS"))
					serverType=7;
				else if(databaseProductName.equals("Microsoft SQL Server"))
					serverType=2;
			}
		}
	}
}
