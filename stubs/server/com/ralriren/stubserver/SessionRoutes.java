/*
 * Stand-in for the app's backend server (not part of the app): the session endpoints.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The RSA key for passwords, login and register. Passwords come as the app's PasswordEncrypt
 * makes them (or plain, as it sends them without a key).
 */
final class SessionRoutes {

    private SessionRoutes() {
    }

    static void register(StubServer server) {
        // PasswordEncrypt reads data without checking errorCode: always answered.
        server.route("/passport/pubsign/info", false, call -> {
            JSONObject data = new JSONObject(true);
            data.put("publicKey", call.state().publicKey());
            data.put("prefix", State.PASSWORD_PREFIX);
            return data;
        });

        // username: mobile or login name; password: encrypted. Answers the new session.
        server.route("/appLogin", false, call -> {
            String username = call.required("username");
            String password = call.state().decryptPassword(call.required("password"));
            JSONObject user = call.state().userByMobile(username);
            if (user == null) {
                user = userByName(call.state(), username);
            }
            if (user == null || !user.getString("password").equals(password)) {
                throw new StubServer.ApiException(1, "用户名或密码错误");
            }
            return call.state().openSession(user);
        });

        // A new user from config.newUser with mobile and password, logged in at once.
        server.route("/appRegisterImprove", false, call -> {
            String mobile = call.required("mobile");
            String password = call.state().decryptPassword(call.required("password"));
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.ApiException(1, "请输入正确的手机号");
            }
            if (password == null || password.length() < 6) {
                throw new StubServer.ApiException(1, "密码至少6位");
            }
            if (call.state().userByMobile(mobile) != null) {
                throw new StubServer.ApiException(1, "该手机号已注册");
            }
            PassportRoutes.useCheckedCode(call.state(), mobile, call.param("smsCode"));
            JSONObject user = JSON.parseObject(
                    call.state().data().getJSONObject("config").getJSONObject("newUser").toJSONString(),
                    Feature.OrderedField);
            long id = 0;
            for (int i = 0; i < call.state().users().size(); i++) {
                id = Math.max(id, call.state().users().getJSONObject(i).getLongValue("id"));
            }
            user.put("id", id + 1);
            user.put("mobile", mobile);
            user.put("name", mobile);
            user.put("password", password);
            call.state().users().add(user);
            return call.state().openSession(user);
        });
    }

    private static JSONObject userByName(State state, String name) {
        for (int i = 0; i < state.users().size(); i++) {
            if (name.equals(state.users().getJSONObject(i).getString("name"))) {
                return state.users().getJSONObject(i);
            }
        }
        return null;
    }
}
