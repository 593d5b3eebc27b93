/*
 * Second step of changing the depository phone number: the user enters the new number and an SMS
 * code sent to it, and the server answers with a page address and an order id. That page opens in
 * a web view for request code 30008. When the web view returns RESULT_OK, the order id is used to
 * query the outcome. Success or in-progress ends this step with RESULT_OK, which also closes the
 * first step. The order id survives recreation through the saved instance state.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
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
 * Description:跟换手机号第二步：输入手机号
 */

public class HXPhoneAuthenticationStep2Activity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = HXPhoneAuthenticationStep2Activity.class.getSimpleName();
    private ClearableEditText mMobileView;
    private CountDownTextView mFetchCodeTextView;
    private ClearableEditText mAuthCodeEditText;
    /**
     * Order id from the changeMobile response, needed when the web view returns. It is saved in
     * onSaveInstanceState because the activity may be recreated while the web view is in front.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a result arriving after recreation still has the order
        // id.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
        }
        setContentView(R.layout.activity_hx_phone_authentication_step2);
        mMobileView = (ClearableEditText) findViewById(R.id.mobile);
        mFetchCodeTextView = (CountDownTextView) findViewById(R.id.fetch_code);
        mFetchCodeTextView.setOnClickListener(this);
        mAuthCodeEditText = (ClearableEditText) findViewById(R.id.auth_code);
        findViewById(R.id.next_step).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("输入新存管手机号");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", mOrderId);
    }

    @Override
    public void onClick(View v) {
        String mobile = mMobileView.getText().toString().trim();
        // An empty number blocks both buttons with a single toast.
        if (TextUtils.isEmpty(mobile)) {
            new ToastBuilder("请输入手机号").show();
            return;
        }
        switch (v.getId()) {
            case R.id.fetch_code:
                // The code is requested for the new number itself. On success the countdown runs
                // for the wait time converted to milliseconds, so 60 s becomes 60000 ms.
                SMSHelper.safeCenterRequestSms(mobile, 0, new SMSHelper.OnSMSListener() {
                    @Override
                    public void onReceivedVoiceSms(VoiceSmsResult sendResult) {
                        if (sendResult != null) {
                            if (sendResult.getCode() == 0) {
                                mFetchCodeTextView.startTime(sendResult.getNeedWaitTime() * 1000L);
                            } else {
                                new ToastBuilder(sendResult.getMessage()).show();
                            }
                        }
                    }
                });
                break;
            case R.id.next_step:
                String authCode = mAuthCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(authCode)) {
                    new ToastBuilder("请输入验证码").show();
                    return;
                }
                requestChange(mobile, authCode);
                break;
        }
    }

    /**
     * Sends the new number, the SMS code and a back address parameter under a blocking dialog. The
     * dialog is dismissed on both success and server error.
     */
    private void requestChange(String mobile, String authCode) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");

        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/changeMobile"
                , new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> result) {
                        if (result.getErrorCode() == 0) {
                            // urlAddress is the page to open in the web view, and orderId is the
                            // key for the later status query. Both come from the same response
                            // data.
                            String account = result.getData().getString("urlAddress");
                            mOrderId = result.getData().getString("orderId");
                            mAuthCodeEditText.setText("");
                            // Marks the security center page for refresh as soon as the request is
                            // accepted, before the outcome of the web flow is known.
                            PageReferenceManager.setRefreshByClassName(
                                    SecurityCenterActivity.class.getSimpleName(),
                                    PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                            AppHelper.startHXWebView(HXPhoneAuthenticationStep2Activity.this
                                    , account, 30008);
                        } else {
                            toastErrorMessage();
                        }
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("smsCode", authCode)
                .addParameter("newMobile", mobile)
                .addParameter("backUrlAddress", "cmd=changePhoneNumber")
                .enqueue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 30008:
                    // The status is queried only when the web view returns RESULT_OK; other
                    // results leave the screen as it is.
                    HXOrderQueryHelp.query(this, mOrderId, new HXOrderQueryHelp.Callback() {
                        @Override
                        public void onResult(int result) {
                            // 2 means success and 3 means in progress, and both set RESULT_OK and
                            // finish so step one closes too. 1 shows a failure toast and keeps
                            // this screen open. Any other value does nothing.
                            if (result == 2) {
                                new ToastBuilder("更换存管手机成功").show();
                                setResult(RESULT_OK);
                                finish();
                            } else if (result == 1) {
                                new ToastBuilder("更换存管手机失败").show();
                            } else if (result == 3) {
                                new ToastBuilder("更换存管手机处理中").show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                    break;
            }
        }
    }
}
