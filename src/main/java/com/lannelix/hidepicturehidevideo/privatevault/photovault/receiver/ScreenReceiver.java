/*
 * Reacts only to the screen-off broadcast and ignores every other action. The held activity is
 * used just to reach the application context, which looks up the package's own launch intent and
 * starts it.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Locks the vault when the screen goes off: the app's task is cleared and its launcher entry starts
 * anew, so the next look at the phone asks for the password again.
 */
public class ScreenReceiver extends BroadcastReceiver {
    private final Activity activity;

    public ScreenReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Context app = activity.getApplicationContext();
            Intent entry = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Starting from the application context needs NEW_TASK. CLEAR_TASK works only together
            // with it and finishes every activity already in that task before the entry starts.
            entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(entry);
        }
    }
}
