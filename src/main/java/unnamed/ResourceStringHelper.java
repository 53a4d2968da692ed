/*
 * Resolves string resources by name through the current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;

import com.evtanix.middleware.MiddlewareProxy;

public class ResourceStringHelper
{
	public static ResourceStringHelper instance;
	public static ResourceStringHelper getInstance()
	{
		if(instance==null)
		{
			instance = new ResourceStringHelper();
		}
		return instance;
	}

	/**
	 * Returns null when no activity is current or the name is unknown: getIdentifier yields 0 and
	 * getString throws NotFoundException.
	 */
	public String getResourceString(String Name)
	{
		String Value = null;
		Activity activity = MiddlewareProxy.getCurrentActivity();
		if (activity != null)
		{
			try
			{
				Value = activity.getString(activity.getResources().getIdentifier(Name, "string", activity.getPackageName()));
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return Value;
	}
	
	/**
	 * Logs the looked-up value and always returns null.
	 */
	public String logResourceString(String Name)
	{
		Logger2.log(getResourceString(Name));
		return null;
	}
}
