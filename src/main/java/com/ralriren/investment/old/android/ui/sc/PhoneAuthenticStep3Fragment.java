/*
 * Runs the final step of changing the account's phone number: the user types a new number,
 * requests a verification code and submits both. The get-code button sends the number through
 * SMSHelper, and mSmsListener handles the reply: it starts a per-second countdown on mHandler,
 * offers a voice code, or shows an error. The save button sends the number and code to the server,
 * stores the number locally on success and closes the host activity. A single blocking dialog
 * covers each request and is dismissed when the result arrives. The countdown is saved with the
 * fragment's state and resumed after recreation.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.EmptyTextWatcher;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class PhoneAuthenticStep3Fragment extends CommonFragment implements View.OnClickListener {
    private static final String TAG = PhoneAuthenticStep3Fragment.class.getSimpleName();

    /**
     * The only message type mHandler handles; it is also used to cancel a pending tick.
     */
    private static final int ACTION_COUNT_DOWN = 1;

    /**
     * The next seconds value the countdown will display; zero means the get-code button can be
     * enabled.
     */
    private int mCountDown;

    private PhoneAuthenticationActivity mActivity;

    private EditText mIdentifyCode;

    private TextView mGetIdentifyCode;

    private Resources mResources;

    /**
     * One instance serves both the code request and the save request, shown under TAG each time.
     */
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment =
            SimpleBlockedDialogFragment.newInstance();

    // sms listener
    protected SMSHelper.OnSMSListener mSmsListener = new SMSHelper.OnSMSListener() {
        @Override
        public void onReceivedVoiceSms(final VoiceSmsResult sendResult) {
            // The dialog is dismissed before anything else, so it closes even when the result is
            // null or the activity is gone.
            if (mSimpleBlockedDialogFragment != null) {
                mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            if (sendResult != null && getActivity() != null) {
                // The toast is created empty and centered, but only the default branch fills it in
                // and shows it.
                final Toast t = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);

                switch (sendResult.getCode()) {
                    case 0:
                        final int needWaitTime = sendResult.getNeedWaitTime();
                        // A wait time of zero re-enables the button at once. Any other value, such
                        // as 60, starts the ticks from 60.
                        if (needWaitTime == 0) {
                            mGetIdentifyCode.setText(R.string.fetch_again);
                            mGetIdentifyCode.setEnabled(true);
                        } else {
                            mCountDown = needWaitTime;
                            mHandler.sendEmptyMessage(ACTION_COUNT_DOWN);
                        }
                        break;
                    default:
                        String errorMessage = sendResult.getMessage();
                        t.setText(errorMessage);
                        t.show();
                        break;
                    // The position of this case after default does not matter, because each branch
                    // ends with break.
                    case 101:
                        // ask the user before requesting a voice code
                        mHandler.removeMessages(ACTION_COUNT_DOWN);
                        mGetIdentifyCode.setText(R.string.accept_voice_code);
                        mGetIdentifyCode.setEnabled(false);
                        UiHelper.showDialog(getActivity(), sendResult.getMessage(),
                                            R.string.reject, R.string.accept,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Rejecting only re-enables the button, which still
                                                    // reads as the voice-code label.
                                                    mGetIdentifyCode.setEnabled(true);
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Accepting requests a voice code with mode 1, for
                                                    // the number read on the user's last click.
                                                    fetchVoiceSMS(1,
                                                                  newPhoneText);
                                                }
                                            });
                        break;
                    case 102:
                        mGetIdentifyCode.setText(R.string.accept_voice_code);
                        mGetIdentifyCode.setEnabled(true);
                        // The button stays enabled here so the user can try again after the call
                        // is started.
                        AppHelper.call(mActivity);
                        break;
                    case 3:
                        break;
                }
            }
        }
    };

    private String newPhoneText;
    private ClearableEditText mNewPhone;

    /**
     * The arguments bundle is set but empty; the fragment reads no arguments.
     */
    public static PhoneAuthenticStep3Fragment create() {
        PhoneAuthenticStep3Fragment fragment = new PhoneAuthenticStep3Fragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_COUNT_DOWN:
                    // Each tick shows the current value, then decrements it and schedules itself
                    // one second later. A start of 3 shows 3, 2 and 1, then the fetch-again text
                    // one second after the 1.
                    if (mCountDown > 0) {
                        mGetIdentifyCode.setText(getString(R.string.fetch_again_in_seconds,
                                                           mCountDown));
                        mCountDown--;
                        mGetIdentifyCode.setEnabled(false);
                        sendEmptyMessageDelayed(ACTION_COUNT_DOWN, 1000);
                    } else {
                        mGetIdentifyCode
                                .setText(
                                        getResources().getText(R.string.fetch_again).toString());
                        mGetIdentifyCode.setEnabled(true);
                        mGetIdentifyCode.setClickable(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This is only called from onCreateView with a non-null bundle, after mGetIdentifyCode has
     * been found. It resumes the countdown from the saved value minus the seconds spent away.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
        final int countDown = savedInstanceState.getInt("count_down");
        final long leaveTime = savedInstanceState.getLong("leave_time");

        // resume the countdown, subtracting the time spent away
        int diff = (int) (System.currentTimeMillis() - leaveTime) / 1000;
        int ms = (int) (System.currentTimeMillis() - leaveTime) % 1000;

        // This clears any tick already queued, so two tick chains never run at once.
        mHandler.removeMessages(ACTION_COUNT_DOWN);
        mCountDown = countDown - diff;
        if (mCountDown > 0) {
            mGetIdentifyCode.setEnabled(false);
            mHandler.sendEmptyMessageDelayed(ACTION_COUNT_DOWN, 1000 - ms);
        } else {
            // If the countdown ran out while away, it is clamped to 0 and no tick is posted, which
            // leaves the button in its inflated state.
            mCountDown = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("count_down", mCountDown);
        // The wall-clock time of saving is stored so restoreInstanceState can subtract the time
        // spent away.
        outState.putLong("leave_time", System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires that the host is PhoneAuthenticationActivity, whose setResult and
        // finish are used after a save.
        mActivity = (PhoneAuthenticationActivity) getActivity();
        mResources = getResources();
        // This is called with the same tag the blocking dialog is shown under, so a dialog left
        // over from recreation is handled before new requests show it again.
        SimpleBlockedDialogFragment.dismissRestored(getFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout rootView =
                (LinearLayout) inflater.inflate(R.layout.activity_phone_authentication_step3,
                                                container, false);
        mIdentifyCode = (EditText) rootView.findViewById(R.id.identify_code);
        View clearView = rootView.findViewById(R.id.clear_cell_number);
        clearView.setOnClickListener(this);
        rootView.findViewById(R.id.save).setOnClickListener(this);

        mGetIdentifyCode = (TextView) rootView.findViewById(R.id.get_identify_code);
        mGetIdentifyCode.setOnClickListener(this);

        mNewPhone=(ClearableEditText)rootView.findViewById(R.id.new_phone);
        mNewPhone.getInputEditText().requestFocus();
        // Without saved state the button starts enabled; with saved state the countdown decides.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        } else {
            mGetIdentifyCode.setEnabled(true);
        }

        mIdentifyCode.addTextChangedListener(new EmptyTextWatcher(clearView));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending ticks are removed, so the handler does not update the button after the fragment
        // is destroyed.
        mHandler.removeMessages(ACTION_COUNT_DOWN);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // The new number is re-read and trimmed on every click. The voice-code dialog's accept
        // callback then uses this last value.
        newPhoneText=mNewPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.save:
                String identifyCode = mIdentifyCode.getText().toString();

                if(TextUtils.isEmpty(newPhoneText)){
                    Toast.makeText(mActivity, R.string.input_new_phone, Toast.LENGTH_LONG).show();
                }else if(!newPhoneText.startsWith("1")||newPhoneText.length()!=11){
                    Toast.makeText(mActivity, R.string.input_new_phone, Toast.LENGTH_LONG).show();
                }else if(!identifyCode.isEmpty()) {
                    saveNewMobile(newPhoneText, identifyCode);
                } else {
                    Toast.makeText(mActivity, R.string.input_identify_code_hint, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.get_identify_code:
                if(TextUtils.isEmpty(newPhoneText)){
                    Toast.makeText(mActivity, R.string.input_new_phone, Toast.LENGTH_LONG).show();
                }else if(!newPhoneText.startsWith("1")||newPhoneText.length()!=11){
                    Toast.makeText(mActivity, R.string.input_new_phone, Toast.LENGTH_LONG).show();
                }else {
                    // Mode 0 is the normal code request. Mode 1 is sent only after the user
                    // accepts the voice-code prompt.
                    fetchVoiceSMS(0, newPhoneText);
                }
                break;
            case R.id.clear_cell_number:
                mIdentifyCode.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the blocking dialog, then queues a GET with the newmobile and smscode parameters. The
     * dialog is dismissed on every path of the callback.
     */
    private void saveNewMobile(final String newMobile, final String smsCode) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        mSimpleBlockedDialogFragment.updateMessage(mResources.getString(R.string.commit_ing));
        mSimpleBlockedDialogFragment.show(ft, TAG);

        RequestHelper.getRequest("https://app.lending.example/app/safeCenter/save_new_mobile",
                                 new TypeReference<JSONObject>() {
                                 },
                                 new SimpleCallback<JSONObject>() {
                                     @Override
                                     public void onResponseSuccessful(JSONObject response) {
                                         int errorCode = response.getIntValue("errorCode");
                                         // On errorCode 0 the number is stored as a long, the
                                         // security center is marked to refresh, and the activity
                                         // finishes with RESULT_OK. Any other code shows the
                                         // inherited error toast and leaves the user on this step.
                                         if (errorCode == 0) {
                                             SharedPreferences sp =
                                                     PreferenceManager
                                                             .getDefaultSharedPreferences(
                                                                     mActivity);
                                             sp.edit().putLong("user_phone_number",
                                                               Long.parseLong(newMobile)).apply();

                                             Toast.makeText(mActivity,
                                                            R.string.modify_cell_phone_authentication_successfully,
                                                            Toast.LENGTH_SHORT).show();
                                             PageReferenceManager.setRefreshByClassName(
                                                     SecurityCenterActivity.class.getSimpleName(),
                                                     PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                                             mActivity.setResult(Activity.RESULT_OK);
                                             mActivity.finish();
                                         } else {
                                             toastErrorMessage();
                                         }

                                         mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                                     }

                                     @Override
                                     public void onServerError() {
                                         // A server error only closes the dialog and shows nothing
                                         // further here.
                                         mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                                     }
                                 }).addParameter("newmobile", newMobile)
                .addParameter("smscode", smsCode).enqueue();
    }

    /**
     * The dialog shown here is closed by mSmsListener when SMSHelper reports the result.
     */
    private void fetchVoiceSMS(int voiceCode, String newMobile) {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        mSimpleBlockedDialogFragment.updateMessage("正在获取验证码");
        mSimpleBlockedDialogFragment.show(ft, TAG);
        SMSHelper.safeCenterRequestSms( newMobile, voiceCode, mSmsListener);
    }

}
