/*
 * Describes one script-visible type as a name, a numeric code from VbsTypes, an array shape and
 * class info from ClassInfoRegistry. The string constructor normalizes Java names, JVM array
 * descriptors and jasp.vbs names. For array descriptors it keeps the array flag as the code and
 * only looks up class info; for all other names setTypeName derives the code. VbsTypes.commonType
 * reads hidden and optional, and copy carries them over.
 */
package unnamed;

import java.io.Serializable;

/**
 * Mutable type metadata: type name, type code, array shape and class info.
 */
public class VbsType implements Serializable
{
  public static final int FLAG_NONE = 0;
  public static final int FLAG_BIT0 = 1;
  public static final int FLAG_BIT1 = 2;
  public static final int FLAG_BIT2 = 4;
  /**
   * Indexed by type code 0 to 14, so the order must stay aligned with the VT_ constants in
   * VbsTypes.
   */
  private static String[] typenames = {
    "variant", "byte", "char", "boolean", "short",
    "int", "long", "float", "double", "vbcurrency", "vbdate",
    "String", "Object", "J_NULL", "variant"
  };

  public String typeName = "";
  public int vtType;
  public boolean hidden = false;
  public boolean optional = false;
  public boolean isArray;
  public int arrayDims;
  public ClassInfo typeInfo = null;

  public VbsType()
  {
  }

  /**
   * The code must lie in 0..14. Code 13 takes the name at index 0 and other codes index typenames
   * directly, so a code such as 8192 throws ArrayIndexOutOfBoundsException. typeInfo stays null.
   */
  public VbsType(int vtType)
  {
    this();
    this.vtType = vtType;
    if (vtType == 13)
    {
      typeName = typenames[0];
    }
    else
    {
      typeName = typenames[vtType];
    }
  }


  /**
   * When the registry returns class info the type becomes an object (12); otherwise
   * VbsTypes.codeForName maps the name, giving 12 for names it does not know. isArray and
   * arrayDims are left as they were.
   */
  public void setTypeName(String typeName)
  {
    if (typeName.equals("jasp.vbs.variant"))
    {
      typeName = "variant";
    }
    this.typeInfo = ClassInfoRegistry.describeClassName(typeName);
    if (this.typeInfo == null)
    {
      this.vtType = VbsTypes.codeForName(typeName);
    }
    else
    {
      this.vtType = 12;
    }
    this.typeName = typeName;
  }

  /**
   * Only the first matching branch applies, and vtType is not touched, so it stays at the array
   * flag. For example "Z" becomes "boolean" and "java.lang.String" becomes "String".
   */
  private void normalizeTypeName(String typeName)
  {
    if (typeName.startsWith("java.lang."))
    {
      typeName = typeName.substring(10);
    }
    else if (typeName.equalsIgnoreCase("jasp.vbs.vbdate"))
    {
      typeName = "vbdate";
    }
    else if (typeName.equalsIgnoreCase("jasp.vbs.variant"))
    {
      typeName = "variant";
    }
    else if (typeName.equalsIgnoreCase("jasp.vbs.vbcurrency"))
    {
      typeName = "vbcurrency";
    }
    else if (typeName.equalsIgnoreCase("jasp.vbs.vbarray"))
    {
      typeName = "vbarray";
    }
    else if (typeName.equalsIgnoreCase("jasp.vbs.variant"))
    {
      typeName = "variant";
    }
    else if (typeName.equals("Z"))
    {
      typeName = "boolean";
    }
    else if (typeName.equals("I"))
    {
      typeName = "int";
    }
    else if (typeName.equals("F"))
    {
      typeName = "float";
    }
    else if (typeName.equals("D"))
    {
      typeName = "double";
    }
    else if (typeName.equals("boolean"))
    {
      typeName = "boolean";
    }
    else if (typeName.equals("B"))
    {
      typeName = "byte";
    }
    else if (typeName.equals("S"))
    {
      typeName = "short";
    }
    this.typeInfo = ClassInfoRegistry.describeClassName(typeName);
    this.typeName = typeName;
  }

  /**
   * Example: "[[Ljava.lang.String;" counts two dimensions, strips L and ; to get
   * "java.lang.String", sets code 4096 and ends with the name "String". "[I" keeps "I", which
   * becomes "int". A descriptor made only of brackets throws StringIndexOutOfBoundsException at
   * charAt.
   */
  public VbsType(String typeName)
  {
    String normalized = typeName.trim();
    // JVM array descriptor such as "[[Ljava.lang.String;"
    if (normalized.startsWith("["))
    {
      this.isArray = true;
      while (normalized.startsWith("["))
      {
        this.arrayDims++;
        normalized = normalized.substring(1);
      }
      if (normalized.charAt(0) == 'L' && normalized.charAt(normalized.length() - 1) == ';')
      {
        normalized = normalized.substring(1, normalized.length() - 1);
      }
      this.vtType = VbsTypes.JAVA_ARRAY_FLAG;
      normalizeTypeName(normalized);
    }
    else
    {
      if (normalized.startsWith("java.lang."))
      {
        normalized = normalized.substring(10);
      }
      if (normalized.equalsIgnoreCase("jasp.vbs.vbdate"))
      {
        normalized = "vbdate";
      }
      if (normalized.equalsIgnoreCase("jasp.vbs.variant"))
      {
        normalized = "variant";
      }
      if (normalized.equalsIgnoreCase("jasp.vbs.vbcurrency"))
      {
        normalized = "vbcurrency";
      }
      // Only the vbarray name marks the type as an array on this path; setTypeName keeps that flag
      // while deriving the code.
      if (normalized.equalsIgnoreCase("jasp.vbs.vbarray"))
      {
        normalized = "vbarray";
        this.isArray = true;
      }
      if (normalized.equalsIgnoreCase("jasp.vbs.variant"))
      {
        normalized = "variant";
      }
      setTypeName(normalized);
    }
  }


  public boolean isVariantOrEmpty()
  {
    return this.vtType == 14 || this.vtType == 0;
  }

  /**
   * typeInfo is assigned by reference, so the copy and the original point at the same ClassInfo.
   */
  public VbsType copy()
  {
    VbsType result = new VbsType();
    result.typeName = this.typeName;
    result.vtType = this.vtType;
    result.typeInfo = this.typeInfo;
    result.isArray = this.isArray;
    result.arrayDims = this.arrayDims;
    result.optional = this.optional;
    result.hidden = this.hidden;
    return result;
  }
}
