/*
 * Saves a security question and its answer on first run under "saveQues" and "saveAnswer" in Pref,
 * then opens the vault.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

/**
 * First-run security question: a question from the list and its answer, which ForgotActivity asks
 * for later. The answer is stored without spaces, as ForgotActivity compares it.
 */
public class MainQuesActivity extends AppCompatActivity {
    Spinner quesSpinner;
    EditText answerTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ques);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        quesSpinner = findViewById(R.id.ques_spinner);
        answerTxt = findViewById(R.id.answer_txt);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every space is removed, so "my dog" is stored as "mydog". An answer of only
                // spaces becomes empty and is rejected.
                String answer = answerTxt.getText().toString().replace(" ", "");
                if (answer.equals("")) {
                    Toast.makeText(MainQuesActivity.this, getResources().getString(R.string.forgot_instert_answer), Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner's displayed text is stored, not its index.
                    Pref.setStringValue(getApplicationContext(), "saveQues", quesSpinner.getSelectedItem().toString());
                    Pref.setStringValue(getApplicationContext(), "saveAnswer", answer);
                    saved();
                }
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());
    }

    /**
     * On the first run the vault opens next.
     */
    void saved() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        // Finishing here means back from HomeActivity doesn't return to the question.
        finish();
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
}
