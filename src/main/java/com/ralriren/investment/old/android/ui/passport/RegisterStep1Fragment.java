/*
 * Runs the two registration steps as two instances of one fragment class; mMobile decides which
 * layout and which buttons an instance has. Step 1 validates the phone number locally, asks the
 * server for an SMS code and has the server verify it. After that it adds a second instance that
 * holds the verified number and code as arguments. The second instance checks the password with
 * PasswordValidator, fetches an encrypter, and submits the mobile, code and encrypted password. On
 * success it reuses LoginStep1Fragment.saveSession and goOn with justRegister true.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.utils.PasswordValidator;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.CountDownTextView;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：第一步填手机号和短信验证码，校验通过后第二步设置登录密码完成注册。第二步是本类带参数的另一个实例，
 * 加在返回栈 "step2" 上，所以 RegisterActivity 在第二步按返回时会先确认是否放弃。
 */
public class RegisterStep1Fragment extends CommonFragment implements View.OnClickListener {
    private static final String TAG = RegisterStep1Fragment.class.getSimpleName();

    /**
     * The host must be a RegisterActivity, or the cast in onCreate throws ClassCastException.
     */
    private RegisterActivity mActivity;

    /**
     * Null on the first step; the checked mobile and code on the password step.
     */
    private String mMobile;
    /**
     * Set together with mMobile, from the same arguments.
     */
    private String mSmsCode;

    private ClearableEditText mPhoneView;
    private ClearableEditText mSmsCodeView;
    private CountDownTextView mFetchCodeView;
    private ClearableEditText mPasswordView;

    private SimpleBlockedDialogFragment mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();

    public RegisterStep1Fragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Has no arguments, so mMobile stays null and the instance shows the first step.
     */
    public static RegisterStep1Fragment create() {
        return new RegisterStep1Fragment();
    }

    /**
     * Arguments are kept by the fragment manager when the fragment is recreated, so the password
     * step keeps the verified mobile and code.
     */
    private static RegisterStep1Fragment createPasswordStep(String mobile, String smsCode) {
        RegisterStep1Fragment fragment = new RegisterStep1Fragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("sms_code", smsCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (RegisterActivity) getActivity();
        Bundle args = getArguments();
        // Arguments are null for an instance made by create(), and both fields then stay null.
        if (args != null) {
            mMobile = args.getString("mobile");
            mSmsCode = args.getString("sms_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only mMobile picks the layout. Each layout sets up only its own views, so the views of
        // the other step stay null in this instance.
        if (mMobile == null) {
            view = inflater.inflate(R.layout.fragment_register_step1, container, false);
            mPhoneView = (ClearableEditText) view.findViewById(R.id.phone);
            mSmsCodeView = (ClearableEditText) view.findViewById(R.id.sms_code);
            mFetchCodeView = (CountDownTextView) view.findViewById(R.id.fetch_code);
            mFetchCodeView.setOnClickListener(this);
            view.findViewById(R.id.next_step).setOnClickListener(this);
        } else {
            view = inflater.inflate(R.layout.fragment_register_step2, container, false);
            mPasswordView = (ClearableEditText) view.findViewById(R.id.new_password);
            PasswordValidator.setupValidator(mActivity, view);
            view.findViewById(R.id.register).setOnClickListener(this);
        }
        return view;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fetch_code: {
                // The number is trimmed before both the local check and the request, so
                // surrounding spaces never reach the server.
                String mobile = mPhoneView.getText().toString().trim();
                if (checkMobile(mobile)) {
                    fetchSmsCode(mobile);
                }
                break;
            }
            case R.id.next_step: {
                String mobile = mPhoneView.getText().toString().trim();
                String smsCode = mSmsCodeView.getText().toString().trim();
                // The mobile is checked before the code, so a bad number is reported first and no
                // request is sent.
                if (checkMobile(mobile)) {
                    if (TextUtils.isEmpty(smsCode)) {
                        new ToastBuilder(R.string.input_identify_code_hint).show();
                    } else {
                        checkSmsCode(mobile, smsCode);
                    }
                }
                break;
            }
            case R.id.register: {
                String password = mPasswordView.getText().toString();
                // register runs only when PasswordValidator accepts the password.
                if (PasswordValidator.checkPassword(mActivity, password)) {
                    register(password);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false after showing one toast. An empty value gets the "enter phone number" message,
     * and a non-empty value that AppHelper.isPhoneNumber rejects gets the "enter a correct number"
     * message.
     */
    private boolean checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            new ToastBuilder("请输入手机号").show();
            return false;
        } else if (!AppHelper.isPhoneNumber(mobile)) {
            new ToastBuilder("请输入正确的手机号").show();
            return false;
        }
        return true;
    }

    /**
     * The server checks that the number is not registered yet and sends it a code; the button
     * counts down the wait the server asks for.
     */
    private void fetchSmsCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        SMSHelper.hxRequestSms(mActivity, 0, "https://passport.lender.example/appCheckMobile", params,
                new SMSHelper.OnSMSListener() {
                    @Override
                    public void onReceivedVoiceSms(VoiceSmsResult result) {
                        if (result.getCode() == SMSHelper.SMS_RESULT_SUCCESSFUL) {
                            // The wait is multiplied by 1000L to turn seconds into milliseconds in
                            // long arithmetic. A wait of 60, for example, counts down 60000 ms.
                            mFetchCodeView.startTime(result.getNeedWaitTime() * 1000L);
                        } else {
                            // On failure the server's message is shown and no countdown starts, so
                            // the button can be tapped again.
                            new ToastBuilder(result.getMessage()).show();
                        }
                    }
                });
    }

    private void checkSmsCode(final String mobile, final String smsCode) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        mBlockedDialogFragment.show(ft, TAG);

        // The response is read as a plain JSONObject, not an HttpResult, so errorCode is taken
        // from it directly.
        RequestHelper.getRequest("https://passport.lender.example/appValidatorSmsCode",
                new TypeReference<JSONObject>() {
                }, new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                        if (response.getIntValue("errorCode") == 0) {
                            // The mobile and code sent for verification are the ones handed to the
                            // password step, not values read again from the views.
                            showPasswordStep(mobile, smsCode);
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("mobile", mobile).addParameter("smsCode", smsCode).enqueue();
    }

    /**
     * Step 1 is hidden, not removed, so popping "step2" shows it again with its input.
     */
    private void showPasswordStep(String mobile, String smsCode) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // If no fragment is tagged "step1", nothing is hidden and step 2 is simply added over
        // whatever the container shows.
        Fragment step1Fragment = getFragmentManager().findFragmentByTag("step1");
        if (step1Fragment != null) {
            ft.hide(step1Fragment);
        }
        ft.add(R.id.layout, createPasswordStep(mobile, smsCode), "step2");
        // The back stack entry is named "step2", which is the name RegisterActivity checks before
        // it confirms leaving.
        ft.addToBackStack("step2");
        ft.commit();
    }

    /**
     * Only called on the password-step instance, since the register button exists only in that
     * layout; mMobile and mSmsCode come from its arguments.
     */
    private void register(final String password) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        mBlockedDialogFragment.show(ft, TAG);

        new PasswordEncrypt().query(new PasswordEncrypt.Callback() {
            @Override
            public void onResult(PasswordEncrypt encrypt) {
                RequestHelper.getRequest("https://passport.lender.example/appRegisterImprove",
                        new TypeReference<HttpResult<JSONObject>>() {
                        }, new SimpleCallback<HttpResult<JSONObject>>() {
                            @Override
                            public void onResponseSuccessful(HttpResult<JSONObject> result) {
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                                if (result.getErrorCode() == 0) {
                                    LoginStep1Fragment.saveSession(result.getData());
                                    // justRegister is true, so goOn always opens
                                    // SetLockPatternActivity after a registration, whatever the
                                    // pattern setting is.
                                    LoginStep1Fragment.goOn(mActivity, mActivity.getClazz(),
                                            mActivity.isJustFinish(), true);
                                } else {
                                    toastErrorMessage();
                                }
                            }

                            @Override
                            public void onServerError() {
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                            }
                        }).addParameter("mobile", mMobile).addParameter("smsCode", mSmsCode)
                        .addParameter("password", encrypt.encrypt(password)).enqueue();
            }
        });
    }
}
