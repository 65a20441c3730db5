/*
 * Holds app-wide state: the edit-mode and lock-screen flags that screens share, one lazily created
 * keyguard lock, and the manifest meta-data loaded in onCreate.
 */
package com.ixlalor.circle8;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MyApplication extends Application {

	public boolean editMode;
	public boolean showLockscreen;
	private KeyguardManager.KeyguardLock keyguardLock;
	private Bundle config;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			config = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A missing package or a manifest without meta-data both end here with an empty bundle, so
		// getConfig never returns null after onCreate.
		if (config == null)
			config = new Bundle();
	}

	public KeyguardManager.KeyguardLock getKeyguardLock() {
		// Made on the first call, then reused by every later caller.
		if (keyguardLock == null)
			keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
					.newKeyguardLock("home");
		return keyguardLock;
	}

	/** The manifest's meta-data: the keys of the ad, analytics and store settings. */
	public Bundle getConfig() {
		return config;
	}
}
