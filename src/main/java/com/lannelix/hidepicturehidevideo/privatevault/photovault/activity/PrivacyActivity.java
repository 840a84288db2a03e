/*
 * Shows the privacy policy layout under a toolbar with an up arrow. onCreate applies the night
 * mode before the activity is created and the stored language before the layout is inflated. The
 * shake-to-close sensor is set up there, then resumed and paused along with the activity.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so that the theme applied during creation
        // already matches the setting.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so that strings inflated from the layout use the
        // chosen language. "en" is used when no language was saved.
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
        setContentView(R.layout.activity_privacy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.privacy_policy));
        ShakeClose.sensorCreate(getApplicationContext());
    }

    @Override
    protected void onResume() {
        ShakeClose.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like Back. Every item is reported as handled, including items other
        // than home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
