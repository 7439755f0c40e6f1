/*
 * Wraps a DOM NodeList and wraps each item through xmltools.wrapNode on access; item and getItem
 * give random access, while nextNode and Reset walk a cursor that starts at 0.
 */
package jasp.xmldom;

import org.w3c.dom.NodeList;

public class XMLDOMNodeList {
  private NodeList nodeList = null;
  private int index = 0;

  protected XMLDOMNodeList(NodeList nodeList) {
    this.nodeList = nodeList;
    this.index = 0;
  }

  public int getLength() {
    return this.nodeList.getLength();
  }

  public int getCount() {
    return getLength();
  }

  public XMLDOMNode item(int index) {
    return xmltools.wrapNode(this.nodeList.item(index));
  }

  public XMLDOMNode getItem(int index) {
    return this.item(index);
  }

  public XMLDOMNode nextNode() {
    if (this.index > this.getLength()) {
      return null;
    }
    XMLDOMNode node = xmltools.wrapNode(this.nodeList.item(this.index));
    this.index++;
    return node;
  }

  public void Reset() {
    this.index = 0;
  }
}
