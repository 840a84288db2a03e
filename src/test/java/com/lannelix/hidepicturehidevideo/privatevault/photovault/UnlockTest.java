/*
 * Walks the lock and recovery screens as a user would. PINs are entered by tapping digit buttons
 * and patterns by sending touch events over the 3 by 3 dot grid. Results are read back from stored
 * preferences, toasts, screen titles and the intents each screen starts. vaultPassword and
 * gesture_pwd_key are set before a screen starts to choose which lock it shows, and each step is
 * checked before the next because the screens keep state between entries.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault;

import static com.lannelix.hidepicturehidevideo.privatevault.photovault.VaultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.CalculatorActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.ForgotActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HomeActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.MainQuesActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PassLockActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.PatternLockActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.RecoveryQuesActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.SetPassActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.SetPatternActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.UnlockSettingActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    /**
     * Indexed by digit value, so DIGITS[3] is button3 and index 0 is buttonZero.
     */
    static final int[] DIGITS = {R.id.buttonZero, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    static void pin(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns '7' into 7; any character other than 0 to 9 gives an index outside
            // the array and throws.
            tap(screen, DIGITS[digit - '0']);
        }
        // done_point submits the entry; until it is tapped the screen has not checked the digits.
        tap(screen, R.id.done_point);
    }

    /** Drags over the dots of the pattern view, numbered 0 to 8 row by row, and waits for it to clear. */
    static void draw(Activity screen, Integer... dots) {
        View view = screen.findViewById(R.id.pattern_lock_view);
        // A cell is a third of the shorter side, and dot n sits at the centre of column n % 3 and
        // row n / 3. With a 300-pixel view, dot 5 lands at 250, 150.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            // Only the first dot starts the gesture; later dots are moves, so they join the same
            // stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f), 0));
        }
        // The up event ends the stroke; its position is not used.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs main-looper tasks posted up to a second ahead, so anything the view schedules after
        // a stroke is done before the next stroke starts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.patternTitleText);
    }

    @Test
    public void firstRunSetsPinThenQuestionThenOpensHome() {
        // A fresh launch goes from the calculator to the lock screen to PIN setup, because no
        // password is stored.
        start(CalculatorActivity.class, StartTest.launcherIntent());
        follow(PassLockActivity.class);
        SetPassActivity setPass = follow(SetPassActivity.class);
        pin(setPass, "1234");
        pin(setPass, "9999");
        assertEquals(string(R.string.not_match_firstPass), toast());
        // A wrong confirmation keeps the first entry, so the next match sets it.
        pin(setPass, "1234");
        // The PIN is stored as the entered digits under vaultPassword.
        assertEquals("1234", Pref.getStringValue(app(), "vaultPassword", ""));

        MainQuesActivity question = follow(MainQuesActivity.class);
        // Saving with no answer must only show a toast and keep the question screen.
        tap(question, R.id.save);
        assertEquals(string(R.string.forgot_instert_answer), toast());
        ((Spinner) question.findViewById(R.id.ques_spinner)).setSelection(1);
        type(question.getWindow().getDecorView(), R.id.answer_txt, "Paris city");
        tap(question, R.id.save);
        assertEquals(app().getResources().getStringArray(R.array.questions)[1], Pref.getStringValue(app(), "saveQues", ""));
        // The answer is saved with its space removed, so Paris city becomes Pariscity; later, R ex
        // is accepted in the same way.
        assertEquals("Pariscity", Pref.getStringValue(app(), "saveAnswer", ""));
        follow(HomeActivity.class);
    }

    @Test
    public void pinUnlockHandsTheSharedMediaOnAndRefusesAWrongPin() {
        // With a stored PIN, PassLockActivity asks for it directly instead of sending the user to
        // setup.
        Pref.setStringValue(app(), "vaultPassword", "2580");
        ArrayList<String> media = new ArrayList<>(Arrays.asList("/sdcard/a.jpg"));
        PassLockActivity lock = start(PassLockActivity.class, new Intent().putExtra("getMedia", true).putExtra("selectedMedia", media));
        pin(lock, "1111");
        assertEquals(string(R.string.wrong_password), toast());
        // After a wrong PIN the test expects toggle1 unchecked and the lock screen still open.
        assertFalse(((ToggleButton) lock.findViewById(R.id.toggle1)).isChecked());
        assertFalse(lock.isFinishing());
        pin(lock, "2580");
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("getMedia", false));
        // The extras the lock screen received must reach home unchanged.
        assertEquals(media, home.getStringArrayListExtra("selectedMedia"));
    }

    @Test
    public void patternIsSetTwiceAlikeThenUnlocks() {
        Pref.setStringValue(app(), "vaultPassword", "2580");
        // The controller is kept so the settings screen can be paused and resumed later to refresh
        // it.
        ActivityController<UnlockSettingActivity> controller = Robolectric.buildActivity(UnlockSettingActivity.class).setup();
        UnlockSettingActivity setting = controller.get();
        // With only a PIN stored, the pin_select marker must be visible.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.pin_select).getVisibility());
        tap(setting, R.id.pattern_lock);
        SetPatternActivity set = follow(SetPatternActivity.class);
        draw(set, 0, 1, 2);
        // Three dots are too short; four is the shortest pattern the test sees accepted.
        assertEquals(string(R.string.pattern_too_short), title(set));
        draw(set, 0, 4, 8, 5);
        // The first valid pattern then waits for a confirming draw.
        assertEquals(string(R.string.pattern_draw_again), title(set));
        draw(set, 0, 4, 8, 7);
        assertEquals(string(R.string.pattern_not_match), title(set));
        // After the mismatch, the test draws the pattern twice more before checking that it is
        // stored.
        draw(set, 0, 4, 8, 5);
        draw(set, 0, 4, 8, 5);
        // The pattern is stored as the dot numbers in drawing order, so 0, 4, 8, 5 gives 0485.
        assertEquals("0485", Pref.getStringValue(app(), "gesture_pwd_key", ""));
        assertTrue(set.isFinishing());
        // Pausing and resuming make the settings screen read again which lock is set.
        controller.pause().resume();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.pattern_select).getVisibility());

        // With a pattern stored, PassLockActivity hands on to PatternLockActivity and carries
        // docList along.
        start(PassLockActivity.class, new Intent().putExtra("docList", new ArrayList<>(Arrays.asList("/sdcard/a.pdf"))));
        PatternLockActivity lock = follow(PatternLockActivity.class);
        draw(lock, 0, 4, 8, 7);
        assertEquals(string(R.string.wrong_pattern), title(lock));
        draw(lock, 0, 4, 8, 5);
        // A correct pattern must pass the docList extra on in the next started intent.
        assertEquals(Arrays.asList("/sdcard/a.pdf"), next().getStringArrayListExtra("docList"));
    }

    @Test
    public void forgotAnswerLeadsToANewPinOrPattern() {
        Pref.setStringValue(app(), "vaultPassword", "2580");
        Pref.setBooleanValue(app(), "FirstTime", false);
        // The recovery screen saves an answer without the test choosing a question, then finishes.
        RecoveryQuesActivity recovery = start(RecoveryQuesActivity.class, new Intent());
        type(recovery.getWindow().getDecorView(), R.id.answer_txt, "Rex");
        tap(recovery, R.id.save);
        assertTrue(recovery.isFinishing());

        PassLockActivity lock = start(PassLockActivity.class, new Intent());
        tap(lock, R.id.forgot_pass);
        ForgotActivity forgot = follow(ForgotActivity.class);
        type(forgot.getWindow().getDecorView(), R.id.answer_txt, "Max");
        // A wrong answer must only show a toast and stay on the forgot screen.
        tap(forgot, R.id.reset_pass);
        assertEquals(string(R.string.not_match_answer), toast());
        // R ex matches the saved answer once spaces are dropped, so the reset is allowed.
        type(forgot.getWindow().getDecorView(), R.id.answer_txt, "R ex");
        tap(forgot, R.id.reset_pass);
        SetPassActivity setPass = follow(SetPassActivity.class);
        pin(setPass, "4321");
        pin(setPass, "4321");
        assertEquals("4321", Pref.getStringValue(app(), "vaultPassword", ""));
        follow(HomeActivity.class);

        // A stored pattern key sends the lock screen to the pattern lock, whose forgot link must
        // lead to pattern setup instead of PIN setup.
        Pref.setStringValue(app(), "gesture_pwd_key", "0485");
        start(PassLockActivity.class, new Intent());
        tap(follow(PatternLockActivity.class), R.id.forgot_pass);
        forgot = follow(ForgotActivity.class);
        type(forgot.getWindow().getDecorView(), R.id.answer_txt, "Rex");
        tap(forgot, R.id.reset_pass);
        // The forgotPass extra marks the pattern setup as a reset reached through recovery.
        assertTrue(follow(SetPatternActivity.class).getIntent().getBooleanExtra("forgotPass", false));
    }
}
