/*
 * Checks the user's answer to the stored security question. On a match it opens SetPassActivity or
 * SetPatternActivity, chosen by the setPass extra, with forgotPass set to true, and then finishes.
 * onCreate shows the stored question, and the button's listener compares the typed answer with the
 * stored one, showing one of two toasts on a mismatch.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

public class ForgotActivity extends AppCompatActivity {

    TextView resetPass, questionTxt;
    EditText answerTxt;
    /**
     * Defaults to true, so a caller that omits the extra is sent to SetPassActivity.
     */
    boolean setPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        resetPass = findViewById(R.id.reset_pass);
        questionTxt = findViewById(R.id.question_txt);
        answerTxt = findViewById(R.id.answer_txt);
        setPass = getIntent().getBooleanExtra("setPass", true);

        questionTxt.setText(Pref.getStringValue(getApplicationContext(), "saveQues", ""));

        resetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spaces are removed from the typed answer only, and the comparison is
                // case-sensitive, so "my dog" matches a stored "mydog" but "MyDog" does not.
                String answer = answerTxt.getText().toString().replace(" ", "");
                if (answer.equals(Pref.getStringValue(getApplicationContext(), "saveAnswer", ""))) {

                    if (setPass) {
                        startActivity(new Intent(getApplicationContext(), SetPassActivity.class).putExtra("forgotPass", true));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), SetPatternActivity.class).putExtra("forgotPass", true));
                        finish();
                    }
                } else {

                    // The emptiness check uses the raw text, so an unmatched answer made only of
                    // spaces gets the mismatch message rather than the prompt to enter an answer.
                    if (answerTxt.getText().toString().equals("")) {
                        Toast.makeText(ForgotActivity.this, getResources().getString(R.string.forgot_instert_answer), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ForgotActivity.this, getResources().getString(R.string.not_match_answer), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
