package com.ralriren.investment.old.android;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of SydApp (its "Test" prefix) and creates it again for each test
 * in the same class loader. SydApp.onCreate sets up Picasso and LeakCanary, which a process does
 * once; this clears them first, then SydApp does its whole start.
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
        super.onCreate();
    }
}
