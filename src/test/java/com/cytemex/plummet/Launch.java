/*
 * Drives the app as a scripted user session. main hands its arguments to a Robolectric test
 * through a system property and runs it with JUnitCore. Run keeps its own stack of activity
 * controllers, top first, because started intents are only recorded: after each action, follow
 * opens them and drops finished activities. Actions aim at the top activity's showing dialog, or
 * else at the activity itself, and find views by visible text before id name.
 */
package com.cytemex.plummet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): installs the app in Robolectric, starts the launcher activity
 * that the manifest names and prints the screen. Each argument is then one user action, after
 * which five seconds pass and the screen is printed again:
 * a text or an id name taps that view; "id=value" types into a text field or sets a slider;
 * "x,y,z" is an accelerometer reading; "back" presses Back; "wait" only waits; "relaunch" closes
 * the app and starts it again, with its saved data kept.
 */
public class Launch {

    /**
     * JUnit builds the test class and cannot pass it arguments, so they travel as one
     * newline-joined property; an argument holding a newline becomes several actions. The exit
     * code is 0 on success, 1 after printing failure traces.
     */
    public static void main(String[] args) {
        System.setProperty("launch.args", String.join("\n", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        private final Application app = RuntimeEnvironment.getApplication();
        private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        /**
         * Controllers of open activities, newest at the head; push and peek both work on the head.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * The last toast printed, so a toast is reported once and not again on later screens.
         */
        private Toast shownToast;

        @Test
        public void start() throws Exception {
            // Registered before launch so the main screen's onResume finds an accelerometer to
            // listen to.
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            launch();
            print();
            // With no arguments the property splits into one empty string, which the empty check
            // skips.
            for (String action : System.getProperty("launch.args", "").split("\n")) {
                if (action.isEmpty()) {
                    continue;
                }
                System.out.println("> " + action);
                act(action);
                // Runs main-looper work due within five simulated seconds, including posted dialog
                // callbacks, before follow looks for started activities.
                shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
                follow();
                print();
            }
        }

        private void launch() throws Exception {
            // The old controllers are dropped without being finished; data saved through the same
            // application object stays.
            stack.clear();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // The launcher activity is whatever the manifest marks MAIN and LAUNCHER for this
            // package; resolveActivity gives null if none does.
            String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
            open(main.setClassName(app, name));
        }

        private void open(Intent intent) throws Exception {
            if (!stack.isEmpty()) {
                // The covered activity is paused before the new one is set up, so MainActivity
                // drops its sensor listener while another screen is on top.
                stack.peek().pause();
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        }

        /** Opens what the app started, and goes back below what it finished. */
        private void follow() throws Exception {
            Intent next;
            // Drains every intent started since the last call; one without a component, such as
            // the feedback chooser, has no page to open and is printed as sent.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("sent: " + next + " " + next.getExtras());
                } else {
                    open(next);
                }
            }
            // The top is noted before finishing activities are removed from anywhere in the stack,
            // and the uncovered one is resumed only if the head changed. For example, Back on
            // Settings over Main leaves Main at the head, so Main resumes.
            ActivityController<? extends Activity> top = stack.peek();
            stack.removeIf(c -> c.get().isFinishing());
            if (!stack.isEmpty() && stack.peek() != top) {
                stack.peek().resume();
            }
        }

        private void act(String action) throws Exception {
            // relaunch and wait are matched before anything is looked up, so they need no screen.
            if (action.equals("relaunch")) {
                launch();
                return;
            }
            if (action.equals("wait")) {
                return;
            }
            Dialog dialog = shownDialog();
            // What the user touches: the dialog when one shows, else the top activity.
            Window.Callback target = dialog != null ? dialog : stack.peek().get();
            View root = (dialog != null ? dialog.getWindow() : stack.peek().get().getWindow()).getDecorView();
            // Checks run as back, then exactly three comma parts as a reading, then = as input,
            // else a tap; so "1,2" is a tap target.
            String[] reading = action.split(",");
            if (action.equals("back")) {
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (reading.length == 3) {
                float[] values = new float[3];
                for (int i = 0; i < 3; i++) {
                    values[i] = Float.parseFloat(reading[i]);
                }
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values)
                        .setTimestamp(System.nanoTime()).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
            } else if (action.contains("=")) {
                String[] pair = action.split("=", 2);
                View view = find(root, pair[0]);
                // A slider takes an integer progress; any other view is cast to TextView, so the
                // name must match a text field or a slider.
                if (view instanceof SeekBar) {
                    ((SeekBar) view).setProgress(Integer.parseInt(pair[1]));
                } else {
                    ((TextView) view).setText(pair[1]);
                }
            } else {
                View view = find(root, action);
                // A list row is clicked through its AdapterView, whose item listener handles it;
                // this is how a choice in a list dialog is picked.
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), 0);
                } else {
                    view.performClick();
                }
            }
        }

        /** The dialog that shows over the top activity, if any. */
        private Dialog shownDialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return null;
            }
            Context owner = dialog.getContext();
            // Dialogs usually wrap their context, so wrappers are peeled until an Activity or a
            // plain context is reached; a dialog owned by a covered activity is ignored.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            return owner == stack.peek().get() ? dialog : null;
        }

        private View find(View root, String name) {
            // Visible text is tried before an id name, so a label equal to an id name wins.
            View view = findText(root, name);
            if (view == null) {
                view = root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
            }
            if (view == null) {
                throw new IllegalArgumentException("nothing on the screen is called " + name);
            }
            return view;
        }

        private View findText(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            // Whole-text exact match; the first one in depth-first child order is returned.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findText(group.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void print() {
            if (stack.isEmpty()) {
                System.out.println("screen: none, the app has closed");
                return;
            }
            Activity activity = stack.peek().get();
            // The drawing below uses a bitmap of at least 1 by 1 pixels, since createBitmap
            // rejects a zero width or height before layout.
            View decor = activity.getWindow().getDecorView();
            // A frame is drawn, as the phone would, so that views which set texts while drawing do.
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888)));
            System.out.println("screen: " + activity.getClass().getSimpleName());
            printTexts(decor);
            Dialog dialog = shownDialog();
            if (dialog != null) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            Toast toast = ShadowToast.getLatestToast();
            // A toast is printed once; a later print skips it unless a newer toast was shown.
            if (toast != null && toast != shownToast) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                shownToast = toast;
            }
        }

        private void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
            if (text.length() > 0) {
                System.out.println("  " + text.toString().replace("\n", "\n  "));
            } else if ((view.isClickable() || view instanceof TextView) && view.getId() > 0
                    && app.getPackageName().equals(app.getResources().getResourcePackageName(view.getId()))) {
                // What such a view shows is its background: a colour, or the picture's name.
                Drawable shown = view.getBackground();
                // ViewGroups print no look. A colour prints as eight hex digits, so 0x80ff0a00
                // shows as #80ff0a00, and any other background prints the name of its resource.
                String look = view instanceof ViewGroup ? "" : shown instanceof ColorDrawable
                        ? String.format(" #%08x", ((ColorDrawable) shown).getColor())
                        : shown == null ? "" : " " + app.getResources().getResourceEntryName(shadowOf(shown).getCreatedFromResId());
                System.out.println("  [" + app.getResources().getResourceEntryName(view.getId()) + look + "]");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
