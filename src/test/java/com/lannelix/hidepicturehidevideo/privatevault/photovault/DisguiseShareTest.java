/*
 * Robolectric tests of the disguise entry points. They cover the calculator front and its
 * long-press route to the lock screen with shared media. They also cover the launcher switch
 * between the calculator and gallery entries, the share intake that turns streams into file paths,
 * and the screen-off relaunch. Each test drives an activity through the shared helpers, then
 * checks stored preferences, component enabled states, toasts and the intent that was started.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static com.lannelix.hidepicturehidevideo.privatevault.photovault.VaultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.AppDisguiseActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.CalculatorActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.GetMediaActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PassLockActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PatternLockActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

@RunWith(RobolectricTestRunner.class)
public class DisguiseShareTest {

    /** A gallery's provider: each content Uri's "_data" is the file path after its authority; /gone has no row. */
    public static class GalleryProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            if (!uri.getPath().equals("/gone")) {
                cursor.addRow(new Object[]{uri.getPath()});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    static CalculatorActivity calculator() {
        // Clears the flag before launching, matching the value that the disguise screen stores
        // when the calculator entry is chosen.
        Pref.setBooleanValue(app(), "appVault_flag", false);
        return start(CalculatorActivity.class, StartTest.launcherIntent());
    }

    static String press(Activity calculator, String keys) {
        // A key's position in names picks the button at the same index in ids. For example, 'V' is
        // index 19, buttonSquare, and '<' is buttonDelete. A character missing from names gives
        // index -1 and fails.
        String names = "0123456789+-*/%.=C<V";
        int[] ids = {R.id.buttonZero, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9, R.id.buttonAdd, R.id.buttonSubtraction, R.id.buttonMultiply,
                R.id.buttonDivide, R.id.buttonPercentage, R.id.buttonPoint, R.id.buttonEqual, R.id.buttonClearText,
                R.id.buttonDelete, R.id.buttonSquare};
        for (char key : keys.toCharArray()) {
            tap(calculator, ids[names.indexOf(key)]);
        }
        // Each assertion compares the display text after the last key.
        return text(calculator.getWindow().getDecorView(), R.id.textView1);
    }

    @Test
    public void calculatorEvaluatesLeftToRightAndKeepsDeleteAndRootInStep() {
        Activity calculator = calculator();
        // Runs before any vault password is stored, and the toast it raises is the character
        // error.
        press(calculator, "1+");
        assertEquals(string(R.string.cal_character_error), toast());
        Pref.setStringValue(app(), "vaultPassword", "2580");
        // 12+3*2 gives 30, so operators apply left to right, as (12+3)*2, not by precedence.
        assertEquals("30", press(calculator, "C12+3*2="));
        assertEquals("0.1", press(calculator, "C50%20="));
        // The delete key removes the pending '+', leaving 12-3 = 9.
        assertEquals("9", press(calculator, "C12+<-3="));
        assertEquals("4", press(calculator, "C9VV+1="));
        // A zero result leaves the display empty, and so does dividing by zero below.
        assertEquals("", press(calculator, "C2-2="));
        assertEquals("1.52", press(calculator, "C1.5.2="));
        // Roots pressed right after an operator are refused with an Invalid toast, and the display
        // keeps 9+.
        assertEquals("9+", press(calculator, "C9+VV"));
        assertEquals("Invalid", toast());
        assertEquals("", press(calculator, "C1/0="));
        // No C here: the run continues from the empty display that 1/0 left and still gives 3.
        assertEquals("3", press(calculator, "2+1="));
        Constant.setLocale(app(), "de");
        // Under the de locale the intermediate 2.5 must carry into *2 and come out as 5. English
        // is set back afterwards because setLocale changes the process default.
        assertEquals("5", press(calculator, "C5/2=*2="));
        Constant.setLocale(app(), "en");
    }

    @Test
    public void longPressOnTheIconOpensTheLockWithTheShare() {
        ArrayList<String> media = new ArrayList<>(Arrays.asList("/sdcard/a.jpg"));
        Pref.setBooleanValue(app(), "appVault_flag", false);
        // Launched as a share target with a media list. The newest decor child must then be the
        // GuideView overlay.
        Activity calculator = start(CalculatorActivity.class, new Intent().putExtra("getMedia", true).putExtra("selectedMedia", media));
        ViewGroup decor = (ViewGroup) calculator.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        // Long-pressing the icon hands the same list on to PassLockActivity.
        calculator.findViewById(R.id.app_vault).performLongClick();
        Intent lock = next();
        assertEquals(PassLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(media, lock.getStringArrayListExtra("selectedMedia"));

        // A plain launch through calculator() must show no guide.
        decor = (ViewGroup) calculator().getWindow().getDecorView();
        assertTrue(!(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView));
    }

    @Test
    public void appDisguiseSwapsTheLauncherEntries() throws Exception {
        PackageManager pm = app().getPackageManager();
        ComponentName calc = new ComponentName(app(), CalculatorActivity.class);
        ComponentName alias = new ComponentName(app().getPackageName(), app().getPackageName() + ".CalcActivityAlias");
        AppDisguiseActivity disguise = start(AppDisguiseActivity.class, new Intent());
        // Choosing the calculator disables the calculator component, enables the alias labelled
        // with the calculator string and stores false. Choosing the gallery reverses both and
        // stores true.
        tap(disguise, R.id.calc);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(calc));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertEquals(string(R.string.calculator), pm.getActivityInfo(alias, 0).loadLabel(pm).toString());
        assertEquals(false, Pref.getBooleanValue(app(), "appVault_flag", true));
        tap(disguise, R.id.gallery);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(calc));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        assertEquals(true, Pref.getBooleanValue(app(), "appVault_flag", false));
    }

    @Test
    public void sharesReachTheLockScreenWithTheirPaths() {
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        start(GetMediaActivity.class, new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Download/report.pdf")));
        // A single non-image stream arrives as docList holding its file path. No gesture key is
        // stored yet, so the PIN lock opens.
        Intent lock = next();
        assertEquals(PassLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/Download/report.pdf"), lock.getStringArrayListExtra("docList"));

        // Once a gesture key is stored, the pattern lock is chosen instead.
        Pref.setStringValue(app(), "gesture_pwd_key", "0485");
        // Content Uris are read through the provider's _data and the row-less /gone is dropped.
        // The file Uri's path is used directly, leaving two paths in their original order.
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(Uri.parse("content://gallery/sdcard/a.jpg"), Uri.parse("content://gallery/gone"), Uri.parse("file:///sdcard/b.png")));
        start(GetMediaActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putExtra(Intent.EXTRA_STREAM, images));
        lock = next();
        assertEquals(PatternLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.png"), lock.getStringArrayListExtra("selectedMedia"));
        start(GetMediaActivity.class, new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gallery/gone")));
        // An audio share whose only stream has no row still starts the lock, with an empty
        // docList.
        assertEquals(new ArrayList<String>(), next().getStringArrayListExtra("docList"));
    }

    @Test
    public void screenOffRestartsTheEntryInAClearedTask() {
        calculator();
        // A screen-on broadcast is ignored, so nothing starts.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(null, next());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent entry = next();
        assertEquals(CalculatorActivity.class.getName(), entry.getComponent().getClassName());
        // Only the two flags are masked out, so any other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, entry.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
