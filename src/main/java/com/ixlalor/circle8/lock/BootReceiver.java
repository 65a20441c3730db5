/*
 * Reads the lock-enabled flag from the private "home_prefs" preferences on any received broadcast
 * and starts MainService only when the flag is true.
 */
package com.ixlalor.circle8.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlalor.circle8.R;

public class BootReceiver extends BroadcastReceiver {

    private SharedPreferences lockPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        lockPreferences = context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE);
        // A missing flag counts as false, so nothing starts until the flag has been stored.
        boolean isLockEnabled = lockPreferences.getBoolean(context.getString(R.string.preferences_lock_enabled_key), false);

        if (isLockEnabled) {
            context.startService(new Intent(context, MainService.class));
        }

    }
}
