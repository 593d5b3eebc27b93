/*
 * Stand-in for the app's backend server (not part of the app): the security-center endpoints
 * (nickname, login password, phone, email, protect question, custodial (HX) bank orders).
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Codes sent by the security center are kept under "securitySmsCodes" (mobile -> {code, sends,
 * voiceOffered}) and printed on the server's output instead of being sent. A passed check (old phone's code, SMS and
 * ID, HX identity) is kept under "securityChecks" (uid -> {check: true}) until the step it
 * allows is done. HX orders are kept with PayRoutes' under "payOrders" (orderId -> {uid, type, status, ...}):
 * status 3 (processing) until the bank page at /hx/page/{orderId} is submitted, then 2 (done)
 * with the change made on the user's record.
 */
final class SecurityRoutes {

    private static final int WAIT_SECONDS = 60;
    private static final String BANK_PAGE = "https://bank.hx.example/hx/page/";

    private SecurityRoutes() {
    }

    static void register(StubServer server) {
        // SecurityCenterActivity (turning the gesture lock off), lock screens: the login password.
        server.route("/app/checkPassword", true, call -> {
            String password = call.state().decryptPassword(call.required("password"));
            if (!call.user().getString("password").equals(password)) {
                throw new StubServer.ApiException(1, "登录密码错误");
            }
            return null;
        });

        server.route("/app/safeCenter/setNickName", true, call -> {
            String nickName = call.required("nickName");
            if (!StartRoutes.isEmpty(call.user().getString("nickName"))) {
                throw new StubServer.ApiException(1, "昵称已设置，不能修改");
            }
            call.user().put("nickName", nickName);
            return null;
        });

        // ModifyPasswordActivity: the result is data.code (0 changed) and data.message.
        server.route("/app/safeCenter/changeLoginPassword", true, call -> {
            String old = call.state().decryptPassword(call.required("oldPassword"));
            String password = call.state().decryptPassword(call.required("newPassword"));
            JSONObject data = new JSONObject(true);
            if (!call.user().getString("password").equals(old)) {
                data.put("code", 1);
                data.put("message", "原密码错误");
            } else if (!password.equals(call.state().decryptPassword(call.required("confirmPassword")))) {
                data.put("code", 2);
                data.put("message", "两次输入的密码不一致");
            } else {
                call.user().put("password", password);
                data.put("code", 0);
                data.put("message", "");
            }
            return data;
        });

        // SMSHelper.safeCenterRequestSms: a code to the given mobile.
        server.route("/app/safeCenter/sendSms", true, call -> sendCode(call, call.required("mobile")));
        // SMSHelper.hxRequestSms: a code to the custodial account's mobile.
        server.route("/app/safeCenter/sendHuxiaSms", true, call -> sendCode(call, hx(call).getString("mobile")));
        server.route("/app/safeCenter/sendHuaxiaSmsCode", true, call -> {
            checkIdentity(call, call.required("realName"), call.required("id5"));
            return sendCode(call, hx(call).getString("mobile"));
        });

        // Phone change, step 1: the ID number of the real-name record.
        server.route("/app/safeCenter/checkid5", true, call -> {
            checkId5(call, call.required("id5"));
            return null;
        });
        // Step 2: the code sent to the old phone.
        server.route("/app/safeCenter/check_change_phone_sms", true, call -> {
            useCode(call, call.user().getString("mobile"), call.required("smscode"));
            checks(call).put("oldPhone", true);
            return null;
        });
        // Step 3: the new phone and the code sent to it.
        server.route("/app/safeCenter/save_new_mobile", true, call -> {
            String mobile = call.required("newmobile");
            passCheck(call, "oldPhone");
            if (call.state().userByMobile(mobile) != null) {
                throw new StubServer.ApiException(1, "该手机号已被使用");
            }
            useCode(call, mobile, call.required("smscode"));
            checks(call).remove("oldPhone");
            call.user().put("mobile", mobile);
            return null;
        });

        server.route("/app/safeCenter/setEmail", true, call -> {
            String email = call.required("email");
            useCode(call, call.user().getString("mobile"), call.required("smsCode"));
            call.user().put("email", email);
            return null;
        });
        server.route("/app/safeCenter/changeEmail", true, call -> {
            String email = call.required("newEmail");
            if (!call.required("oldEmail").equals(call.user().getString("email"))) {
                throw new StubServer.ApiException(1, "原邮箱地址不正确");
            }
            useCode(call, call.user().getString("mobile"), call.required("smsCode"));
            call.user().put("email", email);
            return null;
        });

        // Protect question, step 1: the code sent to the phone and the ID number.
        server.route("/app/safeCenter/checkSmsId5", true, call -> {
            checkId5(call, call.required("id5"));
            useCode(call, call.user().getString("mobile"), call.required("smsCode"));
            checks(call).put("question", true);
            return null;
        });
        // The questions as {id: text}.
        server.route("/app/safeCenter/question", true, call -> {
            JSONObject data = new JSONObject(true);
            data.put("questions", call.state().data().getJSONObject("securityQuestions"));
            return data;
        });
        server.route("/app/safeCenter/setSecretQuestion", true, call -> {
            String qcode = call.required("qcode");
            String answer = call.required("answer");
            checkId5(call, call.required("id5"));
            if (!call.state().data().getJSONObject("securityQuestions").containsKey(qcode)) {
                throw new StubServer.ApiException(1, "请选择密保问题");
            }
            passCheck(call, "question");
            checks(call).remove("question");
            call.user().put("questionId", Integer.parseInt(qcode));
            call.user().put("questionAnswer", answer);
            return null;
        });

        // Custodial phone change, step 1: name, ID and the code sent to the custodial mobile.
        server.route("/app/safeCenter/preChangeMobile", true, call -> {
            checkIdentity(call, call.required("realName"), call.required("id5"));
            useCode(call, hx(call).getString("mobile"), call.required("smsCode"));
            checks(call).put("hxIdentity", true);
            return "";
        });
        // Step 2: the new mobile and its code; the bank page makes the change.
        server.route("/app/safeCenter/changeMobile", true, call -> {
            String mobile = call.required("newMobile");
            passCheck(call, "hxIdentity");
            useCode(call, mobile, call.required("smsCode"));
            checks(call).remove("hxIdentity");
            JSONObject order = order(call, "changeMobile");
            order.put("mobile", mobile);
            return orderReply(order, "urlAddress");
        });
        // Trade password: change after the custodial mobile's code, reset after the ID number.
        server.route("/app/safeCenter/changePasswd", true, call -> {
            useCode(call, hx(call).getString("mobile"), call.required("smsCode"));
            return orderReply(order(call, "payPassword"), "urlAddress");
        });
        server.route("/app/safeCenter/resetPasswd", true, call -> {
            checkId5(call, call.required("id5"));
            return orderReply(order(call, "payPassword"), "urlAddress");
        });

        // OpenTrustActivity: the amounts a trade authorization may have.
        server.route("/app/platform/bs", true, call -> {
            JSONArray items = call.state().data().getJSONObject("platformOptions").getJSONArray(call.required("key"));
            if (items == null) {
                throw new StubServer.ApiException(1, "未知的配置: " + call.param("key"));
            }
            return items;
        });
        server.route("/app/safeCenter/huaxiaAuthorize", true, call -> {
            boolean grant = "1".equals(call.required("grantAuth"));
            JSONObject order = order(call, "authorize");
            order.put("grantAuth", grant ? 1 : 0);
            if (grant) {
                String key = call.required("authAmtKey");
                JSONObject amount = null;
                JSONArray amounts = call.state().data().getJSONObject("platformOptions").getJSONArray("hxAuthAmt");
                for (int i = 0; i < amounts.size(); i++) {
                    if (key.equals(amounts.getJSONObject(i).getString("key"))) {
                        amount = amounts.getJSONObject(i);
                    }
                }
                if (amount == null) {
                    throw new StubServer.ApiException(1, "请选择授权金额");
                }
                order.put("authAmtName", amount.getString("value"));
                order.put("authAmt", amount.getLongValue("cents"));
                order.put("authEndDate", call.required("authEndDate"));
            }
            return orderReply(order, "urlAddress");
        });

        // /app/hint, /hx/bindCard and /hx/queryTransStatus are PayRoutes': its orders are these.

        // The bank's page (outside the app, which only opens it): submitting it completes the order.
        server.prefixRoute("/hx/page/", false, call -> {
            String orderId = call.path.substring("/hx/page/".length());
            JSONObject order = orders(call.state()).getJSONObject(orderId);
            if (order == null || order.getIntValue("status") != 3) {
                return StubServer.Raw.text("无效的流水号");
            }
            JSONObject hx = call.state().userById(order.getLongValue("uid")).getJSONObject("hx");
            switch (order.getString("type")) {
                case "bindCard":
                    hx.put("binded", 1);
                    break;
                case "changeMobile":
                    hx.put("mobile", order.getString("mobile"));
                    break;
                case "payPassword":
                    hx.put("payPasswordChanged", System.currentTimeMillis());
                    break;
                default:
                    hx.put("authStatus", order.getIntValue("grantAuth"));
                    if (order.getIntValue("grantAuth") == 1) {
                        hx.put("authAmt", order.getLongValue("authAmt"));
                        hx.put("authAmtName", order.getString("authAmtName"));
                        hx.put("authEndDate", date(order.getString("authEndDate")));
                    }
            }
            order.put("status", 2);
            return StubServer.Raw.text("OK");
        });
    }

    /**
     * A new code for the mobile. The third request while a code is still unused offers a voice
     * call instead (101); the request after that sends the code by voice.
     */
    private static Object sendCode(StubServer.Call call, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new StubServer.ApiException(1, "请输入正确的手机号");
        }
        JSONObject codes = object(call.state(), "securitySmsCodes");
        JSONObject entry = codes.getJSONObject(mobile);
        int sends = entry == null ? 0 : entry.getIntValue("sends");
        boolean voice = entry != null && entry.getBooleanValue("voiceOffered");
        if (sends >= 2 && !voice) {
            entry.put("voiceOffered", true);
            throw new StubServer.ApiException(101, "短信验证码多次发送未收到，是否接听语音验证码？");
        }
        String code = String.format("%06d", (int) (Math.random() * 1_000_000));
        entry = new JSONObject(true);
        entry.put("code", code);
        entry.put("sends", voice ? 0 : sends + 1);
        codes.put(mobile, entry);
        System.out.println((voice ? "Voice" : "SMS") + " code for " + mobile + ": " + code);
        return new StubServer.Envelope(0, "", null)
                .with("message", voice ? "语音验证码已发送，请注意接听"
                        : "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7))
                .with("needWaitTime", WAIT_SECONDS);
    }

    /** The code last sent to the mobile; used up when it matches. */
    private static void useCode(StubServer.Call call, String mobile, String code) {
        JSONObject codes = object(call.state(), "securitySmsCodes");
        JSONObject entry = codes.getJSONObject(mobile);
        if (entry == null || !code.equals(entry.getString("code"))) {
            throw new StubServer.ApiException(1, "验证码错误");
        }
        codes.remove(mobile);
    }

    private static void checkId5(StubServer.Call call, String id5) {
        if (!id5.equalsIgnoreCase(call.user().getString("id5"))) {
            throw new StubServer.ApiException(1, "身份证号码与实名信息不符");
        }
    }

    private static void checkIdentity(StubServer.Call call, String realName, String id5) {
        if (!realName.equals(call.user().getString("realName"))) {
            throw new StubServer.ApiException(1, "姓名与实名信息不符");
        }
        checkId5(call, id5);
    }

    private static JSONObject checks(StubServer.Call call) {
        JSONObject all = object(call.state(), "securityChecks");
        String uid = call.user().getString("id");
        if (!all.containsKey(uid)) {
            all.put(uid, new JSONObject(true));
        }
        return all.getJSONObject(uid);
    }

    private static void passCheck(StubServer.Call call, String check) {
        if (!checks(call).getBooleanValue(check)) {
            throw new StubServer.ApiException(1, "请先完成上一步验证");
        }
    }

    private static JSONObject hx(StubServer.Call call) {
        return call.user().getJSONObject("hx");
    }

    private static JSONObject order(StubServer.Call call, String type) {
        if (hx(call).getIntValue("openStatus") == 0) {
            throw new StubServer.ApiException(1, "请先开通存管账户");
        }
        JSONObject orders = orders(call.state());
        String orderId = "HX" + (100001 + orders.size());
        JSONObject order = new JSONObject(true);
        order.put("orderId", orderId);
        order.put("uid", call.user().getLongValue("id"));
        order.put("type", type);
        order.put("status", 3);
        orders.put(orderId, order);
        return order;
    }

    private static JSONObject orderReply(JSONObject order, String urlName) {
        JSONObject data = new JSONObject(true);
        data.put(urlName, BANK_PAGE + order.getString("orderId"));
        data.put("orderId", order.getString("orderId"));
        return data;
    }

    private static JSONObject orders(State state) {
        return object(state, "payOrders");
    }

    /** yyyy-MM-dd (Beijing) as ms. */
    private static long date(String text) {
        try {
            return StartRoutes.beijing("yyyy-MM-dd").parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new StubServer.ApiException(1, "日期格式错误");
        }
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
