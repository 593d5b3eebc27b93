/*
 * Serves as the base for widget screens that need a login. It reads the widget id from the
 * launching intent and sends a logged-out user to LoginActivity for a result. It calls the
 * subclass's onAvailable once a session exists. The widget id and the pending-login flag survive
 * recreation through saved state, so a restored activity does not start a second login. If the
 * login returns without a session, the activity shows a toast, cancels and finishes.
 */
package com.ralriren.investment.old.android.component.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.utils.ToastBuilder;

public abstract class WidgetCheckActivity extends CommonBaseActivity {

    private static final int REQUEST_LOGIN = 0;
    /**
     * This is INVALID_APPWIDGET_ID when the launching intent lacks the extra.
     */
    protected int mAppWidgetId;
    /**
     * A false value means a login request is outstanding and its result has not arrived yet.
     */
    boolean mLogged = true;

    public WidgetCheckActivity() {
        // Loads Hack on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the intent. A restore takes the saved id and flag, and the flag
        // defaults to true when absent.
        if (savedInstanceState == null) {
            // Find the widget id from the intent.
            Intent intent = getIntent();
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
            mAppWidgetId = savedInstanceState.getInt("widgetId");
            mLogged = savedInstanceState.getBoolean("logged", true);
        }
        if (!mLogged) {
            // A login started before recreation is still pending; its result runs onAvailable.
        } else if (!User.isLogin()) {
            mLogged = false;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("just_finish", true);
            intent.putExtra("back_to_main", false);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            onAvailable();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", mAppWidgetId);
        outState.putBoolean("logged", mLogged);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the session state is checked, not resultCode, so leaving the login screen without
        // logging in ends this activity.
        if (requestCode == REQUEST_LOGIN) {
            if (!User.isLogin()) {
                new ToastBuilder("未登录用户无法使用")
                        .setDuration(Toast.LENGTH_LONG)
                        .show();
                setResult(RESULT_CANCELED);
                finish();
            } else {
                onAvailable();
            }
        }
    }

    protected abstract void onAvailable();
}
