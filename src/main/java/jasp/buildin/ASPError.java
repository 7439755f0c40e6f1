/*
 * Exception type carrying ASP-style error details: number, description, source, file position and
 * category. Each constructor fills the message and description from a different origin: free text,
 * a number looked up through ErrorMessages, a number looked up as an ADO error, or a
 * SQLException's message and vendor code. Fields not set by a constructor keep their empty-string
 * or zero defaults until the setters change them.
 */
package jasp.buildin;

import java.sql.SQLException;

import unnamed.ErrorMessages;

public class ASPError
    extends Exception {
  private String aspCode = "";
  private int number = 0;
  private String category = "";
  private String file = "";
  private long line = 0;
  private String description = "";
  private String aspDescription = "";
  private long column = 0;
  private String source = "";

  public ASPError() {
    this.aspCode = "";
    this.category = "";
    this.file = "";
    this.description = "";
    this.aspDescription = "";
    this.source = "";
  }

  /**
   * Number stays 0, so by number alone a text-only error looks like one built with no arguments.
   */
  public ASPError(String message) {
    super(message);
    this.description = message;
    this.number = 0;
  }

  public ASPError(int number) {
    super(ErrorMessages.getErrorMessage(number));
    this.description = super.getMessage();
    this.number = number;
  }

  public ASPError(int number, String source) {
    // Looks the number up in the ADO message table, unlike the single-argument constructor, and
    // records the caller-supplied source.
    super(ErrorMessages.getAdoErrorMessage(number));
    this.number = number;
    this.description = getMessage();
    this.source = source;
  }

  public ASPError(SQLException e, String source) {
    super(e.getMessage());
    // The driver's vendor-specific code becomes the error number.
    this.number = e.getErrorCode();
    this.source = source;
    this.description = e.getMessage();
  }

  public String getASPCode() {
    return aspCode;
  }

  public int getNumber() {
    return number;
  }

  public String getCategory() {
    return category;
  }

  public String getFile() {
    return file;
  }

  public long getLine() {
    return line;
  }

  public String getDescription() {
    return description;
  }

  public String getASPDescription() {
    return aspDescription;
  }

  public long getColumn() {
    return column;
  }

  public String getSource() {
    return source;
  }

  public void setASPCode(String aspCode) {
    this.aspCode = aspCode;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setFile(String file) {
    this.file = file;
  }

  public void setLine(long line) {
    this.line = line;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void SetASPDescription(String aspDescription) {
    this.aspDescription = aspDescription;
  }

  public void setColumn(long column) {
    this.column = column;
  }

  public void setSource(String source) {
    this.source = source;
  }

}
