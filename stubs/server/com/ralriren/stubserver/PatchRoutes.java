/*
 * Stand-in for the app's backend server (not part of the app): the patch files' downloads.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/**
 * Serves the files under "patchFiles" (path -> base64 body) at /patch/...; Patcher downloads the
 * downloadUrl that /app/patch/search.do answers. Other paths answer errorCode 404.
 */
final class PatchRoutes {

    private PatchRoutes() {
    }

    static void register(StubServer server) {
        server.prefixRoute("/patch/", false, call -> {
            JSONObject files = call.state().data().getJSONObject("patchFiles");
            String body = files == null ? null : files.getString(call.path);
            if (body == null) {
                throw new StubServer.ApiException(404, "No patch " + call.path);
            }
            return new StubServer.Raw("application/octet-stream", Base64.getDecoder().decode(body));
        });
    }
}
