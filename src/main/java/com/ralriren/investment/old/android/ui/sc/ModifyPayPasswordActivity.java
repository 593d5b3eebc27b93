/*
 * Screen for changing the custodial transaction password in two steps. The user requests an SMS
 * code, and the code they enter is posted to the server. A successful reply carries a web page
 * address and an order id; the page opens for a result, and on return the order id is queried to
 * report the outcome. The order id is the only state shared between these steps, so it is saved
 * and restored with the activity.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.CountDownTextView;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

/**
 * <P>
 * 描    述: 修改存管密码
 * <P/>
 */

public class ModifyPayPasswordActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = ModifyPayPasswordActivity.class.getSimpleName();
    private ClearableEditText mAuthCodeEditText;
    private CountDownTextView mFetchCodeTextView;
    /**
     * Set from the server reply in fetchModify and read in onActivityResult, so it must survive
     * recreation while the web page is in front.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first launch, leaving mOrderId null until a request succeeds.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
        }
        setContentView(R.layout.activity_modify_pay_password);
        findView();
    }

    private void findView() {
        mFetchCodeTextView = (CountDownTextView) findViewById(R.id.fetch_code);
        mFetchCodeTextView.setOnClickListener(this);
        mAuthCodeEditText = (ClearableEditText) findViewById(R.id.auth_code);
        TextView mobileView = (TextView) findViewById(R.id.mobile);
        // Falls back to an empty string when no mobile number is stored; the value is passed
        // through User.hideName with arguments 3 and 3 before display.
        String hxMobile = SpHelper.getDefaultSharedPreferences().getString("hx_mobile", "");
        mobileView.setText("存管手机号 " + User.hideName(String.valueOf(hxMobile), 3, 3));
        findViewById(R.id.next_step).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", mOrderId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("修改存管交易密码");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fetch_code:
                // A null result is ignored. For code 0 the countdown runs for the server's wait in
                // seconds converted to milliseconds (a wait of 60 gives 60000). Any other code
                // shows the server message and starts no countdown.
                SMSHelper.hxRequestSms(this, 0, new SMSHelper.OnSMSListener() {
                    @Override
                    public void onReceivedVoiceSms(VoiceSmsResult voiceSmsResult) {
                        if (voiceSmsResult != null) {
                            if (voiceSmsResult.getCode() == 0) {
                                mFetchCodeTextView.startTime(voiceSmsResult.getNeedWaitTime() * 1000L);
                            } else {
                                new ToastBuilder(voiceSmsResult.getMessage()).show();
                            }
                        }
                    }
                });
                break;
            case R.id.next_step:
                // Trimmed, so a whitespace-only entry counts as empty and no request is sent.
                String code = mAuthCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    new ToastBuilder("请输入验证码").show();
                    break;
                }
                fetchModify(code);
                break;
            default:
                break;
        }
    }

    public void fetchModify(String smsCode) {
        // The blocking dialog is shown before the request and dismissed on both the success and
        // server-error callbacks, so it cannot stay open after either outcome.
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");
        RequestHelper.getRequest("https://app.example/app/safeCenter/changePasswd",
                new TypeReference<HttpResult<JSONObject>>() {
                },
                new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> result) {
                        if (result.getErrorCode() == 0) {
                            // Both values come from the data object; the order id is stored before
                            // the web view opens so the later query can use it.
                            String url = result.getData().getString("urlAddress");
                            mOrderId = result.getData().getString("orderId");
                            mAuthCodeEditText.setText("");
                            // Request code 30009 must match the case in onActivityResult, or the
                            // returned result is never queried.
                            AppHelper.startHXWebView(ModifyPayPasswordActivity.this, url, 30009);
                        } else {
                            toastErrorMessage();
                        }
                        // Dismissed whatever the error code; the state-loss variant avoids an
                        // exception if the activity has already saved its state.
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("smsCode", smsCode).addParameter("backUrlAddress", "cmd=changePassword").enqueue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled web page triggers no query.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 30009:
                    // Uses mOrderId as restored or set earlier. Statuses 2 and 3 close the screen,
                    // status 1 keeps it open so the user can try again, and any other status does
                    // nothing.
                    HXOrderQueryHelp.query(this, mOrderId, new HXOrderQueryHelp.Callback() {
                        @Override
                        public void onResult(int status) {
                            // 2: success, 1: failed, 3: processing
                            if (status == 2) {
                                new ToastBuilder("修改存管交易密码成功").show();
                                finish();
                            } else if (status == 1) {
                                new ToastBuilder("修改存管交易密码失败").show();
                            } else if (status == 3) {
                                new ToastBuilder("修改存管交易密码处理中").show();
                                finish();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
