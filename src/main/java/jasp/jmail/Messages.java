/*
 * Ordered Vector of Message objects filled through addMessage; getItem throws
 * ArrayIndexOutOfBoundsException for an index outside 0 to count minus one.
 */
package jasp.jmail;

import java.util.Vector;

public class Messages
{
	private Vector items = new Vector();
	
	public void Clear()
	{
		items.removeAllElements();
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public Message getItem(int item)
	{
		return (Message) items.elementAt(item);
	}
	
	protected void addMessage(Message newMessage)
	{
		items.addElement(newMessage);
	}
}
