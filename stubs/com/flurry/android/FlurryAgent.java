/* Stand-in for the analytics SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end");
	}
}
