/*
 * Hosts the investment page for one bid. It takes the bid id, type and account type from saved
 * state or the launch intent, chooses a processor by bid type, binds the views that processor
 * fills, and drives refreshes. Each refresh round sends the bid-info request and, except for Xsb,
 * the benefits request. Every response bumps mRequestCount, and finishRefresh closes the
 * pull-to-refresh once the expected count is reached, leaving submit disabled if any response
 * failed. Submission and activity results are delegated to the processor. The bind-card flow
 * stores its order id, which survives recreation, so the returned result can be queried.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.AvailableBenefitInBid;
import com.ralriren.investment.old.android.entity.BidInvest;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.CountDownTextView;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 投标详情页
 */
public class InvestActivity extends CommonBaseActivity implements View.OnClickListener, HXAccountApi.BindCardCallback, CountDownTextView.OnTimeChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = InvestActivity.class.getSimpleName();
    static final int REQUEST_SELECT_BENEFIT = 1;
    static final int REQUEST_SELECT_PAY_WAY = 2;

    // join point reported to the click analytics aspect
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InvestActivity.java", InvestActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ralriren.investment.old.android.ui.invest.InvestActivity", "android.view.View", "v", "", "void"), 372);
    }

    private long mBid;
    String mBidType;
    int accountType;
    /**
     * Counts the responses received in the current refresh round, both successes and server
     * errors. finishRefresh resets it when the round completes.
     */
    private int mRequestCount;
    /**
     * Fixed in onCreate from the bid type: 1 for Xsb, which sends only the bid request, and 2
     * otherwise.
     */
    private int mTotalRequestCount;
    /**
     * Counts the responses in the round that were judged successful. A value below
     * mTotalRequestCount at the end of the round keeps the submit controls disabled.
     */
    private int mSuccessfulCount;

    ScrollView scrollView;
    View mBottomLayout;
    Button agreeProtocolAndSubmitTenderButton;
    CountDownTextView countDownView;
    TextView projectTitleView;
    TextView featureLabelView;
    TextView availableInvestAmountTitleView;
    TextView availableInvestAmountView;
    TextView allTextView;
    TextView mTvProtocol;
    View mProtocolLayout;
    CheckBox mCheckBoxProtocol;

    TextView availableAmountTitleView;
    TextView availableAmountView;
    View availableAmountTipView;
    TextView investedAmountView;
    EditText amountEditText;
    View rmbSignView;

    View benefitsLayout;
    TextView selectedBenefitView;
    View interestLayout;
    TextView interestTitleView;
    TextView interestView;
    View interestTipView;
    TextView additionalRateTitleView;
    TextView additionalRateInterestView;
    View additionalRateTipView;
    View additionalRateLayout;
    TextView bubbleTip;
    private ProjectProcessor mProcessor;

    //转让标布局
    View transferMoneyTitle;
    View transferMoneyTip;
    TextView transferMoney;
    View transferInterestTitleView;
    TextView transferInterestView;
    View transferInterestTipView;
    TextView transferFeeTitle;
    View transferFeeTip;
    TextView transferFee;
    TextView predictInvestTitle;
    View predictInvesttip;
    TextView predictInvestView;

    /**
     * The scroll view's bottom from its first layout pass, used as the full-height baseline to
     * tell when the keyboard has gone.
     */
    private int initBottom;
    /**
     * Holds the order id from the last gotoBindCard call. It is saved and restored so the order
     * query still works if the activity is recreated while the bind-card page is open.
     */
    private String mOrderId = "";

    @Override
    public void showTime(int time) {
        // The button is usable only once the countdown has reached zero. A positive time is in
        // seconds and is converted to milliseconds for formatting, e.g. 90 becomes 90000.
        agreeProtocolAndSubmitTenderButton.setEnabled(time <= 0);
        if (time <= 0) {
            countDownView.setVisibility(View.GONE);
            agreeProtocolAndSubmitTenderButton.setVisibility(View.VISIBLE);
        } else {
            countDownView.setText(AppHelper.formatTimeToHMS(time * 1000L) + "后开始");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest);
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so a recreated page keeps the same bid
            // and any pending order id.
            mBid = savedInstanceState.getLong("bid");
            mBidType = savedInstanceState.getString("bidType");
            accountType = savedInstanceState.getInt("accountType");
            mOrderId = savedInstanceState.getString("orderId", "");
        } else {
            Intent intent = getIntent();
            mBid = intent.getLongExtra("bid", 0);
            mBidType = intent.getStringExtra("bidType");
            // With no extras, the bid id defaults to 0 and the account type to 2.
            accountType = intent.getIntExtra("accountType", 2);
        }
        // The processor type also fixes how many refresh responses finishRefresh waits for. Every
        // type except Xsb expects two: bid info and benefits.
        if (BusinessHelper.isZrb(mBidType)) {
            mTotalRequestCount = 2;
            mProcessor = new TransferProcessor(this, mBidType, this);
        } else if (BusinessHelper.isDqb(mBidType)) {
            mTotalRequestCount = 2;
            mProcessor = new DqbProcessor(this, mBidType, this);
        } else if (BusinessHelper.isXsb(mBidType)){
            mTotalRequestCount = 1;
            mProcessor = new XsbProcessor(this, mBidType, this);
        } else {
            mTotalRequestCount = 2;
            mProcessor = new CommonProcessor(this, mBidType, this);
        }
        // Must come after the processor is chosen, because initLayout ends by calling
        // mProcessor.initLayout.
        initLayout();
    }

    private void initLayout() {
        scrollView = ((ScrollView) findViewById(R.id.scroll_view));
        mBottomLayout = findViewById(R.id.bottom_layout);
        agreeProtocolAndSubmitTenderButton = (Button) findViewById(R.id.agree_protocol_and_submit_tender);
        projectTitleView = (TextView) findViewById(R.id.project_title);
        featureLabelView = (TextView) findViewById(R.id.feature_label);
        availableInvestAmountTitleView = (TextView) findViewById(R.id.available_invest_amount_title);
        availableInvestAmountView = (TextView) findViewById(R.id.available_invest_amount);
        availableAmountTitleView = (TextView) findViewById(R.id.available_amount_title);
        availableAmountView = (TextView) findViewById(R.id.available_amount);
        availableAmountTipView = findViewById(R.id.available_amount_tip);
        investedAmountView = (TextView) findViewById(R.id.invested_amount);
        amountEditText = (EditText) findViewById(R.id.amount);
        rmbSignView = findViewById(R.id.rmb_sign);
        agreeProtocolAndSubmitTenderButton.setOnClickListener(this);
        countDownView = (CountDownTextView) findViewById(R.id.countdown);
        countDownView.setListener(this);
        allTextView = (TextView) findViewById(R.id.all);
        mProtocolLayout = findViewById(R.id.protocol_layout);
        mCheckBoxProtocol = (CheckBox) findViewById(R.id.agree_protocol);
        int touchDelegateExtendValue = (int) getResources().getDimension(R.dimen.dimen_20_dip);
        // Enlarges the checkbox's touch area by 20dip on every side so the small box is easy to
        // hit.
        UiHelper.expandViewTouchDelegate(mCheckBoxProtocol, touchDelegateExtendValue, touchDelegateExtendValue, touchDelegateExtendValue, touchDelegateExtendValue);
        mTvProtocol = (TextView) findViewById(R.id.tv_protocol);

        interestView = ((TextView) findViewById(R.id.interest));
        interestTitleView = ((TextView) findViewById(R.id.interest_title));
        interestTipView = findViewById(R.id.interest_tip);
        interestLayout = findViewById(R.id.interest_layout);
        bubbleTip = (TextView) findViewById(R.id.bubble_tip);
        benefitsLayout = findViewById(R.id.benefits_layout);
        selectedBenefitView = ((TextView) findViewById(R.id.selected_benefit));
        additionalRateInterestView = ((TextView) findViewById(R.id.additional_rate_interest));
        additionalRateLayout = findViewById(R.id.additional_rate_layout);
        additionalRateTitleView = ((TextView) findViewById(R.id.additional_rate_title));
        additionalRateTipView = findViewById(R.id.additional_rate_tip);
        // The transfer views exist only after the ViewStub is inflated, so those fields stay null
        // for every other bid type.
        if (BusinessHelper.isZrb(mBidType)) {
            initTransferLayout();
        }
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first layout pass sets the baseline.
                if (initBottom == 0) {
                    initBottom = bottom;
                }
                // the layout shrinking means the soft keyboard was shown
                if (oldBottom > bottom) {
                    mBottomLayout.setVisibility(View.GONE);
                    scrollView.postInvalidate();
                    // Posted so the scroll runs after the layout that hides the bottom bar. It
                    // scrolls by the available-amount row's offset within its parent.
                    if (availableInvestAmountView.getTop() > 0) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {

                                int dy = availableInvestAmountView.getTop();
                                scrollView.smoothScrollBy(0, dy);
                            }
                        });
                    }
                } else if (initBottom <= bottom) {
                    if (mBottomLayout.getVisibility() != View.VISIBLE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Runs last so the processor sees every bound view, including the transfer views.
        mProcessor.initLayout();
    }

    private void initTransferLayout() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.transfer_layout);
        viewStub.inflate();
        transferMoneyTitle = findViewById(R.id.transfer_money_title);
        transferMoneyTip = findViewById(R.id.transfer_money_tip);
        transferMoney = (TextView) findViewById(R.id.transfer_money);
        transferInterestTitleView = findViewById(R.id.transfer_interest_title);
        transferInterestTipView = findViewById(R.id.transfer_interest_tip);
        transferInterestView = ((TextView) findViewById(R.id.transfer_interest));
        transferFeeTitle = ((TextView) findViewById(R.id.transfer_fee_title));
        transferFeeTip = findViewById(R.id.transfer_fee_tip);
        transferFee = (TextView) findViewById(R.id.transfer_fee);
        predictInvestTitle = ((TextView) findViewById(R.id.predict_invest_title));
        predictInvesttip = findViewById(R.id.predict_invest_tip);
        predictInvestView = ((TextView) findViewById(R.id.predict_invest));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mProcessor.initTitle();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so the first refresh starts after onPostCreate returns and
        // the title and listener are already set.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        //不是后台或者需要刷新
        if ((pi == null || pi.getState() == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) && !mSwipeRefreshLayout.isRefreshing()) {
            PageReferenceManager.setPageState(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
            refresh();
        }
    }

    private void refresh() {
        mSwipeRefreshLayout.startRefreshing();
        this.onRefresh(SwipeRefreshLayoutDirection.TOP);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        refreshBid();
        // Xsb skips the benefits request, matching its expected count of 1.
        if (!BusinessHelper.isXsb(mBidType))
            refreshBenefits();
    }

    private void finishRefresh() {
        // For example, for a non-Xsb bid a good bid response plus a benefits server error gives 2
        // responses and 1 success. The round completes and the submit controls stay disabled. Both
        // counters are reset for the next round.
        if (mRequestCount == mTotalRequestCount) {
            //刷新完成
            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
            mSwipeRefreshLayout.finishRefreshing();
            disableUserInteractiveViews(mSuccessfulCount < mTotalRequestCount);
            mRequestCount = 0;
            mSuccessfulCount = 0;
        }
    }

    private void disableUserInteractiveViews(boolean disable) {
        allTextView.setEnabled(!disable);
        agreeProtocolAndSubmitTenderButton.setEnabled(!disable);
    }

    private void refreshBid() {
        // Input is locked while loading. The amount field is re-enabled by this response only if
        // it succeeded. The "all" shortcut and submit button are re-enabled only by finishRefresh,
        // and only when the whole round succeeded.
        disableUserInteractiveViews(true);
        amountEditText.setEnabled(false);
        rmbSignView.setEnabled(false);
        String url = "https://app.investhub.example/app/invest/bid/info";
        RequestHelper.getRequest(url, new TypeReference<HttpResult<BidInvest>>() {
        }, new SimpleCallback<HttpResult<BidInvest>>() {
            @Override
            public void onResponseSuccessful(HttpResult<BidInvest> response) {
                // A response counts as successful only with a zero error code and data.
                mRequestCount++;
                // The round bookkeeping happens before the bid is inspected, so the spinner still
                // stops even on the paths that close the page.
                boolean ok = response.getErrorCode() == 0 && response.getData() != null;
                if (ok) {
                    mSuccessfulCount++;
                }
                finishRefresh();
                amountEditText.setEnabled(ok);
                rmbSignView.setEnabled(ok);
                if (ok) {
                    BidInvest bidInvest = response.getData();
                    BidInvest.BidInfo bidInfo = bidInvest.getInvestBidInfo();
                    // The page closes when the bid's status is 3 or it has nothing left to invest.
                    // Only a bid that passes both checks reaches the processor.
                    if (isFullBid(bidInfo.getStatusType())) {
                        finish();
                        Toast.makeText(InvestActivity.this, "项目状态发生变化，请刷新", Toast.LENGTH_LONG).show();
                    } else if (bidInfo.getCanBidAmount() == 0) {
                        finish();
                        Toast.makeText(InvestActivity.this, "当前项目可投金额为0元，请换个项目投标", Toast.LENGTH_LONG).show();
                    } else {
                        mProcessor.refreshBid(response);
                        // The 50 ms delay lets the processor-filled layout settle. The protocol
                        // row's bottom plus a 70dip margin is then compared with the visible
                        // height: screen height minus toolbar minus status bar. For example, with
                        // 1800 − 150 − 60 = 1590 visible, a bottom of 1500 + 60 + 210 = 1770
                        // exceeds it, so the view scrolls to 1770.
                        mProtocolLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int bottom = (int) (mProtocolLayout.getY() + mProtocolLayout.getHeight() + getResources().getDimension(R.dimen.dimen_70_dip));
                                if (bottom > GeneralInfoHelper.getAvailableHeight() - mToolbar.getHeight() - GeneralInfoHelper.getStatusBarHeight()) {
                                    scrollView.smoothScrollTo(0, bottom);
                                }
                            }
                        }, 50);
                    }
                } else {
                    toastErrorMessage();
                }
            }

            @Override
            public void onServerError() {
                // A server error still counts as a response, though not a success, so the round
                // can complete.
                mRequestCount++;
                finishRefresh();
            }
        }).addParameter("bidId", String.valueOf(mBid))
                .addParameter("productType", mBidType)
                .enqueue();
    }

    private static boolean isFullBid(int status) {
        return status == 3;
    }

    private void refreshBenefits() {
        // The benefits row is locked while loading and unlocked on any delivered response.
        benefitsLayout.setEnabled(false);
        String url = "https://app.investhub.example/app/invest/coupon/list";
        RequestHelper.getRequest(url, new TypeReference<HttpResult<AvailableBenefitInBid>>() {
        }, new SimpleCallback<HttpResult<AvailableBenefitInBid>>() {
            @Override
            public void onResponseSuccessful(HttpResult<AvailableBenefitInBid> response) {
                mRequestCount++;
                // Counted as successful whenever a response arrives, whatever its error code. Only
                // error code 0 passes the data on to the processor.
                mSuccessfulCount++;
                finishRefresh();
                benefitsLayout.setEnabled(true);
                if (response.getErrorCode() == 0) {
                    mProcessor.refreshBenefits(response);
                } else {
                    toastErrorMessage();
                }
            }

            @Override
            public void onServerError() {
                mRequestCount++;
                finishRefresh();
            }
        }).addParameter("bidId", String.valueOf(mBid))
                .addParameter("productType", mBidType)
                .enqueue();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.agree_protocol_and_submit_tender:
                    // Passes the raw typed amount; any checks on it happen inside the processor's
                    // submit.
                    mProcessor.submit(mProcessor.getInputAmount());
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("bid", mBid);
        outState.putString("bidType", mBidType);
        outState.putInt("accountType", accountType);
        outState.putString("orderId", mOrderId);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this page with no option items.
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void gotoBindCard(String url, String orderId) {
        mOrderId = orderId;
        // 30006 is the request code that onActivityResult matches to query the stored order.
        AppHelper.startHXWebView(this, url, 30006);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The processor sees every result first, including the bind-card one.
        mProcessor.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30006 && resultCode == RESULT_OK) {
            // The order is queried only after a RESULT_OK return from the bind-card web view,
            // using the id stored in gotoBindCard.
            HXOrderQueryHelp.query(InvestActivity.this, mOrderId, new HXOrderQueryHelp.Callback() {
                @Override
                public void onResult(int result) {
                    HXOrderQueryHelp.processBindCardResult(result);
                }
            });
        }
    }
}
