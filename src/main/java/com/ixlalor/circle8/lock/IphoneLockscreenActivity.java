/*
 * Full-screen activity shown over the keyguard with the time, the date and an unlock slider. While
 * it is resumed, the app-wide showLockscreen flag is set. The flag is cleared only when the slider
 * is released at its maximum, which also finishes the activity.
 */
package com.ixlalor.circle8.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlalor.circle8.MyApplication;
import com.ixlalor.circle8.R;

import java.util.Date;

public class IphoneLockscreenActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.lockscreen);
        ((SeekBar) findViewById(R.id.unlock_slider)).setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).showLockscreen = true;
        // Time and date are read only on each resume, so they do not tick while the screen stays
        // up.
        Date now = new Date();
        ((TextView) findViewById(R.id.lock_time)).setText(DateFormat.getTimeFormat(this).format(now));
        ((TextView) findViewById(R.id.lock_date)).setText(DateFormat.format("EEEE, MMMM d", now));
    }

    @Override
    public void onBackPressed() {
        // the lock screen is left only by sliding
    }

    public void onStopTrackingTouch(SeekBar slider) {
        // A release short of the end snaps the slider back to 0, so a partial drag never unlocks.
        if (slider.getProgress() < slider.getMax()) {
            slider.setProgress(0);
            return;
        }
        ((MyApplication) getApplication()).showLockscreen = false;
        finish();
    }

    public void onStartTrackingTouch(SeekBar slider) {
    }

    public void onProgressChanged(SeekBar slider, int progress, boolean fromUser) {
    }
}
