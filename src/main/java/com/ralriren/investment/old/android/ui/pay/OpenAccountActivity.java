/*
 * Runs the deposit-account opening screen: it collects a real name and ID number, submits them,
 * opens the server-returned web page and then asks for the outcome of the resulting order. Users
 * already marked as real-name authenticated get locked fields filled from the server through
 * pull-to-refresh, and skip local validation. The submit button is enabled only while both fields
 * hold text, because the activity watches both inputs. The order id from the submit response is
 * kept in mOrderId and saved across recreation, so the result handler for request code 30001 can
 * query it after the web page closes.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.meldatra.keyboard.KeyboardUtil;
import com.meldatra.keyboard.OnKeyboardFocusChangeListener;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.UserId5Info;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.ID5Helper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.text.ParseException;
import java.util.HashMap;

public class OpenAccountActivity extends CommonBaseActivity implements TextWatcher, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = OpenAccountActivity.class.getSimpleName();

    private ClearableEditText mRealNameTextView;
    private ClearableEditText mIdNumberTextView;
    private Button mSureOpenAccount;

    private KeyboardUtil mKeyboardUtil;
    /**
     * Set only by a successful account-creation response and read in onActivityResult, so it must
     * outlive the activity being recreated while the web page is in front.
     */
    private String mOrderId;

    private static final String KEY_ORDER_ID = "orderId";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views exist; on a first launch there is no bundle and the field
        // stays null until a submit succeeds.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString(KEY_ORDER_ID);
        }
        setContentView(R.layout.activity_open_account);

        // findView must run first, because initKeyboard reads the edit texts of both fields and
        // would fail on null fields.
        findView();
        initKeyboard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ORDER_ID,mOrderId);
    }

    private void initKeyboard() {
        mKeyboardUtil = new KeyboardUtil(this, getWindow(), 32);

        // The name field gets the normal keyboard listener and the ID field the special one with
        // the extra argument 4, so the two fields can show different keyboard behaviour.
        mRealNameTextView.setEditTextOnFocusChangeListener(OnKeyboardFocusChangeListener
                .getNormalListener(mKeyboardUtil, mRealNameTextView.getInputEditText()));
        mIdNumberTextView.setEditTextOnFocusChangeListener(OnKeyboardFocusChangeListener
                .getSpecialListener(mKeyboardUtil, mIdNumberTextView.getInputEditText(), 4));
    }

    private void findView() {
        mRealNameTextView = (ClearableEditText)findViewById(R.id.real_name);
        mIdNumberTextView = (ClearableEditText)findViewById(R.id.id_number);
        mSureOpenAccount = (Button)findViewById(R.id.sure_open_account);
        // The activity is both the click listener and the text watcher for both inputs, so any
        // edit in either field re-runs refreshButton.
        mSureOpenAccount.setOnClickListener(this);
        mRealNameTextView.getInputEditText().addTextChangedListener(this);
        mIdNumberTextView.getInputEditText().addTextChangedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("存管开户");
        // Authenticated users get read-only fields without clear buttons and an automatic load.
        // Everyone else has refresh disabled and types the data by hand.
        if (SpHelper.isRealNameAuthenticated()) {
            enableDisableSwipeRefresh(true);
            mRealNameTextView.setEnabled(false);
            mRealNameTextView.setShowClear(false);
            mIdNumberTextView.setEnabled(false);
            mIdNumberTextView.setShowClear(false);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // Posting defers the refresh until after onPostCreate returns, so the spinner starts
            // on a later pass of the main loop.
            mSwipeRefreshLayout.post(new Runnable() {
                {
                    if (Build.VERSION.SDK_INT < 21) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    mSwipeRefreshLayout.startRefreshing();
                    loadUserId5Info();
                }
            });
        }else {
            enableDisableSwipeRefresh(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only closes the custom keyboard when hideKeyboard reports it was
        // open, and consumes the event; a back press with the keyboard closed reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mKeyboardUtil.hideKeyboard()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
        mKeyboardUtil.hideKeyboard();
        switch (v.getId()) {
            case R.id.sure_open_account:
                String realName = mRealNameTextView.getText().toString().trim();
                String idNumber = mIdNumberTextView.getText().toString().trim();
                // Short-circuit: authenticated users skip checkInputUserInfo, since their values
                // came from the server. "newAccount" is sent as backUrlAddress "cmd=newAccount".
                if (SpHelper.isRealNameAuthenticated() || checkInputUserInfo(realName,idNumber)) {
                    fetchCreateAccount(realName,idNumber,"newAccount");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the locked fields from the server. Every callback path first stops the spinner. A
     * non-zero error code goes to toastErrorMessage, and a zero code with no data shows a busy
     * toast. Calling setText fires afterTextChanged, so the button state follows the loaded
     * values.
     */
    private void loadUserId5Info() {
        RequestHelper.getRequest("https://app.investing.example/hx/getUserId5", new TypeReference<HttpResult<UserId5Info>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        }, new SimpleCallback<HttpResult<UserId5Info>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponseSuccessful(HttpResult<UserId5Info> response) {
                mSwipeRefreshLayout.finishRefreshing();
                if (response.getErrorCode() == 0) {
                    UserId5Info result = response.getData();
                    if (result != null) {
                        mRealNameTextView.setText(result.getRealName());
                        mIdNumberTextView.setText(result.getId5());
                    }else {
                        new ToastBuilder("系统繁忙，请稍后重试").show();
                    }
                }else {
                    toastErrorMessage();
                }
            }

            @Override
            public void onServerError() {
                mSwipeRefreshLayout.finishRefreshing();
                new ToastBuilder("系统繁忙，请稍后重试").show();
            }
        }).enqueue();
    }

    /**
     * Blocks the UI with a dialog while the request runs. On success it stores the order id,
     * signals that card and real-name status may have changed, and opens the returned URL with
     * request code 30001.
     */
    private void fetchCreateAccount(String realName, String id5,String backUrlAddress) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");
        HashMap<String, String> params = new HashMap<>();
        params.put("realName",realName);
        params.put("id5",id5);
        // The mode argument is prefixed here, so passing "newAccount" sends "cmd=newAccount".
        params.put("backUrlAddress","cmd=" + backUrlAddress);
        RequestHelper.getRequest("https://app.investing.example/hx/createHuaxiaAccount", new TypeReference<HttpResult<JSONObject>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        }, new SimpleCallback<HttpResult<JSONObject>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                if (response.getErrorCode() == 0) {
                    JSONObject jsonObject = response.getData();
                    String url = jsonObject.getString("url");
                    mOrderId = jsonObject.getString("orderId");
                    // Both status triggers fire before the web page opens, so other screens can
                    // refresh their card and real-name state.
                    BusinessHelper.triggerAfterBankCardStatusChanged();
                    BusinessHelper.triggerAfterRealNameAuthStatusChanged();
                    AppHelper.startHXWebView(OpenAccountActivity.this,url,30001);
                } else {
                    toastErrorMessage();
                }
                // The dialog is dismissed on both branches and on server error.
                // dismissAllowingStateLoss still works if the state was saved while the request
                // was in flight.
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onServerError() {
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameters(params).enqueue();
    }

    /**
     * Returns true only when ID5Helper.validate gives a null or empty message and the name is
     * non-empty. Every other case, a ParseException included, shows the same confirm dialog and
     * returns false. For example, a valid ID with an empty name yields false plus the dialog.
     */
    private boolean checkInputUserInfo(String realName,String idNumber) {
        String error = null;
        boolean result = false;
        try {
            error = ID5Helper.validate(idNumber);
            if (TextUtils.isEmpty(error) && !TextUtils.isEmpty(realName)) {
                result = true;
            }else {
                showLocalCheck();
            }
        } catch (ParseException e) {
            showLocalCheck();
        }
        return result;
    }

    private void showLocalCheck() {
        UiHelper.showConfirm(this, "信息有误。请检查姓名或身份证号是否输入错误");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled web page leaves the user on this screen with
        // no query.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 30001:
                    // Uses the order id saved from the create response, which onSaveInstanceState
                    // kept across recreation.
                    HXOrderQueryHelp.query(this,mOrderId, new HXOrderQueryHelp.Callback() {
                        {
                            if (Build.VERSION.SDK_INT < 21) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onResult(int status) {
                            // Statuses 2 and 3 show a toast and close the screen. Status 1 shows a
                            // toast and stays, so the user can try again. Any other status does
                            // nothing.
                            if (status == 2) {
                                new ToastBuilder("开户成功").show();
                                finish();
                            }else if (status == 1) {
                                new ToastBuilder("开户失败").show();
                            }else if (status == 3) {
                                new ToastBuilder("开户处理中").show();
                                finish();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    /**
     * Fires for edits in either field, since the same watcher is registered on both.
     */
    @Override
    public void afterTextChanged(Editable s) {
        refreshButton();
    }

    /**
     * Checks untrimmed text, so a field holding only spaces enables the button. onClick then trims
     * it to "", and validation rejects it.
     */
    private void refreshButton() {
        if (TextUtils.isEmpty(mRealNameTextView.getText().toString()) || TextUtils.isEmpty(mIdNumberTextView.getText().toString())) {
            mSureOpenAccount.setEnabled(false);
        }else {
            mSureOpenAccount.setEnabled(true);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Only a pull from the top reloads; any other direction is ignored.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            loadUserId5Info();
        }
    }

    public OpenAccountActivity() {
      // Touches the Hack class on devices older than API 21
      if (Build.VERSION.SDK_INT < 21) {
          try {
              System.out.println(Hack.class);
          } catch (Throwable e) {
          }
      }
    }

}
