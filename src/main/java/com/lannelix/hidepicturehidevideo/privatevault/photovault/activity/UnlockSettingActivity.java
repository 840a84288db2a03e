/*
 * Settings screen that offers PIN and pattern as unlock methods, each opening its own setup
 * screen. onResume decides which one is marked as current from whether Pref "gesture_pwd_key"
 * holds a value. Because of this, the mark updates when the user comes back from SetPassActivity
 * or SetPatternActivity. Night mode, language and the shake-to-close sensor are handled the same
 * way as on PrivacyActivity.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

/**
 * Chooses the unlock method. An empty "gesture_pwd_key" means the PIN is in use; setting a new PIN
 * clears it and setting a pattern fills it.
 */
public class UnlockSettingActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * These are check marks; after each onResume exactly one of them is visible.
     */
    View pinSelect, patternSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_setting);
        // Here the locale is applied after the layout is inflated, and it is applied again on
        // every resume.
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.unlock_setting));
        pinSelect = findViewById(R.id.pin_select);
        patternSelect = findViewById(R.id.pattern_select);

        findViewById(R.id.pin_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PIN setup. The mark on this screen changes only when this screen
                // resumes.
                startActivity(new Intent(getApplicationContext(), SetPassActivity.class));
            }
        });
        findViewById(R.id.pattern_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pattern setup, which saves to the same key that onResume reads.
                startActivity(new Intent(getApplicationContext(), SetPatternActivity.class));
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());
    }

    @Override
    protected void onResume() {
        ShakeClose.resume();
        super.onResume();
        // The language is set again in case it was changed on another screen while this one was in
        // the background.
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
        // The key is read on every resume, so returning from either setup screen moves the mark
        // without restarting this screen.
        boolean pattern = !Pref.getStringValue(getApplicationContext(), "gesture_pwd_key", "").equals("");
        // The two views always get opposite visibility, so the PIN mark and the pattern mark never
        // show together.
        pinSelect.setVisibility(pattern ? View.GONE : View.VISIBLE);
        patternSelect.setVisibility(pattern ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like Back; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
