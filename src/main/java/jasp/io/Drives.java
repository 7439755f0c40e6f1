/*
 * Holds Drive objects in insertion order, with lookup by position or by drive letter; addDrive is
 * package-private, so only jasp.io code adds entries.
 */
package jasp.io;

import java.util.Vector;

public class Drives {
	private int flags;
	private Vector items = new Vector();

	public void RemoveAll()
	{
		this.items.removeAllElements();
	}
	public int getCount()
	{
		return this.items.size();
	}
	public Drive getItem(int index)
	{
		return (Drive)this.items.elementAt(index);
	}
	/**
	 * Compares letters ignoring case and returns the first match in insertion order, or null when
	 * none matches.
	 */
	public Drive getItem(String driveLetter)
	{
		Drive d=null;
		for (int i=0;i<this.items.size();i++)
		{
			d = (Drive)this.items.elementAt(i);
			if (d.getDriveLetter().equalsIgnoreCase(driveLetter))
			{
				return d;
			}
		}
		return null;
	}
	void addDrive(Drive drive)
	{
		this.items.addElement(drive);
	}

}
