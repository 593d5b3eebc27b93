/*
 * Robolectric tests of the security center. Each test starts signed in, opens the account tab and
 * its security row (fromTheStart), does one job through the views and then checks user 10001's
 * record on the test server. A verification code is taken from the server's securitySmsCodes data
 * by mobile (code/object). A bank page is requested from the test server by its path and then
 * answered with RESULT_OK through receiveResult (bankPage), because Robolectric does not return
 * results between activities by itself. Helpers simulate finger touches, the in-app number
 * keyboard, whose keys are found by their view tag, and dialog buttons. Other helpers locate rows
 * and exact texts in view trees.
 */
package com.ralriren.investment.old.android.ui.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.component.lock.LockPatternView;
import com.ralriren.investment.old.android.component.lock.activity.SetLockPatternActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.TestSessions;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The security center's jobs from the app's start (signed in, the account tab's security row)
 * against the stand-in server, whose user record each job changes. Codes the server "sends" are
 * read from its state; the bank (HX) pages are the server's stand-in page, submitted as the user
 * does there, after which the app's status query runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest extends StubServerTestBase {

    @Test
    public void overviewShowsEachItemFromTheServer() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        List<String> texts = texts(sc);
        // The mobile and the email are expected in masked form, as the screen shows them.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "张三", "138*****001", "小张", "z***n@mail.example", "稳健型", "查看")));
        assertEquals(View.VISIBLE, sc.findViewById(R.id.trade_password_layout).getVisibility());
        // This user is real-name verified, so the complete-profile row stays hidden, unlike for
        // the user of the next test.
        assertEquals(View.GONE, sc.findViewById(R.id.complete_profile_layout).getVisibility());
        // The nickname is set once only.
        assertFalse(sc.findViewById(R.id.nickname_layout).isEnabled());
    }

    @Test
    public void userWithoutRealNameIsSentToOpenTheCustodialAccount() throws Exception {
        // A second user of the server's data, signed in through TestSessions, whose record has no
        // real name.
        SecurityCenterActivity sc = openSecurityCenter("13800000002");
        assertTrue(texts(sc).toString(), texts(sc).containsAll(Arrays.asList(
                "未实名", sc.getString(R.string.start_risk_assessment))));
        assertEquals(View.VISIBLE, sc.findViewById(R.id.complete_profile_layout).getVisibility());
        assertEquals(View.VISIBLE, sc.findViewById(R.id.risk_assessment_badge).getVisibility());
        // Every custodial-account row hides for a user without a real name.
        for (int row : new int[] {R.id.trade_password_layout, R.id.bank_card_layout, R.id.trade_auth_layout,
                R.id.hx_phone_authentication}) {
            assertEquals(View.GONE, sc.findViewById(row).getVisibility());
        }
        // The protection-question row opens nothing for this user. It shows the
        // open_account_dialog fragment instead.
        sc.findViewById(R.id.protect_question_layout).performClick();
        settle();
        assertNull(shadowOf(sc).getNextStartedActivity());
        assertNotNull(sc.getSupportFragmentManager().findFragmentByTag("open_account_dialog"));
    }

    @Test
    public void gestureLockOnOffWithTheLoginPasswordAndTrail() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.pattern_password).performClick();
        SetLockPatternActivity set = next(sc);
        LockPatternView pattern = set.findViewById(R.id.lockPattern);
        // The same four-cell pattern is drawn twice, first to set it and then to confirm it.
        draw(pattern, 0, 0, 1, 0, 2, 0, 2, 1);
        draw(pattern, 0, 0, 1, 0, 2, 0, 2, 1);
        assertEquals(set.getString(R.string.set_pattern_password_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // The pattern is stored in gesture.key under the app's files directory, and turning the
        // lock off deletes it.
        File key = new File(sc.getFilesDir(), "gesture.key");
        assertTrue(key.exists());
        // Pausing and resuming makes the security center read the lock state again, so it switches
        // to the enabled layout.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(sc);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sc);
        assertEquals(View.VISIBLE, sc.findViewById(R.id.pattern_password_available_layout).getVisibility());
        sc.findViewById(R.id.modify_pattern_password).performClick();
        assertEquals(SetLockPatternActivity.class.getName(),
                shadowOf(sc).getNextStartedActivity().getComponent().getClassName());

        sc.findViewById(R.id.pattern_password_available_layout).performClick();
        // Turning the lock off asks for the login password. A wrong one leaves
        // pattern_password_enable true.
        enterPassword("wrong123");
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("pattern_password_enable", false));
        // The right password clears the flag, deletes the key file and shows the set-pattern row
        // again.
        enterPassword("abc123456");
        assertFalse(prefs().getBoolean("pattern_password_enable", true));
        assertFalse(key.exists());
        assertEquals(View.VISIBLE, sc.findViewById(R.id.pattern_password).getVisibility());

        // The trail toggle is stored as a boolean under pattern_trail_visible.
        sc.findViewById(R.id.pattern_trail_visible).performClick();
        assertFalse(prefs().getBoolean("pattern_trail_visible", true));
    }

    /** A finger drawn through the cells (row, column pairs) of the pattern view. */
    private static void draw(LockPatternView view, int... cells) throws Exception {
        // Each cell's centre is column*w + w/2 across and row*h + h/2 down. For example, cell (2,
        // 1) on a 300x300 view is x=150, y=250. An unmeasured view of size 0 puts every event at
        // (0, 0).
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            // The first cell gets ACTION_DOWN and the rest ACTION_MOVE, with event times growing
            // by i.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action,
                    cells[i + 1] * w + w / 2, cells[i] * h + h / 2, 0));
        }
        // ACTION_UP is sent at the last pair's cell to end the pattern.
        int last = cells.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + cells.length, MotionEvent.ACTION_UP,
                cells[last + 1] * w + w / 2, cells[last] * h + h / 2, 0));
        // Idling the main looper runs the work the view posted after the gesture, such as the
        // toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void riskAssessmentOpensResultOrQuestionnaire() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.risk_assessment_layout).performClick();
        assertEquals("https://events.invest.example/static/risk/result.html#safecenter",
                shadowOf(sc).getNextStartedActivity().getStringExtra("url"));

        // The assessment expires on the server; back from the page the screen asks again.
        user().put("riskStatus", 2);
        // The delivered result makes the screen ask the server again, where riskStatus 2 now shows
        // as expired.
        shadowOf(sc).receiveResult(new Intent(sc, WebViewActivity.class), Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(sc).contains("已过期"));
        // With riskStatus 0 the row leads to the questionnaire page instead of the result page.
        user().put("riskStatus", 0);
        shadowOf(sc).receiveResult(new Intent(sc, WebViewActivity.class), Activity.RESULT_OK, null);
        settle();
        sc.findViewById(R.id.risk_assessment_layout).performClick();
        assertEquals("https://events.invest.example/static/risk/index.html#safecenter",
                shadowOf(sc).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void bindCustodialCardOnTheBankPage() throws Exception {
        // binded 0 makes the bank-card row offer binding.
        user().getJSONObject("hx").put("binded", 0);
        SecurityCenterActivity sc = openSecurityCenter();
        assertTrue(texts(sc).contains("绑定"));
        sc.findViewById(R.id.bank_card_layout).performClick();
        settle();
        Intent web = shadowOf(sc).getNextStartedActivity();
        // The page URL from the intent is fetched as given, with submit=ok added, which submits
        // the bank form on the server.
        new URL(web.getStringExtra("url") + "&submit=ok").openStream().close();
        // RESULT_OK makes the screen query the binding status, which now finds binded 1.
        shadowOf(sc).receiveResult(web, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user().getJSONObject("hx").getIntValue("binded"));
        assertTrue(texts(sc).contains("查看"));
    }

    @Test
    public void setNickname() throws Exception {
        // With no nickname set, the row is enabled and opens the editor.
        user().remove("nickName");
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.nickname_layout).performClick();
        settle();
        SetNickNameActivity set = next(sc);
        ClearableEditText name = set.findViewById(R.id.nickname);
        // A name that starts with a digit is refused on the device, with no request sent.
        name.setText("1abc");
        set.findViewById(R.id.save).performClick();
        assertEquals("昵称须以字母开头，由4至15位字母、数字、“_”或“-”组成", ShadowToast.getTextOfLatestToast());
        name.setText("zhang_3");
        set.findViewById(R.id.save).performClick();
        settle();
        assertEquals("zhang_3", user().getString("nickName"));
        // The positive button of the success dialog closes the editor.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(set.isFinishing());
        // The result is handed to the security center manually, after which the new name shows and
        // the row is disabled again.
        shadowOf(sc).receiveResult(new Intent(sc, SetNickNameActivity.class), Activity.RESULT_OK, null);
        assertTrue(texts(sc).contains("zhang_3"));
        assertFalse(sc.findViewById(R.id.nickname_layout).isEnabled());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.modify_login_password).performClick();
        ModifyPasswordActivity modify = next(sc);
        ((ClearableEditText) modify.findViewById(R.id.old_password)).setText("abc123457");
        ((ClearableEditText) modify.findViewById(R.id.new_password)).setText("xyz987654");
        // A wrong old password is refused by the server and shown as a toast, and the screen stays
        // open.
        modify.findViewById(R.id.save).performClick();
        settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        ((ClearableEditText) modify.findViewById(R.id.old_password)).setText("abc123456");
        modify.findViewById(R.id.save).performClick();
        settle();
        // The server now holds the new login password.
        assertEquals("xyz987654", user().getString("password"));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void changeBoundPhoneInThreeSteps() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.phone_authentication).performClick();
        PhoneAuthenticationActivity phone = next(sc);
        ClearableEditText id5 = phone.findViewById(R.id.phone_authentication_id_num);
        // An ID number that doesn't match the real-name record is refused.
        id5.setText("110101199001011238");
        phone.findViewById(R.id.verify).performClick();
        settle();
        assertEquals("身份证号码与实名信息不符", ShadowToast.getTextOfLatestToast());
        // The ID number is typed on the app's own number keyboard.
        id5.setText("");
        // Touching the input shows the app's own keyboard, whose digit keys keys() then taps.
        touch(id5.getInputEditText());
        keys(phone, "110101199001011237");
        assertEquals("110101199001011237", id5.getText().toString());
        // The 完成 key closes the keyboard, so the key is no longer shown.
        keys(phone, "完成");
        assertNull(key(phone, "完成"));
        phone.findViewById(R.id.verify).performClick();
        settle();

        // Step 2 has sent a code to the old phone.
        View step2 = phone.getSupportFragmentManager().findFragmentByTag("step2").getView();
        // The masked old phone is shown on step 2.
        assertTrue(texts(phone).contains("138*****001"));
        ((EditText) step2.findViewById(R.id.identify_code)).setText(code("13800000001"));
        // The code is read from the server's record of what it sent to the old phone.
        step2.findViewById(R.id.next_step).performClick();
        settle();

        View step3 = phone.getSupportFragmentManager().findFragmentByTag("step3").getView();
        ((ClearableEditText) step3.findViewById(R.id.new_phone)).setText("13900000009");
        // Asking for a code for the new phone makes the server record one under that number.
        step3.findViewById(R.id.get_identify_code).performClick();
        settle();
        ((EditText) step3.findViewById(R.id.identify_code)).setText(code("13900000009"));
        step3.findViewById(R.id.save).performClick();
        settle();
        assertEquals("13900000009", user().getString("mobile"));
        assertTrue(phone.isFinishing());
        // The result is handed back manually, and the security center then shows the new phone
        // masked.
        shadowOf(sc).receiveResult(new Intent(sc, PhoneAuthenticationActivity.class), Activity.RESULT_OK, null);
        assertTrue(texts(sc).contains("139*****009"));
    }

    @Test
    public void voiceCodeOfferedAfterRepeatedTexts() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.phone_authentication).performClick();
        PhoneAuthenticationActivity phone = next(sc);
        ((ClearableEditText) phone.findViewById(R.id.phone_authentication_id_num)).setText("110101199001011237");
        phone.findViewById(R.id.verify).performClick();
        settle();
        View step2 = phone.getSupportFragmentManager().findFragmentByTag("step2").getView();
        TextView fetch = step2.findViewById(R.id.get_identify_code);
        // Just after step 1 sent its code, the fetch button is disabled during its countdown.
        assertFalse(fetch.isEnabled());
        // The text did not arrive: after the wait the user asks again, twice.
        for (int i = 0; i < 2; i++) {
            // Advancing the main looper 61 seconds ends the 60-second wait, so the button reads
            // fetch_again and can be clicked.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            assertEquals(phone.getString(R.string.fetch_again), fetch.getText().toString());
            fetch.performClick();
            settle();
        }
        // After two more requests the button offers a voice code, and the dialog's positive button
        // asks for one.
        assertEquals(phone.getString(R.string.accept_voice_code), fetch.getText().toString());
        // The texted code is kept to show that the call brings a different one.
        String texted = code("13800000001");
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        // The call brings a new code, and the wait starts again.
        assertNotEquals(texted, code("13800000001"));
        // The countdown starts again at 60 seconds after the voice request.
        assertEquals(phone.getString(R.string.fetch_again_in_seconds, 60), fetch.getText().toString());
        ((EditText) step2.findViewById(R.id.identify_code)).setText(code("13800000001"));
        step2.findViewById(R.id.next_step).performClick();
        settle();
        assertNotNull(phone.getSupportFragmentManager().findFragmentByTag("step3"));
    }

    @Test
    public void idCheckAnsweredAfterTheScreenTurned() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.phone_authentication).performClick();
        // Built with an ActivityController rather than next(), so that recreate() can simulate a
        // rotation.
        ActivityController<PhoneAuthenticationActivity> phone = Robolectric.buildActivity(
                PhoneAuthenticationActivity.class, shadowOf(sc).getNextStartedActivity()).setup();
        ((ClearableEditText) phone.get().findViewById(R.id.phone_authentication_id_num)).setText("110101199001011237");
        // No settle before recreate, so the server check is still pending while the activity is
        // rebuilt.
        phone.get().findViewById(R.id.verify).performClick();
        // The phone turns while the check runs; its answer reaches step 1 of the old screen.
        phone.recreate();
        settle();
        // The new screen is step 1, free of the blocking dialog, and the check can run again.
        assertNull(phone.get().getSupportFragmentManager().findFragmentByTag(PhoneAuthenticStep1Fragment.TAG));
        ((ClearableEditText) phone.get().findViewById(R.id.phone_authentication_id_num)).setText("110101199001011237");
        phone.get().findViewById(R.id.verify).performClick();
        settle();
        // The same on step 2: the new screen shows step 2 again, free of the dialog.
        View step2 = phone.get().getSupportFragmentManager().findFragmentByTag("step2").getView();
        ((EditText) step2.findViewById(R.id.identify_code)).setText(code("13800000001"));
        step2.findViewById(R.id.next_step).performClick();
        // next_step is clicked and the activity is recreated at once, again before the reply
        // arrives.
        phone.recreate();
        settle();
        // Step 3 is not added: the reply aimed at the old screen leaves the new one showing step
        // 2.
        assertTrue(phone.get().getSupportFragmentManager().findFragmentByTag("step2").isVisible());
        assertNull(phone.get().getSupportFragmentManager().findFragmentByTag("step3"));
    }

    @Test
    public void changeCustodialPhoneThroughTheBankPage() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.hx_phone_authentication).performClick();
        HXPhoneAuthenticationStep1Activity step1 = next(sc);
        ((ClearableEditText) step1.findViewById(R.id.real_name)).setText("张三");
        ((ClearableEditText) step1.findViewById(R.id.id_number)).setText("110101199001011238");
        // A mismatched ID number is stopped on the device with a dialog, and no code is requested.
        step1.findViewById(R.id.fetch_code).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        // object() returns an empty object when none is stored, so this also holds when no code
        // was ever sent.
        assertFalse(object("securitySmsCodes").containsKey("13800000001"));
        ((ClearableEditText) step1.findViewById(R.id.id_number)).setText("110101199001011237");
        step1.findViewById(R.id.fetch_code).performClick();
        settle();
        ((ClearableEditText) step1.findViewById(R.id.auth_code)).setText(code("13800000001"));
        step1.findViewById(R.id.next_step).performClick();
        settle();

        HXPhoneAuthenticationStep2Activity step2 = next(step1);
        ((ClearableEditText) step2.findViewById(R.id.mobile)).setText("13700000007");
        step2.findViewById(R.id.fetch_code).performClick();
        settle();
        ((ClearableEditText) step2.findViewById(R.id.auth_code)).setText(code("13700000007"));
        step2.findViewById(R.id.next_step).performClick();
        settle();
        // The bank page is submitted and then answered with RESULT_OK, and the status query
        // confirms the change.
        bankPage(step2);
        assertEquals("更换存管手机成功", ShadowToast.getTextOfLatestToast());
        // The custodial mobile is stored under the user's hx record, apart from the login mobile.
        assertEquals("13700000007", user().getJSONObject("hx").getString("mobile"));
        assertTrue(step2.isFinishing());
    }

    @Test
    public void changeEmail() throws Exception {
        // The app's address check takes top-level domains of 2 to 4 letters.
        user().put("email", "zhangsan@mail.test");
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.email_authentication_layout).performClick();
        settle();
        SetEmailAuthenticationActivity email = next(sc);
        // reset_layout shows because an email is set. With none set, as in the next test, it is
        // gone.
        assertEquals(View.VISIBLE, email.findViewById(R.id.reset_layout).getVisibility());
        email.findViewById(R.id.get_identify_code).performClick();
        settle();
        ((EditText) email.findViewById(R.id.identify_code)).setText(code("13800000001"));
        ((ClearableEditText) email.findViewById(R.id.old_email_address)).setText("zhangsan@mail.test");
        ((ClearableEditText) email.findViewById(R.id.new_email_address)).setText("zhangsan@mail.test");
        email.findViewById(R.id.save).performClick();
        // The same old and new address is refused on the device, before any request.
        assertEquals(email.getString(R.string.email_same_tips), ShadowToast.getTextOfLatestToast());
        ((ClearableEditText) email.findViewById(R.id.new_email_address)).setText("zs@post.test");
        email.findViewById(R.id.save).performClick();
        settle();
        // If this fails, the message shows the latest toast, such as a server error.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), "zs@post.test", user().getString("email"));
        assertTrue(email.isFinishing());
        // Even with RESULT_CANCELED the security center shows the masked new address.
        shadowOf(sc).receiveResult(new Intent(sc, SetEmailAuthenticationActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(texts(sc).contains("z***s@post.test"));
    }

    @Test
    public void setEmailWhenNoneIsSet() throws Exception {
        user().remove("email");
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.email_authentication_layout).performClick();
        settle();
        SetEmailAuthenticationActivity email = next(sc);
        // With no email set, the reset fields are gone and only one address field is used.
        assertEquals(View.GONE, email.findViewById(R.id.reset_layout).getVisibility());
        email.findViewById(R.id.get_identify_code).performClick();
        settle();
        ((EditText) email.findViewById(R.id.identify_code)).setText(code("13800000001"));
        ((ClearableEditText) email.findViewById(R.id.email_address)).setText("zs@post");
        email.findViewById(R.id.save).performClick();
        // An address with no top-level domain fails the app's format check.
        assertEquals(email.getString(R.string.input_right_email_address), ShadowToast.getTextOfLatestToast());
        ((ClearableEditText) email.findViewById(R.id.email_address)).setText("zs@post.test");
        email.findViewById(R.id.save).performClick();
        settle();
        assertEquals("zs@post.test", user().getString("email"));
        assertTrue(email.isFinishing());
        shadowOf(sc).receiveResult(new Intent(sc, SetEmailAuthenticationActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(texts(sc).contains("z***s@post.test"));
    }

    @Test
    public void setProtectQuestionChosenFromTheList() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.protect_question_layout).performClick();
        SetProtectQuestionActivity step1 = next(sc);
        // The code is requested before the ID and the code are typed, so the server has one to
        // compare.
        step1.findViewById(R.id.get_identify_code).performClick();
        settle();
        ((ClearableEditText) step1.findViewById(R.id.id5)).setText("110101199001011237");
        ((EditText) step1.findViewById(R.id.identify_code)).setText(code("13800000001"));
        step1.findViewById(R.id.verify).performClick();
        settle();

        SetProtectQuestionStep2Activity step2 = next(step1);
        // Step 2 first shows the question that is currently set.
        assertTrue(texts(step2).contains("您父亲的姓名是？"));
        step2.findViewById(R.id.choose_question).performClick();
        Intent choose = shadowOf(step2).getNextStartedActivity();
        // open() starts the list activity from the captured intent.
        ProtectQuestionListActivity list = open(choose);
        assertTrue(texts(list).containsAll(Arrays.asList("您母亲的姓名是？", "您小学的校名是？", "您最喜欢的电影是？")));
        // The question text itself isn't clickable, so clickUp climbs to its row.
        clickUp(find(list.getWindow().getDecorView(), "您小学的校名是？"));
        assertTrue(list.isFinishing());
        // The list's result code and intent are handed to step 2 manually.
        shadowOf(step2).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(texts(step2).contains("您小学的校名是？"));

        ((ClearableEditText) step2.findViewById(R.id.input_answer)).setText("实");
        step2.findViewById(R.id.save).performClick();
        // A one-character answer is refused by the length check, with no request sent.
        assertEquals(step2.getString(R.string.input_answer_length_tips), ShadowToast.getTextOfLatestToast());
        ((ClearableEditText) step2.findViewById(R.id.input_answer)).setText("实验小学");
        step2.findViewById(R.id.save).performClick();
        settle();
        // questionId 3 is what the server stores for the chosen question, together with the
        // answer.
        assertEquals(3, user().getIntValue("questionId"));
        assertEquals("实验小学", user().getString("questionAnswer"));
        assertTrue(step2.isFinishing());
    }

    @Test
    public void custodialAccountInfo() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.account_info_layout).performClick();
        AccountInfoActivity info = next(sc);
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("6230 0000 0000 1234", "使用中")));
        // The submit button only shows a dialog, and no activity is started.
        info.findViewById(R.id.submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tradeAuthorizationShownAndChangedOnTheBankPage() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.trade_auth_layout).performClick();
        HXTradeTrustActivity trust = next(sc);
        // The current authorization is shown as enabled with its amount.
        assertTrue(texts(trust).toString(), texts(trust).containsAll(Arrays.asList("已开启", "10万元")));
        trust.findViewById(R.id.submit).performClick();
        Intent started = shadowOf(trust).getNextStartedActivity();
        OpenTrustActivity open = open(started);
        open.findViewById(R.id.ll_money_box).performClick();
        settle();
        // The amount choices are in a dialog fragment tagged select_item_dialog.
        View amounts = open.getSupportFragmentManager().findFragmentByTag("select_item_dialog").getView();
        assertTrue(texts(amounts).containsAll(Arrays.asList("1万元", "10万元", "50万元")));
        clickUp(find(amounts, "50万元"));
        // The main looper is advanced one second before the chosen amount is read back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("50万元", ((TextView) open.findViewById(R.id.tv_money)).getText().toString());
        open.findViewById(R.id.submit).performClick();
        settle();
        bankPage(open);
        assertEquals("交易授权成功", ShadowToast.getTextOfLatestToast());
        // The 500,000 yuan shown as 50万元 is stored as 50000000, a factor of 100.
        assertEquals(50000000L, user().getJSONObject("hx").getLongValue("authAmt"));
        // The form's result code is handed to the trust screen, which then reloads its state.
        shadowOf(trust).receiveResult(started, shadowOf(open).getResultCode(), null);
        settle();
        assertTrue(texts(trust).contains("50万元"));
        // the end date kept on the form is the one shown
        assertTrue(texts(trust).toString(), texts(trust).contains(((TextView) open.findViewById(R.id.tv_time)).getText().toString()));
    }

    @Test
    public void changeCustodialTradePassword() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.trade_password_layout).performClick();
        // The trade-password row opens a dialog with modify and reset choices.
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_password).performClick();
        ModifyPayPasswordActivity modify = next(sc);
        modify.findViewById(R.id.next_step).performClick();
        // With no code typed, the check runs on the device and no request is sent.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        modify.findViewById(R.id.fetch_code).performClick();
        settle();
        ((ClearableEditText) modify.findViewById(R.id.auth_code)).setText(code("13800000001"));
        modify.findViewById(R.id.next_step).performClick();
        settle();
        bankPage(modify);
        assertEquals("修改存管交易密码成功", ShadowToast.getTextOfLatestToast());
        // The server marks the change by adding payPasswordChanged to the hx record.
        assertTrue(user().getJSONObject("hx").containsKey("payPasswordChanged"));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void resetCustodialTradePassword() throws Exception {
        SecurityCenterActivity sc = openSecurityCenter();
        sc.findViewById(R.id.trade_password_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_password).performClick();
        ResetPayPasswordActivity reset = next(sc);
        ClearableEditText id5 = reset.findViewById(R.id.id_number);
        touch(id5.getInputEditText());
        // The ID number is typed key by key on the in-app keyboard.
        keys(reset, "110101199001011230");
        reset.findViewById(R.id.next_step).performClick();
        settle();
        // The check digit is wrong: nothing is sent.
        assertNull(shadowOf(reset).getNextStartedActivity());
        // After next_step the keyboard is closed, so 删除 is not found until the input is touched
        // again.
        assertNull(key(reset, "删除"));
        touch(id5.getInputEditText());
        // 删除 removes the last digit and 7 takes its place.
        keys(reset, "删除", "7");
        assertEquals("110101199001011237", id5.getText().toString());
        reset.findViewById(R.id.next_step).performClick();
        settle();
        bankPage(reset);
        assertTrue(user().getJSONObject("hx").containsKey("payPasswordChanged"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void unfinishedBankPageWrongCodesAndIdentityAreRefused() throws Exception {
        user().getJSONObject("hx").put("binded", 0);
        SecurityCenterActivity sc = openSecurityCenter();
        // Back from the bank page without submitting it: the order is still processing.
        sc.findViewById(R.id.bank_card_layout).performClick();
        settle();
        Intent web = shadowOf(sc).getNextStartedActivity();
        // RESULT_OK without submitting the page makes the status query report the binding as
        // processing, and binded stays 0.
        shadowOf(sc).receiveResult(web, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("绑卡处理中", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user().getJSONObject("hx").getIntValue("binded"));
        assertTrue(texts(sc).contains("绑定"));

        // A code request refused by the server shows its errorMessage.
        sc.findViewById(R.id.hx_phone_authentication).performClick();
        HXPhoneAuthenticationStep1Activity hx = next(sc);
        ((ClearableEditText) hx.findViewById(R.id.real_name)).setText("李四");
        ((ClearableEditText) hx.findViewById(R.id.id_number)).setText("110101199001011237");
        // The server refuses the name and answers with an errorMessage, which becomes the toast.
        hx.findViewById(R.id.fetch_code).performClick();
        settle();
        assertEquals("姓名与实名信息不符", ShadowToast.getTextOfLatestToast());

        // A wrong code from the old phone keeps the phone change at step 2.
        sc.findViewById(R.id.phone_authentication).performClick();
        PhoneAuthenticationActivity phone = next(sc);
        ((ClearableEditText) phone.findViewById(R.id.phone_authentication_id_num)).setText("110101199001011237");
        phone.findViewById(R.id.verify).performClick();
        settle();
        View step2 = phone.getSupportFragmentManager().findFragmentByTag("step2").getView();
        String sent = code("13800000001");
        ((EditText) step2.findViewById(R.id.identify_code)).setText(sent.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(phone.getSupportFragmentManager().findFragmentByTag("step3"));
    }

    /** From the app's start: signed in, the account tab, its security center row. */
    private SecurityCenterActivity openSecurityCenter() throws Exception {
        signIn();
        return fromTheStart();
    }

    /** The same for another user of the server's data. */
    private SecurityCenterActivity openSecurityCenter(String mobile) throws Exception {
        // TestSessions signs in the user with this mobile against the same server.
        TestSessions.signIn(server, mobile);
        return fromTheStart();
    }

    private SecurityCenterActivity fromTheStart() throws Exception {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        settle();
        // The row is searched in every RecyclerView of the main window by its exact text.
        View row = rowWithText(main.getWindow().getDecorView(), "安全中心");
        assertNotNull("no security center row: " + texts(main), row);
        tapRow(row);
        settle();
        return next(main);
    }

    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        // Unlike the visibility-aware collectors, this keeps the texts of hidden and gone views
        // too, so contains() can match text that isn't on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A finger's tap on the view. */
    private static void touch(View view) {
        // ACTION_DOWN and ACTION_UP 50 ms apart at the view's centre. Idling the looper then runs
        // the posted work, such as showing the keyboard.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the keys of the in-app keyboard. */
    private static void keys(Activity activity, String... keys) {
        for (String key : keys) {
            // A key made only of digits and X and longer than one character is split and tapped
            // one character at a time; for example, "123" taps 1, 2 and 3. Labels such as 完成 or 删除
            // stay single keys.
            if (key.length() > 1 && key.matches("[0-9X]+")) {
                for (char c : key.toCharArray()) {
                    keys(activity, String.valueOf(c));
                }
                continue;
            }
            View button = key(activity, key);
            // Fails with the key's label when the keyboard has no such key or it is not shown.
            assertNotNull("no key " + key, button);
            button.performClick();
        }
    }

    private static View key(Activity activity, String key) {
        // A key is found by a view tag equal to its label. A found view that isn't shown counts as
        // missing, which is how the tests see that the keyboard is closed.
        View view = activity.getWindow().getDecorView().findViewWithTag(key);
        return view != null && view.isShown() ? view : null;
    }

    /** A click on the list row (clickable ancestor) that shows the view. */
    private static void clickUp(View view) throws Exception {
        assertNotNull(view);
        // The text view that was found is usually not clickable itself, so the loop climbs to the
        // nearest clickable ancestor, the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private JSONObject object(String key) {
        JSONObject object = server.getState().data().getJSONObject(key);
        // A missing key gives an empty object, so lookups and containsKey work before the server
        // has stored anything.
        return object == null ? new JSONObject() : object;
    }

    /** The code the server sent to the mobile (printed there instead of sent). */
    private String code(String mobile) {
        JSONObject sent = object("securitySmsCodes").getJSONObject(mobile);
        // Fails with the mobile in the message when the server holds no code for it.
        assertNotNull("no code sent to " + mobile, sent);
        return sent.getString("code");
    }

    private JSONObject user() {
        // Every test here acts on the user with id 10001, except the one that signs in with
        // another mobile.
        return server.getState().userById(10001);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Types into the login-password dialog and verifies. */
    private static void enterPassword(String password) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ClearableEditText) dialog.findViewById(R.id.amount_input)).setText(password);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static void dialogButton(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /**
     * The bank's page that the activity opened: the user submits it there (the stand-in bank
     * page), the page's bridge closes it with RESULT_OK.
     */
    private void bankPage(Activity from) throws Exception {
        Intent web = shadowOf(from).getNextStartedActivity();
        String url = web.getStringExtra("url");
        // The page must live under the bank's page prefix, or the test fails with the URL as its
        // message.
        assertTrue(url, url.startsWith("https://bank.hx.example/hx/page/"));
        // Only the path is kept and requested from the test server's own address, so the page is
        // served locally.
        HttpURLConnection page = (HttpURLConnection) new URL(server.getUrl() + new URL(url).getPath()).openConnection();
        // Status 200 shows that the server accepted the page and recorded its effect.
        assertEquals(200, page.getResponseCode());
        page.disconnect();
        // RESULT_OK makes the opening screen run its status query, which produces the success
        // toast.
        shadowOf(from).receiveResult(web, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** The child of a RecyclerView that shows the text. */
    private static View rowWithText(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // A row matches when one of its TextViews equals the text exactly. It is found
                // through find(), not a contains() test on the row's texts.
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // contentEquals compares the string with the TextView's CharSequence directly, so styled
        // text still matches, but only exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
