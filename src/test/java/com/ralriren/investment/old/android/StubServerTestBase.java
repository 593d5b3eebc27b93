package com.ralriren.investment.old.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralriren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/** Starts the stand-in server on a free port and points the app's OkHttp client at it. */
public abstract class StubServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("syd.server", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("syd.server");
    }

    /** Runs the main looper until done holds (answers arrive on OkHttp's threads). */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
