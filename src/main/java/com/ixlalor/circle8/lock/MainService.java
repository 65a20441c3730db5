/*
 * Keeps a Broadcast receiver registered for screen-off events while the service runs; it is
 * started, not bound, and START_STICKY asks the system to recreate it after a kill.
 */
package com.ixlalor.circle8.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MainService extends Service {
    private BroadcastReceiver screenOffReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each repeated start command would otherwise leave an extra receiver registered, so the
        // old one is removed first.
        if (screenOffReceiver != null)
            unregisterReceiver(screenOffReceiver);
        screenOffReceiver = new Broadcast();
        registerReceiver(screenOffReceiver, screenFilter);
        return START_STICKY;
    }
}
