/*
 * Lets the user change the login password. A click on save runs modifyPassword, which calls
 * checkInput. If the input passes, a blocking dialog is shown and the dialog waits while
 * PasswordEncrypt.query supplies an encryptor. changePassword then sends the encrypted old and new
 * passwords. Its callbacks dismiss the dialog, and the screen closes only when the server's inner
 * code is 0.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.passport.PasswordEncrypt;
import com.ralriren.investment.old.android.utils.PasswordValidator;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final String TAG = ModifyPasswordActivity.class.getSimpleName();

    /**
     * A single instance lives as long as the activity and is reused for every submission; both
     * response callbacks dismiss it.
     */
    private SimpleBlockedDialogFragment mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();

    private ClearableEditText mOldPasswordEditText;
    private ClearableEditText mPasswordEditText;
    private Button mSaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        SecureFlagHelper.addSecureFlag(this);
        TextView account = (TextView) findViewById(R.id.account);
        account.setText(getString(R.string.account_with_title, User.getDisplayName()));
        mOldPasswordEditText = (ClearableEditText) findViewById(R.id.old_password);
        mPasswordEditText = (ClearableEditText) findViewById(R.id.new_password);
        // Hooks the validator to the layout; checkInput later calls
        // PasswordValidator.checkPassword on the new password.
        PasswordValidator.setupValidator(this, findViewById(R.id.layout));
        mSaveButton = (Button) findViewById(R.id.save);
        mSaveButton.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.modify_login_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save:
            mSaveButton.requestFocus();
            modifyPassword();
            break;
        }
    }

    private boolean modifyPassword() {
        // The dialog and the network work start only after local checks pass; invalid input gets a
        // confirm dialog and nothing is sent.
        if (checkInput()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mBlockedDialogFragment.updateMessage(getText(R.string.progress_bar_committing_please_wait));
            mBlockedDialogFragment.show(ft, "block_dialog");

            // The field text is read inside the callback, so the values sent are those present
            // when encryption becomes available.
            new PasswordEncrypt().query(new PasswordEncrypt.Callback() {
                @Override
                public void onResult(PasswordEncrypt encrypt) {
                    User.getInstance();
                    String oldPassword = mOldPasswordEditText.getText().toString();
                    String newPassword = mPasswordEditText.getText().toString();

                    // The new password is encrypted twice to fill both newPassword and
                    // confirmPassword, since the screen has only one new-password field.
                    changePassword(encrypt.encrypt(oldPassword),
                            encrypt.encrypt(newPassword),
                            encrypt.encrypt(newPassword));
                }
            });
        }

        return false;
    }

    /**
     * Returns true only when both fields are non-empty, the new password passes checkPassword and
     * it differs from the old one. For example, old "abc123" and new "abc123" pass the first
     * checks but end at the same-password message and return false. When checkPassword rejects,
     * this method shows no message of its own.
     */
    private boolean checkInput() {
        String oldPassword = mOldPasswordEditText.getText().toString();
        String newPassword = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            UiHelper.showConfirm(ModifyPasswordActivity.this, "原始密码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
            UiHelper.showConfirm(ModifyPasswordActivity.this, "新密码不能为空");
        } else if (PasswordValidator.checkPassword(this, newPassword)) {
            // An exact String.equals comparison, so it is case- and whitespace-sensitive.
            if (mOldPasswordEditText.getText().toString().equals(newPassword)) {
                UiHelper.showConfirm(ModifyPasswordActivity.this,
                        getString(R.string.same_password_error));
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private void changePassword(String encryptOldPassword, String encryptNewPassword, String encryptConfirmPassword) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("oldPassword", encryptOldPassword);
        parameters.put("newPassword", encryptNewPassword);
        parameters.put("confirmPassword", encryptConfirmPassword);

        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/changeLoginPassword",
                new TypeReference<JSONObject>(){},
                new SimpleCallback<JSONObject>() {

            @Override
            public void onResponseSuccessful(JSONObject response) {
                mBlockedDialogFragment.dismissAllowingStateLoss();
                // There are two levels of status: the callback's error code, then the code field
                // inside "data". Code 0 shows a success message and closes the screen. Any other
                // code shows the server's message and keeps the screen open for a retry.
                if (getErrorCode() == 0) {
                    // The toast is created with empty text and centred, then given its text by the
                    // switch below, so only one toast is shown.
                    Toast toast = Toast.makeText(ModifyPasswordActivity.this, "",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    JSONObject data = response.getJSONObject("data");
                    // fastjson's getIntValue yields 0 when "code" is absent, which takes the
                    // success branch.
                    int code = data.getIntValue("code");
                    switch (code) {
                    case 0:
                        toast.setText(R.string.modify_password_successful);
                        // finish runs before show; the toast is still displayed after the activity
                        // closes.
                        finish();
                        break;

                    default:
                        toast.setText(data.getString("message"));
                        break;
                    }
                    toast.show();
                } else {
                    toastErrorMessage();
                }
            }

            @Override
            public void onServerError() {
                // On a server error only the dialog is dismissed; the typed passwords stay in
                // place.
                mBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameters(parameters).enqueue();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clears every menu item, so this screen shows no options.
        menu.clear();
    }
}
