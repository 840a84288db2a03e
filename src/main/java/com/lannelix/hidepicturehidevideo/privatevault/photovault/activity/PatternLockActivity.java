/*
 * Lock screen that reuses its parent's pattern layout but checks each finished gesture against the
 * stored pattern instead of recording a new one. onCreate reads the three media extras once. On a
 * match, the onComplete callback forwards them unchanged to HomeActivity, so whatever opened this
 * screen reaches the home screen with the same request. On a wrong drawing the screen stays open,
 * shows PatternHelper's message in the title and calls IntruderSettingActivity.takeSelfie.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.OnPatternChangeListener;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.PatternHelper;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.PatternLockerView;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern lock screen, on SetPatternActivity's layout. It hands the shared-media extras on to
 * HomeActivity once the stored pattern is drawn.
 */
public class PatternLockActivity extends SetPatternActivity {
    /**
     * This class calls only validateForChecking on this helper, so no first drawing is kept and
     * each gesture is judged on its own.
     */
    private final PatternHelper lockHelper = new PatternHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class never sets a content view itself, so findViewById and the inherited fields
        // used below depend on super.onCreate having run first.
        super.onCreate(savedInstanceState);
        // These are read once and captured by the callback; a list extra that was not sent is null
        // here.
        final boolean getMedia = getIntent().getBooleanExtra("getMedia", false);
        final ArrayList<String> selectedMedia = getIntent().getStringArrayListExtra("selectedMedia");
        final ArrayList<String> docList = getIntent().getStringArrayListExtra("docList");

        // The link is made visible here. It opens ForgotActivity with setPass false.
        View forgot = findViewById(R.id.forgot_pass);
        forgot.setVisibility(View.VISIBLE);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotActivity.class).putExtra("setPass", false));
            }
        });

        // Only onComplete acts; the other three callbacks are left empty.
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndex) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndex) {
                lockHelper.validateForChecking(hitIndex);
                // The gesture is shown in the error colour only when the check failed. The view
                // then clears itself after its delay.
                view.updateStatus(!lockHelper.isOk());
                if (lockHelper.isOk()) {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class).putExtra("getMedia", getMedia)
                            .putExtra("selectedMedia", selectedMedia).putExtra("docList", docList));
                    // finish takes the lock screen off the back stack, so Back from HomeActivity
                    // does not return to it.
                    finish();
                } else {
                    // A wrong pattern keeps the user here, with the helper's message in place of
                    // the title.
                    patternTitleText.setText(lockHelper.getMessage());
                    IntruderSettingActivity.takeSelfie(PatternLockActivity.this);
                }
            }

            @Override
            public void onClear(PatternLockerView view) {
            }
        });
    }
}
