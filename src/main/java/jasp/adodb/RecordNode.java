/*
 * Binary tree node holding a value with a weight and an order, both of which default to -1 when
 * not given.
 */
package jasp.adodb;

public class RecordNode {
  public RecordNode() {
  }

  RecordNode left = null;
  RecordNode right = null;
  Object value = null;
  double weight = -1;
  int order = -1;

  public RecordNode(Object obj, double d, int i) {
    value = obj;
    weight = d;
    order = i;
  }

  public RecordNode(Object obj, double d) {
    value = obj;
    weight = d;
  }

}
