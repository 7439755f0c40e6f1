/*
 * Gives indexed and named access to an owner's list of Property objects. The owner's state is
 * captured at construction and compared on each access, and when it differs, the owner's
 * AssignProps is called before the lookup. A bad index or unknown name raises error 3265.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;

import java.util.Vector;

public class Properties {
  protected Properties(_ADOObject o) {
    owner = o;
    state = owner.getObjectState();

    if (items == null) items = new Vector();

  }

  public void Refresh() {
  }

  int state = 0;

  public Property getItem(int i) throws Exception {
    if (state != owner.getObjectState()) {
      owner.AssignProps();
    }

    if (i >= items.size() || i < 0) {
      Err.ThrowError(3265, "ADODB.Properties");
      return null;
    }

    return (Property)items.elementAt(i);
  }

  public Property getItem(variant val) throws Exception {
    int adoType = val.getType();
    if (adoType == 9 ||
        adoType == 8 ||
        adoType == 20) {
      return getItem(val.toString());
    }

    return getItem(val.toInt());
  }

  /**
   * Names match case-insensitively, and the first match is returned.
   */
  public Property getItem(String s) throws Exception {
    if (state != owner.getObjectState()) {
      owner.AssignProps();
    }

    Property pp = null;

    for (int i = 0; i < items.size(); i++) {
      pp = (Property)items.elementAt(i);
      if (pp.getName().equalsIgnoreCase(s)) {
        return (Property)pp;
      }
    }
    Err.ThrowError(3265, "ADODB.Properties");
    return null;
  }

  public int getCount() throws Exception {
    if (state != owner.getObjectState()) {
      owner.AssignProps();
    }
    return items.size();
  }

  Vector items = null;
  _ADOObject owner = null;
}
