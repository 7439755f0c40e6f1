/*
 * Wraps a node as an XMLDOMNode and adds numbering, depth and formatting methods that return fixed
 * values and ignore their arguments: the numbering methods give 1, depth gives 0, and the format
 * methods and uniqueID give null.
 */
package jasp.xmldom;

import org.w3c.dom.Node;

public class XTLRuntime
    extends XMLDOMNode {
  public XTLRuntime(Node node) {
    super(node);
  }

  public int absoluteChildNumber(XMLDOMNode context) {
    return 1;
  }

  public int ancestorChildNumber(String bstrNodeName, XMLDOMNode pNode) {
    return 1;
  }

  public int childNumber(XMLDOMNode pNode) {
    return 1;
  }

  public int depth(XMLDOMNode pNode) {
    return 0;
  }

  public String formatDate(Object date, String format, Object calendar) {
    return null;
  }

  public String formatIndex(int lIndex, String bstrFormat) {
    return null;
  }

  public String formatNumber(double number, String bstrFormat) {
    return null;
  }

  public String formatTime(Object time, String format, Object calendar) {
    return null;
  }

  public String uniqueID(XMLDOMNode pNode) {
    return null;
  }
}
