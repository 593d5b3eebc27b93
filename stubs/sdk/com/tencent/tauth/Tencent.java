/*
 * Stand-in for the QQ open SDK's Tencent entry point (com.tencent.tauth): not the real SDK; there
 * is no QQ app here. A share to QQ or QZone is checked against what its kind needs (a link needs
 * a title and a target URL, an image needs a local file) and answered at once through the
 * listener: onComplete when it can be sent, onError with the reason when not. No QQ screen is
 * started, so no activity result belongs to this SDK.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

public class Tencent {
    private static final int REQ_TYPE_LINK = 1;
    private static final int REQ_TYPE_IMAGE = 5;
    private static final int ERROR_PARAMS = -6;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private void share(Bundle params, IUiListener listener) {
        String error = null;
        int type = params.getInt("req_type", REQ_TYPE_LINK);
        if (TextUtils.isEmpty(mAppId)) {
            error = "appId is empty";
        } else if (type == REQ_TYPE_LINK) {
            if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
                error = "title and targetUrl are required";
            }
        } else if (type == REQ_TYPE_IMAGE) {
            String path = params.getString("imageLocalUrl");
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                error = "imageLocalUrl is not a file: " + path;
            }
        } else {
            error = "unsupported req_type " + type;
        }
        if (error == null) {
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        } else {
            listener.onError(new UiError(ERROR_PARAMS, error));
        }
    }
}
