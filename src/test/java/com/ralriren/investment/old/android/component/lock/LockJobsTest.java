/*
 * Drives the gesture lock end to end under Robolectric: a signed-in main screen opens the
 * set-pattern screen, synthetic touches are drawn across the grid, and lifecycle calls fake a trip
 * to the background so the unlock screen appears. The tests share the default preferences
 * (pattern_password_enable, wrong_times), the gesture.key file in the files directory and the
 * LifecycleUtil singleton, which start() rebuilds for each test. setPattern must come before
 * leaveAndReturn, since the unlock screen only matters once a pattern is stored.
 */
package com.ralriren.investment.old.android.component.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.component.lock.activity.SetLockPatternActivity;
import com.ralriren.investment.old.android.component.lock.activity.UnlockPatternActivity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Gesture lock: set a pattern, unlock on the return to the foreground, reset it, lock-out. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest extends StubServerTestBase {

    /** Signed in at the main screen, with the lifecycle tracking of this test's application. */
    private MainActivity start() throws Exception {
        // The static instance is cleared by reflection so that init on the next line starts
        // without an instance left over from an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(LifecycleUtil.class, "sInstance", null);
        LifecycleUtil.init(RuntimeEnvironment.getApplication());
        // Signing in comes before the launch, so the main screen starts as a logged-in user.
        signIn();
        return startApp();
    }

    /** Draws through the dots, numbered 0-8 row by row. */
    private static void draw(Activity activity, int... dots) {
        LockPatternView view = activity.findViewById(R.id.lockPattern);
        // Each dot sits at the centre of its third of the view: dot 5 is column 5 % 3 = 2 and row
        // 5 / 3 = 1, so on a 300x300 grid it is touched at (250, 150).
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Only the first dot presses down; the rest are moves, so the whole list forms one
            // stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, (dots[i] % 3 + 0.5f) * w, (dots[i] / 3 + 0.5f) * h, 0));
        }
        // The UP ends the stroke, and the tests check its outcome as soon as draw returns; the
        // position of the UP is not used to pick a dot.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The user leaves the app and comes back to the main screen. */
    private static UnlockPatternActivity leaveAndReturn(MainActivity main) throws Exception {
        // only the main screen is on screen; the host never stops the finished screens before it
        ReflectionHelpers.setField(LifecycleUtil.get(), "mStartedCount", 1);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        // With the started count forced to 1, stopping the main screen brings it to zero, which
        // must count as background.
        assertTrue(LifecycleUtil.get().isBackground());
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        // Coming back to the foreground should have launched the unlock screen, which is fetched
        // as the next activity started from main.
        return next(main);
    }

    private MainActivity setPattern(int... dots) throws Exception {
        MainActivity main = start();
        SetLockPatternActivity set = open(new Intent(main, SetLockPatternActivity.class).putExtra("first_time", true));
        // The drawing screen shows its hint and the whole grid under the toolbar.
        assertEquals(set.getString(R.string.set_pattern_password), ((TextView) set.findViewById(R.id.hint)).getText().toString());
        View grid = set.findViewById(R.id.lockPattern);
        // The grid must have a real height and end within its parent, so none of its bottom row is
        // cut off.
        assertTrue(grid.getHeight() > 0 && grid.getBottom() <= ((View) grid.getParent()).getHeight());
        // Three dots are too few, so the screen shows a toast and waits for a new first drawing.
        draw(set, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        draw(set, dots);
        assertEquals("请再次绘制手势密码", ((TextView) set.findViewById(R.id.hint)).getText().toString());
        // A different five-dot confirmation is rejected, and the first pattern is kept for the
        // next try.
        draw(set, 0, 3, 6, 7, 8);
        assertEquals("与第一次绘制的手势不一致", ShadowToast.getTextOfLatestToast());
        // Repeating the first pattern finishes the screen, turns the flag on and writes
        // gesture.key.
        draw(set, dots);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertTrue(prefs().getBoolean("pattern_password_enable", false));
        assertTrue(new File(set.getFilesDir(), "gesture.key").exists());
        return main;
    }

    @Test
    public void setAPatternThenUnlockOnReturningToTheApp() throws Exception {
        MainActivity main = setPattern(0, 3, 6, 7);
        UnlockPatternActivity unlock = leaveAndReturn(main);
        // The hint counts down the tries left, which gives five tries in all, as in
        // fiveWrongPatternsLogOut.
        draw(unlock, 0, 1, 2, 5);
        assertEquals("手势密码错误，还可以再输入4次", ((TextView) unlock.findViewById(R.id.hint)).getText().toString());
        // Back is ignored, so the lock cannot be skipped.
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 3, 6, 7);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertFalse(LifecycleUtil.get().isBackground());
        // A correct pattern resets the counter of wrong tries to 0.
        assertEquals(0, prefs().getInt("wrong_times", -1));

        // turning the phone stops the screen to build it again, which is no trip to the background
        ReflectionHelpers.setField(LifecycleUtil.get(), "mStartedCount", 1);
        // This makes isChangingConfigurations true, so the stop that follows must not be taken as
        // leaving the app.
        ReflectionHelpers.setField(main, "mChangingConfigurations", true);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        assertFalse(LifecycleUtil.get().isBackground());
    }

    @Test
    public void fiveWrongPatternsLogOut() throws Exception {
        MainActivity main = setPattern(2, 4, 6, 7);
        UnlockPatternActivity unlock = leaveAndReturn(main);
        // The fifth miss signs the user out, turns the lock off and opens login with back_to_main
        // set.
        for (int i = 0; i < 5; i++) {
            draw(unlock, 0, 1, 2, 5);
        }
        assertFalse(User.isLogin());
        assertFalse(prefs().getBoolean("pattern_password_enable", true));
        Intent login = shadowOf(unlock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("back_to_main", false));
    }

    @Test
    public void resetThePatternWithTheLoginPassword() throws Exception {
        MainActivity main = setPattern(0, 1, 2, 5);
        UnlockPatternActivity unlock = leaveAndReturn(main);
        // Reset asks for the login password in a dialog instead of the pattern.
        unlock.findViewById(R.id.resetPatternButton).performClick();
        verify("wrong-password");
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        // The right password deletes gesture.key and starts the set-pattern screen so a new
        // pattern can be drawn.
        verify("abc123456");
        assertTrue(unlock.isFinishing());
        assertFalse(new File(unlock.getFilesDir(), "gesture.key").exists());
        assertEquals(SetLockPatternActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    private static void verify(String password) throws Exception {
        // The password prompt is the latest dialog, and its input is found under the id
        // amount_input.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ClearableEditText) dialog.findViewById(R.id.amount_input)).getInputEditText().setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle runs twice so that work queued during the first pass also runs before the caller
        // asserts.
        settle();
        settle();
    }
}
