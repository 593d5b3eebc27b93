/*
 * Wraps the analytics SDK. init configures its shared instance, turns on automatic tracking and
 * records an install event; the other static methods send logins, profile data, custom events and
 * view ids through that same instance. init must run first, because every later call uses
 * sharedInstance() without a context or server URL. login also attaches the push registration id
 * to the user profile.
 */
package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.hack.Hack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsHelper {

    public static final String TAG = SensorsHelper.class.getSimpleName();

    /**
     * The project name is appended to this base to form the collection URL.
     */
    private static final String BASE_SA_SERVER_URL = "https://logtrace.p2p-platform.example/sa?project=";

    private static final String SA_DEBUG = "p2pplatformtest";
    private static final String SA_RELEASE = "p2pplatform";

    public static final String EVENT_CLICK_REGISTER = "ClickRegister";
    public static final String EVENT_FILLIN_REGISTER_INFOMATION = "FillinRegisterInformation";
    public static final String EVENT_GET_VALIDATION_CODE = "GetValidationCode";

    public static final String TYPE_SOU_YI_DAI = "Android-app.p2p-platform.example";
    public static final String TYPE_HU_LI_HUI_ZHUAN = "Android-app.partner-platform.example";

    public SensorsHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static void init(Context context) {
        // Debug mode is off and the release project name is always used here.
        SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;
        String saServerUrl = BASE_SA_SERVER_URL + SA_RELEASE;
        // This call, with the context and URL, creates the shared instance; the no-argument
        // sharedInstance calls elsewhere depend on it having run.
        SensorsDataAPI.sharedInstance(context, saServerUrl, SA_DEBUG_MODE);

        autoTrack(context);
        trackInstallation(context);
    }

    private static void autoTrack(Context context) {
        // Automatically records app start, app end, screen views and clicks. Any exception while
        // enabling this is logged, and init still goes on to record the install event.
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance(context).enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private static void trackInstallation(Context context) {
        JSONObject properties = new JSONObject();
        // The channel value read from the application metadata is sent as $utm_source with the
        // AppInstall event; a JSON error is logged and the event is not sent.
        String utmSource = SensorsDataUtils.getApplicationMetaData(context, "UMENG_CHANNEL");
        try {
            properties.put("$utm_source", utmSource);
            SensorsDataAPI.sharedInstance(context).trackInstallation("AppInstall", properties);
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    /**
     * 登陆后调用，并保存成功注册用户登录后的唯一标志ID
     */
    public static void login(String loginId) {
        // The analytics login runs first, so the jgId profile property set below applies to the
        // logged-in user.
        SensorsDataAPI.sharedInstance().login(loginId);

        //保存推送的RegistrationId
        String jPushRegistrationId = JPushInterface.getRegistrationID(GeneralInfoHelper.getContext());
        saveJPushRegistrationId(jPushRegistrationId);
    }

    /**
     * 设置推送的RegistrationId
     */
    public static void saveJPushRegistrationId(String jPushRegistrationId) {
        try {
            // A null or empty registration id is skipped, so no jgId property is written for it.
            if (!TextUtils.isEmpty(jPushRegistrationId)) {
                JSONObject properties = new JSONObject();
                properties.put("jgId", jPushRegistrationId);
                SensorsDataAPI.sharedInstance().profileSet(properties);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 用于事件埋点
     *
     * @param eventName    事件的名称;【必须】
     * @param platformType 用于标识平台类型（TYPE_SOU_YI_DAI 或 TYPE_HU_LI_HUI_ZHUAN）
     * @param propMap      事件的相关属性,可为空
     */
    public static void track(String eventName, String platformType, Map<String, String> propMap) {
        try {
            JSONObject properties = new JSONObject();
            // PlatformType is put first, so a propMap entry with the same key replaces it. A null
            // propMap sends only PlatformType, and a JSON error is logged and the event is
            // dropped.
            properties.put("PlatformType", platformType);
            //事件的相关属性
            if (propMap != null) {
                Set<Map.Entry<String, String>> entries = propMap.entrySet();
                for (Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    /**
     * 给View设置ID，使得View有唯一的标识；便于在可视化埋点点击事件时，唯一标识被点击的View（Button/TextView）
     */
    public static void setViewID(View view, String viewID) {
        //View需要设置的ID不为空,且View不能为空;才可以进行设置操作
        if (!TextUtils.isEmpty(viewID) && view != null) {
            // Null views and empty ids are ignored, so the SDK never receives either.
            SensorsDataAPI.sharedInstance().setViewID(view, viewID);
        }
    }

}
