/*
 * Exercises RequestHelper against the stub server of StubServerTestBase: each test enqueues a
 * request, pumps the looper with idleUntil, and checks what reaches the callback together with the
 * side effects of toasts, started activities and written files. setUp binds SpHelper and
 * GeneralInfoHelper to the current application before any request is built. The get helper returns
 * the first non-null successful result and asserts that it was delivered on the main thread.
 */
package com.ralriren.investment.old.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.Url;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.passport.PasswordEncrypt;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest extends StubServerTestBase {

    private Application app;

    @Before
    public void setUp() {
        // Both helpers are initialised for each test against that test's application, so
        // preferences stored by an earlier test are not read.
        app = RuntimeEnvironment.getApplication();
        SpHelper.initSharedPreferences(app);
        GeneralInfoHelper.init(app);
    }

    /**
     * Only a non-null success ends the wait, so an error callback leaves idleUntil waiting and the
     * test fails there.
     */
    private <T> T get(String url, TypeReference<T> type) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        RequestHelper.getRequest(url, type, new SimpleCallback<T>() {
            @Override
            public void onResponseSuccessful(T r) {
                thread.set(Thread.currentThread());
                result.set(r);
            }
        }).enqueue();
        idleUntil(() -> result.get() != null);
        // Callbacks must run on the main looper's thread, not on the network thread that received
        // the reply.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        return result.get();
    }

    @Test
    public void loginWithEncryptedPasswordThenALoggedInRequestIsParsedOnTheMainThread() throws Exception {
        final AtomicReference<PasswordEncrypt> key = new AtomicReference<>();
        // The public key is fetched asynchronously, and key::set stores it when the stub answers.
        new PasswordEncrypt().query(key::set);
        idleUntil(() -> key.get() != null);
        String password = key.get().encrypt("abc123456");
        // The encrypted form carries an "rsa:" prefix ahead of the ciphertext.
        assertTrue(password.startsWith("rsa:"));

        final AtomicReference<HttpResult<JSONObject>> login = new AtomicReference<>();
        RequestHelper.getRequest(Url.PASSPORT_APPLOGIN, new TypeReference<HttpResult<JSONObject>>() {
        }, new SimpleCallback<HttpResult<JSONObject>>() {
            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> r) {
                login.set(r);
            }
        }).addParameter("username", "13800000001").addParameter("password", password).enqueue();
        idleUntil(() -> login.get() != null);
        // An error code of 0 marks success, and the data holds uid and sydaccesstoken.
        assertEquals(0, login.get().getErrorCode());
        // Storing the uid and token under user_id and user_token is what makes User.isLogin true;
        // commit writes synchronously, so the next request already carries the session.
        SpHelper.getDefaultSharedPreferences().edit()
                .putString("user_id", login.get().getData().getString("uid"))
                .putString("user_token", login.get().getData().getString("sydaccesstoken")).commit();
        assertTrue(User.isLogin());

        HttpResult<JSONObject> chart = get(Url.MY_ACCOUNT_EARNING_CHART, new TypeReference<HttpResult<JSONObject>>() {
        });
        assertEquals(0, chart.getErrorCode());
        assertNotNull(chart.getData().get("availableBalance"));
    }

    @Test
    public void stringTypeGetsTheRawBodyOthersAreParsed() throws Exception {
        // The same URL is fetched twice: once as a parsed JSONArray, and once as String, which
        // receives the body unparsed.
        JSONArray parsed = get(Url.ANNOUNCEMENT, new TypeReference<JSONArray>() {
        });
        String raw = get(Url.ANNOUNCEMENT, new TypeReference<String>() {
        });
        // Parsing the raw body by hand must give exactly what the typed request produced.
        assertEquals(JSONArray.parseArray(raw), parsed);
    }

    @Test
    public void expiredSessionOpensTheLogoutDialog() throws Exception {
        // A stored user id with a stale token is treated as an expired session by the stub server.
        SpHelper.getDefaultSharedPreferences().edit().putString("user_id", "10001")
                .putString("user_token", "stale").commit();
        // Asking for a plain JSONObject lets the test read errorCode straight from the body.
        JSONObject answer = get(Url.MY_ACCOUNT_EARNING_CHART, new TypeReference<JSONObject>() {
        });
        assertEquals(SimpleCallback.ERROR_CODE_SESSION_EXPIRED, answer.getIntValue("errorCode"));
        // The logout dialog is started from the application context, so it is read from the
        // application shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralriren.investment.old.android.ui.common.LogoutDialogActivity",
                next.getComponent().getClassName());
    }

    @Test
    public void maintenanceOpensTheDowntimeScreenWithTheServersMessage() throws Exception {
        // The stub's maintenance message must reach the downtime screen unchanged in its "message"
        // extra.
        server.getState().setMaintenance("Back at 6");
        get(Url.NEW_BID_LIST, new TypeReference<HttpResult<JSONObject>>() {
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralriren.investment.old.android.ui.common.DowntimeActivity",
                next.getComponent().getClassName());
        assertEquals("Back at 6", next.getStringExtra("message"));
    }

    @Test
    public void unknownPathAndUnparsableBodyReachTheErrorPathWithAToast() throws Exception {
        // An unknown path gets a failing answer, and MAIN_BANNER gets a body that does not parse
        // as HttpResult<JSONObject>; both must end in onServerError and the same toast.
        for (String url : new String[]{Url.HOST_FOX + "no/such/path", Url.MAIN_BANNER}) {
            // Slot 0 records a success and slot 1 records a server error, and the wait ends on
            // slot 1.
            final boolean[] state = new boolean[2];
            RequestHelper.getRequest(url, new TypeReference<HttpResult<JSONObject>>() {
            }, new SimpleCallback<HttpResult<JSONObject>>() {
                @Override
                public void onResponseSuccessful(HttpResult<JSONObject> r) {
                    state[0] = true;
                }

                @Override
                public void onServerError() {
                    state[1] = true;
                }
            }).enqueue();
            idleUntil(() -> state[1]);
            assertFalse(state[0]);
            assertTrue(url, state[1]);
            assertEquals("请求失败,请重试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancelledRequestDeliversOnlyOnCancel() throws Exception {
        // The list is synchronized because the callbacks may be called from a network thread.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Object tag = new Object();
        RequestHelper.getRequest(Url.NEW_BID_LIST, new TypeReference<JSONObject>() {
        }, new Callback<JSONObject>() {
            public void onResponse(NetResponse<JSONObject> r) {
                events.add("response");
            }

            public void onError(NetResponse<JSONObject> r) {
                events.add("error");
            }

            public void onFailure(IOException e) {
                events.add("failure");
            }

            public void onCancel() {
                events.add("cancel");
            }
        }).setTag(tag).enqueue();
        // The 300 ms pause lets the request get under way before it is cancelled by its tag.
        Thread.sleep(300);
        RequestHelper.cancel(tag);
        // A condition that never holds keeps the looper pumping, so any late response or error
        // would be recorded before the list is checked.
        idleUntil(() -> false);
        assertEquals(Collections.singletonList("cancel"), events);
    }

    @Test
    public void downloadWritesTheFileAndReportsTheEnd() throws Exception {
        // The file sits in a subdirectory, d, which is not created here beforehand.
        File file = new File(app.getCacheDir(), "d/announce.json");
        final AtomicReference<String> finished = new AtomicReference<>();
        NetRequest<?> request = RequestHelper.getRequest(Url.ANNOUNCEMENT, "GET", file.getPath(), new DownloadCallback() {
            public void onProgress(long total, long done, String path) {
                // Only the final progress report, where done equals total, records the path; a
                // failure records "failed" with its code, so the assertion below shows which case
                // happened.
                if (total == done) finished.set(path);
            }

            public void onDownloadFailed(int code, IOException e) {
                finished.set("failed " + code);
            }
        });
        // executeDownload runs on its own thread and is joined, and then the main looper is idled
        // so that callbacks posted there run before the checks.
        Thread thread = new Thread(request::executeDownload);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file.getPath(), finished.get());
        assertTrue(file.length() > 0);
    }
}
