/*
 * Robolectric tests of hiding pictures and of what later happens to them. setUp writes two small
 * files under DCIM/Camera, registers a media provider that serves them as one album, and opens
 * Home. The tests walk Home, the album list, the gallery and the folder screen. They check the
 * disk and the DatabaseHelper records that map each hidden file back to its original path.
 * pictures is static because the provider instance, which Robolectric creates, reads it directly.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static com.lannelix.hidepicturehidevideo.privatevault.photovault.VaultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.AlbumActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.GalleryActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HideItemActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HomeActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HideMediaTest {
    static File[] pictures;

    /** The device's media store: one "Camera" album of the pictures this test wrote, no videos. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images Uri gets rows, so a video query comes back empty.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < pictures.length; i++) {
                    // Values are placed by position into whatever projection the app asks for.
                    // They line up only with a three-column projection of id, bucket name and
                    // path, in that order.
                    cursor.addRow(new Object[]{i, "Camera", pictures[i].getPath()});
                }
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    DatabaseHelper db;
    HomeActivity home;

    @Before
    public void setUp() throws IOException {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        pictures = new File[]{write(new File(camera, "one.jpg"), "1"), write(new File(camera, "two.png"), "2")};
        // Registered under the media authority so the app's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        db = new DatabaseHelper(app());
        home = home(new Intent());
    }

    /** Home's photo button, the album, both pictures picked and hidden: Home's folder dialog comes next. */
    HomeActivity pickBothPictures() {
        tap(home, R.id.photo_fabLayout);
        AlbumActivity album = follow(AlbumActivity.class);
        row(album.getWindow().getDecorView(), R.id.recycler, 0).performClick();
        GalleryActivity gallery = follow(GalleryActivity.class);
        // Hiding with nothing selected must do nothing but toast empty_selected_list.
        tap(gallery, R.id.hide_item);
        assertEquals(string(R.string.empty_selected_list), toast());
        // Clicking rows 0 and 1 selects both pictures before hiding.
        row(gallery.getWindow().getDecorView(), R.id.recycler, 0).performClick();
        row(gallery.getWindow().getDecorView(), R.id.recycler, 1).performClick();
        tap(gallery, R.id.hide_item);
        return follow(HomeActivity.class);
    }

    void assertHiddenIn(File folder) {
        File[] hidden = folder.listFiles();
        assertEquals(2, hidden.length);
        for (File file : hidden) {
            // Hidden names are 17 digits plus .jpg, even for the .png source.
            assertTrue(file.getName().matches("\\d{17}\\.jpg"));
            // Each hidden file needs a record whose original is one of the two pictures, and that
            // original must be gone from the camera folder.
            String original = db.getSingleHideList(file.getAbsolutePath()).getOriginalPath();
            assertTrue(Arrays.asList(pictures[0].getPath(), pictures[1].getPath()).contains(original));
            assertFalse(new File(original).exists());
        }
        // After the dialog, Home opens the chosen folder, which must list both files.
        HideItemActivity open = follow(HideItemActivity.class);
        assertEquals(folder.getAbsolutePath(), open.getIntent().getStringExtra("selectedFolderPath"));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) open.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void picturesPickedInTheGalleryAreHiddenInTheChosenFolder() {
        pickBothPictures();
        // Picks the built-in Photo folder and confirms.
        choose(dialog(), "Photo");
        tap(dialog(), R.id.btn_ok);
        assertHiddenIn(new File(home.getFilesDir(), "hideFolders/Photo"));
    }

    @Test
    public void picturesCanGoIntoANewFolderNamedInTheDialog() {
        pickBothPictures();
        choose(dialog(), "Add Folder");
        tap(dialog(), R.id.btn_ok);
        // This second OK is pressed while the name field is still empty, and it must be refused
        // with a toast.
        tap(dialog(), R.id.btn_ok);
        assertEquals(string(R.string.please_enter_folderName), toast());
        type(dialog(), R.id.edt_folder, "Trip");
        tap(dialog(), R.id.btn_ok);
        assertHiddenIn(new File(home.getFilesDir(), "hideFolders/Trip"));
    }

    HideItemActivity hiddenFolder(String name) throws IOException {
        File folder = new File(home.getFilesDir(), "hideFolders/" + name);
        // Sets up an item as if hidden earlier: a file in the folder, a record pointing back to
        // pictures[0], and the original deleted. It then opens the folder screen on that folder.
        File hidden = write(new File(folder, "20260101010101000.jpg"), "x");
        db.insertHideItem(pictures[0].getPath(), hidden.getAbsolutePath());
        pictures[0].delete();
        return start(HideItemActivity.class, new Intent().putExtra("selectedFolderPath", folder.getAbsolutePath()));
    }

    /**
     * A fixed 360x640 dp screen gives the views real sizes and positions, which the touch on the
     * delete button below relies on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void unhidePutsTheFileBackAndDeleteRemovesIt() throws IOException {
        HideItemActivity open = hiddenFolder("Photo");
        File hidden = new File(open.getIntent().getStringExtra("selectedFolderPath"), "20260101010101000.jpg");
        View decor = open.getWindow().getDecorView();
        tap(open, R.id.unhide);
        assertEquals(string(R.string.empty_selected_list), toast());
        // A long press starts selection and shows the edit bar. Unhide then moves the file back to
        // its original path and drops its record.
        row(decor, R.id.recycler, 0).performLongClick();
        assertEquals(View.VISIBLE, open.findViewById(R.id.edit_layout).getVisibility());
        tap(open, R.id.unhide);
        assertTrue(pictures[0].exists());
        assertFalse(hidden.exists());
        assertNull(db.getSingleHideList(hidden.getAbsolutePath()));

        open = hiddenFolder("Photo");
        decor = open.getWindow().getDecorView();
        row(decor, R.id.recycler, 0).performLongClick();
        // Back during selection only leaves selection mode: the activity stays open and the edit
        // bar hides.
        open.onBackPressed();
        assertFalse(open.isFinishing());
        assertEquals(View.GONE, open.findViewById(R.id.edit_layout).getVisibility());
        row(decor, R.id.recycler, 0).performLongClick();
        idle();
        View delete = open.findViewById(R.id.delete);
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        float x = at[0] + delete.getWidth() / 2f, y = at[1] + delete.getHeight() / 2f;
        // The delete button is pressed with down and up touch events at its centre, worked out
        // from its window location and size.
        open.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        open.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Delete starts no activity. It asks for confirmation, and yes removes the file and its
        // record.
        assertNull(next());
        tap(dialog(), R.id.btn_yes);
        assertFalse(hidden.exists());
        assertNull(db.getSingleHideList(hidden.getAbsolutePath()));
    }

    @Test
    public void addInTheOpenFolderGoesThroughTheAlbumsResult() throws IOException {
        HideItemActivity open = hiddenFolder("Trip");
        tap(open, R.id.add_item);
        Intent toAlbum = next();
        AlbumActivity album = start(AlbumActivity.class, toAlbum);
        row(album.getWindow().getDecorView(), R.id.recycler, 0).performClick();
        Intent toGallery = next();
        GalleryActivity gallery = start(GalleryActivity.class, toGallery);
        row(gallery.getWindow().getDecorView(), R.id.recycler, 1).performClick();
        tap(gallery, R.id.hide_item);
        // These activities were started separately, so results are passed back by hand. The
        // gallery's result goes to the album first, then the album's result goes to the folder
        // screen.
        shadowOf(album).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(open).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertFalse(pictures[1].exists());
        // The folder now holds the earlier file plus the newly hidden second picture.
        assertEquals(2, new File(open.getIntent().getStringExtra("selectedFolderPath")).listFiles().length);
    }

    @Test
    public void renamingACustomFolderKeepsItsRecordsAndDeletingItTakesThem() throws IOException {
        hiddenFolder("Trip");
        // Adds a file with no record next to the recorded one. Home is then reopened so that its
        // list includes Trip.
        write(new File(home.getFilesDir(), "hideFolders/Trip/unrecorded.jpg"), "u");
        home = home(new Intent());
        View decor = home.getWindow().getDecorView();
        // Row 5 is taken to be the custom folder that follows the built-in ones.
        row(decor, R.id.recycler, 5).performLongClick();
        choose(dialog(), string(R.string.rename));
        tap(dialog(), R.id.btn_ok);
        type(dialog(), R.id.edt_folder, "Holiday");
        tap(dialog(), R.id.btn_ok);
        File moved = new File(home.getFilesDir(), "hideFolders/Holiday/20260101010101000.jpg");
        assertTrue(moved.exists());
        // The record follows the file to its new path.
        assertEquals(pictures[0].getPath(), db.getSingleHideList(moved.getPath()).getOriginalPath());

        // Keep is created on disk so that renaming to it collides.
        write(new File(home.getFilesDir(), "hideFolders/Keep/k.jpg"), "k");
        row(decor, R.id.recycler, 5).performLongClick();
        choose(dialog(), string(R.string.rename));
        tap(dialog(), R.id.btn_ok);
        type(dialog(), R.id.edt_folder, "Keep");
        tap(dialog(), R.id.btn_ok);
        // The clash is refused with a toast, and the file and its record stay under Holiday.
        assertEquals(string(R.string.file_already_exists), toast());
        assertTrue(moved.exists());
        assertEquals(pictures[0].getPath(), db.getSingleHideList(moved.getPath()).getOriginalPath());

        // Keep may now sort before or after Holiday, so the row is chosen by its title.
        row(decor, R.id.recycler, text(row(decor, R.id.recycler, 5), R.id.title).equals("Holiday") ? 5 : 6).performLongClick();
        choose(dialog(), string(R.string.delete));
        tap(dialog(), R.id.btn_ok);
        // Delete asks for confirmation, and yes removes the folder with its files and its record.
        tap(dialog(), R.id.btn_yes);
        assertFalse(moved.getParentFile().exists());
        assertNull(db.getSingleHideList(moved.getPath()));
    }
}
