/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

public class StartAppAd {

	public static void init(Context context, String developerId, String appId) {
		Log.i("StartAppAd", "init " + developerId + " " + appId);
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config,
			AdPreferences preferences, SplashHideListener listener) {
		Log.i("StartAppAd", "splash");
		// Calls back at once, while the SDK calls this only after its splash has been shown.
		listener.splashHidden();
	}

	public static void showAd(Context context) {
		Log.i("StartAppAd", "ad");
	}
}
