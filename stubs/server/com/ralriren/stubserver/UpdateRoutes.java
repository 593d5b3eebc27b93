/*
 * Stand-in for the app's backend server (not part of the app): the update's APK downloads.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The files under "apkFiles" (path -> size in bytes) are served as the update's APK, a body of
 * that many bytes; DownloadService fetches the URL that /app/version/check answers.
 */
final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(StubServer server) {
        server.prefixRoute("/apk/", false, call -> {
            JSONObject files = call.state().data().getJSONObject("apkFiles");
            if (files == null || !files.containsKey(call.path)) {
                throw new StubServer.ApiException(1, "文件不存在");
            }
            byte[] body = new byte[files.getIntValue(call.path)];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
            return new StubServer.Raw("application/vnd.android.package-archive", body);
        });
    }
}
