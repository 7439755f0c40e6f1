/*
 * Holds named int codes for an ADO-style data-access API, grouped by topic into nested static
 * classes that hold only public static final constants and no behavior. Callers pass and compare
 * these raw ints, so nothing keeps a value from one group out of a parameter meant for another,
 * and several groups reuse the same numbers. Some groups use single-bit values that combine with |
 * and are tested with &, while others are sequential codes compared with ==. ClientCursor reads
 * FetchDirection to decide where its cursor goes after a deletion.
 */
package jasp.adodb;

/**
 * <p>
 * 描述: ADO 常量定义类
 * </p>
 */
public class AdoEnums {

    /**
     * Several of these masks carry more than one bit, e.g. adAddNew 0x1000400 is 0x1000000 |
     * 0x400, so test support with (flags & adAddNew) == adAddNew; a plain != 0 test would also
     * pass when only one of the two bits is set.
     */
    public static class SupportEnum {
        public static final int adAddNew = 0x1000400;
        public static final int adApproxPosition = 0x4000;
        public static final int adBookmark = 0x2000;
        public static final int adDelete = 0x1000800;
        public static final int adHoldRecords = 0x100;
        public static final int adMovePrevious = 0x200;
        public static final int adResync = 0x20000;
        public static final int adUpdate = 0x1008000;
        public static final int adUpdateBatch = 0x10000;
    }

    /**
     * Same numbers as Compare below, so a result can be checked against either group's constants;
     * these are sequential codes, not flags.
     */
    public static class CompareEnum {
        public static final int LessThan = 0;
        public static final int Equal = 1;
        public static final int GreaterThan = 2;
        public static final int NotEqual = 3;
        public static final int NotComparable = 4;
    }

    /**
     * ClientCursor.DeleteNode switches on these to pick the new current node after a removal, and
     * returns -1 for any int outside 20 to 23.
     */
    public static class FetchDirection {
        public static final int First = 20;
        public static final int Next = 21;
        public static final int Prev = 22;
        public static final int Last = 23;
    }

    /**
     * SUCCESS and ERROR match the 0 and -1 that ClientCursor.DeleteNode returns.
     */
    public static class OperateStatus {
        /**
         * 操作成功
         */
        public static final int SUCCESS = 0;
        /**
         * 操作失败
         */
        public static final int ERROR = -1;
    }

    /**
     * KEY is 0, so an int field that was never assigned already reads as KEY.
     */
    public static class AdcPropUpdateCriteria {
        public static final int KEY = 0;
        public static final int ALLCOLS = 1;
        public static final int UPDCOLS = 2;
        public static final int TIMESTAMP = 3;
    }

    /**
     * The numbers rise from LOWEST 1 to HIGHEST 5, so priorities can be ordered with < and >; 0 is
     * not one of them.
     */
    public static class AdcPropAsyncThreadPriority {
        public static final int LOWEST = 1;
        public static final int BELOWNORMAL = 2;
        public static final int NORMAL = 3;
        public static final int ABOVENORMAL = 4;
        public static final int HIGHEST = 5;
    }

    /**
     * CURRENT is 0, the default value of an int field, while FIRST and LAST are 1 and 2.
     */
    public static class Bookmark {
        public static final int CURRENT = 0;
        public static final int FIRST = 1;
        public static final int LAST = 2;
    }

    /**
     * Codes start at 1, so 0 can be told apart from every one of them.
     */
    public static class Affect {
        public static final int CURRENT = 1;
        public static final int GROUP = 2;
        public static final int ALL = 3;
        public static final int ALLCHAPTERS = 4;
    }

    /**
     * UNSPECIFIED is -1, outside the 0 to 3 range of the real types, so it cannot clash with
     * FORWARDONLY, which is 0.
     */
    public static class CursorType {
        public static final int UNSPECIFIED = -1;
        public static final int FORWARDONLY = 0;
        public static final int KEYSET = 1;
        public static final int DYNAMIC = 2;
        public static final int STATIC = 3;
    }

    /**
     * Each value equals the SupportEnum constant of the same name; ADDNEW, DELETE and UPDATE all
     * include bit 0x1000000, so (opts & DELETE) != 0 is also true for a value holding only ADDNEW.
     */
    public static class CursorOption {
        public static final int HOLDRECORDS = 0x100;
        public static final int MOVEPREVIOUS = 0x200;
        public static final int ADDNEW = 0x1000400;
        public static final int DELETE = 0x1000800;
        public static final int UPDATE = 0x1008000;
        public static final int BOOKMARK = 0x2000;
        public static final int APPROXPOSITION = 0x4000;
        public static final int UPDATEBATCH = 0x10000;
        public static final int RESYNC = 0x20000;
        public static final int NOTIFY = 0x40000;
        public static final int FIND = 0x80000;
    }

    /**
     * No lock type uses 0; UNSPECIFIED is -1 and the real values run 1 to 4.
     */
    public static class LockType {
        public static final int UNSPECIFIED = -1;
        public static final int READONLY = 1;
        public static final int PESSIMISTIC = 2;
        public static final int OPTIMISTIC = 3;
        public static final int BATCHOPTIMISTIC = 4;
    }

    /**
     * ASYNCCONNECT has the same value 0x10 as ExecuteOption.ASYNCEXECUTE, so a bare int cannot
     * show which of the two was meant.
     */
    public static class ConnectOption {
        public static final int ASYNCCONNECT = 0x10;
    }

    /**
     * OPEN to FETCHING are single bits, so a combined state such as OPEN | EXECUTING = 0x5 keeps
     * both parts testable with &; CLOSED is 0 and can only be checked with ==, since x & CLOSED is
     * always 0.
     */
    public static class ObjectState {
        public static final int CLOSED = 0;
        public static final int OPEN = 0x1;
        public static final int CONNECTING = 0x2;
        public static final int EXECUTING = 0x4;
        public static final int FETCHING = 0x8;
    }

    public static class CursorLocation {
        public static final int NONE = 1;
        public static final int SERVER = 2;
        public static final int CLIENT = 3;
    }

    /**
     * 定义可能数据类型的枚举量。
     */
    public static class DataType {
        /**
         * The codes are neither contiguous nor ordered by size (SMALLINT 2 comes below TINYINT 16,
         * NUMERIC is 131), so they cannot serve as array indices or be ranked with <; map them
         * with a switch. EMPTY is 0, the default of an int field.
         */
        public final static int EMPTY = 0;
        public final static int TINYINT = 16;
        public final static int SMALLINT = 2;
        public final static int INTEGER = 3;
        public final static int BIGINT = 20;
        public final static int UNSIGNEDTINYINT = 17;
        public final static int UNSIGNEDSMALLINT = 18;
        public final static int UNSIGNEDINT = 19;
        public final static int UNSIGNEDBIGINT = 21;
        public final static int SINGLE = 4;
        public final static int DOUBLE = 5;
        public final static int CURRENCY = 6;
        public final static int DECIMAL = 14;
        public final static int NUMERIC = 131;
        public final static int BOOLEAN = 11;
        public final static int ERROR = 10;
        public final static int USERDEFINED = 132;
        public final static int VARIANT = 12;
        public final static int IDISPATCH = 9;
        public final static int IUNKNOWN = 13;
        public final static int GUID = 72;
        public final static int DATE = 7;
        public final static int DBDATE = 133;
        public final static int DBTIME = 134;
        public final static int DBTIMESTAMP = 135;
        public final static int BSTR = 8;
        public final static int CHAR = 129;
        public final static int VARCHAR = 200;
        public final static int LONGVARCHAR = 201;
        public final static int WCHAR = 130;
        public final static int VARWCHAR = 202;
        public final static int LONGVARWCHAR = 203;
        public final static int BINARY = 128;
        public final static int VARBINARY = 204;
        public final static int LONGVARBINARY = 205;
        public final static int CHAPTER = 136;
        public final static int FILETIME = 64;
        public final static int DBFILETIME = 137;
        public final static int PROPVARIANT = 138;
        public final static int VARNUMERIC = 139;
    }

    /**
     * Apart from UNSPECIFIED each value is a single bit; UNSPECIFIED is -1, with every bit set, so
     * -1 & UPDATABLE gives 4 and it must be checked with == before any & test.
     */
    public static class FieldAttribute {
        public static final int UNSPECIFIED = -1;
        public static final int MAYDEFER = 2;
        public static final int UPDATABLE = 4;
        public static final int UNKNOWNUPDATABLE = 8;
        public static final int FIXED = 16;
        public static final int ISNULLABLE = 32;
        public static final int MAYBENULL = 64;
        public static final int LONG = 128;
        public static final int ROWID = 256;
        public static final int ROWVERSION = 512;
        public static final int CACHEDEFERRED = 4096;
        public static final int NEGATIVESCALE = 0x4000;
        public static final int KEYCOLUMN = 0x8000;
    }

    /**
     * INPROGRESS, ADD and DELETE are the single bits 1, 2 and 4, while NONE is 0.
     */
    public static class EditMode {
        public static final int NONE = 0;
        public static final int INPROGRESS = 1;
        public static final int ADD = 2;
        public static final int DELETE = 4;
    }

    /**
     * Every value after OK is a single bit, so one status can carry several at once, e.g. MODIFIED
     * | PENDINGCHANGES = 130; test with &, and treat OK (0) as no bits set.
     */
    public static class RecordStatus {
        public static final int OK = 0;
        public static final int NEW = 1;
        public static final int MODIFIED = 2;
        public static final int DELETED = 4;
        public static final int UNMODIFIED = 8;
        public static final int INVALID = 16;
        public static final int MULTIPLECHANGES = 64;
        public static final int PENDINGCHANGES = 128;
        public static final int CANCELED = 256;
        public static final int CANTRELEASE = 1024;
        public static final int CONCURRENCYVIOLATION = 2048;
        public static final int INTEGRITYVIOLATION = 4096;
        public static final int MAXCHANGESEXCEEDED = 8192;
        public static final int OBJECTOPEN = 16384;
        public static final int OUTOFMEMORY = 32768;
        public static final int PERMISSIONDENIED = 65536;
        public static final int SCHEMAVIOLATION = 131072;
        public static final int DBDELETED = 262144;
    }

    public static class GetRowsOption {
        /**
         * REST is -1, below any non-negative row count, so it cannot be mistaken for one.
         */
        public static final int REST = -1;
    }

    /**
     * All three are negative, so none can equal a 1-based record number such as the index
     * ClientCursor.MoveNode takes.
     */
    public static class Position {
        public static final int UNKNOWN = -1;
        public static final int BOF = -2;
        public static final int EOF = -3;
    }

    /**
     * ALL is 0, the default of an int field.
     */
    public static class MarshalOptions {
        public static final int ALL = 0;
        public static final int MODIFIEDONLY = 1;
    }

    public static class Resync {
        public static final int UNDERLYINGVALUES = 1;
        public static final int ALLVALUES = 2;
    }

    /**
     * Duplicates CompareEnum value for value; one switch may use either group's labels but not
     * both names for the same number, since Java rejects duplicate case constants.
     */
    public static class Compare {
        public static final int LESSTHAN = 0;
        public static final int EQUAL = 1;
        public static final int GREATERTHAN = 2;
        public static final int NOTEQUAL = 3;
        public static final int NOTCOMPARABLE = 4;
    }

    /**
     * Sequential codes 0 to 5 compared with ==, not flags; NONE is 0.
     */
    public static class FilterGroup {
        public static final int NONE = 0;
        public static final int PENDINGRECORDS = 1;
        public static final int AFFECTEDRECORDS = 2;
        public static final int FETCHEDRECORDS = 3;
        public static final int PREDICATE = 4;
        public static final int CONFLICTINGRECORDS = 5;
    }

    /**
     * The two directions are +1 and -1, so the sign alone separates them and 0 is neither.
     */
    public static class SearchDirection {
        public static final int FORWARD = 1;
        public static final int BACKWARD = -1;
    }

    /**
     * ADTG is 0, so an unset int field reads as ADTG.
     */
    public static class PersistFormat {
        public static final int ADTG = 0;
        public static final int XML = 1;
    }

    public static class StringFormat {
        public static final int CLIPSTRING = 2;
    }

    public static class ConnectPrompt {
        public static final int ALWAYS = 1;
        public static final int COMPLETE = 2;
        public static final int COMPLETEREQUIRED = 3;
        public static final int NEVER = 4;
    }

    /**
     * READWRITE is READ | WRITE (3) and SHAREEXCLUSIVE is SHAREDENYREAD | SHAREDENYWRITE (12); the
     * share values sit in bits above READ and WRITE, so access and sharing combine, e.g. READWRITE
     * | SHAREDENYNONE = 19.
     */
    public static class ConnectMode {
        public static final int UNKNOWN = 0;
        public static final int READ = 1;
        public static final int WRITE = 2;
        public static final int READWRITE = 3;
        public static final int SHAREDENYREAD = 4;
        public static final int SHAREDENYWRITE = 8;
        public static final int SHAREEXCLUSIVE = 12;
        public static final int SHAREDENYNONE = 16;
    }

    /**
     * Pairs share values: READUNCOMMITTED and BROWSE are both 256, CURSORSTABILITY and
     * READCOMMITTED both 4096, SERIALIZABLE and ISOLATED both 1048576, so a switch may list only
     * one name of each pair and a stored value cannot show which name was used.
     */
    public static class IsolationLevel {
        public static final int UNSPECIFIED = -1;
        public static final int CHAOS = 16;
        public static final int READUNCOMMITTED = 256;
        public static final int BROWSE = 256;
        public static final int CURSORSTABILITY = 4096;
        public static final int READCOMMITTED = 4096;
        public static final int REPEATABLEREAD = 65536;
        public static final int SERIALIZABLE = 1048576;
        public static final int ISOLATED = 1048576;
    }

    /**
     * Each value here is a single bit, but SYNCPHASEONE is 1048576, the same number as
     * IsolationLevel.SERIALIZABLE, so attributes and isolation levels must be kept in separate
     * variables.
     */
    public static class XactAttribute {
        public static final int COMMITRETAINING = 131072;
        public static final int ABORTRETAINING = 262144;
        public static final int ASYNCPHASEONE = 524288;
        public static final int SYNCPHASEONE = 1048576;
    }

    /**
     * NOTSUPPORTED is 0 and can only be found with ==; READ | WRITE is 0x0600, which does not
     * overlap REQUIRED or OPTIONAL.
     */
    public static class PropertyAttributes {
        public static final int NOTSUPPORTED = 0x0000;
        public static final int REQUIRED = 0x0001;
        public static final int OPTIONAL = 0x0002;
        public static final int READ = 0x0200;
        public static final int WRITE = 0x0400;
    }

    /**
     * Plain ascending codes compared with ==; in the 3704 to 3715 block no constant takes 3714.
     */
    public static class ErrorValue {
        public static final int INVALIDARGUMENT = 3001; // 参数无效。
        public static final int NOCURRENTRECORD = 3021; // 不是有效的记录

        public static final int ILLEGALOPERATION = 3219; // 无法执行操作。
        public static final int INTRANSACTION = 3246; // 无法在处理事务期间执行操作。
        public static final int FEATURENOTAVAILABLE = 3251;
        public static final int ITEMNOTFOUND = 3265;
        public static final int OBJECTINCOLLECTION = 3367; // 无法添加或删除对象。
        public static final int OBJECTNOTSET = 3420;
        public static final int DATACONVERSION = 3421;
        public static final int OBJECTCLOSED = 3704; // 已关闭的对象
        public static final int OBJECTOPEN = 3705; // 已打开的对象
        public static final int PROVIDERNOTFOUND = 3706; // Provider未找到
        public static final int BOUNDTOCOMMAND = 3707; // 与Command绑定的Value
        public static final int INVALIDPARAMINFO = 3708; // 无效的ParamInfo
        public static final int INVALIDCONNECTION = 3709; // 无效的Connection
        public static final int NOTREENTRANT = 3710; // 不重新进入异步。
        public static final int STILLEXECUTING = 3711; // 仍在执行异步。
        public static final int OPERATIONCANCELLED = 3712; // 异步操作已取消。
        public static final int STILLCONNECTING = 3713; // 仍在异步连接。
        public static final int NOTEXECUTING = 3715; // 未执行
    }

    /**
     * Single bits 16, 64 and 128, so they combine with |, e.g. SIGNED | NULLABLE = 80.
     */
    public static class ParameterAttributes {
        public static final int SIGNED = 16;
        public static final int NULLABLE = 64;
        public static final int LONG = 128;
    }

    /**
     * INPUTOUTPUT is INPUT | OUTPUT (3), so (dir & OUTPUT) != 0 holds for both OUTPUT and
     * INPUTOUTPUT; RETURNVALUE 4 is a bit of its own.
     */
    public static class ParameterDirection {
        public static final int UNKNOWN = 0x0000;
        public static final int INPUT = 0x0001;
        public static final int OUTPUT = 0x0002;
        public static final int INPUTOUTPUT = 0x0003;
        public static final int RETURNVALUE = 0x0004;
    }

    /**
     * The async and NORECORDS values are single bits that combine with |; UNSPECIFIED is -1 with
     * every bit set, so compare it with == before using &.
     */
    public static class ExecuteOption {
        public static final int UNSPECIFIED = -1;
        public static final int ASYNCEXECUTE = 0x10;
        public static final int ASYNCFETCH = 0x20;
        public static final int ASYNCFETCHNONBLOCKING = 0x40;
        public static final int NORECORDS = 0x80;
    }

    /**
     * TEXT to TABLEDIRECT are separate bits, UNKNOWN is 0x0008 rather than 0, and UNSPECIFIED is
     * -1; check for -1 first, since -1 & STOREDPROC gives 4.
     */
    public static class CommandType {
        public static final int UNSPECIFIED = -1;
        public static final int UNKNOWN = 0x0008;
        public static final int TEXT = 0x0001;
        public static final int TABLE = 0x0002;
        public static final int STOREDPROC = 0x0004;
        public static final int FILE = 0x0100;
        public static final int TABLEDIRECT = 0x0200;
    }

    /**
     * Despite the hex spelling these are sequential codes 1 to 5, not bits: CANTDENY 3 equals OK |
     * ERRORSOCCURRED, so compare with ==.
     */
    public static class EventStatus {
        public static final int OK = 0x0001;
        public static final int ERRORSOCCURRED = 0x0002;
        public static final int CANTDENY = 0x0003;
        public static final int CANCEL = 0x0004;
        public static final int UNWANTEDEVENT = 0x0005;
    }

    /**
     * Sequential codes 1 to 15 compared with ==; MOVE is 10 and the four specific moves follow at
     * 12 to 15.
     */
    public static class EventReason {
        public static final int ADDNEW = 0x0001;
        public static final int DELETE = 0x0002;
        public static final int UPDATE = 0x0003;
        public static final int UNDOUPDATE = 0x0004;
        public static final int UNDOADDNEW = 0x0005;
        public static final int UNDODELETE = 0x0006;
        public static final int REQUERY = 0x0007;
        public static final int RESYNCH = 0x0008;
        public static final int CLOSE = 0x0009;
        public static final int MOVE = 0x000A;
        public static final int FIRSTCHANGE = 0x000B;
        public static final int MOVEFIRST = 0x000C;
        public static final int MOVENEXT = 0x000D;
        public static final int MOVEPREVIOUS = 0x000E;
        public static final int MOVELAST = 0x000F;
    }

    /**
     * Contiguous codes 0 to 38 with PROVIDERSPECIFIC at -1 below them, so a known schema code
     * satisfies 0 <= code <= 38.
     */
    public static class Schema {
        public static final int PROVIDERSPECIFIC = -1;
        public static final int ASSERTS = 0;
        public static final int CATALOGS = 1;
        public static final int CHARACTERSETS = 2;
        public static final int COLLATIONS = 3;
        public static final int COLUMNS = 4;
        public static final int CHECKCONSTRAINTS = 5;
        public static final int CONSTRAINTCOLUMNUSAGE = 6;
        public static final int CONSTRAINTTABLEUSAGE = 7;
        public static final int KEYCOLUMNUSAGE = 8;
        public static final int REFERENTIALCONTRAINTS = 9;
        public static final int TABLECONSTRAINTS = 10;
        public static final int COLUMNSDOMAINUSAGE = 11;
        public static final int INDEXES = 12;
        public static final int COLUMNPRIVILEGES = 13;
        public static final int TABLEPRIVILEGES = 14;
        public static final int USAGEPRIVILEGES = 15;
        public static final int PROCEDURES = 16;
        public static final int SCHEMATA = 17;
        public static final int SQLLANGUAGES = 18;
        public static final int STATISTICS = 19;
        public static final int TABLES = 20;
        public static final int TRANSLATIONS = 21;
        public static final int PROVIDERTYPES = 22;
        public static final int VIEWS = 23;
        public static final int VIEWCOLUMNUSAGE = 24;
        public static final int VIEWTABLEUSAGE = 25;
        public static final int PROCEDUREPARAMETERS = 26;
        public static final int FOREIGNKEYS = 27;
        public static final int PRIMARYKEYS = 28;
        public static final int PROCEDURECOLUMNS = 29;
        public static final int DBINFOKEYWORDS = 30;
        public static final int DBINFOLITERALS = 31;
        public static final int CUBES = 32;
        public static final int DIMENSIONS = 33;
        public static final int HIERARCHIES = 34;
        public static final int LEVELS = 35;
        public static final int MEASURES = 36;
        public static final int PROPERTIES = 37;
        public static final int MEMBERS = 38;
    }

    /**
     * No constant takes 3, so these codes are not a contiguous range; UNKNOW is 0, the default of
     * an int field.
     */
    public static class Database {
        public static final int UNKNOW = 0;
        public static final int ORACLE = 1;
        public static final int MSSQLSERVER = 2;
        public static final int MYSQL = 4;
        public static final int SYBASE = 5;
        public static final int DB2 = 6;
        public static final int ACCESS = 7;
    }
}
