/*
 * Lets the user record an unlock pattern by drawing it twice. Once both drawings match cell for
 * cell, it stores the pattern through LockPatternUtils and sets the pattern_password_enable
 * preference. The first drawing is copied into mTempPattern, and whether that field is null
 * switches the screen between entry and confirmation; resetPattern and the back key clear it.
 * Launch flags and a target class, read from the intent or saved state, decide where the user goes
 * after success, skip or giving up. checkPassword verifies the account password with the server
 * and, for type 1, deletes gesture.key so a fresh pattern can be drawn.
 */
package com.ralriren.investment.old.android.component.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.component.lock.LockPatternUtils;
import com.ralriren.investment.old.android.component.lock.LockPatternView;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.passport.PasswordEncrypt;
import com.ralriren.investment.old.android.ui.passport.RegisterSuccessfullyActivity;
import com.ralriren.investment.old.android.utils.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetLockPatternActivity extends LockScreenActivity implements View.OnClickListener {

    protected TextView mHintTextView;
    protected View mSetPatternHint;
    protected View mResetPatternView;
    /**
     * First drawing as (row, column) pairs in drawing order; null means no first drawing has been
     * accepted yet, which selects the branch taken in onBackPressed, onClick and
     * onPatternDetected.
     */
    protected List<Pair<Integer, Integer>> mTempPattern;
    protected LockPatternUtils mLockPatternUtils;
    /**
     * Controls whether the skip item is shown and whether a successful save with no target class
     * navigates onward instead of just closing.
     */
    protected boolean mFirstTime;
    protected boolean mJustRegister;
    /**
     * When non-null, this class is the destination after a successful save and after skipping
     * (unless mJustRegister), opened with FLAG_ACTIVITY_CLEAR_TOP.
     */
    protected Class<?> mClazz;
    /**
     * Only consulted when skipping with no target class and no just_register flag: suppresses
     * opening the main screen.
     */
    protected boolean mJustFinish;
    protected Toolbar mToolbar;
    protected static final int MENU_SKIP = 0;
    protected MenuItem mSkipMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock_pattern);

        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        AppHelper.setMainTitleBar(mToolbar);
        UiHelper.setNavigationBarColor(getWindow(), getResources().getColor(R.color.action_bar_bg));

        mPatternStatus = 2;

        // Saved state is preferred over the intent so the flags survive recreation; the keys must
        // match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean("first_time", false);
            mJustRegister = savedInstanceState.getBoolean("just_register", false);
            mClazz = (Class<?>) savedInstanceState.getSerializable("clazz");
            mJustFinish = savedInstanceState.getBoolean("just_finish", false);
        } else {
            Intent intent = getIntent();
            mFirstTime = intent.getBooleanExtra("first_time", false);
            mJustRegister = intent.getBooleanExtra("just_register", false);
            mClazz = (Class<?>) intent.getSerializableExtra("clazz");
            mJustFinish = intent.getBooleanExtra("just_finish", false);
        }
        mSetPatternHint = findViewById(R.id.set_pattern_hint);
        mResetPatternView = findViewById(R.id.reset_pattern);
        mResetPatternView.setOnClickListener(this);
        mHintTextView = (TextView) findViewById(R.id.hint);
        // The reset link stays hidden until a first drawing is captured, since there is nothing to
        // reset before then.
        mResetPatternView.setVisibility(View.GONE);
        mLockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        showTrail(true);
        mLockPatternUtils = new LockPatternUtils(this);
        mLockPatternView.setOnPatternListener(new UnlockPatternListener());

        // If checkPattern returns false for an empty cell list, the password dialog is shown with
        // type 0 before any drawing.
        boolean init = LockPatternUtils.checkPattern(new ArrayList<LockPatternView.Cell>());
        if (!init) {
            showLoginPasswordDialog(false, 0);
        }
        // Must run after the flags are read, because the skip item's visibility depends on
        // mFirstTime.
        createOptionsMenu();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_pattern:
                // Nothing happens if no first drawing exists yet.
                if (mTempPattern != null) {
                    resetPattern();
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mTempPattern is not saved, so after recreation the user starts again from the first
        // drawing.
        outState.putBoolean("first_time", mFirstTime);
        outState.putBoolean("just_register", mJustRegister);
        outState.putSerializable("clazz", mClazz);
        outState.putBoolean("just_finish", mJustFinish);
    }

    private void createOptionsMenu() {
        mSkipMenu = mToolbar.getMenu().add(Menu.NONE, MENU_SKIP, Menu.NONE, R.string.skip);
        mSkipMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (!mFirstTime) {
            mSkipMenu.setVisible(false);
        } else {
            mSkipMenu.setVisible(true);
        }

        // Toolbar menu clicks are forwarded to onOptionsItemSelected so skip handling lives in one
        // place.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return SetLockPatternActivity.this.onOptionsItemSelected(menuItem);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //注意，当用户在设置页点进来的话，不应该进入到注册成功页面/主页来
        switch (menuItem.getItemId()) {
            case MENU_SKIP:
                Toast.makeText(this, R.string.skip_setting_pattern_password_hint, Toast.LENGTH_LONG).show();
                finish();
                // Routing on skip: just_register wins and goes to the registration-success screen;
                // otherwise a target class is opened; otherwise the main screen opens unless
                // just_finish is set.
                if (mJustRegister) {
                    gotoRegisterSuccessfully();
                } else {
                    if (mClazz != null) {
                        Intent intent = new Intent(SetLockPatternActivity.this, mClazz);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        if (!mJustFinish) {
                            startActivity(AppHelper.makeMainIntent(this));
                        }
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Returns to the first step: the view is cleared by posting the cancel runnable rather than
     * directly, and the reset link is hidden again.
     */
    private void resetPattern() {
        mHintTextView.setText(R.string.set_pattern_password);
        mHintTextView.setTextColor(mResources.getColor(android.R.color.white));
        mTempPattern = null;
        mLockPatternView.post(mCancelPatternRunnable);
        mResetPatternView.setVisibility(View.GONE);
        mSetPatternHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // During confirmation, back only discards the first drawing; with nothing drawn it asks
        // whether to leave without a pattern.
        if (mTempPattern != null) {
            resetPattern();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.no_pattern_password_hint)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming disables the pattern and removes the stored gesture.key
                            // file; unlike skipping, only the just_register case navigates,
                            // otherwise the screen just closes.
                            saveLockPatternState(false, 0);
                            new File(getFilesDir(), "gesture.key").delete();
                            if (mJustRegister) {
                                gotoRegisterSuccessfully();
                            }
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void gotoRegisterSuccessfully() {
        Intent intent = new Intent(SetLockPatternActivity.this, RegisterSuccessfullyActivity.class);
        intent.putExtra("clazz", mClazz);
        startActivity(intent);
    }

    /**
     * For example, drawing cells (0,0), (0,1), (1,1), (2,2) stores four pairs in that same order,
     * which the confirmation step compares index by index.
     */
    private void copyPattern(List<LockPatternView.Cell> pattern) {
        mTempPattern = new ArrayList<Pair<Integer, Integer>>();
        for (LockPatternView.Cell cell : pattern) {
            mTempPattern.add(new Pair<Integer, Integer>(cell.getRow(), cell.getColumn()));
        }
    }

    @Override
    public void checkPassword(final String password, final int type) {
        // A blocking dialog covers the screen until the request finishes; it is dismissed on both
        // the success and server-error paths.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mBlockedDialogFragment.show(ft, "block_dialog");

        PasswordEncrypt encrypt = new PasswordEncrypt();
        // The encryption setup is fetched first; the password is encrypted and sent only inside
        // that callback.
        encrypt.query(new PasswordEncrypt.Callback() {
            @Override
            public void onResult(PasswordEncrypt encrypt) {
                String jsonDataUrl = "https://passport.lender.example/app/checkPassword";
                RequestHelper.getRequest(jsonDataUrl, new TypeReference<JSONObject>() {
                }, new SimpleCallback<JSONObject>() {

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        // An errorCode of 0 means the password was accepted; any other value goes
                        // to onPasswordInvalid with the server's message.
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            // Only type 1 resets the screen for a new pattern; other accepted
                            // types leave the UI as it is.
                            if (type == 1) {
                                mHintTextView.setText(R.string.set_pattern_password);
                                mHintTextView.setTextColor(mResources.getColor(android.R.color.white));
                                mSetPatternHint.setVisibility(View.VISIBLE);
                                mResetPatternView.setVisibility(View.GONE);
                                // Treating this as a first-time setup shows the skip item and
                                // makes a later successful save navigate onward.
                                mFirstTime = true;
                                new File(getFilesDir(), "gesture.key").delete();
                                saveLockPatternState(false, 0);
                                mToolbar.setVisibility(View.VISIBLE);
                                mSkipMenu.setVisible(true);
                            }
                        } else {
                            onPasswordInvalid(type, errorCode, response.getString("errorMessage"));
                        }
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // A server error re-opens the password dialog with the same type so the
                        // user can retry.
                        showLoginPasswordDialog(false, type);
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("password", encrypt.encrypt(password)).enqueue();
            }
        });
    }


    private class UnlockPatternListener implements LockPatternView.OnPatternListener {

        @Override
        public void onPatternStart() {
            // A new stroke cancels any pending clear so it cannot wipe the stroke in progress.
            mLockPatternView.removeCallbacks(mCancelPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            //do nothing
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            //do nothing
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Every finished drawing schedules the view to clear after 1000 ms, whether it is
            // accepted or rejected.
            mLockPatternView.postDelayed(mCancelPatternRunnable, 1000);
            // Drawings with fewer than four cells are rejected in either step and are not
            // recorded, e.g. a three-cell stroke leaves mTempPattern unchanged.
            if (pattern.size() < 4) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
                Toast.makeText(SetLockPatternActivity.this, R.string.pattern_password_at_least_four_point_hint, Toast.LENGTH_LONG)
                        .show();
            } else if (mTempPattern != null) {
                int size = mTempPattern.size();
                // A length mismatch fails at once; mTempPattern is kept so the user can retry the
                // confirmation.
                if (size != pattern.size()) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
                    mLockPatternView.postDelayed(mCancelPatternRunnable, 1000);
                    Toast.makeText(SetLockPatternActivity.this, R.string.different_from_last_pattern_hint, Toast.LENGTH_LONG)
                            .show();
                } else {
                    boolean isSame = true;
                    // Comparison depends on order: first (0,0),(0,1),(0,2),(1,2) against
                    // (0,2),(0,1),(0,0),(1,2) differs at index 0 even though the cells are the
                    // same.
                    for (int i = 0; i < size; i++) {
                        Pair<Integer, Integer> pair = mTempPattern.get(i);
                        LockPatternView.Cell patternCell = pattern.get(i);
                        // The Integer pair fields are unboxed against the int getters, so this
                        // compares values, not references.
                        if (pair.second != patternCell.getColumn() || pair.first != patternCell.getRow()) {
                            isSame = false;
                        }
                    }
                    if (isSame) {
                        // The pattern is saved and the preference enabled before the screen
                        // finishes and navigates.
                        mLockPatternUtils.saveLockPattern(pattern);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SetLockPatternActivity.this);
                        sp.edit().putBoolean("pattern_password_enable", true).apply();
                        Toast.makeText(SetLockPatternActivity.this, R.string.set_pattern_password_successfully, Toast.LENGTH_LONG)
                                .show();
                        finish();
                        // Routing on success: a target class wins; otherwise a first-time setup
                        // goes to registration success when just_register is set, or else to the
                        // main screen; when not first time the screen only closes.
                        if (mClazz != null) {
                            Intent intent = new Intent(SetLockPatternActivity.this, mClazz);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            if (mFirstTime && mJustRegister) {
                                startActivity(new Intent(SetLockPatternActivity.this, RegisterSuccessfullyActivity.class));
                            } else if (mFirstTime && !mJustRegister) {
                                startActivity(AppHelper.makeMainIntent(SetLockPatternActivity.this));
                            }
                        }
                    } else {
                        Toast.makeText(SetLockPatternActivity.this, R.string.different_from_last_pattern_hint, Toast.LENGTH_LONG)
                                .show();
                        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
                        mLockPatternView.postDelayed(mCancelPatternRunnable, 1000);
                    }
                }
            } else {
                // First valid drawing: it is kept and the screen switches to confirmation, showing
                // the reset link in place of the hint.
                mHintTextView.setText(R.string.confirm_pattern_password);
                mHintTextView.setTextColor(mResources.getColor(android.R.color.white));
                copyPattern(pattern);
                mSetPatternHint.setVisibility(View.GONE);
                mResetPatternView.setVisibility(View.VISIBLE);
            }
        }
    }

}
