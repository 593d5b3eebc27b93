/*
 * Resets the pay password after checking the ID number the user types on a custom keyboard. A
 * valid number starts a server request, and the URL it returns is opened in a web view with
 * request code 30010. The server's orderId is kept in mOrderId and saved with the instance state.
 * When the web view returns RESULT_OK, onActivityResult passes that id to HXOrderQueryHelp.query
 * and reacts to the returned status. The call order is therefore onClick, then requestReset, then
 * the web view, then onActivityResult.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.keyboard.KeyboardUtil;
import com.meldatra.keyboard.OnKeyboardFocusChangeListener;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.ID5Helper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.text.ParseException;

public class ResetPayPasswordActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = ResetPayPasswordActivity.class.getSimpleName();

    private KeyboardUtil mKeyboardUtil;
    private ClearableEditText mIdNumberTextView;

    /**
     * Set from the reset response and needed later in onActivityResult. It is saved and restored
     * because the activity can be recreated while the web view is in front.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the order id before the layout is set up, so a result that arrives after
        // recreation can still be matched to its order.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
        }
        setContentView(R.layout.activity_reset_pay_password);
        mIdNumberTextView = (ClearableEditText) findViewById(R.id.id_number);
        findViewById(R.id.next_step).setOnClickListener(this);
        mKeyboardUtil = new KeyboardUtil(this, getWindow(), 32);
        // Routes focus on the ID field to the custom keyboard instead of the system one.
        mIdNumberTextView.setEditTextOnFocusChangeListener(OnKeyboardFocusChangeListener.getSpecialListener(
                mKeyboardUtil, mIdNumberTextView.getInputEditText(), 4
        ));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", mOrderId);
    }

    @Override
    public void onClick(View v) {
        // Hides the custom keyboard first so it doesn't stay over the screen while a request or
        // toast follows.
        mKeyboardUtil.hideKeyboard();
        switch (v.getId()) {
            case R.id.next_step:
                String idNumber = mIdNumberTextView.getText().toString().trim();
                if (checkInputUserInfo(idNumber)) {
                    requestReset(idNumber);
                } else {
                    new ToastBuilder("\u4fe1\u606f\u6709\u8bef\u3002\u8bf7\u68c0\u67e5\u8eab\u4efd\u8bc1\u53f7\u662f\u5426\u8f93\u5165\u9519\u8bef").show();
                }
                break;
        }
    }

    private void requestReset(String idNumber) {
        // A blocking dialog is shown for the length of the request and dismissed on both success
        // and server error.
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");
        // Sends the trimmed ID number as "id5", together with a fixed back-URL command that the
        // web flow uses to return.
        RequestHelper.getRequest("https://app.investment.example/app/safeCenter/resetPasswd", new TypeReference<HttpResult<JSONObject>>() {
        }, new SimpleCallback<HttpResult<JSONObject>>() {
            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                // On errorCode 0 the data carries both the web URL and the orderId. Any other code
                // shows the server's message and leaves mOrderId unchanged.
                if (response.getErrorCode() == 0) {
                    String url = response.getData().getString("urlAddress");
                    mOrderId = response.getData().getString("orderId");
                    AppHelper.startHXWebView(ResetPayPasswordActivity.this, url, 30010);
                } else {
                    toastErrorMessage();
                }
                // dismissAllowingStateLoss is used because the callback may run after the activity
                // has saved its state, where a plain dismiss would throw.
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onServerError() {
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameter("id5", idNumber).addParameter("backUrlAddress", "cmd=resetPassword").enqueue();
    }

    /**
     * The number is valid only when ID5Helper.validate returns an empty or null message. A
     * ParseException is swallowed and counts as invalid, so the user sees the same error toast.
     */
    private boolean checkInputUserInfo(String idNumber) {
        try {
            String errorMessage = ID5Helper.validate(idNumber);
            return TextUtils.isEmpty(errorMessage);
        } catch (ParseException e) {
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press only closes the custom keyboard if it was showing. A later
            // press reaches the default handling and leaves the screen.
            if (mKeyboardUtil.hideKeyboard()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("\u91cd\u7f6e\u5b58\u7ba1\u4ea4\u6613\u5bc6\u7801");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled web view or another request code must not trigger
        // the order query.
        if (resultCode == RESULT_OK && requestCode == 30010) {
            HXOrderQueryHelp.query(ResetPayPasswordActivity.this, mOrderId, new HXOrderQueryHelp.Callback() {

                @Override
                public void onResult(int status) {
                    // Status 2 and 3 each show a toast and close the screen, while status 1 shows
                    // a toast and stays so the user can retry. Any other value does nothing.
                    if (status == 2) {
                        new ToastBuilder("\u91cd\u7f6e\u5b58\u7ba1\u4ea4\u6613\u5bc6\u7801\u6210\u529f").show();
                        finish();
                    } else if (status == 1) {
                        new ToastBuilder("\u91cd\u7f6e\u5b58\u7ba1\u4ea4\u6613\u5bc6\u7801\u5931\u8d25").show();
                    } else if (status == 3) {
                        new ToastBuilder("\u91cd\u7f6e\u5b58\u7ba1\u4ea4\u6613\u5bc6\u7801\u5904\u7406\u4e2d").show();
                        finish();
                    }
                }
            });
        }
    }
}
