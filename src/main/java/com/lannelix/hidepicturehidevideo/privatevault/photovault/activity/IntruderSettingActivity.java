/*
 * Takes a front-camera picture when a wrong PIN is entered, if the feature is on, and shows the
 * saved pictures. takeSelfie is static so lock screens can call it, as PassLockActivity does. It
 * checks the "intruder_flag" preference and the camera permission, opens the front camera without
 * a visible preview and writes the JPEG into intruderFolder. The settings screen switches that
 * same preference, asks for the camera permission when turning it on, and rebuilds the picture
 * list from the folder in every onResume.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/**
 * Intruder selfie: while "intruder_flag" is on, a wrong PIN or pattern takes a front-camera picture,
 * kept in an app-private folder outside the vault folders. This screen switches it and lists the
 * pictures, newest first.
 */
public class IntruderSettingActivity extends AppCompatActivity {
    /**
     * The permission result is not handled here; takeSelfie checks the permission again on every
     * call.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 102;

    Toolbar toolbar;
    Switch intruderSwitch;
    LinearLayout pictures;

    /**
     * The folder lies in the app's private files directory, so the pictures stay out of shared
     * media and go with the app's data.
     */
    static File intruderFolder(Context context) {
        return new File(context.getFilesDir(), "intruder");
    }

    /**
     * Takes a silent picture with the front camera when the setting is on and the camera may be
     * used.
     */
    public static void takeSelfie(Context context) {
        // The application context is kept for the callback, which can run after the calling screen
        // has finished.
        final Context app = context.getApplicationContext();
        if (!Pref.getBooleanValue(app, "intruder_flag", false)
                || ActivityCompat.checkSelfPermission(app, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Each front camera found overwrites front, so the last one is used. The value stays -1
        // when there is none.
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
            }
        }
        if (front == -1) {
            return;
        }
        try {
            final Camera camera = Camera.open(front);
            // The Camera API needs a running preview before takePicture. A texture that is never
            // displayed gives it a target with nothing on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    File folder = intruderFolder(app);
                    folder.mkdirs();
                    try {
                        // The name is the current time in milliseconds plus ".jpg", which the list
                        // below relies on for its order.
                        FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"));
                        out.write(data);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The camera is released after the write attempt, whether it succeeded or not.
                    camera.release();
                }
            });
        } catch (RuntimeException | IOException e) {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable, and
            // setPreviewTexture can throw IOException. In either case no picture is taken.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
        setContentView(R.layout.activity_intruder_setting);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.setting_intruder_setting));
        pictures = findViewById(R.id.pictures);
        intruderSwitch = findViewById(R.id.intruder_switch);
        intruderSwitch.setChecked(Pref.getBooleanValue(this, "intruder_flag", false));
        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is saved before the permission is asked for. If the permission is
                // refused, takeSelfie still does nothing.
                Pref.setBooleanValue(getApplicationContext(), "intruder_flag", isChecked);
                if (isChecked && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IntruderSettingActivity.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());
    }

    @Override
    protected void onResume() {
        ShakeClose.resume();
        super.onResume();
        // Old views are removed first, so returning to the screen doesn't add the pictures twice.
        pictures.removeAllViews();
        File[] files = intruderFolder(this).listFiles();
        if (files != null) {
            // Files compare by path. All names are millisecond counts in one folder, and they have
            // the same number of digits, so reverse path order is newest first: "…200.jpg" comes
            // before "…100.jpg".
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                ImageView image = new ImageView(this);
                // Each picture fills the width at a fixed height of 600 pixels.
                image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
                Glide.with(this).load(file).into(image);
                pictures.addView(image);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
