/*
 * Models a database command bound to a Connection. It holds the command text, type, timeout and
 * prepared flag, builds Parameter objects and a Parameters collection, and runs itself by opening
 * a new Recordset on itself. The connection is either supplied by the caller or opened here from a
 * connection string; only in the second case is ownsConnection set, which lets Close and a later
 * string setter close it. A non-null connection always gets this command added to its commands
 * list. The many variant overloads reduce each argument to a plain name, type, direction or size,
 * and all funnel into the five-argument CreateParameter, which checks ranges.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;

public class Command implements _ADOObject {
    /**
     * Null until a setActiveConnection call; getActiveConnection and Execute(variant) raise errors
     * while it is null or its state is 0.
     */
    Connection connection = null;
    /**
     * Only read in this class: setState always raises an error. setPrepared refuses changes while
     * it is 1.
     */
    int state = 0;
    boolean prepared = true;
    /**
     * Execute copies this into the recordset's openOptions in place of the options argument.
     */
    int commandType = 8;
    int commandTimeout = 30;
    String commandText = null;
    String name = "";
    /**
     * Created by the first getProperties call and refilled on each later call.
     */
    Properties properties = null;
    /**
     * Created lazily by getParameters, or replaced by Execute when it is given an array of values.
     */
    Parameters parameters = null;
    /**
     * True only when connection was opened here from a string, so only that connection is ever
     * closed by this command.
     */
    private boolean ownsConnection = false;

    /**
     * Attaches a connection owned by the caller. A non-null connection in state 0 is rejected with
     * error 3709 through Err.ThrowError. Null is accepted and detaches the command.
     */
    public void setActiveConnection(Connection activeConnection) throws Exception {
        if (activeConnection != null && activeConnection.getState() == 0) {
            Err.ThrowError(3709, "ADODB.Command");
        }
        this.connection = activeConnection;
        if (this.connection != null) {
            connection.commands.addElement(this);
        }
        // The caller keeps ownership, so Close and the string setter will not close this
        // connection.
        ownsConnection = false;
    }

    /**
     * Opens a new Connection from the string and attaches to it. Null only detaches, and leaves
     * ownsConnection as it was.
     */
    public void setActiveConnection(String connectionStr) throws Exception {

        if (connectionStr == null) {
            connection = null;
        } else {
            // A connection opened here by an earlier call is unregistered, and closed once no
            // recordsets still use it; a caller's connection is left open.
            if (ownsConnection && connection != null && connection.getState() != 0) {
                connection.commands.removeElement(this);
                if (connection.recordSets.isEmpty()) connection.Close();
            }
            // Every non-null call opens a fresh connection, even when the string is unchanged.
            connection = new Connection();
            connection.Open(connectionStr);
            connection.commands.addElement(this);
            ownsConnection = true;
        }
    }

    /**
     * Raises error 91 when no connection is attached or the attached one is in state 0.
     */
    public Connection getActiveConnection() throws Exception {
        if (connection == null || connection.state == 0) {
            Err.ThrowError(91, "ADODB.Connection");
        }
        return connection;
    }

    public int getState() {
        return state;
    }

    /**
     * State is read-only: every call raises error 450 and the value is discarded.
     */
    public void setState(int value) throws Exception {
        Err.ThrowError(450, "ADODB.Command");
    }

    public boolean getPrepared() {
        return prepared;
    }

    /**
     * The flag may not change while state is 1 (error 3705).
     */
    public void setPrepared(boolean prep) throws Exception {
        if (state == 1) {
            Err.ThrowError(3705, "ADODB.Command");
        }
        prepared = prep;
    }

    public void setCommandType(int type) {
        commandType = type;
    }

    public int getCommandType() {
        return commandType;
    }

    public int getCommandTimeout() {
        return commandTimeout;
    }

    public void setCommandTimeout(int seconds) {
        commandTimeout = seconds;
    }

    public String getCommandText() {
        return commandText;
    }

    public void setCommandText(String cmdText) {
        commandText = cmdText;
    }

    /**
     * AssignProps needs properties to exist, so the collection is created first. Each call then
     * rebuilds the list with new Property objects, so a Property obtained earlier is no longer in
     * the collection.
     */
    public Properties getProperties() throws Exception {
        if (properties == null) {
            properties = new Properties(this);
        }
        AssignProps();
        return properties;
    }

    /**
     * Returns 0 only when a connection is attached and its state is 0. With no connection at all
     * it returns 1.
     */
    public int getObjectState() {
        if (connection != null) {
            if (connection.getState() == 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Clears the list. With no connection it stays empty; otherwise it receives 18 fixed
     * properties in a set order, so index lookups 0 to 17 follow the order below. Every value is a
     * constant, not read from this command's fields.
     */
    public void AssignProps() throws Exception {
        properties.items.removeAllElements();
        if (connection != null) {
            // Every slot first gets a fresh Property, so a slot that is not filled below would
            // still be added, with default settings.
            Property[] props = new Property[18];
            for (int index = 0; index < props.length; index++) {
                props[index] = new Property();
            }
            props[0].setName("Preserve on Abort");
            props[0].setType(11);
            variant val = new variant();
            val.set(0);
            props[0].setValue(val);
            props[0].setAttributes(513);
            props[1].setName("Blocking Storage Objects");
            props[1].setType(11);
            val = new variant();
            val.set(0);
            props[1].setValue(val);
            props[1].setAttributes(513);
            props[2].setName("Use Bookmarks");
            props[2].setType(11);
            val = new variant();
            val.set(0);
            props[2].setValue(val);
            props[2].setAttributes(513);
            props[3].setName("Skip Deleted Bookmarks");
            val = new variant();
            val.set(false);
            props[3].setValue(val);
            props[3].setType(11);
            props[3].setAttributes(513);
            props[4].setName("Bookmark Type");
            props[4].setType(3);
            val = new variant();
            val.set(1);
            props[4].setValue(val);
            props[4].setAttributes(513);
            props[5].setName("Fetch Backwards");
            props[5].setType(11);
            val = new variant();
            val.set(false);
            props[5].setValue(val);
            props[5].setAttributes(1537);
            props[6].setName("Hold Rows");
            props[6].setType(11);
            val = new variant();
            val.set(0);
            props[6].setValue(val);
            props[6].setAttributes(513);
            props[7].setName("Scroll Backwards");
            val = new variant();
            val.set(false);
            props[7].setValue(val);
            props[7].setType(11);
            props[7].setAttributes(1537);
            props[8].setName("Column Privileges");
            val = new variant();
            val.set(false);
            props[8].setValue(val);
            props[8].setType(11);
            props[8].setAttributes(513);
            // Fixed at 30, the same number as the commandTimeout default, and not taken from that
            // field.
            props[9].setName("Command Time Out");
            props[9].setType(3);
            val = new variant();
            val.set(30);
            props[9].setValue(val);
            props[9].setAttributes(1537);
            props[10].setName("Preserve on Commit");
            val = new variant();
            val.set(false);
            props[10].setValue(val);
            props[10].setType(11);
            props[10].setAttributes(531);
            props[11].setName("Delay Storage Object Updates");
            props[11].setType(11);
            val = new variant();
            val.set(false);
            props[11].setValue(val);
            props[11].setAttributes(531);
            props[12].setName("Immobile Rows");
            val = new variant();
            val.set(true);
            props[12].setValue(val);
            props[12].setType(11);
            props[12].setAttributes(531);
            props[13].setName("Maximum Open Rows");
            props[13].setType(3);
            val = new variant();
            val.set(0);
            props[13].setValue(val);
            props[13].setAttributes(531);
            props[14].setName("Maximum Pending Rows");
            props[14].setType(3);
            val = new variant();
            val.set(0);
            props[14].setValue(val);
            props[14].setAttributes(531);
            props[15].setName("Maximum Rows");
            val = new variant();
            val.set(0);
            props[15].setType(3);
            props[15].setValue(val);
            props[15].setAttributes(1537);
            props[16].setName("Remove Deleted Rows");
            props[16].setType(11);
            val = new variant();
            val.set(false);
            props[16].setValue(val);
            props[16].setAttributes(1537);
            props[17].setName("Report Multiple Changes");
            props[17].setType(11);
            val = new variant();
            val.set(false);
            props[17].setValue(val);
            props[17].setAttributes(1537);
            // Items are added in array order, so index i in the collection is props[i].
            for (int i = 0; i < props.length; i++) {
                properties.items.addElement(props[i]);
            }
        }
    }

    /**
     * These lookups build the list through getProperties first.
     */
    public Property Properties(int i) throws Exception {
        return (getProperties().getItem(i));
    }

    public Property Properties(String i) throws Exception {
        return (getProperties().getItem(i));
    }

    /**
     * Variant types 8, 9 and 20 are looked up by their text. Any other type is converted with
     * toInt and looked up by index.
     */
    public Property Properties(variant i) throws Exception {
        if (i.getType() == 8 || i.getType() == 9 || i.getType() == 20) {
            return (Properties(i.toString()));
        } else {
            return (Properties(i.toInt()));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        name = string;
    }

    /**
     * These are the defaults the shorter overloads fill in: empty name, type 0, direction 1, size
     * 0, no value.
     */
    public Parameter CreateParameter() throws Exception{
        return CreateParameter("", 0, 1, 0, null);
    }

    public Parameter CreateParameter(String name) throws Exception{
        return CreateParameter(name, 0, 1, 0, null);
    }

    public Parameter CreateParameter(String name, int type) throws Exception{
        return CreateParameter(name, type, 1, 0, null);
    }

    public Parameter CreateParameter(variant name, int type) throws Exception{
        String _name = null;
        // a variant of type 21 falls back to the default value
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        return CreateParameter(_name, type, 1, 0, null);
    }

    public Parameter CreateParameter(String name, int type, int direction) throws Exception{
        return CreateParameter(name, type, direction, 0, null);
    }

    /**
     * A type argument of variant type 21 becomes type 0; otherwise it is converted with toInt.
     */
    public Parameter CreateParameter(String name, variant type, int direction) throws Exception{
        int _type = 0;
        if (type.getType() == 21) {
            _type = 0;
        } else {
            _type = type.toInt();
        }
        return CreateParameter(name, _type, direction, 0, null);
    }

    public Parameter CreateParameter(variant name, int type, int direction) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        return CreateParameter(_name, type, direction, 0, null);
    }

    public Parameter CreateParameter(variant name, variant type, int direction) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        int _type = 0;
        if (type.getType() == 21) {
            _type = 0;
        } else {
            _type = type.toInt();
        }

        return CreateParameter(_name, _type, direction, 0, null);
    }

    public Parameter CreateParameter(String name, int Type, int direction, int size) throws Exception {
        return CreateParameter(name, Type, direction, size, null);
    }

    /**
     * Each variant argument of type 21 takes its default (empty name, type 0, direction 1); any
     * other goes through toString or toInt.
     */
    public Parameter CreateParameter(variant name, variant type, variant direction, int size) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        int _type = 0;
        if (type.getType() == 21) {
            _type = 0;
        } else {
            _type = type.toInt();
        }
        int _direction = 1;
        if (direction.getType() == 21) {
            _direction = 1;
        } else {
            _direction = direction.toInt();
        }
        return CreateParameter(_name, _type, _direction, size, null);
    }

    public Parameter CreateParameter(variant name, int type, int direction, int size) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        return CreateParameter(_name, type, direction, size, null);
    }

    public Parameter CreateParameter(variant name, variant type, int direction, int size) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        int _type = 0;
        if (type.getType() == 21) {
            _type = 0;
        } else {
            _type = type.toInt();
        }
        return CreateParameter(_name, _type, direction, size, null);
    }

    public Parameter CreateParameter(String name, int Type, variant direction, int size) throws Exception{
        int _direction = 1;
        if (direction.getType() == 21) {
            _direction = 1;
        } else {
            _direction = direction.toInt();
        }
        return CreateParameter(name, Type, _direction, size, null);
    }

    /**
     * Converts like the other overloads, but the value is reduced to text. A Java null, or a
     * variant of type 0 or 1, passes null; any other value passes value.toString().
     */
    public Parameter CreateParameter(variant name, variant type, variant direction, variant size, variant value) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        int _type = 0;
        if (type.getType() == 21) {
            _type = 0;
        } else {
            _type = type.toInt();
        }
        int _direction = 1;
        if (direction.getType() == 21) {
            _direction = 1;
        } else {
            _direction = direction.toInt();
        }
        int _size = 0;
        if (size.getType() == 21) {
            _size = 0;
        } else {
            _size = size.toInt();
        }
        // Java null and variant types 0 and 1 all mean no value.
        if (value == null || (value.getType() == 1) || (value.getType() == 0)) {
            return CreateParameter(_name, _type, _direction, _size, null);
        } else {
            return CreateParameter(_name, _type, _direction, _size, value.toString());
        }
    }

    /**
     * Passes value through unconverted. A variant argument binds to the more specific overload
     * above, so this one only sees other object types.
     */
    public Parameter CreateParameter(variant name, variant type, variant direction, variant size, Object value) throws Exception{
        String _name = null;
        if (name.getType() == 21) {
            _name = "";
        } else {
            _name = name.toString();
        }
        int _type = 0;
        if (type.getType() == 21) {
            _type = 0;
        } else {
            _type = type.toInt();
        }
        int _direction = 1;
        if (direction.getType() == 21) {
            _direction = 1;
        } else {
            _direction = direction.toInt();
        }
        int _size = 0;
        if (size.getType() == 21) {
            _size = 0;
        } else {
            _size = size.toInt();
        }
        return CreateParameter(_name, _type, _direction, _size, value);
    }

    public Parameter CreateParameter(String name, int Type, variant direction, int size, Object value) throws Exception{
        int _direction = 1;
        if (direction.getType() == 21) {
            _direction = 1;
        } else {
            _direction = direction.toInt();
        }
        return CreateParameter(name, Type, _direction, size, value);
    }

    public Parameter CreateParameter(String name, int Type, int direction, variant size, Object value) throws Exception{
        int _size = 0;
        if (size.getType() == 21) {
            _size = 0;
        } else {
            _size = size.toInt();
        }
        return CreateParameter(name, Type, direction, _size, value);
    }

    /**
     * Every overload ends here. Type must lie in 0 to 206 and direction in 0 to 4, else error
     * 3001; for example type 207 or direction 5 fails. The Parameter is only returned, not added
     * to this command's Parameters.
     */
    public Parameter CreateParameter(String name, int type, int direction, int size, Object value) throws Exception {
        if (type < 0 || type > 206) {
            Err.ThrowError(3001, "ADODB.Command");
        }
        if (direction > 4 || direction < 0) {
            Err.ThrowError(3001, "ADODB.Command");
        }
        Parameter parm = new Parameter();
        parm.name = name;
        parm.setType(type);
        parm.setDirection(direction);
        parm.size = size;
        parm.setValue(value);
        return (parm);
    }

    /**
     * Created on first use and linked back to this command, so later lookups share one collection.
     */
    public Parameters getParameters() throws Exception {
        if (parameters == null) {
            parameters = new Parameters();
            parameters.command = this;
        }
        return parameters;
    }

    public Recordset Execute() throws Exception {
        return Execute(null);
    }

    /**
     * Raises error -2147217909 unless an open connection is attached, then runs with no parameters
     * and commandType as the options.
     */
    public Recordset Execute(variant recordsaffected) throws Exception {
        if (connection == null || connection.getState() == 0) {
            Err.ThrowError(-2147217909, "ADODB.Command");
            return null;
        }
        return Execute(recordsaffected, null, commandType);
    }

    /**
     * Runs with options -1. Unlike the one-argument form, it does not check the connection first.
     */
    public Recordset Execute(variant recordsaffected, variant parameters) throws Exception {
        return Execute(recordsaffected, parameters, -1);
    }

    public Recordset Execute(variant recordsaffected, variant parameters, int options) throws Exception {
        // An array of values replaces the collection; any other parameters variant is used only
        // when no collection exists yet. An existing collection is linked back to this command.
        if (parameters != null) {
            if (this.parameters == null || jasp.vbs.vb.IsArray(parameters)) {
                this.parameters = new Parameters(parameters);
            }
            this.parameters.command = this;
        }
        // A new Recordset is made on every call and opened with this command set as its
        // activeCommand.
        Recordset rs = new Recordset();
        rs.activeCommand = this;
        // the open options are always replaced by the command type afterwards
        if ((options == 256) || (options == 4) || (options == 2) || (options == 512) || (options == 1)) {
            rs.openOptions = options;
        }
        rs.openOptions = commandType;
        // The requested options remain visible only here.
        rs.execOptions = options;
        rs.Open(this);
        // Set after Open, so the returned recordset is never updatable.
        rs.updatable = false;
        // A supplied variant acts as an out value and receives the recordset's updateCount.
        if (recordsaffected != null) {
            recordsaffected.set(rs.updateCount);
        }
        return rs;
    }

    public void Cancel() {

    }

    /**
     * Closes the connection only when it was opened here from a string. The command stays in that
     * connection's commands list.
     */
    public void Close() throws Exception {
        if (ownsConnection && connection != null) {
            connection.Close();
        }
    }

    /**
     * Default-member access to parameters. Variant types 8, 9 and 20 select by name, any other
     * type by index; the value is then set on that Parameter.
     */
    public void setItem(variant name, variant v) throws Exception {
        if (name.getType() == 8 || name.getType() == 9 || name.getType() == 20) {
            setItem(name.toString(), v);
        } else {
            setItem(name.toInt(), v);
        }
    }

    /**
     * Each typed overload finds the Parameter through getItem, which creates the Parameters
     * collection if needed, and then calls its setValue.
     */
    public void setItem(int name, String v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, int v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, double v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, float v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, long v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, short v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, boolean v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(int name, variant v) throws Exception {
        getItem(name).setValue(v);
    }

    /**
     * Same dispatch as setItem: types 8, 9 and 20 look up by text, others by the toInt index.
     */
    public Parameter getItem(variant name) throws Exception {
        if (name.getType() == 8 || name.getType() == 9 || name.getType() == 20) {
            return (getItem(name.toString()));
        } else {
            return (getItem(name.toInt()));
        }
    }

    /**
     * The lookup and its handling of a missing index belong to Parameters.getItem.
     */
    public Parameter getItem(int name) throws Exception {
        return getParameters().getItem(name);
    }

    public void setItem(String name, String v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, int v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, double v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, float v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, long v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, short v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, boolean v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setItem(String name, variant v) throws Exception {
        getItem(name).setValue(v);
    }

    public Parameter getItem(String name) throws Exception {
        return getParameters().getItem(name);
    }

    /**
     * Parameter lookup under the Parameters name, with the same type dispatch as getItem.
     */
    public Parameter getParameters(variant name) throws Exception {
        if (name.getType() == 8 || name.getType() == 9 || name.getType() == 20) {
            return (getParameters(name.toString()));
        } else {
            return (getParameters(name.toInt()));
        }
    }

    public Parameter getParameters(int name) throws Exception {
        return getParameters().getItem(name);
    }

    public Parameter getParameters(String name) throws Exception {
        return getParameters().getItem(name);
    }

    /**
     * Same dispatch as setItem(variant, variant), under the Parameters name.
     */
    public void setParameters(variant name, variant v) throws Exception {
        if (name.getType() == 8 || name.getType() == 9 || name.getType() == 20) {
            setParameters(name.toString(), v);
        } else {
            setParameters(name.toInt(), v);
        }
    }

    /**
     * These setters resolve through getItem, so they act exactly like the matching setItem
     * overloads.
     */
    public void setParameters(int name, String v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, int v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, double v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, float v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, long v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, short v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, boolean v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(int name, variant v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, String v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, int v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, double v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, float v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, long v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, short v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, boolean v) throws Exception {
        getItem(name).setValue(v);
    }

    public void setParameters(String name, variant v) throws Exception {
        getItem(name).setValue(v);
    }
}
