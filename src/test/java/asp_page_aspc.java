import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jasp.buildin.Request;
import jasp.buildin.Response;
import jasp.servlet.ServletBase;

/** A precompiled page, served as /asp/Page.aspc by Jsp1Servlet. */
public class asp_page_aspc extends ServletBase
{
	public void service(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			try
			{
				servletinit(request, response);
				Response.Write("class page " + Request.QueryString("x") + ";");
				if( Request.QueryString("x").toString().equals("bin") )
					Response.BinaryWrite(new byte[] { 0, (byte)0x80, (byte)0xff, 'A' });
				End();
			}
			catch (Exception e)
			{
				printStackTrace(e);
			}
		}
		catch (Exception e)
		{
		}
	}
}
