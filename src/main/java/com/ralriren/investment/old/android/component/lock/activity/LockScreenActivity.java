/*
 * Base activity for pattern-lock screens. On create it marks the window secure and caches the
 * inflater and resources, and on each resume it closes itself unless User.isNewLogin() is true.
 * Subclasses implement checkPassword, which the login-password dialog feeds. onPasswordInvalid
 * handles a failed check by reopening that dialog or by wiping the user and sending them to
 * LoginActivity. Lock state is kept in default SharedPreferences, and mLockPatternView is never
 * assigned here, so a subclass must set it before showTrail or mCancelPatternRunnable runs.
 */
package com.ralriren.investment.old.android.component.lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.component.lock.LifecycleUtil;
import com.ralriren.investment.old.android.component.lock.LockPatternView;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public abstract class LockScreenActivity extends AppCompatActivity {

    /**
     * Decides whether a re-shown password dialog can be dismissed: in UNLOCK mode it is
     * cancelable, and in SET mode it is not.
     */
    protected int mPatternStatus = PATTERN_STATUS_UNLOCK;

    protected LockPatternView mLockPatternView;

    protected LayoutInflater mInflater;

    protected Resources         mResources;
    /**
     * Built in the constructor, so it exists before onCreate and for the activity's whole
     * lifetime.
     */
    protected SimpleBlockedDialogFragment mBlockedDialogFragment;

    protected static final int ACTION_FORGET_PASSWORD   = 1;

    protected static final int PATTERN_STATUS_UNLOCK    = 1;
    protected static final int PATTERN_STATUS_SET       = 2;

    protected static final int PATTERN_CLEAR_TIMEOUT_MS = 1000;

    public LockScreenActivity() {
        mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecureFlagHelper.addSecureFlag(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = getResources();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        UiHelper.setStatusBarColor(getWindow(),
                UiHelper.getThemeColorByAttrId(getTheme(), R.attr.colorPrimaryDark));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground re-checks this, so the lock screen only stays open while
        // User.isNewLogin() holds.
        if (!User.isNewLogin()) {
            finish();
        }
    }

    /**
     * cancelable sets both back-key dismissal and what Cancel does: when it is false, Cancel
     * finishes the activity, so the password is the only way past this screen.
     */
    protected void showLoginPasswordDialog(final boolean cancelable, final int actionType) {
        // No parent is given because AlertDialog attaches the view itself.
        final View view = mInflater.inflate(R.layout.template_password_input, null);
        final ClearableEditText passwordInput = (ClearableEditText) view.findViewById(R.id.amount_input);
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_password_verify_hint)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!cancelable) {
                            finish();
                        }
                    }
                })
                .setPositiveButton(R.string.verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = passwordInput.getText().toString();
                        // Pressing the positive button dismisses the dialog, so an empty entry
                        // builds a fresh dialog with the same arguments after the toast.
                        if (TextUtils.isEmpty(password)) {
                            new ToastBuilder("请输入登录密码").setDuration(Toast.LENGTH_LONG).show();
                            showLoginPasswordDialog(cancelable, actionType);
                        } else {
                            checkPassword(password, actionType);
                        }
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    protected abstract void checkPassword(String password, int actionType);

    /**
     * Clears whatever pattern was drawn and needs mLockPatternView to be non-null when it runs.
     */
    protected Runnable mCancelPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    /**
     * Either branch ends with the centered toast, so msg is shown even after logout starts. For
     * example, code 2 in SET mode reopens a non-cancelable dialog.
     */
    protected void onPasswordInvalid(int actionType, int code, String msg) {
        // error code 3 clears the user and logs out
        if (code == 3) {
            clearAndLogout();
        } else {
            showLoginPasswordDialog(
                    mPatternStatus == PATTERN_STATUS_UNLOCK, actionType);
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Each call stamps wrong_date with the current time, including resets that pass 0 wrong times.
     */
    protected void saveLockPatternState(boolean enable, int wrongTimes) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit()
                .putBoolean("pattern_password_enable", enable)
                .putInt("wrong_times", wrongTimes)
                .putLong("wrong_date", System.currentTimeMillis())
                .apply();
    }

    /**
     * The user is cleared first, the lock is saved as disabled with 0 wrong times, and only then
     * does navigation to login happen.
     */
    protected void clearAndLogout() {
        User.clearUser(this);
        LifecycleUtil.get().foregroundSuccess();
        saveLockPatternState(false, 0);
        logout();
    }

    /**
     * Flags the financing fragment by its simple class name so it reacts to the login change,
     * opens LoginActivity with back_to_main set, and closes this screen.
     */
    protected void logout() {
        BusinessHelper.triggerAfterRealNameAuthStatusChanged();
        PageReferenceManager.setLoginChangeByClassName(CommonFinancingFragment.class.getSimpleName(), true);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("back_to_main", true);
        startActivity(intent);
        finish();
    }

    /**
     * A true value turns on haptic feedback and shows the drawn path, while false hides the path
     * and turns the feedback off.
     */
    protected void showTrail(boolean trail) {
        mLockPatternView.setTactileFeedbackEnabled(trail);
        //显示/隐藏 手势的轨迹
        mLockPatternView.setInStealthMode(!trail);
    }
}
