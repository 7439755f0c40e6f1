/*
 * Supplies empty application and session event hooks that a loaded Global subclass can override;
 * initApp and initSession run each init hook before its onstart hook.
 */
package jasp.buildin;

public class ASPGlobal {

    public void application_onstart() throws Exception {
    }

    public void application_onend() throws Exception {
    }

    public void session_onstart() throws Exception {
    }

    public void session_onend() throws Exception {
    }

    public void application_init() throws Exception {
    }

    public void session_init() throws Exception {
    }

    /**
     * Runs application_onend when the object is finalized, ignoring any exception.
     */
    public void finalize() {
        try {
            application_onend();
        } catch (Exception ex) {
        }
    }

    public void initApp() {
        try {
            // Locking on this keeps two initApp calls on one instance from running the hooks at
            // once; failures are printed, not thrown.
            synchronized ( this ) {
                application_init();
                application_onstart();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initSession() {
        try {
            session_init();
            session_onstart();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
