/*
 * Maps type codes and type names to VbsType descriptors and ranks how well one type converts to
 * another. The shared descriptors are built at class load through VbsType's int constructor, which
 * reads VbsType's name table. parameterCost turns each reflected parameter class name into a
 * VbsType and sums coercionCost per argument. coercionCost picks a per-target coerceTo* table by
 * target code, and each table scores the source code. commonType picks the result type for two
 * combined operands, and mapObjectType translates object names through two position-aligned
 * arrays.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Helpers for VBScript type codes, type names and coercion costs.
 *
 * <p>Maps numeric type codes and textual type names to shared {@link VbsType}
 * descriptors, scores conversions between types for matching method
 * parameters, and maps COM object names to their Java implementation classes.
 */

public class VbsTypes
{

  public static final int VT_EMPTY = 0;
  public static final int VT_BYTE = 1;
  public static final int VT_CHAR = 2;
  public static final int VT_BOOLEAN = 3;
  public static final int VT_SHORT = 4;
  public static final int VT_INT = 5;
  public static final int VT_LONG = 6;
  public static final int VT_FLOAT = 7;
  public static final int VT_DOUBLE = 8;
  public static final int VT_CURRENCY = 9;
  public static final int VT_DATE = 10;
  public static final int VT_STRING = 11;
  public static final int VT_OBJECT = 12;
  public static final int VT_NULL = 13;
  public static final int VT_VARIANT = 14;
  /**
   * Both array codes sit far above 0..14, so a range test such as commonType's "code >= VT_STRING"
   * also catches them. 8192 marks a script array; 4096 marks a Java array built by VbsType from a
   * JVM descriptor.
   */
  public static final int VT_ARRAY = 8192;
  public static final int JAVA_ARRAY_FLAG = 4096;
  /**
   * These descriptors are shared, and their fields are public and mutable, so a change to one is
   * seen by every holder. NULL_TYPE and ERROR_TYPE both carry the name "variant".
   */
  public static final VbsType EMPTY_TYPE = new VbsType(VT_EMPTY);
  public static final VbsType BYTE_TYPE = new VbsType(VT_BYTE);
  public static final VbsType CHAR_TYPE = new VbsType(VT_CHAR);
  public static final VbsType BOOLEAN_TYPE = new VbsType(VT_BOOLEAN);
  public static final VbsType SHORT_TYPE = new VbsType(VT_SHORT);
  public static final VbsType LONG_TYPE = new VbsType(VT_LONG);
  public static final VbsType INT_TYPE = new VbsType(VT_INT);
  public static final VbsType FLOAT_TYPE = new VbsType(VT_FLOAT);
  public static final VbsType DOUBLE_TYPE = new VbsType(VT_DOUBLE);
  public static final VbsType STRING_TYPE = new VbsType(VT_STRING);
  public static final VbsType DATE_TYPE = new VbsType(VT_DATE);
  public static final VbsType OBJECT_TYPE = new VbsType(VT_OBJECT);
  public static final VbsType NULL_TYPE = new VbsType(VT_NULL);
  public static final VbsType ERROR_TYPE = new VbsType(VT_VARIANT);
  public static final VbsType CURRENCY_TYPE = new VbsType(VT_CURRENCY);
  private static final String VBS_PREFIX = "jasp.vbs.";

  /**
   * Matched against objecttypeA by position: entry i here maps to entry i there. Both arrays hold
   * 49 names, and an insertion in one needs the same insertion in the other.
   */
  public static String[] objecttype = {
    "ADODB.Command", "ADODB.Connection", "ADODB.Error", "ADODB.Errors", "ADODB.Fields", "ADODB.Parameter", "ADODB.Parameters",
    "ADODB.Properties", "ADODB.Property", "ADODB.Field", "ADODB.Recordset", "Scripting.Dictionary", "VBScript.RegExp", "Scripting.Drive", "Scripting.Drives",
    "Scripting.File", "Scripting.Files", "Scripting.FileSystemObject", "Scripting.Folder",
    "Scripting.Folders", "Scripting.TextStream", "MSWC.ContentRotator", "MSWC.Counters",
    "MSWC.NextLink", "MSWC.PageCounter", "MSWC.AdRotator", "MSWC.BrowserType", "SMTPsvg.Mailer",
    "POP3svg.Mailer", "CDONTS.NewMail", "SoftArtisans.FileUp",
    "SoftArtisans.SAFile", "Persits.Upload", "AspImage.Image", "JMail.Message",
    "JMail.SMTPMail", "JMail.POP3", "Msxml2.DOMDocument", "MSXML.DOMDocument",
    "Microsoft.FreeThreadedDOMDocument", "Microsoft.XMLDOM", "JASP.Upload", "JASP.FileUpload",
    "JASP.Image", "JASP.Pop3Mail", "JASP.SmtpMail", "JASP.JavaMail.Message",
    "JASP.JavaMail.SMTPMail", "JASP.JavaMail.POP3"
  };

  /**
   * Several keys map to the same class; for example positions 37 to 40 all map to one DOM document
   * class. This works because lookup only runs from name to class.
   */
  public static String[] objecttypeA = {
    "jasp.adodb.Command", "jasp.adodb.Connection", "jasp.adodb.Error", "jasp.adodb.Errors", "jasp.adodb.Fields", "jasp.adodb.Parameter",
    "jasp.adodb.Parameters", "jasp.adodb.Properties", "jasp.adodb.Property",
    "jasp.adodb.Field", "jasp.adodb.Recordset", "jasp.util.Dictionary", "jasp.regexp.RegExp",
    "jasp.io.Drive", "jasp.io.Drives", "jasp.io.File", "jasp.io.Files", "jasp.io.FileSystemObject",
    "jasp.io.Folder", "jasp.io.Folders", "jasp.io.TextStream", "jasp.webcom.ContentRotator",
    "jasp.webcom.Counters", "jasp.webcom.NextLink", "jasp.webcom.PageCounter",
    "jasp.webcom.AdRotator", "jasp.webcom.BrowserType", "jasp.smtp.Mailer",
    "jasp.pop3.Mailer", "jasp.smtp.NewMail", "jasp.com.FileUpload",
    "jasp.com.NeFile", "jasp.com.Upload", "jasp.com.Image",
    "jasp.jmail.Message", "jasp.jmail.SMTPMail", "jasp.jmail.POP3",
    "jasp.xmldom.DOMDocument", "jasp.xmldom.DOMDocument", "jasp.xmldom.DOMDocument", "jasp.xmldom.DOMDocument",
    "jasp.com.Upload", "jasp.com.FileUpload", "jasp.com.Image", "jasp.pop3.Mailer",
    "jasp.smtp.Mailer", "jasp.jmail.Message", "jasp.jmail.SMTPMail", "jasp.jmail.POP3"
  };

  /**
   * Each coerceTo* table returns one of these levels; only coerceToArray also returns 0, for
   * sources it cannot accept.
   */
  private static final int COERCE_LEVEL_1 = 1;
  private static final int COERCE_LEVEL_2 = 2;
  private static final int COERCE_LEVEL_3 = 3;
  private static final int COERCE_LEVEL_4 = 4;
  private static final int COERCE_LEVEL_5 = 5;
  private static final int COERCE_LEVEL_6 = 6;

  /**
   * Return the shared descriptor for the given type code; vbarray gets a new one.
   */
  public static VbsType typeForCode(int code)
  {
    // Codes not listed, including JAVA_ARRAY_FLAG, fall to EMPTY_TYPE.
    switch (code)
    {
      case VT_EMPTY:
        return EMPTY_TYPE;
      case VT_BYTE:
        return BYTE_TYPE;
      case VT_CHAR:
        return CHAR_TYPE;
      case VT_BOOLEAN:
        return BOOLEAN_TYPE;
      case VT_SHORT:
        return SHORT_TYPE;
      case VT_INT:
        return INT_TYPE;
      case VT_LONG:
        return LONG_TYPE;
      case VT_FLOAT:
        return FLOAT_TYPE;
      case VT_DOUBLE:
        return DOUBLE_TYPE;
      case VT_CURRENCY:
        return CURRENCY_TYPE;
      case VT_DATE:
        return DATE_TYPE;
      case VT_STRING:
        return STRING_TYPE;
      case VT_OBJECT:
        return OBJECT_TYPE;
      case VT_NULL:
        return NULL_TYPE;
      case VT_VARIANT:
        return ERROR_TYPE;
      // Changing this descriptor affects no other caller. Its class info comes from the registry
      // under the jasp.vbs.vbarray name.
      case VT_ARRAY:
        VbsType arrayType = new VbsType();
        arrayType.typeName = "vbarray";
        arrayType.vtType = VT_ARRAY;
        arrayType.isArray = true;
        arrayType.typeInfo = ClassInfoRegistry.describeClassName("jasp.vbs.vbarray");
        return arrayType;
      default:
        return EMPTY_TYPE;
    }
  }
  /**
   * Resolve a Java/VBS type name to a reusable descriptor.
   */
  public static VbsType typeForName(String typeName)
  {
    // Prefix stripping and matching are case-sensitive, so "Integer" or "BYTE" fall through to
    // OBJECT_TYPE. Example: "jasp.vbs.vbcurrency" becomes "vbcurrency" and returns CURRENCY_TYPE.
    if (typeName.startsWith("java.lang."))
    {
      typeName = typeName.substring(10);
    }
    if (typeName.startsWith(VBS_PREFIX))
    {
      typeName = typeName.substring(VBS_PREFIX.length());
    }

    if (typeName.equals("byte"))
    {
      return BYTE_TYPE;
    }
    if (typeName.equals("char"))
    {
      return CHAR_TYPE;
    }
    if (typeName.equals("boolean"))
    {
      return BOOLEAN_TYPE;
    }
    if (typeName.equals("short"))
    {
      return SHORT_TYPE;
    }
    if (typeName.equals("int") || typeName.equals("integer"))
    {
      return INT_TYPE;
    }
    if (typeName.equals("long"))
    {
      return LONG_TYPE;
    }
    if (typeName.equals("float"))
    {
      return FLOAT_TYPE;
    }
    if (typeName.equals("double"))
    {
      return DOUBLE_TYPE;
    }
    if (typeName.equals("String") || typeName.equals("java.lang.String"))
    {
      return STRING_TYPE;
    }
    if (typeName.equals("vbdate"))
    {
      return DATE_TYPE;
    }
    if (typeName.equals("Object") || typeName.equals("java.lang.Object"))
    {
      return OBJECT_TYPE;
    }
    // For this name codeForName gives 14, but the descriptor returned here has code 0.
    if (typeName.equals("variant"))
    {
      return EMPTY_TYPE;
    }
    if (typeName.equals("vbcurrency"))
    {
      return CURRENCY_TYPE;
    }
    if (typeName.equals("vbarray"))
    {
      return typeForCode(VT_ARRAY);
    }
    return OBJECT_TYPE;
  }

  /**
   * Resolve a textual VBS type name to the numeric Variant code used internally.
   */
  public static int codeForName(String typeName)
  {
    // Prefixes are stripped as in typeForName, but "integer" matches ignoring case, so
    // "java.lang.Integer" strips to "Integer" and yields 5. Names matched nowhere yield VT_OBJECT.
    if (typeName.startsWith("java.lang."))
    {
      typeName = typeName.substring(10);
    }
    if (typeName.startsWith(VBS_PREFIX))
    {
      typeName = typeName.substring(VBS_PREFIX.length());
    }

    if (typeName.equals("variant"))
    {
      return VT_VARIANT;
    }
    if (typeName.equals("byte"))
    {
      return VT_BYTE;
    }
    if (typeName.equals("char"))
    {
      return VT_CHAR;
    }
    if (typeName.equals("boolean"))
    {
      return VT_BOOLEAN;
    }
    if (typeName.equals("short"))
    {
      return VT_SHORT;
    }
    if (typeName.equals("int") || typeName.equalsIgnoreCase("integer"))
    {
      return VT_INT;
    }
    if (typeName.equals("long"))
    {
      return VT_LONG;
    }
    if (typeName.equals("float"))
    {
      return VT_FLOAT;
    }
    if (typeName.equals("double"))
    {
      return VT_DOUBLE;
    }
    if (typeName.equals("String") || typeName.equals("java.lang.String"))
    {
      return VT_STRING;
    }
    if (typeName.equals("vbdate"))
    {
      return VT_DATE;
    }
    if (typeName.equals("vbcurrency"))
    {
      return VT_CURRENCY;
    }
    if (typeName.equals("vbarray"))
    {
      return VT_ARRAY;
    }
    if (typeName.equals("Object") || typeName.equals("java.lang.Object"))
    {
      return VT_OBJECT;
    }
    return VT_OBJECT;
  }

  /**
   * The search is linear and case-insensitive; the first match wins and its index picks the class
   * from objecttypeA. Unknown names come back unchanged, and a null name throws
   * NullPointerException.
   */
  public static String mapObjectType(String typeName)
  {
    for (int index = 0; index < objecttype.length; index++)
    {
      if (typeName.equalsIgnoreCase(objecttype[index]))
      {
        return objecttypeA[index];
      }
    }

    return typeName;
  }

  /**
   * Scores a call candidate by summing coercionCost for each argument against the parameter at the
   * same position; higher sums mean a better fit. args must hold VbsType or null elements and be
   * no longer than the parameter list, or the cast or the array index throws. Parameters past the
   * last argument are not scored. Example, if the registry has no class info for "int" and
   * "String": INT_TYPE and STRING_TYPE against (int, String) score 6 + 6 = 12.
   */
  public static int parameterCost(Vector args, Method method)
  {
    Class[] parameterTypes = method.getParameterTypes();
    Object unusedA = null;
    Object unusedB = null;
    int cost = 0;

    for (int index = 0; index < args.size(); index++)
    {
      // Class.getName gives names like "int", "java.lang.String" or "[Ljava.lang.String;", so
      // array parameters take the descriptor branch of the VbsType constructor and get code 4096.
      VbsType paramType = new VbsType(parameterTypes[index].getName());
      cost += coercionCost((VbsType)args.elementAt(index), paramType);
    }

    return cost;
  }
  /**
   * Score how well a value of one type fits a target type.
   *
   * <p>Higher values mean a closer match; 6 is an exact match and 0 means the
   * target type is not supported.</p>
   */
  public static int coercionCost(VbsType from, VbsType to)
  {
    // to must not be null, since its code is read before from is checked; a null from is scored as
    // Empty.
    int toType = to.vtType;
    if (from == null)
    {
      from = EMPTY_TYPE;
    }
    int fromType = from.vtType;

    // A VT_NULL target, or any code not listed, scores 0, a value only coerceToArray otherwise
    // returns. Example: int into long goes to coerceToLong and scores 5.
    switch (toType)
    {
      case VT_EMPTY:
      case VT_VARIANT:
        return coerceToVariant(fromType, from);
      case VT_BYTE:
        return coerceToByte(fromType, from);
      case VT_CHAR:
        return coerceToChar(fromType, from);
      case VT_BOOLEAN:
        return coerceToBoolean(fromType, from);
      case VT_SHORT:
        return coerceToShort(fromType, from);
      case VT_INT:
        return coerceToInt(fromType, from);
      case VT_LONG:
        return coerceToLong(fromType, from);
      case VT_FLOAT:
        return coerceToFloat(fromType, from);
      case VT_DOUBLE:
        return coerceToDouble(fromType, from);
      case VT_CURRENCY:
        return coerceToCurrency(fromType, from);
      case VT_DATE:
        return coerceToDate(fromType, from);
      case VT_STRING:
        return coerceToString(fromType, from);
      case VT_OBJECT:
        return coerceToObject(fromType, from, to);
      case VT_ARRAY:
      case JAVA_ARRAY_FLAG:
        return coerceToArray(fromType, from);
      default:
        return 0;
    }
  }

  /**
   * The result is keyed on the left code, and an incompatible pair yields a fresh copy of
   * ERROR_TYPE. Several branches return left or right itself rather than a copy, so the caller may
   * get back one of its own arguments or a shared descriptor.
   */
  public static VbsType commonType(VbsType left, VbsType right)
  {
    int type = left.vtType;
    int commonType = right.vtType;

    switch (type)
    {
      case VT_EMPTY:
        return right.copy();

      case VT_BYTE:
      case VT_BOOLEAN:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
        // Codes 11 and up (string, object, null, variant and both array codes) cannot mix with
        // these; otherwise the larger code wins. Example: int (5) with double (8) gives a copy of
        // right, double with int gives left, and int with currency (9) gives currency.
        if (commonType >= VT_STRING)
        {
          return ERROR_TYPE.copy();
        }
        if (type > commonType)
        {
          return left;
        }
        else
        {
          return right.copy();
        }

      case VT_STRING:
        // Two strings with different names are incompatible, as is a string with any other
        // non-null code; a string with null yields left.
        if (commonType != VT_NULL && left.typeName != null && right.typeName != null)
        {
          if (!left.typeName.equals(right.typeName))
          {
            return ERROR_TYPE.copy();
          }
        }
        if (type != commonType && commonType != VT_NULL)
        {
          return ERROR_TYPE.copy();
        }
        return left;

      case VT_VARIANT:
        return ERROR_TYPE.copy();

      case VT_CHAR:
        if (commonType == VT_CHAR)
        {
          return left;
        }
        return ERROR_TYPE.copy();

      // The larger code wins and is returned without a copy. Date (10) with currency (9) gives
      // date; currency with string (11) gives the string operand.
      case VT_CURRENCY:
      case VT_DATE:
        if (type == commonType)
        {
          return left;
        }
        if (type > commonType)
        {
          return left;
        }
        return right;

      case VT_OBJECT:
        if (commonType == VT_NULL)
        {
          return left;
        }
        // left.typeName must be non-null here; a null name on the right fails equals and yields
        // the error type.
        if (left.typeName.equals(right.typeName))
        {
          return left;
        }
        return ERROR_TYPE.copy();

      // Checks run in order: a variant partner fails, an object partner wins, then hidden is
      // tested before optional. An optional null takes a string partner and rejects every other;
      // otherwise the result is a copy of OBJECT_TYPE.
      case VT_NULL:
        if (commonType == VT_VARIANT)
        {
          return ERROR_TYPE.copy();
        }
        if (commonType == VT_OBJECT)
        {
          return right;
        }
        if (left.hidden)
        {
          return OBJECT_TYPE.copy();
        }
        if (left.optional)
        {
          if (commonType == VT_STRING)
          {
            return right;
          }
          else
          {
            return ERROR_TYPE.copy();
          }
        }
        return OBJECT_TYPE.copy();

      // Java arrays combine only with the same element name and the same dimension count, for
      // example two "String" arrays of 2 dimensions.
      case JAVA_ARRAY_FLAG:
        if (left.typeName.equals(right.typeName) && left.arrayDims == right.arrayDims)
        {
          return left;
        }
        return ERROR_TYPE.copy();

      case VT_ARRAY:
        if (commonType == VT_ARRAY)
        {
          return left;
        }
        return ERROR_TYPE.copy();

      default:
        return ERROR_TYPE.copy();
    }
  }

  /**
   * Exact, case-sensitive match against four names; null yields false. coerceToVariant and
   * coerceToObject use it to score these types apart from other objects.
   */
  public static boolean isCollectionInterface(String typeName)
  {
    if (typeName == null)
    {
      return false;
    }

    if (!typeName.equals("jasp.buildin.IStringList") &&
        !typeName.equals("jasp.util.Collection") &&
        !typeName.equals("jasp.buildin.IReadCookie") &&
        !typeName.equals("jasp.buildin.IWriteCookie"))
    {
      return false;
    }

    return true;
  }

  /**
   * Empty or variant scores 6; date, null and collection-interface objects 5; script arrays 4;
   * other scalars, strings and objects 3; anything else, such as a Java array (4096), 1.
   */
  private static int coerceToVariant(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_6;
      case VT_BYTE:
      case VT_CHAR:
      case VT_BOOLEAN:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
      case VT_CURRENCY:
      case VT_STRING:
        return COERCE_LEVEL_3;
      case VT_DATE:
        return COERCE_LEVEL_5;
      case VT_OBJECT:
        if (isCollectionInterface(from.typeName))
        {
          return COERCE_LEVEL_5;
        }
        return COERCE_LEVEL_3;
      case VT_NULL:
        return COERCE_LEVEL_5;
      case VT_ARRAY:
        return COERCE_LEVEL_4;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a byte target: byte 6, char 5, boolean and the short-to-float codes 4, double and
   * currency 3, then empty, variant, date, string and object 2. Anything else scores 1.
   */
  private static int coerceToByte(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_BYTE:
        return COERCE_LEVEL_6;
      case VT_CHAR:
        return COERCE_LEVEL_5;
      case VT_BOOLEAN:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
        return COERCE_LEVEL_4;
      case VT_DOUBLE:
      case VT_CURRENCY:
        return COERCE_LEVEL_3;
      case VT_DATE:
      case VT_STRING:
      case VT_OBJECT:
        return COERCE_LEVEL_2;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a char target: char 6, numeric codes including currency 3, then empty, variant,
   * date and string 2. Boolean, object and anything else score 1.
   */
  private static int coerceToChar(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
      case VT_CURRENCY:
        return COERCE_LEVEL_3;
      case VT_CHAR:
        return COERCE_LEVEL_6;
      case VT_BOOLEAN:
        return COERCE_LEVEL_1;
      case VT_DATE:
        return COERCE_LEVEL_2;
      case VT_STRING:
        return COERCE_LEVEL_2;
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a boolean target: boolean 6, then empty, variant and the numeric codes other than
   * currency 2. All others score 1.
   */
  private static int coerceToBoolean(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_BYTE:
      case VT_CHAR:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
        return COERCE_LEVEL_2;
      case VT_BOOLEAN:
        return COERCE_LEVEL_6;
      case VT_CURRENCY:
      case VT_DATE:
      case VT_STRING:
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a short target: short 6; byte, int, long, float and double 5; char, currency and
   * date 3; empty, variant and string 2. Boolean, object and the rest score 1.
   */
  private static int coerceToShort(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_CHAR:
      case VT_CURRENCY:
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_BOOLEAN:
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      case VT_SHORT:
        return COERCE_LEVEL_6;
      case VT_BYTE:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
        return COERCE_LEVEL_5;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_STRING:
        return COERCE_LEVEL_2;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for an int target: int 6; byte, char, short, long, float and double 5; currency and
   * date 3; empty, variant and string 2. Boolean, object and the rest score 1.
   */
  private static int coerceToInt(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_CURRENCY:
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_BYTE:
      case VT_CHAR:
      case VT_SHORT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
        return COERCE_LEVEL_5;
      case VT_INT:
        return COERCE_LEVEL_6;
      case VT_BOOLEAN:
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_STRING:
        return COERCE_LEVEL_2;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a long target: long 6, other numeric codes including currency 5, date 3, then
   * empty, variant and string 2. Boolean, object and the rest score 1.
   */
  private static int coerceToLong(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_BYTE:
      case VT_CHAR:
      case VT_SHORT:
      case VT_INT:
      case VT_FLOAT:
      case VT_DOUBLE:
      case VT_CURRENCY:
        return COERCE_LEVEL_5;
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_BOOLEAN:
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_LONG:
        return COERCE_LEVEL_6;
      case VT_STRING:
        return COERCE_LEVEL_2;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a float target: float 6; byte, short, int, long and double 5; currency 4; date 3;
   * empty, variant and string 2. Char, boolean, object and the rest score 1.
   */
  private static int coerceToFloat(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_CHAR:
      case VT_BOOLEAN:
        return COERCE_LEVEL_1;
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_DOUBLE:
        return COERCE_LEVEL_5;
      case VT_FLOAT:
        return COERCE_LEVEL_6;
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_CURRENCY:
        return COERCE_LEVEL_4;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_2;
      case VT_STRING:
        return COERCE_LEVEL_2;
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Unlike the float table, this one scores empty and variant 3 instead of 2. An Empty argument
   * therefore prefers a double overload: for (float) versus (double) the scores are 2 and 3.
   */
  private static int coerceToDouble(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_CHAR:
      case VT_BOOLEAN:
      case VT_OBJECT:
        return COERCE_LEVEL_1;
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
        return COERCE_LEVEL_5;
      case VT_DOUBLE:
        return COERCE_LEVEL_6;
      case VT_CURRENCY:
        return COERCE_LEVEL_4;
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_3;
      case VT_STRING:
        return COERCE_LEVEL_2;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a currency target: currency 6, numeric codes other than char 4, date and null 3,
   * string and object 2. Char, empty, variant and the rest score 1.
   */
  private static int coerceToCurrency(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_CHAR:
        return COERCE_LEVEL_1;
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
        return COERCE_LEVEL_4;
      case VT_CURRENCY:
        return COERCE_LEVEL_6;
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_1;
      case VT_STRING:
      case VT_OBJECT:
        return COERCE_LEVEL_2;
      case VT_NULL:
        return COERCE_LEVEL_3;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a date target: date 6, numeric codes other than char 4, currency, string and null
   * 3, object 2. Empty, variant, boolean, char and the rest score 1.
   */
  private static int coerceToDate(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
        return COERCE_LEVEL_4;
      case VT_CURRENCY:
        return COERCE_LEVEL_3;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_1;
      case VT_BOOLEAN:
        return COERCE_LEVEL_1;
      case VT_DATE:
        return COERCE_LEVEL_6;
      case VT_STRING:
      case VT_NULL:
        return COERCE_LEVEL_3;
      case VT_OBJECT:
        return COERCE_LEVEL_2;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for a string target: string 6; empty, variant, object and null 4; numeric codes,
   * currency and date 3. Char, boolean and the rest score 1.
   */
  private static int coerceToString(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_CHAR:
      case VT_BOOLEAN:
        return COERCE_LEVEL_1;
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
      case VT_CURRENCY:
      case VT_DATE:
        return COERCE_LEVEL_3;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_4;
      case VT_STRING:
        return COERCE_LEVEL_6;
      case VT_OBJECT:
        return COERCE_LEVEL_4;
      case VT_NULL:
        return COERCE_LEVEL_4;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Object sources are ranked by name below; other sources score by code. Date scores 4, the
   * numeric, boolean and currency codes 2, and char and Java arrays fall to 1.
   */
  private static int coerceToObject(int fromType, VbsType from, VbsType to)
  {
    switch (fromType)
    {
      case VT_BOOLEAN:
      case VT_BYTE:
      case VT_SHORT:
      case VT_INT:
      case VT_LONG:
      case VT_FLOAT:
      case VT_DOUBLE:
      case VT_CURRENCY:
        return COERCE_LEVEL_2;
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_5;
      case VT_DATE:
        return COERCE_LEVEL_4;
      case VT_STRING:
        return COERCE_LEVEL_5;
      case VT_OBJECT:
        // Order matters: a missing name scores 4, and two collection-interface names score 6 even
        // when they differ. Equal names score 6, a collection interface into any other object 3,
        // and any other object pair 5.
        if (from.typeName == null || to.typeName == null)
        {
          return COERCE_LEVEL_4;
        }
        if (isCollectionInterface(from.typeName) && isCollectionInterface(to.typeName))
        {
          return COERCE_LEVEL_6;
        }
        if (from.typeName.equals(to.typeName))
        {
          return COERCE_LEVEL_6;
        }
        if (isCollectionInterface(from.typeName))
        {
          return COERCE_LEVEL_3;
        }
        return COERCE_LEVEL_5;
      case VT_NULL:
        return COERCE_LEVEL_5;
      case VT_ARRAY:
        return COERCE_LEVEL_5;
      default:
        return COERCE_LEVEL_1;
    }
  }

  /**
   * Scores for an array target: both array codes 6, then empty, variant and object 5. Every other
   * code scores 0, the lowest score any table returns.
   */
  private static int coerceToArray(int fromType, VbsType from)
  {
    switch (fromType)
    {
      case VT_EMPTY:
      case VT_VARIANT:
        return COERCE_LEVEL_5;
      case VT_OBJECT:
        return COERCE_LEVEL_5;
      case JAVA_ARRAY_FLAG:
      case VT_ARRAY:
        return COERCE_LEVEL_6;
      default:
        return 0;
    }
  }
}
