/*
 * Stores header values under lowercased names, so lookups ignore case and a repeated name replaces
 * the earlier value; Text renders each pair as "name:value" plus a newline, in the table's
 * enumeration order.
 */
package jasp.jmail;

import java.util.Enumeration;
import java.util.Hashtable;

public class Headers 
{
		private Hashtable table = null;
		
		public Headers()
		{
			table = new Hashtable();
		}
		
		/**
		 * Hashtable rejects a null value with NullPointerException, and a null name fails at
		 * toLowerCase.
		 */
		protected void putHeader(String a_name, String a_value)
		{
			table.put(a_name.toLowerCase(), a_value);
		}
		
		protected void clearHeaders()
		{
			if(table != null)
			table.clear();
		}
		
		public String GetHeader(String a_name)
		{
			return (String) table.get(a_name.toLowerCase());
		}
		
		public String Text()
		{
			Enumeration enumeration = table.keys();
			StringBuffer sb = new StringBuffer();
			
			String nextKey = null;
			
			for(; enumeration.hasMoreElements(); )
			{
				nextKey = (String) enumeration.nextElement();
				sb.append(nextKey); sb.append(":");
				sb.append((String) table.get(nextKey));sb.append("\n");
			}
			
			return sb.toString();
		}
		
		protected Enumeration getHeaderNames()
		{
			return table.keys();
		}
}
