/*
 * Holds an integer code together with an arbitrary object value.
 */
package jasp.adodb;

public class DataInfo {
    int code = -1;
    Object value = null;

    public DataInfo(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
