/*
 * Drives a bid/subscription screen of InvestActivity: it reads the typed yuan amount as cents,
 * picks and shows a benefit (cash coupon, rate ticket or points card), asks the server for
 * projected income, and validates and submits the bid. Input legality, amount adjustment and
 * best-benefit choice are delegated to JsHelper running a JavaScript rule script loaded once in
 * the constructor. refreshBid and refreshBenefits store the server data in bidInvest and
 * availableBenefitInBid. Text and benefit changes then go through sendComputeInterestMsg, which
 * throttles computeInterest. Submission runs submit, the account check, submitNext, the rule
 * checks and the balance check, then invest or a recharge prompt, and finally the result screen.
 * Subclasses supply getInvestAmount, the sum that must be covered by balance plus coupon.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.Agreement;
import com.ralriren.investment.old.android.entity.AvailableBenefitInBid;
import com.ralriren.investment.old.android.entity.Benefit;
import com.ralriren.investment.old.android.entity.BenefitSelectionResult;
import com.ralriren.investment.old.android.entity.BidInvest;
import com.ralriren.investment.old.android.entity.InvestResult;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.main.account.MyAccountFragment;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.pay.api.CardStateCallback;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.JsHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.SimpleTextWatcher;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title <p>项目处理器</p>
 */
public abstract class ProjectProcessor implements View.OnClickListener {

    /**
     * Name of the rule script, looked up first under SydApp.ROOT_DIR_PATH/js and then under web/js
     * in the assets.
     */
    public static final String JS_REMOTE_FILE_NAME = "giveFlAry.js";
    /**
     * Values sent as investAccountType; submitNext chooses COMBINE when accountType is 1 and HULI
     * otherwise, and onActivityResult falls back to COMBINE when no payType extra is present.
     */
    static final int PAY_TYPE_COMBINE = 1;
    static final int PAY_TYPE_HULI = 2;
    static final int PAY_TYPE_CURRENT = 3;
    /**
     * The single message code used by mHandler; removing it by this code drops any pending, not
     * yet run income computation.
     */
    private static final int MSG_COMPUTE = 1;
    /**
     * Throttle window for income requests, shared by the immediate-send test and the delay in
     * sendComputeInterestMsg.
     */
    private static final int INTERVAL = 600;  // ms
    private static final String TAG = ProjectProcessor.class.getSimpleName();

    /**
     * Field that adjust writes the rule-suggested amount into; it is separate from
     * mActivity.amountEditText, which every read of the input uses.
     */
    EditText mAmountView;

    protected InvestActivity mActivity;
    private HXAccountApi.BindCardCallback mCallback;
    protected String mBidType;

    /**
     * Compared with each new parsed input in the text watcher, so benefit selection is recomputed
     * only when the cent value differs from this one.
     */
    long lastInput;
    /**
     * One reused toast, so repeated over-limit warnings while typing replace the text instead of
     * queuing new toasts, and maxToast.cancel can hide it once the amount is back in range.
     */
    Toast maxToast = new ToastBuilder("").setGravity(Gravity.CENTER).create();
    // 每次优惠券相关信息的刷新都默认选中最优选项，除非不是最优选中的用户选择了其他的选项
    private Benefit selectedBenefit;
    // 本标原有的加息券
    private Benefit usedBenefit;
    /**
     * Benefit explicitly picked on the selection screen (request code 1); while it is non-null,
     * refreshBenefits keeps it instead of auto-selecting, and updateUserSelectedBenefit clears it
     * once the server marks it used.
     */
    private Benefit userSelectedBenefit;
    SimpleTextWatcher textWatcher;
    /**
     * Time of the last immediate income request, not of the last keystroke; delayed sends don't
     * update it.
     */
    private long lastInputTime;
    /**
     * Runs on the thread that created the processor, so computeInterest and its view updates
     * happen there; it also hosts the countdown runnable posted by refreshBid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object is the boxed cent amount put in by sendComputeInterestMsg.
            long amount = (long) msg.obj;
            computeInterest(amount);
        }
    };
    /**
     * Rule script text handed to every JsHelper call; it stays empty if neither the downloaded
     * file nor the asset yields content.
     */
    String script = "";
    /**
     * Both objects start as empty instances and are replaced by refreshBid and refreshBenefits
     * with server data.
     */
    BidInvest bidInvest = new BidInvest();
    private AvailableBenefitInBid availableBenefitInBid = new AvailableBenefitInBid();

    ProjectProcessor(InvestActivity activity, String bidType, HXAccountApi.BindCardCallback callback) {
        mActivity = activity;
        mBidType = bidType;
        mCallback = callback;

        // The downloaded script is preferred; an absent or empty file falls back to the bundled
        // copy.
        File dir = new File(SydApp.ROOT_DIR_PATH, "js");
        File scriptFile = new File(dir, JS_REMOTE_FILE_NAME);
        if (scriptFile.exists()) {
            script = IOUtil.readFile(scriptFile.getAbsolutePath());
        }
        if (TextUtils.isEmpty(script)) {
            script = IOUtil.readAssetsFile(GeneralInfoHelper.getContext(), "web/js/" + JS_REMOTE_FILE_NAME);
        }
    }

    /**
     * Total the user must pay, in cents; submitNext compares it with balance plus any cash coupon
     * to decide between investing and recharging.
     */
    abstract long getInvestAmount();

    /**
     * Converts the yuan text to cents by multiplying by 100 and truncating: "12.34" gives 1234 and
     * "1.005" gives 100. Empty or unparseable text yields 0, and only non-empty bad input is
     * logged.
     */
    long getInputAmount() {
        String amountStr = mActivity.amountEditText.getText().toString().trim();
        long amount = 0;
        try {
            amount = BigDecimal.valueOf(Double.parseDouble(amountStr))
                    .multiply(BigDecimal.valueOf(100)).longValue();
        } catch (NumberFormatException e) {
            if (!TextUtils.isEmpty(amountStr)) {
                Log.w(TAG, "input: " + amountStr, e);
            }
        }
        return amount;
    }

    /**
     * Throttles income requests. Any pending one is dropped first. A zero amount, or more than 600
     * ms since the last immediate send, goes out now; otherwise it is delayed 600 ms. Example:
     * typing at 0, 200 and 400 ms sends at 0, then only the 400 ms value at 1000 ms.
     */
    void sendComputeInterestMsg(long amount) {
        Message message = Message.obtain(mHandler, MSG_COMPUTE, amount);
        message.what = MSG_COMPUTE;
        // Removing before sending ensures at most one queued computation, so only the latest
        // amount is computed.
        mHandler.removeMessages(MSG_COMPUTE);
        if (amount == 0 || System.currentTimeMillis() - lastInputTime > INTERVAL) {
            mHandler.sendMessage(message);
            lastInputTime = System.currentTimeMillis();
        } else {
            mHandler.sendMessageDelayed(message, INTERVAL);
        }
    }

    /**
     * Requests projected income for a cent amount that is non-zero and no larger than
     * canBidAmount; other amounts only get placeholder text. The rate sent is the larger of the
     * bid's extra rate and a selected type-1 benefit's amount, and a type-77 benefit with a
     * positive id adds bonusUserId.
     */
    private void computeInterest(long amount) {
        String tag = "CALCULATOR_INCOME";
        // Cancelling the previous tagged request keeps a slow, stale response from overwriting the
        // result for a newer amount.
        RequestHelper.cancel(tag);

        if (amount != 0 && amount <= bidInvest.getInvestBidInfo().getCanBidAmount()) {
            String url = "https://app.lender.example/app/calculator/income";

            BidInvest.BidInfo bidInfo = bidInvest.getInvestBidInfo();
            int raiseRate = bidInfo.getExtraAnnualRate();
            int userRaiseRate = 0;
            if (selectedBenefit != null && selectedBenefit.getType() == 1) {
                userRaiseRate = (int) selectedBenefit.getAmount();
            }
            // Example: bid extra rate 50 and a selected type-1 ticket of 100 sends raiseRate 100;
            // the two are not added.
            int max = Math.max(raiseRate, userRaiseRate);
            int raiseRateType = bidInfo.getExtraAnnualRateType();
            NetRequest<HttpResult<JSONObject>> request = RequestHelper.getRequest(url, new TypeReference<HttpResult<JSONObject>>() {
            }, new SimpleCallback<HttpResult<JSONObject>>() {
                @Override
                public void onResponseSuccessful(HttpResult<JSONObject> response) {
                    if (response.getErrorCode() == 0) {
                        JSONObject data = response.getData();
                        updateInterestViews(data);
                    } else {
                        toastErrorMessage();
                    }
                }
            }).addParameter("bidId", String.valueOf(bidInfo.getEncryptId()))
                    .addParameter("amount", String.valueOf(amount))
                    .addParameter("raiseRate", String.valueOf(max))
                    .addParameter("raiseRateType", String.valueOf(raiseRateType))
                    .addParameter("productType", String.valueOf(bidInfo.getProductType()));
            if (selectedBenefit != null && selectedBenefit.getCouponUserId() > 0 && selectedBenefit.getType() == 77) {
                request.addParameter("bonusUserId", String.valueOf(selectedBenefit.getCouponUserId()));
            }
            request.setTag(tag);
            request.enqueue();
        } else {
            updateInterestViewByAbnormalAmount(amount);
        }
    }

    /**
     * A zero amount shows 0.00 and any other rejected amount shows "--". The extra line shows a
     * bare number for type-77 benefits (points) and yuan for the others, and is left untouched
     * when nothing is selected.
     */
    protected void updateInterestViewByAbnormalAmount(long amount) {
        if (amount == 0) {
            mActivity.interestView.setText("0.00元");
            if (selectedBenefit != null) {
                mActivity.additionalRateInterestView.setText(selectedBenefit.getType() == 77 ? "0" : "0.00元");
            }
        } else {
            mActivity.interestView.setText("--元");
            if (selectedBenefit != null) {
                mActivity.additionalRateInterestView.setText(selectedBenefit.getType() == 77 ? "--" : "--元");
            }
        }
    }

    /**
     * Fills income from the server's cent values. The extra line shows sumRaiseIncome in yuan for
     * a type-1 benefit, or the sum of the two point fields for type 77; for other types it is left
     * unchanged.
     */
    void updateInterestViews(JSONObject data) {
        mActivity.interestView.setText(BusinessHelper.formatAmountCent2Yuan(data.getLongValue("sumIncome")) + "元");
        if (selectedBenefit != null) {
            if (selectedBenefit.getType() == 1) {
                mActivity.additionalRateInterestView.setText(
                        BusinessHelper.formatAmountCent2Yuan(data.getLongValue("sumRaiseIncome")) + "元");
            } else if (selectedBenefit.getType() == 77) {
                mActivity.additionalRateInterestView.setText(
                        String.valueOf(data.getIntValue("withoutBonusScore") + data.getIntValue("extraBonusScore")));
            }
        }
    }

    /**
     * Opens the result screen with the new and old bid ids and the follow-up data from the
     * response. It then flags MyAccountFragment's "account" page for refresh so the changed
     * balance is reloaded.
     */
    void startResultActivity(InvestResult investResult) {
        BidInvest.BidInfo bidInfo = bidInvest.getInvestBidInfo();
        Intent intent = new Intent(mActivity, InvestResultActivity.class);
        intent.putExtra("bidType", mBidType);
        intent.putExtra("newBid", investResult.getBidId());
        intent.putExtra("oldBid", bidInfo.getEncryptId());
        intent.putExtra("is_transfer", BusinessHelper.isZrb(bidInfo.getProductType()));
        intent.putParcelableArrayListExtra("list", investResult.getProcess());
        intent.putExtra("platform", mActivity.accountType);
        intent.putExtra("intentEntity", investResult.getAppSkipUrlConfiguration());
        intent.putExtra("COUPON_COUNT", investResult.getCanUseCouponCount());
        intent.putExtra("COUPON_AMOUNT", investResult.getCanUseCouponAmount());
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.noaction);
        PageReferenceManager.setRefreshByClassNameAndCode(MyAccountFragment.class.getSimpleName(),
                "account", PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
    }

    /**
     * accountType 1 gets the bid title and every other value the subscription title; the same
     * split selects pay type, tooltips and the adjustment rule elsewhere.
     */
    void initTitle() {
        if (mActivity.accountType == 1) {
            mActivity.setTitle("投标");
        } else {
            mActivity.setTitle("认购");
        }
    }

    /**
     * Stores the bid data that all later calculations read, fills the header, amount and balance
     * views, and sets up the opening countdown, the agreement links and the benefits row.
     */
    void refreshBid(final HttpResult<BidInvest> response) {
        bidInvest = response.getData();
        final BidInvest.BidInfo bidInfo = bidInvest.getInvestBidInfo();
        mActivity.projectTitleView.setText(bidInfo.getTitle());
        if (TextUtils.isEmpty(bidInfo.getIconDesc())) {
            mActivity.featureLabelView.setVisibility(View.GONE);
        } else {
            mActivity.featureLabelView.setVisibility(View.VISIBLE);
            mActivity.featureLabelView.setText(bidInfo.getIconDesc());
        }
        mActivity.amountEditText.setHint(bidInfo.getInputDesc());

        mActivity.availableInvestAmountView.setText(BusinessHelper.formatAmountCent2Yuan(bidInfo.getCanBidAmount()));
        mActivity.availableAmountTitleView.setText("可用余额");
        mActivity.availableAmountView.setText(BusinessHelper.formatAmountCent2Yuan(bidInvest.getCurrentBalanceP2P()) + "元");
        mActivity.availableAmountTipView.setOnClickListener(this);
        mActivity.availableAmountTitleView.setOnClickListener(this);

        // The invested-amount line is only shown when the user already holds part of this bid.
        if (bidInfo.getCurUserBiddingAmount() > 0) {
            mActivity.investedAmountView.setText("已投金额：" +
                    BusinessHelper.formatAmountCent2Yuan(bidInfo.getCurUserBiddingAmount()) + "元");
            mActivity.investedAmountView.setVisibility(View.VISIBLE);
        } else {
            mActivity.investedAmountView.setText("已投金额：0.00元");
            mActivity.investedAmountView.setVisibility(View.GONE);
        }

        // The submit button stays disabled until the open time passes. The first tick waits
        // leftOpenTime % 1000 ms so the countdown starts on a whole second. Example: 5300 ms left
        // waits 300 ms, then starts the countdown with about 5000 ms.
        final long now = System.currentTimeMillis();
        final long leftOpenTime = bidInfo.getLeftTime();
        final long remainder = leftOpenTime % 1000;
        mActivity.agreeProtocolAndSubmitTenderButton.setEnabled(leftOpenTime <= 0);
        if (leftOpenTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Elapsed time is measured again when the runnable fires, so the delay itself
                    // is subtracted and a bid that opened meanwhile enables the button at once.
                    long elapse = System.currentTimeMillis() - now;
                    if (leftOpenTime - elapse > 0) {
                        mActivity.countDownView.startTime(leftOpenTime - elapse);
                        mActivity.agreeProtocolAndSubmitTenderButton.setEnabled(false);
                    } else {
                        mActivity.countDownView.setVisibility(View.GONE);
                        mActivity.agreeProtocolAndSubmitTenderButton.setEnabled(true);
                    }
                }
            }, remainder);
        } else {
            mActivity.countDownView.setVisibility(View.GONE);
        }

        BidInvest.BidInfo investBidInfo = response.getData().getInvestBidInfo();
        Agreement agreement = new Agreement();
        agreement.setTitle(investBidInfo.getAgreementName());
        agreement.setUrl(investBidInfo.getAgreementUrl());
        // Extra agreements come from the JSON string commonConfigTxt. A missing or empty string
        // gives an empty list, so the bid's own agreement is always shown, at index 0 ahead of any
        // extras.
        String commonConfigTxt = investBidInfo.getCommonConfigTxt();
        BidInvest.CommonConfigTxt configTxt;
        List<Agreement> agreements = null;
        if (commonConfigTxt != null && !TextUtils.isEmpty(commonConfigTxt)) {
            configTxt = JSON.parseObject(commonConfigTxt, BidInvest.CommonConfigTxt.class);
            if (configTxt != null) {
                agreements = configTxt.getAgreement();
            }
        }
        if (agreements == null) {
            agreements = new ArrayList<>();
        }
        agreements.add(0, agreement);
        UiHelper.setMultiAgreement(agreements, mActivity.mTvProtocol);

        // Only CommonProcessor hides the benefits row, and only for bids with getIsForFresh equal
        // to 1.
        if (this instanceof CommonProcessor) {
            mActivity.benefitsLayout.setVisibility(investBidInfo.getIsForFresh() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Cheap local checks come first: a zero amount or an unchecked agreement box shows a toast and
     * stops. Otherwise the account state is checked: state 1 continues to submitNext, state 0 gets
     * the callback's default handling, and other states do nothing here.
     */
    void submit(final long amount) {
        if (amount == 0) {
            new ToastBuilder("请输入金额").setGravity(Gravity.CENTER).show();
        } else if (!mActivity.mCheckBoxProtocol.isChecked()) {
            new ToastBuilder(mActivity.getString(R.string.protocol_tip)).setGravity(Gravity.CENTER).show();
        } else {
            new HXAccountApi(mActivity).addProcessAccount(new AccountStateCallBack(mActivity,
                    true) {
                @Override
                public boolean onState(int state, HXAccountApi api) {
                    if (state == 1) {
                        submitNext(amount);
                    } else if (state == 0) {
                        super.onState(state, api);
                    }
                    return true;
                }
            }).exec(null);
        }
    }

    /**
     * Asks the rule script whether the amount is legal. When isLegal is not 1, errorMsg is shown
     * and false is returned. A null script result counts as passed.
     */
    private boolean checkInput(long amount) {
        BidRulesInfo input = makeBidRulesInfo(amount);
        JSONObject result = JsHelper.checkInput(script, input);
        boolean passed = true;
        if (result != null) {
            if (result.getIntValue("isLegal") != 1) {
                new ToastBuilder(result.getString("errorMsg")).setGravity(Gravity.CENTER)
                        .setDuration(Toast.LENGTH_LONG).show();
                passed = false;
            }
        }
        return passed;
    }

    /**
     * Only for accountType other than 1, the script may say the amount needs changing. It then
     * shows the reason with a confirm button that writes adjustNum into mAmountView, and returns
     * true so submitNext stops; the user has to submit again.
     */
    private boolean needAdjust(long amount) {
        boolean needAdjust = false;
        if (mActivity.accountType != 1) {
            BidRulesInfo input = makeBidRulesInfo(amount);
            JSONObject result = JsHelper.needAdjust(script, input);
            if (result != null) {
                if (result.getIntValue("isNeed") == 1) {
                    String reason = result.getString("reason");
                    final long adjustNum = result.getLongValue("adjustNum");
                    new AlertDialog.Builder(mActivity)
                            .setMessage(reason)
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            adjust(adjustNum);
                                        }
                                    }).show();
                    needAdjust = true;
                }
            }
        }
        return needAdjust;
    }

    /**
     * Shows the cent amount as yuan text via BusinessHelper.omitDecimal.
     */
    private void adjust(long amount) {
        mAmountView.setText(BusinessHelper.omitDecimal(amount));
    }

    /**
     * Builds the input object for the JavaScript rules from the entered cents and the current bid
     * limits, so bidInvest must already hold the bid.
     */
    private BidRulesInfo makeBidRulesInfo(long amount) {
        BidRulesInfo input = new BidRulesInfo();
        BidInvest.BidInfo info = bidInvest.getInvestBidInfo();
        input.setInputAmount(amount);
        input.setBiddingLimitMin(info.getBiddingLimitMin());
        input.setProductType(info.getProductType());
        input.setRemainBidAmount(info.getRemainBidAmount());
        input.setCanBidAmount(info.getCanBidAmount());
        return input;
    }

    /**
     * Only a type-0 benefit counts toward the payment. Example: balance 80000, coupon 1000 and pay
     * 100000 cents fall short by 19000. The dialog then shows "990.00" to pay and "190.00" to
     * recharge.
     */
    private void submitNext(long amount) {
        if (checkInput(amount) && !needAdjust(amount)) {
            long accountBalance = bidInvest.getCurrentBalanceP2P();
            long usedCoupon = 0;
            if (selectedBenefit != null && selectedBenefit.getType() == 0) {
                usedCoupon = selectedBenefit.getAmount();
            }
            long payAmount = getInvestAmount();
            if (accountBalance + usedCoupon >= payAmount) {
                invest(amount, mActivity.accountType == 1 ? PAY_TYPE_COMBINE : PAY_TYPE_HULI);
            } else {
                String payAmountYuanStr = BusinessHelper.formatAmountCent2Yuan(payAmount - usedCoupon);
                final long rechargeAmount = payAmount - accountBalance - usedCoupon;
                String amountYuanStr = BusinessHelper.formatAmountCent2Yuan(rechargeAmount);
                new AlertDialog
                        .Builder(mActivity)
                        .setTitle("可用余额不足")
                        .setMessage(getRechargeAmountHint(payAmountYuanStr, amountYuanStr))
                        .setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Recharge needs the account and card checks first, and
                                // RechargeActivity opens with the missing cents only when the
                                // chain finishes with state 2000.
                                new HXAccountApi(mActivity)
                                        .addProcessAccount(
                                                new AccountStateCallBack(mActivity, true))
                                        .addProcessBindCard(
                                                new CardStateCallback(mActivity, mCallback, true))
                                        .exec(new HXAccountApi.ApiResultCallback() {
                                            @Override
                                            public void onFinish(int state) {
                                                if (state == 2000) {
                                                    Intent intent = new Intent(mActivity, RechargeActivity.class);
                                                    intent.putExtra("recharge_amount", rechargeAmount);
                                                    mActivity.startActivity(intent);
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("暂不投标", null)
                        .show();
            }
        }
    }

    /**
     * Builds the shortage message and colours the missing amount in it.
     */
    private CharSequence getRechargeAmountHint(String payAmount, String rechargeAmount) {
        String text = "预计支付金额" + payAmount + "元，当前账户可用余额不足，还需" +
                rechargeAmount + "元，请充值";
        // Offset 21 counts the 6 characters before payAmount plus the 15 between it and
        // rechargeAmount. Example: payAmount "990.00" starts the colour at 27; rechargeAmount
        // "190.00" ends it at 34, covering "190.00元".
        SpannableString content = new SpannableString(text);
        // colours the missing amount together with the following "元"
        content.setSpan(new ForegroundColorSpan(
                mActivity.getResources().getColor(R.color.orange_default)),
                payAmount.length() + 21,
                payAmount.length() + 21 + rechargeAmount.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Posts the bid with the chosen benefit and pay type, showing a blocking dialog until the
     * reply. On success it triggers the post-bid hook, opens the result screen and finishes the
     * activity; otherwise it shows the server error.
     */
    void invest(final long amount, int investType) {
        BidInvest.BidInfo bidInfo = bidInvest.getInvestBidInfo();
        Map<String, String> map = new HashMap<>();
        map.put("bidId", String.valueOf(bidInfo.getEncryptId()));
        map.put("bidAmount", String.valueOf(amount));
        map.put("isFullAmountBuy", String.valueOf(true));
        // A benefit is only sent when no raise-rate ticket is already used on this bid and a real
        // selection (id > 0) exists. Its id goes under the parameter matching its type: 0, 1, or
        // any other type. Every other case sends couponType -1.
        if (usedBenefit() == null && selectedBenefit != null) {
            if (selectedBenefit != null && selectedBenefit.getCouponUserId() > 0) {
                map.put("couponType", String.valueOf(selectedBenefit.getType()));
                if (selectedBenefit.getType() == 0) {
                    map.put("couponUserId", String.valueOf(selectedBenefit.getCouponUserId()));
                } else if (selectedBenefit.getType() == 1) {
                    map.put("interestTicketId", String.valueOf(selectedBenefit.getCouponUserId()));
                } else {
                    map.put("bonusUserId", String.valueOf(selectedBenefit.getCouponUserId()));
                }
            } else {
                map.put("couponType", "-1");
            }
        } else {
            map.put("couponType", "-1");
        }
        map.put("investAccountType", String.valueOf(investType));
        map.put("productType", String.valueOf(bidInfo.getProductType()));

        final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the dialog be shown, and later dismissed, even after the
        // activity has saved its state.
        ft.add(dialogFragment, TAG);
        ft.commitAllowingStateLoss();

        String url = "https://app.lender.example/app/invest/dobid";
        RequestHelper.getRequest(
                url, new TypeReference<HttpResult<InvestResult>>() {
                }, new SimpleCallback<HttpResult<InvestResult>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<InvestResult> response) {
                        if (response.getErrorCode() == 0) {
                            BusinessHelper.triggerAfterBid();
                            startResultActivity(response.getData());
                            mActivity.finish();
                        } else {
                            toastErrorMessage();
                        }
                        // The dialog is dismissed on every success-path response and on server
                        // error, so the screen is not left blocked.
                        dialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("bidId", String.valueOf(bidInfo.getEncryptId()))
                .addParameters(map).enqueue();
    }

    /**
     * Installs the amount watcher and the click handlers for the benefits row and the extra-rate
     * tip. Clicks reach onClick through this processor.
     */
    void initLayout() {
        mActivity.amountEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int dimens;
                // Text size switches between the two dimensions depending on whether the field is
                // empty.
                if (s.length() > 0) {
                    dimens = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_27_dip);
                } else {
                    dimens = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_13_dip);
                }
                long input = getInputAmount();
                long maxAmount = bidInvest.getInvestBidInfo().getCanBidAmount();
                // Compared in cents; the warning wording follows accountType, with 2 using the
                // subscription wording.
                if (input > maxAmount) {
                    maxToast.setText(mActivity.accountType == 2 ? "认购金额请勿超过可投金额" : "投标金额请勿超过可投金额");
                    maxToast.show();
                } else {
                    maxToast.cancel();
                }

                mActivity.amountEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
                if (lastInput != input) {
                    // The best benefit is re-chosen only while the row is visible and enabled and
                    // no type-1 ticket is already used on this bid. If the script finds nothing,
                    // the row is disabled, which also stops this branch until updateSelection or
                    // refreshBenefits enables it again.
                    if (mActivity.benefitsLayout.getVisibility() == View.VISIBLE &&
                            mActivity.benefitsLayout.isEnabled() &&
                            (usedBenefit == null || usedBenefit.getType() != 1)) {
                        BenefitSelectionResult result = JsHelper.selectBenefit(script, availableBenefitInBid, input);
                        if (result != null && (result.getMaxGet() != null || result.getRecommendF() != null)) {
                            Benefit maxGet = result.getMaxGet();
                            BenefitSelectionResult.Recommend recommendF = result.getRecommendF();
                            updateSelection(maxGet, recommendF);
                        } else {
                            mActivity.benefitsLayout.setEnabled(false);
                        }
                    }
                }
            }
        });

        mActivity.benefitsLayout.setOnClickListener(this);
        mActivity.additionalRateTitleView.setOnClickListener(this);
        mActivity.additionalRateTipView.setOnClickListener(this);
    }

    /**
     * Order matters here: usedBenefit is found first and the user's choice checked second, before
     * the row is drawn. An empty list disables the row. A ticket already used on this bid is
     * locked in. Otherwise income is recomputed and the best benefit auto-picked unless the user
     * chose one.
     */
    void refreshBenefits(HttpResult<AvailableBenefitInBid> response) {
        availableBenefitInBid = response.getData();
        usedBenefit = usedBenefit();
        updateUserSelectedBenefit();
        Resources resources = mActivity.getResources();
        if (availableBenefitInBid == null || availableBenefitInBid.isEmpty()) {
            mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.disable_text));
            mActivity.selectedBenefitView.setText("本项目暂无可用");
            mActivity.benefitsLayout.setEnabled(false);
            showAdditionalRateLayout(false);
        } else {
            if (usedBenefit != null) {
                // updateSelection sets selectedBenefit before showAdditionalRateLayout(true) reads
                // its type.
                updateSelection(usedBenefit, null);
                mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.disable_text));
                mActivity.benefitsLayout.setEnabled(false);
                showAdditionalRateLayout(true);

            } else {
                sendComputeInterestMsg(getInputAmount());
                if (userSelectedBenefit == null) {
                    BenefitSelectionResult result =
                            JsHelper.selectBenefit(script, availableBenefitInBid, getInputAmount());
                    if (result != null && (result.getMaxGet() != null || result.getRecommendF() != null)) {
                        Benefit maxGet = result.getMaxGet();
                        BenefitSelectionResult.Recommend recommend = result.getRecommendF();
                        updateSelection(maxGet, recommend);
                    }
                } else {
                    mActivity.benefitsLayout.setEnabled(true);
                }
            }
        }
    }

    /**
     * When shown, the title follows selectedBenefit's type: rate income for type 1 and points for
     * 77. Any other type leaves the title unchanged.
     */
    private void showAdditionalRateLayout(boolean show) {
        if (show) {
            mActivity.additionalRateLayout.setVisibility(View.VISIBLE);
            if (selectedBenefit.getType() == 1) {
                mActivity.additionalRateTitleView.setText("预计加息收益");
            } else if (selectedBenefit.getType() == 77) {
                mActivity.additionalRateTitleView.setText("预计获赠积分");
            }
        } else {
            mActivity.additionalRateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the user's choice when the refreshed data marks that same benefit as used, so
     * auto-selection takes over. The list is chosen by type (0 coupons, 1 raise rates, others
     * bonus), and negative ids, the "no benefit" choice, are kept.
     */
    private void updateUserSelectedBenefit() {
        if (userSelectedBenefit != null && availableBenefitInBid != null) {
            if (userSelectedBenefit.getCouponUserId() >= 0) {
                int type = userSelectedBenefit.getType();
                List<Benefit> benefits;
                if (type == 0) {
                    benefits = availableBenefitInBid.getCoupons();
                } else if (type == 1) {
                    benefits = availableBenefitInBid.getRaiseRates();
                } else {
                    benefits = availableBenefitInBid.getBonus();
                }
                for (Benefit benefit : benefits) {
                    if (benefit.getCouponUserId() == userSelectedBenefit.getCouponUserId()) {
                        if (benefit.getIsUsed() != 0) {
                            userSelectedBenefit = null;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Makes maxGet the current selection and redraws the row. A negative id shows the "no benefit"
     * text. Type 1 is shown as a percent ticket, enabled only while unused; type 0 as a yuan
     * coupon; other types as a points multiplier. With no maxGet, the recommendation text is shown
     * instead.
     */
    private void updateSelection(Benefit maxGet, BenefitSelectionResult.Recommend recommend) {
        selectedBenefit = maxGet;

        // The extra-income line appears only for a real (id > 0) benefit that is not a cash
        // coupon.
        showAdditionalRateLayout(maxGet != null && maxGet.getCouponUserId() > 0 && maxGet.getType() != 0);
        if (maxGet != null && maxGet.getCouponUserId() < 0) {
            mActivity.selectedBenefitView.setText("不使用福利");
            mActivity.selectedBenefitView.setTextColor(mActivity.getResources().getColor(R.color.third_text));
        } else {
            Resources resources = mActivity.getResources();
            if (maxGet != null) {
                if (maxGet.getType() == 1) {
                    mActivity.selectedBenefitView.setText("使用" + BusinessHelper.omitFormatDecimal(maxGet.getAmount()) + "%加息券");
                    if (maxGet.getIsUsed() == 0) {
                        mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.main_blue));
                        mActivity.benefitsLayout.setEnabled(true);
                    } else {
                        mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.disable_text));
                        mActivity.benefitsLayout.setEnabled(false);
                    }
                } else {
                    if (maxGet.getType() == 0) {
                        mActivity.benefitsLayout.setEnabled(true);
                        mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.orange_default));
                        mActivity.selectedBenefitView.setText(
                                "使用" + BusinessHelper.omitFormatDecimal(maxGet.getAmount()) + "元红包");
                    } else {
                        mActivity.benefitsLayout.setEnabled(true);
                        mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.orange_default));
                        mActivity.selectedBenefitView.setText("使用积分加倍卡 积分×" + maxGet.getAmount() + "倍");
                    }
                }
            } else if (recommend != null) {
                mActivity.benefitsLayout.setEnabled(true);
                mActivity.selectedBenefitView.setTextColor(resources.getColor(R.color.third_text));
                int colorId;
                if (recommend.getType() == 1) {
                    colorId = resources.getColor(R.color.main_blue);

                } else {
                    colorId = resources.getColor(R.color.orange_default);
                }

                // The colour range comes from the recommendation itself; if its indices don't fit
                // the text, setSpan throws and the plain text is shown instead.
                try {
                    Spannable content = new SpannableString(recommend.getText());
                    content.setSpan(new ForegroundColorSpan(colorId),
                            recommend.getColorStartIndex(), recommend.getColorEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mActivity.selectedBenefitView.setText(content);
                } catch (RuntimeException e) {
                    mActivity.selectedBenefitView.setText(recommend.getText());
                    String message = "recommend: " + recommend;
                }
            }
        }
    }

    /**
     * Request code 2 resubmits the current amount with the returned payType. Request code 1 comes
     * from selectBenefit: the pick is stored as userSelectedBenefit so later refreshes keep it,
     * shown, and income recomputed.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            int investType = data.getIntExtra("payType", PAY_TYPE_COMBINE);
            invest(getInputAmount(), investType);
        }

        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK) {
            Benefit benefit = data.getParcelableExtra("selectedBenefit");
            userSelectedBenefit = benefit;
            updateSelection(benefit, null);
            sendComputeInterestMsg(getInputAmount());
        }
    }

    /**
     * Returns the first raise-rate benefit with isUsed equal to 1, i.e. one already applied to
     * this bid. It returns null when there is no data or no such ticket.
     */
    Benefit usedBenefit() {
        List<Benefit> raiseRates = availableBenefitInBid == null ? null : availableBenefitInBid.getRaiseRates();
        if (raiseRates != null && !raiseRates.isEmpty()) {
            for (Benefit benefit : raiseRates) {
                if (benefit.getIsUsed() == 1) {
                    return benefit;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Tip clicks choose the text from the bid's tooltips. The extra-rate tip depends on
        // selectedBenefit's type and the balance tip on accountType.
        switch (v.getId()) {
            case R.id.benefits_layout:
                selectBenefit(getInputAmount());
                break;
            case R.id.additional_rate_title:
            case R.id.additional_rate_tip:
                if (selectedBenefit.getType() == 1) {
                    IntroduceTipHelper.showInfo(mActivity, "预计加息收益",
                            bidInvest.getInvestBidInfo().getTooltips().getAccAssetInterestIncome());
                } else if (selectedBenefit.getType() == 77) {
                    IntroduceTipHelper.showInfo(mActivity, "预计获赠积分",
                            bidInvest.getInvestBidInfo().getTooltips().getExpectPoints());
                }
                break;
            case R.id.available_amount_tip:
            case R.id.available_amount_title:
                if (mActivity.accountType == 1) {
                    IntroduceTipHelper.showInfo(mActivity, "可用余额",
                            bidInvest.getInvestBidInfo().getTooltips().getAccAssetAvailableWd());
                } else {
                    IntroduceTipHelper.showInfo(mActivity, "慧赚可用余额",
                            bidInvest.getInvestBidInfo().getTooltips().getAccAssetAvailableLicai());
                }
                break;
        }
    }

    /**
     * Re-runs selection for the current amount and opens the picker with usable and unusable lists
     * for each benefit kind plus the current selection. Nothing opens if the script returns null.
     * Request code 1 is the one onActivityResult handles.
     */
    private void selectBenefit(long amount) {
        BenefitSelectionResult result = JsHelper.selectBenefit(script, availableBenefitInBid, amount);
        if (result == null) {
            return;
        }
        final Intent intent = new Intent(mActivity, BenefitSelectionActivity.class);
        intent.putParcelableArrayListExtra("coupons", result.getCanuseHb());
        intent.putParcelableArrayListExtra("canNotUseCoupons", result.getCannotuseHb());
        intent.putParcelableArrayListExtra("interestTickets", result.getCanuseJx());
        intent.putParcelableArrayListExtra("canNotUseInterestTickets", result.getCannotuseJx());
        intent.putParcelableArrayListExtra("integralDoublings", result.getCanuseBonus());
        intent.putParcelableArrayListExtra("canNotUseIntegralDoublings", result.getCannotuseBonus());
        intent.putExtra("selectedBenefit", selectedBenefit);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Input object for the JavaScript rule functions, with amounts in cents as taken from the bid
     * data.
     */
    public static class BidRulesInfo {
        private long inputAmount;
        private long biddingLimitMin;
        private String productType;
        private long remainBidAmount;
        private long canBidAmount;
        private String from;
        private int version;

        /**
         * from and version are fixed at construction and have no setters, so the script always
         * sees the platform and the installed version code.
         */
        public BidRulesInfo() {
            from = "android";
            version = GeneralInfoHelper.getVersionCode();
        }

        public long getInputAmount() {
            return inputAmount;
        }

        public void setInputAmount(long inputAmount) {
            this.inputAmount = inputAmount;
        }

        public long getBiddingLimitMin() {
            return biddingLimitMin;
        }

        public void setBiddingLimitMin(long biddingLimitMin) {
            this.biddingLimitMin = biddingLimitMin;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public long getRemainBidAmount() {
            return remainBidAmount;
        }

        public void setRemainBidAmount(long remainBidAmount) {
            this.remainBidAmount = remainBidAmount;
        }

        public long getCanBidAmount() {
            return canBidAmount;
        }

        public void setCanBidAmount(long canBidAmount) {
            this.canBidAmount = canBidAmount;
        }

        public String getFrom() {
            return from;
        }

        public int getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "BidRulesInfo{" +
                    "inputAmount=" + inputAmount +
                    ", biddingLimitMin=" + biddingLimitMin +
                    ", productType='" + productType + '\'' +
                    ", remainBidAmount=" + remainBidAmount +
                    ", canBidAmount=" + canBidAmount +
                    ", from='" + from + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
