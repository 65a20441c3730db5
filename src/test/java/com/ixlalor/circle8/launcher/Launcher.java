package com.ixlalor.circle8.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixlalor.circle8.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Starts Home as Android starts a home screen, with launcher apps installed and "icons_url" on this machine. */
public class Launcher {

	public static final String ICONS_URL = Launcher.class.getResource("/icons.json").toString();

	public static void install(String activity, String label, boolean system) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = activity;
		info.activityInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
		info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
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

	@SuppressWarnings("unchecked")
	public static ActivityController<Home> start(String iconsUrl) throws Exception {
		Field appList = Home.class.getDeclaredField("appList");
		appList.setAccessible(true);
		appList.set(null, null);
		iconIntentUrls().set(null, null);
		((MyApplication) RuntimeEnvironment.getApplication()).getConfig().putString("icons_url", iconsUrl);
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolved = packageManager().resolveActivity(home, 0);
		home.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		return (ActivityController<Home>) Robolectric.buildActivity(
				Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), home).setup();
	}

	public static ActivityController<Home> start() throws Exception {
		return start(ICONS_URL);
	}

	/** Waits up to 3 s for Home's fetch of the icons JSON to load its last icon. */
	public static void waitForIcons() throws Exception {
		for (int i = 0; i < 60; i++) {
			String[] urls = (String[]) iconIntentUrls().get(null);
			if (Home.iconsLoaded && urls != null && urls[urls.length - 1] != null)
				return;
			Thread.sleep(50);
		}
	}

	private static Field iconIntentUrls() throws Exception {
		Field field = Home.class.getDeclaredField("iconIntentUrls");
		field.setAccessible(true);
		return field;
	}

	static PackageManager packageManager() {
		return RuntimeEnvironment.getApplication().getPackageManager();
	}
}
