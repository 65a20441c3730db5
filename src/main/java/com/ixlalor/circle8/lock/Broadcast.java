/*
 * Handles the screen-off broadcast that MainService registers for by switching off the system
 * keyguard and, when the lock flag in "home_prefs" is set, opening IphoneLockscreenActivity in
 * place of it.
 */
package com.ixlalor.circle8.lock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlalor.circle8.R;

public class Broadcast extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final SharedPreferences lockPreferences = context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE);
        final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        final KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
        // This runs on every broadcast, before the flag check, so the keyguard is disabled even
        // when the lock is off.
        kl.disableKeyguard();

        final boolean isLockEnabled = lockPreferences.getBoolean(context.getString(R.string.preferences_lock_enabled_key), false);

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && isLockEnabled) {
            Intent lockIntent = new Intent(context, IphoneLockscreenActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an open lock activity rather than stacking copies;
            // NEW_TASK is needed to start an activity from a receiver context.
            lockIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }

    }
}
