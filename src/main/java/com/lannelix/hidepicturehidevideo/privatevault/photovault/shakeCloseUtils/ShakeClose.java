/*
 * Shake detection held in static state that all callers share. sensorCreate stores the context and
 * looks up the default accelerometer, resume registers the single listener, and pause unregisters
 * it. Calling resume or pause before sensorCreate does nothing, because the sensor and the manager
 * are still null. Each reading becomes a g-force, and a shake that passes both the threshold and
 * the gap is recorded. Only then is the preference read, so flipping the switch takes effect
 * without registering again.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

/**
 * Shake to close: while "shakeClose_flag" is on, a shake sends the user to the home screen.
 */
public class ShakeClose {
    /**
     * A shake is an acceleration of this many times gravity; shakes closer together than
     * SHAKE_GAP_MS count once.
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    private static final long SHAKE_GAP_MS = 1000;

    private static Context context;
    private static SensorManager sensorManager;
    private static Sensor accelerometer;
    /**
     * Uptime of the last counted shake. 0 means none yet, which lets the first shake through
     * however short the uptime is.
     */
    private static long lastShake;

    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // Magnitude over gravity: a phone at rest reads about 1.0, while {30, 0, 9.8} gives
            // sqrt(996.04) ≈ 31.56, divided by 9.81 ≈ 3.22, which is above 2.5.
            double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
            long now = SystemClock.uptimeMillis();
            if (force > SHAKE_THRESHOLD && (lastShake == 0 || now - lastShake > SHAKE_GAP_MS)) {
                // Stamped even when the switch is off, so a shake just before switching on still
                // blocks shakes for the next second.
                lastShake = now;
                if (Pref.getBooleanValue(context, "shakeClose_flag", false)) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    // The stored context need not be an activity, so the home intent asks for a
                    // new task.
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(home);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void sensorCreate(Context context) {
        ShakeClose.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static void resume() {
        if (accelerometer != null) {
            sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
