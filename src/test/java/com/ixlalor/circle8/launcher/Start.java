/*
 * Drives the launcher through Robolectric as a scripted session, one step at a time. run starts
 * Home and hands each non-blank step to step, which acts on whichever activity is in front. top
 * holds that front activity and is shared by step and show. show runs after every step: it is
 * where started activities and services actually come to life, where top moves to a newly started
 * activity of the app, and where top falls back to Home once that activity finishes.
 */
package com.ixlalor.circle8.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlalor.circle8.R;
import com.ixlalor.circle8.SettingsActivity;
import com.ixlalor.circle8.lock.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileOutputStream;

/**
 * The start command (README): Home as Android starts it, then the steps of -Dsteps, comma separated:
 * tap LABEL, longpress LABEL, badge LABEL, page N, back, home, close (the Our Picks X), menu TITLE,
 * set KEY=VALUE (through SettingsActivity), screenoff, slide PERCENT (the lock screen's slider).
 * After the start and each step it prints the texts on screen and what was started, and writes the
 * screen to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class Start {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Lives for the whole run; the home and set steps pause and resume it directly, whatever top
	 * is.
	 */
	private ActivityController<Home> home;
	/**
	 * Receives the steps and is drawn by show; it equals home until show builds another of the
	 * app's activities.
	 */
	private ActivityController<? extends Activity> top;

	@Test
	public void run() throws Exception {
		Launcher.installSampleApps();
		home = Launcher.start();
		top = home;
		Launcher.waitForIcons();
		// The first screen is numbered 0, so it is written to target/screen-0.png.
		show("start", 0);
		// A missing property gives one empty entry, which the loop skips. Numbers follow the
		// position in the list, so a blank entry still uses one: "tap A,,back" writes screen-1 and
		// screen-3.
		String[] steps = System.getProperty("steps", "").split(",");
		for (int i = 0; i < steps.length; i++) {
			if (!steps[i].trim().isEmpty())
				step(steps[i].trim(), i + 1);
		}
	}

	private void step(String step, int n) throws Exception {
		// verb is the text before the first space and arg is the rest, trimmed, so "menu Our
		// Picks" keeps the label whole; for "back" arg is empty.
		String verb = step.split(" ")[0], arg = step.substring(verb.length()).trim();
		Activity activity = top.get();
		if (verb.equals("tap"))
			clickable(activity, arg, false).performClick();
		else if (verb.equals("longpress"))
			clickable(activity, arg, true).performLongClick();
		else if (verb.equals("badge")) {
			// Takes the second child of the label's parent as the delete badge.
			View badge = ((ViewGroup) Launcher.find(activity, arg).getParent()).getChildAt(1);
			// isShown is false if the badge or any ancestor is not visible, so a hidden badge
			// fails the step instead of being clicked.
			if (!badge.isShown())
				throw new IllegalStateException("no delete badge on " + arg);
			badge.performClick();
		} else if (verb.equals("page"))
			((ViewPager) activity.findViewById(R.id.all_apps)).setCurrentItem(Integer.parseInt(arg), false);
		else if (verb.equals("close"))
			((RelativeLayout) Home.moreAppsOverlay.getChildAt(0)).getChildAt(1).performClick();
		else if (verb.equals("back")) {
			// Both events are needed: Activity starts tracking back on key down and only acts on
			// key up.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("home")) {
			// The other activity is paused and stopped, not destroyed, and is then dropped from
			// top.
			if (top != home)
				top.pause().stop();
			// Home is paused before the HOME intent reaches onNewIntent and is resumed afterwards,
			// as when the home key is pressed while Home is running.
			home.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
			top = home;
		} else if (verb.equals("menu")) {
			RoboMenu menu = new RoboMenu(activity);
			// A fresh menu is built for every step, so items come from the activity's current
			// state.
			activity.onCreateOptionsMenu(menu);
			RoboMenuItem item = menu.findMenuItem(arg);
			// If the activity does not handle the item, click runs the item's own listener or
			// intent.
			if (!activity.onOptionsItemSelected(item))
				item.click();
		} else if (verb.equals("set")) {
			// setting[0] is the preference key and setting[1] the value.
			String[] setting = arg.split("=");
			ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class);
			// Home is paused while settings are in front and resumed only after they are
			// destroyed, as if settings had been opened over it.
			home.pause();
			Preference preference = settings.setup().get().findPreference(setting[0]);
			// Check boxes take Boolean.parseBoolean, so any value but "true" (in any case)
			// unchecks; every other preference is cast to ListPreference.
			if (preference instanceof CheckBoxPreference)
				((CheckBoxPreference) preference).setChecked(Boolean.parseBoolean(setting[1]));
			else
				((ListPreference) preference).setValue(setting[1]);
			settings.pause().stop().destroy();
			home.resume();
		} else if (verb.equals("screenoff")) {
			// The screen reads as off before the broadcast, so receivers that ask PowerManager see
			// it off; it is switched back after the receivers have run.
			shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsInteractive(false);
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			shadowOf(Looper.getMainLooper()).idle();
			// top is paused but not resumed; show then brings forward whatever the broadcast
			// started.
			top.pause();
			shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsInteractive(true);
		} else if (verb.equals("slide")) {
			SeekBar slider = (SeekBar) activity.findViewById(R.id.unlock_slider);
			// For example, a slider 300 px wide and "slide 80" give x = 240.
			float y = slider.getHeight() / 2f, x = slider.getWidth() * Integer.parseInt(arg) / 100f;
			long t = SystemClock.uptimeMillis();
			// The press starts at the left padding, where the track begins, then moves and lifts
			// 50 ms and 100 ms later.
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getPaddingLeft(), y, 0));
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		} else
			throw new IllegalArgumentException("unknown step: " + step);
		show(step, n);
	}

	/** Starts what the app asked Android to start: its own activities come to the front, others are printed. */
	private void show(String step, int n) throws Exception {
		// Runs posted work first, so intents queued by the step are in the shadow's lists.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		// Each call removes one intent, so the loop empties the queue; if several activities were
		// started, the last one of the app becomes top.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println(step + " -> started " + intent.toUri(0));
			// Only the app's own activities are built with setup (created through resumed). Home
			// is left out because the home controller already holds it. Others are only printed.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
					&& !intent.getComponent().getClassName().equals(Home.class.getName())) {
				top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup();
			}
		}
		// A front activity that called finish, such as the lock screen after unlocking, is
		// destroyed here and Home is resumed.
		if (top != home && top.get().isFinishing()) {
			top.pause().stop().destroy();
			top = home.resume();
		}
		// Idles again so the new front activity lays out before the window is measured and drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = top.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println(step + " -> " + top.get().getClass().getSimpleName() + " shows " + texts
				+ "(target/screen-" + n + ".png)");
	}

	/**
	 * Robolectric records started services without running them, so each recorded intent gets a
	 * new MainService, created and given start id 1.
	 */
	private void runStartedServices() {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Views that are not visible, or have no part on screen, are skipped together with all
		// their children; texts come out in depth-first order.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append('[').append(((TextView) view).getText()).append("] ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	/** What a finger on label touches: the clickable ancestor (a row), or the icon of its cell. */
	private static View clickable(Activity activity, String label, boolean longClick) {
		// Walks up from the label until the parent is no longer a View. At each level it tries the
		// view itself, then its first child, so a label whose cell has a clickable icon as first
		// child yields that icon.
		for (View view = Launcher.find(activity, label); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			if (longClick ? view.isLongClickable() : view.hasOnClickListeners())
				return view;
			View first = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : null;
			if (first != null && (longClick ? first.isLongClickable() : first.hasOnClickListeners()))
				return first;
		}
		// Reached when neither the label, any ancestor nor the first child of any of them handles
		// the tap or long press.
		throw new IllegalArgumentException("nothing to tap at " + label);
	}
}
