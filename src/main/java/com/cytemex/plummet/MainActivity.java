/*
 * Turns accelerometer readings into the dial and its readout. The listener is registered on resume
 * and removed on pause. Each reading's x, y and z go to the QianchuiView, which reports back
 * through updateText using the back-reference set in onCreate.
 */
package com.cytemex.plummet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytemex.plummet.utils.SPUtil;
import com.cytemex.plummet.view.QianchuiView;

/**
 * Main screen: accelerometer readings go to the QianchuiView, which draws the dial and calls back
 * updateText with the readout.
 */
public class MainActivity extends Activity implements SensorEventListener {

    // The same preferences file that SettingsActivity writes.
    public SPUtil spUtil;
    public TextView tv_desc;
    public TextView tv_jiaodu;
    private QianchuiView mQianchuiView;
    private SensorManager mSensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        spUtil = new SPUtil(this, "cytemex_plummet");
        tv_desc = findViewById(R.id.tv_desc);
        tv_jiaodu = findViewById(R.id.tv_jiaodu);
        mQianchuiView = findViewById(R.id.qianchui_view);
        // Set before onResume registers the listener, so the view can call updateText from the
        // first reading on.
        mQianchuiView.mMainActivity = this;
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops readings while another screen, such as settings, covers this one; the tests check
        // that no listener remains after pause.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The accelerometer's values hold x, y and z in m/s², in that order, and are passed on
        // unchanged.
        mQianchuiView.setChangle(event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Public so the view can write the facing description and the formatted angle in one call.
     */
    public void updateText(String desc, String jiaodu) {
        tv_desc.setText(desc);
        tv_jiaodu.setText(jiaodu);
    }
}
