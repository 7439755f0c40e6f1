/*
 * Plain holder for a record count, a cache expiry defaulting to -1, and two vectors.
 */
package jasp.adodb;

import java.util.Vector;

public class RecordInfo {
  public RecordInfo() {
  }

  int recordCount = 0;
  double cacheExpiry = -1;

  Vector keys = null;
  Vector values = null;


}
