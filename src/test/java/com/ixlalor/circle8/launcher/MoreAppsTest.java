/*
 * Checks the more-apps overlay. It opens from its icon once the icon list has loaded, lists the
 * remote entries and opens a store page for a tapped one. It closes by its button or by back, and
 * stays shut when the list cannot be parsed.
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

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	@Test
	public void moreAppsShowsTheRemoteIconsAndCloses() throws Exception {
		Home home = Launcher.start().get();
		Launcher.waitForIcons();
		// More Apps sits on page 1 at index 11, so that page must be on screen for icon to find
		// it.
		labels(home, 1);
		icon(home, "More Apps").performClick();
		assertTrue(Home.moreAppsShown);
		assertTrue(find(home, "Sample Maps") != null);
		((View) find(home, "Sample Radio").getParent()).performClick();
		assertEquals("market://details?id=com.example.radio", shadowOf(home).getNextStartedActivity().getDataString());

		((ViewGroup) Home.moreAppsOverlay.getChildAt(0)).getChildAt(1).performClick();
		// Tapping child 1 of the overlay's first child, its close button, clears the shown flag at
		// once, before the animation ends.
		assertFalse(Home.moreAppsShown);
		// Advances the fake clock one second so the closing animation ends and the overlay is
		// detached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull("removed after its animation", Home.moreAppsOverlay.getParent());

		icon(home, "More Apps").performClick();
		assertTrue(Home.moreAppsShown);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(Home.moreAppsShown);
	}

	@Test
	public void malformedIconsJsonLeavesMoreAppsClosed() throws Exception {
		File json = File.createTempFile("icons", ".json");
		// An unclosed JSON array, so parsing fails.
		Files.write(json.toPath(), "{\"icons\": [".getBytes());
		Home home = Launcher.start(json.toURI().toString()).get();
		Launcher.waitForIcons();
		labels(home, 1);
		icon(home, "More Apps").performClick();
		assertFalse(Home.moreAppsShown);
		json.delete();
	}
}
