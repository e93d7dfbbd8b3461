/*
 * Drives the splash screen under Robolectric: each test launches MySSplashActivity, then checks
 * the consent dialog, the consent flag kept by SPUtil under "screen_test", and which activity
 * starts next. The helpers work together: launch builds and resumes the activity, consentDialog
 * finds the dialog still showing, idle advances the main looper clock so delayed steps run, and
 * nextStarted takes the next started activity off the application's queue. Tests that expect no
 * dialog set the consent flag before launching, so it is in place when the activity starts.
 */
package com.cytemex.plummet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cytemex.plummet.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Reads and writes the same consent flag the activity relies on, so a test can set it before a
     * launch or check it after a button click.
     */
    private final SPUtil screenTest = new SPUtil(RuntimeEnvironment.getApplication(), "screen_test");

    /**
     * setup() runs the activity through create, start, resume and visible, so any dialog or
     * delayed step is already in place when this returns; a null intent gives no extras.
     */
    private static ActivityController<MySSplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MySSplashActivity.class, intent).setup();
    }

    /**
     * Only a dialog still showing counts, so a dismissed dialog reads as null, letting tests tell
     * an open dialog from a closed or absent one.
     */
    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * getNextStartedActivity removes the entry it returns, so successive calls walk the starts in
     * order and null means nothing further was started.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Advances the main looper's clock by ms, running each delayed task that falls due within that
     * span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void firstLaunchAgreeSavesConsentAndEndsOnMainScreen() {
        MySSplashActivity splash = launch(null).get();
        Dialog dialog = consentDialog();
        assertEquals("服务条款和隐私政策提示", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_pos).performClick();
        assertTrue(screenTest.isAgreePrivacy());
        assertFalse(dialog.isShowing());
        // Nothing has started after 3900 ms, but MainActivity has by 4100 ms, so the jump after
        // the agree click falls between the two.
        idle(3900);
        assertNull(nextStarted());
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineClosesWithoutConsentAndAsksAgainNextLaunch() {
        MySSplashActivity splash = launch(null).get();
        consentDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(screenTest.isAgreePrivacy());

        // The dialog shows again on this launch, which proves the decline stored no consent.
        launch(null);
        assertTrue(consentDialog() != null);
    }

    @Test
    public void consentDialogLinksOpenPolicyAndUserClause() {
        launch(null);
        consentDialog().findViewById(R.id.txt_privacy).performClick();
        assertEquals(PolicyActivity.class.getName(), nextStarted());
        consentDialog().findViewById(R.id.txt_clause).performClick();
        assertEquals(UserClauseActivity.class.getName(), nextStarted());
    }

    @Test
    public void laterLaunchShowsNoDialogAndEndsOnMainScreen() {
        screenTest.setIsAgreePrivacy(true);
        launch(null);
        assertNull(consentDialog());
        idle(4000);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void dismissedAdEndsOnMainScreenOnceAfterResume() {
        screenTest.setIsAgreePrivacy(true);
        ActivityController<MySSplashActivity> controller = launch(null);
        MySSplashActivity splash = controller.get();
        // The activity is paused when the ad is dismissed, so the jump must wait for resume; the
        // 5000 ms idle afterwards checks that no timer starts MainActivity a second time.
        splash.onADPresent();
        controller.pause();
        splash.onADDismissed();
        assertNull(nextStarted());

        controller.resume();
        assertEquals(MainActivity.class.getName(), nextStarted());
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void dismissedAdInForegroundEndsOnMainScreen() {
        screenTest.setIsAgreePrivacy(true);
        MySSplashActivity splash = launch(null).get();
        splash.onADPresent();
        splash.onADDismissed();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void backIsSwallowedAndLogoHiddenOnRequest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySSplashActivity.class)
                .putExtra("need_logo", false);
        MySSplashActivity splash = launch(intent).get();
        assertEquals(View.GONE, splash.findViewById(R.id.app_logo).getVisibility());
        // A true return means the back key is consumed, and the activity stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }
}
