/*
 * Gives Robolectric tests shared helpers for the editor app: starting the editor or splash screen,
 * moving between screens, sending touches, driving dialogs, and comparing or saving rendered
 * pixels. waitFor is the core. It pumps the main looper and moves its clock forward until a
 * condition holds, so image-loader results and delayed background changes land. Most other helpers
 * call waitFor or idle after they act. Subclasses inherit the runner and an after-test step that
 * shuts down the image-loader singleton.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.colorwheel.ColorWheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared waits for the tests: universal-image-loader answers from its own threads through the
 * main looper, and the editor applies a new background 1500 ms later.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * Runs after every test and tears down the ImageLoader singleton, so the next test can
     * initialise it with a fresh configuration.
     */
    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time, so a condition that never holds fails
        // the test after about 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before each round, so a condition that already holds returns at
        // once without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round moves the main looper clock 100 ms forward, so a task posted 1500 ms
            // later runs after about 15 rounds.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Gives the loader's worker threads real time to post their results to the main
            // looper.
            Thread.sleep(10);
        }
    }

    /**
     * JPEG assets come back a step or two off their colour.
     */
    static void assertColorNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha. The mask drops sign extension
        // from the top byte. Expected 0xFF102030 against actual 0xFF122233 differs by 3, 2, 2 and
        // 0, so it passes.
        for (int shift = 0; shift <= 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 3);
        }
    }

    static void idle() throws InterruptedException {
        waitFor(() -> true);
        // Runs the tasks now due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startEditor(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible before the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns only once the background ImageView holds a bitmap.
        waitFor(() -> backgroundBitmap(main) != null);
        return main;
    }

    static MainActivity startEditor() throws InterruptedException {
        return startEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The launcher's way in: SplashActivity stores the bundled app data, then opens the editor.
     */
    static MainActivity startFromLauncher() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity removes the intent that SplashActivity started and passes it to
        // the editor.
        return startEditor(shadowOf(splash).getNextStartedActivity());
    }

    static Bitmap backgroundBitmap(MainActivity main) {
        ImageView background = main.findViewById(R.id.img_main_bg);
        // Gives null for no drawable or a non-bitmap drawable, which waitFor treats as not ready
        // yet.
        return background.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) background.getDrawable()).getBitmap() : null;
    }

    /**
     * Runs the screen that the activity started last, as the system would.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // This takes the intent off the started-activity queue, so the next call sees the next
        // started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Hands the finished screen's result back to the activity that started it.
     */
    static void handBack(Activity from, Activity screen) throws InterruptedException {
        // The screen must already have called finish.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        // Runs the main-looper work that the result delivery posted.
        idle();
    }

    /**
     * Puts pointer index 1 above the action bits. ACTION_POINTER_DOWN 5 becomes 0x105, and
     * ACTION_POINTER_UP 6 becomes 0x106 on the next line. Use them with touch calls that pass at
     * least two x, y pairs.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * Sends one touch event with a finger at each x, y pair.
     */
    static void touch(View view, int action, float... xy) {
        // An odd trailing value is ignored. Pointer ids equal their index, 0 to count-1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        // Down and event times match. Meta state, buttons, device, edge flags, source and flags
        // are 0, and precision is 1. Coordinates are in the view's own space because the event
        // goes straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(View view) {
        // Taps one pixel in from the view's top-left corner.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    static AlertDialog latestDialog() throws InterruptedException {
        // Idles first so that a dialog posted to show has been created. The cast fails if the
        // latest dialog is not a support AlertDialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickDialogButton(int which) throws InterruptedException {
        // which is one of AlertDialog's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
        // constants.
        latestDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Touches the open colour picker's wheel off its centre, confirms, and returns the colour.
     */
    static int pickColor(float dx) throws InterruptedException {
        // Takes the first ColorWheelView in tree order from the latest dialog.
        ColorWheelView wheel = find(latestDialog().getWindow().getDecorView(), ColorWheelView.class).get(0);
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f + dx, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f + dx, wheel.getHeight() / 2f);
        // The colour is read from the wheel before the positive button is clicked.
        int color = wheel.getSelectedColor();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        return color;
    }

    /**
     * Walks depth-first in pre-order and includes the root, so index 0 is the match nearest the
     * top.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static Bitmap render(View view) {
        // The view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the activity's window to target/screens/name.png.
     */
    static File screenshot(Activity activity, String name) throws Exception {
        // The path is relative to the working directory. An existing file is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            render(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
