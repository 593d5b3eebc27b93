/*
 * Stand-in for the SensorsData AOP runtime (com.sensorsdata.analytics.android.runtime), the part
 * its aspects share: not the real plug-in. The app's code calls the aspects' advice by hand at
 * each join point; this turns a join point into an auto-track event ($AppClick, $AppViewScreen)
 * and hands it to the analytics SDK through SensorsDataAPI.track.
 */
package com.sensorsdata.analytics.android.runtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

final class AutoTrack {
    static final String APP_CLICK = "$AppClick";
    static final String APP_VIEW_SCREEN = "$AppViewScreen";

    /** Root view of each fragment whose view the around advice created, with the fragment's name. */
    private static final Map<View, String> sFragmentViews = new WeakHashMap<>();

    private AutoTrack() {
    }

    static void bindFragmentView(View view, Object fragment) {
        sFragmentViews.put(view, fragment.getClass().getName());
    }

    static void trackScreen(Object fragment) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", fragment.getClass().getName());
            SensorsDataAPI.sharedInstance().track(APP_VIEW_SCREEN, properties);
        } catch (JSONException ignored) {
        }
    }

    /** A click on view; position is -1 unless the view is a row of an AdapterView. */
    static void trackClick(View view, String elementType, int position) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_type", elementType);
            if (view.getId() != View.NO_ID) {
                try {
                    properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException ignored) {
                    // an id made in code has no name
                }
            }
            if (view instanceof TextView) {
                properties.put("$element_content", ((TextView) view).getText().toString());
            }
            if (position >= 0) {
                properties.put("$element_position", String.valueOf(position));
            }
            properties.put("$screen_name", screenOf(view));
            SensorsDataAPI.sharedInstance().track(APP_CLICK, properties);
        } catch (JSONException ignored) {
        }
    }

    static void trackDialogClick(Dialog dialog, int which) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_type", dialog.getClass().getSimpleName());
            properties.put("$element_position", String.valueOf(which));
            properties.put("$screen_name", activityName(dialog.getContext()));
            SensorsDataAPI.sharedInstance().track(APP_CLICK, properties);
        } catch (JSONException ignored) {
        }
    }

    /** The nearest fragment holding the view, else the activity it shows in. */
    private static String screenOf(View view) {
        View v = view;
        while (v != null) {
            String fragment = sFragmentViews.get(v);
            if (fragment != null) {
                return fragment;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return activityName(view.getContext());
    }

    private static String activityName(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c != null ? c.getClass().getName() : "";
    }
}
