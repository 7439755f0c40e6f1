/*
 * Wraps a DOM Text node; splitText splits it at the position and wraps the new following node.
 */
package jasp.xmldom;

import org.w3c.dom.Text;

public class XMLDOMText
    extends XMLDOMCharacterData {
  protected XMLDOMText(Text text) {
    super(text);
  }

  public XMLDOMNode splitText(int position) {
    Text text = ( (Text) this.node).splitText(position);
    if (text == null) {
      return null;
    }
    return xmltools.wrapNode(text);
  }
}
