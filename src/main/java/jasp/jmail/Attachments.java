/*
 * Keeps attachments in insertion order in a Vector created by the constructor; getItem returns
 * null for an index at or past the end.
 */
package jasp.jmail;

import java.util.Vector;

public class Attachments
{
	private Vector items = null;
	
	public void Add(Attachment at)
	{
		items.addElement(at);
	}
	
	public void Clear()
	{
		items.removeAllElements();
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public Attachment getItem(int num) throws Exception
	{
			if(num >= items.size())
				return null;
			
		return (Attachment) items.elementAt(num);
	}
	
	public Attachments()
	{
		items = new Vector();
	}
}
