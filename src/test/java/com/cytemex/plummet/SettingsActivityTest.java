/*
 * Drives SettingsActivity under Robolectric and checks each row against the preferences file, read
 * through an SPUtil opened on the same name. tap clicks a view and returns the class name of the
 * next recorded activity, or null when none was started. shownPicture tells which drawable
 * resource a view's background was made from. Both read state left by earlier steps, so each test
 * runs its taps in a set order.
 */
package com.cytemex.plummet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytemex.plummet.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SPUtil settings = new SPUtil(RuntimeEnvironment.getApplication(), "cytemex_plummet");
    private SettingsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private String tap(int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes what it returns, so each started activity is reported to
        // one tap only.
        return next == null ? null : next.getComponent().getClassName();
    }

    private int shownPicture(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsVersionAndFlipsLevelLine() {
        assertEquals("v 1.0", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
        // The camera row starts hidden; the last test still taps it, since performClick runs its
        // listener regardless.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_setting_quanxian).getVisibility());
        assertEquals(R.drawable.toggle_on, shownPicture(R.id.toggle_shuipingxian));

        // Each tap flips both the saved flag and the toggle's picture.
        tap(R.id.toggle_shuipingxian);
        assertFalse(settings.isShowShuipingxian());
        assertEquals(R.drawable.toggle_off, shownPicture(R.id.toggle_shuipingxian));
        tap(R.id.toggle_shuipingxian);
        assertTrue(settings.isShowShuipingxian());
        assertEquals(R.drawable.toggle_on, shownPicture(R.id.toggle_shuipingxian));
    }

    @Test
    public void colourPickerStartsAtSavedColourAndSavesPick() {
        // Alpha 0x80 and green 0x80 in the saved colour should preset those sliders.
        settings.setColorStr("#80ff8000");
        tap(R.id.setting_color);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar alpha = picker.findViewById(R.id.seek_alpha);
        SeekBar green = picker.findViewById(R.id.seek_green);
        assertEquals(0x80, alpha.getProgress());
        assertEquals(0x80, green.getProgress());

        // The OK click is posted to the main looper, so the looper must be idled before the saved
        // string and the swatch change.
        green.setProgress(0x0a);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved form is # plus eight lowercase hex digits in alpha, red, green, blue order.
        assertEquals("#80ff0a00", settings.getColorStr());
        assertEquals(0x80ff0a00, ((ColorDrawable) activity.findViewById(R.id.tv_color_set).getBackground()).getColor());
    }

    @Test
    public void decimalPlacesChoiceIsSavedAndCancelKeepsIt() {
        TextView label = activity.findViewById(R.id.tv_countdown_desc);
        assertEquals(" 保留小数点后面 1 位", label.getText().toString());
        tap(R.id.setting_wucha);
        // Picking the item at index 2 saves 2 and rewrites the label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, settings.getWucha());
        assertEquals(" 保留小数点后面 2 位", label.getText().toString());

        tap(R.id.setting_wucha);
        // Cancel must leave both the saved count and the label as they were.
        Button cancel = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        cancel.performClick();
        assertEquals(2, settings.getWucha());
        assertEquals(" 保留小数点后面 2 位", label.getText().toString());
    }

    @Test
    public void rowsAndLinksOpenTheirPagesOnceAndBackCloses() throws InterruptedException {
        assertEquals(Feedback_Activity.class.getName(), tap(R.id.setting_feedback));
        // Utils.isFastDoubleClick reads the wall clock.
        assertEquals(PolicyActivity.class.getName(), tap(R.id.privacy_btn));
        // A clause tap 5 ms after privacy counts as a double click and starts nothing; after
        // another 800 ms the same tap opens the clause page.
        Thread.sleep(5);
        assertNull(tap(R.id.clause_btn));
        Thread.sleep(800);
        assertEquals(UserClauseActivity.class.getName(), tap(R.id.clause_btn));

        tap(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraRowPromptHasOneButtonAndNoLinks() {
        tap(R.id.rl_setting_quanxian);
        // The prompt is the app's own AlertDialog, so its views are read by id.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("相机权限使用说明", ((TextView) prompt.findViewById(R.id.txt_title)).getText().toString());
        // The links row and the unset negative button must both be gone.
        assertEquals(View.GONE, prompt.findViewById(R.id.ll_privacy).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_neg).getVisibility());

        // The positive button must close the prompt and then request a permission with the code
        // checked below.
        prompt.findViewById(R.id.btn_pos).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(1026, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
