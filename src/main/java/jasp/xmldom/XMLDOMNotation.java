/*
 * Wraps a DOM Notation and answers getPublicId and getSystemID from it instead of the base class's
 * null defaults.
 */
package jasp.xmldom;

import org.w3c.dom.Notation;

public class XMLDOMNotation
    extends XMLDOMNode {
  protected XMLDOMNotation(org.w3c.dom.Notation node) {
    super(node);
  }

  public String getPublicId() {
    return ((Notation)this.node).getPublicId();
  }

  public String getSystemID() {
    return ((Notation)this.node).getSystemId();
  }
}
