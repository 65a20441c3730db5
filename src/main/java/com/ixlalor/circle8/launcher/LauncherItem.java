/*
 * Describes one icon and decides what a tap does: start its intent, show an ad, or open the
 * more-apps list.
 */
package com.ixlalor.circle8.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

/** One icon of the dock or of a page. */
public class LauncherItem {

	public CharSequence title;
	public Intent intent;
	public Drawable icon;
	/** Not a system app: edit mode offers to uninstall it. */
	public boolean userApp;
	/** Taken by a fixed icon or the dock, so kept off the installed-app pages. */
	public boolean used;
	/** 0 an app or fixed icon; 1 and 2 empty cells. */
	public int type;

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Builds a MAIN intent in the launcher category for the component; the given flags replace any
	 * flags already set.
	 */
	public void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	/** What a tap on the item does, in the dock and on the pages alike. */
	public void launch(Activity activity) {
		if (intent == null) {
			// A null intent opens the more-apps list, but only after Home has loaded the icons;
			// before that, the tap does nothing.
			if (Home.iconsLoaded)
				Home.showMoreApps();
		} else if ("android.intent.action.SHOW_CUSTOM_AD".equals(intent.getAction())) {
			// An ad intent whose "type" extra is "startapp" always shows that ad; any other type
			// picks one of the two SDKs by coin flip.
			if ("startapp".equals(intent.getStringExtra("type")) || new Random().nextBoolean())
				StartAppAd.showAd(activity);
			else
				MobileCore.showOfferWall(activity, null);
		} else {
			activity.startActivity(intent);
		}
	}
}
