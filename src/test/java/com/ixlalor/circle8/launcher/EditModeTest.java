/*
 * Checks edit mode end to end: a long press starts the shaking, the installed-apps page badges
 * only user apps, a badge tap asks to uninstall, and back ends it all.
 */
package com.ixlalor.circle8.launcher;

import static com.ixlalor.circle8.launcher.Launcher.icon;
import static com.ixlalor.circle8.launcher.Launcher.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

	/**
	 * Child 1 of an icon's cell is its delete badge.
	 */
	private static boolean badgeShown(Home home, String label) {
		return ((ViewGroup) icon(home, label).getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
	}

	@Test
	public void longPressShakesIconsAndOffersToUninstallUserApps() throws Exception {
		Launcher.installSampleApps();
		Home home = Launcher.start().get();

		icon(home, "Messages").performLongClick();
		assertTrue(Home.app.editMode);
		assertNotNull(icon(home, "Calendar").getAnimation());
		assertFalse("no badges on the fixed pages", badgeShown(home, "Messages"));

		// Swipes to page 2, the installed-apps page, so its labels are on screen for icon and
		// badgeShown.
		labels(home, 2);
		assertTrue(badgeShown(home, "Zoo"));
		assertTrue(badgeShown(home, "Notepad"));
		assertFalse("a system app", badgeShown(home, "Calculator"));

		((ViewGroup) icon(home, "Zoo").getParent()).getChildAt(1).performClick();
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The URI is package: followed by the package name that Launcher.install derived from the
		// activity name.
		assertEquals("package:com.example.zoo", uninstall.getDataString());

		// Back in edit mode must clear the flag, the badges and the animations.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(Home.app.editMode);
		assertFalse(badgeShown(home, "Zoo"));
		assertNull(icon(home, "Zoo").getAnimation());
	}
}
