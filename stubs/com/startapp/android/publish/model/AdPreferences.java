/* Stand-in for the ad SDK of the same name, which is not served: it only logs what the launcher asks of it. */
package com.startapp.android.publish.model;

public class AdPreferences {
}
