/*
 * Runs the registration, login, logout, expired-session, maintenance and QR-login screens under
 * Robolectric against the stub server, then checks both what the screens show and what the server
 * state records. Robolectric does not start activities by itself, so each test takes the started
 * intents from the application's queue with nextIntentOf and opens them with nextOf, and it passes
 * results between screens by hand through receiveResult. After a click that reaches the server, a
 * test calls settle() before it asserts. A click checked only on the screen is asserted at once.
 * Registration always uses NEW_MOBILE, and smsCode reads the code the server stored for it.
 */
package com.ralriren.investment.old.android.ui.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.lock.activity.SetLockPatternActivity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.common.DowntimeActivity;
import com.ralriren.investment.old.android.ui.common.LogoutDialogActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.main.MoreActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log out, log in, QR login, expired session, maintenance. */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest extends StubServerTestBase {

    /**
     * The mobile that every registration here uses. The tests expect the server to start with no
     * user for it, because one test asserts that userByMobile returns null before the account is
     * created.
     */
    private static final String NEW_MOBILE = "13912345678";

    @Test
    public void newUserRegistersSkipsThePatternAndLooksAround() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tv_new_user_guide_option).performClick();
        // nextOf takes intents off the started-activity queue and passes over any other screens on
        // the way. Each started screen can therefore be opened only once.
        LoginActivity login = nextOf(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        Intent toRegister = nextIntentOf(RegisterActivity.class);
        RegisterActivity register = open(toRegister);

        // Runs phone, SMS code and password through to the success screen, and skips the lock
        // pattern that registration opens on the way.
        RegisterSuccessfullyActivity success = registerUpToSuccess(register, "abc12345x");
        // The login page that opened the registration is done too.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertTrue(texts(success).contains("随便逛逛"));
        JSONObject user = server.getState().userByMobile(NEW_MOBILE);
        assertNotNull(user);
        assertEquals("abc12345x", user.getString("password"));
        assertTrue(User.isLogin());
        // The app stores the id of the new account. Comparing it with the server's record shows
        // that registration also signed the user in.
        assertEquals(user.getLongValue("id"), SpHelper.getUserId());

        success.findViewById(R.id.look_around).performClick();
        assertTrue(success.isFinishing());
        nextOf(MainActivity.class);
    }

    @Test
    public void registrationMistakesAreRefusedThenTheUserOpensTheCustodialAccount() throws Exception {
        RegisterActivity register = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.phone, "1391234");
        register.findViewById(R.id.fetch_code).performClick();
        // No settle() comes before this assertion, so the seven-digit number must be refused on
        // the click, before any request is made.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone, "13800000001");
        register.findViewById(R.id.fetch_code).performClick();
        // 13800000001 is the user that already exists on the stub server, so this request returns
        // the "already registered" toast. The login test signs in with that same user.
        settle();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone, NEW_MOBILE);
        register.findViewById(R.id.fetch_code).performClick();
        settle();
        // Picks a code that is sure to differ from the one the server issued: "111111" if the real
        // code is "000000", and "000000" in every other case.
        type(register, R.id.sms_code, "000000".equals(smsCode()) ? "111111" : "000000");
        register.findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Without the "step2" fragment the screen is still on the SMS step, so a wrong code never
        // reaches the password step.
        assertNull(register.getSupportFragmentManager().findFragmentByTag("step2"));

        type(register, R.id.sms_code, smsCode());
        register.findViewById(R.id.next_step).performClick();
        settle();
        type(register, R.id.new_password, "12345678");
        register.findViewById(R.id.register).performClick();
        // The all-digit password is refused in a dialog without settle(), so the screen checks it
        // locally, and the server still has no user.
        assertEquals("密码不符合规范", dialogMessage());
        assertNull(server.getState().userByMobile(NEW_MOBILE));

        // Back on the password step asks before giving the registration up; the user stays.
        register.onBackPressed();
        assertTrue(dialogMessage().contains("确定放弃"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        type(register, R.id.new_password, "abc12345x");
        register.findViewById(R.id.register).performClick();
        settle();
        // A successful registration always opens the lock-pattern screen. Skipping it there leads
        // to the registration success screen rather than to the main page.
        RegisterSuccessfullyActivity success = skipPattern(nextOf(SetLockPatternActivity.class), RegisterSuccessfullyActivity.class);
        success.findViewById(R.id.real_name_auth).performClick();
        assertTrue(success.isFinishing());
        // Only the start of the custodial-account screen is checked; that screen is never opened.
        assertNotNull(nextIntentOf(OpenAccountActivity.class));
        assertNotNull(server.getState().userByMobile(NEW_MOBILE));
    }

    @Test
    public void userLogsOutOnTheAccountTabAndLogsInAgain() throws Exception {
        signIn();
        MainActivity main = startApp();
        // Tab index 2 holds the logout button in this test.
        clickTab(main, 2);
        main.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(User.isLogin());

        main = nextOf(MainActivity.class);
        clickTab(main, 2);
        LoginActivity login = nextOf(LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        // This is the password the stub server holds for 13800000001. The next test uses a
        // password that differs in its last digit to get the error.
        type(login, R.id.password, "abc123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertTrue(User.isLogin());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // No unlock pattern yet: the code sends the user to set one; skipping opens the main page.
        skipPattern(nextOf(SetLockPatternActivity.class), MainActivity.class);
    }

    @Test
    public void loginChecksItsFieldsRefusesAWrongPasswordAndGoesOnToTheAskingScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The "class" extra names the screen that login opens once it succeeds. The second half of
        // the test expects a MainActivity start.
        intent.putExtra("class", MainActivity.class);
        LoginActivity login = open(intent);
        login.findViewById(R.id.login).performClick();
        // No settle() comes before these two toasts, so empty fields are refused on the click
        // itself.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "13800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "abc123457");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogin());
        // A wrong password leaves the login screen open so the user can try again.
        assertFalse(login.isFinishing());

        // With an unlock pattern set, the login opens the screen that asked for it.
        SpHelper.getDefaultSharedPreferences().edit().putBoolean(SpHelper.SP_COLUMN_PATTERN_PASSWORD_ENABLE, true).apply();
        type(login, R.id.password, "abc123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertTrue(User.isLogin());
        assertTrue(login.isFinishing());
        assertNotNull(nextIntentOf(MainActivity.class));
    }

    @Test
    public void anExpiredSessionShowsTheLogoutDialogAndTheLoginFollows() throws Exception {
        JSONObject session = signIn();
        // Closes the stored token on the server only. The app still holds it and finds out on its
        // first request after start.
        server.getState().closeSession(session.getString("sydaccesstoken"));
        startApp();
        LogoutDialogActivity dialog = nextOf(LogoutDialogActivity.class);
        // nextOf has already taken the dialog's start, so null here means the expired session
        // started the dialog exactly once.
        assertNull("one logout dialog", nextIntentOf(LogoutDialogActivity.class));
        assertEquals("您的登录状态已经过期，请重新登录", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(User.isLogin());
        assertTrue(dialog.isFinishing());
        MainActivity main = nextOf(MainActivity.class);
        clickTab(main, 2);
        assertNotNull(nextIntentOf(LoginActivity.class));
    }

    @Test
    public void maintenanceOpensTheDowntimeScreenWithTheServersText() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tv_new_user_guide_option).performClick();
        nextOf(LoginActivity.class).findViewById(R.id.register).performClick();
        RegisterActivity register = nextOf(RegisterActivity.class);
        // Maintenance is switched on after the register screen is open, so only the SMS-code
        // request meets it.
        server.getState().setMaintenance("系统升级维护中，预计10:00恢复");
        type(register, R.id.phone, NEW_MOBILE);
        register.findViewById(R.id.fetch_code).performClick();
        settle();
        // The server stored no SMS code, which shows the request was turned away before any code
        // was sent.
        assertFalse(server.getState().data().containsKey("smsCodes"));
        DowntimeActivity downtime = nextOf(DowntimeActivity.class);
        assertTrue(texts(downtime).contains("系统升级维护中，预计10:00恢复"));
        // The toolbar's back arrow leaves it.
        find(downtime.findViewById(R.id.id_toolbar), ImageButton.class).performClick();
        assertTrue(downtime.isFinishing());
        assertNotNull(nextIntentOf(MainActivity.class));
    }

    @Test
    public void aScannedCodeIsConfirmedOnceForTheSignedInUser() throws Exception {
        JSONObject session = signIn();
        MainActivity main = startApp();
        tap(main, "更多服务");
        MoreActivity more = next(main);
        // The user allows the camera; 扫一扫 opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(more, "扫一扫");
        CaptureActivity capture = next(more);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The test fires surfaceCreated on every callback registered with the fake surface holder,
        // before it reads the camera the scanner holds.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = cameraOf(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame has width × height luminance bytes plus half as many chroma bytes. For
        // example, 640×480 gives 307200 + 153600 = 460800 bytes. An all-zero frame decodes to
        // nothing, so the scanner stays open.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse("a blank frame holds no code", capture.isFinishing());
        // A frame that holds a decodable code finishes the scanner, and the scanner then starts
        // the confirmation screen with that code.
        shadowOf(camera).invokePreviewCallback(qrFrame("pc-login-4711", size.width, size.height));
        assertTrue(capture.isFinishing());

        SecurityLoginConfirmActivity confirm = nextOf(SecurityLoginConfirmActivity.class);
        confirm.findViewById(R.id.ok_button).performClick();
        settle();
        assertTrue(confirm.isFinishing());
        JSONObject logins = server.getState().data().getJSONObject("barcodeLogins");
        // The server recorded the QR login under the scanned key, tied to the uid of the session
        // this test opened.
        assertEquals(session.getLongValue("uid"), logins.getJSONObject("pc-login-4711").getLongValue("uid"));

        // The same code again: the server refuses it and the page says why.
        confirm = open(new Intent(RuntimeEnvironment.getApplication(), SecurityLoginConfirmActivity.class)
                .putExtra("keycode", "pc-login-4711"));
        // The server refuses a key that has already been confirmed. The page shows the reason in a
        // toast and still finishes.
        confirm.findViewById(R.id.ok_button).performClick();
        settle();
        assertEquals("二维码已失效，请刷新后重新扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }

    // --- helpers ---

    private RegisterSuccessfullyActivity registerUpToSuccess(RegisterActivity register, String password) throws Exception {
        type(register, R.id.phone, NEW_MOBILE);
        register.findViewById(R.id.fetch_code).performClick();
        settle();
        type(register, R.id.sms_code, smsCode());
        register.findViewById(R.id.next_step).performClick();
        settle();
        type(register, R.id.new_password, password);
        register.findViewById(R.id.register).performClick();
        settle();
        // The register screen finishes once the server has accepted the password, before the
        // pattern screen is opened.
        assertTrue(register.isFinishing());
        return skipPattern(nextOf(SetLockPatternActivity.class), RegisterSuccessfullyActivity.class);
    }

    /** The user taps "skip" on the pattern screen; returns the screen it opens. */
    private <T extends Activity> T skipPattern(SetLockPatternActivity pattern, Class<T> then) throws Exception {
        Toolbar toolbar = pattern.findViewById(R.id.id_toolbar);
        // The skip action is the toolbar menu item with id 0. Performing it directly avoids
        // rendering the menu.
        toolbar.getMenu().performIdentifierAction(0, 0);
        assertTrue(pattern.isFinishing());
        return nextOf(then);
    }

    private String smsCode() {
        // Reads the code the server stored for NEW_MOBILE. This throws if no code has been
        // requested yet, so it must follow a fetch_code click that settled.
        return server.getState().data().getJSONObject("smsCodes").getJSONObject(NEW_MOBILE).getString("code");
    }

    private static void type(Activity activity, int id, String text) {
        ClearableEditText view = activity.findViewById(id);
        // The field's text lives in the inner edit text of ClearableEditText, which is where the
        // screens read it.
        view.getInputEditText().setText(text);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialog shows its message in android.R.id.message, so this works for any alert shown
        // last.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickTab(MainActivity main, int index) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        settle();
    }

    /** The next started intent for that screen (starts of other screens before it are passed over). */
    private static Intent nextIntentOf(Class<? extends Activity> type) {
        Intent intent;
        // Drains the queue until it finds a matching class. Starts of other screens are thrown
        // away, and null means the queue ran empty without a match.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static <T extends Activity> T nextOf(Class<T> type) throws Exception {
        return open(nextIntentOf(type));
    }

    /** The camera the scanner opened (the device's part: the test hands it frames). */
    private static Camera cameraOf(CaptureActivity capture) throws Exception {
        // The scanner keeps its camera in a private field named "mCamera". Renaming that field
        // breaks this lookup with NoSuchFieldException.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(capture);
    }

    /** An NV21 preview frame whose luminance plane shows the text as a QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code fills three quarters of the shorter side and sits in the middle. For 640×480:
        // side = 360, x offset = (640−360)/2 = 140, y offset = (480−360)/2 = 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - (width - side) / 2;
                int my = y - (height - side) / 2;
                // Pixels outside the square are read as light, as are the matrix's unset modules.
                // The bounds check keeps matrix.get inside 0..side−1.
                boolean dark = mx >= 0 && my >= 0 && mx < side && my < side && matrix.get(mx, my);
                // Only the first width × height bytes, the luminance plane, are written. The
                // chroma bytes that follow stay zero.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
