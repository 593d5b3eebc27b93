/*
 * Runs when a calendar widget is being added and onAvailable is called. If the user is logged in
 * and pattern lock is enabled, it starts UnlockPatternActivity and finishes once that returns;
 * otherwise it finishes at once. Finishing always broadcasts the INIT action to
 * CalendarWidgetProvider and returns RESULT_OK with the widget id.
 */
package com.ralriren.investment.old.android.component.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.lock.activity.UnlockPatternActivity;

/**
 * Calendar check page
 *
 */
public class CalendarCheckActivity extends WidgetCheckActivity {

    private static final String TAG = CalendarCheckActivity.class.getSimpleName();

    /**
     * Request code for the unlock screen, matched again in onActivityResult.
     */
    private static final int REQUEST_UNLOCK = 1;

    public CalendarCheckActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onAvailable() {
        SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
        // The preference defaults to false, so a missing key skips unlocking, and a logged-out
        // user never sees the unlock screen.
        if (mLogged && sp.getBoolean("pattern_password_enable", false)) {
            startActivityForResult(new Intent(this, UnlockPatternActivity.class), REQUEST_UNLOCK);
        } else {
            finishThis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_UNLOCK:
                // Any result code from the unlock screen leads to finishThis.
                finishThis();
                break;
        }
    }

    private void finishThis() {
        // Explicit intent, so only CalendarWidgetProvider receives the INIT action.
        Intent intent = new Intent(this, CalendarWidgetProvider.class);
        intent.setAction("huli.investment.appwidget.action.INIT");
        sendBroadcast(intent);

        Intent resultValue = new Intent();
        // The widget host reads EXTRA_APPWIDGET_ID together with RESULT_OK to keep the new widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
