/*
 * Builds an ordered argument list in which each add boxes a primitive or stores an object and
 * returns this so calls chain. toArray and getTypeInfo then give the values and their class names
 * in the same order.
 */
package jasp.util;

import jasp.vbs.variant;

import java.util.Vector;

public class pVector
{
	private Vector items = null;

	public pVector()
	{
		items = new Vector();
	}

	public pVector add(int i)	{ items.addElement(new Integer(i)); return this; }
	public pVector add(byte b)	{ items.addElement(new Byte(b));  return this; }
	public pVector add(short s)	{ items.addElement(new Short(s)); return this; }
	public pVector add(double d)	{ items.addElement(new Double(d)); return this; }
	public pVector add(boolean b)	{ items.addElement(new Boolean(b)); return this; }
	/**
	 * Collection arguments are stored as variants, so getTypeInfo reports the variant class for
	 * them.
	 */
	public pVector add(Object obj)	
	{ 
		// Wrap Collection objects with variants
		if (obj instanceof Collection)obj = new variant((Collection)obj);

		items.addElement(obj); return this; 
	}

	public Object getItem(int index){ return items.elementAt(index); }
	public int getCount(){ return items.size(); }
	public Object[] toArray(){ Object [] array = new Object[items.size()]; items.copyInto(array); return array; }

	public Vector getTypeInfo()
	{
		int n = items.size();

		Vector types = new Vector(n);

		for (int i = 0; i < n; i++)
		{
			// A null argument has no class, so its slot is reported as java.lang.Object.
			if (items.elementAt(i) == null)
				types.addElement("java.lang.Object");
			else
				types.addElement(items.elementAt(i).getClass().getName());
		} 

		return types;
	}
}
