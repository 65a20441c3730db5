/*
 * Checks that the lock setting, stored in the "home_prefs" file, decides whether screen-off and
 * boot broadcasts lead to the lock screen or to MainService, and that the lock screen's slider
 * unlocks only at its end. The tests send broadcasts themselves and read what was started from the
 * shadow application. They run MainService by hand, because Robolectric only records started
 * services.
 */
package com.ixlalor.circle8.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlalor.circle8.MyApplication;
import com.ixlalor.circle8.R;
import com.ixlalor.circle8.launcher.Home;
import com.ixlalor.circle8.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void setLock(boolean on) {
        // commit writes at once, so the next broadcast already sees the new value.
        app.getSharedPreferences("home_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.preferences_lock_enabled_key), on).commit();
    }

    private Intent screenOffOrBoot(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the broadcast started no activity; only one started intent is taken
        // off the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensTheLockScreenWhileTheSettingIsOn() throws Exception {
        setLock(true);
        ActivityController<Home> home = Launcher.start();
        // With the setting on, starting Home must leave the application's keyguard lock disabled.
        assertFalse("keyguard disabled", shadowOf(((MyApplication) app).getKeyguardLock()).isEnabled());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);

        assertEquals(IphoneLockscreenActivity.class.getName(), screenOffOrBoot(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
        // While a lock screen exists, resuming Home must start the lock screen again.
        Robolectric.buildActivity(IphoneLockscreenActivity.class).setup();
        home.pause().resume();
        assertEquals("Home resumed while locked", IphoneLockscreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        setLock(false);
        // Once the setting is off, the same broadcast starts nothing.
        assertNull(screenOffOrBoot(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void slidingToTheEndUnlocks() {
        IphoneLockscreenActivity lock = Robolectric.buildActivity(IphoneLockscreenActivity.class).setup().get();
        MyApplication application = (MyApplication) app;
        assertTrue(application.showLockscreen);
        assertTrue(((TextView) lock.findViewById(R.id.lock_time)).getText().length() > 0);
        assertTrue(((TextView) lock.findViewById(R.id.lock_date)).getText().length() > 0);

        // Back must not finish the lock screen, which the check after the half slide confirms.
        lock.onBackPressed();
        SeekBar slider = (SeekBar) lock.findViewById(R.id.unlock_slider);
        // Releasing at half the range springs back to 0. Only the full maximum finishes the
        // activity and clears showLockscreen.
        slider.setProgress(slider.getMax() / 2);
        lock.onStopTrackingTouch(slider);
        assertEquals("springs back", 0, slider.getProgress());
        assertFalse(lock.isFinishing());

        slider.setProgress(slider.getMax());
        lock.onStopTrackingTouch(slider);
        assertTrue(lock.isFinishing());
        assertFalse(application.showLockscreen);
    }

    @Test
    public void bootStartsTheServiceWhileTheSettingIsOn() {
        setLock(false);
        screenOffOrBoot(Intent.ACTION_BOOT_COMPLETED);
        // With the setting off, boot starts no service; with it on, it starts MainService.
        assertNull(shadowOf(app).getNextStartedService());
        setLock(true);
        screenOffOrBoot(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
