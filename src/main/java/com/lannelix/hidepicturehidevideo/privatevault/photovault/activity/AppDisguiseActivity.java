/*
 * Lets the user pick one of two launcher entries for the app, each backed by a component of this
 * package. The pick is stored in Pref under "appVault_flag", where true means the gallery option,
 * and that value decides which selection marker is shown when the screen opens. Each tap updates
 * the markers and the flag, then calls setAppIcon to disable one component and enable the other
 * through PackageManager. Locale, night mode and ShakeClose are handled as in the app's other
 * screens.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

public class AppDisguiseActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * calc and gallery are the tap targets. calcSelect and gallerySelect are their markers, and
     * exactly one marker is visible at a time.
     */
    ImageView calc, gallery, calcSelect, gallerySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (InitApplication.isDarkModeEnabled())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_disguise);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        toolbar = findViewById(R.id.toolbar);
        gallery = findViewById(R.id.gallery);
        calc = findViewById(R.id.calc);
        gallerySelect = findViewById(R.id.gallery_select);
        calcSelect = findViewById(R.id.calc_select);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.setting_app_disguise));

        // The default is true, so before any choice is stored the gallery option shows as
        // selected.
        if (Pref.getBooleanValue(getApplicationContext(), "appVault_flag", true)) {
            gallerySelect.setVisibility(View.VISIBLE);
            calcSelect.setVisibility(View.GONE);
        } else {
            gallerySelect.setVisibility(View.GONE);
            calcSelect.setVisibility(View.VISIBLE);
        }

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallerySelect.setVisibility(View.VISIBLE);
                calcSelect.setVisibility(View.GONE);

                // The flag is written before the component swap, so the stored choice matches the
                // markers even if the swap fails.
                Pref.setBooleanValue(getApplicationContext(), "appVault_flag", true);
                // The gallery choice disables CalcActivityAlias and enables CalculatorActivity,
                // and the calc choice does the reverse. Both strings must name components declared
                // in this package for PackageManager to accept them.
                setAppIcon("com.lannelix.hidepicturehidevideo.privatevault.photovault.CalcActivityAlias",
                        "com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.CalculatorActivity");
            }
        });

        calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallerySelect.setVisibility(View.GONE);
                calcSelect.setVisibility(View.VISIBLE);

                Pref.setBooleanValue(getApplicationContext(), "appVault_flag", false);
                setAppIcon("com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.CalculatorActivity",
                        "com.lannelix.hidepicturehidevideo.privatevault.photovault.CalcActivityAlias");
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());

    }

    // Swaps the launcher entry point: disables the old component and enables the new one without killing the app
    public void setAppIcon(String oldActivity, String newActivity) {
        PackageManager p = getPackageManager();
        // DONT_KILL_APP is passed to both calls, so both swaps take effect without stopping the
        // process.
        p.setComponentEnabledSetting(new ComponentName(this, oldActivity), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The old component is disabled before the new one is enabled. Both names are resolved
        // against this package through ComponentName(this, name).
        p.setComponentEnabledSetting(new ComponentName(this, newActivity), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super runs first, then home is routed to back, and true is returned for every item.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Here ShakeClose resumes after super.onResume, unlike AlbumActivity, which resumes it
        // before.
        ShakeClose.resume();
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }
}
