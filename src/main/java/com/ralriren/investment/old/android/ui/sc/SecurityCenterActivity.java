/*
 * Drives the account security settings screen. It first draws each row from values cached in
 * default SharedPreferences, SpHelper and User, then asks the server for fresh safe-center data; a
 * successful reply is saved through SafeCenterData and every row is redrawn through refreshViews.
 * Tapping a row either starts a child activity for a result, after which onActivityResult redraws
 * just the affected row, or first refetches the server data and acts from a FinishListener. Two
 * gesture-pattern switches mirror the single "pattern_password_enable" preference: only one of
 * their rows is visible at a time, and turning the pattern off requires the login password, which
 * is checked on the server. Bank card binding and unbinding go through an external web flow, whose
 * order id is then queried to report the outcome.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.lock.activity.SetLockPatternActivity;
import com.ralriren.investment.old.android.entity.user.SafeCenterData;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.passport.PasswordEncrypt;
import com.ralriren.investment.old.android.ui.pay.MyBankInfoActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.io.File;

public class SecurityCenterActivity extends CommonBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SecurityCenterActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; both phone
     * rows share REQUEST_CELL_PHONE_AUTHENTICATION, so either one redraws the same phone number on
     * return.
     */
    private static final int REQUEST_SET_NICKNAME = 1;
    private static final int REQUEST_COMPLETE_ASSESSMENT = 2;
    private static final int REQUEST_CELL_PHONE_AUTHENTICATION = 3;
    private static final int REQUEST_EMAIL_AUTHENTICATION = 4;
    private static final int REQUEST_PROTECT_QUESTION = 5;
    private static final int REQUEST_COMPLETE_PROFILE = 6;
    private static final int REQUEST_HX_UNBIND_CARD = 7;
    private static final int REQUEST_HX_BIND_CARD = 8;
    private LayoutInflater mInflater;

    private View mRealNameAuthenticationLayout;
    private TextView mNameTextView;
    /*
    gesture related
     */
    private View mDisabledPatternPassword;
    private View mEnabledPatternPassword;
    private SwitchCompat mEnabledSwitch;
    private SwitchCompat mDisabledSwitch;
    private SwitchCompat mTrailSwitch;
    /**
     * Replaced by each call to showLoginPasswordDialog, so it always refers to the most recent
     * prompt.
     */
    private AlertDialog dialog;
    /**
     * One blocking progress dialog reused for every login password check; fetchSafeCenterData and
     * fetchBindCard create their own instances instead.
     */
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    private SharedPreferences mSP;

    private TextView mRiskAssessmentStatus;
    private View mProtectQuestionStatus;

    private TextView mCellNumberTextView;
    private TextView mNicknameTextView;
    private View mNicknameLayout;
    private TextView mEmailTextView;

    private View mRiskAssessmentBadge;

    private View mBankCardLayout;
    private TextView mBankCardTextView;

    /**
     * Created anew on each showBottomSheet call; the reset, modify and cancel click cases
     * dereference it, which is only reached from views inside this sheet.
     */
    private BottomSheetDialog mTradePasswordDialog;
    private TextView mHXNumberTextView;
    private View mTradePasswordLayout;

    private View mTradeAuthLayout;
    private View mHxPhoneAuthView;
    /**
     * Order id of the bank-card binding in progress, set by fetchBindCard and read when the
     * binding web view returns; onSaveInstanceState keeps it across activity recreation.
     */
    private String mOrderId;

    private View mCompleteProfileLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        mSP = PreferenceManager.getDefaultSharedPreferences(this);
        mRealNameAuthenticationLayout = findViewById(R.id.real_name_authentication_layout);
        mNameTextView = (TextView) findViewById(R.id.name);

        findViewById(R.id.modify_login_password).setOnClickListener(this);

        findViewById(R.id.modify_pattern_password).setOnClickListener(this);

        mProtectQuestionStatus = findViewById(R.id.protect_question_status);

        findViewById(R.id.phone_authentication).setOnClickListener(this);
        mHxPhoneAuthView = findViewById(R.id.hx_phone_authentication);
        mHxPhoneAuthView.setOnClickListener(this);
        mCellNumberTextView = (TextView) findViewById(R.id.cell_number);
        mHXNumberTextView = (TextView) findViewById(R.id.hx_number);

        mNicknameLayout = findViewById(R.id.nickname_layout);
        mCompleteProfileLayout = findViewById(R.id.complete_profile_layout);
        mCompleteProfileLayout.setOnClickListener(this);
        mNicknameTextView = (TextView) findViewById(R.id.nickname);
        mNicknameLayout.setOnClickListener(this);
        // Once a nickname has been set, the cached value is shown and the row is disabled, so it
        // can only be set once.
        boolean mNicknameStatus = mSP.getBoolean("nickname_status", false);
        if (mNicknameStatus) {
            mNicknameTextView.setText(mSP.getString("user_phone_nickname", ""));
        }
        mNicknameLayout.setEnabled(!mNicknameStatus);

        findViewById(R.id.email_authentication_layout).setOnClickListener(this);
        mEmailTextView = (TextView) findViewById(R.id.email);

        findViewById(R.id.protect_question_layout).setOnClickListener(this);

        mDisabledPatternPassword = findViewById(R.id.pattern_password);
        mDisabledSwitch = (SwitchCompat) findViewById(R.id.pattern_password_switch);
        mEnabledPatternPassword = findViewById(R.id.pattern_password_available_layout);
        mEnabledSwitch = (SwitchCompat) findViewById(R.id.pattern_password_available_switch);
        View patternTrailVisible = findViewById(R.id.pattern_trail_visible);
        patternTrailVisible.setOnClickListener(this);
        mTrailSwitch = (SwitchCompat) findViewById(R.id.pattern_trail_visible_switch);
        mRiskAssessmentBadge = findViewById(R.id.risk_assessment_badge);
        mRiskAssessmentStatus = (TextView) findViewById(R.id.risk_assessment_status);
        findViewById(R.id.risk_assessment_layout).setOnClickListener(this);

        mDisabledPatternPassword.setOnClickListener(this);
        mEnabledPatternPassword.setOnClickListener(this);

        // Both switches are set before their listeners are attached, so this initial setChecked
        // does not reach onCheckedChanged and does not launch the pattern setup screen.
        boolean enable = mSP.getBoolean("pattern_password_enable", false);
        mEnabledSwitch.setChecked(enable);
        mDisabledSwitch.setChecked(enable);
        mTrailSwitch.setChecked(mSP.getBoolean("pattern_trail_visible", true));
        mEnabledSwitch.setOnCheckedChangeListener(this);
        mDisabledSwitch.setOnCheckedChangeListener(this);
        mTrailSwitch.setOnCheckedChangeListener(this);

        mBankCardTextView = (TextView) findViewById(R.id.bank_card_tv);
        mBankCardLayout = findViewById(R.id.bank_card_layout);
        mBankCardLayout.setOnClickListener(this);
        mTradeAuthLayout = findViewById(R.id.trade_auth_layout);
        mTradeAuthLayout.setOnClickListener(this);
        mTradePasswordLayout = findViewById(R.id.trade_password_layout);
        mTradePasswordLayout.setOnClickListener(this);
        findViewById(R.id.account_info_layout).setOnClickListener(this);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Draws from cached values at once, then the server fetch redraws the rows with fresh data
        // once it succeeds.
        refreshViews();
        fetchSafeCenterData(null);
        // Restores the pending bind-card order id if the activity was recreated while the bank web
        // view was open.
        if(savedInstanceState != null){
            mOrderId = savedInstanceState.getString("orderId");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.security_center);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The protect question row is refreshed here on every resume because onActivityResult
        // deliberately does nothing for that request.
        showProtectQuestionStatus();
        // A failed safe-center fetch marks this page NEED_TO_REFRESH, so returning to the screen
        // retries the fetch.
        PageReferenceManager.PageInfo.StateRefresh state = PageReferenceManager.needToRefresh(mPageId);
        if (state == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            fetchSafeCenterData(null);
        }
        // The preference may have been changed by SetLockPatternActivity. These setChecked calls
        // do reach onCheckedChanged; unchecking the enabled switch here does not prompt, because
        // that branch first finds the preference already false.
        boolean enable = mSP.getBoolean("pattern_password_enable", false);
        if(mEnabledSwitch.isChecked() != enable) {
            mEnabledSwitch.setChecked(enable);
        }
        if(mDisabledSwitch.isChecked() != enable){
            mDisabledSwitch.setChecked(enable);
        }

        if(enable){
            mEnabledPatternPassword.setVisibility(View.VISIBLE);
            mDisabledPatternPassword.setVisibility(View.GONE);
        }else{
            mEnabledPatternPassword.setVisibility(View.GONE);
            mDisabledPatternPassword.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", mOrderId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intent patternPasswordIntent;
        switch (buttonView.getId()) {
            // Switching the pattern on only opens the setup screen; the preference itself is not
            // written here.
            case R.id.pattern_password_switch:
                if (isChecked) {
                    patternPasswordIntent = new Intent(this, SetLockPatternActivity.class);
                    startActivity(patternPasswordIntent);
                }
                break;
            case R.id.pattern_password_available_switch:
                // Enabling from the visible "on" row swaps the rows and persists the flag straight
                // away, with no verification.
                if (isChecked) {
                    mDisabledPatternPassword.setVisibility(View.GONE);
                    mEnabledPatternPassword.setVisibility(View.VISIBLE);
                    mSP.edit().putBoolean("pattern_password_enable", true).apply();
                } else {
                    // The password prompt is only shown if the pattern is still enabled, so
                    // programmatic unchecking after the preference was cleared does not open the
                    // dialog again.
                    boolean enable = mSP.getBoolean("pattern_password_enable", false);
                    if (enable) {
                        showLoginPasswordDialog();
                    }
                }
                break;
            case R.id.pattern_trail_visible_switch:
                mSP.edit().putBoolean("pattern_trail_visible", isChecked).apply();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent patternPasswordIntent;
        switch (v.getId()) {
            case R.id.nickname_layout:
                // A nickname can only be set while the cached status is false. Status is refetched
                // first and checked again in onFinish, because the server may report a nickname
                // already set elsewhere.
                if (!mSP.getBoolean("nickname_status", false)) {
                    FinishListener finishListener = new FinishListener() {
                        @Override
                        public void onFinish() {
                            boolean status = mSP.getBoolean("nickname_status", false);
                            if(!status) {
                                startActivityForResult(new Intent(SecurityCenterActivity.this, SetNickNameActivity.class), REQUEST_SET_NICKNAME);
                            }
                        }
                    };
                    fetchSafeCenterData(finishListener);
                }
                break;
            case R.id.account_info_layout:
                startActivity(new Intent(SecurityCenterActivity.this, AccountInfoActivity.class));
                break;
            case R.id.bank_card_layout:
                // A cached "hx_binded" value of 1 opens card management, where the result may
                // carry an unbind order; any other value starts a new binding request.
                if(SpHelper.getDefaultSharedPreferences().getInt("hx_binded", 0) == 1){
                    startActivityForResult(new Intent(this, MyBankInfoActivity.class), REQUEST_HX_UNBIND_CARD);
                }else{
                    fetchBindCard();
                }
                break;
            case R.id.trade_auth_layout:
                startActivity(new Intent(this, HXTradeTrustActivity.class));
                break;
            case R.id.trade_password_layout:
                showBottomSheet();
                break;
            // The reset_password, modify_password and cancel ids belong to views inside the trade
            // password bottom sheet, not to the activity layout.
            case R.id.reset_password:
                startActivity(new Intent(this, ResetPayPasswordActivity.class));
                if(mTradePasswordDialog.isShowing()) {
                    mTradePasswordDialog.dismiss();
                }
                break;
            case R.id.modify_password:
                startActivity(new Intent(this, ModifyPayPasswordActivity.class));
                if(mTradePasswordDialog.isShowing()) {
                    mTradePasswordDialog.dismiss();
                }
                break;
            case R.id.cancel:
                if(mTradePasswordDialog.isShowing()) {
                    mTradePasswordDialog.dismiss();
                }
                break;
            case R.id.modify_pattern_password:
                patternPasswordIntent = new Intent(this, SetLockPatternActivity.class);
                startActivity(patternPasswordIntent);
                break;
            case R.id.protect_question_layout:
                // Setting a protect question requires real-name authentication; otherwise the
                // open-account prompt is shown and nothing else happens.
                if(!SpHelper.isRealNameAuthenticated()){
                    AccountStateCallBack.showOpenAccountDialog(this, null);
                    return;
                }
                startActivityForResult(new Intent(this, SetProtectQuestionActivity.class), REQUEST_PROTECT_QUESTION);
                break;
            case R.id.phone_authentication:
                startActivityForResult(new Intent(this, PhoneAuthenticationActivity.class), REQUEST_CELL_PHONE_AUTHENTICATION);
                break;
            case R.id.hx_phone_authentication:
                // The second phone row is only usable after the account has been opened; until
                // then the same open-account prompt is shown.
                if(!SpHelper.isOpenAccount()){
                    AccountStateCallBack.showOpenAccountDialog(this, null);
                    return;
                }
                startActivityForResult(new Intent(this, HXPhoneAuthenticationStep1Activity.class), REQUEST_CELL_PHONE_AUTHENTICATION);
                break;
            case R.id.complete_profile_layout:
                // Its result is handled together with the nickname result, so finishing the
                // profile redraws the nickname row.
                Intent fillUserDataIntent = new Intent(this, OpenAccountActivity.class);
                fillUserDataIntent.putExtra("just_finish", true);
                startActivityForResult(fillUserDataIntent, REQUEST_COMPLETE_PROFILE);
                break;
            case R.id.email_authentication_layout:
                // Email setup is always preceded by a fresh fetch, and it opens only if that fetch
                // succeeds, because the listener runs only in the success branch.
                FinishListener finishListener = new FinishListener() {
                    @Override
                    public void onFinish() {
                        startActivityForResult(new Intent(SecurityCenterActivity.this, SetEmailAuthenticationActivity.class), REQUEST_EMAIL_AUTHENTICATION);
                    }
                };
                fetchSafeCenterData(finishListener);
                break;
            case R.id.modify_login_password:
                startActivity(new Intent(SecurityCenterActivity.this, ModifyPasswordActivity.class));
                break;
            case R.id.risk_assessment_layout:
                startRiskAssessmentActivity();
                break;
            // Tapping anywhere on these rows toggles their switch, so the change goes through
            // onCheckedChanged exactly as a direct switch flip would.
            case R.id.pattern_password:
                mDisabledSwitch.setChecked(!mDisabledSwitch.isChecked());
                break;
            case R.id.pattern_password_available_layout:
                mEnabledSwitch.setChecked(!mEnabledSwitch.isChecked());
                break;
            case R.id.pattern_trail_visible:
                mTrailSwitch.setChecked(!mTrailSwitch.isChecked());
                break;
        }
    }

    /**
     * Rebuilt on each tap so its three buttons are wired back to this activity's onClick; outside
     * touches dismiss it.
     */
    private void showBottomSheet() {
        mTradePasswordDialog = new BottomSheetDialog(this);
        mTradePasswordDialog.setCanceledOnTouchOutside(true);
        mTradePasswordDialog.setContentView(R.layout.dialog_trade_password_menu);
        mTradePasswordDialog.findViewById(R.id.reset_password).setOnClickListener(this);
        mTradePasswordDialog.findViewById(R.id.cancel).setOnClickListener(this);
        mTradePasswordDialog.findViewById(R.id.modify_password).setOnClickListener(this);
        mTradePasswordDialog.show();
    }

    /**
     * A risk status of 0 opens the questionnaire page and any other value opens the result page;
     * either way the return refetches server data to update the risk row.
     */
    private void startRiskAssessmentActivity() {
        Intent riskAssessmentIntent = new Intent(this, WebViewActivity.class);
        int riskStatus = SpHelper.getRiskStatus();
        if(riskStatus == 0){
            riskAssessmentIntent.putExtra("url", "https://events.invest.example/static/risk/index.html#safecenter");
        }else{
            riskAssessmentIntent.putExtra("url", "https://events.invest.example/static/risk/result.html#safecenter");
        }
        startActivityForResult(riskAssessmentIntent, REQUEST_COMPLETE_ASSESSMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result redraws only its own row from cached values. Nickname, phone and email are
        // redrawn whatever the result code, but the bank card flows only when RESULT_OK.
        if (requestCode == REQUEST_SET_NICKNAME || requestCode == REQUEST_COMPLETE_PROFILE) {
            displayNickname();
        } else if(requestCode == REQUEST_CELL_PHONE_AUTHENTICATION){
            displayPhoneNumber();
        } else if (requestCode == REQUEST_EMAIL_AUTHENTICATION) {
            displayEmail();
        } else if (requestCode == REQUEST_PROTECT_QUESTION) {
            // protect question status is refreshed in onResume
        } else if(requestCode == REQUEST_COMPLETE_ASSESSMENT){
            fetchSafeCenterData(null);
        }else if(requestCode == REQUEST_HX_UNBIND_CARD && resultCode == RESULT_OK){
            // For unbinding, the order id comes back in the result Intent; for binding it was
            // stored in mOrderId before the web view opened.
            String orderId = data.getStringExtra("orderId");
            processHxOrder(orderId, "unBindCard");
        }else if(requestCode == REQUEST_HX_BIND_CARD && resultCode == RESULT_OK){
            processHxOrder(mOrderId, "bindCard");
        }
    }

    /**
     * Asks the server to start a card binding and, on success, opens the returned URL in the web
     * flow with REQUEST_HX_BIND_CARD so its return triggers the order query.
     */
    private void fetchBindCard() {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        // Blocks the screen until the request completes; both callbacks dismiss it, using
        // dismissAllowingStateLoss because a reply may arrive after the activity state has been
        // saved.
        simpleBlockedDialogFragment.show(ft, TAG);
        RequestHelper.getRequest("https://app.invest.example/hx/bindCard",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {

                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (response.getErrorCode() == 0) {
                            JSONObject data = response.getData();
                            String url = data.getString("url");
                            // Saved before the web view starts so onActivityResult can query this
                            // order, even if the activity is recreated in the meantime.
                            mOrderId = data.getString("orderId");
                            BusinessHelper.triggerAfterBankCardStatusChanged();
                            AppHelper.startHXWebView(SecurityCenterActivity.this, url, REQUEST_HX_BIND_CARD);
                        } else {
                            // A non-zero error code shows the error toast and does not open the
                            // web view, but the progress dialog is still dismissed below.
                            toastErrorMessage();
                        }
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }


                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("backUrlAddress", "cmd=changePhoneNumber").enqueue();
    }

    /**
     * Queries the order's status, shows a toast for status 1, 2 or 3 according to the type string,
     * and then refetches safe-center data whatever the status was.
     */
    private void processHxOrder(String orderId, final String type){
        HXOrderQueryHelp.query(this, orderId, new HXOrderQueryHelp.Callback() {
            @Override
            public void onResult(int status) {
                // Any status other than 1, 2 or 3 shows no toast; the refetch below still runs.
                if(type == "unBindCard"){
                    if (status == 2) {
                        new ToastBuilder("解绑成功").show();
                    } else if (status == 1) {
                        new ToastBuilder("解绑失败").show();
                    }else if (status == 3) {
                        new ToastBuilder("解绑处理中").show();
                    }
                }else if(type == "bindCard"){
                    if (status == 2) {
                        new ToastBuilder("绑卡成功").show();
                    } else if (status == 1) {
                        new ToastBuilder("绑卡失败").show();
                    }else if (status == 3) {
                        new ToastBuilder("绑卡处理中").show();
                    }
                }
                fetchSafeCenterData(null);
            }
        });
    }

    /**
     * The cached preference nickname only decides whether anything is drawn. The shown text is
     * User's nickname, or User.getDisplayName() when that is empty, and it is written back into
     * User.
     */
    private void displayNickname() {
        String nickname = mSP.getString("user_phone_nickname", "");
        if (!TextUtils.isEmpty(nickname)) {
            User user = User.getInstance();
            if(TextUtils.isEmpty(user.getNickName())){
                nickname = User.getDisplayName();
            }else{
                nickname = user.getNickName();
            }
            mNicknameTextView.setText(nickname);

            // Re-reads the status so the row becomes disabled once a nickname has been saved.
            boolean mNicknameStatus = mSP.getBoolean("nickname_status", false);
            mNicknameLayout.setEnabled(!mNicknameStatus);
            User.getInstance().setNickName(nickname);
        }
    }

    /**
     * Switches between the open-account rows (trade password, bank card, trade authorisation,
     * second phone) and the "complete profile" row according to SpHelper.isOpenAccount().
     */
    private void checkOpenAccount(){
        if (SpHelper.isOpenAccount()){
            mCompleteProfileLayout.setVisibility(View.GONE);
            mTradePasswordLayout.setVisibility(View.VISIBLE);
            mBankCardLayout.setVisibility(View.VISIBLE);
            mTradeAuthLayout.setVisibility(View.VISIBLE);
            mHxPhoneAuthView.setVisibility(View.VISIBLE);
            String hxMobile = mSP.getString("hx_mobile", "");
            // String.valueOf keeps a non-null string here; the stored value defaults to "" when no
            // number has been cached.
            mHXNumberTextView.setText(User.hideName(String.valueOf(hxMobile), 3, 3));
        } else{
            mCompleteProfileLayout.setVisibility(View.VISIBLE);
            mTradePasswordLayout.setVisibility(View.GONE);
            mTradeAuthLayout.setVisibility(View.GONE);
            mBankCardLayout.setVisibility(View.GONE);
            mHxPhoneAuthView.setVisibility(View.GONE);
        }
        if(SpHelper.isRealNameAuthenticated()){
            String realName = mSP.getString("real_name", "");
            String displayName = "";
            // A real-name flag without a stored real name shows an error toast and leaves the name
            // text empty.
            if(realName.length() > 0){
                displayName = User.getDisplayName();
            }else{
                Toast.makeText(this, "您的实名状态有误，请重新登录！", Toast.LENGTH_LONG).show();
            }
            mNameTextView.setText(displayName);
        } else {
            mNameTextView.setText("未实名");
        }
    }

    private void displayPhoneNumber() {
        // Defaults to -1, so when no number is cached the text view keeps whatever it already
        // showed.
        long cellNumber = mSP.getLong("user_phone_number", -1);
        if (cellNumber > 0) {
            String hiddenCellNumber = User.hideName(String.valueOf(cellNumber), 3, 3);
            mCellNumberTextView.setText(hiddenCellNumber);
            User.getInstance().setPhoneNumber(cellNumber);
        }
    }

    private void displayEmail() {
        String email = mSP.getString("user_phone_email", "");
        if (!TextUtils.isEmpty(email)) {
            int start = email.lastIndexOf('@');
            String hiddenEmail = email.substring(0, 1) + "***" + email.substring(start - 1, start) + email.substring(start, email.length());
            mEmailTextView.setText(hiddenEmail);
            User.getInstance().setEmail(email);
        }
    }


    private void showProtectQuestionStatus() {
        boolean setSecret = mSP.getBoolean("set_secret", false);
        mProtectQuestionStatus.setVisibility(setSecret ? View.VISIBLE : View.GONE);
    }

    /**
     * The badge is shown for status 0 or 2. The text is set for 0, 1 and 2 only, so any other
     * value keeps the previous text.
     */
    private void showRiskAssessmentStatus() {
        int riskStatus = SpHelper.getRiskStatus();
        mRiskAssessmentBadge.setVisibility(riskStatus == 0
                ||riskStatus == 2?View.VISIBLE:View.GONE);
        if(riskStatus == 0){
            mRiskAssessmentStatus.setText(R.string.start_risk_assessment);
        } else if(riskStatus == 1){
            mRiskAssessmentStatus.setText(SpHelper.getRiskType());
        }else if(riskStatus == 2){
            mRiskAssessmentStatus.setText("已过期");
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Prompts for the login password before the pattern can be turned off. Cancelling, either by
     * the button or with back or an outside tap, re-checks the enabled switch the user had just
     * unchecked.
     */
    private void showLoginPasswordDialog() {
        final View view = mInflater.inflate(R.layout.template_password_input, null);
        final ClearableEditText passwordInput = (ClearableEditText) view.findViewById(R.id.amount_input);
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.login_password_verify_hint)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mEnabledSwitch.isChecked()) {
                            mEnabledSwitch.setChecked(true);
                        }
                    }
                })
                .setPositiveButton(R.string.verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // The blocking dialog stays up through both the key query and the check
                        // request; checkPassword's callbacks dismiss it.
                        mSimpleBlockedDialogFragment.updateMessage(getText(R.string.checking));
                        mSimpleBlockedDialogFragment.show(ft, TAG);
                        PasswordEncrypt passwordEncrypt = new PasswordEncrypt();
                        // The typed text is read only once the encryption parameters have arrived;
                        // checkPassword then sends the encrypted form.
                        passwordEncrypt.query(new PasswordEncrypt.Callback() {
                            @Override
                            public void onResult(PasswordEncrypt encrypt) {
                                String password = passwordInput.getText().toString();
                                checkPassword(encrypt.encrypt(password));
                            }
                        });
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!mEnabledSwitch.isChecked()) {
                            mEnabledSwitch.setChecked(true);
                        }
                    }
                })
                .create();
        // The secure flag is added before show so the password view is protected from its first
        // frame.
        SecureFlagHelper.addSecureFlag(dialog);
        dialog.show();
    }

    /**
     * Sends the encrypted login password to the server. On errorCode 0 the pattern is turned off;
     * on any failure the prompt is reopened while the enabled switch stays unchecked.
     */
    private void checkPassword(String password) {

        RequestHelper.getRequest("https://passport.invest.example/app/checkPassword",
                new TypeReference<JSONObject>() {
                }, new SimpleCallback<JSONObject>() {

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            mDisabledPatternPassword.setVisibility(View.VISIBLE);
                            mEnabledPatternPassword.setVisibility(View.GONE);
                            // Clears the enable flag, resets the wrong-attempt counter and stamps
                            // "wrong_date", all in one apply, before deleting the stored pattern
                            // file "gesture.key" from the app files directory.
                            mSP.edit().putBoolean("pattern_password_enable", false)
                                    .putInt("wrong_times", 0)
                                    .putLong("wrong_date", System.currentTimeMillis())
                                    .apply();
                            File gestureKey = new File(SecurityCenterActivity.this.getFilesDir(), "gesture.key");
                            gestureKey.delete();
                            Toast toast = Toast.makeText(GeneralInfoHelper.getContext(), R.string.pattern_close_hint, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // Unchecking the hidden "off" row's switch reaches onCheckedChanged
                            // with false, which does nothing for that switch, so no setup screen
                            // opens.
                            if (mDisabledSwitch.isChecked()) {
                                mDisabledSwitch.setChecked(false);
                            }
                        } else {
                            Toast toast = Toast.makeText(GeneralInfoHelper.getContext(), response.getString("errorMessage"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // The dialog is only reopened while the activity is alive, since
                            // showing a dialog for a finishing activity would fail.
                            if (!isFinishing())
                                showLoginPasswordDialog();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                        if (!isFinishing())
                            showLoginPasswordDialog();
                    }
                }
                ).addParameter("password", password)
                .enqueue();
    }

    /**
     * Redraws every row from cached preferences, SpHelper and User without touching the network;
     * the bank card label is set separately from server data.
     */
    private void refreshViews(){
        displayNickname();
        checkOpenAccount();
        displayPhoneNumber();
        displayEmail();
        showProtectQuestionStatus();
        showRiskAssessmentStatus();
    }

    /**
     * Callback run only after a safe-center fetch succeeds with error code 0; it is never called
     * on error codes, server errors or when the user is not logged in.
     */
    private interface FinishListener{
        void onFinish();
    }
    /**
     * Fetches safe-center data only for a logged-in user; otherwise it does nothing and the
     * listener is dropped. The page's refresh state goes to REFRESHING, then DONE on any response
     * or NEED_TO_REFRESH on a server error, which onResume checks.
     */
    private void fetchSafeCenterData(final FinishListener finishListener) {
        if(User.isLogin()) {
            final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            simpleBlockedDialogFragment.updateMessage(getText(R.string.checking));
            simpleBlockedDialogFragment.show(ft, TAG);
            RequestHelper.getRequest("https://app.invest.example/app/safeCenter/safeCenter",
                    new TypeReference<HttpResult<SafeCenterData>>() {
                    }, new SimpleCallback<HttpResult<SafeCenterData>>() {

                        @Override
                        public void onResponseSuccessful(HttpResult<SafeCenterData> response) {
                            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                            simpleBlockedDialogFragment.dismissAllowingStateLoss();
                            if (response.getErrorCode() == 0) {
                                SafeCenterData safeCenterData = response.getData();
                                // Saving comes before refreshViews because every display method
                                // reads the cached preferences and User that this call updates.
                                safeCenterData.saveAndUpdateUser();
                                refreshViews();

                                setBankInfoHint(safeCenterData);

                                if(finishListener != null){
                                    finishListener.onFinish();
                                }
                            } else {
                                toastErrorMessage();
                            }
                        }

                        @Override
                        public void onServerError() {
                            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                            simpleBlockedDialogFragment.dismissAllowingStateLoss();
                        }
                    }).enqueue();
        }
    }
    /**
     * Sets one label when the server reports the card as bound (value 1) and the other label for
     * any other value.
     */
    private void setBankInfoHint(SafeCenterData safeCenterData){
        mBankCardTextView.setText(safeCenterData.getHuaxiaAccountVO().getBinded() == 1? "查看" : "绑定");
    }
}
