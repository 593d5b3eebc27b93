/*
 * Drives the app's update flow under Robolectric against the stub server from StubServerTestBase.
 * Each test edits the server's latestVersion config and starts the main page. It then runs the
 * queued DownloadService intents by hand and walks UpdateDialog in DownloadDialogActivity through
 * download, install authorization, ignoring, storage permission, a failed download and the later
 * button. Started services and activities are pulled from the shadow queues in order, and
 * idleUntil waits for background work to show in the UI or in preferences.
 */
package com.meldatra.android.sdk.update;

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
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meldatra.android.sdk.common.FoxSpUtils;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.component.update.UpdateProxy;
import com.ralriren.investment.old.android.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The update check at the start, the APK download from the server, the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest extends StubServerTestBase {

    /**
     * The same two permissions are sent back as the names in answerPermissionRequest, each with
     * the same answer.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The update state lives in a static, as for one process; each test starts as a new process. */
    @Before
    public void freshUpdateState() throws Exception {
        // Reflection builds a new UpdateHelper around a fresh UpdateProxy and stores it in the
        // private static sUpdateHelper. Flags such as the check-done state therefore do not carry
        // over between tests.
        Constructor<UpdateHelper> constructor = UpdateHelper.class.getDeclaredConstructor(IUpdateProxy.class);
        constructor.setAccessible(true);
        Field instance = UpdateHelper.class.getDeclaredField("sUpdateHelper");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance(new UpdateProxy()));
        // The device's external storage, mounted and with free space, which the download checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // This registers 100000 blocks with 50000 free and 50000 available, so the download's
        // free-space check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void aNewVersionIsOfferedAtTheStartDownloadedFromTheServerAndInstalled() throws Exception {
        newVersion(false, "https://static.lender.example/apk/app-3.8.0.apk");
        // Starting the app queues the version check service, which checkVersion runs next.
        MainActivity main = startApp();
        DownloadDialogActivity dialogActivity = checkVersion();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(dialog, R.id.title));
        assertEquals("修复已知问题，提升稳定性", text(dialog, R.id.update_desc));
        assertEquals("v3.8.0", text(dialog, R.id.version_name));
        // A non-forced update shows the minor button as well as the update button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_minor).getVisibility());
        assertEquals("立即更新", text(dialog, R.id.update_major));

        dialog.findViewById(R.id.update_major).performClick();
        // The update tap queued a DownloadService intent, and running it downloads the APK from
        // the stub server.
        runService(nextService());
        idleUntil(() -> "下载完成".equals(text(dialog, R.id.download_total)));
        assertEquals("下载完成", text(dialog, R.id.download_total));
        assertEquals("立即安装", text(dialog, R.id.update_major));
        // The saved file must hold all 204800 bytes, under the temp folder of external storage,
        // named with the version.
        assertEquals(204800, new File(Environment.getExternalStorageDirectory(), "soydai/temp/ralriren3.8.0.apk").length());

        // Installing: the app may not install packages yet, so the user is asked to allow it.
        dialog.findViewById(R.id.update_major).performClick();
        // The install tap opens AuthorizationDialogActivity, and nextActivity skips any other
        // screens started before it.
        Intent toAuthorize = nextActivity(AuthorizationDialogActivity.class);
        AuthorizationDialogActivity authorize = open(toAuthorize);
        assertEquals("授权搜易贷APP后即可更新", message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the positive button's click finish and start the settings screen.
        settle();
        Intent settings = shadowOf(authorize).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Installs are allowed before the settings result arrives, so the authorization page then
        // finishes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(authorize).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(authorize.isFinishing());
        // The authorization page's OK is handed to the dialog page by hand, which then starts the
        // package installer on the downloaded file.
        shadowOf(dialogActivity).receiveResult(toAuthorize, Activity.RESULT_OK, null);
        Intent install = shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("ralriren3.8.0.apk"));
        // The install does not close the main page.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aForcedUpdateBlocksTheApp() throws Exception {
        newVersion(true, "https://static.lender.example/apk/app-3.8.0.apk");
        startApp();
        DownloadDialogActivity dialogActivity = checkVersion();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A forced update hides both the later button and the ignore controls, so there is no way
        // to dismiss it.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_minor).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ignore_layout).getVisibility());
        // Back on a forced dialog leaves it showing.
        dialog.onBackPressed();
        assertTrue("the dialog can't be put away", dialog.isShowing());

        assertFalse(dialogActivity.isFinishing());

    }

    @Test
    public void ignoringLaterAFailedDownloadAndNoNewVersion() throws Exception {
        // This URL is one the stub server does not serve, so the download fails.
        newVersion(false, "https://static.lender.example/gone/app-3.8.0.apk");
        startApp();
        DownloadDialogActivity dialogActivity = checkVersion();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();

        // Ignoring this version: the update button is off until the box is cleared again.
        TextView ignore = dialog.findViewById(R.id.ignore_checkBox);
        // Checking the box saves the version name under SP_COLUMN_IGNORED_VERSION and disables the
        // update button; the second click re-enables it.
        ignore.performClick();
        assertFalse(dialog.findViewById(R.id.update_major).isEnabled());
        assertEquals("3.8.0", FoxSpUtils.getSharedPreferences(UpdateHelper.SP_NAME).getString(UpdateHelper.SP_COLUMN_IGNORED_VERSION, ""));
        ignore.performClick();
        assertTrue(dialog.findViewById(R.id.update_major).isEnabled());

        // Storage is not allowed yet: the system asks, the user declines; the page explains and
        // offers the app's settings. Then the user allows it and the download starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        dialog.findViewById(R.id.update_major).performClick();
        answerPermissionRequest(dialogActivity, PackageManager.PERMISSION_DENIED);
        assertEquals(dialogActivity.getString(R.string.sdk_update_sdcard_permission_request), message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button of the explanation dialog opens this app's details screen in
        // Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dialogActivity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.update_major).performClick();
        // The grant is set before the answer is delivered, so the page's second request succeeds
        // and queues the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answerPermissionRequest(dialogActivity, PackageManager.PERMISSION_GRANTED);

        // The file is not on the server: the download fails, says so and may be tried again.
        runService(nextService());
        idleUntil(() -> "下载失败".equals(text(dialog, R.id.download_total)));
        assertEquals("重新下载", text(dialog, R.id.update_major));
        String networkError = dialogActivity.getString(R.string.sdk_update_internet_exception);
        // The toast is waited for on its own, after the failed text has already appeared.
        idleUntil(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.update_minor).isEnabled());

        // "Later" closes the dialog and its page, and the dialog stays away on the next screens.
        dialog.findViewById(R.id.update_minor).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(dialogActivity.isFinishing());
        Robolectric.buildActivity(MainActivity.class).setup();
        // nextActivity drains the started-activity queue and returns null when no
        // DownloadDialogActivity start is in it.
        assertNull(nextActivity(DownloadDialogActivity.class));

        // Up to date: the check stores no new version and opens no dialog.
        server.getState().data().getJSONObject("config").getJSONObject("latestVersion").put("versionCode", 126);
        // The helper remembers that this process already checked, so this flag is cleared to let
        // the next main page check again.
        UpdateHelper.getInstance().setIsCheckVersion(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        runService(nextService());
        // The default of true means the wait ends only once the check has written false.
        idleUntil(() -> !FoxSpUtils.getSharedPreferences(UpdateHelper.SP_NAME).getBoolean(UpdateHelper.SP_COLUMN_NEED_TO_UPDATE, true));
        assertFalse(FoxSpUtils.getSharedPreferences(UpdateHelper.SP_NAME).getBoolean(UpdateHelper.SP_COLUMN_NEED_TO_UPDATE, true));
        assertNull(nextActivity(DownloadDialogActivity.class));
    }

    // --- helpers ---

    private void newVersion(boolean force, String url) {
        // The server's state object is changed in place, so every later response carries the new
        // version.
        JSONObject latest = server.getState().data().getJSONObject("config").getJSONObject("latestVersion");
        latest.put("version", "3.8.0");
        latest.put("versionCode", 127);
        latest.put("url", url);
        latest.put("force", force);
    }

    /** The main page asked DownloadService to check; the system runs it; the dialog page opens. */
    private DownloadDialogActivity checkVersion() throws Exception {
        // The check must be the next queued service, started by the main page.
        Intent check = nextService();
        assertEquals(DownloadService.ACTION_CHECK_VERSION, check.getAction());
        runService(check);
        // The saved new version marks the check as done before the dialog page is taken from the
        // queue.
        idleUntil(() -> FoxSpUtils.getSharedPreferences(UpdateHelper.SP_NAME).contains(UpdateHelper.SP_COLUMN_NEW_VERSION));
        return open(nextActivity(DownloadDialogActivity.class));
    }

    private static Intent nextService() {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // services in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service was started", intent);
        return intent;
    }

    private static void runService(Intent intent) {
        // The service is created and given one start command with flags 0 and start id 1, as the
        // system would start it.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** The user answers the system's permission request that the page made. */
    private static void answerPermissionRequest(Activity activity, int answer) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The permission request arrives as this activity start, and the reply mimics the system's
        // result extras, one result for each name.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Idling the main looper delivers the permission result to the page before the test goes
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next started intent for that screen (starts of other screens before it are passed over). */
    private static Intent nextActivity(Class<? extends Activity> type) {
        Intent intent;
        // Every start read here is removed, including skipped ones, so a later call cannot find
        // them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
