/*
 * Test helper that installs fake launcher apps in the shadow package manager, starts Home the way
 * the system finds a home activity, and reads its screen. find and labels idle the main looper
 * before looking, so posted UI work runs first. find only matches views that are actually on
 * screen, which is why tests swipe to a page with labels before calling icon.
 */
package com.ixlalor.circle8.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.circle8.MyApplication;
import com.ixlalor.circle8.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts Home as Android starts a home screen, with launcher apps installed and "icons_url" on this machine. */
public class Launcher {

	/**
	 * URL string of icons.json from the test classpath.
	 */
	public static final String ICONS_URL = Launcher.class.getResource("/icons.json").toString();

	public static void install(String activity, String label, boolean system) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = activity;
		// The package is the activity name up to its last dot: com.example.zoo.ZooActivity gives
		// com.example.zoo.
		info.activityInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
		info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		// Registered for MAIN with the launcher category, so a query for launcher activities
		// returns it.
		shadowOf(packageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/** Two user apps and two system apps; the calendar is taken by page 1's fixed icon. */
	public static void installSampleApps() {
		install("com.example.zoo.ZooActivity", "Zoo", false);
		install("com.example.notepad.Notepad", "Notepad", false);
		install("com.android.calculator2.Calculator", "Calculator", true);
		install("com.android.calendar.AllInOneActivity", "Calendar", true);
	}

	/**
	 * Resets Home's statics, then puts iconsUrl into the very bundle that MyApplication.getConfig
	 * returns, so Home reads it as if it were manifest meta-data.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<Home> start(String iconsUrl) throws Exception {
		// a new process: Home's statics start empty
		for (String name : new String[] { "appList", "lastWallpaperPref", "iconIntentUrls" })
			field(name).set(null, null);
		((MyApplication) RuntimeEnvironment.getApplication()).getConfig().putString("icons_url", iconsUrl);
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// Resolves the HOME intent instead of naming Home, so the manifest must declare Home as a
		// home activity for this to work.
		ResolveInfo resolved = packageManager().resolveActivity(home, 0);
		home.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		// setup runs create, start and resume, leaving Home visible.
		return (ActivityController<Home>) Robolectric.buildActivity(
				Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), home).setup();
	}

	public static ActivityController<Home> start() throws Exception {
		return start(ICONS_URL);
	}

	/** Waits up to 3 s for Home's fetch of the icons JSON to load its last icon. */
	public static void waitForIcons() throws Exception {
		// 60 tries of 50 ms make the 3 s; on timeout the method returns without failing, and the
		// test's own checks fail instead.
		for (int i = 0; i < 60; i++) {
			String[] urls = (String[]) field("iconIntentUrls").get(null);
			// A filled last URL slot means the fetch got through every icon.
			if (Home.iconsLoaded && urls != null && urls[urls.length - 1] != null)
				return;
			Thread.sleep(50);
		}
	}

	private static Field field(String name) throws Exception {
		Field field = Home.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The TextView on the activity's screen that shows text. */
	public static TextView find(Activity activity, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return find(activity.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		// Text and on-screen visibility must both match; the search is depth-first and returns the
		// first hit.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.getGlobalVisibleRect(new Rect()))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The icon of the cell labelled text. */
	public static View icon(Activity activity, String text) {
		return ((ViewGroup) find(activity, text).getParent()).getChildAt(0);
	}

	/** Swipes to a page and reads the labels of its cells, in order. */
	public static List<String> labels(Home home, int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);
		// Jumps without smooth scrolling, then idles so the page's fragment builds its view.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout rows = ((IconPageFragment) ((Home.AppPagerAdapter) pager.getAdapter()).getItem(page)).iconRows;
		List<String> labels = new ArrayList<String>();
		// Reads child 2, the label, of every cell row by row; a full page gives 16 entries, with
		// empty cells as empty strings.
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++)
				labels.add(((TextView) ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(j)).getChildAt(2))
						.getText().toString());
		return labels;
	}

	static PackageManager packageManager() {
		return RuntimeEnvironment.getApplication().getPackageManager();
	}
}
