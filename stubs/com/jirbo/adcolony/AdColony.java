/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class AdColony {

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
		Log.i("AdColony", "configure " + clientOptions + " " + appId + " " + zoneId);
	}

	public static void resume(Activity activity) {
		Log.i("AdColony", "resume");
	}

	public static void pause() {
		Log.i("AdColony", "pause");
	}
}
