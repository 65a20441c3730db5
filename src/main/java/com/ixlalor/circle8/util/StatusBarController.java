/*
 * Keeps the launcher's time and battery labels current from system broadcasts. attach must find
 * the views before start, because every broadcast calls update, which writes to them. stop
 * unregisters the receiver, and the started flag makes a repeated start or stop do nothing.
 */
package com.ixlalor.circle8.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.ixlalor.circle8.R;

import java.util.Date;

/** The launcher's own status bar (status_bar_ct): the time and the battery level. */
public class StatusBarController {

	private final Activity activity;
	private TextView time;
	private TextView battery;
	/**
	 * -1 means no battery reading yet, and it is shown as an empty label.
	 */
	private int batteryLevel = -1;
	private boolean started;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			readBattery(intent);
			update();
		}
	};

	public StatusBarController(Activity activity) {
		this.activity = activity;
	}

	public void attach() {
		time = (TextView) activity.findViewById(R.id.status_time);
		battery = (TextView) activity.findViewById(R.id.status_battery);
	}

	public void start() {
		if (started)
			return;
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The battery broadcast is sticky, so registering returns the last one and the level is
		// known at once; a null result leaves the level unchanged.
		readBattery(activity.registerReceiver(receiver, filter));
		started = true;
	}

	public void stop() {
		if (started)
			activity.unregisterReceiver(receiver);
		started = false;
	}

	private void readBattery(Intent intent) {
		// A percentage by integer division: level 3 of scale 4 gives 75.
		if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	public void update() {
		time.setText(DateFormat.getTimeFormat(activity).format(new Date()));
		battery.setText(batteryLevel < 0 ? "" : batteryLevel + "%");
	}
}
