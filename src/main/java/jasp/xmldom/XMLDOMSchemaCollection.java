/*
 * Exposes schema-collection methods that keep no state: each returns 0 or null, or returns at
 * once, whatever its arguments.
 */
package jasp.xmldom;

public class XMLDOMSchemaCollection {
  public int Length() {
    return 0;
  }

  public void Add(String namespaceURI, Object xmlVariantSchema) {
    return;
  }

  public void addCollection(XMLDOMSchemaCollection otherCollection) {
    return;
  }

  public XMLDOMNode get(String namespaceURI) {
    return null;
  }

  public int namespaceURI(int index) {
    return 0;
  }

  public void remove(String namespaceURI) {
    return;
  }
}
