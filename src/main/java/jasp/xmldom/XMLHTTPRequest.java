/*
 * Declares an empty request class with only a no-argument constructor.
 */
package jasp.xmldom;

public class XMLHTTPRequest {

  public XMLHTTPRequest() {
  }
}
