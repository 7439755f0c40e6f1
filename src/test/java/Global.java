import jasp.buildin.ASPGlobal;
import jasp.buildin.Application;
import jasp.buildin.Session;

/** The test app's Global.asa: it only counts its events in Application and Session contents. */
public class Global extends ASPGlobal
{
	public void application_onstart() throws Exception
	{
		Application.setItem("appStarts", Application.getItem("appStarts").toInt() + 1);
	}

	public void session_onstart() throws Exception
	{
		Session.setItem("sessionStarts", Session.getItem("sessionStarts").toInt() + 1);
	}

	public void session_onend() throws Exception
	{
		Application.setItem("lastEnded", Session.getSessionID());
	}
}
