/*
 * Wraps a DOM processing instruction and overrides the base class's data and target defaults to
 * read and write the wrapped node's data and read its target.
 */
package jasp.xmldom;

import org.w3c.dom.ProcessingInstruction;

public class XMLDOMProcessingInstruction
    extends XMLDOMNode {
  protected XMLDOMProcessingInstruction(ProcessingInstruction processingInstruction) {
    super(processingInstruction);
  }

  public String getData() {
    return ((ProcessingInstruction)this.node).getData();
  }

  public void setData(String data) {
    ((ProcessingInstruction)this.node).setData(data);
  }

  public String getTarget() {
    return ((ProcessingInstruction)this.node).getTarget();
  }
}
