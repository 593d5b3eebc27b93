/*
 * Stand-in for the app's backend server (not part of the app): the update's APK downloads.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The files under "apkFiles" (path -> size in bytes) are served as the update's APK, a body of
 * that many bytes (other paths answer 404); DownloadService fetches the URL that /app/version/check answers.
 */
final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(StubServer server) {
        JSONObject files = server.getState().data().getJSONObject("apkFiles");
        for (String path : files.keySet()) {
            server.route(path, false, call -> {
                byte[] body = new byte[files.getIntValue(path)];
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) i;
                }
                return new StubServer.Raw("application/vnd.android.package-archive", body);
            });
        }
    }
}
