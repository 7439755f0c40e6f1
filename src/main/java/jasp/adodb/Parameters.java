/*
 * Keeps the ordered list of Parameter objects for a Command and fills it lazily. The first
 * getCount, or any indexed access through size, calls loadParameters. That method either creates
 * placeholder parameters from the command text or reads procedure columns through JDBC metadata.
 * The loaded flag stops repeated loading until Refresh clears it, and changed, set when parameters
 * are added or appended, keeps getCount from loading over them. On Oracle connections Append moves
 * appended parameters into the positions of loaded ones.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;
import jasp.vbs.vb;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Parameters {

  protected Parameters() {
    parameters = new Vector();
    loading = false;
    populated = false;
    hasReturnParameter = false;
  }

  /**
   * Builds one input parameter per element of an array variant, using the element's string form as
   * the value and its variant type as the type; a non-array leaves the list empty. Setting
   * populated and changed keeps a lazy load from replacing these.
   */
  protected Parameters(variant args) {
    this();

    Parameter p = null;

    try {
      if (! vb.IsArray(args)) {
        return;
      }
      populated = changed = true;

      int cnt = args.getCount();
      for (int i = 0; i < cnt; i++) {
        p = new Parameter();
        p.setDirection(1);
        Object o = args.elementAt(i);
        p.setValue(o.toString());
        p.setType(((variant)o).getType());
        parameters.addElement(p);
      }

    }
    catch (Exception ee) {}
  }

  /**
   * Needs a command, and with empty command text it returns before clearing anything. Otherwise
   * both flags are reset and the list is emptied so that loadParameters reads it again.
   */
  public void Refresh() throws Exception {
    if (command == null) {
      Err.ThrowError(4062, "ADODB.Parameters");
      return;
    }

    String cmdText = command.commandText;
    if (cmdText == null || cmdText.equals("")) {
      return;
    }

    loaded = changed = false;
    if (parameters != null && parameters.size() != 0) {
      parameters.removeAllElements();
    }
    loadParameters();
  }

  public int getCount() throws Exception {
    // Loads at most once per Refresh, and never after a caller has added parameters.
    if (command.commandText != null && ! loaded && !changed) {
      loadParameters();

    }
    return parameters.size();
  }

  boolean loaded = false;
  boolean changed = false;
  Command command = null;

  /**
   * True from the start of the metadata loop until its first row. It stays true when a procedure
   * returns no columns, and Append then adds without reordering.
   */
  private boolean loading = false;

  Vector parameters = null;

  boolean populated = false;
  boolean hasReturnParameter = false;
  
  /**
   * Command type 4 loads the named procedure directly; types 1, 8 and -1 look for a call in the
   * text; any other type loads nothing. loaded is set before the text is checked, so an empty text
   * still counts as loaded.
   */
  private void loadParameters() throws Exception {

    // load only once until the next Refresh
    if (loaded) {
      return;
    }

    int cmdType = command.commandType;

    String cmdText = command.commandText;
    loaded = true;

    if (cmdText==null || cmdText.equals("")) {
      return;
    }

    int paramCount = 0;

    String procName = "";

    if (cmdType == 4) {
      procName = tools.getProcName(cmdText);
      loadProcedureParameters(procName);
    }
    else if (cmdType == 1 || cmdType == 8 ||
             cmdType == -1) {
      String chk = cmdText.trim().toLowerCase();

      // Matches "call " only as a whole word: a match preceded by an identifier character, as in
      // "recall ", is skipped and the search continues. A match at position 0 needs no check.
      int j = chk.indexOf("call ");
      while (j > 0 && Character.isJavaIdentifierPart(chk.charAt(j - 1))) {
        j = chk.indexOf("call ", j + 1);
      }
      if (j == -1) { // not a stored proc
        // Without a call, each parameter counted in the text becomes an entry named Param1, Param2
        // and so on, with direction 0.
        paramCount = tools.countParameters(chk);
        Parameter p = null;
        for (int i = 0; i < paramCount; i++) {
          p = new Parameter();
          p.name = "Param" + (i + 1);
          p.direction = 0;

          parameters.addElement(p);
          populated = true;
        }
        return;
      }
      else {
        char[] cs = chk.toCharArray();
        // A call is accepted only when the trimmed text begins with '{'.
        if (cs[0] != '{') {
          Err.ThrowError(-2147216000, "ADODB.Parameter");
          return;
        }

        procName = tools.getProcName(command.commandText);
        if (procName.equals("")) {

          Err.ThrowError(-2147216000, "ADODB.Parameter");
          return;
        }

        // Text before the call, e.g. "{? =" in "{? = call p(?)}", may hold at most one counted
        // parameter; more than one raises an error.
        String beforeCall = chk.substring(0, j).trim();

        paramCount = 0;
        if (beforeCall.length() > 2) {
          paramCount = tools.countParameters(beforeCall);
          if (paramCount > 1) {
            Err.ThrowError(-2147216000, "ADODB.Parameter");
            return;
          }
        }

        loadProcedureParameters(procName);
      }
    }
  }

  /**
   * Reads the procedure's columns from JDBC metadata, through queryProcedureColumns on Oracle, and
   * adds one Parameter per row. Returns without loading when there is no procedure name or no
   * connection, or when the connection state is 0.
   */
  private void loadProcedureParameters(String procName) throws Exception {

    Connection cn = command.connection;

    if (procName == null || cn == null || cn.getState() == 0) {
      return;
    }

    ResultSet rs = null;

    try {
      DatabaseMetaData md = cn.jdbcConnection.getMetaData();
      if (command.connection.isOracle()) {
        rs = queryProcedureColumns(procName, md);
      } else {
        rs = md.getProcedureColumns(null, null, procName, null);
      }
      if (rs == null) {
        return;
      }
      Parameter param = null;
      String typeName = "";
      loading = true;

      while (rs.next()) {
        loading = false;
        short dataType = 0;
        // 1: database category (ignored)
        // 2: schema (ignored)
        param = new Parameter();
        // Columns follow DatabaseMetaData.getProcedureColumns: 4 name, 5 column kind, 6 SQL type,
        // 7 type name, 8 precision, 9 length, 10 scale, 12 nullability.
        param.name = rs.getString(4);
        short colType = rs.getShort(5);
        // In/out and out columns map to swapped direction codes on Oracle compared with other
        // databases; unknown and return columns get 4 and mark that a return parameter exists.
        switch (colType) {
          case DatabaseMetaData.procedureColumnIn:
            param.direction = 1;
            break;
          case DatabaseMetaData.procedureColumnInOut:
            if (command.connection.isOracle()) {
              param.direction = 3;
            } else {
              param.direction = 2;
            }
            break;
          case DatabaseMetaData.procedureColumnOut:
            if (command.connection.isOracle()) {
              param.direction = 2;
            } else {
              param.direction = 3;
            }
            break;
          case DatabaseMetaData.procedureColumnUnknown:
          case DatabaseMetaData.procedureColumnReturn:
            param.direction = 4;
            hasReturnParameter = true;
            break;
          default:
            param.direction = colType;
        }
        dataType = rs.getShort(6);
        typeName = rs.getString(7);
        if (typeName.equalsIgnoreCase("REF CURSOR")) {
          param.isRefCursor = true;

        }
        // The byte casts keep only the low 8 bits, so a precision of 200 is stored as -56.
        param.precision = (byte) rs.getShort(8);
        param.size = rs.getShort(9);
        param.numericScale = (byte) rs.getShort(10);
        // 11: radix (ignored)
        colType = rs.getShort(12);
        if (colType == DatabaseMetaData.procedureNullable) {
          param.attributes = 64;
        } else if (colType == DatabaseMetaData.procedureNullableUnknown) {
          param.attributes = 32;
        } else {
          param.attributes = colType;
        }
        param.type = tools.toAdoType(dataType, param.numericScale);
        // On SQL Server, return columns are left out of the list, though hasReturnParameter is
        // still set.
        if (command.connection.isMSSQL() &&
            param.direction == 4) {
        }
        else {
          parameters.addElement(param);
          populated = true;
        }
      }
    }
    catch (SQLException ex) {
      // The SQL error is recorded in the connection's error list before it is raised. The finally
      // block closes the result set in either case and ignores close failures.
      command.connection.getErrors().addError(new Error(ex, "ADODB.RecordSet"));
      Err.ThrowError(ex, "ADODB.RecordSet");
      return;
    }
    finally {
      if (rs != null)
        try {
          rs.close();
        }
        catch (Exception e) {
        }
    }
  }

  /**
   * Splits the name on dots: the last part is the procedure and the part before it the schema,
   * both upper-cased, e.g. "pkg.proc" gives schema "PKG" and procedure "PROC". Without a dot, the
   * connection's user name is the schema. A metadata error returns null, which
   * loadProcedureParameters treats as having no columns.
   */
  private ResultSet queryProcedureColumns(String procName, DatabaseMetaData
                                          md) throws Exception {
    String schema = null;
    String procedure = null;

     // strip package from procName (if present) and set schema
     int lastDot = procName.lastIndexOf(".");
     if (lastDot != -1) {
     StringTokenizer st = new StringTokenizer(procName, ".");
     String[] sta = new String[st.countTokens()];
     int count = 0;
     while (st.hasMoreTokens())
     {
     sta[count++] = st.nextToken();
     }
     schema = sta[count - 2];
     procedure = sta[count - 1];
     }
     else {
       procedure = procName;
     }

     if (procedure != null) {
       procedure = procedure.trim().toUpperCase();
     }

     if (schema == null) {
       schema = command.connection.serverUserName;
     }
     else {
       schema = schema.trim();
       schema = schema.toUpperCase();
     }
    
    String catalog = null;

    // a qualifier other than the connection's user is passed as catalog
    if (!schema.equals(command.connection.serverUserName)) {
      // The comparison is case-sensitive against the upper-cased schema, so schema "PKG" with user
      // "SCOTT" is queried as catalog "PKG" and schema "SCOTT".
      catalog = schema;
      schema = command.connection.serverUserName;
    }

    try {
      return md.getProcedureColumns(catalog, schema, procedure, null);
    }
    catch (SQLException ee) {
      return null;
    }
  }

  public void setItem(variant index,	variant val)
      throws Exception {
    int varType = index.getType();
    if (varType == 9 ||
        varType == 8 ||
        varType == 20) {
      setItem(index.toString(), val);
    }
    else {
      setItem(index.toInt(), val);
    }
  }

  public void setItem(int index, String val) throws Exception {
    getItem(index).setValue(val);

  }

  public void setItem(int index, int i) throws Exception {
    getItem(index).setValue(i);

  }

  public void setItem(int index, double d) throws Exception {
    getItem(index).setValue(d);

  }

  public void setItem(int index, float f) throws Exception {
    getItem(index).setValue(f);

  }

  public void setItem(int index, long l) throws Exception {
    getItem(index).setValue(l);

  }

  public void setItem(int index, short s) throws Exception {
    getItem(index).setValue(s);

  }

  public void setItem(int index, boolean b) throws Exception {
    getItem(index).setValue(b);

  }

  public void setItem(int index, variant v) throws Exception {
    getItem(index).setValue(v);

  }

  /**
   * Bounds are checked against size(), which may run the lazy load first.
   */
  public Parameter getItem(int adoIndex) throws Exception {
    if (adoIndex < 0 || adoIndex >= size()) {
      Err.ThrowError(3265, "ADODB.Parameters");
      return null;
    }
    return (Parameter) parameters.elementAt(adoIndex);
  }

  public Parameter getItem(variant index) throws Exception {
    int varType = index.getType();
    if (varType == 9 ||
        varType == 8 ||
        varType == 20) {
      return getItem(index.toString());
    }

    return getItem(index.toInt());
  }

  /**
   * Names match case-insensitively and the whole list is scanned, so when names repeat the last
   * match is returned.
   */
  public Parameter getItem(String index) throws Exception {
    Parameter param = null;
    Parameter fit = null;
    for (int i = 0; i < size(); i++) {
      param = (Parameter) parameters.elementAt(i);
      if (index.equalsIgnoreCase(param.name)) {
        fit = param;
      }
    }
    if (fit == null) {
      Err.ThrowError(3265, "ADODB.Parameters");
      return null;
    }
    return fit;
  }

  public void setItem(String index, String val) throws Exception {
    getItem(index).setValue(val);
  }

  public void setItem(String index, int i) throws Exception {
    getItem(index).setValue(i);
  }

  public void setItem(String index, double d) throws Exception {
    getItem(index).setValue(d);
  }

  public void setItem(String index, float f) throws Exception {
    getItem(index).setValue(f);
  }

  public void setItem(String index, long l) throws Exception {
    getItem(index).setValue(l);
  }

  public void setItem(String index, short s) throws Exception {
    getItem(index).setValue(s);
  }

  public void setItem(String index, boolean b) throws Exception {
    getItem(index).setValue(b);
  }

  public void setItem(String index, variant v) throws Exception {
    getItem(index).setValue(v);
  }

  int size() throws Exception {
    return getCount();
  }

  /**
   * Adds the parameter without the connection check and the Oracle reordering that Append applies;
   * setting changed stops later counts from loading over it.
   */
  protected void addParameter(Parameter p) throws Exception {
    if (parameters == null) {
      parameters = new Vector();
    }
    populated = true;
    changed = true;
    parameters.addElement(p);
  }

  /**
   * Requires an open connection; on databases other than Oracle the parameter simply goes to the
   * end.
   */
  public void Append(Parameter p) throws Exception {
    if (command.connection == null ||
        command.connection.state == 0) {
      Err.ThrowError(3708, "ADODB.Parameters");
      return;
    }

    if (parameters == null) {
      parameters = new Vector();
    }
    changed = true;
    populated = true;

    // on Oracle the appended parameter takes the place of the first loaded
    // one that is neither a ref cursor nor already replaced
    if (command.connection.isOracle()) {
      Parameter param = null;

      // Loaded slots are filled in order by successive appends, e.g. two appends replace the first
      // two parameters that are not ref cursors. Once no unreplaced slot remains, or when the last
      // load returned no columns, the parameter goes to the end.
      loadParameters();
      if (! loading) {
        for (int i = 0; i < parameters.size(); i++) {
          param = (Parameter) parameters.elementAt(i);
          if (! param.isRefCursor && ! param.reordered) {
            parameters.remove(param);
            p.reordered = true;
            parameters.insertElementAt(p, i);
            return;
          }
        }
        parameters.addElement(p);
      }
      else {
        parameters.addElement(p);
      }
    }
    else {
      parameters.addElement(p);
    }
  }

  public void Delete(int i) throws Exception {
    if (i < 0 || i >= size()) {
      Err.ThrowError(3265, "ADODB.Parameters");
      return;
    }
    parameters.removeElementAt(i);

  }

  /**
   * Removes only the first case-insensitive name match.
   */
  public void Delete(String name) throws Exception {
    Parameter param = null;
    for (int i = 0; i < size(); i++) {
      param = (Parameter) parameters.elementAt(i);
      if (name.equalsIgnoreCase(param.name)) {
        parameters.removeElement(param);
        return;
      }
    }
    Err.ThrowError(3265, "ADODB.Parameters");
    return ;
  }

}
