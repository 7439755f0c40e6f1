package jasp.xmldom;

/**
 * No member writes readState, startMode or startModeURI, so their getters return 0 or null;
 * setStartMode ignores its arguments and Transform always returns false.
 */
public class XSLProcessor {
  private int readState;
  private String startMode;
  private String startModeURI;

  public Object getInput() {
    return null;
  }

  public void setInput(Object Value) {
    return;
  }


  public Object getOutput() {
    return null;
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
    return null;
  }

  public XSLTemplate getOwnerTemplate() {
    return null;
  }

  public void addObject(Object obj, String namespaceURI) {
    return;
  }

  public void addParameter(String name, Object value, String namespaceURI) {
    return;
  }

  public void Resets() {
    return;
  }

  public void setStartMode(String mode, String namespaceURI) {
    return;
  }

  public boolean Transform() {
    return false;
  }
}
