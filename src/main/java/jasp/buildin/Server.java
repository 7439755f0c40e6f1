/*
 * Static facade over the ASPServer for the current thread, plus two string encoders. The server is
 * held in an InheritableThreadLocal, so threads started after init see the same object.
 * CreateObject and GetLastError always throw, whatever their input. HTMLEncode and URLEncode use
 * no server and work before init.
 */
package jasp.buildin;

import java.net.URLEncoder;

public class Server {

    /**
     * A child thread copies the value when it is created; a later init in the parent does not
     * reach it.
     */
    private static InheritableThreadLocal serverHolder = new InheritableThreadLocal();

    public static void init(final ASPServer server) {
        serverHolder.set(server);
    }

    public static ASPServer server() {
        return (ASPServer)serverHolder.get();
    }

    public static void setScriptTimeout(final long timeout) {
        server().setScriptTimeout(timeout);
    }

    public static long getScriptTimeout() {
        return server().getScriptTimeout();
    }

    public static Object CreateObject(String s) throws Exception {
        throw new Exception("Unsupport Server.CreateObject(ProgID)'");
    }

    public static void Execute(final String path) throws Exception {
        server().Execute(path);
    }

    /**
     * pos always equals sb.length(), so each insert acts as an append. For example, "a<b" gives
     * "a&lt;b". Null or empty input gives "".
     */
    public static String HTMLEncode(final String s) {
        StringBuffer sb = new StringBuffer();

        String str = s;
        if (str == null || str.length() == 0) {
            return "";
        }
        else {
            int pos = 0;
            // Only <, >, " and & are replaced; apostrophes and all other characters pass through
            // unchanged.
            for (int k = 0; k < str.length(); k++) {
                if (str.charAt(k) == '<') {
                    sb.insert(pos, "&lt;");
                    pos += 4;
                } else if (str.charAt(k) == '>') {
                    sb.insert(pos, "&gt;");
                    pos += 4;
                } else if (str.charAt(k) == '"') {
                    sb.insert(pos, "&quot;");
                    pos += 6;
                } else if (str.charAt(k) == '&') {
                    sb.insert(pos, "&amp;");
                    pos += 5;
                } else {
                    sb.append(str.charAt(k));
                    pos++;
                }
            }
            return sb.toString();
        }
    }

    public static String MapPath(final String s) {
        return server().MapPath(s);
    }

    public static String URLEncode(final String str) {
        // The one-argument URLEncoder.encode uses the platform charset, turns a space into "+" and
        // leaves letters, digits, "-", "_", "." and "*" as they are; a null str throws
        // NullPointerException.
        String encodeStr = URLEncoder.encode(str);

        String[] orignal = {"-", "_", "."};
        String[] target = {"%2D", "%5F", "%2E"};

        String result = "";

        // Each pass handles one character and rewrites the whole string, so "a-b c.d" goes
        // "a-b+c.d", then "a%2Db+c.d", then "a%2Db+c%2Ed"; no replacement text contains a later
        // target, so nothing is encoded twice.
        for (int i = 0; i < orignal.length; i++) {
            int previous = 0;
            int stop = encodeStr.indexOf(orignal[i], previous);
            while (stop != -1) {
                result = result + encodeStr.substring(previous, stop) + target[i];
                previous = stop + 1;
                stop = encodeStr.indexOf(orignal[i], previous);
            }
            // Appends the text after the last match, or the whole string when there was none.
            if (previous <= encodeStr.length())
                result = result + encodeStr.substring(previous, encodeStr.length());
            encodeStr = result;
            result = "";
        }

        return (encodeStr);
    }

    public static void Transfer(final String s) throws Exception {
        server().Transfer(s);
    }

    public static ASPError GetLastError() throws Exception {
        throw new Exception("Unsupport Server.GetLastError()'");
    }

}
