/*
 * Shows the quick-recharge screen for the user's bound bank card and submits a recharge amount in
 * cents. After the layout is ready, and on each pull-to-refresh, three requests run in parallel:
 * bank card info, the announcement HTML, and whether the bank-transfer entry is available. The
 * bank info response sets a per-card limit that can lock the amount field to a fixed value.
 * mCanInput carries that lock to the touch handler and the click validation. A valid submit opens
 * the returned payment URL in a web view and closes this screen.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.component.html.AppHtmlParser;
import com.ralriren.investment.old.android.entity.RechargeBankInfo;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.CentTextWatcher;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.math.BigDecimal;

/**
 * 充值页
 */

public class RechargeActivity extends CommonBaseActivity implements
        View.OnClickListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = RechargeActivity.class.getSimpleName();
    private ClearableEditText mRechargeAmountEditText;
    private TextView mBankCardNumberTextView;
    private TextView mBankNameTextView;
    private ImageView mBankIconImageView;
    /**
     * Last bank info from a successful fetch; onClick refuses every action while it is still null.
     */
    private RechargeBankInfo mBankInfo;
    private Button mRechargeButton;
    private TextView mAnnouncementTextView;
    private View mAnnouncementLayout;
    private TextView mBankHint;
    private TextView mTvBankLimit;
    /**
     * Row that opens TransferRechargeActivity; it is shown only when the server reports the
     * transfer option as enabled.
     */
    private View mTransferRechagerBox;
    /**
     * False when the card's limit is positive but under 10000 cents; the amount field is then
     * fixed to that limit and touches on it are swallowed.
     */
    private boolean mCanInput = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        refreshAnnouncement();
        SecureFlagHelper.addSecureFlag(this);
        initView();
        // The preset amount is applied only on first creation, so a restored instance keeps
        // whatever the user typed.
        if (savedInstanceState == null) {
            // The extra is in cents, and -1 marks it as absent. Only values of at least 10000 (100
            // yuan, the minimum checked in onClick) prefill the field.
            long preChargeAmount = getIntent().getLongExtra("recharge_amount", -1);
            if (preChargeAmount >= 10000) {
                // Converts cents to a two-decimal yuan string, e.g. 12345 becomes "123.45".
                // Dividing by 100 at scale 2 is exact, so ROUND_UP never changes the value.
                String preAmountStr = new BigDecimal(preChargeAmount).divide(new BigDecimal(100), 2, BigDecimal.ROUND_UP).toPlainString();
                mRechargeAmountEditText.setText(preAmountStr);
                // Places the cursor after the prefilled text so further typing appends to it.
                mRechargeAmountEditText.getInputEditText().
                        setSelection(preAmountStr.length());
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("快捷充值");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting to the refresh layout delays the spinner and requests until the view is attached
        // and laid out.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                fetchBankInfo();
                refreshAnnouncement();
                fetchTransferRecharge();
            }
        });
    }

    private void initView() {
        mAnnouncementLayout = findViewById(R.id.announcement_layout);
        mAnnouncementTextView = (TextView) findViewById(R.id.announcement);
        mBankCardNumberTextView = (TextView) findViewById(R.id.bank_card_number);
        mBankIconImageView = (ImageView) findViewById(R.id.bank_icon);
        mBankNameTextView = (TextView) findViewById(R.id.bank_name);
        mRechargeButton = (Button) findViewById(R.id.recharge_immediately);
        mRechargeButton.setOnClickListener(this);
        mRechargeAmountEditText = (ClearableEditText) findViewById(R.id.recharge_amount);

        mTransferRechagerBox = findViewById(R.id.transfer_recharge_box);
        mTransferRechagerBox.setOnClickListener(this);

        // CentTextWatcher governs the decimal input of the amount, which onClick later parses as
        // yuan with up to cents.
        mRechargeAmountEditText.addTextChangedListener(new CentTextWatcher());
        // Routes touches on the inner edit text to onTouch, which blocks editing while mCanInput
        // is false.
        mRechargeAmountEditText.getInputEditText().
                setOnTouchListener(this);
        mBankHint = (TextView) findViewById(R.id.bank_hint);
        mTvBankLimit = (TextView) findViewById(R.id.tv_bank_limit);
    }

    /**
     * 获取银行卡信息
     */
    public void fetchBankInfo() {
        // On errorCode 0 the card is stored and shown; any other code shows the error toast. The
        // spinner is stopped on both the success and server-error paths.
        RequestHelper.getRequest("https://app.lender.example/hx/bankInfo/charge",
                new TypeReference<HttpResult<RechargeBankInfo>>() {
                }, new SimpleCallback<HttpResult<RechargeBankInfo>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<RechargeBankInfo> httpResult) {
                        if (httpResult.getErrorCode() == 0) {
                            mBankInfo = httpResult.getData();
                            refreshView(mBankInfo);
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }).enqueue();
    }

    /**
     * 刷新界面
     */
    private void refreshView(RechargeBankInfo bankInfo) {
        if (bankInfo != null) {
            BitmapUtil.into(bankInfo.getBankIcon(), mBankIconImageView);
            // Masks the card number down to its last four characters.
            mBankCardNumberTextView.setText("**** " + bankInfo.getBankId().substring(bankInfo.getBankId().length() - 4));
            mBankNameTextView.setText(bankInfo.getBankName());
            mBankHint.setText(bankInfo.getLimitTip());
            if (!TextUtils.isEmpty(bankInfo.getBankLimitDesc())) {
                mTvBankLimit.setVisibility(View.VISIBLE);
                mTvBankLimit.setText(bankInfo.getBankLimitDesc());
            } else {
                mTvBankLimit.setVisibility(View.GONE);
            }
            // Remember whether the field was locked before this response, so a stale forced amount
            // can be cleared if the card is now unlocked.
            boolean wasLocked = !mCanInput;
            // A limit of 0 or less means no small-limit lock. A limit of 10000 or more also leaves
            // input free. For example, a limit of 5000 cents locks the field to the helper's yuan
            // form of 5000.
            mCanInput = bankInfo.getBankLimit() <= 0 || bankInfo.getBankLimit() >= 10000;
            if (!mCanInput) {
                mRechargeAmountEditText.setText(BusinessHelper.formatAmountCent2Yuan(bankInfo.getBankLimit()));
                // Hides the clear button and cursor so the forced amount cannot look editable.
                mRechargeAmountEditText.getClearView().setVisibility(View.GONE);
                mRechargeAmountEditText.getInputEditText().setCursorVisible(false);
            } else {
                if (wasLocked) {
                    // Clears the field only when it goes from locked to unlocked, leaving
                    // user-entered text alone on an ordinary refresh.
                    mRechargeAmountEditText.setText("");
                }
                mRechargeAmountEditText.getInputEditText().setCursorVisible(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the recharge button and the transfer row require loaded bank info.
        if (mBankInfo == null) {
            new ToastBuilder("数据错误,请下拉刷新后重试").show();
            return;
        }
        switch (v.getId()) {
            case R.id.recharge_immediately:
                String rechargeAmount = mRechargeAmountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(rechargeAmount)) {
                    Toast.makeText(this, R.string.input_recharge_amount_hint, Toast.LENGTH_LONG).show();
                    return;
                }

                // Checks run in order: empty, above 1e9, below 100 yuan, then above the card's
                // single-transaction limit.
                double amount = Double.parseDouble(rechargeAmount);
                if (amount > 1e9) {
                    Toast.makeText(this, R.string.amount_overflow_hint, Toast.LENGTH_LONG).show();
                    return;
                }

                // The 100-yuan minimum is skipped when locked, because the locked amount is by
                // definition below 100 yuan.
                if (mCanInput && amount < 100) {
                    Toast.makeText(this, "单次充值金额至少为100元", Toast.LENGTH_LONG).show();
                    return;
                }

                if (amount > mBankInfo.getLimitAmountDouble()) {
                    Toast.makeText(this, "单次充值金额最多为" + mBankInfo.getLimitAmount() + "元", Toast.LENGTH_LONG).show();
                    return;
                }

                // Cents are built from the text through BigDecimal rather than from the double, so
                // "123.45" becomes exactly 12345. longValue drops any digits past the cents.
                long amountLong = new BigDecimal(rechargeAmount).multiply(BigDecimal.valueOf(100)).longValue();

                requestRecharge(amountLong);

                break;
            case R.id.transfer_recharge_box:
                startActivity(new Intent(this, TransferRechargeActivity.class));
                break;
        }
    }

    /**
     * 请求银行转账充值入口
     */
    private void fetchTransferRecharge() {
        // The transfer row becomes visible only when errorCode is 0 and isRechargeTransfer equals
        // 1. Any other reply or a server error hides it.
        RequestHelper.getRequest("https://app.lender.example/hx/isRechargeTransfer",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {

                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (response.getErrorCode() == 0 &&
                            response.getData().getIntValue("isRechargeTransfer") == 1) {
                            mTransferRechagerBox.setVisibility(View.VISIBLE);
                        } else {
                            mTransferRechagerBox.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onServerError() {
                        mTransferRechagerBox.setVisibility(View.GONE);
                    }
                }).enqueue();
    }

    /**
     * 请求充值
     */
    private void requestRecharge(long amountLong) {
        // A blocking progress dialog covers the screen until the charge request returns either
        // way.
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");

        // Sends the amount in cents plus a backUrlAddress command string. On errorCode 0 the data
        // must hold urlAddress, which is opened in WebViewActivity.
        RequestHelper.getRequest("https://app.lender.example/hx/charge",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (response.getErrorCode() == 0) {
                            String url = response.getData().getString("urlAddress");
                            // Signals other parts of the app that the balance may change, before
                            // leaving this screen.
                            BusinessHelper.triggerAfterMoneyChanged();
                            new WebViewActivity.Builder(RechargeActivity.this, url).needGoBack(false).buildAndShow();
                            // This screen is finished after launching the payment page, so
                            // navigating back does not return to the form.
                            RechargeActivity.this.finish();
                        } else {
                            toastErrorMessage();
                        }
                        // dismissAllowingStateLoss avoids the exception a normal dismiss throws
                        // once the activity's state has been saved, which can happen after finish
                        // or backgrounding.
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("amount", String.valueOf(amountLong))
                .addParameter("backUrlAddress", "cmd=recharge").enqueue();
    }

    /**
     * 获取充值公告
     */
    private void refreshAnnouncement() {
        // Fetches plain HTML with GET. A non-empty body shows the announcement with clickable
        // links; an empty body leaves the layout's visibility unchanged.
        RequestHelper.getRequest("https://help.lender.example/text/recharge_announce.htm",
                "GET", new TypeReference<String>() {
                }, new SimpleCallback<String>() {
                    @Override
                    public void onResponseSuccessful(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            mAnnouncementLayout.setVisibility(View.VISIBLE);
                            mAnnouncementTextView.setText(AppHtmlParser.fromHtml(data));
                            mAnnouncementTextView.setMovementMethod(LinkMovementMethod
                                    .getInstance());
                        }
                    }
                }).enqueue();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Runs the same three requests as the first load. Only fetchBankInfo stops the refresh
     * indicator.
     */
    @Override public void onRefresh(SwipeRefreshLayoutDirection direction) {
        refreshAnnouncement();
        fetchBankInfo();
        fetchTransferRecharge();
    }

    /**
     * Returning true while locked consumes the event, so the edit text never gets focus or a
     * cursor. The toast fires once per press, on ACTION_DOWN only.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (!mCanInput && event.getAction() == MotionEvent.ACTION_DOWN) {
            new ToastBuilder("该卡本次最多可充值金额小于100元时，充值金额不可修改").show();
        }
        return !mCanInput;
    }

}
