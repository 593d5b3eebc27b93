/*
 * Shows the gesture-pattern unlock screen and decides, for each drawn pattern, whether to let the
 * user in, count a failure or force a logout. onCreate reads the stored failure count and trail
 * setting from default SharedPreferences, then hands drawing events to the inner listener, which
 * checks the pattern and records the result through saveLockPatternState. The failure count under
 * "wrong_times" is treated as stale once isSameDay reports that the stored "wrong_date" falls
 * before today. A forgotten pattern goes through a password dialog whose input reaches
 * checkPassword, which verifies it remotely and, on success, sends the user to set a new pattern.
 */
package com.ralriren.investment.old.android.component.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.component.lock.KeyguardScreenCallback;
import com.ralriren.investment.old.android.component.lock.LifecycleUtil;
import com.ralriren.investment.old.android.component.lock.LockPatternUtils;
import com.ralriren.investment.old.android.component.lock.LockPatternView;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.passport.PasswordEncrypt;
import com.ralriren.investment.old.android.utils.UiHelper;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 解锁手势密码界面。
 *
 */
public class UnlockPatternActivity extends LockScreenActivity implements View.OnClickListener {

    protected TextView mResetPatternButton;
    protected TextView mLoginOtherWaysButton;
    protected TextView mHintTextView;
    protected TextView mTitleTextView;
    /**
     * Loaded from resources in onCreate. The hint shows this value minus the failure count as the
     * number of attempts left.
     */
    private int mPatternMaxAttemptTimes;

    protected KeyguardScreenCallback mKeyguardScreenCallback;
    private Animation mShakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pattern);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // 设置导航栏颜色
        UiHelper.setNavigationBarColor(getWindow(), getResources().getColor(R.color.action_bar_bg));
        mPatternStatus = 1;
        mPatternMaxAttemptTimes = mResources.getInteger(R.integer.pattern_max_attempt_times);
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mResetPatternButton = (TextView) findViewById(R.id.resetPatternButton);
        mLoginOtherWaysButton = (TextView) findViewById(R.id.loginOtherWaysButton);
        mResetPatternButton.setOnClickListener(this);
        mLoginOtherWaysButton.setOnClickListener(this);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mHintTextView = (TextView) findViewById(R.id.hint);
        // A count left from an earlier session is shown at once. For example, a maximum of 5 with
        // 2 stored failures shows 3 remaining, and with no failures the hint is blank.
        final int wrongTimes = sp.getInt("wrong_times", 0);
        if (wrongTimes > 0) {
            mHintTextView.setText(mResources.getString(R.string.pattern_error_hint, mPatternMaxAttemptTimes - wrongTimes));
        } else {
            mHintTextView.setText("");
        }
        mLockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        // The trail is shown when the preference has never been written.
        showTrail(sp.getBoolean("pattern_trail_visible", true));
        // Every void method here is empty and both boolean queries return false.
        mKeyguardScreenCallback = new KeyguardScreenCallback() {
            @Override
            public void goToUnlockScreen() {
            }

            @Override
            public void goToLockScreen() {
            }

            @Override
            public void forgotPattern(boolean isForgotten) {
            }

            @Override
            public boolean isVerifyUnlockOnly() {
                return false;
            }

            @Override
            public void reportFailedUnlockAttempt() {
            }

            @Override
            public void reportSuccessfulUnlockAttempt() {
            }

            @Override
            public boolean doesFallbackUnlockScreenExist() {
                return false;
            }

            @Override
            public void pokeWakelock() {
            }

            @Override
            public void pokeWakelock(int millis) {
            }

            @Override
            public void keyguardDone(boolean authenticated) {
            }
        };
        // Pattern checking happens only in this listener.
        mLockPatternView.setOnPatternListener(new UnlockPatternListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetPatternButton:
                // Type 1 marks the forgotten-pattern path. checkPassword acts on a successful
                // check only for this type.
                showLoginPasswordDialog(true, 1);
                break;
            case R.id.loginOtherWaysButton:
                loginByOtherWay();
                break;
        }
    }

    /**
     * Asks for confirmation first, because confirming clears the user, turns the pattern lock off,
     * resets the temporary user id and deletes the gesture file before logging out.
     */
    private void loginByOtherWay() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.logout_dialog_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 注销状态
                        User.clearUser(UnlockPatternActivity.this);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UnlockPatternActivity.this);
                        sp.edit().putBoolean("pattern_password_enable", false).putString("temp_user_id", "-1").apply();
                        new File(getFilesDir(), "gesture.key").delete();
                        logout();
                    }
                }).show();
    }

    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a fresh login the title greets the user. A failure count recorded on an earlier
        // day is reset to zero here so it does not carry over.
        if (User.isNewLogin()) {
            mTitleTextView.setText(mResources.getString(R.string.welcome_to_me, User.getDisplayName()));
            if (!isSameDay(System.currentTimeMillis())) {
                saveLockPatternState(true, 0);
            }
        }
    }

    /**
     * Returns true when the stored date's calendar day is the same as or later than the day of
     * now, comparing year, then month, then day in the default time zone. For example, stored day
     * 3 and current day 3 of the same month gives true, while current day 4 gives false because 4
     * > 3. A missing preference reads as 0, the epoch, so any current time gives false.
     */
    private boolean isSameDay(long now) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        long date = sp.getLong("wrong_date", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int nY = calendar.get(Calendar.YEAR);
        int nM = calendar.get(Calendar.MONTH);
        int nD = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(date);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        return nY <= y && (nY != y || nM <= m) && (nY != y || nM != m || nD <= d);
    }

    /**
     * The pattern listener that responds according to user input.
     */
    private class UnlockPatternListener implements LockPatternView.OnPatternListener {

        @Override
        public void onPatternStart() {
            // Cancels a pending clear left by the last wrong attempt so it cannot wipe the pattern
            // the user is drawing now.
            mLockPatternView.removeCallbacks(mCancelPatternRunnable);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPatternCleared() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UnlockPatternActivity.this);
            int wrongTimes = sp.getInt("wrong_times", 0);
            // Incremented before the check, but only the wrong-pattern branch uses it.
            ++wrongTimes;
            if (LockPatternUtils.checkPattern(pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.CORRECT);
                // On success a zero count is written, the screen finishes with RESULT_OK, and
                // LifecycleUtil is told that the foreground unlock succeeded.
                saveLockPatternState(true, 0);
                setResult(RESULT_OK);
                finish();
                LifecycleUtil.get().foregroundSuccess();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
                // Failures from an earlier day do not accumulate. For example, 4 stored yesterday
                // plus this miss gives 1, not 5.
                if (!isSameDay(System.currentTimeMillis())) {
                    wrongTimes = 1;
                }
                saveLockPatternState(true, wrongTimes);
                // The wrong pattern stays on screen for one second before mCancelPatternRunnable
                // clears it.
                mLockPatternView.postDelayed(mCancelPatternRunnable, 1000);
                // The logout threshold is the literal 5, compared for equality. For example, 4
                // stored failures plus this one calls clearAndLogout, while any other count shakes
                // the hint showing the attempts left.
                if (wrongTimes == 5) {
                    clearAndLogout();
                } else {
                    mHintTextView.setText(mResources.getString(R.string.pattern_error_hint, mPatternMaxAttemptTimes - wrongTimes));
                    mHintTextView.startAnimation(mShakeAnimation);
                }
            }
        }
    }

    @Override
    public void checkPassword(final String password, final int type) {
        // The blocking dialog is shown before any asynchronous work. Every response path dismisses
        // it with dismissAllowingStateLoss, since the callback may arrive after the activity has
        // saved its state.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mBlockedDialogFragment.show(ft, "block_dialog");
        PasswordEncrypt pe = new PasswordEncrypt();
        // The request is sent only inside this callback, because the password is encrypted with
        // the queried PasswordEncrypt before it is added as a parameter.
        pe.query(new PasswordEncrypt.Callback() {
            @Override
            public void onResult(PasswordEncrypt encrypt) {
                String jsonDataUrl = "https://passport.example/app/checkPassword";
                RequestHelper.getRequest(jsonDataUrl, new TypeReference<JSONObject>() {
                }, new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        int errorCode = response.getIntValue("errorCode");
                        // An errorCode of 0 means the password was accepted. For type 1 the
                        // gesture file is deleted, the state is saved with false and zero
                        // failures, and SetLockPatternActivity replaces this screen. Other types
                        // only dismiss the dialog.
                        if (errorCode == 0) {
                            if (type == 1) {
                                new File(getFilesDir(), "gesture.key").delete();
                                saveLockPatternState(false, 0);
                                LifecycleUtil.get().foregroundSuccess();
                                startActivity(new Intent(UnlockPatternActivity.this, SetLockPatternActivity.class));
                                finish();
                            }
                        } else {
                            // A nonzero code and the server's message go to onPasswordInvalid
                            // along with the type.
                            onPasswordInvalid(type, errorCode, response.getString("errorMessage"));
                        }
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // After a server error the same password dialog is shown again with the
                        // same type, so the user can retry.
                        showLoginPasswordDialog(true, type);
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("password", encrypt.encrypt(password)).enqueue();
            }
        });
    }
}
