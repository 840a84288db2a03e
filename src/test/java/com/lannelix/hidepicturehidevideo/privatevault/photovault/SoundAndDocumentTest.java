/*
 * Exercises hiding audio and document files through the app's screens under Robolectric. Files are
 * written to emulated external storage, then either the list screen is opened from home or shared
 * paths are handed to home, and the vault folders under the app's files directory are read back. A
 * hidden file must keep its base name, gain an underscore and a 17-digit stamp, and carry a
 * normalised extension, and its original path must disappear. The last test plays a vault track
 * with shadowed media classes, whose metadata and player info must be registered before the screen
 * opens.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static com.lannelix.hidepicturehidevideo.privatevault.photovault.VaultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.AudioActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.FilesActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HideItemActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HomeActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.DatabaseHelper;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundAndDocumentTest {
    /**
     * Resolves a path against Robolectric's emulated external storage, where the tests place the
     * media the list screens are expected to find.
     */
    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Picks every row of the list screen and hides them; returns the vault folder's names. */
    static List<String> hideAll(AudioActivity list, File folder) {
        View decor = list.getWindow().getDecorView();
        // Hiding with nothing picked must only show a toast and leave the screen open for the
        // steps below.
        tap(list, R.id.hide_item);
        assertEquals(string(R.string.empty_selected_list), toast());
        // A first tap on a row switches the list into selection mode, seen through the static
        // selected flag. FilesActivity is passed to this method too, so it must be a subclass of
        // AudioActivity and share this flag.
        row(decor, R.id.recycler, 0).performClick();
        assertTrue(AudioActivity.selected);
        // Back while selecting must only leave selection mode, not finish the screen.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertFalse(AudioActivity.selected);
        // Only rows 0 and 1 are picked, so each caller must leave exactly two matching files in
        // storage; a third would not be hidden or returned.
        row(decor, R.id.recycler, 0).performClick();
        row(decor, R.id.recycler, 1).performClick();
        tap(list, R.id.hide_item);
        // Hiding finishes the list and opens the vault folder, named by the selectedFolderPath
        // extra.
        assertTrue(list.isFinishing());
        Intent open = next();
        assertEquals(HideItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), open.getStringExtra("selectedFolderPath"));
        // folder.list() gives no fixed order, so the names are sorted to let callers check them by
        // position.
        String[] names = folder.list();
        Arrays.sort(names);
        DatabaseHelper db = new DatabaseHelper(app());
        for (String name : names) {
            // Each vault file must have a database row whose original path no longer exists, so
            // the file was moved rather than copied.
            assertFalse(new File(db.getSingleHideList(new File(folder, name).getAbsolutePath()).getOriginalPath()).exists());
        }
        return Arrays.asList(names);
    }

    @Test
    public void audioFromHomeIsHiddenUnderStampedNames() throws IOException {
        write(storage("Music/song.mp3"), "a");
        write(storage("Music/voice.m4a"), "b");
        // cover.jpg is not audio and must not appear in the list, which is why hideAll picks only
        // two rows.
        write(storage("Music/cover.jpg"), "c");
        HomeActivity home = home(new Intent());
        tap(home, R.id.audio_fabLayout);
        List<String> names = hideAll(follow(AudioActivity.class), new File(home.getFilesDir(), "hideFolders/Audio"));
        // matches() must cover the whole name, so song_ plus exactly 17 digits plus .mp3 passes,
        // while 16 digits or any trailing text fails.
        assertTrue(names.get(0), names.get(0).matches("song_\\d{17}\\.mp3"));
        assertTrue(names.get(1).matches("voice_\\d{17}\\.m4a"));
        File late = write(storage("Music/late.mp3"), "d");
        // Constant.folderPath is pointed at an ordinary file instead of a folder, so late.mp3
        // cannot be placed; the test expects the source to stay where it was.
        Constant.folderPath = write(new File(home.getFilesDir(), "full"), "x").getPath();
        AudioActivity list = start(AudioActivity.class, new Intent());
        // Row 0 is late.mp3, the only audio left in Music after the first two were moved out.
        row(list.getWindow().getDecorView(), R.id.recycler, 0).performClick();
        tap(list, R.id.hide_item);
        assertTrue(late.exists());
    }

    @Test
    public void documentsFromHomeAreHiddenUnderStampedNames() throws IOException {
        write(storage("Download/report.pdf"), "a");
        write(storage("Documents/letter.docx"), "b");
        write(storage("Download/song.mp3"), "c");
        HomeActivity home = home(new Intent());
        tap(home, R.id.file_fabLayout);
        List<String> names = hideAll(follow(FilesActivity.class), new File(home.getFilesDir(), "hideFolders/File"));
        // Because the match covers the whole name, letter.docx must be stored ending in .doc;
        // sorting puts letter before report.
        assertTrue(names.get(0), names.get(0).matches("letter_\\d{17}\\.doc"));
        assertTrue(names.get(1).matches("report_\\d{17}\\.pdf"));
    }

    @Test
    public void sharedDocumentsAndAudioAreFiledAtOnce() throws IOException {
        // Four shared paths: a slide deck, a sound, a PDF with an upper-case extension, and a file
        // whose last extension is not a known type.
        ArrayList<String> shared = new ArrayList<>(Arrays.asList(write(storage("Download/deck.pptx"), "a").getPath(),
                write(storage("Music/tune.wav"), "b").getPath(), write(storage("Download/NOTES.PDF"), "c").getPath(),
                write(storage("Download/old.pdf.bak"), "d").getPath()));
        // Home files the shared paths while it starts, so the vault folders are read right after
        // it returns, with no list screen involved.
        HomeActivity home = home(new Intent().putExtra("getMedia", true).putExtra("docList", shared));
        String[] documents = new File(home.getFilesDir(), "hideFolders/File").list();
        String[] sounds = new File(home.getFilesDir(), "hideFolders/Audio").list();
        // Sorting puts NOTES_ before deck_ because upper-case letters sort ahead of lower-case
        // ones; the .PDF must come out as .pdf and .pptx as .ppt.
        Arrays.sort(documents);
        assertEquals(2, documents.length);
        assertTrue(documents[0].matches("NOTES_\\d{17}\\.pdf") && documents[1].matches("deck_\\d{17}\\.ppt") && sounds[0].matches("tune_\\d{17}\\.wav"));
        assertFalse(new File(shared.get(0)).exists() || new File(shared.get(1)).exists() || new File(shared.get(2)).exists());
        // old.pdf.bak does not end in a known extension, so it is left in Download.
        assertTrue(new File(shared.get(3)).exists());
    }

    @Test
    public void hiddenAudioPlaysPausesAndShowsPlayAtTheEnd() throws IOException {
        home(new Intent());
        // The vault file is written directly, skipping the hide step, under a name in the stamped
        // form the hide tests expect.
        File track = write(new File(app().getFilesDir(), "hideFolders/Audio/song_20260101010101000.mp3"), "a");
        // Robolectric finds metadata by data source, so this key must equal the one the screen
        // builds: a Uri parsed from the absolute path. 65000 ms is what the length label must show
        // as 1:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.parse(track.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // MediaInfo gives the shadow player a 65000 ms duration and no preparation delay, so
        // preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the screen creates is recorded, so the latest one can be checked after
        // each tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        HideItemActivity open = start(HideItemActivity.class, new Intent().putExtra("selectedFolderPath", track.getParent()));
        View row = row(open.getWindow().getDecorView(), R.id.recycler, 0);
        assertEquals("1:05", text(row, R.id.audio_length));
        tap(row, R.id.btn_play);
        // The row is fetched again after each tap, since the adapter may rebind and replace the
        // view.
        row = row(open.getWindow().getDecorView(), R.id.recycler, 0);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
        // A long press followed by back runs through selection mode. The same player must still be
        // the latest and still playing, so entering and leaving selection must neither restart nor
        // stop playback.
        row.performLongClick();
        open.onBackPressed();
        row = row(open.getWindow().getDecorView(), R.id.recycler, 0);
        assertEquals(player, players.get(players.size() - 1));
        assertTrue(player.isPlaying());

        tap(row, R.id.btn_pause);
        assertFalse(player.isPlaying());
        row = row(open.getWindow().getDecorView(), R.id.recycler, 0);
        tap(row, R.id.btn_play);
        row = row(open.getWindow().getDecorView(), R.id.recycler, 0);
        player = players.get(players.size() - 1);
        // Firing the completion listener by hand ends playback, after which the row must show play
        // again.
        org.robolectric.Shadows.shadowOf(player).invokeCompletionListener();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_pause).getVisibility());

        track.delete();
        // bare.mp3 has no registered metadata, so its length label must stay empty.
        write(new File(track.getParent(), "bare.mp3"), "b");
        open = start(HideItemActivity.class, new Intent().putExtra("selectedFolderPath", track.getParent()));
        assertEquals("", text(row(open.getWindow().getDecorView(), R.id.recycler, 0), R.id.audio_length));
    }
}
