package com.ralriren.investment.old.android.ui.passport;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.stubserver.StubServer;

/** Signs a user in for a test that starts behind the login: the server opens the session, the app stores it as its login does. */
public final class TestSessions {

    private TestSessions() {
    }

    public static JSONObject signIn(StubServer server, String mobile) {
        JSONObject session = server.getState().openSession(server.getState().userByMobile(mobile));
        LoginStep1Fragment.saveSession(session);
        return session;
    }
}
