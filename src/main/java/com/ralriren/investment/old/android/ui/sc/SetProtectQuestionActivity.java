/*
 * Runs the first step of setting security questions: the user proves identity with a code sent to
 * the stored phone number plus an ID number. Clicks go to one handler that asks for a text or
 * voice code through SMSHelper or sends the code and ID number for checking. A single blocking
 * dialog field is shared by both paths: it is shown before each request and dismissed by the SMS
 * listener or the verify callbacks. On errorCode 0 the verify reply opens step two with the ID
 * number and closes this screen.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.keyboard.KeyboardUtil;
import com.meldatra.keyboard.OnKeyboardFocusChangeListener;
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
import com.ralriren.investment.old.android.widget.CountDownTextView;
import com.ralriren.investment.old.android.widget.EmptyTextWatcher;
import com.ralriren.investment.old.android.widget.OnFocusChangeReplaceEditorBgListener;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class SetProtectQuestionActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final int GET_AUTHENTIC_STATUS_CODE = 1;

    private static final String TAG = SetProtectQuestionActivity.class.getSimpleName();

    private CountDownTextView mGetIdentifyCode;

    private EditText mIdentifyCode;

    private ClearableEditText mIdNum;

    /**
     * Created once per activity and reused for every request; updateMessage is always called
     * before show, so the label matches the current action.
     */
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment =
            SimpleBlockedDialogFragment.newInstance();

    private KeyboardUtil mKeyboardUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_protect_question_step1);
        // The phone number is stored as a long; when it is missing the default -1 is used, and
        // "-1" is what gets masked and sent.
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this);
        mIdNum = (ClearableEditText) findViewById(R.id.id5);
        View codeLayout = findViewById(R.id.code_layout);
        mGetIdentifyCode = (CountDownTextView) findViewById(R.id.get_identify_code);
        mIdentifyCode = (EditText) findViewById(R.id.identify_code);
        // This background listener must be set before initKeyboard runs, because initKeyboard
        // reads it back and wraps it.
        mIdentifyCode.setOnFocusChangeListener(new OnFocusChangeReplaceEditorBgListener(codeLayout));
        View clearView = findViewById(R.id.clear_code);
        TextView displayName = (TextView) findViewById(R.id.display_phone_num);
        displayName.setText(User.hideName(String.valueOf(
                shp.getLong("user_phone_number", -1L)), 3, 3));
        clearView.setOnClickListener(this);
        mGetIdentifyCode.setOnClickListener(this);
        findViewById(R.id.verify).setOnClickListener(this);
        mIdentifyCode.addTextChangedListener(new EmptyTextWatcher(clearView));
        initKeyboard();
    }


    /**
     * Attaches the KeyboardUtil keyboard to both input fields and needs the focus listeners from
     * onCreate to be in place already.
     */
    private void initKeyboard(){
        mKeyboardUtil = new KeyboardUtil(this, getWindow(),
                32);

        // setOnFocusChangeListener replaces any earlier listener, so the old one is saved here and
        // called alongside the keyboard listener below; without this the field's background would
        // stop changing on focus.
        final View.OnFocusChangeListener bgListener = mIdentifyCode.getOnFocusChangeListener();
        final View.OnFocusChangeListener keyboardListener = OnKeyboardFocusChangeListener.
                getNormalListener(mKeyboardUtil, mIdentifyCode);
        mIdentifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                bgListener.onFocusChange(v, hasFocus);
                keyboardListener.onFocusChange(v, hasFocus);
            }
        });
        mIdNum.setEditTextOnFocusChangeListener(OnKeyboardFocusChangeListener.
                getSpecialListener(mKeyboardUtil, mIdNum.getInputEditText(),
                        4));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hideKeyboard returns true the back press is consumed, so the keyboard closes and
        // the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK && mKeyboardUtil.hideKeyboard()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.protect_question);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on any click, even a clear, before the view is checked.
        mKeyboardUtil.hideKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both fields are read up front for every click, though only the verify branch uses them.
        String identifyCode = mIdentifyCode.getText().toString().trim();
        String idNum = mIdNum.getText().toString().trim();
        switch (v.getId()) {
            case R.id.clear_code:
                mIdentifyCode.setText("");
                break;
            case R.id.get_identify_code:
                mSimpleBlockedDialogFragment.updateMessage(getText(R.string.sms_code_getting));
                mSimpleBlockedDialogFragment.show(ft, TAG);
                // Type 0 asks for a text message; the blocking dialog shown above is dismissed in
                // mSmsListener.
                fetchVoiceSMS(0);
                break;
            case R.id.verify:
                // The code is checked before the ID number, so when both are empty only the code
                // prompt appears.
                if (TextUtils.isEmpty(identifyCode)) {
                    Toast.makeText(this,
                            R.string.please_input_identify_code, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(idNum)) {
                    Toast.makeText(this,
                            R.string.please_input_id_num, Toast.LENGTH_LONG).show();
                } else {
                    mSimpleBlockedDialogFragment.updateMessage(getText(R.string.commit_ing));
                    mSimpleBlockedDialogFragment.show(ft, TAG);
                    refresh(identifyCode, idNum);
                }
                break;
            default:
                break;
        }
    }

    // 获取验证码响应回调
    protected SMSHelper.OnSMSListener mSmsListener = new SMSHelper.OnSMSListener() {
        // 短信发送回调
        @Override
        public void onReceivedVoiceSms(VoiceSmsResult sendResult) {
            // The dialog is dismissed first, so even a null result leaves the screen usable.
            mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            if (sendResult != null) {
                // Created empty so that only the default branch, which sets the server message,
                // shows it.
                Toast toast = Toast.makeText(SetProtectQuestionActivity.this, "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                int result = sendResult.getCode();
                switch (result) {
                    // 发送成功
                    case 0:
                        // The wait time is in seconds; a value of 60 starts a countdown of 60 *
                        // 1000 = 60000 ms.
                        int leftTime = sendResult.getNeedWaitTime();
                        if (leftTime == 0) {
                            mGetIdentifyCode.setText(R.string.fetch_again);
                            mGetIdentifyCode.setEnabled(true);
                        } else {
                            mGetIdentifyCode.startTime(leftTime * 1000L);
                        }
                        break;
                    // 不提示
                    case 3:
                        // Code 3 changes nothing on screen.
                        break;
                    // 平台语音短信
                    case 101:
                        // The button stays disabled while the dialog is open; reject turns it back
                        // on, and accept asks for a voice code.
                        mGetIdentifyCode.setText(R.string.accept_voice_code);
                        mGetIdentifyCode.setEnabled(false);
                        UiHelper.showDialog(SetProtectQuestionActivity.this, sendResult.getMessage(),
                                R.string.reject, R.string.accept,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mGetIdentifyCode.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This voice request shows no blocking dialog, yet the
                                        // listener's dismiss call still runs when the result
                                        // arrives.
                                        fetchVoiceSMS(1);
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    // 需要语音验证码
                    case 102:
                        mGetIdentifyCode.setText(R.string.accept_voice_code);
                        mGetIdentifyCode.setEnabled(true);
                        // The button is re-enabled under the voice label before AppHelper.call is
                        // made.
                        AppHelper.call(SetProtectQuestionActivity.this);
                        break;
                    // 失败
                    default:
                        // Any code not handled above is shown as the server's message in a short
                        // centred toast.
                        String errorMessage = sendResult.getMessage();
                        toast.setText(errorMessage);
                        toast.show();
                        break;
                }
            }
        }
    };
    /**
     * 获取短信/语音验证码
     *
     * @param type 0: 短信验证码, 1: 语音验证码
     */
    private void fetchVoiceSMS(int type) {
        // The number is read fresh from preferences for each request, so type 0 and type 1 go to
        // the same stored phone.
        String userPhoneNum = String.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("user_phone_number", -1L));
        SMSHelper.safeCenterRequestSms(userPhoneNum, type, mSmsListener);
    }

    /**
     * 提交验证码和身份证号码，验证通过后进入第二步
     *
     * @param identifyCode 获取的验证码
     * @param idNum        用户输入的身份证号码
     */
    private void refresh(final String identifyCode, final String idNum) {
        User user = User.getInstance();
        // The mobile parameter comes from the User singleton, while the masked number on screen
        // comes from preferences.
        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/checkSmsId5",
                new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            Intent intent = new Intent(SetProtectQuestionActivity.this,
                                    SetProtectQuestionStep2Activity.class);
                            // Step two gets the checked ID number under the key "id5".
                            intent.putExtra("id5", idNum);
                            startActivity(intent);
                            Toast.makeText(SetProtectQuestionActivity.this,
                                    R.string.id_num_fit_real_name_success, Toast.LENGTH_LONG).show();
                            // This step is finished, so back from step two does not return here.
                            finish();
                        } else {
                            toastErrorMessage();
                        }
                        // The dialog closes in both branches; on a server error onServerError
                        // below dismisses it instead.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("smsCode", identifyCode)
                .addParameter("id5", idNum)
                .addParameter("mobile", String.valueOf(user.getPhoneNumber()))
                .enqueue();

    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // All menu items are cleared each time the menu is prepared, so no options menu appears on
        // this screen.
        menu.clear();
    }
}
