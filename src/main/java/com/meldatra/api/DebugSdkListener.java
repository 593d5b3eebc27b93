/*
 * Callback contract a host app implements so the debug tools can read generated endpoint and JS
 * lists, check and simulate login, open webviews and run requests.
 */
package com.meldatra.api;

import android.support.v7.app.AppCompatActivity;

import com.meldatra.api.entity.NoteJsCallAndroidEntity;
import com.meldatra.api.entity.NoteUrlEntity;
import com.meldatra.api.entity.Parameter;
import com.meldatra.api.ui.server.DebugRequestListener;

import java.util.List;

public interface DebugSdkListener {
    List<NoteUrlEntity> getNoteUrlGeneratedList();
    List<NoteJsCallAndroidEntity> getNoteJsCallAndroidGeneratedList();
    void toLoginActivity();
    /**
     * Receives the activity plus the url split into host and page path.
     */
    void doSomethingToSimulateLogin(AppCompatActivity activity, String url, String host, String pagePath);
    boolean isLogin();
    void toWebViewActivity(String urle, String title);
    /**
     * The request result comes back through the listener's onResponse as a success flag and a
     * response string.
     */
    void toDoRequest(String urle, boolean needLogin, List<Parameter> params, DebugRequestListener debugRequestListener);
    boolean isSameUser(String userId, String areaId);
    String getDownTimeJsonString();
    void switchDebugImage(boolean isSwitch);

}
