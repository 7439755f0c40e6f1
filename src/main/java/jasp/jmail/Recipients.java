/*
 * Ordered Vector of Recipient objects; getItem throws ArrayIndexOutOfBoundsException for an index
 * outside 0 to count minus one.
 */
package jasp.jmail;

import java.util.Vector;

public class Recipients
{
	private Vector items = new Vector();
	
	public void Add(Recipient newMail)
	{
		items.addElement(newMail);
	}
	
	public void Clear()
	{
		items.removeAllElements();
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public Recipient getItem(int item)
	{
		return (Recipient) items.elementAt(item);
	}
	
}
