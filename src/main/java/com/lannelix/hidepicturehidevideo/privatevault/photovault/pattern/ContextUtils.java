/*
 * Static holder for the application context. PatternHelper reads it in a field initializer, so
 * init has to run before any PatternHelper is built.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class ContextUtils {
    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so no activity is held in the static field.
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
