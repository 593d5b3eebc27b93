/*
 * Configures the invest screen for a regular project. It wires up the amount field, an "all"
 * shortcut and the expected-interest tip on InvestActivity, and recomputes interest when the typed
 * amount changes. initLayout must run before onClick or getInvestAmount use mAmountView; clicks on
 * any other view fall through to ProjectProcessor.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.text.Editable;
import android.view.View;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.widget.SimpleTextWatcher;

class CommonProcessor extends ProjectProcessor implements View.OnClickListener {

    private static final String TAG = CommonProcessor.class.getSimpleName();

    CommonProcessor(InvestActivity activity, String bid, HXAccountApi.BindCardCallback callback) {
        super(activity, bid, callback);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        mActivity.availableInvestAmountTitleView.setText("可投金额（元）");
        mActivity.allTextView.setOnClickListener(this);
        mActivity.interestTitleView.setOnClickListener(this);
        mActivity.interestTipView.setOnClickListener(this);
        mAmountView = mActivity.amountEditText;
        // Recomputes interest only when the parsed amount differs from lastInput, so edits that
        // leave the value unchanged send no message.
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                long amount = getInputAmount();
                if (lastInput != amount) {
                    lastInput = amount;
                    sendComputeInterestMsg(amount);
                }
            }
        };
        mAmountView.addTextChangedListener(textWatcher);
    }



    @Override
    public void onClick(View v) {
        // Ignores clicks until the bidInvest data has arrived, because both handled buttons read
        // from it.
        if (bidInvest == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.all: {
                mActivity.allTextView.requestFocus();
                // Fills the field with the whole bidable amount divided by 100 and truncated, so
                // 123456 becomes 1234; that text change then fires the watcher, which recomputes
                // interest.
                long amount = bidInvest.getInvestBidInfo().getCanBidAmount() / 100;
                mAmountView.setText(String.valueOf(amount));
                break;
            }
            case R.id.interest_tip:
            case R.id.interest_title: {
                IntroduceTipHelper.showInfo(mActivity, "预计收益", bidInvest.getInvestBidInfo().getTooltips().getAccAssetExpectedRevenue());
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    long getInvestAmount() {
        return getInputAmount();
    }
}
