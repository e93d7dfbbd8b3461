package com.cytemex.plummet.camera;

import android.hardware.Camera;

/**
 * Holds the one camera that Utils.changeFlashLight1 switches the torch on; it is opened on first
 * use.
 */
public class CameraController {

    private static CameraController instance;
    private Camera mCamera;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    public synchronized Camera getCamera() {
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        return mCamera;
    }
}
