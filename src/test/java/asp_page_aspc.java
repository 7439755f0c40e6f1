/*
 * Serves a test page that echoes the x query value. With x=bin it appends four raw bytes. With
 * x=lock it increments the application item count while holding the application lock, then ends
 * the page with End.
 */
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jasp.buildin.Application;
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
				if( Request.QueryString("x").toString().equals("lock") )
				{
					Application.lock();
					int n = Application.getItem("count").toInt();
					// The pause between reading and writing count widens the read-modify-write
					// window, so concurrent requests would lose increments if the lock did not
					// hold.
					Thread.sleep(20);
					Application.setItem("count", n + 1);
					Response.Write("count=" + (n + 1) + ";");
					// keep=1 leaves the lock for the page end to release
					if( Request.QueryString("keep").getCount() == 0 )
						Application.unlock();
				}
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
