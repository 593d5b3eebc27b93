/*
 * Screen for binding an email address to the account or replacing the one already bound, confirmed
 * by a code sent to the stored phone number. A stored `email_status` flag decides which inputs are
 * shown and which form the save button validates. The save button sends the checked values through
 * `authenticate`, which on success writes the flag and address back to preferences and closes the
 * screen. The code button goes through `fetchVoiceSMS` to `mSmsListener`, which can start a
 * per-second countdown run by `mHandler` on `mCountDown`. That counter is saved and restored
 * across recreation.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.EmptyTextWatcher;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置邮箱界面
 */
public class SetEmailAuthenticationActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = SetEmailAuthenticationActivity.class.getSimpleName();
    /**
     * The only message `what` that `mHandler` handles; each one is a single tick of the resend
     * countdown.
     */
    private static final int ACTION_COUNT_DOWN = 1;

    private EditText mIdentifyCode;
    private TextView mGetIdentifyCode;
    private ClearableEditText mEmailAddress;
    private ClearableEditText mOldEmailAddress;
    private ClearableEditText mNewEmailAddress;
    private LinearLayout mResetLayout;
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment;
    /**
     * Seconds left before the code button is re-enabled. It is written by the SMS listener and by
     * state restore, and read and decremented by `mHandler`.
     */
    private int mCountDown;

    public SetEmailAuthenticationActivity() {
        // Created once per activity instance, so every show and dismiss below acts on this same
        // blocking dialog.
        mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        TextView displayPhoneNum = (TextView) findViewById(R.id.display_phone_num);
        mIdentifyCode = (EditText) findViewById(R.id.identify_code);
        View clearCellNumber = findViewById(R.id.clear_cell_number);
        mGetIdentifyCode = (TextView) findViewById(R.id.get_identify_code);
        mEmailAddress = (ClearableEditText) findViewById(R.id.email_address);
        mResetLayout = (LinearLayout) findViewById(R.id.reset_layout);
        mOldEmailAddress = (ClearableEditText) findViewById(R.id.old_email_address);
        mNewEmailAddress = (ClearableEditText) findViewById(R.id.new_email_address);
        mGetIdentifyCode.setOnClickListener(this);
        clearCellNumber.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        // The phone number is stored as a long with a default of -1. When no number is stored, the
        // string "-1" is what goes to `hideName`.
        displayPhoneNum.setText(User.hideName(String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getLong("user_phone_number", -1L)), 3, 3));

        // Links the code field to the clear control through `EmptyTextWatcher`.
        mIdentifyCode.addTextChangedListener(new EmptyTextWatcher(clearCellNumber));

        // Runs last so that the visibility it sets on the email inputs wins over the layout
        // defaults.
        checkEmailStatus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.set_email_authentication_action_bar);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clears every item the base activity would add, so this screen shows no options menu.
        menu.clear();
    }

    /**
     * 检查是否设置过邮箱
     */
    private void checkEmailStatus() {
        // A missing key reads as 0, so a user with no stored status gets the first-time
        // single-address form.
        int emailStatus = PreferenceManager.getDefaultSharedPreferences(this).getInt("email_status", 0);
        if (emailStatus != 0) {
            mEmailAddress.setVisibility(View.GONE);
            mResetLayout.setVisibility(View.VISIBLE);
        } else {
            mEmailAddress.setVisibility(View.VISIBLE);
            mResetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            int countDown = savedInstanceState.getInt("count_down");
            long leaveTime = savedInstanceState.getLong("leave_time");
            // Both parts come from the same elapsed time. For example, 2500 ms away gives 2 whole
            // seconds and a 500 ms remainder.
            int leaveSeconds = (int) (System.currentTimeMillis() - leaveTime) / 1000;
            int leaveMillSeconds = (int) (System.currentTimeMillis() - leaveTime) % 1000;
            // Drops any tick still queued so that two countdown chains never run at once.
            mHandler.removeMessages(ACTION_COUNT_DOWN);
            // Continuing the example, a saved 30 becomes 28. The next tick is then posted after
            // 1000 - 500 = 500 ms, which keeps the one-second rhythm aligned.
            mCountDown = countDown - leaveSeconds;
            if (mCountDown > 0) {
                mHandler.sendEmptyMessageDelayed(ACTION_COUNT_DOWN, 1000 - leaveMillSeconds);
            } else {
                mCountDown = 0;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The count and the save time are read back together in `onRestoreInstanceState` to work
        // out how long the screen was gone.
        outState.putInt("count_down", mCountDown);
        outState.putLong("leave_time", System.currentTimeMillis());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so that none fires against views of a destroyed activity.
        mHandler.removeMessages(ACTION_COUNT_DOWN);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so its view updates and its changes to `mCountDown` need no
     * locking.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_COUNT_DOWN:
                    if (mCountDown > 0) {
                        // Shows the value before decrementing it. Starting at 3, the button reads
                        // 3, 2 and 1, and on the fourth tick it is re-enabled.
                        mGetIdentifyCode.setText(getString(R.string.fetch_again_in_seconds, mCountDown));
                        mCountDown = mCountDown - 1;
                        mGetIdentifyCode.setEnabled(false);
                        // Each tick posts the next one, so the chain ends only when the count
                        // reaches 0 or the messages are removed.
                        sendEmptyMessageDelayed(ACTION_COUNT_DOWN, 1000);
                    } else {
                        // Reached when the count is 0. Restoring the clickable state as well as
                        // the enabled state lets taps reach the button again.
                        mGetIdentifyCode.setText(getResources().getText(R.string.fetch_again).toString());
                        mGetIdentifyCode.setEnabled(true);
                        mGetIdentifyCode.setClickable(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Started on every click but committed only by the dialog's `show` in the branches that
        // use it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.get_identify_code:
                mSimpleBlockedDialogFragment.updateMessage(getText(R.string.sms_code_getting));
                mSimpleBlockedDialogFragment.show(ft, "block_dialog");
                // The button passes type 0. The dialog's accept handler further down passes 1.
                fetchVoiceSMS(0);
                break;
            case R.id.clear_cell_number:
                mIdentifyCode.setText("");
                break;
            case R.id.save:
                //验证码
                String identify_code = this.mIdentifyCode.getText().toString().trim();
                String url;
                Map<String, String> parameters = new HashMap<>();
                parameters.put("smsCode", identify_code);
                // Re-reads the flag rather than using the current visibility, so validation
                // matches whichever form `checkEmailStatus` chose.
                if (PreferenceManager.getDefaultSharedPreferences(this).getInt("email_status", 0) != 0) {
                    String oldAddress = mOldEmailAddress.getText().toString().trim();
                    String newAddress = mNewEmailAddress.getText().toString().trim();
                    parameters.put("oldEmail", oldAddress);
                    parameters.put("newEmail", newAddress);
                    // Checks run in order code, old address, new address, equality, format. The
                    // first failure shows its toast and returns before any dialog or request.
                    if (TextUtils.isEmpty(identify_code)) {
                        Toast.makeText(this, R.string.please_input_identify_code, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(oldAddress)) {
                        Toast.makeText(this, R.string.please_input_old_email_success, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(newAddress)) {
                        Toast.makeText(this, R.string.please_input_new_email_success, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Compares the exact trimmed strings, so addresses that differ only in letter
                    // case pass this check.
                    if (oldAddress.equals(newAddress)) {
                        Toast.makeText(this, R.string.email_same_tips, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!isEmail(oldAddress) || !isEmail(newAddress)) {
                        Toast.makeText(this, R.string.input_right_email_address, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Shown only after every check has passed, so a failed check never leaves the
                    // blocking dialog on screen.
                    mSimpleBlockedDialogFragment.updateMessage(getText(R.string.commit_ing));
                    mSimpleBlockedDialogFragment.show(ft, "block_dialog");
                    url = "https://app.lending.example/app/safeCenter/changeEmail";
                } else {
                    // The first-time form sends only `smsCode` and `email`. Which key is present
                    // later tells `authenticate` which form was submitted.
                    String address = mEmailAddress.getText().toString().trim();
                    parameters.put("email", address);
                    if (TextUtils.isEmpty(identify_code)) {
                        Toast.makeText(this, R.string.please_input_identify_code, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(address)) {
                        Toast.makeText(this, R.string.please_input_right_email, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!isEmail(address)) {
                        Toast.makeText(this, R.string.input_right_email_address, Toast.LENGTH_LONG).show();
                        return;
                    }
                    mSimpleBlockedDialogFragment.updateMessage(getText(R.string.commit_ing));
                    mSimpleBlockedDialogFragment.show(ft, "block_dialog");
                    url = "https://app.lending.example/app/safeCenter/setEmail";
                }
                // Reached only from a branch that set `url` and showed the blocking dialog.
                authenticate(url, parameters);
                break;
        }
    }

    /**
     * 提交邮箱设置请求，成功后关闭界面
     */
    private void authenticate(String url, @NonNull Map<String, String> map) {
        // The request is built with the map of `smsCode` and email fields, then queued. Its
        // callbacks dismiss the blocking dialog that `onClick` showed.
        RequestHelper.getRequest(url, new TypeReference<JSONObject>() {
                }, new SimpleCallback<JSONObject>() {

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        int errorCode = response.getIntValue("errorCode");
                        // An `errorCode` of 0 counts as success. Any other value goes to
                        // `toastErrorMessage`, the screen stays open and the user can retry.
                        if (errorCode == 0) {
                            // Stores the new address locally, for the security center to show.
                            PreferenceManager.getDefaultSharedPreferences(SetEmailAuthenticationActivity.this).edit().putInt("email_status", 1)
                                    .putString("user_phone_email", map.containsKey("email") ? map.get("email") : map.get("newEmail")).apply();
                            // `finish` is followed by the dismiss below, so the dialog is closed
                            // on both paths. The dismiss that allows state loss tolerates running
                            // after the activity has begun finishing.
                            Toast.makeText(SetEmailAuthenticationActivity.this, R.string.set_email_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            toastErrorMessage();
                        }
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // Only the dialog is dismissed on a server error. The user's input is kept
                        // and no toast is shown here.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }
        ).addParameters(map).enqueue();
    }

    private void fetchVoiceSMS(int type) {
        // Uses the same stored number as the masked display, with the same -1 default.
        String cellNumber = String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getLong("user_phone_number", -1L));
        SMSHelper.safeCenterRequestSms(cellNumber, type, mSmsListener);
    }

    /**
     * 有新的短信/语音短信(获取验证码)到达
     */
    protected SMSHelper.OnSMSListener mSmsListener = new SMSHelper.OnSMSListener() {

        @Override
        public void onReceivedVoiceSms(VoiceSmsResult sendResult) {
            // Dismissed before the null check, so the blocking dialog closes even when no result
            // arrives.
            mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            if (sendResult == null) {
                return;
            }
            Toast t;
            // Created before the switch with empty text and centred. Only the default branch sets
            // its text and shows it.
            t = Toast.makeText(SetEmailAuthenticationActivity.this, "", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);

            switch (sendResult.getCode()) {
                case 0:
                    // A wait of 0 re-enables the button at once. Any other value starts the
                    // countdown, and the first tick fires immediately.
                    int leftTime = sendResult.getNeedWaitTime();
                    if (leftTime == 0) {
                        mGetIdentifyCode.setText(R.string.fetch_again);
                        mGetIdentifyCode.setEnabled(true);
                    } else {
                        mCountDown = leftTime;
                        mHandler.sendEmptyMessage(ACTION_COUNT_DOWN);
                    }
                    break;
                case 3:
                    // This code changes nothing on screen; the dialog has already been dismissed.
                    break;
                case 101:
                    // Stops any running countdown so that the ticks do not overwrite the text set
                    // here.
                    mHandler.removeMessages(ACTION_COUNT_DOWN);
                    mGetIdentifyCode.setText(R.string.accept_voice_code);
                    mGetIdentifyCode.setEnabled(false);
                    // The first listener re-enables the button. The second makes a new request
                    // with type 1, and that result comes back through this same listener.
                    UiHelper.showDialog(SetEmailAuthenticationActivity.this, sendResult.getMessage(), R.string.reject, R.string.accept,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mGetIdentifyCode.setEnabled(true);
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fetchVoiceSMS(1);
                                }
                            });
                    break;
                case 102:
                    mGetIdentifyCode.setText(R.string.accept_voice_code);
                    mGetIdentifyCode.setEnabled(true);
                    // Unlike code 101, this re-enables the button straight away before calling
                    // `AppHelper.call`.
                    AppHelper.call(SetEmailAuthenticationActivity.this);
                    break;
                // Any other code shows the server's message as a centred short toast. The button
                // state is left as it is.
                default:
                    String errorMessage = sendResult.getMessage();
                    t.setText(errorMessage);
                    t.show();
                    break;
            }
        }
    };

    /**
     * 判断是否是邮箱
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
