/*
 * Screen for withdrawing account balance to a bound bank card, with all money held as long cents.
 * After creation it posts a refresh that fetches the fee, balance and card details into mFee,
 * mCurrentBalance and the views. Each edit of the amount field recomputes the amount received as
 * input cents minus the fee and swaps between an inline error hint and the received-amount row.
 * Confirm re-checks the same rules with dialogs, then submits the amount. On a plain success it
 * opens the returned URL in a web view and closes; when the response's isFkTouch flag is 1 it
 * shows the fkTip text instead and stays open.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.entity.CashWithdrawInfoEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.CentTextWatcher;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CashWithdrawalActivity extends CommonBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = CashWithdrawalActivity.class.getSimpleName();

    private ImageView mBankCardIconView;
    private TextView mAmountTitleView;
    private TextView mBankNameView;
    private TextView mBankCardNumberView;
    private TextView mAvailableAmountView;
    private ClearableEditText mAmountView;
    private TextView mActualAmountView;
    private TextView mErrorHintView;
    private TextView mFeeAmountView;
    private Button mConfirmButton;
    private View mActualAmountLayout;
    private View announcementView;

    /**
     * Starts at Long.MAX_VALUE so the over-balance checks cannot fire before fetchInfo succeeds;
     * setP2pData replaces it with the fetched balance in cents, while mFee stays 0 until then.
     */
    private long mCurrentBalance = Long.MAX_VALUE;
    private long mFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        SecureFlagHelper.addSecureFlag(this);

        mBankCardIconView = (ImageView) findViewById(R.id.bank_card_icon);
        mAmountTitleView = (TextView) findViewById(R.id.amount_title);
        mBankNameView = (TextView) findViewById(R.id.bank_name);
        mBankCardNumberView = (TextView) findViewById(R.id.bank_card_number);
        mAvailableAmountView = (TextView) findViewById(R.id.available_amount);
        mAmountView = (ClearableEditText) findViewById(R.id.amount);
        // The superclass handler runs first, so updateActualAmount reads the field after
        // CentTextWatcher has dealt with the text.
        mAmountView.addTextChangedListener(new CentTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateActualAmount();
            }
        });
        announcementView = findViewById(R.id.announcement);
        announcementView.setOnClickListener(this);
        mActualAmountLayout = findViewById(R.id.actual_amount_layout);
        mActualAmountView = (TextView) findViewById(R.id.actual_amount);
        mErrorHintView = (TextView) findViewById(R.id.error_hint);
        mFeeAmountView = (TextView) findViewById(R.id.fee_amount);
        mConfirmButton = (Button) findViewById(R.id.confirm_cash_withdrawal);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("示例金融取现");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the refresh layout processes its message queue; the
        // same onRefresh path also serves pull-to-refresh.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        fetchInfo();
    }

    /**
     * Exactly one of the error hint and the received-amount row is visible at a time; hiding the
     * hint also clears its text.
     */
    private void showErrorHint(boolean show, String hint) {
        if (show) {
            mErrorHintView.setText(hint);
            mErrorHintView.setVisibility(View.VISIBLE);
            mActualAmountLayout.setVisibility(View.GONE);
        } else {
            mErrorHintView.setText("");
            mErrorHintView.setVisibility(View.GONE);
            mActualAmountLayout.setVisibility(View.VISIBLE);
        }
    }

    // Amounts are handled in cents; the amount received is the input minus the fee.
    private void updateActualAmount() {
        // Example with mFee 200: input "12.345" gives 1234.5, which longValue truncates to 1234
        // cents, so 1034 cents is shown as received and no hint appears.
        String input = mAmountView.getText().toString().trim();
        long actualAmount;
        long amountCent = 0;
        try {
            amountCent = new BigDecimal(input).multiply(BigDecimal.valueOf(100)).longValue();
            actualAmount = amountCent - mFee;
        } catch (NumberFormatException e) {
            actualAmount = 0;
        }
        // A fee larger than the input would give a negative amount; clamping keeps the displayed
        // value at zero.
        if (actualAmount < 0) {
            actualAmount = 0;
        }

        if (TextUtils.isEmpty(input)) {
            showErrorHint(false, null);
        } else if (amountCent > mCurrentBalance) {
            showErrorHint(true, "取现金额超过可用金额");
        } else if (actualAmount < 100) {
            showErrorHint(true, "实际到账金额需大于等于1元");
        } else {
            showErrorHint(false, null);
        }

        mActualAmountView.setText(BusinessHelper.formatAmountCent2Yuan(actualAmount) + "元");
    }

    /**
     * Repeats the live validation as blocking dialogs and adds a format message, because
     * updateActualAmount only shows hints and does not stop submission.
     */
    private boolean checkInput() {
        String input = mAmountView.getText().toString();
        if (TextUtils.isEmpty(input)) {
            UiHelper.showConfirm(this, "请输入取现金额");
            return false;
        }
        long amountCent;
        try {
            amountCent = new BigDecimal(input).multiply(BigDecimal.valueOf(100)).longValue();
        } catch (NumberFormatException e) {
            UiHelper.showConfirm(this, "金额格式错误");
            return false;
        }
        if (amountCent > mCurrentBalance) {
            UiHelper.showConfirm(this, "取现金额超过可用金额");
            return false;
        }
        // Uses the unclamped difference, so with mFee 200 an input of 1.50 gives -50 and fails
        // here.
        if (amountCent - mFee < 100) {
            UiHelper.showConfirm(this, "实际到账金额需大于等于1元");
            return false;
        }
        return true;
    }

    /**
     * Shows the refresh spinner and loads withdrawal info; the spinner is stopped on both the
     * response and the server-error paths.
     */
    private void fetchInfo() {
        mSwipeRefreshLayout.startRefreshing();
        RequestHelper.getRequest("https://app.lending.example/hx/bankInfo/withdraw",
                new TypeReference<HttpResult<CashWithdrawInfoEntity>>() {}, new SimpleCallback<HttpResult<CashWithdrawInfoEntity>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<CashWithdrawInfoEntity> response) {
                        // A non-zero error code leaves the previous fee, balance and card views
                        // untouched; a zero code with null data also changes nothing.
                        if (response.getErrorCode() == 0) {
                            CashWithdrawInfoEntity info = response.getData();
                            if (info != null) {
                                mFee = info.getFee();
                                mFeeAmountView.setText(BusinessHelper.formatAmountCent2Yuan(mFee) + "元");
                                // The hint states the smallest valid input, fee plus 100 cents:
                                // with a 200-cent fee it shows 300 cents formatted as yuan.
                                mAmountView.getInputEditText().setHint("输入大于等于" + BusinessHelper.formatAmountCent2Yuan(mFee + 100) + "元的金额");
                                mAmountTitleView.setText("可用余额（元）");
                                setP2pData(info);
                                // The announcement row shows only when getLog() returns 1; tapping
                                // it opens the money detail screen on the p2p tab with the frozen
                                // sub-tab.
                                announcementView.setVisibility(info.getLog() == 1 ? View.VISIBLE : View.GONE);
                            }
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
     * Stores the fetched balance in cents so the validation in updateActualAmount and checkInput
     * compares against it, and fills the card icon, bank name and formatted card number.
     */
    private void setP2pData(CashWithdrawInfoEntity info) {
        mCurrentBalance = info.getAccountAmount();
        mAvailableAmountView.setText(BusinessHelper.formatAmountCent2Yuan(mCurrentBalance));

        BitmapUtil.into(info.getBankIcon(), mBankCardIconView);
        mBankNameView.setText(info.getBankName());
        mBankCardNumberView.setText(BusinessHelper.formatBankNumber(info.getBankId()));
    }

    /**
     * A blocking dialog covers the screen while the request runs and is dismissed on both
     * outcomes; dismissAllowingStateLoss lets that happen even after the activity state has been
     * saved.
     */
    private void cashWithdrawal() {
        final SimpleBlockedDialogFragment blockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        blockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        blockedDialogFragment.show(ft, "block_dialog");

        final Map<String, String> params = new HashMap<>();
        // Re-parses the trimmed field into cents the same truncating way as the checks, so
        // "12.345" is sent as "1234"; onClick calls this only after checkInput has passed.
        params.put("withdrawAmount", String.valueOf(new BigDecimal(mAmountView.getText().toString().trim()).multiply(BigDecimal.valueOf(100)).longValue()));
        params.put("backUrlAddress", "cmd=withdrawal");
        RequestHelper.getRequest("https://app.lending.example/hx/withdraw", new TypeReference<HttpResult<JSONObject>>() {
        }, new SimpleCallback<HttpResult<JSONObject>>() {

            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                blockedDialogFragment.dismissAllowingStateLoss();
                if (response.getErrorCode() == 0) {
                    JSONObject data = response.getData();
                    // When isFkTouch is 1 the fkTip message is shown and the screen stays open, so
                    // the user can go back without the web flow.
                    if(data.getIntValue("isFkTouch") == 1){
                        UiHelper.showConfirm(CashWithdrawalActivity.this,data.getString("fkTip"));
                    }else{
                        String url = response.getData().getString("urlAddress");
                        // Runs triggerAfterMoneyChanged before opening the returned URL and
                        // closing this screen, so it happens only on the path that leaves the
                        // screen.
                        BusinessHelper.triggerAfterMoneyChanged();
                        new WebViewActivity.Builder(CashWithdrawalActivity.this, url).buildAndShow();
                        finish();
                    }
                } else {
                    toastErrorMessage();
                }
            }

            @Override
            public void onServerError() {
                blockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameters(params).enqueue();
    }

    @Override
    public void onClick(View v) {
        // Views without a matching id fall through to the empty default branch.
        switch (v.getId()) {
            case R.id.announcement:
                startActivity(new Intent(this, MoneyDetailActivity.class)
                        .putExtra("tab_sub_code", "frozen")
                        .putExtra("tab_code", "p2p"));
                break;
            case R.id.confirm_cash_withdrawal:
                // Submission starts only after every input check passes; a failing check shows its
                // dialog and sends nothing.
                if (checkInput()) {
                    cashWithdrawal();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the simple class name stored in TAG.
     */
    @Override
    protected String getTag() {
        return TAG;
    }
}
