/*
 * Static entry point to the application object bound to the current thread. init stores an
 * ASPApplication in an InheritableThreadLocal, and every other method fetches it through
 * application() and delegates to it. Threads started later by a bound thread see the same
 * application. On a thread with nothing bound, application() returns null and the delegating
 * methods fail with a NullPointerException.
 */
package jasp.buildin;

import jasp.vbs.variant;

/**
 * Application 对象
 * 在整个应用中共享，应用程序级变量（全局变量）
 * 服务器启动后到停止前有效
 */
public class Application {

    /**
     * 包含对象 Contents
     */
    private static IVariantDictionary contents;

    /**
     * 包含对象 StaticObjects
     */
    private static IVariantDictionary staticObjects;

    /**
     * A child thread copies the parent's binding when it is created; later init calls in the
     * parent do not reach it.
     */
    private static InheritableThreadLocal currentApplication = new InheritableThreadLocal();

    public static IVariantDictionary Contents() {
        return application().Contents();
    }

    public static IVariantDictionary StaticObjects() {
        return application().StaticObjects();
    }


    public static ASPApplication application() {
        return (ASPApplication) currentApplication.get();
    }


    public static void init(ASPApplication newApplication) {
        currentApplication.set(newApplication);
    }


    public static variant StaticObjects(String name) {
        return StaticObjects().getItem(name);
    }

    public static variant Contents(String name) {
        return Contents().getItem(name);
    }

    public static void setContents(String name, variant value) {
        application().setContents(name, value);
    }

    public static void lock() {
        application().lock();
    }

    public static void unlock() {
        application().unlock();
    }


    public static variant getItem(String key) {
        return application().getItem(key);
    }

    /**
     * 复杂类型
     */
    public static void setItem(String key, Object value) throws Exception {
        application().setItem(key, value);
    }

    public static void setItem(String key, int value) {
        application().setItem(key, value);
    }

    public static void setItem(String key, double value) {
        application().setItem(key, value);
    }

    public static void setItem(String key, boolean value) {
        application().setItem(key, value);
    }

    public static void setItem(String key, String value) {
        application().setItem(key, value);
    }

    public static void setObject(String key, Object value) throws Exception {
        application().setObject(key, value);
    }


    public static ASPGlobal getGlobalASA() {
        return application().getGlobalASA();
    }
}
