package com.ralriren.investment.old.android;

import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.component.screenshot.ScreenshotObserver;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.passport.TestSessions;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.stubserver.StubServer;
import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.squareup.picasso.Picasso;

import org.robolectric.TestLifecycleApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric runs this in place of SydApp (its "Test" prefix) and creates it again for each test
 * in the same class loader, before the test's own set-up. The app's start already talks to the
 * server, so the stand-in server is started here, on a free port, and syd.server points at it;
 * it stops after the test. Picasso and LeakCanary (set up by SydApp.onCreate), the popup queue and
 * the flag of a logout or downtime screen that a test left up are made once a process; this clears
 * them first, then SydApp does its whole start. The screens watch the screenshot folder, which a
 * device has and Robolectric's file watcher needs: it is made as on a device.
 */
public class TestSydApp extends SydApp implements TestLifecycleApplication {

    /** The stand-in server of the running test. */
    static StubServer server;

    @Override
    public void onCreate() {
        try {
            server = StubServer.start();
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field popups = PopupManager.class.getDeclaredField("sManager");
            popups.setAccessible(true);
            popups.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("syd.server", server.getUrl());
        LeakCanaryInternals.installedRefWatcher = null;
        SimpleCallback.sErrorScreenShown = false;
        beforeStart();
        super.onCreate();
        try {
            Field folder = ScreenshotObserver.class.getDeclaredField("DIRECTORY_SCREENSHOT");
            folder.setAccessible(true);
            ((File) folder.get(null)).mkdirs();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the device holds before the app starts. */
    protected void beforeStart() {
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        server.stop();
        System.clearProperty("syd.server");
    }

    /**
     * The app started by the user 13800000001, signed in before as after a login:
     * {@code @Config(application = TestSydApp.SignedIn.class)} on the test.
     */
    public static class SignedIn extends TestSydApp {

        @Override
        protected void beforeStart() {
            SpHelper.initSharedPreferences(this);
            GeneralInfoHelper.init(this);
            TestSessions.signIn(server, "13800000001");
        }
    }
}
