/*
 * Runs a background thread that checks a shared list of ASPSession objects once a minute. Sessions
 * already flagged as timed out are dropped from the list. Sessions idle longer than their timeout
 * are dropped and get Session_OnEnd.
 */
package jasp.buildin;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.LicenseChecker;

//TIMER THREAD THAT EXPIRES IDLE SESSIONS
public class clsTimeout implements Runnable {

	private Thread thread = null;
	private Vector sessions = null;
	long lastCheck = 0;

	static {
		LicenseChecker.loadLicense();
	}

	//CONSTRUCTOR
	public clsTimeout(Vector v_col) {
		// The thread starts as soon as the object is built, so creating it is enough to begin
		// checking; as a daemon it does not keep the JVM alive.
		thread = new Thread(this);
		thread.setDaemon(true);
		sessions = v_col;
		thread.start();
	}

	//BACKGROUND LOOP
	public void run() {
		while (thread != null) {
			try {
				Thread.sleep(1000 * 60); //CHECK EVERY MINUTE
				lastCheck = System.currentTimeMillis();
				checkTimeouts();
			} catch (Exception e) {
				break;
			}

		} //RUNS UNTIL AN EXCEPTION OCCURS
	}

	private void checkTimeouts() {
		ASPSession session;
		// Iterating over a clone lets removeElement change the shared Vector without disturbing
		// this scan.
		Enumeration enumeration = ((Vector) sessions.clone()).elements();
		Object monitor = null;

		Object session_monitor = null;
		long start = 0, timeout = 0;

		while (enumeration != null && enumeration.hasMoreElements()) {
			session = (ASPSession) enumeration.nextElement();
			lastCheck = System.currentTimeMillis();

			if (session != null) {
				if (session.isTimeout()) {
					sessions.removeElement(session);
					continue;
				}

				start = session.getLastAccess();
				// Converts minutes to milliseconds: a timeout of 20 gives 1,200,000, so a session
				// last used 21 minutes ago is ended.
				timeout = session.getTimeout() * 60 * 1000;

				//DISCARD EXPIRED SESSION...
				if (!session.isTimeout() && lastCheck - start > timeout) {
					sessions.removeElement(session);

					try {
						session.Session_OnEnd();
					} catch (Exception ave) {
						//IGNORE THIS EXCEPTION
					}

					session_monitor = null;
				}
			}

		}
	}
}
