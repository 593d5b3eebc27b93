/*
 * Adapts the shared invest-screen processor for bids whose amount is a transferred principal. It
 * wires tip clicks, the amount field's focus, touch and text listeners, and a bubble animation
 * onto the activity's views. Typed amounts pass through the text watcher into
 * sendComputeInterestMsg. Computed JSON results handled in updateInterestViews fill in transfer
 * interest, fee and expected payment, and the expected payment is kept as the amount
 * getInvestAmount reports. refreshBid lifts the bid limits and can lock the field to the full
 * available amount, while the reverse flag is shared between the show and hide calls and the
 * animator's end listener.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.entity.BidInvest;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.widget.SimpleTextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferProcessor extends ProjectProcessor implements
		View.OnClickListener {
	private static final JoinPoint.StaticPart ON_CLICK_PART;
	/**
	 * Fades the bubble tip in and slides it sideways; it is started to show the tip and reversed
	 * to hide it.
	 */
	private ObjectAnimator mBubbleAnimator;
	private static final String TAG = TransferProcessor.class.getSimpleName();

	// join point describing onClick, reported to the click-tracking aspect
	static {
		Factory factory = new Factory("TransferProcessor.java",
				TransferProcessor.class);
		ON_CLICK_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.ralriren.investment.old.android.ui.invest.TransferProcessor",
						"android.view.View", "v", "", "void"), 197);
	}

	{
		if (Build.VERSION.SDK_INT < 21) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
	TransferProcessor(InvestActivity activity, String bidType,
			HXAccountApi.BindCardCallback callback) {
		super(activity, bidType, callback);
	}

	@Override
	void initLayout() {
		// The parent setup runs first, so the labels and listeners set below replace any it
		// assigned to the same views.
		super.initLayout();
		mActivity.availableInvestAmountTitleView.setText("可投转让本金（元）");
		mActivity.allTextView.setVisibility(View.VISIBLE);
		mActivity.allTextView.setOnClickListener(this);
		mActivity.transferMoneyTitle.setOnClickListener(this);
		mActivity.transferMoneyTip.setOnClickListener(this);
		mActivity.interestTitleView.setOnClickListener(this);
		mActivity.interestTipView.setOnClickListener(this);
		mActivity.transferInterestTitleView.setOnClickListener(this);
		mActivity.transferInterestTipView.setOnClickListener(this);
		mActivity.transferFeeTitle.setOnClickListener(this);
		mActivity.transferFeeTip.setOnClickListener(this);
		mActivity.predictInvestTitle.setOnClickListener(this);
		mActivity.predictInvesttip.setOnClickListener(this);
		mAmountView = mActivity.amountEditText;
		mAmountView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					{
						if (Build.VERSION.SDK_INT < 21) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus clears the field and drops the decimal flag, so after the
						// 'all' button or refreshBid has filled a formatted amount such as
						// 1500.00, the user starts again from an empty integer entry.
						if (hasFocus) {
							mAmountView.setText("");
							mAmountView.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
					}
				});
		mAmountView.setOnTouchListener(new View.OnTouchListener() {
			{
				if (Build.VERSION.SDK_INT < 21) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The 'all' handler and refreshBid can make the field non-focusable, and a touch
				// restores touch-mode focusability so the tap can focus it again. Returning false
				// lets normal touch handling continue.
				mAmountView.setFocusableInTouchMode(true);
				return false;
			}
		});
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
				// Acts only when the parsed amount differs from the previous one, so rewriting the
				// same value sends no new computation.
				if (lastInput != newInput) {
					lastInput = newInput;
					mActivity.transferMoney
							.setText(BusinessHelper.formatAmountCent2Yuan(lastInput)
									+ "元");
					sendComputeInterestMsg(newInput);
				}
			}
		};
		mAmountView.addTextChangedListener(textWatcher);
		initBubbleAnimator();
	}

	@Override
	protected void updateInterestViewByAbnormalAmount(long amount) {
		super.updateInterestViewByAbnormalAmount(amount);
		if (mActivity.bubbleTip.getVisibility() == View.VISIBLE) {
			if (mBubbleAnimator.isRunning()) {
				mBubbleAnimator.cancel();
			}
			// Set after cancel, because cancelling ends the current run and its end callback must
			// still see the old flag; the end of this reversed run then sets the bubble GONE.
			reverse = true;
			mBubbleAnimator.reverse();
		}
		// A zero amount shows real zeros, while any other abnormal amount shows placeholders.
		if (amount == 0) {
			mActivity.transferInterestView.setText("0.00元");
			mActivity.transferFee.setText("0.00元");
			mActivity.predictInvestView.setText("0.00元");
		} else {
			mActivity.transferInterestView.setText("--元");
			mActivity.transferFee.setText("--元");
			mActivity.predictInvestView.setText("--元");
		}
	}

	/**
	 * True while the bubble is being hidden; the animator's end listener reads it to decide
	 * whether to remove the bubble from the layout.
	 */
	private boolean reverse;

	@Override
	void updateInterestViews(JSONObject computeResultInfo) {
		super.updateInterestViews(computeResultInfo);
		// A non-positive sumIncome shows the warning bubble, and a positive one hides it if it is
		// visible.
		if (computeResultInfo.getLongValue("sumIncome") <= 0) {
			if (mActivity.bubbleTip.getVisibility() != View.VISIBLE) {
				// Made visible before starting, since the animation only changes alpha and
				// translation.
				mActivity.bubbleTip.setVisibility(View.VISIBLE);
				if (mBubbleAnimator.isRunning()) {
					mBubbleAnimator.cancel();
				}
				reverse = false;
				mBubbleAnimator.start();
			}
		} else if (mActivity.bubbleTip.getVisibility() == View.VISIBLE) {
			if (mBubbleAnimator.isRunning()) {
				mBubbleAnimator.cancel();
			}
			reverse = true;
			mBubbleAnimator.reverse();
		}
		long transferInterest = computeResultInfo
				.getLongValue("transferInterest");
		mActivity.transferInterestView.setText(BusinessHelper
				.formatAmountCent2Yuan(transferInterest) + "元");
		long feeAmount = computeResultInfo.getLongValue("feeAmount");
		String transFee = BusinessHelper.formatAmountCent2Yuan(feeAmount)
				+ "元";
		int feeIsPaid = computeResultInfo.getIntValue("feeIspaid");
		// When feeIspaid is 0, the fee is shown crossed out behind a note. For example, a 12.34元
		// fee gives the note, three spaces, then 12.34元 struck from index 10 (note length 7 plus
		// 3) to the end.
		if (feeIsPaid == 0) {
			String transferNote = "已由转让方支付";
			transFee = transferNote + "   " + transFee;
			SpannableString spannableString = new SpannableString(transFee);
			// strike through the fee amount, after the note and its three spaces
			spannableString.setSpan(new StrikethroughSpan(),
					transferNote.length() + 3, transFee.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mActivity.transferFee.setText(spannableString);
		} else {
			mActivity.transferFee.setText(transFee);
		}
		// Kept as the amount getInvestAmount reports, so it stays 0 until the first result
		// arrives.
		mPredictInvest = computeResultInfo.getLongValue("expectedPay");
		mActivity.predictInvestView.setText(BusinessHelper
				.formatAmountCent2Yuan(mPredictInvest) + "元");
	}

	/**
	 * Builds the bubble animator once: alpha goes from 0 to 1 together with translationX from 0 to
	 * the 5dip dimension over 200 ms, and reverse plays the same values backwards.
	 */
	private void initBubbleAnimator() {
		PropertyValuesHolder used = PropertyValuesHolder.ofFloat("alpha", 0,
				1.0f);
		PropertyValuesHolder trans = PropertyValuesHolder.ofFloat(
				"translationX",
				0,
				mActivity.getResources().getDimension(R.dimen.dimen_5_dip));
		mBubbleAnimator = ObjectAnimator.ofPropertyValuesHolder(
				mActivity.bubbleTip, used, trans);
		mBubbleAnimator.setDuration(200);
		mBubbleAnimator.addListener(new SimpleAnimatorListener() {
			{
				if (Build.VERSION.SDK_INT < 21) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Only a hide run removes the bubble; a show run leaves it visible.
				if (reverse) {
					mActivity.bubbleTip.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	void refreshBid(HttpResult<BidInvest> httpResult) {
		super.refreshBid(httpResult);
		// The per-day and per-investment limits both become Long.MAX_VALUE, so no finite amount
		// exceeds them.
		bidInvest.setRryLimitOfDay(Long.MAX_VALUE);
		bidInvest.setRryLimitOfOne(Long.MAX_VALUE);
		BidInvest.BidInfo currentBidInfo = bidInvest.getInvestBidInfo();
		long input = getInputAmount();
		long currentInput = currentBidInfo.getCanBidAmount();
		// If the typed amount already equals the full available amount, the field stops taking
		// focus until it is touched again.
		if (input == currentInput) {
			mAmountView.setFocusable(false);
		}
		BigDecimal amount = new BigDecimal(currentBidInfo.getCanBidAmount());
		// Divides by 100 while keeping the dividend's two-decimal scale and rounding down; for
		// example, 150000 gives 1500.00 and 80000 gives 800.00.
		double data = amount.setScale(2, BigDecimal.ROUND_DOWN)
				.divide(new BigDecimal(100), BigDecimal.ROUND_DOWN)
				.doubleValue();
		// With accountType 2, or an available amount of at most 1000.00, the field is locked to
		// the full amount: it is disabled, the 'all' button is hidden and the text is set to a
		// value such as 800.00.
		if (mActivity.accountType == 2
				|| data <= 1000.0) {
			mAmountView.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mAmountView.setEnabled(false);
			mActivity.rmbSignView.setEnabled(false);
			mActivity.allTextView.setVisibility(View.GONE);
			mAmountView.setText(new DecimalFormat("0.00")
					.format(data));
		}
	}

	@Override
	long getInvestAmount() {
		// Returns the last expected payment from the computation, not the typed principal.
		return mPredictInvest;
	}

	private long mPredictInvest;

	@Override
	public void onClick(View v) {
		try {
			// The join point is built before dispatch so that the finally block reports every
			// click, even one whose handler throws.
			JoinPoint point = Factory.makeJP(ON_CLICK_PART, this, this, v);
			try {
				switch (v.getId()) {
				// The principal tip needs no bid data, so it is handled before the null check on
				// bidInvest.
				case R.id.transfer_money_tip:
				case R.id.transfer_money_title:
					IntroduceTipHelper.showInfo(mActivity,
							"受让本金", "受让方实际购买的项目本金");
					break;
				default:
					break;
				}
				// All remaining actions, including the fallback to super.onClick, read the current
				// bid and do nothing until bid data is loaded.
				if (bidInvest != null) {
					BidInvest.BidInfo currentBidInfo = bidInvest
							.getInvestBidInfo();
					switch (v.getId()) {
					case R.id.all:
						AppHelper.hideSoftInputFromWindow(mActivity
								.getWindow());
						mAmountView.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL);
						// The field gives up focus and the keyboard is hidden, so the filled
						// amount is shown rather than edited. A later touch makes the field
						// focusable again, and regaining focus clears it.
						mAmountView.setFocusable(false);
						mActivity.allTextView.requestFocus();
						// Fills the field only for a positive available amount; for example,
						// 123456 becomes 1234.56. For zero or less, the text stays as it was.
						if (currentBidInfo.getCanBidAmount() > 0) {
							BigDecimal amount = new BigDecimal(
									currentBidInfo.getCanBidAmount());
							double data = amount
									.setScale(2, RoundingMode.FLOOR)
									.divide(new BigDecimal(100),
											RoundingMode.FLOOR)
									.doubleValue();
							mAmountView.setText(new DecimalFormat("0.00")
									.format(data));
						}
						break;
					case R.id.interest_tip:
					case R.id.interest_title:
						IntroduceTipHelper.showInfo(mActivity, "预计收益",
								currentBidInfo.getTooltips()
										.getAccAssetExpectedRevenue());
						break;
					case R.id.predict_invest_tip:
					case R.id.predict_invest_title:
						IntroduceTipHelper.showInfo(mActivity, "预计支付金额",
								currentBidInfo.getTooltips().getExpectedPay());
						break;
					case R.id.transfer_fee_tip:
					case R.id.transfer_fee_title:
						IntroduceTipHelper.showInfo(mActivity, "手续费",
								currentBidInfo.getTooltips().getTranFee());
						break;
					case R.id.transfer_interest_tip:
					case R.id.transfer_interest_title:
						IntroduceTipHelper.showInfo(mActivity, "转让结息",
								currentBidInfo.getTooltips()
										.getTransferInterest());
						break;
					default:
						super.onClick(v);
						break;
					}
				}
			} finally {
				// report the click to the analytics aspect
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
			}
		} catch (Throwable throwable) {
			// Any Throwable, checked or not, is rethrown as it is; the throw keyword only ends the
			// branch, since sneakyThrow never returns.
			throw sneakyThrow(throwable);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to the type parameter is erased, so the original Throwable is thrown without
		// wrapping and without a throws clause on the caller.
		throw (T) thrown;
	}
}
