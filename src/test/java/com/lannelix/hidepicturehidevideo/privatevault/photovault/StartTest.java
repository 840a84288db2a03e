/*
 * Checks the app's entry path and home screen under Robolectric. The launcher intent opens the
 * calculator screen, which either hands on to the lock screens or stays visible when appVault_flag
 * is false. The tests also cover the fixed folder grid, adding a folder through the dialog, and
 * Constant's time-format and file-move helpers.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static com.lannelix.hidepicturehidevideo.privatevault.photovault.VaultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.CalculatorActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HomeActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PassLockActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.SetPassActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's MAIN/LAUNCHER intent, resolved as the launcher resolves it. */
    static Intent launcherIntent() {
        // setPackage limits resolution to this app; resolveActivity returns null if no launcher
        // activity is declared, and the next line would then throw.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void launcherReachesTheLockScreen() {
        // While appVault_flag has not been set to false, the entry screen finishes at once and
        // asks for the lock screen.
        Activity entry = start(CalculatorActivity.class, launcherIntent());
        assertTrue(entry.isFinishing());
        Activity lock = follow(PassLockActivity.class);
        // With no password stored yet the lock screen hands on to setting one.
        Activity screen = follow(SetPassActivity.class);
        // Prints the chain of screens reached, for the test log only.
        System.out.println("Started " + entry.getLocalClassName() + " -> " + lock.getLocalClassName() + " -> " + screen.getLocalClassName());
    }

    @Test
    public void disguisedLauncherShowsTheCalculator() {
        // Turning appVault_flag off keeps the launcher screen up as a working calculator.
        Pref.setBooleanValue(app(), "appVault_flag", false);
        Activity calculator = start(CalculatorActivity.class, launcherIntent());
        assertFalse(calculator.isFinishing());
        assertNotNull(calculator.findViewById(R.id.textView1));
    }

    @Test
    public void homeListsTheFixedFoldersThenANewOne() {
        HomeActivity home = home(new Intent());
        RecyclerView grid = home.findViewById(R.id.recycler);
        // Order matters: row i must be titled with the hide string, a space and fixed[i].
        String[] fixed = {"Photo", "Video", "Audio", "File", "Note"};
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(string(R.string.hide) + " " + fixed[i], text(row(home.getWindow().getDecorView(), R.id.recycler, i), R.id.title));
        }
        tap(home, R.id.add_folder_fabLayout);
        // OK with an empty name must only show a toast and leave the dialog open, because the next
        // lines use dialog() again.
        tap(dialog(), R.id.btn_ok);
        assertEquals(string(R.string.please_enter_folderName), toast());
        type(dialog(), R.id.edt_folder, "My Photos");
        tap(dialog(), R.id.btn_ok);
        // The folder must be created under hideFolders in the files directory and added as a sixth
        // grid row.
        assertTrue(new File(home.getFilesDir(), "hideFolders/My Photos").isDirectory());
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void moveFileAndTimeFormatRules() throws IOException {
        // 59999 ms gives 0:59, so seconds are cut down rather than rounded. An hours field shows
        // at 3661000 ms (1:01:01) but not at 61000 ms (1:01).
        assertEquals("0:59", Constant.formatMilliSecond(59999));
        assertEquals("1:01", Constant.formatMilliSecond(61000));
        assertEquals("1:01:01", Constant.formatMilliSecond(3661000));

        File source = write(new File(Environment.getExternalStorageDirectory(), "a.txt"), "data");
        File target = new File(app().getFilesDir(), "missing/folder/a.txt");
        // The target's parent folders do not exist yet, so moveFile must create them, write all 4
        // bytes and delete the source.
        Constant.moveFile(source, target);
        assertFalse(source.exists());
        assertEquals(4, target.length());
        try {
            // The source is gone after the first move, so a second call must throw IOException
            // rather than succeed quietly.
            Constant.moveFile(source, target);
            fail("a missing source must fail");
        } catch (IOException expected) {
        }
    }
}
