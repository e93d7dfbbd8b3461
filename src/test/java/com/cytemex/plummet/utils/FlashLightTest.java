/*
 * Checks the two torch paths in Utils: changeFlashLight1 sets the flash mode on the Camera held by
 * the CameraController singleton, while changeFlashLight switches torch mode through the camera2
 * CameraManager. For the second path, addCamera registers shadow cameras with a chosen facing and
 * flash availability, so the test controls which camera can qualify.
 */
package com.cytemex.plummet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.cytemex.plummet.camera.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void changeFlashLight1SwitchesTheControllerCamera() {
        // Each call returns true on success, and the controller's camera parameters are read back
        // to see that the mode took effect.
        assertTrue(Utils.changeFlashLight1(context, true));
        Camera camera = CameraController.getInstance().getCamera();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(Utils.changeFlashLight1(context, false));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraController.getInstance().getCamera().getParameters().getFlashMode());
    }

    @Test
    public void changeFlashLightSwitchesTheFirstBackCameraWithFlash() throws Exception {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        addCamera(manager, "0", CameraCharacteristics.LENS_FACING_FRONT, true);
        addCamera(manager, "1", CameraCharacteristics.LENS_FACING_BACK, false);
        // Only camera "2" both faces back and has a flash, so its torch mode must change: "0" is
        // ruled out by facing and "1" by having no flash.
        addCamera(manager, "2", CameraCharacteristics.LENS_FACING_BACK, true);

        assertTrue(Utils.changeFlashLight(context, true));
        assertTrue(shadowOf(manager).getTorchMode("2"));
        assertTrue(Utils.changeFlashLight(context, false));
        assertFalse(shadowOf(manager).getTorchMode("2"));
    }

    private static void addCamera(CameraManager manager, String id, int facing, boolean flash) {
        // The characteristics start empty, and only lens facing and flash availability are set,
        // the two keys this test varies.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(manager).addCamera(id, characteristics);
    }
}
