/*
 * Writes a purchase banner into the current response on some requests. LicenseChecker.checkExpiry
 * runs first; a state of 0 then skips the banner. Otherwise a new Random shows it when
 * nextInt(100) is above 50, which is 49 of the 100 possible values (51 to 99).
 */
package unnamed;

import jasp.buildin.Response;

import java.util.Random;

public class DemoBanner{
	private static VbRandom random = new VbRandom();

	private static final String demoBannerHtml = "<table border=0 bgcolor=#336699>" +
					   "<tr><td><font color=white size=2><b>J-ASP Demo version. Purchase " +
					   "the full version <a href=http://www.vendor.example/pricing.htm>here" +
					   "</a>.</b></font></td><tr></table>";

	
	public static void showDemoBanner() throws Exception{
		synchronized("test"){
		}
		LicenseChecker.checkExpiry();
		if (LicenseChecker.state==0)
			return;
		else{
			synchronized("test1"){
			}
			if (new Random().nextInt(100) > 50)
				Response.Write(demoBannerHtml);						
			}		
	}

}
