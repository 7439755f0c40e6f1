/*
 * Contract for a cookie being written out: setters for expiry, the secure flag, path and domain,
 * setItem to store values under a key, and HasKeys and elements to inspect those keys.
 */
package jasp.buildin;

import jasp.vbs.variant;

import java.util.Enumeration;

public interface IWriteCookie {

  public  void setExpires(double expires);
  public  void setSecure(boolean secure);
  public  void setPath(String path);
  public  Enumeration elements() throws Exception;
  public  boolean HasKeys();
  public  void setDomain(String domain) throws Exception;
  public  void setItem(variant key, String value) throws Exception;
  public  void setItem(String key, String value)  throws Exception;

}
