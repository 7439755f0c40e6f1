/*
 * Holds a display name, address and type string; getName turns a null name into an empty string,
 * and getReType returns 0 whatever the type.
 */
package jasp.jmail;

public class Recipient
{
		private String name, email, type;
	
		public Recipient()
		{
			
		}
	
		public static Recipient New(String a_name, String a_email, String a_type)
		{
			Recipient rc = new Recipient(a_name, a_email, a_type);
			rc.type = a_type;
			return rc;
		}
		
		public Recipient(String a_name, String a_email, String a_type)
		{
			this.name = a_name;
			this.email = a_email;
			type = a_type;
		}
		
		/**
		 * The type stays null with this constructor.
		 */
		public Recipient(String a_name, String a_email)
		{
			this.name = a_name;
			this.email = a_email;
		}
		
		public String getEmail()
		{
			return email;
		}
		
		public String getName()
		{
			if(name == null)
				return "";
			
			return name;
		}
		
		public int getReType()
		{
			return 0;
		}
}
