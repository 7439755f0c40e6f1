package jasp.util;

import jasp.vbs.variant;

import java.util.Enumeration;

/**
 * A collection that can be enumerated and also read as a single value.
 */
public interface Collection
{
	/**
	 * Enumeration elements()
	 * 
	 * @return an Enumeration of the elements in the Collection.
	 */
	public Enumeration elements() throws Exception;
	/**
	 * Besides enumeration, implementers expose one scalar reading of the collection, as a variant
	 * or as a double.
	 */
	public variant getValue() throws Exception;
	public double toDouble() throws Exception;
}
