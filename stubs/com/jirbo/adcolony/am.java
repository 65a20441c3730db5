/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

/** The ad SDK's entry point under its shipped name: a configures, a(activity) resumes, c pauses. */
public class am {

	public static void a(Activity activity, String clientOptions, String appId, String zoneId) {
		Log.i("AdColony", "configure " + clientOptions + " " + appId + " " + zoneId);
	}

	public static void a(Activity activity) {
		Log.i("AdColony", "resume");
	}

	public static void c() {
		Log.i("AdColony", "pause");
	}
}
