/*
 * Stand-in for the app's backend server (not part of the app): the passport endpoints of
 * registration (verification code) and of the QR-code login.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Registration codes are kept in the state under "smsCodes" (mobile -> {code, checked}); no SMS
 * leaves this machine, the code is printed on the server's output instead. Confirmed QR logins
 * are kept under "barcodeLogins" (keycode -> {uid, logintime}).
 */
final class PassportRoutes {

    /** Seconds the app waits before it may ask for another code. */
    static final int SMS_WAIT_SECONDS = 60;

    private PassportRoutes() {
    }

    static void register(StubServer server) {
        // RegisterStep1Fragment: a mobile that is not registered yet gets a new code. SMS reply:
        // message and needWaitTime at the top level.
        server.route("/appCheckMobile", false, call -> {
            String mobile = call.required("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.ApiException(1, "请输入正确的手机号");
            }
            if (call.state().userByMobile(mobile) != null) {
                throw new StubServer.ApiException(1, "该手机号已注册");
            }
            String code = String.format("%06d", (int) (Math.random() * 1_000_000));
            JSONObject entry = new JSONObject(true);
            entry.put("code", code);
            entry.put("checked", false);
            smsCodes(call.state()).put(mobile, entry);
            System.out.println("SMS code for " + mobile + ": " + code);
            return new StubServer.Envelope(0, "", null)
                    .with("message", "验证码已发送")
                    .with("needWaitTime", SMS_WAIT_SECONDS);
        });

        // RegisterStep1Fragment: checks the code last issued to the mobile and marks it checked.
        server.route("/appValidatorSmsCode", false, call -> {
            String mobile = call.required("mobile");
            JSONObject entry = smsCodes(call.state()).getJSONObject(mobile);
            if (entry == null || !entry.getString("code").equals(call.required("smsCode"))) {
                throw new StubServer.ApiException(1, "验证码错误");
            }
            entry.put("checked", true);
            return null;
        });

        // SecurityLoginConfirmActivity: the logged-in user confirms the login of the scanned code;
        // each code logs in once.
        server.route("/connect/barcode/login", true, call -> {
            String keycode = call.required("keycode");
            if (!String.valueOf(call.user().getLongValue("id")).equals(call.param("userid"))) {
                throw new StubServer.ApiException(1, "用户信息不符");
            }
            JSONObject logins = object(call.state(), "barcodeLogins");
            JSONObject result = new JSONObject(true);
            if (logins.containsKey(keycode)) {
                result.put("stat", "fail");
                result.put("type", "login");
                result.put("msg", "二维码已失效，请刷新后重新扫描");
                return result;
            }
            JSONObject login = new JSONObject(true);
            login.put("uid", call.user().getLongValue("id"));
            login.put("logintime", call.param("logintime"));
            logins.put(keycode, login);
            result.put("stat", "ok");
            result.put("type", "login");
            result.put("msg", "登录成功");
            return result;
        });
    }

    /**
     * For /appRegisterImprove: the code must be the one issued to the mobile and checked by
     * /appValidatorSmsCode; it is used up by the registration.
     */
    static void useCheckedCode(State state, String mobile, String smsCode) {
        JSONObject entry = smsCodes(state).getJSONObject(mobile);
        if (entry == null || !entry.getBooleanValue("checked") || !entry.getString("code").equals(smsCode)) {
            throw new StubServer.ApiException(1, "验证码错误");
        }
        smsCodes(state).remove(mobile);
    }

    private static JSONObject smsCodes(State state) {
        return object(state, "smsCodes");
    }

    private static JSONObject object(State state, String key) {
        JSONObject object = state.data().getJSONObject(key);
        if (object == null) {
            object = new JSONObject(true);
            state.data().put(key, object);
        }
        return object;
    }
}
