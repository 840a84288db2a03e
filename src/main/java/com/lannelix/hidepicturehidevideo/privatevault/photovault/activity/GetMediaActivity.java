/*
 * Receives share intents carrying one or several streams, turns each content or file Uri into a
 * filesystem path, and hands the collected paths to an unlock screen. onCreate applies the saved
 * night mode and language and fills the list from EXTRA_STREAM. It then picks the target screen
 * from the intent's MIME type prefix and two saved preferences, and finishes itself once that
 * screen is started. Paths travel under "docList" for document and audio types and under
 * "selectedMedia" for image and video types, always with "getMedia" set to true. onResume and
 * onPause make the matching ShakeClose calls and reapply the locale.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.util.ArrayList;

public class GetMediaActivity extends AppCompatActivity {

    /**
     * Holds only the stream of a single ACTION_SEND; it is never set for ACTION_SEND_MULTIPLE.
     */
    Uri uri;

    /**
     * Paths are kept in the order the Uris arrive, with duplicates. A Uri with another scheme or
     * no readable _data row is skipped, so the list can be shorter than the shared set, or empty.
     */
    ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        // The night mode is set before super.onCreate so the delegate already has it when this
        // activity is created.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_get_media);

        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        Intent intent = getIntent();
        String[] projection = {"_data"};
        String type = intent.getType();
        // A single share reads one Uri from EXTRA_STREAM; a missing extra leaves uri null and the
        // list empty.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String scheme = uri != null ? uri.getScheme() : null;
            if (scheme != null && scheme.equals("content")) {
                // A content Uri is turned into a file path by reading the "_data" column of the
                // first row. A null cursor, one without that column or one without rows adds
                // nothing.
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.getColumnIndex(projection[0]) != -1 && cursor.moveToFirst()) {
                        String dataPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                        list.add(dataPath);
                    }
                    cursor.close();
                }
            } else if (scheme != null && scheme.equals("file")) {
                // File Uris need no lookup, so the Uri's own path is used as it is.
                String path = uri.getPath();
                list.add(path);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && type != null) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null) {
                for (int i = 0; i < uris.size(); i++) {
                    // Each Uri gets the same content or file handling as the single case.
                    String scheme = uris.get(i).getScheme();
                    if (scheme != null && scheme.equals("content")) {
                        Cursor cursor = getContentResolver().query(uris.get(i), projection, null, null, null);
                        if (cursor != null) {
                            if (cursor.getColumnIndex(projection[0]) != -1 && cursor.moveToFirst()) {
                                String dataPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                                list.add(dataPath);
                            }
                            cursor.close();
                        }
                    } else if (scheme != null && scheme.equals("file")) {
                        String path = uris.get(i).getPath();
                        list.add(path);
                    }
                }
            }
        }
        // With no MIME type, or one matching none of the prefixes below, nothing is started and
        // this activity stays open. For example, application/pdf and audio/mpeg both send the list
        // as docList, while image/jpeg sends it as selectedMedia.
        if (type != null) {
            // Documents and audio go to the document list, images and videos to the media list
            if (type.startsWith("text/") || type.startsWith("application/txt") || type.startsWith("application/pdf") || type.startsWith("application/vnd.ms-excel") || type.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.startsWith("application/msword") || type.startsWith("text/html") || type.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || type.startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation") || type.startsWith("application/vnd.ms-powerpoint")) {
                Intent lockIntent;
                // appVault_flag defaults to true. When it is set, an empty saved gesture_pwd_key
                // selects PassLockActivity and any stored value selects PatternLockActivity. When
                // it is false, the component named by the package name plus ".CalcActivityAlias"
                // is launched instead.
                if (Pref.getBooleanValue(getApplicationContext(), "appVault_flag", true)) {
                    if (Pref.getStringValue(getApplicationContext(), "gesture_pwd_key", "").equals("")) {
                        lockIntent = new Intent(getApplicationContext(), PassLockActivity.class);
                    } else {
                        lockIntent = new Intent(getApplicationContext(), PatternLockActivity.class);
                    }
                } else {
                    lockIntent = new Intent();
                    lockIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".CalcActivityAlias"));
                }
                lockIntent.putExtra("getMedia", true);
                lockIntent.putExtra("docList", list);
                startActivity(lockIntent);
                // finish removes this screen, so Back from the lock screen does not return to it.
                finish();
            } else if (type.startsWith("audio/")) {
                // The lock choice is the same as in the document branch, and the paths again
                // travel under docList.
                Intent lockIntent;
                if (Pref.getBooleanValue(getApplicationContext(), "appVault_flag", true)) {
                    if (Pref.getStringValue(getApplicationContext(), "gesture_pwd_key", "").equals("")) {
                        lockIntent = new Intent(getApplicationContext(), PassLockActivity.class);
                    } else {
                        lockIntent = new Intent(getApplicationContext(), PatternLockActivity.class);
                    }
                } else {
                    lockIntent = new Intent();
                    lockIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".CalcActivityAlias"));
                }
                lockIntent.putExtra("getMedia", true);
                lockIntent.putExtra("docList", list);
                startActivity(lockIntent);
                finish();
            } else if (type.startsWith("image/") || type.startsWith("video/")) {
                Intent lockIntent;
                if (Pref.getBooleanValue(getApplicationContext(), "appVault_flag", true)) {
                    if (Pref.getStringValue(getApplicationContext(), "gesture_pwd_key", "").equals("")) {
                        lockIntent = new Intent(getApplicationContext(), PassLockActivity.class);
                    } else {
                        lockIntent = new Intent(getApplicationContext(), PatternLockActivity.class);
                    }
                } else {
                    lockIntent = new Intent();
                    lockIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".CalcActivityAlias"));
                }
                lockIntent.putExtra("getMedia", true);
                // Only this branch puts the paths under selectedMedia rather than docList.
                lockIntent.putExtra("selectedMedia", list);
                startActivity(lockIntent);
                finish();
            }
        }
        // This runs on every path, including those that already called finish, because finish does
        // not end onCreate early.
        ShakeClose.sensorCreate(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language preference, which defaults to en, is read again on each resume, so a change
        // saved while this screen was paused is applied.
        ShakeClose.resume();
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the ShakeClose.resume call in onResume.
        ShakeClose.pause();
    }
}
