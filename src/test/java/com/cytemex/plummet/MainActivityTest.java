/*
 * Runs MainActivity under Robolectric with a fake accelerometer and checks what readings produce:
 * the readout texts, the dial's pixels, and that settings written through SPUtil take effect on
 * the next reading. Each reading goes through tilt, which also draws the dial into a cleared
 * bitmap, so pixel checks see only the latest frame.
 */
package com.cytemex.plummet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.cytemex.plummet.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    // The file SettingsActivity writes.
    private final SPUtil settings = new SPUtil(RuntimeEnvironment.getApplication(), "cytemex_plummet");
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View dial;
    private Bitmap frame;

    @Before
    public void setUp() {
        // Added before the activity is built, so its onResume finds an accelerometer to register
        // with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        dial = main.findViewById(R.id.qianchui_view);
        // The bitmap matches the dial's laid-out size; createBitmap rejects a zero width or
        // height, so the dial must have been laid out by setup.
        frame = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** A reading reaches the view, and a frame is drawn as the phone would. */
    private void tilt(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z})
                .setTimestamp(1).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        // Clearing first means a pixel left transparent proves nothing was drawn there in this
        // frame.
        frame.eraseColor(Color.TRANSPARENT);
        dial.draw(new Canvas(frame));
    }

    @Test
    public void readingShowsFacingAndTiltWithChosenDecimals() {
        tilt(4.9f, 8.5f, 0f);
        assertEquals("手机朝上", main.tv_desc.getText().toString());
        assertEquals("29.6°", main.tv_jiaodu.getText().toString());

        // The same reading gives 30° with 0 decimals and 29.60° with 2, so the setting changes
        // only the rounding; flipping the sign of y changes the facing text, not the angle.
        settings.setWucha(0);
        tilt(4.9f, 8.5f, 0f);
        assertEquals("30°", main.tv_jiaodu.getText().toString());
        settings.setWucha(2);
        tilt(4.9f, -8.5f, 0f);
        assertEquals("手机朝下", main.tv_desc.getText().toString());
        assertEquals("29.60°", main.tv_jiaodu.getText().toString());

        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(main));
    }

    /**
     * Native graphics mode makes Robolectric render real pixels, which getPixel needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialTakesChosenColourAndLevelLineAsChosen() {
        settings.setColorStr("#ffff0000");
        int cx = dial.getWidth() / 2;
        int cy = dial.getHeight() / 2;
        // Upright: the 90° tick is at the top, the dashed level line runs across from the left edge.
        tilt(0f, 9.8f, 0f);
        // cy - cx + 5 is five pixels inside the top of a circle of radius cx about the centre;
        // (20, cy) is near the left edge on the centre line.
        assertEquals(Color.RED, frame.getPixel(cx, cy - cx + 5));
        assertEquals(Color.RED, frame.getPixel(20, cy));

        settings.setShowShuipingxian(false);
        tilt(0f, 9.8f, 0f);
        assertEquals(Color.TRANSPARENT, frame.getPixel(20, cy));
    }

    @Test
    public void touchOnTheDialZeroPointIsIgnored() {
        tilt(0f, 9.8f, 0f);
        // The zero point: the middle of the drawn width, with a touch below it pulled up onto it.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (dial.getWidth() - 500) / 2f, dial.getHeight(), 0));
        // A reading after the touch still gives the same angle as with no touch, so the touch
        // changed nothing.
        tilt(4.9f, 8.5f, 0f);
        assertEquals("29.6°", main.tv_jiaodu.getText().toString());
    }

    @Test
    public void settingsControlOpensSettings() {
        main.findViewById(R.id.setting).performClick();
        // getNextStartedActivity returns the intent recorded by startActivity; nothing actually
        // opens.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
