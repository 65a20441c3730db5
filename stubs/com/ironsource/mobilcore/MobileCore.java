/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

	public enum LOG_TYPE { PRODUCTION }

	public static void init(Activity activity, String key, LOG_TYPE logType) {
		Log.i("MobileCore", "init " + key);
	}

	public static void showOfferWall(Activity activity, Object callback) {
		Log.i("MobileCore", "offer wall");
	}
}
