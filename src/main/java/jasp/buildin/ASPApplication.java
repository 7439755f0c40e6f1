/*
 * Holds application-wide state shared by all pages: a Contents dictionary of values, a
 * StaticObjects dictionary, and an optional Global hook object loaded by class name. Every write
 * into Contents takes the ReentrantLock, while reads go straight to the dictionary without it. A
 * page can call lock() to hold that lock across several writes. Because the lock is reentrant,
 * that page's own setItem calls still proceed, while other threads' writes wait until it calls
 * unlock().
 */
package jasp.buildin;

import jasp.util.Collection;
import jasp.vbs.variant;

import java.util.concurrent.locks.ReentrantLock;

public class ASPApplication {
    private IVariantDictionary contents;
    private IVariantDictionary staticObjects;
    private final ReentrantLock locked = new ReentrantLock ();
    /**
     * Stays null when neither Global class can be loaded and instantiated.
     */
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
            // The default-package Global is tried first. Any failure there, including a
            // ClassCastException when the class is not an ASPGlobal, falls through to the
            // package-qualified name, and a second failure is swallowed.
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
        locked.lock ();
        contents.setItem (key,value);
        locked.unlock ();
    }

    /**
     * Other pages' lock() and writes wait until this page calls unlock() or ends.
     */
    public void lock () {
        locked.lock ();
    }

    public void unlock () {
        // Releases every hold the current thread has, so nested lock() calls need only one
        // unlock(). A thread holding nothing skips the loop without an
        // IllegalMonitorStateException.
        while (locked.isHeldByCurrentThread ())
            locked.unlock ();
    }

    public variant getItem (String key) {
        return contents.getItem (key);
    }

    public void setItem (String key, Object val) throws Exception {
        Object newVal = val;
        
        // A variant is stored as a detached value. Type code 9 becomes its string form; type code
        // 20 becomes the Collection's getValue() result, or its string form if the cast or call
        // fails; any other type becomes a clone_() copy.
        if (val instanceof variant) {
            variant source = (variant)val;
            int type = source.getType();
            if (type == 9) {
                newVal = source.toString ();
            } else if (type == 20) {
                try {                    
                    newVal=((Collection)source.getObj()).getValue();
                } catch (Exception ee) {
                    newVal = source.toString ();
                }
            } else {                
                newVal = source.clone_();
            }
        }
        // A write waits while another page holds the lock.
        locked.lock ();
        contents.setItem (key, newVal);
        locked.unlock ();

    }

    public void setItem (String key, int dblVal) {
        locked.lock ();
        contents.setItem (key,dblVal);
        locked.unlock ();
    }

    public void setItem (String key, double dblVal) {
        locked.lock ();
        contents.setItem (key,dblVal);
        locked.unlock ();
    }

    public void setItem (String key, boolean boolVal) {
        locked.lock ();
        contents.setItem (key,boolVal);
        locked.unlock ();
    }

    public void setItem (String key, String strVal) {
        locked.lock ();
        contents.setItem (key,strVal);
        locked.unlock ();
    }

    public void setObject (String key, Object objectPointer) throws Exception {
        // Unlike setItem, this stores the object a variant wraps rather than a copy, so later
        // changes to that object show through Contents.
        if (objectPointer instanceof variant) {
            objectPointer = ((variant)objectPointer).getObj();
        }
        locked.lock ();
        contents.setItem ( key, objectPointer );
        locked.unlock ();
    }

    public ASPGlobal getGlobalASA() {
        return globalASA;
    }
}
