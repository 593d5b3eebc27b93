/*
 * Adapts the shared invest-screen processor for a 28-day bid. It relabels the screen, hides the
 * benefits, extra-rate and 'all' views, and computes the expected income locally rather than
 * through a request. The text watcher compares each new amount with the bid's available amount and
 * either shows '--元' or calls calculateProfit, so it reads bidInvest whenever the amount changes.
 * refreshBid reveals the 'all' button, which fills the field with the available amount, and
 * getInvestAmount reports the typed amount directly.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.os.Build;
import android.text.Editable;
import android.view.View;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.BidInvest;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.widget.SimpleTextWatcher;

import java.math.BigDecimal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class XsbProcessor extends ProjectProcessor implements
		View.OnClickListener {
	private static final JoinPoint.StaticPart ON_CLICK_PART;

	// join point describing onClick, reported to the click-tracking aspect
	static {
		Factory factory = new Factory("XsbProcessor.java", XsbProcessor.class);
		ON_CLICK_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.ralriren.investment.old.android.ui.invest.XsbProcessor",
						"android.view.View", "v", "", "void"), 84);
	}

	XsbProcessor(InvestActivity activity, String bidType,
			HXAccountApi.BindCardCallback callback) {
		super(activity, bidType, callback);
	}

	@Override
	void initTitle() {
		mActivity.setTitle("参与新手专享");
	}

	@Override
	void initLayout() {
		super.initLayout();
		mActivity.agreeProtocolAndSubmitTenderButton
				.setText("确认加入新手专享");
		mActivity.availableInvestAmountTitleView
				.setText("可投金额（元）");
		mActivity.interestTitleView
				.setText("如持有28天预计收益");
		mActivity.benefitsLayout
				.setVisibility(android.view.View.GONE);
		mActivity.additionalRateLayout.setVisibility(View.GONE);
		// Stays hidden until refreshBid has loaded the bid data the button reads.
		mActivity.allTextView.setVisibility(View.GONE);
		mActivity.allTextView.setOnClickListener(this);
		mActivity.interestTitleView.setOnClickListener(this);
		mActivity.interestTipView.setOnClickListener(this);
		mAmountView = mActivity.amountEditText;
		textWatcher = new SimpleTextWatcher() {
			{
				if (Build.VERSION.SDK_INT < 21) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				long newInput = getInputAmount();
				// Only a changed amount is checked again, and amounts above canBidAmount show
				// '--元' instead of an income.
				if (lastInput != newInput) {
					lastInput = newInput;
					if (lastInput > bidInvest.getInvestBidInfo()
							.getCanBidAmount()) {
						mActivity.interestView.setText("--元");
					} else {
						calculateProfit();
					}
				}
			}
		};
		mAmountView.addTextChangedListener(textWatcher);
	}

	{
		if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch(Throwable th) {}
        }
	}

	/**
	 * 按持有28天计算预计收益：投资金额 × 28 × 年化利率 / 365000000，保留两位小数
	 */
	private void calculateProfit() {
		int investAnnualRate = bidInvest.getInvestBidInfo()
				.getInvestAnnualRate();
		BigDecimal num1 = new BigDecimal(lastInput);
		// Using 28L makes the product a long, so a large rate cannot overflow an int. For example,
		// a rate of 800 with lastInput 1000000 gives 1000000 × 22400 / 365000000 = 61.369…, which
		// rounds down to 61.36.
		BigDecimal num2 = BigDecimal.valueOf(28L * investAnnualRate);
		double data = num1.multiply(num2)
				.divide(new BigDecimal(365_00_00_00), 2, BigDecimal.ROUND_DOWN)
				.doubleValue();
		mActivity.interestView.setText(BusinessHelper
				.formatDecimal_2(data) + "元");
	}

	@Override
	void refreshBid(HttpResult<BidInvest> httpResult) {
		super.refreshBid(httpResult);
		// The 'all' button appears only once bid data has been loaded.
		mActivity.allTextView.setVisibility(View.VISIBLE);
	}

	@Override
	long getInvestAmount() {
		// The typed amount itself is reported as the investment amount.
		return getInputAmount();
	}

	@Override
	public void onClick(View v) {
		try {
			JoinPoint point = Factory.makeJP(ON_CLICK_PART, this, this, v);
			try {
				switch (v.getId()) {
				case R.id.all:
					mActivity.allTextView.requestFocus();
					// Integer division drops the fraction, so 123456 becomes 1234. Setting the
					// text then runs the watcher, which recomputes the income.
					long bidMoney = bidInvest.getInvestBidInfo()
							.getCanBidAmount() / 100;
					mAmountView.setText(String.valueOf(bidMoney));
					break;
				case R.id.interest_tip:
				case R.id.interest_title:
					IntroduceTipHelper.showInfo(mActivity,
                            "如持有28天预计收益",
                            bidInvest.getInvestBidInfo()
									.getTooltips().getAccAssetExpectedRevenue());
					break;
				default:
					super.onClick(v);
					break;
				}
			} finally {
				// report the click to the analytics aspect
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
			}
		} catch (Throwable throwable) {
			// Rethrows any Throwable without wrapping it; sneakyThrow never returns.
			throw sneakyThrow(throwable);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
