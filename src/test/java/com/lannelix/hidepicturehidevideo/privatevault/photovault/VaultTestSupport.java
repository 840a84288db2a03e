/*
 * Static helpers that drive Robolectric activities from tests. start builds an activity through
 * its full setup and drains the main looper; next and follow read the intents the app started;
 * tap, type, row and dialog reach views. Robolectric does not launch started activities by itself,
 * so a test calls follow to start each screen it expects next. Toasts, dialogs and the
 * started-intent queue are global to the Robolectric application, so each helper sees what the
 * latest step left.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Drives the app's screens as a user would: start, tap, type, follow the next screen. */
class VaultTestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // The main looper is paused in tests, so posted work runs only when it is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the views exist once this
        // returns.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next() {
        // Takes the oldest started intent not yet read and removes it. It gives null if there is
        // none, which makes follow throw.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the screen that the app asked for last, checking that it is the expected one. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = next();
        // Fails the test when the app asked for a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // The looper is drained after the click so any toasts and screen starts it posts are ready
        // to check.
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text without draining the looper; the tap that usually follows drains it.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Gives null if no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialog() {
        // Gives null if no dialog was shown, and getWindow would then throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** The row at position of a RecyclerView, laid out first; a list that fills in late is awaited. */
    static View row(View root, int recyclerId, int position) {
        RecyclerView recycler = root.findViewById(recyclerId);
        // Waits up to ten seconds of wall-clock time for an adapter, draining the looper on each
        // pass, then goes on regardless.
        for (long end = System.currentTimeMillis() + 10000; recycler.getAdapter() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        // A RecyclerView that was never laid out has no view holders, so an exact 1000 by 8000
        // pixel layout binds the rows. A position that does not fit gives null and throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 8000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of a folder list (GalleryActivity.FolderAdapter) that shows text. */
    static void choose(View root, String text) {
        RecyclerView recycler = root.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Each row is fetched through row, which lays the list out again before reading it.
            TextView radio = row(root, R.id.recycler, i).findViewById(R.id.lang_radio);
            if (radio.getText().toString().equals(text)) {
                radio.performClick();
                return;
            }
        }
        // Reached only when no row's radio button shows the text.
        throw new AssertionError("no row " + text);
    }

    static HomeActivity home(Intent intent) {
        // Storage permissions are granted before home starts; setClass also changes the caller's
        // intent.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(HomeActivity.class, intent.setClass(app(), HomeActivity.class));
    }

    static File write(File file, String content) throws IOException {
        // Missing parent folders are created, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The bytes use the platform default charset.
        out.write(content.getBytes());
        out.close();
        return file;
    }

    static String string(int id) {
        return app().getString(id);
    }
}
