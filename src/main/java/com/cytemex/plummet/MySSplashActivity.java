/*
 * Shows a startup screen that checks a stored privacy consent, then starts the ad SDK and either
 * fetches a splash ad or goes straight to MainActivity. The steps run in order: consent, then the
 * permission step, then showAdvertise, which is the single entry into either the ad or the direct
 * jump. MainActivity is opened by the 4-second fallback runnable, by the ad's dismissal through
 * next(), or by the time-window check. The flags hasAd, isFallbackDone, isPaused and canJump
 * coordinate the first two paths so that neither jumps while the activity is paused.
 */
package com.cytemex.plummet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytemex.plummet.utils.AlertDialog;
import com.cytemex.plummet.utils.SPUtil;
import com.cytemex.plummet.utils.Utils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告Activity
 */
public class MySSplashActivity extends Activity implements SplashADListener {

    private ViewGroup container;
    private ImageView splashHolder;
    /**
     * A handshake between the ad's dismissal and onResume: whichever runs first sets it, and the
     * later one sees it set and navigates. onPause clears it, so a jump waits for the next resume.
     */
    public boolean canJump = false;
    private static final String SKIP_TEXT = "点击跳过 %d";
    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime = 0;
    /**
     * Posts the fallback runnable. It is set to null once the fallback is cancelled or has fired,
     * so later callbacks check for null before using it.
     */
    Handler handler = null;
    /**
     * Counts failed loads that led to a retry; onNoAD stops retrying once this exceeds 3.
     */
    private int noAdCount = 0;
    /**
     * Set when an ad is presented; the fallback runnable does nothing while this is true.
     */
    private boolean hasAd = false;
    private boolean isFallbackDone = false;
    private boolean isPaused = false;
    private boolean isADDismissed = false;
    private SplashAD splashAD;
    SPUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__splash);
        container = this.findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);
        // The logo stays visible unless the launching intent passes need_logo as false, because a
        // missing extra defaults to true.
        if (!this.getIntent().getBooleanExtra("need_logo", true)) {
            this.findViewById(R.id.app_logo).setVisibility(View.GONE);
        }
        handler = new Handler();
        // The consent flag lives in the "screen_test" preference file, so a user who agreed once
        // skips the dialog on later launches.
        spUtil = new SPUtil(MySSplashActivity.this, "screen_test");
        if (!spUtil.isAgreePrivacy()) {
            // Not cancelable, so back or an outside tap cannot close it; the user must agree or
            // decline before anything else runs.
            new AlertDialog(MySSplashActivity.this).builder().setCancelable(false)
                    .setTitle("服务条款和隐私政策提示")
                    .setMsg("欢迎使用本软件！\n" +
                            "在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" +
                            "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n" +
                            "设备信息。用户根据不同的设备及系统版本来提供不同的功能和体验，获取产品的使用情况及bug信息，帮助我们不断改进产品功能和体验。\n")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The SDK is started only after consent and before any ad fetch.
                            // Saving the flag right after sends the next launch down the else
                            // branch below.
                            GDTAdSdk.init(MySSplashActivity.this, "YOUR_GDT_APP_ID");
                            spUtil.setIsAgreePrivacy(true);
                            // Runtime permission requests exist only from API 23 (M). Older
                            // versions grant permissions at install, so the ad is shown directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkAndRequestPermission();
                            } else {
                                showAdvertise();
                            }
                        }
                    })
                    .setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();

        } else {
            GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                showAdvertise();
            }
        }
    }

    /**
     * Calls showAdvertise at once when the lacked list is empty; otherwise it requests the listed
     * permissions with code 1024, and the result arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            showAdvertise();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first denied result and true otherwise, including for an empty array.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 仅检查相机权限是否被拒绝
     */
    private boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {
        // index pairs each result with its permission name, so permissions must be at least as
        // long as grantResults. Example: names {CAMERA, X} with results {GRANTED, DENIED} returns
        // true.
        int index = 0;
        for (int grantResult : grantResults) {
            if (permissions[index].equals(Manifest.permission.CAMERA) && grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            index++;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs whatever the user chose, so a denial does not block startup.
        showAdvertise();
    }

    private void showAdvertise() {
        // Inside the window that isDuringSpecificTime reports for "splash", no ad is fetched and
        // MainActivity opens at once.
        if (!Utils.isDuringSpecificTime(spUtil, "splash")) {
            fetchSplashAD(this, container, getPosId(), this, 0);
            // If no ad is presented within 4000 ms, the runnable opens MainActivity; onADPresent
            // cancels this.
            handler.postDelayed(runnable, 4000);
        } else {
            startActivity(new Intent(MySSplashActivity.this, MainActivity.class));
            MySSplashActivity.this.finish();
        }
    }

    /**
     * The runnable clears handler so that onADPresent does not touch it later. It also sets
     * isFallbackDone so that a late onADDismissed cannot navigate a second time. If the activity
     * is paused, it only sets canJump and leaves navigation to onResume.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hasAd) {

                /**
                 * 没有广告时延时显示主页面
                 */
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }
                isFallbackDone = true;
                if (!isPaused) {
                    MySSplashActivity.this.startActivity(new Intent(MySSplashActivity.this, MainActivity.class));
                    MySSplashActivity.this.finish();
                } else {
                    canJump = true;
                }
            }
        }
    };

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // Keeps the latest SplashAD in a field, and each retry replaces it.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * 开屏展示成功
     */
    @Override
    public void onADPresent() {
        // Cancels the pending fallback so that the ad's own dismissal drives navigation. The
        // placeholder is made INVISIBLE, which keeps its layout space.
        hasAd = true;
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        splashHolder.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onADDismissed() {
        // Once the fallback has navigated (isFallbackDone), a dismissal is ignored.
        if (!isFallbackDone) {
            isADDismissed = true;
            next();
        }
    }

    /**
     * 开屏展示失败
     */
    @Override
    public void onNoAD(AdError error) {
        // Retries while noAdCount is 0 through 3, so at most four refetches follow the first
        // failure. After that, failures are only ignored and navigation is left to the fallback
        // runnable.
        if (noAdCount > 3) {
            return;
        }
        Log.d("lztest", "error code: " + error.getErrorCode()
                + ", error message: " + error.getErrorMsg());
        noAdCount++;
        fetchSplashAD(MySSplashActivity.this, container, getPosId(), MySSplashActivity.this, 0);
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    /**
     * Example: dismissed while resumed, canJump is already true from onResume, so it navigates.
     * Dismissed while paused, onPause had cleared canJump, so this call only sets it, and onResume
     * then calls next, which navigates because isPaused is now false.
     */
    private void next() {
        if (canJump) {
            if (!isPaused) {//暂停时不跳转
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
            }
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Completes a jump that was armed while paused.
        if (canJump) {
            next();
        }
        // Set after the check, so the first resume after creation does not navigate, yet a later
        // dismissal through next() jumps immediately.
        canJump = true;
    }


    /**
     * 开屏页一定要禁止用户对返回按钮的使用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling, which would finish this
        // activity, does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The same placement id serves the first fetch and every retry.
     */
    private String getPosId() {
        return "YOUR_SPLASH_POS_ID";
    }

}
