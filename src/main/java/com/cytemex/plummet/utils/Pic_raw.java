/*
 * Supplies a camera picture callback that takes no action when a picture arrives.
 */
package com.cytemex.plummet.utils;

import android.hardware.Camera;

public class Pic_raw implements Camera.PictureCallback {

    private static final String TAG = "Picture_raw";

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
