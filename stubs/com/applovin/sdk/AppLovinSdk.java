/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

	public static AppLovinSdk getInstance(String key, AppLovinSdkSettings settings, Context context) {
		Log.i("AppLovinSdk", "instance " + key);
		return new AppLovinSdk();
	}
}
