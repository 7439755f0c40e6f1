/*
 * Contract for ADO objects: property access, property assignment and object state.
 */
package jasp.adodb;

public interface _ADOObject {
	public Properties getProperties() throws Exception;
	public void AssignProps() throws Exception;
	public int getObjectState();
}
