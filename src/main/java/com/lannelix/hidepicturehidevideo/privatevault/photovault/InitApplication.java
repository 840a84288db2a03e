/*
 * Keeps a process-wide dark-mode flag and a static reference to the application object. onCreate
 * loads the flag from Pref under DARK_MODE, default false, and setIsDarkModeEnabled updates memory
 * and Pref together, so later reads of isDarkModeEnabled match the stored choice.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import android.app.Application;
import android.content.Context;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.ContextUtils;

public class InitApplication extends Application {
    public static final String DARK_MODE = "DARK_MODE";

    private static boolean isDarkModeEnabled = false;
    private static InitApplication singleton;

    public static InitApplication getInstance() {
        // If called before onCreate has stored the system-created object, this builds a separate
        // instance, which onCreate then replaces.
        if (singleton == null) {
            singleton = new InitApplication();
        }
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.init(this);
        singleton = this;
        isDarkModeEnabled = Pref.getBooleanValue(getApplicationContext(), DARK_MODE, false);
    }


    public static boolean isDarkModeEnabled() {
        return isDarkModeEnabled;
    }

    public void setIsDarkModeEnabled(Context context, boolean isDarkModeEnabled) {
        InitApplication.isDarkModeEnabled = isDarkModeEnabled;
        Pref.setBooleanValue(context, InitApplication.DARK_MODE, isDarkModeEnabled);
    }
}
