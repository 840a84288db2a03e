/*
 * Collects a four-digit PIN from a ten-key pad, asks for it twice and stores it as the vault
 * password. Each digit key appends to both the password string and the tmp list, which are kept in
 * step, and insertDot redraws four toggles to show how many digits have been entered. The done key
 * drives a two-stage flow in exitActivity: the first full entry is held in oneTimePassword and the
 * pad is cleared, and a second matching entry is written to preferences before the screen closes.
 * ShakeClose is created in onCreate and paired with resume and pause calls in the lifecycle
 * methods.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.util.ArrayList;

public class SetPassActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Digits typed so far. Its length, capped at 4 by onClick, is what insertDot and exitActivity
     * read.
     */
    String password="";
    ImageView donePoint,removePoint;
    TextView button0,button1,button2,button3,button4,button5,button6,button7,button8,button9,lockTitleText;
    ToggleButton toggle1,toggle2,toggle3,toggle4;
    /**
     * One entry per digit, in the same order as password. The remove and clear paths test this
     * list rather than the string, so both must always change together.
     */
    ArrayList<String> tmp=new ArrayList<>();
    /**
     * Read from the launching Intent and false when the extra is absent; when true, a successful
     * save also opens HomeActivity.
     */
    boolean forgotPass;
    /**
     * First full entry, held until the confirmation. It stays empty until the first four-digit
     * entry is accepted, which is how exitActivity tells the two stages apart.
     */
    String oneTimePassword="";

    ArrayList<String> selectedMedia = new ArrayList<>();
    ArrayList<String> docList = new ArrayList<>();
    boolean getMedia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The night mode is set before super.onCreate so that it is in place when the activity and
        // its layout are created.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_set);
        // Applies the stored language, or "en" when none is saved; onResume repeats this each time
        // the screen returns.
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        toggle1 = findViewById(R.id.toggle1);
        toggle2 = findViewById(R.id.toggle2);
        toggle3 = findViewById(R.id.toggle3);
        toggle4 = findViewById(R.id.toggle4);
        button0 = findViewById(R.id.buttonZero);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);
        button8 = findViewById(R.id.button8);
        button9 = findViewById(R.id.button9);
        donePoint = findViewById(R.id.done_point);
        removePoint = findViewById(R.id.remove_point);
        lockTitleText = findViewById(R.id.lockTitleText);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        donePoint.setOnClickListener(this);
        removePoint.setOnClickListener(this);
        forgotPass = getIntent().getBooleanExtra("forgotPass", false);

        getMedia = getIntent().getBooleanExtra("getMedia", false);
        selectedMedia = getIntent().getStringArrayListExtra("selectedMedia");
        docList = getIntent().getStringArrayListExtra("docList");

        ShakeClose.sensorCreate(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button1:

                // Each digit key is ignored once four digits are in, so password never exceeds
                // four characters and insertDot never sees a length above 4. For example, after 1,
                // 2, 3, 4 a press of 5 changes nothing.
                if (password.length()<4) {
                    tmp.add("1");
                    password = password + "1";

                    insertDot();
                }
                break;

            case R.id.button2:

                if (password.length()<4) {
                    tmp.add("2");
                    password = password + "2";
                    insertDot();
                }
                break;

            case R.id.button3:

                if (password.length()<4) {
                    tmp.add("3");
                    password = password + "3";
                    insertDot();
                }
                break;
            case R.id.button4:

                if (password.length()<4) {
                    tmp.add("4");
                    password = password + "4";
                    insertDot();
                }
                break;

            case R.id.button5:
                if (password.length()<4) {
                    tmp.add("5");
                    password = password + "5";
                    insertDot();
                }
                break;

            case R.id.button6:
                if (password.length()<4) {
                    tmp.add("6");
                    password = password + "6";
                    insertDot();
                }
                break;

            case R.id.button7:
                if (password.length()<4) {
                    tmp.add("7");
                    password = password + "7";
                    insertDot();
                }
                break;

            case R.id.button8:
                if (password.length()<4) {
                    tmp.add("8");
                    password = password + "8";
                    insertDot();
                }
                break;
            case R.id.button9:
                if (password.length()<4) {
                    tmp.add("9");
                    password = password + "9";
                    insertDot();
                }
                break;

            case R.id.buttonZero:
                if (password.length()<4) {
                    tmp.add("0");
                    password = password + "0";
                    insertDot();
                }
                break;

            case R.id.done_point:
                // Pressing done with fewer than four digits does nothing; exitActivity checks the
                // length.
                exitActivity();
                break;

            case R.id.remove_point:
                // With no digits entered, the key is a no-op.
                if (!tmp.isEmpty()) {
                    // Removes the last digit; a single remaining digit clears everything
                    while (tmp.size() != 1) {
                        // Strips the final character; with password "372" this leaves "37", and
                        // tmp drops its last entry to match. The loop body runs at most once,
                        // because tmp still holds an entry after removing one from two or more, so
                        // the return ends the handler.
                        password = password.replaceFirst(".$", "");
                        tmp.remove(tmp.size() - 1);
                        insertDot();
                        if (!tmp.isEmpty()) {
                            return;
                        }
                    }
                    // Reached only when exactly one digit was entered; resets both records and the
                    // dots.
                    tmp.clear();
                    password = "";
                    insertDot();
                }
                break;

        }
    }

    /**
     * Derives the dot display purely from password.length(): the first n toggles are checked and
     * the rest unchecked. For example, length 2 checks toggle1 and toggle2. A length outside 0 to
     * 4 matches no case and leaves the toggles as they were.
     */
    void insertDot() {

        int n = password.length();

        switch (n) {
            case 0: {
                toggle1.setChecked(false);
                toggle2.setChecked(false);
                toggle3.setChecked(false);
                toggle4.setChecked(false);
                break;
            }

            case 1: {
                toggle1.setChecked(true);
                toggle2.setChecked(false);
                toggle3.setChecked(false);
                toggle4.setChecked(false);
                break;
            }

            case 2: {
                toggle1.setChecked(true);
                toggle2.setChecked(true);
                toggle3.setChecked(false);
                toggle4.setChecked(false);
                break;
            }

            case 3: {
                toggle1.setChecked(true);
                toggle2.setChecked(true);
                toggle3.setChecked(true);
                toggle4.setChecked(false);
                break;

            }

            case 4: {
                toggle1.setChecked(true);
                toggle2.setChecked(true);
                toggle3.setChecked(true);
                toggle4.setChecked(true);

                break;
            }

        }

    }

    /**
     * Acts only on a full four-digit entry. On the first pass it copies the entry to
     * oneTimePassword, retitles the screen and clears the pad. On the second pass a match saves
     * the PIN and finishes. A mismatch shows a toast and clears the pad but keeps oneTimePassword,
     * so the user retries only the confirmation.
     */
    void exitActivity() {

        if(password.length()==4){

            if(oneTimePassword.equals("")){
                oneTimePassword = password;

                lockTitleText.setText("Confirm Password");

                clearPassword();
            }else{
                if(oneTimePassword.equals(password)){
                    // Stores the PIN under vaultPassword and, in the same step, overwrites
                    // gesture_pwd_key with an empty string.
                    Pref.setStringValue(getApplicationContext(), "vaultPassword", oneTimePassword);
                    Pref.setStringValue(getApplicationContext(), "gesture_pwd_key", "");

                    // FirstTime defaults to true, so on the first save it is flipped to false and
                    // MainQuesActivity is opened; later saves skip this. If forgotPass is also
                    // true, both activities are started before finish.
                    if (Pref.getBooleanValue(getApplicationContext(), "FirstTime", true)) {
                        Pref.setBooleanValue(getApplicationContext(), "FirstTime", false);
                        startActivity(new Intent(getApplicationContext(), MainQuesActivity.class));
                    }

                    if (forgotPass) {
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    }
                    finish();
                }else{
                    Toast.makeText(this, getResources().getString(R.string.not_match_firstPass), Toast.LENGTH_SHORT).show();
                    clearPassword();
                }
            }

        }

    }
    /**
     * Resets password, tmp and the dots together, and does nothing when tmp is already empty.
     */
    public void clearPassword(){
        if (!tmp.isEmpty()) {
            tmp.clear();
            password = "";
            insertDot();
        }
    }

    @Override
    protected void onResume() {
        // ShakeClose.resume runs before super.onResume, and ShakeClose.pause runs after
        // super.onPause below.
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
