/*
 * Drives a freshly started Home with the sample apps installed. It checks the layout, what taps
 * start, rebuilding after a new package, the ad and analytics calls seen in the log, and that no
 * key leaves the launcher.
 */
package com.ixlalor.circle8.launcher;

import static com.ixlalor.circle8.launcher.Launcher.find;
import static com.ixlalor.circle8.launcher.Launcher.icon;
import static com.ixlalor.circle8.launcher.Launcher.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ixlalor.circle8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private ActivityController<Home> controller;
	private Home home;

	@Before
	public void start() throws Exception {
		// Each test gets a new Home whose statics were reset by Launcher.start.
		Launcher.installSampleApps();
		controller = Launcher.start();
		home = controller.get();
	}

	@Test
	public void showsDockFixedPagesAndTheOtherAppsSorted() {
		for (String favorite : Arrays.asList("Phone", "Mail", "Safari", "Music"))
			assertTrue(favorite, find(home, favorite) != null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);
		// Two fixed pages and one page of installed apps.
		assertEquals(3, pager.getAdapter().getCount());
		// The last two cells of page 0 are empty, so their labels read as empty strings.
		assertEquals(Arrays.asList("Messages", "Calendar", "Photos", "Clock", "Camera", "Weather", "Maps", "Videos",
				"App Store", "Notes", "Game Center", "iTunes Store", "Google+", "Instagram", "", ""), labels(home, 0));
		assertEquals("More Apps", labels(home, 1).get(11));
		// the calendar app went to the fixed Calendar icon
		assertEquals(Arrays.asList("Calculator", "Notepad", "Zoo"), labels(home, 2).subList(0, 3));
		assertEquals("", labels(home, 2).get(3));
		controller.pause().resume();
		// Coming back to Home lands on the last page, index 2.
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void launchesAppsAndShowsAds() {
		icon(home, "Calendar").performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"),
				started.getComponent());
		// The fixed icon starts the installed calendar activity with the new-task and reset-task
		// flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, started.getFlags());

		icon(home, "Safari").performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

		ShadowLog.clear();
		icon(home, "iTunes Store").performClick();
		// This icon carries the ad action with the startapp type, so no activity starts and
		// exactly one ad is logged.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(Arrays.asList("ad"), messages("StartAppAd"));

		ShadowLog.clear();
		// Each tap flips a coin between the two SDKs; the chance that all 40 land on one side is 2
		// in 2^40, so both tags almost surely appear.
		for (int i = 0; i < 40; i++)
			icon(home, "Messages").performClick(); // no messages app: a random ad
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(messages("StartAppAd").contains("ad"));
		assertTrue(messages("MobileCore").contains("offer wall"));
	}

	@Test
	public void rebuildsThePagesWhenAPackageIsAdded() {
		Launcher.install("com.example.yak.Yak", "Yak", false);
		Launcher.install("com.example.zurich.Weather", "Zurich Weather", false); // sorted last, taken by Weather
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.yak")));
		// Delivers the broadcast so Home's receiver runs before the pages are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Yak sorts between Notepad and Zoo.
		assertEquals(Arrays.asList("Calculator", "Notepad", "Yak", "Zoo"), labels(home, 2).subList(0, 4));
	}

	@Test
	public void startsAndStopsTheAdAndAnalyticsSdks() {
		controller.pause().stop();
		// The shadowed SDKs log each call under their own tag; the lists fix both which calls
		// happen and in what order from start to stop.
		assertEquals(Arrays.asList("init null null", "splash"), messages("StartAppAd"));
		assertEquals(Arrays.asList("init YOUR_MOBILECORE_KEY", "offer wall"), messages("MobileCore"));
		assertEquals(Arrays.asList("instance null"), messages("AppLovinSdk"));
		assertEquals(Arrays.asList("configure version:1.0,store:google null null", "resume", "pause"),
				messages("AdColony"));
		assertEquals(Arrays.asList("session start YOUR_FLURRY_KEY", "session end"), messages("FlurryAgent"));
	}

	private static List<String> messages(String tag) {
		// The message texts of a tag's log entries, in the order they were logged.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void keysNeverLeaveTheLauncher() {
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME }) {
			// Home must consume both the down and the up event of each key.
			assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
		}
		assertFalse(home.isFinishing());
	}
}
