/*
 * Describes one database error by number, native error, SQL state, description and source. The
 * SQLException constructor copies the exception's vendor error code into both number and
 * nativeError and its message into description. The empty constructor leaves empty strings and
 * zeros.
 */
package jasp.adodb;

import java.sql.SQLException;

public class Error {
    public Error() {
    }

    public Error(SQLException ex, String source) {
        number = ex.getErrorCode();
        description = ex.getMessage();
        sqlState = ex.getSQLState();
        nativeError = number;
        this.source = source;
    }

    String description = "";
    int number = 0;
    int nativeError = 0;
    String source = "";
    String sqlState = "";

    public String getDescription() {
        return description;
    }

    public String getSQLState() {
        return sqlState;
    }

    public String getSource() {
        return source;
    }

    public int getNumber() {
        return number;
    }

    public int getNativeError() {
        return nativeError;
    }
}
