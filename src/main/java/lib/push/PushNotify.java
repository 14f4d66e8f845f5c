/*
 * Registers the device for push messages and reports the registration id to the host activity
 * through a UnitySendMessage method looked up by reflection. register first checks the activity,
 * that method and Play Services. It then reuses an id cached in private shared preferences if the
 * id was stored under the current app version; otherwise a background task registers, caches the
 * result and sends it. The id is always delivered on the UI thread, and clear empties the cached
 * id so the next register call registers again.
 */
package lib.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PushNotify
{
	private final String kSenderId = "";
	private final Activity activity_;
	private GoogleCloudMessaging gcm_;
	private Method sendMessage_;
	private String registrationId_ = null;

	public PushNotify(Activity activity)
	{
		try {
			// The method is looked up only once. If the activity has no such public method,
			// sendMessage_ stays null and register does nothing.
			sendMessage_ = activity.getClass().getMethod("UnitySendMessage", String.class, String.class, String.class);
		}  catch (final NoSuchMethodException e) {
		}  catch (final SecurityException e) { }
		activity_ = activity;
    }

    private static int getAppVersion(Context context)
    {
    	// The method returns -1 when the package cannot be found.
    	int version = -1;
    	try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        }  catch (final PackageManager.NameNotFoundException e) {}
        return	version;
    }

    private SharedPreferences getGCMPreferences(Context context)
    {
    	final String pref_name = "com.square_enix.spiritsarmi_jpn"; 
		return activity_.getSharedPreferences( pref_name, Context.MODE_PRIVATE );
    }
    
    private String getRegistrationId()
    {
    	Context context = activity_.getApplicationContext();
    	SharedPreferences preferences = getGCMPreferences(context);
    	
    	final String id = preferences.getString("gcmn", "");

    	String registrationId = "";
    	// A cached id is reused only if it was stored under the current app version; otherwise an
    	// empty string forces a new registration.
    	// Integer.MIN_VALUE as the default means a missing "gcmv" never equals a real version
    	// code.
    	if (		id.isEmpty()
    			||	( preferences.getInt("gcmv", Integer.MIN_VALUE) != getAppVersion(context) ) )
    	{
    	}
    	else
    	{
    		registrationId = id;
    	}
    	return registrationId;
    }

    private boolean isValidPlayServices()
    {
    	final int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity_);
    	return ( code == ConnectionResult.SUCCESS );
    }

    private void registerInBackground()
    {
		new AsyncTask<Void, Void, Void>() {
			@Override protected Void doInBackground(Void... params) {
				Context context = activity_.getApplicationContext();

				try {
					if (gcm_ == null) {
						gcm_ = GoogleCloudMessaging.getInstance(context);
					}

					// This runs off the UI thread. If an IOException is thrown here, storing and
					// sending are skipped, and the cached id stays as it was.
					registrationId_ = gcm_.register(kSenderId);

					storeRegistrationId(context, registrationId_);

					sendMessage();
				}  catch (final IOException e) {
				}
				return null;
			}
		}.execute(null, null, null);
    }

    private void sendMessage()
    {
		if (!registrationId_.isEmpty()) {
			activity_.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null receiver invokes the method as a static method, and any
						// reflection failure is ignored.
						sendMessage_.invoke(null, "push", "notify", registrationId_);
					} catch (final IllegalAccessException e) {
					} catch (final IllegalArgumentException e) {
					} catch (final InvocationTargetException e) {}
				}
			});
		}
    }

    private void storeRegistrationId(Context context, String regId)
    {
		 SharedPreferences prefs = getGCMPreferences(context);
		 int appVersion = getAppVersion(context);
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putString("gcmn", regId);
		 // Storing the version with the id lets getRegistrationId discard the id after an app
		 // update.
		 editor.putInt("gcmv", appVersion);
		 // commit writes synchronously, so the id is stored before sendMessage runs.
		 editor.commit();
    }

	public void clear()
    {
    	Context context = activity_.getApplicationContext();
    	// Storing an empty id makes the next register call treat the cache as empty and register
    	// again.
    	storeRegistrationId(context, "");
    }

    public void register()
    {
    	if ( activity_ != null && sendMessage_ != null)
    	{
    		if ( isValidPlayServices() )
	    	{
    			registrationId_ = getRegistrationId();
    			if ( registrationId_.isEmpty() )
    			{
    				registerInBackground();
    			}
    			else
    			{
    				sendMessage();
    			}
	    	}
    	}
    }
}
