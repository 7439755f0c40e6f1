package jasp.buildin;

import jasp.vbs.variant;

import java.util.Vector;

import unnamed.DemoBanner;

// Session : Session 共享變數管理物件
public class Session {
	private static ThreadLocal currentSession = new ThreadLocal();
	private static Vector sessionList = new Vector();

	static {
		synchronized (currentSession) {
		}
		synchronized (currentSession) {
		}

		new clsTimeout(sessionList);
	}

	protected static void bindSession(ASPSession session) {
		currentSession.set(session);
	}

	public static void init(ASPSession session) throws Exception {
		currentSession.set(session);
		session.touch();
		session.application = Application.application();

		if (!sessionList.contains(session)) {
			sessionList.addElement(session);
		}

		synchronized (session) {
		}
		DemoBanner.showDemoBanner();
		synchronized (session) {
		}
	}

	public static ASPSession session() {
		return (ASPSession) currentSession.get();
	}

	/// <summary>
	/// HttpSession.Contents()
	/// </summary>
	public static IVariantDictionary Contents() {
		return session().Contents();
	}

	/// <summary>
	/// HttpSession.StaticObjects()
	/// </summary>
	public static IVariantDictionary StaticObjects() {
		return session().StaticObjects();
	}

	/// <summary>
	/// HttpSession.StaticObject( String name )
	/// </summary>
	public static variant StaticObjects(String name) {
		return StaticObjects().getItem(name);
	}

	/// <summary>
	/// Contents().getItem( String name ) 取回 Object 物件(Session.Contents)
	/// </summary>
	public static variant Contents(String name) {
		return Contents().getItem(name);
	}

	/// <summary>
	/// Contents().setItem( String name, variant value ) 儲存到 Session.Contents
	/// </summary>
	public static void setContents(String name, variant value) {
		Contents().setItem(name, value);
	}

	/// <summary>
	/// HttpSession.Abandon()
	/// </summary>
	public static void Abandon() throws Exception {
		session().Abandon();
	}

	/// <summary>
	/// HttpSession.isAbandon()
	/// </summary>
	public static boolean isAbandon() {
		return session().isAbandon();
	}

	/// <summary>
	/// HttpSession.isTimeout()
	/// </summary>
	public static boolean isTimeout() {
		return session().isTimeout();
	}

	/// <summary>
	/// HttpSession.getItem( String name ) 取回 Object 物件
	/// </summary>
	public static variant getItem(String name) {
		return session().getItem(name);
	}

	/// <summary>
	/// HttpSession.setItem( String name, Object value ) 儲存到 Session
	/// </summary>
	public static void setItem(String name, Object value) throws Exception {
		session().setItem(name, value);
	}

	/// <summary>
	/// HttpSession.setItem( String name, int value ) 儲存到 Session
	/// </summary>
	public static void setItem(String name, int value) {
		session().setItem(name, value);
	}

	/// <summary>
	/// HttpSession.setItem( String name, double value ) 儲存到 Session
	/// </summary>
	public static void setItem(String name, double value) {
		session().setItem(name, value);
	}

	/// <summary>
	/// HttpSession.setItem( String name, boolean value ) 儲存到 Session
	/// </summary>
	public static void setItem(String name, boolean value) {
		session().setItem(name, value);
	}

	/// <summary>
	/// HttpSession.setItem( String name, String value ) 儲存到 Session
	/// </summary>
	public static void setItem(String name, String value) {
		session().setItem(name, value);
	}

	/// <summary>
	/// HttpSession.setObject( String name, Object value ) 儲存到 Session
	/// </summary>
	public static void setObject(String name, Object value) throws Exception {
		session().setObject(name, value);
	}

	public static String getSessionID() {
		return session().getSessionID();
	}

	/// <summary>
	/// HttpSession.setEncode( String encode )
	/// </summary>
	public static void setEncode(String encode) {
		session().setEncode(encode);
	}

	/// <summary>
	/// HttpSession.getEncode()
	/// </summary>
	public static String getEncode() {
		return session().getEncode();
	}

	/// <summary>
	/// HttpSession.getTimeout()
	/// </summary>
	public static int getTimeout() {
		return session().getTimeout();
	}

	/// <summary>
	/// HttpSession.setTimeout( int timeout )
	/// </summary>
	public static void setTimeout(int timeout) {
		session().setTimeout(timeout);
	}

	/// <summary>
	/// HttpSession.getCodePage()
	/// </summary>
	public static int getCodePage() {
		return session().getCodePage();
	}

	/// <summary>
	/// HttpSession.setCodePage( int code )
	/// </summary>
	public static void setCodePage(int code) {
		session().setCodePage(code);
	}

	/// <summary>
	/// HttpSession.getLCID()
	/// </summary>
	public static long getLCID() {
		return session().getLCID();
	}

	/// <summary>
	/// HttpSession.setLCID( int lcid )
	/// </summary>
	public static void setLCID(int lcid) {
		session().setLCID(lcid);
	}

}
