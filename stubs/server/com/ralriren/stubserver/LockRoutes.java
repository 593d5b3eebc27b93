/*
 * Stand-in for the app's backend server (not part of the app): the gesture lock's password check.
 */
package com.ralriren.stubserver;

/** The lock screens confirm the login password before a pattern is set again or reset. */
final class LockRoutes {

    private LockRoutes() {
    }

    static void register(StubServer server) {
        server.route("/app/checkPassword", true, call -> {
            String password = call.state().decryptPassword(call.required("password"));
            if (!call.user().getString("password").equals(password)) {
                throw new StubServer.ApiException(1, "登录密码错误");
            }
            return null;
        });
    }
}
