/*
 * Confirms a withdrawal from a deposit holding with an SMS code. It shows the interest, principal,
 * fee and note passed in by DepositMoneyDetailActivity, and after recreation it restores them from
 * saved state. The user requests a code through SMSHelper, which starts a countdown on the fetch
 * button, then submits the code with the bid id. A zero errorCode sets RESULT_OK and finishes the
 * screen, which the detail screen uses to disable its quit button.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.CountDownTextView;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class DepositMoneyQuitActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final String TAG = DepositMoneyQuitActivity.class.getSimpleName();

    private String mInterestText;
    private String mPrincipalText;
    private String mFeeText;
    private ClearableEditText clearableEditTextAuthCode;
    private CountDownTextView countDownTextView;
    private String title;

    private long mBid;
    private String mDqbQuitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_money_quit);
        SecureFlagHelper.addSecureFlag(this);
        TextView interestView = (TextView) findViewById(R.id.interest_amount);
        TextView principalView = (TextView) findViewById(R.id.principal_amount);
        TextView feeView = (TextView) findViewById(R.id.fee_amount);
        TextView noteView = (TextView) findViewById(R.id.note);

        // A null bundle means a fresh launch, so values come from the intent extras. Otherwise
        // they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mInterestText = intent.getStringExtra("interest");
            mFeeText = intent.getStringExtra("fee");
            mPrincipalText = intent.getStringExtra("principal");
            mDqbQuitText = intent.getStringExtra("dqbQuitText");
            // A missing bid extra becomes 0.
            mBid = intent.getLongExtra("bid", 0);
            title = intent.getStringExtra("title");
        } else {
            mInterestText = savedInstanceState.getString("interest");
            mFeeText = savedInstanceState.getString("fee");
            mPrincipalText = savedInstanceState.getString("principal");
            mDqbQuitText = savedInstanceState.getString("dqbQuitText");
            mBid = savedInstanceState.getLong("bid");
            title = savedInstanceState.getString("title");
        }
        interestView.setText(mInterestText);
        principalView.setText(mPrincipalText);
        feeView.setText(mFeeText);
        noteView.setText(mDqbQuitText);

        clearableEditTextAuthCode = (ClearableEditText) findViewById(R.id.auth_code);
        countDownTextView = (CountDownTextView) findViewById(R.id.fetch_code);
        countDownTextView.setOnClickListener(this);

        // Both the fetch-code view and the quit button are handled in onClick.
        findViewById(R.id.quit).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.quit_confirm);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the restore branch in onCreate. All six values must be saved or they
        // are lost on recreation.
        outState.putString("interest", mInterestText);
        outState.putString("fee", mFeeText);
        outState.putString("principal", mPrincipalText);
        outState.putString("dqbQuitText", mDqbQuitText);
        outState.putLong("bid", mBid);
        outState.putString("title", title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fetch_code:
                // Only the title is sent along with the SMS request.
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                SMSHelper.hxRequestSms(DepositMoneyQuitActivity.this, 0, "https://app.wealthapp.example/app/myaccount/finance/sendSms", params, new SMSHelper.OnSMSListener() {
                    @Override
                    public void onReceivedVoiceSms(final VoiceSmsResult sendResult) {
                        // A null result is ignored: no countdown starts and no message is shown.
                        if (null != sendResult) {
                            if (sendResult.getCode() == 0) {
                                // The wait time is multiplied by 1000 for the countdown; for
                                // example, 60 becomes 60000.
                                countDownTextView.startTime(sendResult.getNeedWaitTime() * 1000L);
                            } else {
                                // Any non-zero code shows the server's message instead of starting
                                // the countdown.
                                new ToastBuilder(sendResult.getMessage()).show();
                            }
                        }
                    }
                });
                break;
            case R.id.quit:
                // The code is trimmed, so input made only of spaces counts as empty and shows a
                // toast instead of sending a request.
                String authCode = clearableEditTextAuthCode.getText().toString().trim();
                if (TextUtils.isEmpty(authCode)) {
                    new ToastBuilder("请输入验证码").show();
                } else {
                    quit(authCode);
                }
                break;
        }
    }

    /**
     * Shows a new blocking dialog on each call, then sends the bid id and SMS code to confirm the
     * cancellation. The dialog is dismissed on success, on an error code and on a server error.
     */
    private void quit(String authCode) {
        final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialogFragment.updateMessage(getString(R.string.progress_bar_checking_please_wait));
        dialogFragment.show(ft, "block_dialog");
        RequestHelper.getRequest("https://app.wealthapp.example/app/myaccount/finance/makeSureSmsCancel",
                new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        if (response.getIntValue("errorCode") == 0) {
                            // setResult comes before finish so the caller's onActivityResult
                            // receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // On a non-zero errorCode the screen stays open and shows the server's
                            // errorMessage, so the user can correct the code and try again.
                            Toast.makeText(DepositMoneyQuitActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                        dialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // A server error only removes the dialog; the screen stays open for
                        // another attempt.
                        dialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("bidId", String.valueOf(mBid))
                .addParameter("smsCode", authCode)
                .enqueue();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
