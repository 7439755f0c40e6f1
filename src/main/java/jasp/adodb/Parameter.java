/*
 * Holds one command parameter: its name, direction, type, size, precision, scale, attributes and
 * raw value, plus a property list that is built lazily. Whenever the value, type or size changes,
 * validateValue checks the value against the current type. String-typed values are also checked
 * against the size. getValue converts the raw value on each read according to the type code, while
 * AppendChunk grows the value as a byte array. Parameters writes the package-private fields
 * directly when it loads procedure metadata, so those writes bypass the checks.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbdate;

public class Parameter implements _ADOObject {

  public Parameter() {}

  //methods
  public void AppendChunk(Object Val) throws Exception {
    if (Val == null) {
      Err.ThrowError(94, null);
      return;
    }
    appended = true;
    byte[] b = null;
    if (Val instanceof String) {
      b = Val.toString().getBytes();
    }
    else {
      b = (byte[]) Val;
    }
    int oldLen = b.length;
    int curLen = 0;
    if (value == null) {
      curLen = 0;
    }
    else {
      curLen = ( (byte[]) value).length;
    }
    appendedLength = curLen + b.length;
    byte[] newb = new byte[appendedLength];
    if (value != null) {
      System.arraycopy( (byte[]) value, 0, newb, 0, curLen);
    }
    System.arraycopy(b, 0, newb, curLen, oldLen);
    value = newb;

  }

  /**
   * Properties calls this only when the owner's state differs from the one it captured, and
   * getObjectState here always returns 0.
   */
  public void AssignProps() {
    properties.items.removeAllElements();
    
  }

  public int getObjectState() {
    return 0;
  }

  String name = "";
  public String getName() {
    return name;
  }

  public void setName(String n) {
    name = n;
  }

  int attributes = 0;

  public int getAttributes() {
    return attributes;
  }

  public void setAttributes(int i) {
    attributes = i;
  }

  int direction = 1;

  public int getDirection() {
    return direction;
  }

  public void setDirection(int i) {
    direction = i;
  }

  byte precision = 0;

  public void setPrecision(byte b) {
    precision = b;
  }

  public byte getPrecision() {
    return precision;
  }

  int type = 0;

  public int getType() {
    return type;
  }

  Object value = null;

  /**
   * The current value is checked against the new type before the type is stored. For types 200 and
   * 129, a size that the value's length exceeds rejects the change and returns with the old type
   * kept. Type 12 also marks the parameter as a ref cursor, which Parameters.Append checks when
   * placing appended parameters.
   */
  public void setType(int i) throws Exception {
    if (i==0 || value == null) {
    } else {
      validateValue(i, value);
    }
    if ( (i == 200 || i == 129) && value != null && size != -1) {
      if (value.toString().length() > size) {
        Err.ThrowError(3421, "ADODB.Command");
        return;
      }
    }

    if (i == 12) {
      isRefCursor = true;
    }

    type = i;
  }

  public void setNumericScale(byte b) {
    numericScale = b;
  }

  public byte getNumericScale() {
    return numericScale;
  }

  byte numericScale = 0;

  /**
   * Converts on every read by type code: date types go through CDate, integer types through CLng,
   * CInt or CByte, and floating types through CDbl. Byte-array types go through
   * operator.j2variant, and any other type wraps the value unchanged. A null value gives a Null
   * variant.
   */
  public variant getValue() throws Exception {
    variant v = new variant();

    if (value == null) {
      v.setNull();
      return v;
    }

    // A stored variant is returned as it is, without conversion by type.
    if (value.getClass().getName().equals("jasp.vbs.variant")) {
      return (variant) value;
    }

    if (type == 7 || type == 134 || type == 135) {
      v.set(vb.CDate(value.toString()));
    }
    else if (type == 11) {
      String val = value.toString().trim();
      // Only "0" or "false" (any case, after trimming) read as false; any other text, such as "no"
      // or an empty string, reads as true.
      if (val.equalsIgnoreCase("0") || val.equalsIgnoreCase("false")) {
        v.set(false);
      }
      else {
        v.set(true);
      }
    }
    else if (type == 200 || type == 129) {
      v.set(value.toString());
    }
    else if (type == 20) {
      // For numeric types an empty string reads as 0 instead of being passed to the conversion
      // function.
      if (value.toString().equals("")) {
        v.set(0);
      }
      else {
        v.set(vb.CLng(value.toString()));
      }
    }
    else if (type == 2) {
      if (value.toString().equals("")) {
        v.set(0);
      }
      else {
        v.set(vb.CInt(value.toString()));
      }
    }
    else if (type == 3) {
      if (value.toString().equals("")) {
        v.set(0);
      }
      else {
        v.set(vb.CLng(value.toString()));
      }
    }
    else if (type == 16) {
      if (value.toString().equals("")) {
        v.set(0);
      }
      else {
        v.set((byte) vb.CByte(value.toString()));
      }
    }
    else if (type == 5 || type == 131 ||
             type == 14) {
      if (value.toString().equals("")) {
        v.set(0);
      }
      else {
        v.set(vb.CDbl(value.toString()));
      }
    }
    else if (type == 4 || type == 6) {
      if (value.toString().equals("")) {
        v.set(0);
      }
      else {
        // Both types come back as a float narrowed from the double that CDbl returns.
        v.set((float) vb.CDbl(value.toString()));
      }
    }

    else if (type == 128 || type == 205 || type == 204) {
      v = operator.j2variant( (byte[]) value);
    }
    else {
      v.set(value);
    }

    return v;

  }

  /**
   * Raises error 3421 when the text form of the value cannot be read as the given type. The
   * boolean type accepts true or false or any number, numeric types must parse as a Double, and
   * date types must build a vbdate. No other type is checked.
   */
  void validateValue(int i, Object val) throws Exception {
    String v = val.toString();
    if (i == 11) {
      String xs = v.trim();
      if (xs.equalsIgnoreCase("false") || xs.equalsIgnoreCase("true")) {
      }
      else {
        try {
          new Double(xs).doubleValue();
        }
        catch (Exception e) {
          Err.ThrowError(3421, "ADODB.Parameter");
        }
      }
    } else if (i == 20 || i == 5 ||
               i == 14 || i == 3 ||
               i == 131 || i == 4 ||
               i == 2 || i == 16) {
      try {
        new Double(v).doubleValue();
      }
      catch (Exception e) {
        Err.ThrowError(3421, "ADODB.Parameter");
      }
    }

    else if (i == 7 || i == 134 ||
             i == 135) {
      try {
        new vbdate(v);
      }
      catch (Exception e) {
        Err.ThrowError(3421, "ADODB.Parameter");
      }

    }
  }

  public void setValue(int i) throws Exception {
    setValue(new Integer(i));
  }

  public void setValue(long l) throws Exception {
    setValue(new Long(l));
  }

  public void setValue(short s) throws Exception {
    setValue(new Short(s));
  }

  public void setValue(boolean b) throws Exception {
    setValue(new Boolean(b));
  }

  public void setValue(float f) throws Exception {
    setValue(new Float(f));
  }

  public void setValue(double d) throws Exception {
    setValue(new Double(d));
  }

  public void setValue(String s) throws Exception {
    setValue( (Object) s);
  }

  /**
   * A variant is unwrapped before storing: a Null variant becomes null and any other variant
   * becomes its string form, so a value set through here is never a variant. Validation is skipped
   * while the type is 0 or the value is null.
   */
  public void setValue(Object v) throws Exception {
    if (v != null && v instanceof variant) {
      variant va = (variant)v;
      int adoType = va.getType();
      // variant type 1 is Null
      if (adoType == 1) {
        v = null;
      }
      else {
        v = va.toString();
      }

    }

    if (type==0 || v == null) {
    } else {
      validateValue(type, v);
    }
    value = v;

  }

  /**
   * -1 means no limit, because setType and setSize skip the length check while it holds -1.
   */
  int size = -1;

  /**
   * Revalidates the current value and, for types 200 and 129, refuses a size smaller than the
   * value's string length. For example, size 3 with value "abcd" raises an error and keeps the old
   * size.
   */
  public void setSize(int i) throws Exception {
    if (type==0 || value == null) {
    } else {
      validateValue(type, value);
    }
    if ( (type == 200 || type == 129) && value != null && i != -1) {
      if (value.toString().length() > i) {
        Err.ThrowError(3421, "ADODB.Command");
        return;
      }
    }

    size = i;
  }

  int appendedLength = 0;

  boolean appended = false;
  boolean isRefCursor = false;

  public Properties getProperties() throws Exception {
    if (properties == null) {
      properties = new Properties(this);
    }

    return properties;
  }

  Properties properties = null;

  /**
   * Variants of type 9, 8 or 20 are looked up through their string form with getItem(String); all
   * others by numeric index.
   */
  public Property Properties(variant i) throws Exception {
    int adoType = i.getType();

    if (adoType == 9 ||
        adoType == 8 ||
        adoType == 20) {
      return Properties(i.toString());
    }
    else {
      return Properties(i.toInt());
    }
  }

  public Property Properties(int i) throws Exception {
    return getProperties().getItem(i);
  }

  public Property Properties(String s) throws Exception {
    return getProperties().getItem(s);
  }
  
  boolean reordered = false;
  
  /**
   * Returns null instead of throwing when the value cannot be converted for its type.
   */
  public String toString() {
    try {
      return getValue().toString();
    }
    catch (Exception e) {
      return null;
    }
  }
  
}
