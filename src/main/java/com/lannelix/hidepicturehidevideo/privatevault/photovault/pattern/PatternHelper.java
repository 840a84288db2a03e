/*
 * Turns a list of dot indices into a string of digits and compares such strings. The result of the
 * last check is kept in ok, finish and message for the caller to read. Setting a pattern takes two
 * steps: validateForSetting keeps the first drawing in firstPattern and writes to Pref only when
 * the next drawing equals it. A mismatch forgets the first drawing. validateForChecking reads the
 * stored value on every call.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern;

import android.content.Context;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

import java.util.List;

/**
 * Checks drawn patterns: twice alike to set one (kept in Pref "gesture_pwd_key"), or against the
 * stored one to unlock. getMessage tells the user the outcome of the last check.
 */
public class PatternHelper {
    public static final String PATTERN_KEY = "gesture_pwd_key";
    /**
     * Drawings with fewer than 4 dots are rejected when setting a pattern; checking has no
     * minimum.
     */
    private static final int MIN_DOTS = 4;

    /**
     * Read once when the helper is built, so it is null if ContextUtils.init has not run yet.
     */
    private final Context context = ContextUtils.getContext();
    private String firstPattern;
    private String message;
    private boolean ok;
    private boolean finish;

    /**
     * Indices 0 to 8 are one digit each, so the dots 0, 4, 8, 5 become "0485" and every order maps
     * to its own string.
     */
    private static String toText(List<Integer> hitIndexList) {
        StringBuilder text = new StringBuilder();
        for (int index : hitIndexList) {
            text.append(index);
        }
        return text.toString();
    }

    /**
     * The first drawing is kept and must be drawn again; a second equal drawing is saved.
     */
    public void validateForSetting(List<Integer> hitIndexList) {
        // Both flags are reset first, so any rejection below leaves ok and finish false.
        ok = false;
        finish = false;
        // A drawing that is too short keeps any first pattern, so only the second step has to be
        // retried.
        if (hitIndexList.size() < MIN_DOTS) {
            message = context.getString(R.string.pattern_too_short);
            return;
        }
        String pattern = toText(hitIndexList);
        if (firstPattern == null) {
            // First drawing: ok is true but finish stays false, because a second drawing is still
            // needed.
            firstPattern = pattern;
            ok = true;
            message = context.getString(R.string.pattern_draw_again);
        } else if (firstPattern.equals(pattern)) {
            // Written only after two equal drawings. This key is the one UnlockSettingActivity
            // reads to decide that pattern unlock is active.
            Pref.setStringValue(context, PATTERN_KEY, pattern);
            ok = true;
            finish = true;
            message = context.getString(R.string.pattern_saved);
        } else {
            // On a mismatch the process starts over: the next drawing becomes the new first one.
            firstPattern = null;
            message = context.getString(R.string.pattern_not_match);
        }
    }

    /**
     * Compares the drawing with the stored pattern.
     */
    public void validateForChecking(List<Integer> hitIndexList) {
        // The stored value is read on each call, so a pattern saved through another helper counts
        // at once.
        ok = toText(hitIndexList).equals(Pref.getStringValue(context, PATTERN_KEY, ""));
        finish = ok;
        // The message is empty after a match, so a caller that shows it clears any earlier error.
        message = ok ? "" : context.getString(R.string.wrong_pattern);
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isFinish() {
        return finish;
    }
}
