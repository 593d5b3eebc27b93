/*
 * First step of changing the depository phone number: the user proves identity with real name, ID
 * number and an SMS code sent for that identity, and the server pre-checks all three. Name and ID
 * are validated locally before either button acts, so no SMS or verify request goes out with bad
 * input. A blocking dialog covers the verify request. On success the second step starts with
 * request code 30008, and when it returns RESULT_OK this screen finishes too, closing the whole
 * flow. A custom keyboard is attached to the input fields, and the back key closes it first.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meldatra.keyboard.KeyboardUtil;
import com.meldatra.keyboard.OnKeyboardFocusChangeListener;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.ID5Helper;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.CountDownTextView;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.text.ParseException;
import java.util.HashMap;

/**
 * Description:跟换手机号第一步：确认手机号
 */

public class HXPhoneAuthenticationStep1Activity extends CommonBaseActivity implements
        View.OnClickListener {
    private static final String TAG = HXPhoneAuthenticationStep1Activity.class.getSimpleName();
    /**
     * Custom keyboard shared by the fields' focus listeners. It must exist before onClick and
     * onKeyDown use it, which initKeyboard in onCreate ensures.
     */
    private KeyboardUtil mKeyboardUtil;
    private ClearableEditText mRealNameTextView;
    private ClearableEditText mIdNumberTextView;
    private CountDownTextView mFetchCodeTextView;
    private ClearableEditText mAuthCodeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_phone_authentication_step1);
        findView();
        // Must run after findView, because it attaches listeners to the fields that findView
        // assigns.
        initKeyboard();
    }

    private void initKeyboard() {
        mKeyboardUtil = new KeyboardUtil(this, getWindow(), 32);
        mAuthCodeEditText.setEditTextOnFocusChangeListener(
                OnKeyboardFocusChangeListener.getNormalListener(
                        mKeyboardUtil, mRealNameTextView.getInputEditText()));
        mRealNameTextView.setEditTextOnFocusChangeListener(
                OnKeyboardFocusChangeListener.getNormalListener(
                        mKeyboardUtil, mRealNameTextView.getInputEditText()));
        // The ID number field gets the special listener variant, unlike the other two fields.
        mIdNumberTextView.setEditTextOnFocusChangeListener(
                OnKeyboardFocusChangeListener.getSpecialListener(
                        mKeyboardUtil,
                        mIdNumberTextView.getInputEditText(),
                        4));
    }

    private void findView() {
        mRealNameTextView = (ClearableEditText) findViewById(R.id.real_name);
        mIdNumberTextView = (ClearableEditText) findViewById(R.id.id_number);
        mFetchCodeTextView = (CountDownTextView) findViewById(R.id.fetch_code);
        mFetchCodeTextView.setOnClickListener(this);
        mAuthCodeEditText = (ClearableEditText) findViewById(R.id.auth_code);
        findViewById(R.id.next_step).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("确认原存管手机号");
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
    public void onClick(View v) {
        // The keyboard is hidden first on every click, whether or not the input then passes
        // validation.
        mKeyboardUtil.hideKeyboard();
        String mRealName = mRealNameTextView.getText().toString().trim();
        String mIdNumber = mIdNumberTextView.getText().toString().trim();
        // Both buttons require a valid name and ID. On failure checkInputUserInfo has already
        // shown the error dialog, so nothing else happens.
        if (checkInputUserInfo(mRealName, mIdNumber)) {
            switch (v.getId()) {
                case R.id.fetch_code:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id5", mIdNumber);
                    map.put("realName", mRealName);
                    // Sends the SMS code request tied to the entered ID number and name; the
                    // listener gets the send result.
                    SMSHelper.hxRequestSms(this, 0, "https://app.lender.example/app/safeCenter/sendHuaxiaSmsCode", map, new SMSHelper.OnSMSListener() {
                        @Override
                        public void onReceivedVoiceSms(VoiceSmsResult sendResult) {
                            if (sendResult != null) {
                                if (sendResult.getCode() == 0) {
                                    // The server wait time is in seconds, and multiplying by 1000L
                                    // gives milliseconds in long arithmetic, so 60 becomes 60000.
                                    // A null result does nothing.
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
                    verify(mRealName, mIdNumber, authCode);
                    break;
            }
        }
    }

    /**
     * Submits name, ID number and SMS code to the pre-change endpoint while a blocking dialog is
     * shown. The dialog is dismissed on both success and server error. dismissAllowingStateLoss
     * lets that happen even if the activity state was already saved when the response arrives.
     */
    private void verify(String mRealName, String mIdNumber, String authCode) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");
        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/preChangeMobile"
                , new TypeReference<HttpResult<String>>() {
                }, new SimpleCallback<HttpResult<String>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<String> result) {
                        if (result.getErrorCode() == 0) {
                            // Clearing the code means that, on return to this screen, a fresh code
                            // is needed before verifying again.
                            mAuthCodeEditText.setText("");
                            startActivityForResult(new Intent(HXPhoneAuthenticationStep1Activity.this
                                    , HXPhoneAuthenticationStep2Activity.class), 30008);
                        } else {
                            // Any non-zero error code is reported through the base class helper.
                            toastErrorMessage();
                        }
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("smsCode", authCode)
                .addParameter("id5", mIdNumber)
                .addParameter("realName", mRealName)
                .enqueue();
    }

    /**
     * 检查姓名、身份证号输入
     *
     * @param mRealName
     * @param mIdNumber
     * @return 是否满足提交要求
     */
    private boolean checkInputUserInfo(String mRealName, String mIdNumber) {
        // Starts false, so every failed path, including the parse exception, returns false.
        boolean result = false;
        try {
            String mErrorMsg = ID5Helper.validate(mIdNumber);
            // validate returns an error message, where empty means valid. An empty name or a
            // non-empty message both fail the check.
            if (TextUtils.isEmpty(mRealName) || !TextUtils.isEmpty(mErrorMsg)) {
                showLocalCheck();
            } else {
                result = true;
            }
        } catch (ParseException e) {
            // A ParseException from validation is treated like any other invalid ID.
            showLocalCheck();
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A true result from hideKeyboard consumes the back press, so the screen stays open;
            // otherwise normal back handling runs.
            if (mKeyboardUtil.hideKeyboard()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 30008 is the code used to start step two. Step two returns RESULT_OK only for
                // success or in-progress, so this step closes with it.
                case 30008:
                    finish();
                    break;
            }
        }
    }

    private void showLocalCheck() {
        UiHelper.showConfirm(HXPhoneAuthenticationStep1Activity.this
                , "信息有误。请检查姓名或身份证号是否输入错误");
    }
}
