/*
 * Settings screen that links to the recovery, unlock, intruder and disguise screens, toggles the
 * fingerprint, shake-close and dark-mode flags, and picks the display language. Switch states are
 * loaded from stored values before their listeners are attached, and each listener writes its flag
 * straight back. onResume is the single refresh point: it relabels the current language,
 * re-applies the locale, reloads every title string and re-applies night mode. Both the language
 * dialog and the dark-mode switch call it directly to redraw the screen after a change.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter.LanguageAdapter;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    RelativeLayout recoveryQues,unlockSetting,intruderSelfie,fingerPrint,language, appDisguise;
    TextView languageTxt, fingerPrintTitle, recoveryTitle, unlockSettingTitle, intruderSelfieTitle, appDisguiseTitle, shakeCloseTitle, languageTitle, darkModeTitle;

    Switch fingerPrintSwitch,shakeCloseSwitch, darkModeSwitch;
    LanguageAdapter languageAdapter;
    public String[] languageList;
    RecyclerView recycler;
    /**
     * Language codes offered in the dialog, passed to LanguageAdapter together with the
     * language_list string array. Every code here has a matching case in onResume's label switch.
     */
    public String[] selectedLanguage = {"en", "hi", "zh", "es", "de", "ru", "pt", "ja", "tr","no","in","it","fr","nl","ko","ar"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Night mode is chosen before super.onCreate so that the activity is created under it.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));


        toolbar = findViewById(R.id.toolbar);
        recoveryQues = findViewById(R.id.recovery_ques);
        unlockSetting = findViewById(R.id.unlock_setting);
        intruderSelfie = findViewById(R.id.intruderSelfie);
        fingerPrint = findViewById(R.id.finger_print);
        language = findViewById(R.id.language);
        appDisguise = findViewById(R.id.appDisguise);
        languageTxt = findViewById(R.id.language_txt);
        fingerPrintSwitch = findViewById(R.id.finger_print_switch);
        shakeCloseSwitch = findViewById(R.id.shake_close_switch);
        darkModeSwitch = findViewById(R.id.dark_mode_switch);

        fingerPrintTitle = findViewById(R.id.finger_print_title);
        recoveryTitle = findViewById(R.id.recovery_title);
        unlockSettingTitle = findViewById(R.id.unlock_setting_title);
        intruderSelfieTitle = findViewById(R.id.intruder_selfie_title);
        appDisguiseTitle = findViewById(R.id.app_disguise_title);
        shakeCloseTitle = findViewById(R.id.shake_close_title);
        languageTitle = findViewById(R.id.language_title);
        darkModeTitle = findViewById(R.id.dark_mode_title);


        recoveryQues.setOnClickListener(this);
        unlockSetting.setOnClickListener(this);
        intruderSelfie.setOnClickListener(this);
        appDisguise.setOnClickListener(this);
        language.setOnClickListener(this);


        // The toolbar becomes the action bar with its built-in title hidden and the Up arrow
        // shown; onOptionsItemSelected handles that arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The fingerprint row is shown only on API 23 and up, and only when getSystemService
        // returns a fingerprint service; otherwise it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getSystemService(Context.FINGERPRINT_SERVICE) != null) {
                fingerPrint.setVisibility(View.VISIBLE);
            } else {
                fingerPrint.setVisibility(View.GONE);
            }
        } else {
            fingerPrint.setVisibility(View.GONE);
        }
        // Each switch gets its stored state before its listener is attached, so loading it does
        // not fire the listener and rewrite the preference.
        fingerPrintSwitch.setChecked(Pref.getBooleanValue(this, "fingerPrint_flag", false));

        fingerPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is saved whatever its value; turning it on also shows a coming-soon
                // toast.
                Pref.setBooleanValue(SettingActivity.this, "fingerPrint_flag", isChecked);
                if (isChecked) {
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                }

            }
        });

        shakeCloseSwitch.setChecked(Pref.getBooleanValue(this, "shakeClose_flag", false));
        shakeCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Pref.setBooleanValue(SettingActivity.this, "shakeClose_flag", isChecked);
            }
        });

        // The DARK_MODE preference is applied first but is overridden at once by
        // InitApplication.isDarkModeEnabled, so the latter decides the switch's starting state.
        darkModeSwitch.setChecked(Pref.getBooleanValue(this, "DARK_MODE", false));
        if (InitApplication.isDarkModeEnabled()) {
            darkModeSwitch.setChecked(true);
        } else {
            darkModeSwitch.setChecked(false);
        }
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Persists the choice through the InitApplication instance; the onResume call
                    // below then re-applies night mode and redraws the labels.
                    InitApplication.getInstance().setIsDarkModeEnabled(getApplicationContext(), true);
                    Toast.makeText(SettingActivity.this, "Dark Mode on", Toast.LENGTH_SHORT).show();
                } else {
                    InitApplication.getInstance().setIsDarkModeEnabled(getApplicationContext(), false);
                    Toast.makeText(SettingActivity.this, "Dark Mode off", Toast.LENGTH_SHORT).show();
                }

                onResume();

            }
        });


        ShakeClose.sensorCreate(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Only the five clickable rows are routed here; the switches have their own listeners.
        switch (v.getId()) {
            case R.id.recovery_ques:
                startActivity(new Intent(getApplicationContext(), RecoveryQuesActivity.class));
                break;
            case R.id.unlock_setting:
                startActivity(new Intent(getApplicationContext(), UnlockSettingActivity.class));
                break;
            case R.id.intruderSelfie:
                startActivity(new Intent(getApplicationContext(), IntruderSettingActivity.class));
                break;
            case R.id.language:
                openLanguageDialog();
                break;
            case R.id.appDisguise:
                startActivity(new Intent(getApplicationContext(), AppDisguiseActivity.class));
                break;

        }
    }

    public void openLanguageDialog() {
        // Each call builds a new dialog and LanguageAdapter and replaces the recycler,
        // languageList and languageAdapter fields.
        final AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.CustomDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated against the content view with attachToRoot false, so the parent only supplies
        // layout parameters and the view belongs to the dialog.
        final View langDialog = LayoutInflater.from(this).inflate(R.layout.dailog_langauge, viewGroup, false);
        recycler = langDialog.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        languageList = getResources().getStringArray(R.array.language_list);
        languageAdapter = new LanguageAdapter(this, selectedLanguage, languageList);
        recycler.setAdapter(languageAdapter);
        builder.setView(langDialog);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the set button is the only way out, and closing always writes the
        // adapter's current selection.
        alertDialog.setCancelable(false);
        final LanguageAdapter dialogLanguageAdapter = languageAdapter;
        langDialog.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the adapter's selection and applies it to the application context. It then
                // calls onResume to relabel and reload the titles before dismissing.
                Pref.setStringValue(getApplicationContext(), "language", dialogLanguageAdapter.getSelectLang());
                Constant.setLocale(getApplicationContext(), Pref.getStringValue(getApplicationContext(), "language", "en"));

                onResume();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    @Override
    protected void onResume() {
        // ShakeClose.resume runs before super.onResume, and ShakeClose.pause runs after
        // super.onPause below.
        ShakeClose.resume();
        super.onResume();
        // Shows the stored language under its own name. A code with no case leaves the label
        // unchanged. With "en" as the default, a fresh install shows English.
        switch (Pref.getStringValue(getApplicationContext(), "language", "en")) {
            case "en":
                languageTxt.setText("English");
                break;
            case "hi":
                languageTxt.setText("हिन्दी");
                break;
            case "zh":
                languageTxt.setText("中文");
                break;
            case "es":
                languageTxt.setText("Española");
                break;
            case "de":
                languageTxt.setText("Deutsche");
                break;
            case "ru":
                languageTxt.setText("русский");
                break;
            case "pt":
                languageTxt.setText("Portuguesa");
                break;
            case "ja":
                languageTxt.setText("日本人");
                break;
            case "tr":
                languageTxt.setText("Türk");
                break;
            case "no":
                languageTxt.setText("norsk");
                break;
            case "in":
                languageTxt.setText("bahasa Indonesia");
                break;
            case "it":
                languageTxt.setText("Italiana");
                break;
            case "fr":
                languageTxt.setText("Française");
                break;
            case "nl":
                languageTxt.setText("Nederlands");
                break;
            case "ko":
                languageTxt.setText("한국어");
                break;
            case "ar":
                languageTxt.setText("عربى");
                break;
        }
        // The titles are reloaded after setLocale, so each getString call below runs under the
        // locale that was just set.
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        fingerPrintTitle.setText(getResources().getString(R.string.setting_finger_print));
        recoveryTitle.setText(getResources().getString(R.string.setting_pass_recovery));
        unlockSettingTitle.setText(getResources().getString(R.string.unlock_setting));
        intruderSelfieTitle.setText(getResources().getString(R.string.setting_intruder_setting));
        appDisguiseTitle.setText(getResources().getString(R.string.setting_app_disguise));
        shakeCloseTitle.setText(getResources().getString(R.string.setting_shake_close));
        languageTitle.setText(getResources().getString(R.string.setting_language));
        darkModeTitle.setText(getResources().getString(R.string.setting_dark_mode));
        // Night mode is re-applied on every resume, including the direct calls from the dark-mode
        // switch and the language dialog.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        toolbar.setTitle(getResources().getString(R.string.setting));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }

    /**
     * Returns true for every item, marking all menu selections as handled even though only the Up
     * arrow does anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
