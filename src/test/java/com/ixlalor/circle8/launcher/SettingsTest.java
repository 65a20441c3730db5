/*
 * Checks that choices made through the real settings screen reach Home. It covers where they are
 * stored, the bundled, system, camera and fallback wallpapers, a busy camera, the status bar with
 * its fullscreen flag, and the intents the options menu starts. Settings take effect on the next
 * resume, so the tests pause and resume the controller after each set.
 */
package com.ixlalor.circle8.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlalor.circle8.R;
import com.ixlalor.circle8.SettingsActivity;
import com.ixlalor.circle8.util.WallpaperDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a real SettingsActivity so the value goes through its preference and into home_prefs;
	 * a Boolean sets a checkbox, anything else sets a list.
	 */
	private static void set(String key, Object value) {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		if (value instanceof Boolean)
			((CheckBoxPreference) settings.findPreference(key)).setChecked((Boolean) value);
		else
			((ListPreference) settings.findPreference(key)).setValue((String) value);
	}

	private static Drawable background(Home home) {
		return home.getWindow().getDecorView().getBackground();
	}

	@Test
	public void settingsScreenStoresWhereHomeReadsThem() {
		set("lock_enabled", false);
		set("status_bar_enabled", false);
		set("wallpaper", "custom");
		// Reads the values back with the string resources as keys, so each preference's key must
		// match its resource.
		SharedPreferences prefs = context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean(context.getString(R.string.preferences_lock_enabled_key), true));
		assertFalse(prefs.getBoolean(context.getString(R.string.preferences_launch_status_bar_enabled_key), true));
		assertEquals("custom", prefs.getString(context.getString(R.string.preferences_launch_wallpaper_key), null));
	}

	/** The host has no wallpaper service: this one shows the wallpaper that was set. */
	@Implements(WallpaperManager.class)
	public static class ShadowSetWallpaper extends ShadowWallpaperManager {
		@Implementation
		protected Drawable peekDrawable() {
			// Returns whatever setBitmap stored for the system wallpaper, or null when none was
			// set.
			Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		}

		@Implementation
		protected Drawable getDrawable() {
			return peekDrawable();
		}
	}

	@Test
	@Config(shadows = ShadowSetWallpaper.class)
	public void wallpaperFollowsTheSetting() throws Exception {
		ActivityController<Home> controller = Launcher.start();
		Home home = controller.get();
		// At first Home shows the bundled wallpaper, a bitmap 90 pixels wide.
		Bitmap bundled = ((BitmapDrawable) background(home)).getBitmap();
		assertEquals(90, bundled.getWidth());

		set("wallpaper", "custom");
		controller.pause().resume();
		assertEquals("no system wallpaper", R.drawable.main_bg, shadowOf(background(home)).getCreatedFromResId());
		WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
		// The change broadcast makes Home switch to the new system wallpaper, wrapped in
		// WallpaperDrawable.
		home.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(background(home) instanceof WallpaperDrawable);

		set("wallpaper", "transparent");
		controller.pause().resume();
		ViewGroup camSurface = (ViewGroup) home.findViewById(R.id.camSurface);
		// transparent puts a CameraPreview into camSurface on resume, and pause empties it again.
		assertTrue(camSurface.getChildAt(0) instanceof CameraPreview);
		controller.pause();
		assertEquals("camera released", 0, camSurface.getChildCount());

		set("wallpaper", "missing.png");
		controller.resume();
		// A wallpaper value that names no file falls back to the bundled main_bg.
		assertEquals(R.drawable.main_bg, shadowOf(background(home)).getCreatedFromResId());
	}

	/** Another app holds the camera. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void busyCameraLeavesOnePreview() throws Exception {
		set("wallpaper", "transparent");
		ActivityController<Home> controller = Launcher.start();
		// Two resumes while every open fails must still leave a single view in camSurface, not one
		// per resume.
		controller.pause().resume().pause().resume();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.camSurface)).getChildCount());
	}

	@Test
	public void statusBarShowsTimeAndBatteryOrHides() throws Exception {
		// Sticky, so Home's receiver gets it at registration: 40 of 100 shows as 40%.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
		ActivityController<Home> controller = Launcher.start();
		Home home = controller.get();
		View bar = home.findViewById(R.id.status_bar_ct);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Matches a time such as 9:05 or 21:05 within any surrounding text.
		assertTrue(((TextView) home.findViewById(R.id.status_time)).getText().toString().matches(".*\\d:\\d\\d.*"));
		assertEquals("40%", ((TextView) home.findViewById(R.id.status_battery)).getText().toString());
		home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 39).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("39%", ((TextView) home.findViewById(R.id.status_battery)).getText().toString());
		// With its own status bar shown, Home goes fullscreen to hide the system bar; turning its
		// bar off drops the flag.
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		set("status_bar_enabled", false);
		controller.pause().resume();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private static Intent menu(Home home, String title) {
		// Builds the menu as the activity would; an item that onOptionsItemSelected does not
		// handle is clicked, so its own intent or listener runs.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		if (!home.onOptionsItemSelected(menu.findMenuItem(title)))
			menu.findMenuItem(title).click();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void optionsMenuStartsItsIntents() throws Exception {
		Home home = Launcher.start().get();
		assertEquals(SettingsActivity.class.getName(), menu(home, "Launcher settings").getComponent().getClassName());
		assertEquals(Settings.ACTION_SETTINGS, menu(home, "System settings").getAction());
		assertEquals("market://", menu(home, "More apps").getDataString());
		assertEquals("market://details?id=com.ixlalor.circle8", menu(home, "Rate").getDataString());
		assertEquals("mailto:support%40example.com?subject=Feedback%20Launcher", menu(home, "Feedback").getDataString());

		// From here on, startActivity fails for intents that nothing resolves, so with no store
		// app only the registered web page can open, and Rate falls back to it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.ixlalor.circle8")),
				new android.content.pm.ResolveInfo());
		assertEquals("no market app", "https://play.google.com/store/apps/details?id=com.ixlalor.circle8",
				menu(home, "Rate").getDataString());
	}
}
