package jasp.xmldom;

/**
 * Holds the stylesheet; createProcessor gives a processor that transforms with it.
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
    XSLProcessor processor = new XSLProcessor();
    processor.ownerTemplate = this;
    return processor;
  }
}
