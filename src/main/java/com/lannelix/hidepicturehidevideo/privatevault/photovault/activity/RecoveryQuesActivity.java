/*
 * Reuses MainQuesActivity's question-and-answer screen and changes only what happens once saving
 * is done: a short toast, then the screen closes.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.widget.Toast;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;

/**
 * Settings' password recovery: changes the security question and answer, then goes back.
 */
public class RecoveryQuesActivity extends MainQuesActivity {

    @Override
    void saved() {
        Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
        // Returns to the screen that opened this one.
        finish();
    }
}
