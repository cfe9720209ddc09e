/*
 * Holds an app id and app key pair, set once in the constructor and only read afterwards through
 * the two getters.
 */
package comm.cchong.BloodAssistant.auth;

public class AppCredentials
{
	private String mAppId;
	private String mAppKey;

	public AppCredentials(String appId, String appKey)
	{
		mAppId = appId;
		mAppKey = appKey;
	}

	public String getAppId()
	{
		return mAppId;
	}

	public String getAppKey()
	{
		return mAppKey;
	}
}
