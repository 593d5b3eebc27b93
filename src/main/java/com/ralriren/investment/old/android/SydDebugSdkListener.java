package com.ralriren.investment.old.android;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.meldatra.api.DebugCostants;
import com.meldatra.api.DebugSdk;
import com.meldatra.api.DebugSdkListener;
import com.meldatra.api.entity.NoteJsCallAndroidEntity;
import com.meldatra.api.entity.NoteUrlEntity;
import com.meldatra.api.entity.Parameter;
import com.meldatra.api.ui.server.DebugRequestListener;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * What the debug tools (DebugSdk) ask of the app: the lists the annotation processor generated,
 * the login state, opening the login and web pages, and sending a request. Creating it hands it to
 * DebugSdk.
 */
public class SydDebugSdkListener implements DebugSdkListener {

    private static final String TAG = SydDebugSdkListener.class.getSimpleName();

    private final Application mApplication;

    public SydDebugSdkListener(Application application) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
        mApplication = application;
        DebugSdk.init(application, this);
    }

    @Override
    public List<NoteUrlEntity> getNoteUrlGeneratedList() {
        return readGeneratedList(DebugCostants.GENERATED_NOTEURL_CLASS_NAME, NoteUrlEntity.class);
    }

    @Override
    public List<NoteJsCallAndroidEntity> getNoteJsCallAndroidGeneratedList() {
        return readGeneratedList(DebugCostants.GENERATED_NOTEJS_CLASS_NAME, NoteJsCallAndroidEntity.class);
    }

    /**
     * The generated class returns its list as JSON from a static method; without the class (no
     * annotated member was processed) the list is empty.
     */
    private static <T> List<T> readGeneratedList(String className, Class<T> type) {
        try {
            String json = (String) Class.forName(className)
                    .getMethod(DebugCostants.GENERATED_MOTHOD_NAME).invoke(null);
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseArray(json, type);
            }
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, e);
        }
        return new ArrayList<>();
    }

    @Override
    public void toLoginActivity() {
        Intent intent = new Intent(mApplication, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /**
     * Opens a page that needs a login: logged in, the web page (which sets the login cookies for
     * its host); else the login page.
     */
    @Override
    public void doSomethingToSimulateLogin(AppCompatActivity activity, String url, String host, String pagePath) {
        if (User.isLogin()) {
            new WebViewActivity.Builder(activity, url).buildAndShow();
        } else {
            toLoginActivity();
        }
    }

    @Override
    public boolean isLogin() {
        return User.isLogin();
    }

    @Override
    public void toWebViewActivity(String url, String title) {
        new WebViewActivity.Builder(mApplication, url)
                .title(title)
                .intentFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                .buildAndShow();
    }

    @Override
    public void toDoRequest(String url, boolean needLogin, List<Parameter> params, final DebugRequestListener debugRequestListener) {
        NetRequest<JSONObject> request = RequestHelper.getRequest(url, new TypeReference<JSONObject>() {
        }, new SimpleCallback<JSONObject>() {
            @Override
            protected void processErrorCode() {
            }

            @Override
            public void onResponseSuccessful(JSONObject result) {
                debugRequestListener.onResponse(true, JSON.toJSONString(result));
            }

            @Override
            public void onServerError() {
                debugRequestListener.onResponse(false, null);
            }
        });
        if (params != null) {
            for (Parameter param : params) {
                request.addParameter(param.key, param.value);
            }
        }
        if (!needLogin) {
            request.noUserInfo();
        }
        request.enqueue();
    }

    @Override
    public boolean isSameUser(String userId, String areaId) {
        return User.isLogin() && TextUtils.equals(userId, String.valueOf(User.getInstance().getId()));
    }

    /**
     * The answer the server gives during maintenance, for the debug tools to play back.
     */
    @Override
    public String getDownTimeJsonString() {
        JSONObject json = new JSONObject();
        json.put("errorCode", SimpleCallback.ERROR_CODE_DOWNTIME);
        json.put("errorMessage", "");
        return json.toJSONString();
    }

    /**
     * Shows or hides Picasso's image source indicators from the next start (BitmapUtil reads the
     * setting).
     */
    @Override
    public void switchDebugImage(boolean isSwitch) {
        SpHelper.getDefaultSharedPreferences().edit().putBoolean("debug_images", isSwitch).apply();
    }
}
