/*
 * Creates the FileUp object by ProgID and calls its TransferFile method late-bound, passing the f
 * query value as a string. Any exception from setup or from the transfer is printed and not
 * rethrown.
 */
import jasp.buildin.Request;
import jasp.servlet.ServletBase;
import jasp.util.pVector;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A precompiled page behind Jsp1Servlet (/com/transfer.aspc): sends the file ?f= with TransferFile. */
public class com_transfer_aspc extends ServletBase
{
	public void service(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			servletinit(request, response);
			variant up = vb.CreateObject("SoftArtisans.FileUp");
			operator.invoke(up, "TransferFile", new pVector().add(Request.QueryString("f").toString()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
