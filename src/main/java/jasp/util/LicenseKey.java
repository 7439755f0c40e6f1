/*
 * Declares read access to a license key string together with its company and user names.
 */
package jasp.util;

public interface LicenseKey
{
	public String getLicenseKey();
	public String getCompany();
	public String getUserName();
}
