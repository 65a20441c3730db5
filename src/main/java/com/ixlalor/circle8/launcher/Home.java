/*
 * Runs an iPhone-style home-screen launcher. On creation it may start the lock service, loads
 * every launcher-visible app into a static list, and builds the dock favorites and two fixed pages
 * of named shortcuts. It then pages the remaining apps 16 at a time in a ViewPager. Each shortcut
 * lookup marks the app it matches as used, and rebuildPages skips used apps, so favorites and
 * fixed pages must be built before the app pages are filled. onResume applies the wallpaper and
 * status-bar preferences and may open a camera preview, onPause saves the page and releases the
 * camera, and a background thread fetches a remote icon list that the static more-apps overlay
 * shows.
 */
package com.ixlalor.circle8.launcher;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.MobileCore;
import com.jirbo.adcolony.AdColony;
import com.ixlalor.circle8.MyApplication;
import com.ixlalor.circle8.R;
import com.ixlalor.circle8.SettingsActivity;
import com.ixlalor.circle8.lock.IphoneLockscreenActivity;
import com.ixlalor.circle8.lock.MainService;
import com.ixlalor.circle8.util.BitmapDecoder;
import com.ixlalor.circle8.util.StatusBarController;
import com.ixlalor.circle8.util.WallpaperDrawable;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher activity whose static fields outlive any one instance and are shared with the static
 * overlay methods through activeHome.
 */
public class Home extends FragmentActivity {

	/**
	 * Wallpaper preference value that onResume last applied; null forces the background to be
	 * rebuilt on the next resume.
	 */
	private static String lastWallpaperPref;
	/**
	 * All launcher activities, sorted by display label; being static it survives activity
	 * recreation, and loadInstalledApps(true) skips reloading while it is set. Each item's used
	 * flag decides whether rebuildPages leaves it off the app pages.
	 */
	private static ArrayList<LauncherItem> appList;
	/**
	 * Dock items handed to favesLayout; setupFavorites clears and refills this same list instead
	 * of replacing it.
	 */
	private static LinkedList<LauncherItem> favorites;
	private ApplicationsStackLayout favesLayout;
	private ViewPager pager;
	private AppPagerAdapter pagerAdapter;
	private PageIndicator indicator;
	private StatusBarController statusBarController;
	/**
	 * Held only while the transparent background is active; onPause releases it and sets it to
	 * null so the check in onResume reopens it.
	 */
	private Camera camera;
	private CameraPreview cameraPreview;
	private FrameLayout cameraContainer;
	/**
	 * True when the wallpaper preference is "transparent"; onResume then shows a live camera
	 * preview behind the icons instead of a drawable.
	 */
	private boolean transparentBackground;

	public static MyApplication app;

	/**
	 * Filled in onCreate from the default display; showMoreApps uses the width to hide one row
	 * element below 600 pixels and the height as the overlay's minimum height.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * True while the more-apps overlay is on screen; dispatchKeyEvent reads it to decide what BACK
	 * does.
	 */
	public static boolean moreAppsShown;
	/**
	 * Set by the fetch thread once a non-empty icon list arrives and cleared on any failure, so
	 * the next onResume tries again.
	 */
	public static boolean iconsLoaded;
	static LinearLayout moreAppsOverlay;
	/**
	 * Latest created Home, through which the static overlay methods reach views, resources and the
	 * UI thread.
	 */
	public static FragmentActivity activeHome;
	/**
	 * Parallel arrays: index i of iconDrawables, iconTitles and iconIntentUrls together describe
	 * one remote icon.
	 */
	static private Drawable[] iconDrawables;
	/**
	 * Last parsed remote icon configuration, written by the fetch thread.
	 */
	JSONObject iconsConfig = null;
	static private String[] iconTitles;
	static private String[] iconIntentUrls;
	public AppLovinSdk adSdk;

	/**
	 * Order matters here: the app list must be loaded before setupFavorites and rebuildPages,
	 * since both look up intents in it, and favorites come first so the apps they claim are
	 * already marked used when the app pages are filled.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		SharedPreferences sp = getSharedPreferences("home_prefs",
				Context.MODE_PRIVATE);
		// The lock feature counts as on when the preference was never written; the system keyguard
		// is turned off while the launcher's own lock service runs.
		if (sp.getBoolean(getString(R.string.preferences_lock_enabled_key),
				true)) {
			app.getKeyguardLock().disableKeyguard();
			startService(new Intent(this, MainService.class));
		}

		// Typed keys that no view handles start a local search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		setContentView(R.layout.home);
		registerReceivers();
		loadInstalledApps(true);

		favesLayout = (ApplicationsStackLayout) findViewById(R.id.faves_and_recents);
		setupFavorites();

		pager = (ViewPager) findViewById(R.id.all_apps);
		// The adapter's constructor attaches it to the pager and makes it the pager's page-change
		// listener.
		pagerAdapter = new AppPagerAdapter(this, pager, indicator);
		rebuildPages();

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// In edit mode the newly selected page restarts its shake animations, but only when its
		// fragment is attached and so has views to animate.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (app.editMode && pagerAdapter.pages.get(position).isAdded())
					((IconPageFragment) pagerAdapter.pages.get(position)).refreshAnimations();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		statusBarController = new StatusBarController(this);

		// Ad SDK keys come from the app config; where a default is given, a placeholder key is
		// used when the config has none.
		StartAppAd.init(this, app.getConfig().getString("sa_dev_id"),
				app.getConfig().getString("sa_app_id"));
		MobileCore.init(this,
				app.getConfig().getString("mobilecore_key",
						"YOUR_MOBILECORE_KEY"), MobileCore.LOG_TYPE.PRODUCTION);
		adSdk = AppLovinSdk.getInstance(app.getConfig().getString("applovin_id"), new AppLovinSdkSettings(), this);
		// Fallback version string for the AdColony client options when the package lookup fails.
		String version = "1.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		AdColony.configure(this, "version:" + version + ",store:google",
		app.getConfig().getString("adcolony_app_id"),
		app.getConfig().getString("adcolony_zone_id"));

		// A splash ad is shown on every creation, and the offer wall opens once the splash is
		// hidden.
		StartAppAd.showSplash(
				this,
				savedInstanceState,
				new SplashConfig().setTheme(SplashConfig.Theme.OCEAN)
						.setAppName(
								app.getConfig()
										.getString("title", ".."))
						.setLogo(R.drawable.ic_launcher)
						.setOrientation(SplashConfig.Orientation.PORTRAIT),

				new AdPreferences(), new SplashHideListener() {

					public void splashHidden() {

						MobileCore.showOfferWall(Home.this, null);
					}
				});

		cameraContainer = (FrameLayout) findViewById(R.id.camSurface);
		// activeHome is updated on each creation so the static overlay methods act on the current
		// instance; resetting iconsLoaded makes the next onResume fetch the remote icons again.
		activeHome = this;
		iconsLoaded = false;
		moreAppsShown = false;
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getSize exists only from API 13; older devices use the deprecated width getter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}else{
			screenWidth = display.getWidth();
		}

	}

	/**
	 * Any exception is swallowed, so the caller gets null when the camera cannot be opened; the
	 * preview is turned 90 degrees to suit the portrait layout.
	 */
	public static Camera openCamera(){
		Camera c = null;
		try {
			c = Camera.open();
			c.setDisplayOrientation(90);
		} catch (Exception e){
		}
		return c;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session opened here and closed in onStop; a placeholder key is used when the
		// config has none.
		FlurryAgent.onStartSession(
				this,
				app.getConfig().getString("flurry_key",
						"YOUR_FLURRY_KEY"));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Android convention: reset the window that can be navigated back to
		// when pressing HOME.
		if (Intent.ACTION_MAIN.equals(intent.getAction())) {
			getWindow().closeAllPanels();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static appList outlives this activity, so its icons' drawable callbacks are cleared
		// to stop them holding on to this activity's views.
		int n = appList.size();
		for (int i = 0; i < n; i++) {
			appList.get(i).icon.setCallback(null);
		}

		// Both receivers were registered in onCreate through registerReceivers and must be
		// unregistered here, or the activity leaks.
		unregisterReceiver(wallpaperReceiver);
		unregisterReceiver(packageReceiver);
	}

	/**
	 * Preferences are reapplied on every return to the front, so changes made in the settings
	 * screen take effect without recreating the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Starts a download only when no icon list is loaded yet.
		fetchRemoteIcons();
		// CLEAR_TOP brings an existing lock activity to the top instead of stacking a second one.
		if (app.showLockscreen) {
			startActivity(new Intent(this, IphoneLockscreenActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		SharedPreferences sp = getSharedPreferences("home_prefs",
				Context.MODE_PRIVATE);

		// Restores the page that onPause saved, defaulting to the first page.
		int currentPage = sp.getInt("currentPage", 0);
		pager.setCurrentItem(currentPage);

		// With the launcher status bar enabled, which is the default, the window goes fullscreen
		// and statusBarController draws the launcher's own bar in place of the system one; when it
		// is disabled, the system bar returns.
		if (sp.getBoolean(
				getString(R.string.preferences_launch_status_bar_enabled_key),
				true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			statusBarController.attach();
			statusBarController.start();
			statusBarController.update();
			findViewById(R.id.status_bar_ct).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.status_bar_ct).setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		String newWallpaperPref = sp.getString(
				getString(R.string.preferences_launch_wallpaper_key),
				getString(R.string.preferences_launch_wallpaper_default));

		// The background is rebuilt only when the preference differs from the value last applied;
		// a null lastWallpaperPref always triggers a rebuild.
		if (lastWallpaperPref == null || lastWallpaperPref != newWallpaperPref) {
			// "custom" shows the system wallpaper; when there is none, the wallpaper is cleared
			// and the bundled main_bg is used.
			if (newWallpaperPref.equals("custom")) {
				transparentBackground = false;
				Drawable wallpaper = peekWallpaper();
				if (wallpaper == null) {
					try {
						clearWallpaper();
					} catch (IOException e) {
						Log.e("Home", "Failed to clear wallpaper " + e);
					}
					getWindow()
							.setBackgroundDrawableResource(R.drawable.main_bg);
				} else {
					getWindow().setBackgroundDrawable(
							new WallpaperDrawable(wallpaper));
				}
			} else if (newWallpaperPref.equals("transparent")) {
				// No drawable is set for "transparent"; the camera preview opened at the end of
				// this method fills the background.
				transparentBackground = true;
			} else {
				// Any other value names a file in the wallpapers asset folder. It is decoded with
				// the larger display side as the width, so a 720x1280 display asks for 1280 by
				// 1280, and any failure falls back to main_bg.
				transparentBackground = false;
				try {
					Display display = getWindowManager().getDefaultDisplay();
					int biggestDimension = Math.max(display.getWidth(),
							display.getHeight());
					int reqWidth = display.getWidth();
					int reqHeight = display.getHeight();
					Bitmap bitmap = BitmapDecoder.decode(biggestDimension,
							reqHeight,
							getAssets().open("wallpapers/" + newWallpaperPref),
							null);
					BitmapDrawable drawable = new BitmapDrawable(getResources(),
							bitmap);
					getWindow().setBackgroundDrawable(drawable);
				} catch (Exception e) {
					getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
				}
			}
			// Remembered so later resumes skip decoding when the preference is unchanged.
			lastWallpaperPref = newWallpaperPref;
		}
		AdColony.resume(this);
		// The camera is opened again on every resume because onPause always releases it.
		if (camera == null && transparentBackground) {
			camera = openCamera();
			cameraPreview = new CameraPreview(this, camera);
			cameraContainer.addView(cameraPreview);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences sp = getSharedPreferences("home_prefs",
				Context.MODE_PRIVATE);

		// commit writes synchronously, so the page is stored before the activity can be killed.
		sp.edit().putInt("currentPage", pager.getCurrentItem()).commit();

		if (statusBarController != null)
			statusBarController.stop();
		AdColony.pause();
		// When the pause comes from the screen turning off, edit mode ends and the shaking stops,
		// so the icons are still on the user's return.
		PowerManager powMgr = (PowerManager) getSystemService(POWER_SERVICE);
		if (!powMgr.isScreenOn())
			resetPageAnimations();

		// Releasing the camera in onPause frees it for other apps, and nulling the field lets
		// onResume reopen it.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The old preview view is removed because onResume always creates a new one.
		if (cameraPreview != null)
			cameraContainer.removeView(cameraPreview);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Cleared so the first onResume after a state restore rebuilds the window background.
		lastWallpaperPref = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private final BroadcastReceiver packageReceiver = new PackageChangeReceiver();

	/**
	 * Package broadcasts carry a package: data URI, so the filter needs that scheme or those
	 * broadcasts never match.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	/**
	 * Rebuilds the four dock items: phone, mail, browser and music. Every findIntent call here
	 * marks the app it matches as used, which keeps that app off the all-apps pages.
	 */
	private void setupFavorites() {
		if (favorites == null) {
			favorites = new LinkedList<LauncherItem>();
		} else {
			favorites.clear();
		}
		favesLayout.setFavorites(favorites);

		LauncherItem phone = new LauncherItem();

		phone.title = getString(R.string.phone);

		// Devices without telephony still get a phone item, but with no intent.
		if (((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			phone.setIntent(new Intent("android.intent.action.DIAL"));
		} else {
			phone.intent = null;
		}

		phone.icon = getResources().getDrawable(R.drawable.ic_phone);
		favorites.add(phone);

		LauncherItem mail = new LauncherItem();
		mail.title = getString(R.string.mail);
		// Takes the first launcher activity whose class name matches the pattern; with no match,
		// findIntent returns the random ad intent instead.
		mail.setIntent(findIntent("com\\.google\\.android\\.gm" + ".*"));
		mail.icon = getResources().getDrawable(R.drawable.ic_mail);
		favorites.add(mail);

		LauncherItem safari = new LauncherItem();
		safari.title = getString(R.string.safari);
		// The browser item opens a fixed search address rather than an installed app.
		safari.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("http://www.searchmobileonline.com/?sourceid=14&pubid=YOUR_PUB_ID&prodid=207238735")));

		safari.icon = getResources().getDrawable(R.drawable.ic_safari);
		favorites.add(safari);

		LauncherItem music = new LauncherItem();
		music.title = getString(R.string.music);
		music.setIntent(new Intent("android.intent.action.MUSIC_PLAYER"));
		music.icon = getResources().getDrawable(R.drawable.ic_music);
		favorites.add(music);
		favesLayout.setFavorites(favorites);

		// looked up only to keep these apps off the all-apps pages
		findIntent("(.*Dialer.*)|(.*DialtactsActivity)");

		// Lookup kept only for its side effect of marking the matching music app used.
		findIntent("(android\\.app\\.music\\..*)|(.*MusicBrowser)");

		// Matching this app's own package keeps the launcher off its own pages; Pattern.quote
		// makes the dots in the package name literal.
		findIntent(Pattern.quote(getApplicationContext()
				.getPackageName()) + ".*");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * HOME and BACK are swallowed on both key down and key up, so the system never acts on them.
	 * BACK down closes the overlay if it is showing; otherwise it ends edit mode.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				// Eat the event.
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (moreAppsShown) {
					hideMoreApps();
					return true;
				} else {
					resetPageAnimations();
					return true;
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				// Eat the event.
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Eat the event.
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Ends edit mode. For each visible page it cuts the four shake animations to one repeat of 1
	 * ms and resets them, hides child 1 of every icon cell in every row, then lets the page
	 * refresh its animations with editMode already false.
	 */
	private void resetPageAnimations() {
		app.editMode = false;
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Only visible pages are touched; pages that are not visible are skipped.
			if (pagerAdapter.pages.get(i).isVisible()) {
				((IconPageFragment) pagerAdapter.pages.get(i)).firstShake.setRepeatCount(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).secondShake.setRepeatCount(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).thirdShake.setRepeatCount(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).fourthShake.setRepeatCount(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).firstShake.setDuration(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).secondShake.setDuration(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).thirdShake.setDuration(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).fourthShake.setDuration(1);
				((IconPageFragment) pagerAdapter.pages.get(i)).firstShake.reset();
				((IconPageFragment) pagerAdapter.pages.get(i)).secondShake.reset();
				((IconPageFragment) pagerAdapter.pages.get(i)).thirdShake.reset();
				((IconPageFragment) pagerAdapter.pages.get(i)).fourthShake.reset();
				for (int j = 0; j < ((IconPageFragment) pagerAdapter.pages.get(i)).iconRows.getChildCount(); j++) {
					LinearLayout ll = (LinearLayout) ((IconPageFragment) pagerAdapter.pages.get(i)).iconRows
							.getChildAt(j);
					for (int k = 0; k < ll.getChildCount(); k++) {
						RelativeLayout rl = (RelativeLayout) ll.getChildAt(k);
						ImageView iv = (ImageView) rl.getChildAt(1);
						iv.setVisibility(View.GONE);
					}
				}
				((IconPageFragment) pagerAdapter.pages.get(i)).refreshAnimations();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, SHOW_PREFERENCES, 0, R.string.launchersettings);
		// This item carries its own intent, so when onOptionsItemSelected falls through to super,
		// the framework starts the system settings screen.
		menu.add(0, SHOW_SYS_PREFERENCES, 0, R.string.systemsettings)
				.setIntent(new Intent(Settings.ACTION_SETTINGS));
		menu.add(0, MORE_APPS_MENU, 0,
				getString(R.string.preferences_more_apps_title));
		menu.add(0, RATE_MENU, 0,
				getString(R.string.preferences_rate_title));
		menu.add(0, FEEDBACK_MENU, 0,
				getString(R.string.preferences_feedback_title));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SHOW_PREFERENCES:
			startActivity(new Intent(Home.this, SettingsActivity.class));
			return true;
		case PICK_WALLPAPER_MENU:
			startActivity(Intent.createChooser(new Intent(
					Intent.ACTION_SET_WALLPAPER), "pick wall"));
			return true;
		case MORE_APPS_MENU:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(app.getConfig().getString(
					"more_apps_uri", "market://")));
			startActivity(intent);
			return true;
		// Tries the store app's market URI first; if no activity can handle it, retries with the
		// web store URL from resources plus "?id=" and the package name.
		case RATE_MENU:
			final Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			String packageName = getApplicationContext().getPackageName();
			try {
				rateIntent.setData(Uri.parse("market://details?id="
						+ packageName));
				startActivity(rateIntent);
			} catch (ActivityNotFoundException e) {
				rateIntent.setData(Uri.parse(getString(R.string.playstore_url)
						+ "?id=" + packageName));
				startActivity(rateIntent);
			}
			return true;
		case FEEDBACK_MENU:
			// The address and subject are URI-encoded, so a title "X" gives the subject query
			// "Feedback%20X".
			Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
			feedbackIntent.setData(Uri
					.parse("mailto:"
							+ Uri.encode(app.getConfig().getString(
									"support_email",
									"support@example.com"))
							+ "?subject="
							+ Uri.encode("Feedback "
									+ app.getConfig().getString(
											"title",
											"app title"))));

			// TODO: Handle case where no email app is available

			startActivity(feedbackIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Menu item ids; they need only be distinct from one another.
	 */
	private static final int PICK_WALLPAPER_MENU = 2;
	private static final int SHOW_PREFERENCES = 3;
	private static final int SHOW_SYS_PREFERENCES = 4;
	private static final int MORE_APPS_MENU = 5;
	private static final int RATE_MENU = 6;
	private static final int FEEDBACK_MENU = 7;

	/**
	 * With refresh true, as used at creation, nothing is done once the list exists; the package
	 * receiver passes false to force a reload. Queries all MAIN/LAUNCHER activities, sorts them by
	 * label, and refills the static list in place.
	 */
	private void loadInstalledApps(boolean refresh) {
		if (refresh && appList != null)
			return;

		PackageManager manager = getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,
				0);
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));

		if (apps != null) {
			final int count = apps.size();

			if (appList == null) {
				appList = new ArrayList<LauncherItem>(count);
			}
			// Cleared rather than replaced, so every holder of the static list sees the new
			// contents.
			appList.clear();

			for (int i = 0; i < count; i++) {
				LauncherItem application = new LauncherItem();
				ResolveInfo info = apps.get(i);

				application.title = info.loadLabel(manager);
				// NEW_TASK with RESET_TASK_IF_NEEDED launches each app the way a home screen does:
				// in its own task, with an existing task reset when brought forward.
				application.setActivity(
						new ComponentName(
								info.activityInfo.applicationInfo.packageName,
								info.activityInfo.name),
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				application.icon = info.activityInfo.loadIcon(manager);
				// The FLAG_SYSTEM bit marks system apps; userApp is simply its inverse.
				if (isSystemApp(info.activityInfo.applicationInfo))
					application.userApp = false;
				else
					application.userApp = true;
				appList.add(application);
			}
		}
	}

	private boolean isSystemApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Reacts only while the preference is "custom"; other backgrounds ignore system wallpaper
	 * changes.
	 */
	private class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sp = getSharedPreferences("home_prefs",
					Context.MODE_PRIVATE);
			boolean usingSystemWallpaper = sp
					.getString(
							getString(R.string.preferences_launch_wallpaper_key),
							getString(R.string.preferences_launch_wallpaper_default))
					.equals("custom");
			if (usingSystemWallpaper) {
				getWindow().setBackgroundDrawable(
						new WallpaperDrawable(getWallpaper()));
			}
		}
	}

	/**
	 * Any install, removal or change reloads the list, then rebuilds favorites and pages in that
	 * order, so the fresh items get their used flags before the pages are filled.
	 */
	private class PackageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadInstalledApps(false);
			setupFavorites();
			rebuildPages();
		}
	}

	/**
	 * The two fixed pages are built first because creating their items marks the matched apps
	 * used, so the loop only pages unclaimed apps. A page is flushed when it reaches 16 items or
	 * at the last index; for example, 40 unclaimed apps give pages of 16, 16 and 8, five pages in
	 * all.
	 */
	private void rebuildPages() {
		ArrayList<LauncherItem> group = new ArrayList<LauncherItem>();
		pagerAdapter.clearPages();

		// The first two pages hold the fixed icons
		IconPageFragment pagePrimary = IconPageFragment.newInstance();
		pagePrimary
				.setItems(createPrimaryPageItems(), false);
		pagerAdapter.addPage(pagePrimary);
		IconPageFragment pageSecondary = IconPageFragment.newInstance();
		pageSecondary.setItems(createSecondaryPageItems(),
				false);
		pagerAdapter.addPage(pageSecondary);

		// Fill the remaining pages with the other apps, 16 per page
		for (int i = 0; i < appList.size(); i++) {
			if (!appList.get(i).used) {
				if (group.size() < 16) {
					group.add(appList.get(i));
				}
			}
			// The last-index test flushes the final partial group even when the last app itself
			// was used and so was not added.
			if (!group.isEmpty() && (group.size() == 16 || i == appList.size() - 1)) {
				IconPageFragment page = IconPageFragment.newInstance();
				page.setItems(group, true);
				pagerAdapter.addPage(page);
				group = new ArrayList<LauncherItem>();
			}
		}

		// Every rebuild returns to the first page.
		pager.setCurrentItem(0);
		pager.invalidate();
	}

	/**
	 * Always marks the matched app used, and falls back to the random ad intent when nothing
	 * matches.
	 */
	public Intent findIntent(String packageRegex) {
		return findIntentOrAd(packageRegex, true);
	}

	/**
	 * The fallback is a custom ad action with type "random", so a missing app becomes an ad tile.
	 */
	public Intent findIntentOrAd(String packageRegex, boolean remove) {
		return findIntentMatching(packageRegex, remove,
				new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra(
						"type", "random"));
	}

	/**
	 * Walks appList in label order and returns the intent of the first item whose component class
	 * name matches the whole regex; String.matches is anchored and case sensitive, so
	 * ".*calendar.*" misses a name that has only "Calendar". Items without an intent are skipped,
	 * and preferred is returned when nothing matches.
	 */
	public Intent findIntentMatching(String packageRegex, boolean remove,
			Intent preferred) {
		Intent pickedIntent = preferred;
		for (LauncherItem app : appList) {
			if (app.intent == null)
				continue;
			// Items whose intent has no component are tested against the empty string.
			String name = "";
			ComponentName comp = app.intent.getComponent();
			if (comp != null) {
				name = comp.getClassName();
			}
			if (name.matches(packageRegex)) {
				// a matched app is kept off the all-apps pages
				if (remove)
					app.used = true;
				pickedIntent = app.intent;
				break;
			}
		}
		return pickedIntent;
	}

	/**
	 * Builds the first fixed page: fourteen named shortcuts, thirteen of them resolved through
	 * findIntent and one fixed ad tile, then two items that carry only a type value, sixteen
	 * entries in all. The order here is the order shown on the page.
	 */
	public ArrayList<LauncherItem> createPrimaryPageItems() {
		ArrayList<LauncherItem> results = new ArrayList<LauncherItem>();

		Intent intent;
		LauncherItem item;

		item = new LauncherItem();
		item.title = getString(R.string.messages);
		intent = findIntent("(.*ConversationComposer.*)|(.*ui\\.ConversationList.*)");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_messages);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.calendar);
		intent = findIntent(".*calendar.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_calendar);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.photos);
		intent = findIntent(".*(Gallery|AlbumMain)");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_photos);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.clockw);
		intent = findIntent(".*clock.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_clock);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.camera);
		intent = findIntent(".*camera.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_camera);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.weather);
		intent = findIntent(".*(w|W)eather.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_weather);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.maps);
		intent = findIntent("com\\.google\\.android\\.maps\\." + "MapsActivity");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_maps);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.videos);
		intent = findIntent(".*videoplayer.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_videos);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.appstore);
		intent = findIntent("com\\.android\\.vending" + ".*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_appstore);
		results.add(item);

		item = new LauncherItem();
		item.title =getString(R.string.notes);
		intent = findIntent(".*(Memo|Notes).*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_notes);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.gamecenter);
		intent = findIntent(".*gamecenter.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_gamecenter);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.itunesstore);
		// This tile never looks for an app; it always opens the ad intent with type "startapp".
		intent = new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra(
				"type", "startapp");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_itunes);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.google);
		intent = findIntent("com\\.google\\.android\\.apps\\.plus" + ".*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_gplus);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.instagram);
		intent = findIntent("com\\.instagram\\.android" + ".*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_instagram);
		results.add(item);

		item = new LauncherItem();
		// These two entries carry only a type value, with no title, intent or icon.
		item.type = 1;
		results.add(item);

		item = new LauncherItem();
		item.type = 2;
		results.add(item);

		return results;
	}

	/**
	 * Builds the second fixed page: ten shortcuts resolved through findIntent, a fixed search tile
	 * and a More Apps tile, twelve entries in all.
	 */
	public ArrayList<LauncherItem> createSecondaryPageItems() {
		ArrayList<LauncherItem> results = new ArrayList<LauncherItem>();

		Intent intent;
		LauncherItem item;
		item = new LauncherItem();
		item.title = getString(R.string.reminders);
		intent = findIntent(".*reminder.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_reminders);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.stocks);
		intent = findIntent(".*stocks.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_stocks);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.newsstand);
		intent = findIntent(".*news.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_newsstand);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.compas);
		intent = findIntent(".*compas.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_compass);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.passbook);
		intent = findIntent(".*passbook.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_passbook);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.settings);
		intent = findIntent("com\\.android\\.settings\\." + "Settings");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_settings);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.facebook);
		intent = findIntent("com\\.facebook\\.katana" + ".*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_facebook);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.linkedin);
		intent = findIntent("com\\.linkedin\\.android" + ".*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_linkedin);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.tumblr);
		intent = findIntent(".*tumblr.*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_tumblr);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.twitter);
		intent = findIntent("com\\.twitter\\.android" + ".*");
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_twitter);
		results.add(item);

		item = new LauncherItem();
		item.title = getString(R.string.search);
		intent = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("http://www.searchmobileonline.com/?sourceid=14&pubid=YOUR_PUB_ID&prodid=207238735"));
		item.setIntent(intent);
		item.icon = getResources().getDrawable(R.drawable.ic_search_ad);
		results.add(item);

		// The More Apps tile gets no intent at all.
		item = new LauncherItem();
		item.title = "More Apps";
		item.setIntent(null);
		item.icon = getResources().getDrawable(R.drawable.ic_more_apps);
		results.add(item);

		return results;
	}

	/**
	 * Holds the page fragments in a plain list; pages are only ever added one at a time or cleared
	 * all together.
	 */
	public static class AppPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		private final ViewPager viewPager;
		private PageIndicator indicator;
		private ArrayList<Fragment> pages = new ArrayList<Fragment>();

		public AppPagerAdapter(FragmentActivity activity,
				ViewPager pager, PageIndicator indicator) {
			super(activity.getSupportFragmentManager());
			viewPager = pager;
			this.indicator = indicator;
			// Attaching here means the pager asks this adapter for its pages from the moment it is
			// constructed.
			viewPager.setAdapter(this);
			viewPager.setOnPageChangeListener(this);
		}

		public void addPage(Fragment page) {
			pages.add(page);
			// Notifying after every change keeps the pager's count in step with the list.
			notifyDataSetChanged();
		}

		public void clearPages() {
			pages.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			Log.e("AppPagerAdapter","get item pos");
			// every page counts as changed, so the pager rebuilds them all
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Moves the indicator to the new page and restarts that page's animations.
		 */
		@Override
		public void onPageSelected(int position) {
			indicator.setCurrentItem(position);
			((IconPageFragment) pages.get(position)).refreshAnimations();
		}

	}

	/**
	 * Downloads on a new thread because network access is not allowed on the main thread. It reads
	 * the whole response, expects a JSON object whose "icons" array holds objects with imageurl,
	 * title and intenturl, then downloads each image. Invalid JSON just returns with iconsLoaded
	 * still false; any other failure clears it.
	 */
	public void fetchRemoteIcons() {
		if (!iconsLoaded) {
			new Thread(new Runnable() {
				public void run() {
					try {
						URL configUrl = new URL(app.getConfig().getString("icons_url",
								"https://pastebin.com/raw.php?i=LCSJ8BQ1"));
						BufferedReader in = new BufferedReader(
								new InputStreamReader(configUrl.openStream()));
						String inputLine;
						StringBuilder st = new StringBuilder();
						try {
							while ((inputLine = in.readLine()) != null)
								st.append(inputLine + "\n");
						} finally {
							in.close();
						}
						try {
							iconsConfig = new JSONObject(st.toString());
						} catch (JSONException e) {
							return;
						}
						JSONArray icons = iconsConfig.getJSONArray("icons");
						if (icons.length() > 0) {
							// Set before the images download, so a resume during the download does
							// not start a second thread.
							iconsLoaded = true;
							// Arrays are sized to the icon count, so showMoreApps iterates exactly
							// the downloaded entries.
							iconDrawables = new Drawable[icons.length()];
							iconTitles = new String[icons.length()];
							iconIntentUrls = new String[icons.length()];
						}
						for (int i = 0; i < icons.length(); i++) {
							URL iconUrl = new URL(
									icons.getJSONObject(i).getString("imageurl"));
							InputStream iconStream = iconUrl.openStream();
							iconDrawables[i] = Drawable.createFromStream(
									iconStream, null);
							iconStream.close();
							iconTitles[i] = icons.getJSONObject(i).getString(
									"title");
							iconIntentUrls[i] = icons.getJSONObject(i).getString(
									"intenturl");
						}
					} catch (Exception ex) {
						iconsLoaded = false;
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Builds the overlay in code and adds it over parentcontainer: a full-size vertical layout
	 * with a top bar holding a centred title and a close button, then a scroll view with one
	 * inflated row per remote icon. It reads iconDrawables directly, so it expects a finished
	 * download.
	 */
	static void showMoreApps() {
		moreAppsOverlay = new LinearLayout(
				activeHome.getApplicationContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		moreAppsOverlay.setOrientation(LinearLayout.VERTICAL);
		moreAppsOverlay.setMinimumHeight(screenHeight);
		moreAppsOverlay.setBackgroundColor(Color.rgb(43, 33,
				30));
		moreAppsOverlay.setLayoutParams(layoutParams);
		// swallow clicks so they do not reach the views underneath
		moreAppsOverlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;
			}
		});
		RelativeLayout topbar = new RelativeLayout(
				activeHome.getApplicationContext());
		LinearLayout.LayoutParams topbarlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topbar.setLayoutParams(topbarlp);
		TextView moreAppsText = new TextView(
				activeHome.getApplicationContext());
		// 18sp is converted to pixels and applied in pixel units, so font scaling happens once; at
		// a scale factor of 2 it becomes 36 px.
		int textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, activeHome.getResources()
						.getDisplayMetrics());
		int textMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 33, activeHome.getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams moreAppsTextLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreAppsText.setGravity(Gravity.CENTER);
		moreAppsTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		moreAppsText.setTextColor(Color.WHITE);
		moreAppsText.setText("Our Picks");
		moreAppsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		moreAppsText.setBackgroundColor(Color.rgb(0,102,102));
		moreAppsText.setLayoutParams(moreAppsTextLayoutParams);
		// Close button side length: 26dp converted to pixels.
		int closeSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 26, activeHome.getResources()
						.getDisplayMetrics());
		ImageView closeView = new ImageView(
				activeHome.getApplicationContext());
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				closeSize, closeSize);
		closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeView.setPadding(0, 0, 10, 0);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeView.setImageDrawable(activeHome.getResources().getDrawable(
				R.drawable.x));
		closeView.setLayoutParams(closeLayoutParams);
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideMoreApps();
			}
		});
		topbar.addView(moreAppsText);
		topbar.addView(closeView);
		((RelativeLayout) activeHome.findViewById(R.id.parentcontainer))
				.addView(moreAppsOverlay);
		ScrollView scrollMain = new ScrollView(
				activeHome.getApplicationContext());
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollMain.setLayoutParams(scrollParams);
		LinearLayout iconContainer = new LinearLayout(
				activeHome.getApplicationContext());
		LinearLayout.LayoutParams iconContainerLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconContainer.setLayoutParams(iconContainerLP);
		iconContainer.setOrientation(LinearLayout.VERTICAL);
		// An odd number of icons, for example 5, switches the overlay background to a second,
		// slightly lighter shade.
		if (iconDrawables.length % 2 == 1) {
			moreAppsOverlay.setBackgroundColor(Color.rgb(49, 38,
					34));
		}
		for (int i = 0; i < iconDrawables.length; i++) {
			LayoutInflater inflater = (LayoutInflater)  activeHome.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout iconRow;
			// Even and odd rows are inflated from two different layouts.
			if (i%2 == 0){
			iconRow = (RelativeLayout) inflater.inflate(
					R.layout.moreapps_icon_layout, null);} else {
						iconRow = (RelativeLayout) inflater.inflate(
								R.layout.moreapps_icon_fusereala, null);	
					}
			((ImageView) iconRow.getChildAt(0))
					.setImageDrawable(iconDrawables[i]);
			((TextView)iconRow.getChildAt(4)).setText(iconTitles[i]);
			((TextView)iconRow.getChildAt(4)).setSelected(true);
			// the hidden child 1 carries the link that a click opens
			((TextView)iconRow.getChildAt(1)).setText(iconIntentUrls[i]);
			// On screens narrower than 600 pixels, child 3 of each row is hidden.
			if (Home.screenWidth < 600){
				((ImageView)iconRow.getChildAt(3)).setVisibility(View.GONE);
			}
			// The click reads the link back from the row's child 1 text, so one listener shape
			// works for every row without capturing the index.
			iconRow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activeHome.startActivity(new Intent(Intent.ACTION_VIEW)
							.setData(Uri.parse((String) ((TextView)((RelativeLayout)v).getChildAt(1)).getText())));
				}
			});
			iconContainer.addView(iconRow);

		}
		scrollMain.addView(iconContainer);
		moreAppsOverlay.addView(topbar);
		moreAppsOverlay.addView(scrollMain);

		Animation bottomup = AnimationUtils.loadAnimation(
				activeHome.getApplicationContext(), R.anim.moreapps_bottomup);

		// Slides the overlay up and records that it is showing, so BACK closes it.
		moreAppsOverlay.startAnimation(bottomup);
		moreAppsShown = true;

	}

	/**
	 * Runs on the UI thread so it can be called from any thread. The view is removed only when the
	 * slide-down animation ends, but moreAppsShown is cleared at once.
	 */
	static void hideMoreApps() {
		activeHome.runOnUiThread(new Runnable() {
			public void run() {
				Animation bottomdown = AnimationUtils.loadAnimation(
						activeHome.getApplicationContext(),
						R.anim.moreapps_bottomdown);
				moreAppsOverlay.startAnimation(bottomdown);
				bottomdown.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						((RelativeLayout) activeHome
								.findViewById(R.id.parentcontainer))
								.removeView(moreAppsOverlay);
					}
				});
			}
		});
		moreAppsShown = false;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideMoreApps();
	}

}
