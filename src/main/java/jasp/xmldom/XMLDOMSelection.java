/*
 * Holds an expression string and a content node through plain getters and setters; the remaining
 * methods return null or false or do nothing, so this class never evaluates expr against content.
 */
package jasp.xmldom;

public class XMLDOMSelection {

  private XMLDOMNode content;
  private String expr;

  public XMLDOMNode getContent() {
    return this.content;
  }

  public void setContent(XMLDOMNode content) {
    this.content = content;
  }

  public String getExpr() {
    return this.expr;
  }

  public void setExpr(String expr) {
    this.expr = expr;
  }

  public XMLDOMSelection Clone() {
    return null;
  }

  public Object getProperty(String name) {
    return null;
  }

  public boolean matches(XMLDOMNode paramNode, XMLDOMNode parent) {
    return false;
  }

  public void peekNode(XMLDOMNode node) {
    return;
  }

  public void removeAll() {
    return;
  }

  public XMLDOMNode removeNext() {
    return null;
  }
}
