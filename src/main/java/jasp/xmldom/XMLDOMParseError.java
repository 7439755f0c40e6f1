package jasp.xmldom;

import org.xml.sax.SAXParseException;

public class XMLDOMParseError {
  private String reason;
  private String url;
  private String srcText;
  private int filePos; // always 0
  /**
   * The same fixed code is returned for every error.
   */
  private int errorCode = 0xC00CE56D;
  private int line;
  private int linePos;

  /**
   * The error of a load that succeeded: errorCode 0.
   */
  protected XMLDOMParseError() {
    this.errorCode = 0;
  }

  /**
   * A load that failed before parsing, such as a missing file: only the reason is known.
   */
  protected XMLDOMParseError(Exception error) {
    this.reason = error.getMessage();
  }

  /**
   * Line, column, message and system id come from the SAX exception; srcText holds its public id,
   * not source text.
   */
  protected XMLDOMParseError(SAXParseException syntaxError) {
    this.line = syntaxError.getLineNumber();
    this.linePos = syntaxError.getColumnNumber();
    this.reason = syntaxError.getMessage();
    this.url = syntaxError.getSystemId();
    this.srcText = syntaxError.getPublicId();
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  public int getFilePos() {
    return this.filePos;
  }

  public int getLine() {
    return this.line;
  }

  public int getLinePos() {
    return this.linePos;
  }

  public String getReason() {
    return this.reason;
  }

  public String getSrcText() {
    return this.srcText;
  }

  public String getURL() {
    return this.url;
  }
}
