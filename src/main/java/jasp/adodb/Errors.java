/*
 * Keeps the errors of the most recent operation in a Vector of Error objects that is created on
 * first addError. Each addError empties the vector before appending, so right after it the list
 * holds exactly that one error. Items are read by zero-based index, and an index outside 0 to
 * count minus 1 raises 3265.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;

import java.util.Vector;

public class Errors {
    int count = 0;
    Vector errors = null;

    public void Refresh() throws Exception{}

    /**
     * Reads the vector's size, so this is 0 before the first addError or after Clear.
     */
    public int getCount() {
        if(errors == null){
            return 0;
        }
        return errors.size();
    }

    /**
     * Variant types 8, 9 and 20 go to the by-name lookup, which always raises an error; any other
     * type is converted to an index.
     */
    public Error getItem(variant i) throws Exception{
        if(i.getType() == 8 || i.getType() == 9 || i.getType() == 20){
            return(getItem(i.toString()));
        }else{
            return(getItem(i.toInt()));
        }
    }

    public Error getItem(int i)  throws Exception{
        if(i >= 0 && i < getCount()){
            return(Error)errors.elementAt(i);
        }
        Err.ThrowError(3265,"ADODB.Errors");
        return null;
    }

    /**
     * Lookup by name is not supported: every call raises 3265.
     */
    public Error getItem(String i)  throws Exception{
        Err.ThrowError(3265,"ADODB.Errors");
        return null;
    }

    /**
     * Does nothing when the vector has not been created yet.
     */
    public void Clear() {
        if(errors != null){
            errors.removeAllElements();
        }
    }

    /**
     * Creates the vector on first use. A new error clears those of the earlier operation, as ADO
     * does: each operation reports its one error here.
     */
    protected void addError(jasp.adodb.Error err){
        if(errors == null){
            errors = new Vector();
        }
        errors.removeAllElements();
        errors.addElement(err);
    }
}
