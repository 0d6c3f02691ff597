/*
 * Drives the app's launch under Robolectric and reports where it ends up, asserting nothing. It
 * makes sure the teacher.server property is set, starts SplashActivity and advances the main
 * looper until the splash starts another activity or fifty rounds pass. A started activity is
 * built from that intent and given one more second of looper time. The final screen's class name
 * and visible texts go to standard output. The decor view, plus any showing dialog, is drawn into
 * a 1080×1920 bitmap saved as target/start.png.
 */
package com.syvilix.flyelephantteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syvilix.flyelephantteacher.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the host's part under Robolectric. It creates MyApplication from the
 * manifest, launches SplashActivity with -Dteacher.server pointing at the running server stand-in,
 * lets the splash run, then prints the screen it reached with its visible texts and saves a
 * screenshot to target/start.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("teacher.server") == null) {
            // This default applies only when the property was not passed on the command line.
            System.setProperty("teacher.server", "http://127.0.0.1:8080");
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Each round is 200 ms of looper time plus 50 ms of real time, so the splash gets at most
        // 10 s of looper time; the real sleep lets answers from background threads arrive.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            // The intent names the class only, so it is loaded by name and checked to be an
            // Activity before building.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        System.out.println("Visible texts: " + AppTestBase.texts(root));
        // The latest dialog may already be dismissed, which is why isShowing is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("Dialog texts: " + AppTestBase.texts(dialogRoot));
        }
        // An exact measure and layout give the decor view a fixed 1080×1920 screen independent of
        // the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Half-transparent black over the screen imitates the dim behind a dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            dialogRoot.layout(0, 0, 960, dialogRoot.getMeasuredHeight());
            // The dialog is 960 px wide, so 60 px centres it across; vertically it is offset by
            // (1920 − height) / 2, and a 600 px dialog sits at 660.
            canvas.translate(60, (1920 - dialogRoot.getMeasuredHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
