/*
 * Adapts the shared invest-page processor to the 定期宝 bid type. It relabels the available-amount
 * title and hides the "all" shortcut and the additional-rate row. It re-requests expected interest
 * whenever the typed amount changes, and shows the expected-revenue tooltip when the interest
 * title or tip is tapped. initLayout reads the activity's view fields directly, so it must run
 * after the activity has bound them. Clicks it does not handle fall through to the base processor.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.text.Editable;
import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.widget.SimpleTextWatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 定期宝的投标步骤
 */

public class DqbProcessor extends ProjectProcessor {
    private final static String TAG = DqbProcessor.class.getSimpleName();
    DqbProcessor(InvestActivity activity, String productType, HXAccountApi.BindCardCallback bindCardCallback) {
        super(activity, productType, bindCardCallback);
    }
    @Override
    void initLayout() {
        super.initLayout();
        mActivity.availableInvestAmountTitleView.setText("可投金额（元）");
        mActivity.allTextView.setVisibility(View.GONE);
        mActivity.interestTitleView.setOnClickListener(this);
        mActivity.interestTipView.setOnClickListener(this);
        mActivity.additionalRateLayout.setVisibility(View.GONE);
        mAmountView = mActivity.amountEditText;
        // Compares the parsed amount with the last one sent, so an edit that leaves the parsed
        // value unchanged does not trigger another interest calculation.
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                long min = getInputAmount();
                if (lastInput != min) {
                    lastInput = min;
                    sendComputeInterestMsg(min);
                }
            }
        };
        mAmountView.addTextChangedListener(textWatcher);
    }

    @Override
    long getInvestAmount() {
        return getInputAmount();
    }

    // join point reported to the click analytics aspect
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DqbProcessor.java", DqbProcessor.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ralriren.investment.old.android.ui.invest.DqbProcessor", "android.view.View", "v", "", "void"), 51);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            // bidInvest stays null until the first bid response arrives. Clicks before then are
            // ignored entirely, including ones the base class would handle, because the tooltip
            // text comes from it.
            if (bidInvest == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.interest_title:
                case R.id.interest_tip:
                    IntroduceTipHelper.showInfo(mActivity, "预计收益", bidInvest.getInvestBidInfo().getTooltips().getAccAssetExpectedRevenue());
                    break;
                default:
                    super.onClick(v);
            }
        } finally {
            // Runs in finally, so the click is still reported after the early return or an
            // exception.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
