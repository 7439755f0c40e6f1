package jasp.xmldom;

/**
 * Holds only the stylesheet reference; createProcessor always returns null.
 */
public class XSLTemplate {
  private XMLDOMNode styleSheet;

  public XMLDOMNode getStyleSheet() {
    return this.styleSheet;
  }

  public void setStyleSheet(XMLDOMNode Value) {
    this.styleSheet = Value;
  }

  public XSLProcessor createProcessor() {
    return null;
  }
}
