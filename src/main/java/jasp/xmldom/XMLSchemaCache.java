/*
 * Mirrors XMLDOMSchemaCollection's methods with the same fixed results (0, null or an immediate
 * return) and holds no schemas.
 */
package jasp.xmldom;

public class XMLSchemaCache {
  public int Length() {
    return 0;
  }

  public void Add(String namespaceUri, Object schema) {
    return;
  }

  public void addCollection(XMLDOMSchemaCollection otherCollection) {
    return;
  }

  public XMLDOMNode get(String namespaceUri) {
    return null;
  }

  public int namespaceURI(int index) {
    return 0;
  }

  public void remove(String namespaceUri) {
    return;
  }
}
