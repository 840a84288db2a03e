/*
 * Robolectric tests of the settings and drawer features: language, dark mode, shake to close,
 * intruder pictures, privacy, contact, rating and exit. Each test opens Home and reaches a screen
 * through the navigation drawer. It then flips a control and checks the stored preference and
 * either the visible result or the intent that was started.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static com.lannelix.hidepicturehidevideo.privatevault.photovault.VaultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HomeActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.IntruderSettingActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PassLockActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PrivacyActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.SettingActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs the menu item as if it were tapped, then lets the queued main-thread work run.
     */
    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static Context in(String language) {
        // Builds a context in another language, so expected strings can be read without changing
        // the app's own configuration.
        Configuration configuration = new Configuration(app().getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return app().createConfigurationContext(configuration);
    }

    static SettingActivity settings() {
        HomeActivity home = home(new Intent());
        drawer(home, R.id.nav_setting);
        return follow(SettingActivity.class);
    }

    @Test
    public void aChosenLanguageIsStoredAndRetitlesSettings() {
        SettingActivity settings = settings();
        tap(settings, R.id.language);
        // Row 4 of the language list is expected to store de.
        row(dialog(), R.id.recycler, 4).performClick();
        idle();
        tap(dialog(), R.id.set);
        assertEquals("de", Pref.getStringValue(app(), "language", "en"));
        String title = in("de").getString(R.string.setting_language);
        // The title check means something only if the German title differs from the English one,
        // so that is asserted first.
        assertNotEquals(in("en").getString(R.string.setting_language), title);
        assertEquals(title, text(settings.getWindow().getDecorView(), R.id.language_title));
        // With ar already stored, confirming without picking a row keeps ar, so the dialog opens
        // on the stored language.
        Pref.setStringValue(app(), "language", "ar");
        tap(settings, R.id.language);
        tap(dialog(), R.id.set);
        assertEquals("ar", Pref.getStringValue(app(), "language", "en"));
    }

    @Test
    public void darkModeSwitchStoresAndAppliesNightMode() {
        SettingActivity settings = settings();
        ((Switch) settings.findViewById(R.id.dark_mode_switch)).setChecked(true);
        // The switch stores DARK_MODE and sets the app-wide default night mode. Switching it off
        // sets MODE_NIGHT_NO.
        assertTrue(Pref.getBooleanValue(app(), InitApplication.DARK_MODE, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((Switch) settings.findViewById(R.id.dark_mode_switch)).setChecked(false);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aShakeClosesTheAppOnlyWhenSwitchedOn() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the screens open, so ShakeClose finds a sensor to
        // register with.
        shadowOf(sensors).addSensor(accelerometer);
        SettingActivity settings = settings();
        // The magnitude is about 31.56 / 9.81 ≈ 3.22 g, which is above the 2.5 threshold.
        float[] shake = {30f, 0f, 9.8f};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        // With the switch off the shake starts nothing, but ShakeClose still records it as the
        // last shake.
        assertNull(next());
        ((Switch) settings.findViewById(R.id.shake_close_switch)).setChecked(true);
        // Advancing the clock by two seconds clears the one-second gap, so the next shake counts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shake).build());
        Intent home = next();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aWrongPinTakesAnIntruderPictureOnlyWhenSwitchedOn() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera and the camera permission let the intruder capture run.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Pref.setStringValue(app(), "vaultPassword", "2580");
        File pictures = new File(app().getFilesDir(), "intruder");

        // A wrong PIN with the switch off leaves the intruder folder absent, so list() returns
        // null.
        UnlockTest.pin(start(PassLockActivity.class, new Intent()), "1111");
        assertNull(pictures.list());

        SettingActivity settings = settings();
        tap(settings, R.id.intruderSelfie);
        IntruderSettingActivity intruder = follow(IntruderSettingActivity.class);
        ((Switch) intruder.findViewById(R.id.intruder_switch)).setChecked(true);
        // With the switch on, one wrong PIN stores exactly one picture, which the intruder screen
        // then shows.
        UnlockTest.pin(start(PassLockActivity.class, new Intent()), "1111");
        assertEquals(1, pictures.list().length);
        tap(settings, R.id.intruderSelfie);
        intruder = follow(IntruderSettingActivity.class);
        assertEquals(1, ((LinearLayout) intruder.findViewById(R.id.pictures)).getChildCount());
    }

    @Test
    public void drawerOpensPrivacyAndBackAsksForARatingThenToExit() {
        HomeActivity home = home(new Intent());
        drawer(home, R.id.nav_privacy);
        PrivacyActivity privacy = follow(PrivacyActivity.class);
        assertEquals(string(R.string.privacy_text), text(privacy.getWindow().getDecorView(), R.id.privacy_text));
        drawer(home, R.id.nav_about_us);
        // About Us starts a chooser whose wrapped intent carries the app name as its subject.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The first back opens the rating dialog. Five stars stores the rated flag and opens a
        // view intent, and the next back offers exit, which finishes Home.
        home.onBackPressed();
        tap(dialog(), R.id.star_5);
        assertTrue(Pref.getBooleanValue(app(), "Gallery_vault_rate", false));
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        home.onBackPressed();
        tap(dialog(), R.id.exit);
        assertTrue(home.isFinishing());
    }
}
