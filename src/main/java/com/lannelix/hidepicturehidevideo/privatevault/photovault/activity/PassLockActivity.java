/*
 * Unlocks the vault with a 4-digit PIN, on the keypad and state of SetPassActivity. It sends the
 * user to set a password on first run, or to the pattern screen when a pattern is stored.
 * Otherwise it checks the PIN each time exitActivity is called and opens HomeActivity on a match.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

/**
 * The PIN lock screen, on SetPassActivity's keypad. It hands the shared-media extras on to
 * HomeActivity once the stored password is entered.
 */
public class PassLockActivity extends SetPassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No password yet: this is the first run, so one is set first.
        if (Pref.getStringValue(getApplicationContext(), "vaultPassword", "").equals("")) {
            startActivity(new Intent(getApplicationContext(), SetPassActivity.class));
            finish();
            return;
        }
        // A stored pattern means the user unlocks with the pattern screen.
        if (!Pref.getStringValue(getApplicationContext(), "gesture_pwd_key", "").equals("")) {
            startActivity(withExtras(new Intent(getApplicationContext(), PatternLockActivity.class)));
            finish();
            return;
        }
        // This is reached only when a PIN is set and no pattern is stored. The inherited keypad is
        // kept, and only the title and the forgot link change.
        lockTitleText.setText(getResources().getString(R.string.enter_password));
        View forgot = findViewById(R.id.forgot_pass);
        forgot.setVisibility(View.VISIBLE);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "setPass" extra is passed to ForgotActivity along with the request.
                startActivity(new Intent(getApplicationContext(), ForgotActivity.class).putExtra("setPass", true));
            }
        });
    }

    Intent withExtras(Intent intent) {
        // The getMedia, selectedMedia and docList fields inherited from SetPassActivity go with
        // the next screen, so shared content still reaches HomeActivity after unlocking.
        return intent.putExtra("getMedia", getMedia).putExtra("selectedMedia", selectedMedia).putExtra("docList", docList);
    }

    @Override
    void exitActivity() {
        // Nothing is checked until exactly four digits have been entered.
        if (password.length() == 4) {
            if (password.equals(Pref.getStringValue(getApplicationContext(), "vaultPassword", ""))) {
                startActivity(withExtras(new Intent(getApplicationContext(), HomeActivity.class)));
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                // A wrong PIN takes a picture, which does nothing unless that setting is on, then
                // clears the entry for another try.
                IntruderSettingActivity.takeSelfie(this);
                clearPassword();
            }
        }
    }
}
