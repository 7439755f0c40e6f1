/*
 * Plain holder for a property's name, type, attributes and value; toString returns null for a null
 * value because the resulting exception is caught.
 */
package jasp.adodb;

public class Property {
  public Property() {}

  Object value = null;

  public Object getValue() {
    return value;
  }

  public void setValue(Object i) {
    value = i;
  }

  int attributes = 0;

  public int getAttributes() {
    return attributes;
  }

  public void setAttributes(int att) {
    attributes = att;
  }

  String name = null;

  public String getName() {
    return name;
  }

  public void setName(String s) {
    name = s;
  }

  int type = 0;

  public int getType() {
    return type;
  }

  public void setType(int t) {
    type = t;
  }

  public String toString() {
    try {
      return value.toString();
    }
    catch (Exception e) {
      return null;
    }

  }
}
