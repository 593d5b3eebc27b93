/*
 * Stand-in for the app's backend server (not part of the app): what the popups send.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The custody agreement popup: the user accepts an agreement type and signs it on the bank's page. */
final class ComponentRoutes {

    private ComponentRoutes() {
    }

    static void register(StubServer server) {
        server.route("/app/agreement/agree", true, call -> {
            String type = call.required("agreementType");
            JSONObject user = call.user();
            JSONObject agreements = user.getJSONObject("agreements");
            if (agreements == null) {
                agreements = new JSONObject();
                user.put("agreements", agreements);
            }
            JSONObject status = new JSONObject();
            status.put("status", 1);
            status.put("desc", "已同意");
            agreements.put(type, status);
            JSONArray pending = user.getJSONArray("pendingAgreements");
            if (pending != null) {
                pending.remove(type);
            }
            JSONObject data = new JSONObject();
            data.put("urlAddress", "https://bank.partner.example/agreement/sign?type=" + type
                    + "&" + call.param("backUrl", ""));
            return data;
        });
    }
}
