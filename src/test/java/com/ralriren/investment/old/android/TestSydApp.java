package com.ralriren.investment.old.android;

import com.ralriren.investment.old.android.component.screenshot.ScreenshotObserver;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of SydApp (its "Test" prefix) and creates it again for each test
 * in the same class loader. SydApp.onCreate sets up Picasso and LeakCanary, which a process does
 * once; this clears them first (and the flag of a logout or downtime screen that a test left up),
 * then SydApp does its whole start. The screens watch the screenshot folder, which a device has
 * and Robolectric's file watcher needs: it is made as on a device.
 */
public class TestSydApp extends SydApp {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LeakCanaryInternals.installedRefWatcher = null;
        SimpleCallback.sErrorScreenShown = false;
        super.onCreate();
        try {
            Field folder = ScreenshotObserver.class.getDeclaredField("DIRECTORY_SCREENSHOT");
            folder.setAccessible(true);
            ((File) folder.get(null)).mkdirs();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
