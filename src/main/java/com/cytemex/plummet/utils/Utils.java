/*
 * Collects static helpers: click debouncing, a formatted clock string, toasts, an integer check, a
 * date-gated counter kept through SPUtil, tilt-angle conversion of an accelerometer reading,
 * colour-to-hex formatting and torch control. Most helpers keep no state. isFastDoubleClick
 * remembers the last accepted click, and changeFlashLight keeps an opened legacy Camera in a
 * static field that getCameraObj returns. isDuringSpecificTime compares against the install day
 * that saveInstallData stored, using the same zero-based month.
 */
package com.cytemex.plummet.utils;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.widget.Toast;

import com.cytemex.plummet.camera.CameraController;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {

    //自定义返回码
    public final static int REQUEST_CODE = 0x6F;

    public final static int REQUEST_IMAGE = 0x70;

    public static boolean isUseNewPolicy() {
        return true;
    }

    //accelerometer传感器开启获取的重力加速度可获取数值
    public static float g_MAX = 9.92f;
    public static float g_MIN = -9.92f;

    //判断是否快速点击
    private static long lastClickTime;
    /**
     * Only an accepted click updates lastClickTime. With taps at 1000, 1500 and 1900 ms, the
     * second is rejected (500 ms) and the third is accepted (900 ms, measured from 1000). A zero
     * or negative gap counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        if ( 0 < timeD&& timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    //获取当前时间
    public static String getCurTime() {
        Calendar _cal = Calendar.getInstance();
        // 设置时区
        _cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // The year is concatenated into the pattern, leaving five %02d slots for month, day, hour,
        // minute and second; MONTH is zero-based, hence the + 1.
        String _curdata = String.valueOf(_cal.get(Calendar.YEAR))
                + "-%02d-%02d %02d:%02d:%02d";
        int _flag=_cal.get(Calendar.AM_PM);
        String _t="";
        if (_flag == 0) {
            _t = String.format(_curdata, (_cal.get(Calendar.MONTH) + 1),
                    _cal.get(Calendar.DATE), _cal.get(Calendar.HOUR),
                    _cal.get(Calendar.MINUTE), _cal.get(Calendar.SECOND));
        }else{
            // Calendar.HOUR runs 0 to 11, so 12 is added after noon: 3 PM gives 15, producing a
            // 24-hour clock.
            _t = String.format(_curdata, (_cal.get(Calendar.MONTH) + 1),
                    _cal.get(Calendar.DATE),_cal.get(Calendar.HOUR)+12,
                    _cal.get(Calendar.MINUTE), _cal.get(Calendar.SECOND));
        }

        return _t;
    }
    //长时间显示Toast提示
    public static void popLongShow(Context context, String info) {
        Toast _t = Toast.makeText(context, "", Toast.LENGTH_LONG);
        _t.setText(info);
        _t.show();
    }
    //短时间显示Toast提示
    public static void popShortShow(Context context, String info) {
        Toast _t = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        _t.setText(info);
        _t.show();
    }

    /**
     * 是否为数字,包括负数
     *
     * @param content
     * @return
     */
    public static boolean isInteger(String content) {
        // Matches an optional sign followed by any number of digits, so "-" and the empty string
        // also match, and there is no length limit to fit an int.
        Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");
        return p.matcher(content).matches();
    }

    // 仅在特定日期、且安装日期未保存或与当天相同时，按次数限制返回true
    public static boolean isDuringSpecificTime(SPUtil sp, String from) {
        Calendar _ca = Calendar.getInstance();
        int year = _ca.get(Calendar.YEAR);
        int smonth = _ca.get(Calendar.MONTH);
        int sdate = _ca.get(Calendar.DATE);

        if (2024 == year && 0 == smonth && (11 <= sdate && sdate <= 12) ) {
            // Passes when no install date is saved yet or the saved date equals today, so installs
            // from earlier days never reach the counted branches.
            if (sp.isNeedSaveInstallDate() || (year == sp.getInstallYear() && smonth == sp.getInstallMonth() && sdate == sp.getInstallDay())) {
                if (from.equals("splash")) {
                    int rsplashCount = sp.getRsplashCount();
                    // splash and main_bottom_banner each keep their own persisted counter,
                    // incremented before returning true, so each yields true at most 16 times in
                    // total, restarts included. An unrecognised from value returns false.
                    if (rsplashCount < 16) {
                        sp.setRsplashCount(rsplashCount + 1);
                        return true;
                    }
                } else if (from.equals("main_bottom_banner")) {
                    int count = sp.getCount();
                    if (count < 16) { // main_bottom_banner次数
                        sp.setCount(count + 1);
                        return true;
                    }
                } else if (from.equals("show_sdt")) {
                    int count = sp.getCount();
                    if (count < 0) {
                        sp.setCount(count + 1);
                        return true;
                    }
                }
            }
        }

        return false;
    }
    public static void saveInstallData(SPUtil sp) {
        Calendar _ca = Calendar.getInstance();
        int year = _ca.get(Calendar.YEAR);
        int smonth = _ca.get(Calendar.MONTH);
        int sdate = _ca.get(Calendar.DATE);
        // Stores the month zero-based, as Calendar gives it, which is the form
        // isDuringSpecificTime compares against.
        sp.setInstallYear(year);
        sp.setInstallMonth(smonth);
        sp.setInstallDay(sdate);
    }

    //角度转化
    public static float toDegree(float number) {
        if (number > g_MAX) {
            number = g_MAX;
        } else if (number < g_MIN) {
            number = g_MIN;
        }

        // Clamping keeps the ratio within [-1, 1], where acos is defined. A reading of 0 gives 90
        // degrees, 4.96 gives acos(0.5) = 60, and g_MAX or more gives 0.
        double radian = Math.acos(number / g_MAX);
        return (float)(radian * 180 / Math.PI);
    }

    /**
     *  颜色值转为十六进制字符串，可选是否包含透明度
     * **/
    public static String toColorString(@ColorInt int color, boolean needAlpha){
        String alpha = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        // Integer.toHexString drops leading zeros, so each channel is padded to two lowercase
        // digits. 0xFF0A0B0C yields "ff0a0b0c" with alpha and "0a0b0c" without; no leading # is
        // added.
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }
        if (red.length() == 1) {
            red = "0" + red;
        }
        if (green.length() == 1) {
            green = "0" + green;
        }
        if (blue.length() == 1) {
            blue = "0" + blue;
        }
        if (needAlpha) {
            return alpha + red + green + blue;
        } else {
            return red + green + blue;
        }
    }

    /**
     * changeFlashLight creates this lazily on pre-N devices and keeps it open across calls;
     * getCameraObj returns the same instance.
     */
    private static Camera mCamera;
    public static Camera getCameraObj() {
        return mCamera;
    }

    /**
     * 此方法用来打开和关闭闪光灯
     */
    public static boolean changeFlashLight(Context mContext,boolean isOn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                // Switches the torch on the first camera that has a flash and faces back, then
                // stops. If none qualifies, or camera access fails, the result is false.
                for (String id : manager.getCameraIdList()) {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                    // 检查是否有闪光灯
                    Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    // 检查是否是后置摄像头
                    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (flashAvailable != null && flashAvailable && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        manager.setTorchMode(id, isOn);
                        return true;
                    }
                }
                return false;
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Below N, the legacy Camera is opened once and reused; this path returns true even
            // when no camera could be opened.
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            if (mCamera != null) {
                Camera.Parameters mParameters;
                mParameters = mCamera.getParameters();
                if (isOn) {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                }
                mCamera.setParameters(mParameters);
            }
        }

        return true;
    }
    /**
     * 此方法用来打开和关闭闪光灯
     */
    public static boolean changeFlashLight1(Context mContext,boolean isOn) {
        boolean _flashFlag = false;
        try {
            // Uses the camera held by the CameraController singleton instead of opening one; any
            // exception while reading or setting its parameters is logged and yields false.
            Camera.Parameters params = CameraController.getInstance().getCamera().getParameters();
            if (isOn) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            CameraController.getInstance().getCamera().setParameters(params);
            _flashFlag = true;
        } catch (Exception e) {
            Log.d("lztest",e.toString());
            e.printStackTrace();
            _flashFlag = false;
        }
        return _flashFlag;
    }
}
