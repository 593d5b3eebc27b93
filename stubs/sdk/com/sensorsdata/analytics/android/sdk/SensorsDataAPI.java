/*
 * Stand-in for the SensorsData analytics SDK (no served version has every member the app calls):
 * not the real SDK. It sends nothing anywhere; it keeps what the app hands it in memory.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {

    public enum DebugMode { DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK }

    public enum AutoTrackEventType { APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final List<AutoTrackEventType> mAutoTrackEventTypes = new ArrayList<>();
    private final List<String> mTrackedEvents = new ArrayList<>();
    private String mServerUrl;
    private String mLoginId;
    private JSONObject mProfile = new JSONObject();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        // This stub ignores debugMode, which the real SDK honors.
        INSTANCE.mServerUrl = serverUrl;
        return INSTANCE;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        mAutoTrackEventTypes.addAll(eventTypeList);
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void track(String eventName, JSONObject properties) {
        mTrackedEvents.add(eventName + " " + properties);
    }

    public void login(String loginId) {
        mLoginId = loginId;
    }

    public void profileSet(JSONObject properties) {
        mProfile = properties;
    }

    public void setViewID(View view, String viewID) {
        // This stub overwrites the view's plain tag; the real SDK keeps this id under its own tag
        // key.
        view.setTag(viewID);
    }
}
