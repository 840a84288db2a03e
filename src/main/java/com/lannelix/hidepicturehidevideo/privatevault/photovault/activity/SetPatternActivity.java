/*
 * Lets the user draw a new unlock pattern and closes once PatternHelper reports that setting is
 * finished. PatternLockerView reports gestures through the listener. onComplete hands the hit
 * indexes to PatternHelper.validateForSetting, feeds the result back to the view and shows the
 * helper's message. onClear then checks isFinish to decide whether to close.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.OnPatternChangeListener;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.PatternHelper;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.PatternLockerView;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.util.List;

public class SetPatternActivity extends AppCompatActivity {

    /**
     * Read from the Intent in onCreate and false by default; when true, HomeActivity is opened
     * before finishing.
     */
    boolean forgotPass;
    PatternLockerView patternLockerView;
    TextView patternTitleText;
    private PatternHelper patternHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The night mode is applied before super.onCreate so that it is in effect when the layout
        // is inflated.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_set);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        forgotPass = getIntent().getBooleanExtra("forgotPass", false);
        patternLockerView = findViewById(R.id.pattern_lock_view);
        patternTitleText = findViewById(R.id.patternTitleText);
        patternHelper = new PatternHelper();
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {

            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndex) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndex) {
                // updateStatus receives the negation of isOk, so true is passed when validation
                // fails.
                view.updateStatus(!isPatternOk(hitIndex));
                updateMsg();
            }

            @Override
            public void onClear(PatternLockerView view) {
                // Closing is decided here rather than in onComplete. It relies on the state
                // PatternHelper kept from the last validation.
                finishIfNeeded();
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());
    }

    private void updateMsg() {
        patternTitleText.setText(patternHelper.getMessage());
    }

    private void finishIfNeeded() {
        if (patternHelper.isFinish()) {
            // Closes after a 100 ms delay on a Handler bound to the creating thread's Looper. If
            // isFinish is false, nothing is posted and the user keeps drawing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (forgotPass) {

                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    }
                    finish();
                }
            }, 100);
        }
    }

    /**
     * validateForSetting updates the helper state that isOk, getMessage and isFinish read later,
     * so it must run before those calls.
     */
    private boolean isPatternOk(List<Integer> hitIndex) {
        patternHelper.validateForSetting(hitIndex);
        return patternHelper.isOk();
    }
    @Override
    protected void onResume() {
        ShakeClose.resume();
        super.onResume();
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
