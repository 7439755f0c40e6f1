package jasp.buildin;

import jasp.util.Collection;
import jasp.vbs.variant;

/**
 * Application-wide Contents and StaticObjects dictionaries, plus an optional Global handler loaded
 * by name.
 */
public class ASPApplication {
    private IVariantDictionary contents;
    private IVariantDictionary staticObjects;
    private boolean locked = false;
    ASPGlobal globalASA = null;

    public IVariantDictionary Contents() {
        return contents;
    }

    public IVariantDictionary StaticObjects() {
        return staticObjects;
    }

    public ASPApplication () {
        contents = new IVariantDictionary ();
        staticObjects = new IVariantDictionary ();
    }

    public ASPApplication (String appPackage) {
        this ();
        try {
            // The class named "Global" is tried first, then appPackage + ".Global". If neither can
            // be loaded, globalASA stays null, so callers of getGlobalASA must handle null.
            globalASA = (ASPGlobal) Class.forName ("Global").newInstance ();
        } catch (Exception e1) {
            try {
                globalASA = (ASPGlobal) Class.forName (appPackage + ".Global").newInstance ();
            } catch (Exception e2) {

            }
        }
    }

    public variant StaticObjects (String item) {
        return staticObjects.getItem (item);
    }

    public variant Contents (String item) {
        return contents.getItem (item);
    }

    public void setContents (String key,variant value) {
        contents.setItem (key,value);
    }

    public void lock () {
        locked = true;
    }

    public void unlock () {
        locked = false;
    }

    public variant getItem (String key) {
        return contents.getItem (key);
    }

    /**
     * Values of type 9 are stored as their string form. Values of type 20 store the Collection's
     * getValue() result, and fall back to the string form if that throws. Any other variant is
     * stored as clone_() returns it. Non-variant values are stored as passed.
     */
    public void setItem (String key, Object val) throws Exception {
        Object newVal = val;
        
        if (val instanceof variant) {
            variant q = (variant)val;
            int type = q.getType();
            if (type == 9) {
                newVal = q.toString ();
            } else if (type == 20) {
                try {                    
                    newVal=((Collection)q.getObj()).getValue();
                } catch (Exception ee) {
                    newVal = q.toString ();
                }
            } else {                
                newVal = q.clone_();
            }
        }
        // Writes synchronize on this only between lock() and unlock(). Otherwise they go straight
        // to contents.
        if (locked) {
            synchronized (this) {                
                contents.setItem (key, newVal);
            }
        } else {         
            contents.setItem (key, newVal);
        }

    }

    public void setItem (String key, int dblVal) {
        if ( locked ) {
            synchronized ( this ) {                
                contents.setItem (key,dblVal);
            }
        } else {          
            contents.setItem (key,dblVal);
        }
    }

    public void setItem (String key, double dblVal) {
        if ( locked ) {
            synchronized ( this ) {                
                contents.setItem (key,dblVal);
            }
        } else {           
            contents.setItem (key,dblVal);
        }
    }

    public void setItem (String key, boolean boolVal) {
        if ( locked ) {
            synchronized ( this ) {               
                contents.setItem (key,boolVal);
            }
        } else {             
            contents.setItem (key,boolVal);
        }
    }

    public void setItem (String key, String strVal) {
        if ( locked ) {
            synchronized ( this ) {                
                contents.setItem (key,strVal);
            }
        }
        else {         
            contents.setItem (key,strVal);
        }
    }

    /**
     * Unlike setItem, a variant is not converted: its held object is stored as is.
     */
    public void setObject (String key, Object objectPointer) throws Exception {
        if (objectPointer instanceof variant) {
            objectPointer = ((variant)objectPointer).getObj();
        }
        if ( locked ) {
            synchronized ( this ) {                
                contents.setItem ( key, objectPointer );
            }
        } else {          
            contents.setItem ( key, objectPointer );
        }
    }

    public ASPGlobal getGlobalASA() {
        return globalASA;
    }
}
