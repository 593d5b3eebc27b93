package com.meldatra.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.passport.RegisterSuccessfullyActivity;
import com.ralriren.investment.old.android.ui.passport.TestSessions;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app number keyboard of the ID card field, on the custodial account page. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardJobsTest extends StubServerTestBase {

    @Test
    public void theIdNumberIsTypedOnTheInAppKeyboard() throws Exception {
        // A user who has not given a real name yet (the page locks the fields of one who has).
        TestSessions.signIn(server, "13800000002");
        RegisterSuccessfullyActivity success = open(new Intent(RuntimeEnvironment.getApplication(), RegisterSuccessfullyActivity.class));
        success.findViewById(R.id.real_name_auth).performClick();
        OpenAccountActivity page = next(success);
        EditText idNumber = ((ClearableEditText) page.findViewById(R.id.id_number)).getInputEditText();
        EditText realName = ((ClearableEditText) page.findViewById(R.id.real_name)).getInputEditText();

        idNumber.requestFocus();
        View keyboard = (View) key(page, "1").getParent().getParent();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals("the ID card keyboard has X", View.VISIBLE, key(page, "X").getVisibility());
        for (String k : new String[]{"1", "1", "0", "X", "删除", "5"}) {
            key(page, k).performClick();
        }
        assertEquals("1105", idNumber.getText().toString());
        key(page, "完成").performClick();
        assertEquals(View.GONE, keyboard.getVisibility());

        // A tap on the field brings it back; Back closes it before it closes the page.
        tap(idNumber);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(page.isFinishing());

        // The name field uses the system keyboard: focusing it hides the in-app one.
        idNumber.requestFocus();
        realName.requestFocus();
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    private static View key(OpenAccountActivity page, String key) {
        return page.findViewById(android.R.id.content).findViewWithTag(key);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
