/*
 * Shared Robolectric helpers for the screen tests. main() logs in, grants permissions and launches
 * MainActivity, and the other helpers then reach views through it: tabs, list rows, dialogs,
 * popups, and clicks found by text. The helpers that click or start something call idle()
 * afterwards, so pending main-thread work has run before the test checks anything. file() and
 * fetch() move bytes between the app's external files directory and URLs.
 */
package com.syvilix.flyelephantteacher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvilix.flyelephantteacher.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the screen tests: the main tabs, rows, taps by text, files and OSS objects. */
public abstract class UiJobsTestBase extends AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in, grants the storage/camera permissions and opens the main screen. */
    protected static MainActivity main() {
        // Login and permission grants both run before launch, so they are already in effect when
        // MainActivity is created.
        loginAsTeacher();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return launch(MainActivity.class);
    }

    /** Taps tab i of the tab bar and returns the fragment of that class. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F tab(MainActivity main, int i, Class<F> cls) {
        ((ViewGroup) main.findViewById(R.id.commonTabLayout)).getChildAt(i).performClick();
        // Lets the tab switch's fragment transaction run before the fragment list is scanned;
        // without it the new fragment may not be attached yet.
        idle();
        // Returns the first fragment of the class in getFragments() order, so if several instances
        // are attached the earliest one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    protected static <A extends Activity> ActivityController<A> start(Class<A> cls, Bundle extras) {
        Intent intent = new Intent(app(), cls).putExtras(extras);
        // setup() drives the activity through create, start and resume, with the extras already in
        // its intent.
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** The row view at position pos of a list, laid out at 1080x1920. */
    protected static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // The list is measured and laid out by hand at a fixed 1080x1920 so that it binds holders
        // for the scrolled-to rows; only positions inside that laid-out area get a holder.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, holder);
        return holder.itemView;
    }

    /** Clicks the view below root with the given text, or its nearest ancestor that takes clicks. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view with text " + text, v);
        // Walks up from the matched view to the first ancestor with a click listener; for a label
        // inside a row whose root has the listener, the row root is clicked. If no ancestor has
        // one, the top-most View ancestor is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose full text exactly
     * equals the given string; Buttons and EditTexts can match too, being TextView subclasses.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View dialog() {
        // Gives the decor view of the most recently shown dialog, to serve as the root for
        // clickText().
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    protected static void waitToast(String text) {
        try {
            // The wait's AssertionError is replaced by one that also names the last toast shown,
            // which makes a near-miss text easy to spot.
            waitUntil("toast " + text, () -> text.equals(latestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", last: " + latestToast());
        }
    }

    protected static String file(String name, byte[] bytes) throws Exception {
        // The file goes into the app's external files directory, and an existing file of that name
        // is overwritten; the absolute path is returned for handing to the screen under test.
        File f = new File(app().getExternalFilesDir(null), name);
        Files.write(f.toPath(), bytes);
        return f.getAbsolutePath();
    }

    /** The bytes an (OSS) URL serves. */
    protected static byte[] fetch(String url) throws Exception {
        // Reads the whole response into memory with Okio; try-with-resources closes the stream
        // whether or not the read succeeds.
        try (InputStream in = new URL(url).openStream()) {
            return okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        }
    }
}
