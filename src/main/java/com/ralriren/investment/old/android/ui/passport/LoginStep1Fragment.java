/*
 * Collects the phone number and password, checks them locally, and submits the login only after
 * PasswordEncrypt has supplied an encrypter. A successful login goes through the static helpers
 * saveSession and goOn, which RegisterStep1Fragment also calls. The register button starts
 * RegisterActivity with this host's extras. When that returns RESULT_OK, the host finishes with
 * RESULT_OK too. The host LoginActivity is read in onCreate, and both clicks and callbacks use it
 * afterwards.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.lock.activity.SetLockPatternActivity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

/**
 * 登录表单：手机号和登录密码。密码用服务器下发的公钥加密后提交，成功后保存登录状态并继续请求登录的页面。
 */
public class LoginStep1Fragment extends CommonFragment implements View.OnClickListener {
    private static final String TAG = LoginStep1Fragment.class.getSimpleName();

    /**
     * Request code that onActivityResult uses to recognise the register screen's result.
     */
    private static final int REQUEST_REGISTER = 1;

    /**
     * The host must be a LoginActivity, or the cast in onCreate throws ClassCastException.
     */
    private LoginActivity mActivity;

    private ClearableEditText mPhoneView;
    private ClearableEditText mPasswordView;

    /**
     * Created once for each fragment instance and reused for every submit, with its message
     * updated before each show.
     */
    private SimpleBlockedDialogFragment mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();

    public LoginStep1Fragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static LoginStep1Fragment getInstance() {
        return new LoginStep1Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_step1, container, false);
        mPhoneView = (ClearableEditText) view.findViewById(R.id.phone);
        mPasswordView = (ClearableEditText) view.findViewById(R.id.password);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        return view;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                String phone = mPhoneView.getText().toString().trim();
                // The password is not trimmed, so spaces the user types are sent as part of it;
                // only the phone number is trimmed.
                String password = mPasswordView.getText().toString();
                // The checks run in order and stop at the first failure, so only one toast
                // appears. An empty phone number is reported even when the password is empty too.
                if (TextUtils.isEmpty(phone)) {
                    new ToastBuilder("请输入手机号").show();
                } else if (TextUtils.isEmpty(password)) {
                    new ToastBuilder("请输入登录密码").show();
                } else {
                    login(phone, password);
                }
                break;
            case R.id.register:
                // The register page gets the same "what next" extras as this page.
                Intent intent = new Intent(mActivity, RegisterActivity.class);
                intent.putExtra("class", mActivity.getClazz());
                intent.putExtra("just_finish", mActivity.isJustFinish());
                intent.putExtra("back_to_main", mActivity.isBackToMain());
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under REQUEST_REGISTER.
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration logs the user in, so this page is done too.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    private void login(final String phone, final String password) {
        // The blocking dialog is shown before the encrypter is fetched, so it covers both steps.
        // Both success and server error dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        mBlockedDialogFragment.show(ft, TAG);

        new PasswordEncrypt().query(new PasswordEncrypt.Callback() {
            @Override
            public void onResult(PasswordEncrypt encrypt) {
                RequestHelper.getRequest("https://passport.lender.example/appLogin",
                        new TypeReference<HttpResult<JSONObject>>() {
                        }, new SimpleCallback<HttpResult<JSONObject>>() {
                            @Override
                            public void onResponseSuccessful(HttpResult<JSONObject> result) {
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                                // An errorCode of 0 means the login succeeded; any other value
                                // leads to toastErrorMessage and leaves the form as it is.
                                if (result.getErrorCode() == 0) {
                                    saveSession(result.getData());
                                    // justRegister is false here, so goOn opens pattern setup only
                                    // when no unlock pattern is enabled yet.
                                    goOn(mActivity, mActivity.getClazz(), mActivity.isJustFinish(), false);
                                } else {
                                    toastErrorMessage();
                                }
                            }

                            @Override
                            public void onServerError() {
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                            }
                        }).addParameter("username", phone)
                        .addParameter("password", encrypt.encrypt(password)).enqueue();
            }
        });
    }

    /**
     * Stores the session that login and register answer ({uid, sydaccesstoken, username, mobile,
     * loginTime, expireTime}) under the keys User reads, then marks the pages that show login
     * state for refresh, as logging out does, and fetches the user's security-center data.
     */
    static void saveSession(JSONObject data) {
        // uid is stored as a String but mobile as a long. fastjson's getLongValue yields 0 for a
        // missing key. apply() writes to disk asynchronously, but the in-memory preferences are
        // updated at once.
        SpHelper.getDefaultSharedPreferences().edit()
                .putString(SpHelper.SP_COLUMN_USER_ID, String.valueOf(data.getLongValue("uid")))
                .putString(SpHelper.SP_COLUMN_USER_TOKEN, data.getString("sydaccesstoken"))
                .putString(SpHelper.SP_COLUMN_USER_NAME, data.getString("username"))
                .putLong(SpHelper.SP_COLUMN_USER_PHONE_NUMBER, data.getLongValue("mobile"))
                .putLong(SpHelper.SP_COLUMN_USER_LOGIN_TIME, data.getLongValue("loginTime"))
                .putLong(SpHelper.SP_COLUMN_USER_EXPIRE_TIME, data.getLongValue("expireTime"))
                .apply();
        BusinessHelper.triggerAfterRealNameAuthStatusChanged();
        PageReferenceManager.setLoginChangeByClassName(CommonFinancingFragment.class.getSimpleName(), true);
        BusinessHelper.refreshSafeCenter();
    }

    /**
     * After a login or registration: the caller of the passport page gets RESULT_OK. A new user, or
     * a user without an unlock pattern, goes on to set one (SetLockPatternActivity then opens
     * clazz, the register success page or the main page); otherwise clazz is opened when given,
     * and else the page below simply shows again.
     */
    static void goOn(Activity activity, Class<?> clazz, boolean justFinish, boolean justRegister) {
        // The result is set before any branch, so the caller receives RESULT_OK whichever page
        // follows.
        activity.setResult(Activity.RESULT_OK);
        boolean patternEnabled = SpHelper.getDefaultSharedPreferences()
                .getBoolean(SpHelper.SP_COLUMN_PATTERN_PASSWORD_ENABLE, false);
        // For example, a login (justRegister false) with the pattern already enabled skips this
        // branch and goes on to clazz. A registration always enters it.
        if (justRegister || !patternEnabled) {
            Intent intent = new Intent(activity, SetLockPatternActivity.class);
            intent.putExtra("first_time", true);
            intent.putExtra("just_register", justRegister);
            intent.putExtra("clazz", clazz);
            intent.putExtra("just_finish", justFinish);
            activity.startActivity(intent);
        } else if (clazz != null) {
            Intent intent = new Intent(activity, clazz);
            // With CLEAR_TOP, if clazz is already in the task, the activities above it are closed
            // and that instance is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        // The passport page finishes in every branch. When clazz is null and no pattern is needed,
        // the page below it simply shows again.
        activity.finish();
    }
}
