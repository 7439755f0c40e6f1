package jasp.xmldom;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLStylesheet;

/**
 * Transforms input with the owner template's stylesheet on the parser's XSL processor; output
 * holds the result of the last Transform as text. No member writes readState, startMode or
 * startModeURI, so their getters return 0 or null; setStartMode ignores its arguments.
 */
public class XSLProcessor {
  private int readState;
  private String startMode;
  private String startModeURI;
  XSLTemplate ownerTemplate;
  private XMLDOMNode input;
  private String output;
  private oracle.xml.parser.v2.XSLProcessor processor = new oracle.xml.parser.v2.XSLProcessor();

  public Object getInput() {
    return this.input;
  }

  public void setInput(Object Value) {
    this.input = (XMLDOMNode) Value;
  }


  public Object getOutput() {
    return this.output;
  }

  public void setOutput() {
    return;
  }


  public int getReadState() {
    return this.readState;
  }


  public String getStartMode() {
    return this.startMode;
  }


  public String getStartModeURI() {
    return this.startModeURI;
  }


  public XMLDOMNode getStyleSheet() {
    return this.ownerTemplate.getStyleSheet();
  }

  public XSLTemplate getOwnerTemplate() {
    return this.ownerTemplate;
  }

  public void addObject(Object obj, String namespaceURI) {
    return;
  }

  public void addParameter(String name, Object value) throws Exception {
    addParameter(name, value, "");
  }

  /**
   * The parser reads a String parameter as an XPath expression, so a string is passed quoted.
   */
  public void addParameter(String name, Object value, String namespaceURI) throws Exception {
    if (value instanceof String)
      value = xpathLiteral((String) value);
    this.processor.setParam(namespaceURI, name, value);
  }

  private static String xpathLiteral(String s) {
    if (s.indexOf('\'') < 0)
      return "'" + s + "'";
    if (s.indexOf('"') < 0)
      return "\"" + s + "\"";
    return "concat('" + s.replace("'", "', \"'\", '") + "')";
  }

  public void Resets() {
    return;
  }

  public void setStartMode(String mode, String namespaceURI) {
    return;
  }

  /**
   * Any failure gives false and leaves output as it was.
   */
  public boolean Transform() {
    try {
      XSLStylesheet ss = this.processor.newXSLStylesheet((XMLDocument) getStyleSheet().node);
      if (this.input.node instanceof XMLDocument)
        this.output = xmltools.serializeResult(ss, this.processor.processXSL(ss, (XMLDocument) this.input.node));
      else
        this.output = xmltools.serializeResult(ss, this.processor.processXSL(ss, (XMLElement) this.input.node));
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }
}
