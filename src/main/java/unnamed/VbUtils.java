package unnamed;

import jasp.buildin.Session;
import jasp.util.pVector;
import jasp.vbs.Err;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * This class contains part of the implementation of some built-in VB functions.
 */
public class VbUtils {
   private static String appPath = null;
   private final static String osName = System.getProperty("os.name");

   // language tags, matched by index with the LCIDs below
   private static String[] locale = {"af", "sq", "ar", "ar-ae", "ar-bh", "ar-dz", "ar-eg",
                                     "ar-iq", "ar-jo", "ar-kw", "ar-lb", "ar-ly", "ar-ma",
                                     "ar-om", "ar-qa", "ar-sa", "ar-sy", "ar-tn", "ar-ye",
                                     "hy", "az", "az-az", "eu", "be", "bg", "ca",
                                     "zh-cn", "zh-hk", "zh-mo", "zh-sg", "zh-tw", "hr",
                                     "cs", "da", "nl", "nl-nl", "nl-be", "en-au", "en-bz",
                                     "en-ca", "en-cb", "en-ie", "en-jm", "en-nz", "en-ph",
                                     "en-za", "en-tt", "en-gb", "en-us", "et", "fa", "fi",
                                     "fo", "fr", "fr-fr", "fr-be", "fr-ca", "fr-lu", "fr-ch",
                                     "gd-ie", "gd", "de", "de-de", "de-at", "de-li", "de-lu",
                                     "de-ch", "el", "he", "hi", "hu", "is", "id", "it", "it-it",
                                     "it-ch", "ja", "ko", "lv", "lt", "mk", "ms-my", "ms-bn",
                                     "mt", "mr", "no", "no-no", "pl", "pt", "pt-pt", "pt-br",
                                     "rmv", "ro", "ro-mo", "ru", "ru-mo", "sa", "sr", "sr-sp",
                                     "tn", "sl", "sk", "sb", "es", "es-es", "es-ar", "es-bo",
                                     "es-cl", "es-co", "es-cr", "es-do", "es-ec", "es-gt", "es-hn",
                                     "es-mx", "es-ni", "es-pa", "es-pe", "es-pr", "es-py",
                                     "es-sv", "es-uy", "es-ve", "sx", "sw", "sv-se", "sv-fi",
                                     "ta", "tt", "th", "tr", "ts", "uk", "ur", "uz", "uz-uz",
                                     "vi", "xh", "yi", "zu"};

   /**
    * lcids[i] belongs to locale[i]. swapLcid reads lcids by the index found in locale, so both
    * arrays must keep the same order and length. Several tags share an LCID.
    */
   private static int[] lcids = {1078, 1052, 14337, 14337, 15361, 5121, 3073,
                                 2049, 11265, 13313, 12289, 4097, 6145,
                                 8193, 16385, 1025, 10241, 7169, 9217,
                                 1067, 1068, 2092, 1069, 1059, 1026, 1027, 2052,
                                 3076, 5124, 4100, 1028, 1050, 1029, 1030, 1043,
                                 1043, 2067, 3081, 10249, 4105, 9225, 6153, 8201,
                                 5129, 13321, 7177, 11273, 2057, 1033, 1061, 1065,
                                 1035, 1080, 1036, 1036, 2060, 3084, 5132,
                                 4108, 2108, 1084, 1031, 1031, 3079, 5127, 4103,
                                 2055, 1032, 1037, 1081, 1038, 1039, 1057, 1040,
                                 1040, 2064, 1041, 1042, 1062, 1063, 1071,
                                 1086, 2110, 1082, 1102, 1044, 2068, 1045,
                                 2070, 2070, 1046, 1047, 1048, 2072, 1049, 2073,
                                 1103, 3098, 2074, 1074, 1060, 1051, 1070,
                                 3082, 3082, 11274, 16394, 13322, 9226, 5130,
                                 7178, 12298, 4106, 18442, 2058, 19466,
                                 6154, 10250, 20490, 15370, 17418, 14346, 8202,
                                 1072, 1089, 1053, 2077, 1097, 1092, 1054,
                                 1055, 1073, 1058, 1056, 2115, 1091, 1066,
                                 1076, 1085, 1077};

   /**
    * Loaded by resolveAppPath on first use and kept.
    */
   static Class pVectorClass;

   /**
    * Get a <code>Locale</code> object representing the session-wide Locale ID.
    * @return <code>Locale</code> The locale of this session.
    */
   public static Locale getSessionLocale() {
      Locale locale;
      try {
         // 2048 and any unlisted LCID use the JVM default. A failure reading the LCID gives en-US.
         switch ((int) Session.getLCID()) {
            case 1026: // bulgarian
               locale = new Locale("bg", "BG");
               break;
            case 1027: // catalan
               locale = new Locale("ca", "ES");
               break;
            case 1028: // taiwan
               locale = new Locale("zh", "TW");
               break;
            case 1029: // czech
               locale = new Locale("cs", "CZ");
               break;
            case 1030: // danish
               locale = new Locale("da", "DK");
               break;
            case 1031: // german
               locale = new Locale("de", "DE");
               break;
            case 1032: // greek
               locale = new Locale("el", "GR");
               break;
            case 1033: // english/us
               locale = new Locale("en", "US");
               break;
            case 1034: // spanish
               locale = new Locale("es", "ES");
               break;
            case 1035: // finnish
               locale = new Locale("fi", "FI");
               break;
            case 1036: // french
               locale = new Locale("fr", "FR");
               break;
            case 1037: // hebrew
               locale = new Locale("iw", "IL");
               break;
            case 1038: // hungarian
               locale = new Locale("hu", "HU");
               break;
            case 1039: // icelandic
               locale = new Locale("is", "IS");
               break;
            case 1040: // italian
               locale = new Locale("it", "IT");
               break;
            case 1041: // japanese
               locale = new Locale("ja", "JP");
               break;
            case 1042: // korean
               locale = new Locale("ko", "KR");
               break;
            case 1043: // dutch
               locale = new Locale("nl", "NL");
               break;
            case 1044: // norwegian
               // 1044 and 2068 share language and country and differ only in the variant.
               locale = new Locale("no", "NO", "B");
               break;
            case 1045: // polish
               locale = new Locale("pl", "PL");
               break;
            case 1046: // brazilian
               locale = new Locale("pt", "BR");
               break;
            case 1048: // romanian
               locale = new Locale("ro", "RO");
               break;
            case 1049: // russian
               locale = new Locale("ru", "RU");
               break;
            case 1050: // croatian
               locale = new Locale("hr", "HR");
               break;
            case 1051: // slovak
               locale = new Locale("sk", "SK");
               break;
            case 1052: // albanian
               locale = new Locale("sq", "AL");
               break;
            case 1053: // swedish
               locale = new Locale("sv", "SE");
               break;
            case 1054: // thai
               locale = new Locale("th", "TH");
               break;
            case 1055: // turkish
               locale = new Locale("tr", "TR");
               break;
            case 1058: // ukranian
               locale = new Locale("uk", "UA");
               break;
            case 1060: // slovenian
               locale = new Locale("sl", "SI");
               break;
            case 1061: // estonian
               locale = new Locale("et", "EE");
               break;
            case 1062: // latvian
               locale = new Locale("lv", "LV");
               break;
            case 1063: // lithuanian
               locale = new Locale("lt", "LT");
               break;
            case 1071: // macedonian
               locale = new Locale("mk", "MK");
               break;
            case 2048: // system default
               locale = Locale.getDefault();
               break;
            case 2052: // chinese
               locale = new Locale("zh", "CN");
               break;
            case 2055: // swiss/german
               locale = new Locale("de", "CH");
               break;
            case 2057: // english/uk
               locale = new Locale("en", "GB");
               break;
            case 2058: // spanish/mexican
               locale = new Locale("es", "MX");
               break;
            case 2060: // french/belgian
               locale = new Locale("fr", "BE");
               break;
            case 2064: // italian/swiss
               locale = new Locale("it", "CH");
               break;
            case 2066: // korean johab
               locale = new Locale("ko", "KR");
               break;
            case 2067: // dutch/belgian
               locale = new Locale("nl", "BE");
               break;
            case 2068: // norwegian
               locale = new Locale("no", "NO", "NY");
               break;
            case 2070: // portuguese
               locale = new Locale("pt", "PT");
               break;
            case 3073: // arabic
               locale = new Locale("ar", "EG");
               break;
            case 3079: // austrian
               locale = new Locale("de", "AT");
               break;
            case 3081: // english/australian
               locale = new Locale("en", "AU");
               break;
            case 3082: // spanish/modern
               // 1034 and 3082 both give Spanish/Spain, and 2066 gives the same as 1042.
               locale = new Locale("es", "ES");
               break;
            case 3084: // french/canadian
               locale = new Locale("fr", "CA");
               break;
            case 3098: // serbian
               locale = new Locale("sr", "YU");
               break;
            case 4105: // english/canadian
               locale = new Locale("en", "CA");
               break;
            case 4106: // spanish/guatemala
               locale = new Locale("es", "GT");
               break;
            case 4108: // french/swiss
               locale = new Locale("fr", "CH");
               break;
            case 5129: // english/new zealand
               locale = new Locale("en", "NZ");
               break;
            case 5130: // spanish/costa rica
               locale = new Locale("es", "CR");
               break;
            case 6153: // english/ireland
               locale = new Locale("en", "IE");
               break;
            case 6154: // spanish/panama
               locale = new Locale("es", "PA");
               break;
            case 7177: // english/south africa
               locale = new Locale("en", "ZA");
               break;
            case 7178: // spanish/dominican republic
               locale = new Locale("es", "DO");
               break;
            case 8202: // spanish/venezuela
               locale = new Locale("es", "VE");
               break;
            case 9226: // spanish/colombia
               locale = new Locale("es", "CO");
               break;
            case 10250: // spanish/peru
               locale = new Locale("es", "PE");
               break;
            case 11274: // spanish/argentina
               locale = new Locale("es", "AR");
               break;
            case 12298: // spanish/ecuador
               locale = new Locale("es", "EC");
               break;
            case 13322: // spanish/chile
               locale = new Locale("es", "CL");
               break;
            case 14346: // spanish/uruguay
               locale = new Locale("es", "UY");
               break;
            case 15370: // spanish/paraguay
               locale = new Locale("es", "PY");
               break;
            case 16394: // spanish/bolivia
               locale = new Locale("es", "BO");
               break;
            case 17418: // spanish/el salvador
               locale = new Locale("es", "SV");
               break;
            case 18442: // spanish/honduras
               locale = new Locale("es", "HN");
               break;
            case 19466: // spanish/nicaragua
               locale = new Locale("es", "NI");
               break;
            case 20490: // spanish/puerto rico
               locale = new Locale("es", "PR");
               break;
            default: // unmapped LCIDs use the JVM default
               locale = Locale.getDefault();
         }
      } catch (Exception ex) {
         locale = new Locale("en", "US");  // equal to 1033
      }
      return locale;
   }

   /**
    * Get the application path, derived from the classpath location
    * of the jasp classes.
    * @return the application path, or <code>null</code> if it cannot be determined
    */
   public static String getAppPath() {
      // Only results computed from a path entry are cached. The early returns of "..", ".", a bare
      // entry or null leave appPath unset, so the lookup repeats on the next call.
      if (appPath != null) return appPath;

      String rawPath = null;
      String path = locateClassRoot("jasp.util.pVector");
      if (path == null) {
         resolveAppPath();
         return appPath;
      }
      rawPath = path;
      path = path.replace('/', File.separatorChar);

      int lastSepIndex = path.lastIndexOf(File.separator);
      if (lastSepIndex == -1) {
         if (path.equals("jasp.jar")) {
            // a bare jasp.jar means the parent folder
            return "..";
         }
         return path;
      }

      String lcPath = rawPath.toLowerCase();
      // For an archive its folder is dropped as well: "/srv/app/lib/jasp.jar" gives "/srv/app". A
      // directory entry loses only its last element.
      if (lcPath.indexOf("jar") != -1 ||
         lcPath.indexOf("zip") != -1) {

         path = path.substring(0, lastSepIndex);
         lastSepIndex = path.lastIndexOf(File.separator);
         if (lastSepIndex == -1) {              
               // An archive given as "lib/jasp.jar", relative to the working directory, leaves
               // just "lib", whose parent is ".".
               if (path.equals("lib")) {
                  return ".";
               }
               return null;
         }
      }

      appPath = path.substring(0, lastSepIndex);

      // Everything from the last "classes" on is dropped. The separator before it stays.
      int classesLoc = appPath.lastIndexOf("classes");
      if (classesLoc != -1) {
         appPath = appPath.substring(0, classesLoc);
      }

      return appPath;
   }

   /**
    * Resolve the application path from the location of the pVector class,
    * which is expected below lib/jasp.
    */
   private static void resolveAppPath() {
      if (appPath != null) return;

      if (appPath == null) {
         Class cls = null;
         if (pVectorClass == null) {
            pVectorClass = loadClass("jasp.util.pVector");
         }
         cls = pVectorClass;

         // The name resolves against the class's own package, so this finds the pVector.class file
         // itself.
         URL url = cls.getResource("pVector.class");
         if (url == null) return;

         String path = url.getFile();
         if (path == null) return;

         String confPath = File.separator + "lib" + File.separator +
                 "jasp";

         int confLoc = -1;
         path = path.replace('\\', File.separatorChar);
         path = path.replace('/', File.separatorChar);

         // The app path is whatever precedes the separator-joined "lib" and "jasp", and a "lib"
         // folder holding "jasp.jar" matches too. Without it appPath stays null.
         if ((confLoc = path.indexOf(confPath)) == -1) {
            return;
         }

         appPath = path.substring(0, confLoc);
         if (url.getProtocol().equalsIgnoreCase("file")) {
           // remove extra '/' character
           appPath = appPath.substring(1);
         }
         // Example on Windows: the jar URL file part
         // "file:/C:/app/lib/jasp.jar!/jasp/util/pVector.class" is cut to "file:\C:\app". This
         // step and the next turn it into "C:\app".
         int fileLoc = appPath.indexOf("file:");
         if (fileLoc != -1) {
           appPath = appPath.substring(fileLoc + "file:".length());
           if (appPath.startsWith(File.separator)) {
             appPath = appPath.substring(1);
           }
         }
      }
   }

  private static String locateClassRoot(String classname) {
      char sep = File.separatorChar;
      // Classpath entries are searched first, and a match is returned as the entry itself.
      String classLocation = findClasspathEntry(classname.replace('.', sep) + ".class");
      if (classLocation != null) {
        return classLocation;
      }

      URL root = ClassLoader.getSystemResource(classname.replace('.', '/')
              + ".class");
      if (root == null) return null;

      String rootString = root.getFile();
      String classRoot = null;

      int divPos = 0;      
      String protocol = root.getProtocol();
      // For this protocol the entry follows a "ZIP" or "FILE" marker and ends one character before
      // '+'.
      if (protocol.equalsIgnoreCase("systemresource")) {
        if (rootString.indexOf("ZIP") != -1) {
          divPos = rootString.indexOf("ZIP") + 3;
        } else if (rootString.indexOf("FILE") != -1) {
          divPos = rootString.indexOf("FILE") + 4;
        }
        classRoot = rootString.substring(divPos,
                rootString.indexOf("+") - 1);

        // A bare name is tried under the working directory first. Otherwise it is read as a
        // 0-based index into java.class.path, and a name that is neither gives null.
        if (classRoot.indexOf(File.separator) == -1) {
          File f = new File(System.getProperty("user.dir"));
          String tmpPath = f.getAbsolutePath() + File.separator + classRoot;
          File tmp = new File(tmpPath);

          if (tmp.exists()) {
            classRoot = tmpPath;
          } else {
            int pathIndex = -1;
            try {
              pathIndex = Integer.parseInt(classRoot);
            } catch (NumberFormatException nfe) {
              return null;
            }
            tmpPath = getClasspathEntryAt(pathIndex);
            if (tmpPath.indexOf(File.separator) == -1) {
              tmpPath = System.getProperty("user.dir") + File.separator +
                      tmpPath;
            }
            classRoot = tmpPath;
          }
        }
      } else if (protocol.equalsIgnoreCase("file")) {
        // A file URL path is "/" + root + "/" + class path + ".class", so the 7 covers ".class"
        // and the separator before the class path. For "jasp.util.pVector" that cuts 24
        // characters.
        classRoot = rootString.substring(1, rootString.length()
                - (classname.length() + 7));
      } else if (protocol.equalsIgnoreCase("jar")) {
        // A jar URL file part is "file:/" + archive + "!/" + class path + ".class", so the 8 also
        // covers '!'. That is 25 characters for pVector.
        classRoot = rootString.substring("file:/".length(),
                rootString.length() - (classname.length() + 8));
      }

      return classRoot.replace('/', File.separatorChar);
    }

    private static String findClasspathEntry(String path) {
        String classpath = System.getProperty("java.class.path");
        String sep = File.pathSeparator;
        StringTokenizer st = new StringTokenizer(classpath, sep);
        String current = null;
        while (st.hasMoreTokens()) {
            current = st.nextToken();
            if (hasEntry(current, path)) {
              return current;
            }
        }
        return null;
    }

    private static boolean hasEntry(String current, String path) {
      ZipFile zf = null;
      File f = null;

      try {
        f = new File(current);
      } catch (NullPointerException npe) {
        return false;
      }

      // Directory entries are checked on disk. Anything else is opened as a zip archive, and one
      // that cannot be opened counts as not holding the class.
      if (f.isDirectory()) {
              return (new File(f, path)).exists();
      }

      try {
              zf = new ZipFile(f);
      } catch (Exception ex) {
              return false;
      }

      // Zip entry names use '/' whatever the platform separator.
      boolean has = (zf.getEntry(path.replace(File.separatorChar, '/')) != null);
      try {
        zf.close();
      } catch (IOException ignored) {}
      return has;
    }

    /**
     * index is 0-based. An index past the last entry makes nextToken throw NoSuchElementException.
     */
    private static String getClasspathEntryAt(int index) {
        String classpath = System.getProperty("java.class.path");
        String sep = File.pathSeparator;
        StringTokenizer st = new StringTokenizer(classpath, sep);
        for (int i = 0; i < index; i++) {
            st.nextToken();
        }
        return st.nextToken();
    }


  // Pick the index of the overload whose parameters best match the given arguments.
   public static int findBestOverload(pVector params, Vector methods) {
      // Returns -1 without a candidate list. Returns 0 when there is nothing to compare: no
      // argument list or a single method.
      if (methods == null) return -1;
      if (params == null) return 0;
      if (methods.size() == 1) return 0;

      int bestMatch = 0;
      int bestScore = 0;
      Vector types = params.getTypeInfo();
      Vector paramTypes = new Vector();

      for (int i = 0; i < types.size(); i++) {
            paramTypes.addElement(new VbsType((String) types.elementAt(i)));
      }

      params.getCount();

      // The highest parameterCost wins and ties keep the earlier method. If no score is above 0,
      // index 0 is chosen.
      for (int i = 0; i < methods.size(); i++) {
         int score = VbsTypes.parameterCost(paramTypes, (Method) methods.elementAt(i));
         if (score > bestScore) {
            bestScore = score;
            bestMatch = i;
         }
      }


      return bestMatch;
   }

  /**
   * Decodes a string from the application/x-www-form-urlencoded format.
   * @param s The URL encoded string
   * @return The decoded string
   */
  public static String urlDecode(String s) {
    if (s == null) return null;

    if (s.indexOf('%') == -1 &&
        s.indexOf('+') == -1)
        return s;

    // Each input character yields at most one byte, since '%xx' turns three characters into one,
    // so s.length() bytes always suffice. Example: "a%20b+c" becomes "a b c".
    byte[] buf = new byte[s.length()];
    int bufPos = 0;
    for (int i = 0; i < s.length(); i++) {
       char ch = s.charAt(i);
       if (ch == '%') {
          if ((i + 2) <= s.length()) {
            try {
              // A '%' not followed by two hex digits is dropped, and the characters after it are
              // copied as they are: "%zz" gives "zz".
              buf[bufPos++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
            } catch (Exception ignored) {
               // for this char
               continue;
            }
            if ((i + 2) < s.length()) {
               i += 2;
            } else {
               i = s.length();
            }
          }
       } else if (ch == '+') {
         buf[bufPos++] = ' ';
       } else {
         buf[bufPos++] = (byte) ch;
       }
    }
    // The bytes are read back with the platform default charset, which decides how multi-byte
    // escapes decode.
    return new String(buf, 0, bufPos);
  }

  /**
   * Get the Visual Basic type represented by a Java class name.
   * @param typeName the class name
   * @return the Visual Basic type
   */
  public static int getVbTypeCode(String typeName) {
    // Package prefixes are stripped first, so "java.lang.String" and "String" both give 8.
    if (typeName.startsWith("java.lang.")) {
      typeName = typeName.substring("java.lang.".length());
    }
    if (typeName.startsWith("jasp.vbs.")) {
      typeName = typeName.substring("jasp.vbs.".length());
    }

    // "variant", "Object" and "vbarray" compare case-sensitively, the rest ignore case. Any
    // unknown name gives 9.
    if (typeName.equals("variant")) return 12; // vbVariant
    if (typeName.equalsIgnoreCase("byte"))      return 17; // vbByte
    if (typeName.equalsIgnoreCase("boolean"))   return 11; // vbBoolean
    if (typeName.equalsIgnoreCase("short"))     return 2; // vbInteger
    // follow visual basics rule (2|4 byte natural sized ints)
    if (typeName.equalsIgnoreCase("int") ||
        typeName.equalsIgnoreCase("long"))
        return 3; // vbLong
    if (typeName.equalsIgnoreCase("integer")) return 3; // vbLong

    if (typeName.equalsIgnoreCase("float"))     return 4; // vbSingle
    if (typeName.equalsIgnoreCase("double"))    return 5; // vbDouble
    if (typeName.equalsIgnoreCase("String"))    return 8; // vbString
    if (typeName.equalsIgnoreCase("Date") ||
        typeName.equalsIgnoreCase("vbdate"))
        return 7; // vbDate
    if (typeName.equalsIgnoreCase("vbcurrency")) return 6; // vbCurrency
    if (typeName.equals("Object"))  return 9; // vbObject
    // constant for vb arrays
    if (typeName.equals("vbarray")) return 8192;
    return 9; // vbObject
  }

  /**
   * Load properties from the given file, if it exists and is readable.
   */
  private static void loadProperties(String path, Properties prop) {
    File file = new File(path);
    InputStream is = null;

    // A missing or unreadable file leaves prop unchanged. Read errors are printed, not thrown.
    if (file.exists() && file.canRead()) {
      try {
        is = new BufferedInputStream(new FileInputStream(file), 1024);
        prop.load(is);
      } catch (IOException ex) {
        ex.printStackTrace();
      } finally {
        try {
          if (is != null) is.close();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * Parse a number according to Visual Basic rules. <p>
   *
   * This method uses VB rules to decide whether the string in
   * parameter represents a number, a hexadecimal number, an
   * octal number... Also, currency symbols and number separators
   * are removed before parsing.
   *
   * @param s the string that should be parsed
   * @return the parsed string as a number
   */
  public static double parseVbNumber(String s) throws Exception {
    // VB's True converts to -1 and False to 0.
    if (s.equalsIgnoreCase("true")) return -1.0;
    if (s.equalsIgnoreCase("false")) return 0.0;

    double result = 0;
    Locale locale;

    try {
      // Plain Java number syntax is tried first, lowercased so that Java's "NaN" and "Infinity"
      // are not numbers; a string it accepts never reaches the VB rules below.
      result = Double.valueOf(s.toLowerCase()).doubleValue();
      return result;
    } catch (Exception ignored) {}

    // If the simple cases didn't work, then use more
    // specific parsing. Just remove the currency and
    // any number group separators.
    s = s.toLowerCase();
    try {
      int base = 0; // decimal base by default
      // After lowercasing, "&h" and "&o" select hex and octal: "&hFF" gives 255 and "&o17" gives
      // 15. Digits that do not parse still go through the decimal steps below and normally end in
      // a type mismatch.
      if (s.startsWith("&h")) {
        // hexadecimal number
        base = 1;
        s = s.substring(2);
      } else if (s.startsWith("&o")) {
        // octal number
        base = 2;
        s = s.substring(2);
      }

      if (base == 1) {
        try { // HEX
          return Long.parseLong(s, 16);
        } catch (Exception ignored) {}
      } else if (base == 2) {
        // OCT
        try {
          return Long.parseLong(s, 8);
        } catch (Exception ignored) {}
      }

      // Separators and the currency symbol come from the session LCID, not the JVM locale.
      locale = getSessionLocale();
      DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
      String currSymbol = dfs.getCurrencySymbol();
      char decimalSeparator = dfs.getDecimalSeparator();
      char groupingSeparator = dfs.getGroupingSeparator();

      StringBuffer data = new StringBuffer();
      int pos = 0;
      int pos2;

      // Grouping separators are removed before the decimal separator becomes '.'. In a locale
      // using '.' for groups and ',' for decimals, "1.234,5" becomes "1234,5" and then "1234.5".
      // The reverse order would strip the decimal point.
      pos = s.indexOf(groupingSeparator);
      pos2 = 0;
      while (pos != -1) {
         data.append(s.substring(pos2, pos));
         pos2 = pos + 1;
         pos = s.indexOf(groupingSeparator, pos2);
      }

      if (pos2 < s.length()) {
         data.append(s.substring(pos2));
      }

      s = data.toString().replace(decimalSeparator, '.');

      if (s.indexOf(currSymbol) != -1) {
        s = removeSubstring(s, currSymbol);
      }

      // Accounting parentheses and a trailing minus both mean negative: "(12)" and "12-" give -12.
      if (s.startsWith("(") && s.endsWith(")")) {
         s = "-" + s.substring(1, s.length() - 1);
      } else if (!s.startsWith("-") && s.endsWith("-")) {
         s = "-" + s.substring(0, s.length() - 1);
      }

      result = Double.valueOf(s).doubleValue();
    } catch (Exception ex) {
      // Any failure of the locale-aware parse reports VB error 13.
      Err.ThrowError(13); // Type mismatch.
    }
    return result;
  }

  /**
   * Remove part of a string and return a new string
   * without the substring to be removed.
   *
   * @param s the string from which the substring should be removed
   * @param sub the substring that should be removed from the string
   */
  private static String removeSubstring(String s, String sub) {
    StringBuffer newString = new StringBuffer();
    int pos = s.indexOf(sub);
    int pos2 = 0;
    int l = sub.length();

    while (pos != -1) {
      newString.append(s.substring(pos2, pos));
      pos2 = pos + l;
      pos = s.indexOf(sub, pos2);
    }

    if (pos2 < s.length()) {
      newString.append(s.substring(pos2));
    }
    // note that if the string to remove was not found,
    // this is still ok because the whole string will
    // be added
    return newString.toString();
  }


  /**
   * Write the <code>double</code> number in the parameter
   * without a decimal part when it has none, using VB's
   * exponent format otherwise.
   */
  public static String toPlainString(double result) {
        // VB writes at most 15 significant digits: 0.1 + 0.2 gives "0.3".
        result = Double.parseDouble(String.format(Locale.US, "%.14e", result));
        String strRes = String.valueOf(result);

    // Behaviour for values that fit in a long.
    if (result < 1e15 && result > -1e15) {
            // Whole values below 1e15 in magnitude print without a fraction: 3.0 gives "3".
            if (Math.abs(result) - Math.abs((long) result) == 0.0) {
                strRes = String.valueOf((long) result);
        }
    }

    // Otherwise, do not append the decimal if the mantissa
    // does not have any decimals.
    int expPos = strRes.indexOf('E');
    // Double.toString writes "1.0E20" or "1.0E-5", which become "1E+20" and "1E-05". A sign is
    // added when missing, a whole mantissa loses ".0" and the exponent gets two digits.
    if (expPos != -1) {
        if (strRes.charAt(expPos + 1) != '+' &&
            strRes.charAt(expPos + 1) != '-') {
            // VB expects an explicit sign on the exponent.
            strRes = strRes.substring(0, expPos + 1) + "+"
                                + strRes.substring(expPos + 1);
        }

        // The mantissa is read from the text before 'E', which the sign insertion left unchanged.
        double val = new Double(strRes.substring(0,
            expPos)).doubleValue();

        // Does the value represent a long?
        if (Math.abs(val) - Math.abs((long) val) == 0.0) {
            strRes = String.valueOf((long) val)
                                + strRes.substring(expPos);
        }
        expPos = strRes.indexOf('E');
        if (strRes.length() - expPos == 3)
            strRes = strRes.substring(0, expPos + 2) + "0" + strRes.substring(expPos + 2);
    }

    return strRes;
  }

  /**
   * Round the given value to the nearest integer equivalent.
   * If two integers are equidistant from the exact value, choose the even one.
   * @param val The value to round
   * @return The nearest integer to <code>val</code>. If equidistant from two integers,
   * the returned value will be the even integer equivalent.
   */
  public static long roundHalfEven(double val) {
    // Rounds the magnitude, then restores the sign: 2.5 gives 2, 3.5 gives 4, -2.5 gives -2 and
    // 2.6 gives 3. Magnitudes beyond the long range saturate in the cast.
    long absVal = (long)Math.abs(val);
    double floatHalf = Math.abs(val) - absVal;
    if (floatHalf > 0.5 ||
        (floatHalf == 0.5 && (absVal % 2) != 0))
      absVal++;

    return (val > 0 ? absVal : -absVal);
  }

  /**
   * Round the number a certain amount of digits after the decimal point.
   * @param d The <code>double</code> value to round
   * @param decimals The number of digits after the decimal point to round to
   * @return The rounded value of <code>d</code>
   */
  public static double roundToDigits(double d, int decimals) {
    // Integer and fractional parts are handled apart. A value with no fraction is returned
    // unchanged.
    long decimalDiff = (long)d;
    double dec = d - decimalDiff;
    if (dec == 0) return d;

    double remainder;
    long mult = (long)Math.pow(10, decimals);

    // compareTo is one unit of the last kept digit: 0.01 for 2 decimals, 1 for 0.
    String test = "0.";
    for (int i = 1; i < decimals; i++)
      test += "0";
    test += "1";

    if (decimals == 0) test = "1";
    double compareTo = Double.valueOf(test).doubleValue();

    double fraction = dec;
    // dec becomes the part below the last kept digit. Zero means d already fits.
    remainder = (dec * mult);
   dec = remainder - ((int)remainder);
    if (dec == 0) return d;

    // Rounds half away from zero by adding one unit before the extra digits are cut off.
    boolean shouldApproximate = (dec >= 0.5 || dec <= -0.5);
    if (shouldApproximate) {
      if (d > 0)
        fraction += compareTo;
      else
        fraction -= compareTo;
    }

    // With 0 decimals the sum is truncated to a whole number, so 2.5 gives 3.
    if (decimals == 0)
      return (long)(decimalDiff + fraction);
    else {
      // The fraction is cut as text to "0." plus decimals digits, with one more character for a
      // minus sign. Example: 1.236 with 2 decimals gives fraction 0.236 plus 0.01, which is 0.246,
      // cut to "0.24", so the result is 1.24.
      int stop = decimals + 2;
      if (fraction < 0) stop++;
      String roundedValue = BigDecimal.valueOf(fraction).toPlainString();

      if (roundedValue.length() > stop) {
        roundedValue = roundedValue.substring(0, stop);
        fraction = Double.valueOf(roundedValue).doubleValue();
      }

      return (decimalDiff + fraction);
    }
  }


    /**
     * Format a <code>double</code> decimal value with a maximum of 4
     * decimals without any trailing 0's.
     */
    public static String formatDecimal(double d) {
        // Only the fraction is rounded, to 4 digits. Example: 3.14159 has fraction 0.14159, which
        // rounds to 0.1416 and gives "3.1416".
        long d1 = (long) d;
        String strD = String.valueOf(d1);
        String strD0 = "";

        d -= d1;
        d = roundToDigits(d, 4);
        if (d == 0) return strD;
        if (Math.abs(d) >= 1) return String.valueOf(d1 + (long) d);
        // The sign is already on the integer part, so the fraction is printed without one.
        if (d < 0) d = -d;

        strD0 = BigDecimal.valueOf(d).toPlainString();
        strD0 = strD0.substring(2); // leave out the "0."
        if (strD0.length() > 4) {
            strD0 = strD0.substring(0, 4);
        }

        // Trailing zeros of the 4-digit text are trimmed, and at least one digit stays.
        if (strD0.endsWith("000")) {
            strD0 = strD0.substring(0, 1);
        } else if (strD0.endsWith("00")) {
            strD0 = strD0.substring(0, 2);
        } else if (strD0.endsWith("0")) {
            strD0 = strD0.substring(0, 3);
        }

        strD += "." + strD0;
        return strD;
    }

   // pattern matcher - match string s against pattern. VB wildcard characters:
   // '?' := match any single character
   // '*' := match zero or more values
   // '#' := match a digit
   // '[]' := match the contents of the character set within the brackets
   // '[!]' := match any character not within the brackets.

   // all of these can be combined in arbitrary lengths, such as
   // '*[][!][!][][]'
   // but the first '[' character after a sequence of '*' is
   // always meant as one bracket opening character
   public static boolean matchesPattern(String s, String pattern, boolean ci) throws Exception {
      boolean matches = true;
      int patternLen = pattern.length();
      int stringLen = s.length();

      int i = 0, j = 0, k = 0;

      if (pattern.startsWith("[") && (pattern.indexOf("]") == -1)) {
         throw new Exception("Invalid pattern string");
      }

      if (ci) {
         pattern = pattern.toLowerCase();
         s = s.toLowerCase();
      }

      // An empty string matches only an empty pattern or "[]".
      if (stringLen == 0 && pattern.equals("[]")) return true;
      if ((stringLen == 0) && (patternLen == 0)) return true;
      if ((stringLen == 0) || (patternLen == 0)) return false;

      // For patterns without sets, equal text matches at once, with wildcards taken as literal
      // characters.
      if (pattern.indexOf("[") == -1 && s.equals(pattern)) return true;

      char strChar;
      boolean chSet = false; // Used for character classes ([ ])
      char curChar;

      i = 0;
      j = 0;
      curChar = pattern.charAt(i);
      strChar = s.charAt(j);

      // i and j advance before the switch, so inside it they point one past the current pattern
      // and string characters. Hence substring(j - 1) for the string and substring(i) for what
      // follows curChar.
      do {
         i++;
         j++;
         if (!matches) break;
         switch (curChar) {
            case '?':
               break;
            case '*':
               if (i < patternLen) {
                  curChar = pattern.charAt(i);

                  if (curChar == '[') {
                     chSet = true;
                  }

                  /*
                     since there may be no occurences of the next symbol from j to stringLen,
                     then search for the next occurence of patternChar from i, and return that as
                     the end of the matching pattern.
                  */
                  while (true) {
                     // Jump to the first place in the rest of s where the character after '*'
                     // could match. For a following '[' no jump is made and every position is
                     // tried. If no place exists, j passes stringLen and the match fails.
                     if (!chSet) j += findPatternTokenEnd(s.substring(j - 1), curChar);

                     if ((j > stringLen) || (i >= patternLen)) {
                        matches = false;
                        break;
                     }
                     boolean innerMatch;

                     String subPattern = pattern.substring(i);

                     // The remaining pattern is tried against the rest of the string, with ci
                     // false because both were lowercased above. On success both cursors are set
                     // to their ends so the final check passes. On failure j moves one place on
                     // and the search repeats.
                     innerMatch = matchesPattern(s.substring(j - 1), subPattern, false);

                     if (innerMatch) {
                       i = patternLen;
                       j = stringLen;
                       matches = true;
                       break;
                     } else {
                         j++;
                         if ((i > patternLen) || (j > stringLen)) {
                            break;
                         }
                     }
                  }

               } else {
                  // A trailing '*' takes the rest of the string, even when nothing is left.
                  matches = true;
                  j = stringLen;
                  i = patternLen;
               }
               break;
            case '#':
               matches = Character.isDigit(strChar);
               if (!matches) {
                  return false;
               }
               break;
            case '[':
               if (matchesCharClass(strChar, pattern.substring(i))) {
                  matches = true;
                  // Skip the set's contents and its ']' so i points past the set.
                  k = findPatternTokenEnd(pattern.substring(i), ']');
                  i += k + 1;
               } else {
                  return false;
               }
               break;
            default:
               matches = (curChar == strChar);
               if (!matches) {
                  return false;
               }
         }
         if (i < patternLen && j < stringLen) {
            curChar = pattern.charAt(i);
            strChar = s.charAt(j);
         }
      } while (i < patternLen && j < stringLen);
      // Pattern and string must both be used up. Leftover text on either side fails, so "ab" does
      // not match "a".
      return (i == patternLen && j == stringLen) ? matches : false;
   }

   private static boolean matchesCharClass(char ch, String pattern) {
      boolean inverse = false;
      boolean range = false;
      boolean space = false;
      int j = 0;

      // The set text starts right after '['. Despite its name, inverse is true for a plain set and
      // false when the set starts with '!'. In the plain case j steps back so the loop reads the
      // first character as a member.
      char h = pattern.charAt(j++);
      if (h != '!') {
            inverse = true;
            // the first character belongs to the set, so read it again in the loop
            j--;
      } else {
            h = pattern.charAt(j);
      }

      char[] charRange = new char[2];
      charRange[0] = h;
      charRange[1] = h;

      while (true) {
         if (j >= pattern.length() || h == ']')
            break;

         // h still holds the character read in the previous pass here, so a space anywhere in the
         // set before ']' is noted.
         if (h == ' ') space = true;
         h = pattern.charAt(j++);

         if (h == '-') range = true;

         if (h == '-' || h == ']') continue;

         // A listed character decides at once: a plain set matches it, a '!' set rejects it.
         if (h == ch) {
            if (inverse) {
               return true;
            } else {
               return false;
            }
         }

         // With '-' present, the test uses the lowest and highest of all listed characters, not
         // each pair on its own. So "[a-cx]" accepts anything from 'a' to 'x'.
         if (h > charRange[1]) {
            charRange[1] = h;
         }

         if (h < charRange[0]) {
            charRange[0] = h;
         }
      }

      // A space in a set with '-' turns the range test off. A plain set then matches only listed
      // characters, and a '!' set accepts every unlisted one.
      if (range) {
         if (inverse) {
            if (space) {
               return false;
            } else {
                if (ch >= charRange[0] && ch <= charRange[1])
                  return true;
            }
         } else {
            if (space) {
               return true;
            } else {
                if (ch < charRange[0] || ch > charRange[1])
                return true;
            }
         }
      } else if (!inverse) {
         // Without '-', a '!' set that met no listed character matches, while a plain set falls
         // through to false. "[]" thus never matches a character.
         return true;
      }
      return false;
   }

   /**
    * Offset in s of the first character that could match curChar: always 1 for '?' and '*', the
    * first digit for '#', otherwise the first equal character. Returns s.length() when none is
    * found.
    */
   private static int findPatternTokenEnd(String s, char curChar) {
      int i = 0;

      switch (curChar) {
         case '?':
            i++;
            break;
         case '*':
            i++;
            break;
         case '#':
            while (i < s.length()) {
               if (Character.isDigit(s.charAt(i)))
                  break;
               i++;
            }
            break;
         default:
            while (i < s.length()) {
               if (curChar == s.charAt(i))
                  break;
               i++;
            }
      }
      return i;
   }

  /**
   * Initialize application configuration.<p>
   *
   * This method initializes the application path from the servlet
   * context path, if possible.
   *
   * @param contextPath the application path
   */
  public static void initAppPath(String contextPath) {
      if (appPath != null) return;

      // Only a cached appPath counts here. Uncached results of getAppPath are ignored, and the
      // context path is used instead.
      getAppPath();
      if (appPath == null) {
         if (contextPath == null) {
               resolveAppPath();
         } else {
            // Avoids doubling the separator, so "/srv/web/" and "/srv/web" both give
            // "/srv/web/WEB-INF".
            if (contextPath.endsWith(File.separator)) {
               appPath = contextPath + "WEB-INF";
            } else {
               appPath = contextPath + File.separator + "WEB-INF";
            }
         }
      }
  }

   public static boolean isWindows() {
      // os.name is read once, when the class loads.
      if (osName.toLowerCase().startsWith("win")) {
         return true;
      }
      return false;
   }

  /**
   * The lookup ignores case. On a hit the session LCID is switched and the previous one returned
   * so the caller can restore it. An unknown tag changes nothing and returns 2048, which
   * getSessionLocale maps to the JVM default.
   */
  public static int swapLcid(String language) {
    int lcid;

    language = language.toLowerCase();
    for (int i = 0; i < locale.length; i++) {
      if (language.equals(locale[i])) {
        lcid = (int)Session.getLCID();
        Session.setLCID(lcids[i]);
        return lcid;
      }
    }

    return 2048;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so callers need no handler.
   */
  static Class loadClass(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
