/*
 * Shows the user's capital breakdown and a two-bar chart comparing accumulated gains with interest
 * still to come, all loaded from one GET request. onPostCreate starts the first load through the
 * swipe-refresh spinner. refresh stores the parsed MyMoney in mMyMoney, then refreshBar redraws
 * the chart and refreshData fills the text views. Each load's outcome is recorded in
 * PageReferenceManager under mPageId, and onResume reloads when that state is NEED_TO_REFRESH. The
 * recharge and withdrawal buttons first run HXAccountApi account and card checks; a card-binding
 * trip through a web view keeps its order id in mOrderId, which survives recreation so
 * onActivityResult can query it.
 */
package com.ralriren.investment.old.android.ui.money;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.MyMoney;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.FragmentBaseActivity;
import com.ralriren.investment.old.android.ui.pay.CashWithdrawalActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.pay.api.CardStateCallback;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

/**
 * Acts as its own click listener, swipe-refresh listener and HXAccountApi.BindCardCallback, so all
 * of these events arrive in methods of this activity.
 */
public class MyMoneyActivity extends FragmentBaseActivity
        implements View.OnClickListener, HXAccountApi.BindCardCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MyMoneyActivity.class.getSimpleName();

    private SharedPreferences mSP;
    private TextView mTotalView;
    private TextView mAmountHuliView;
    private TextView mWillGainPrincipalForHuliView;
    private TextView mCurrentBalanceHuliView;
    private TextView mBlockedBalanceHuliView;
    private TextView mAmountP2pView;
    private TextView mWillGainPrincipalForP2pView;
    private TextView mCurrentBalanceP2pView;
    private TextView mBlockedBalanceP2pView;
    private TextView mAmountXjgView;
    private TextView mWillGainPrincipalForXjgView;
    private TextView mBlockedBalanceXjgView;
    private TextView mRedeemingBalanceXjgView;
    private TextView mAmountView;
    private View mAllGainAmountBar;
    private View mAllGainAmountLayout;
    private TextView mAllGainAmountView;
    private View mWillGainInterestBar;
    private View mWillGainInterestLayout;
    private TextView mWillGainInterestView;
    /**
     * Starts as an empty MyMoney rather than null, so tip clicks before the first successful load
     * still have an object to read descriptions from. Each successful response replaces it
     * entirely.
     */
    private MyMoney mMyMoney = new MyMoney();
    private Resources mResources;
    private RelativeLayout mChartLayout;
    private View mXAxis;
    /**
     * Order id of a pending card binding. It stays empty until gotoBindCard sets it and is saved
     * in onSaveInstanceState, so the result query still has it if the activity is recreated while
     * the web view is open.
     */
    private String mOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        // Restores the order id written by onSaveInstanceState under the same key, with empty as
        // the default when the key is absent.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId", "");
        }
        mResources = getResources();
        mSP = PreferenceManager.getDefaultSharedPreferences(this);
        mTotalView = (TextView) findViewById(R.id.total);
        mAmountHuliView = (TextView) findViewById(R.id.amount_huli);
        mWillGainPrincipalForHuliView = (TextView) findViewById(
                R.id.will_gain_principal_for_huli);
        mBlockedBalanceHuliView = (TextView) findViewById(
                R.id.blocked_balance_huli);
        mCurrentBalanceHuliView = (TextView) findViewById(
                R.id.current_balance_huli);
        mAmountP2pView = (TextView) findViewById(R.id.amount_p2p);
        mWillGainPrincipalForP2pView = (TextView) findViewById(
                R.id.will_gain_principal_for_p2p);
        mBlockedBalanceP2pView = (TextView) findViewById(
                R.id.blocked_balance_p2p);
        mCurrentBalanceP2pView = (TextView) findViewById(
                R.id.current_balance_p2p);
        mAmountXjgView = (TextView) findViewById(R.id.amount_xjg);
        mWillGainPrincipalForXjgView = (TextView) findViewById(
                R.id.will_gain_principal_for_xjg);
        mBlockedBalanceXjgView = (TextView) findViewById(
                R.id.blocked_balance_xjg);
        mRedeemingBalanceXjgView = (TextView) findViewById(
                R.id.redeeming_balance_xjg);
        mAmountView = (TextView) findViewById(R.id.amount);
        mAllGainAmountLayout = findViewById(R.id.all_gain_amount_layout);
        mWillGainInterestLayout = findViewById(R.id.will_gain_interest_layout);
        mAllGainAmountView = (TextView) findViewById(R.id.all_gain_amount);
        mWillGainInterestView = (TextView) findViewById(R.id.will_gain_interest);
        findViewById(R.id.all_gain_amount_tip_layout).setOnClickListener(this);
        findViewById(R.id.will_gain_interest_tip_layout).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cash_withdrawal).setOnClickListener(this);
        initChart();
    }

    private void initChart() {
        mChartLayout = (RelativeLayout) findViewById(R.id.chart_layout);
        mXAxis = mChartLayout.findViewById(R.id.x_axis);
        mAllGainAmountBar = mChartLayout.findViewById(R.id.all_gain_amount_bar);
        mWillGainInterestBar = mChartLayout.findViewById(R.id.will_gain_interest_bar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.my_money);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting to the view's queue delays the spinner start and the first load until after the
        // current pass. onRefresh is then called by hand with TOP, a direction that refresh never
        // reads.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
        BusinessHelper.refreshPrizeInfo(this);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Hides every item first, so the money statement action is the only one left visible on
        // this screen.
        MenuHelper.hideAllMenus(menu);
        menu.findItem(R.id.action_money_statement).setVisible(true);
    }

    // 刷新收益图表展示。
    protected void refreshBar() {
        // 转换为元。
        double allGainAmount = mMyMoney.getAllGainAmount() / 100d;
        // The heights below use only ratios of these two values, so scaling to yuan leaves bar
        // sizes unchanged; it does make them doubles, so those ratios are not truncated.
        double willGainInterest = mMyMoney.getWillGainInterest() / 100d;
        // 柱状图的最大高度。
        int maxHeight = mResources.getDimensionPixelOffset(R.dimen.dimen_80_dip) - 1;
        // 图表的总宽度。
        int totalWidth = mChartLayout.getWidth() - mChartLayout.getPaddingLeft() -
                mChartLayout.getPaddingRight();
        // 基准值，正负并存时用于换算高度。
        double max;
        // max is read only in the mixed-sign branch. There |a - w| is the sum of both magnitudes,
        // so the two bars together span maxHeight; for example, a = 30 and w = -10 give max = 40.
        if (allGainAmount >= 0 && willGainInterest >= 0) {
            max = Math.max(allGainAmount, willGainInterest);
        } else if (allGainAmount < 0 && willGainInterest < 0) {
            max = -Math.min(allGainAmount, willGainInterest);
        } else {
            max = Math.abs(allGainAmount - willGainInterest);
        }
        // 两个 item 的间隔距离。
        int space = mResources.getDimensionPixelOffset(R.dimen.dimen_89_dip);
        // 每个 item 的宽度。
        int width = mResources.getDimensionPixelOffset(R.dimen.dimen_36_dip);
        // X 轴的位置。
        RelativeLayout.LayoutParams xAxisLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Both bars share the fixed item width and start at height 0; the final heights come from
        // md and mbd at the end.
        RelativeLayout.LayoutParams allGainAmountLp = new RelativeLayout.LayoutParams(
                width, 0);
        RelativeLayout.LayoutParams willGainInterestLp = new RelativeLayout.LayoutParams(
                width, 0);
        // 剩下的空间等分。
        int sidePadding = (totalWidth - width * 2 - space) / 2;
        // 设置 item 的左边距。
        allGainAmountLp.leftMargin = sidePadding;
        // The second bar starts after the first bar plus the gap, which centres the pair. With
        // totalWidth 400, width 36 and space 89, sidePadding = (400 - 72 - 89) / 2 = 119 and the
        // second margin is 244.
        willGainInterestLp.leftMargin = sidePadding + width + space;
        // X 轴线条占用的 1 像素。
        final int px1 = 1;
        // md and mbd are the pixel heights of the accumulated-gain bar and the interest bar. They
        // carry the values' signs only in the mixed branch, and Math.abs turns them into heights
        // at the end.
        int md = 0;
        int mbd = 0;
        // 首先分类讨论。
        if (allGainAmount >= 0 && willGainInterest >= 0) {
            // 如果同正。
            md = maxHeight;
            // 设置 X 轴距离顶部的高度。
            xAxisLp.topMargin = md;
            // 留出 X 轴的 1 像素。
            allGainAmountLp.bottomMargin = px1;
            willGainInterestLp.bottomMargin = px1;
            // Both bars align their bottom edge with the axis, which sits maxHeight down from the
            // top. Their 1 px bottom margin keeps them from covering the axis line.
            allGainAmountLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.x_axis);
            willGainInterestLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.x_axis);
            // 特殊情况。
            if (allGainAmount == 0 && willGainInterest == 0) {
                // 两个数都为 0。
                md = mbd = 0;
            } else if (allGainAmount > willGainInterest) {
                // 累计更大。累计的高度为最大值，利息的高度为中间值。
                mbd = (int) ((willGainInterest / allGainAmount) * md);
            } else {
                // 收益更大。收益的高度为最大值，累计的高度为中间值。
                mbd = md;
                // The larger value gets the full maxHeight and the other is scaled by the ratio:
                // with maxHeight 79, a = 20 and w = 80 give mbd = 79 and md = (int)(0.25 * 79) =
                // 19. Equal values also land here with equal heights, and a = 0 with w > 0 gives
                // md = 0 without dividing by zero.
                md = (int) ((allGainAmount / willGainInterest) * md);
            }
        } else if (allGainAmount < 0 && willGainInterest < 0) {
            // 如果同负。X 轴置顶，柱子位于 X 轴下方。
            xAxisLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The axis keeps topMargin 0 and so sits at the top. BELOW places each bar's top right
            // under the 1 px line, so no extra margin is needed.
            allGainAmountLp.addRule(RelativeLayout.BELOW, R.id.x_axis);
            willGainInterestLp.addRule(RelativeLayout.BELOW, R.id.x_axis);

            // Both values are negative, so the smaller one has the larger magnitude and takes
            // maxHeight. The ratio of two negatives is positive and at most 1: a = -60 and w = -15
            // give md = maxHeight and mbd = (int)(0.25 * maxHeight).
            if (allGainAmount < willGainInterest) {
                md = maxHeight;
                mbd = (int) ((willGainInterest / allGainAmount) * md);
            } else {
                mbd = maxHeight;
                md = (int) ((allGainAmount / willGainInterest) * maxHeight);
            }
        } else {
            // 正负并存。
            md = (int) ((allGainAmount / max) * maxHeight);
            // Each bar is scaled against the combined magnitude and keeps its sign. With maxHeight
            // 79, a = 30 and w = -10 (max 40) give md = (int)(0.75 * 79) = 59 and mbd =
            // (int)(-0.25 * 79) = -19.
            mbd = (int) ((willGainInterest / max) * maxHeight);

            // The positive bar's height becomes the axis topMargin, so that bar stands above the
            // line. The negative bar aligns with the axis top plus a 1 px margin, so it hangs just
            // below the line; in the example above the axis sits 59 px down.
            if (allGainAmount >= 0) {
                // 累计为正，位于 X 轴上方。
                xAxisLp.topMargin = md;
                allGainAmountLp.bottomMargin = px1;
                allGainAmountLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.x_axis);
                willGainInterestLp.topMargin = px1;
                willGainInterestLp.addRule(RelativeLayout.ALIGN_TOP, R.id.x_axis);
            } else {
                // 收益为正，位于 X 轴上方。
                xAxisLp.topMargin = mbd;
                // Mirror of the branch above: here the interest bar is the positive one, so mbd
                // sets the axis offset and the accumulated-gain bar hangs below the line.
                allGainAmountLp.topMargin = px1;
                allGainAmountLp.addRule(RelativeLayout.ALIGN_TOP, R.id.x_axis);
                willGainInterestLp.bottomMargin = px1;
                willGainInterestLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.x_axis);
            }
        }
        // 设置高度。
        allGainAmountLp.height = Math.abs(md);
        // Only magnitudes are needed here, because the alignment rules above already fix which
        // side of the axis each bar is on.
        willGainInterestLp.height = Math.abs(mbd);

        // Fresh LayoutParams objects are built on every call, so rules from an earlier draw with
        // different signs never carry over.
        mXAxis.setLayoutParams(xAxisLp);
        mAllGainAmountBar.setLayoutParams(allGainAmountLp);
        mWillGainInterestBar.setLayoutParams(willGainInterestLp);
        // 显示柱状图。
        mXAxis.setVisibility(View.VISIBLE);
        mAllGainAmountBar.setVisibility(View.VISIBLE);
        mWillGainInterestBar.setVisibility(View.VISIBLE);
        // 显示文案。
        FrameLayout.LayoutParams allGainAmountTextLp = (FrameLayout.LayoutParams)
                mAllGainAmountLayout.getLayoutParams();
        FrameLayout.LayoutParams willGainInterestTextLp = (FrameLayout.LayoutParams)
                mWillGainInterestLayout.getLayoutParams();
        // Each label reuses its bar's left margin, shifted left by a fixed offset so it sits
        // around its bar. The casts require both label layouts to carry FrameLayout params.
        allGainAmountTextLp.leftMargin = allGainAmountLp.leftMargin
                - mResources.getDimensionPixelOffset(R.dimen.dimen_15_dip);
        willGainInterestTextLp.leftMargin = willGainInterestLp.leftMargin
                - mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);
        // Label text is formatted from the raw cent values, not from the yuan doubles computed
        // above.
        mAllGainAmountView.setText(BusinessHelper.formatAmountCent2Yuan(
                mMyMoney.getAllGainAmount()));
        mWillGainInterestView.setText(BusinessHelper.formatAmountCent2Yuan(
                mMyMoney.getWillGainInterest()));
        mAllGainAmountLayout.setLayoutParams(allGainAmountTextLp);
        mWillGainInterestLayout.setLayoutParams(willGainInterestTextLp);
        mAllGainAmountLayout.setVisibility(View.VISIBLE);
        mWillGainInterestLayout.setVisibility(View.VISIBLE);
    }

    private void refreshData() {
        // Copies each field of the latest MyMoney into its view as the getter returns it; no
        // formatting happens here.
        mTotalView.setText(mMyMoney.getCurrentCapital());
        mAmountView.setText(mMyMoney.getAmount());
        mAmountHuliView.setText(mMyMoney.getAmountHuli());
        mWillGainPrincipalForHuliView.setText(mMyMoney.getWillGainPrincipalForHuli());
        mBlockedBalanceHuliView.setText(mMyMoney.getBlockedBalanceHuli());
        mCurrentBalanceHuliView.setText(mMyMoney.getCurrentBalanceHuli());
        mAmountP2pView.setText(mMyMoney.getAmountP2P());
        mWillGainPrincipalForP2pView.setText(mMyMoney.getWillGainPrincipalForP2P());
        mBlockedBalanceP2pView.setText(mMyMoney.getBlockedBalanceP2P());
        mCurrentBalanceP2pView.setText(mMyMoney.getCurrentBalanceP2P());
        mAmountXjgView.setText(mMyMoney.getAmountXjg());
        mWillGainPrincipalForXjgView.setText(mMyMoney.getWillGainPrincipalForXjg());
        mBlockedBalanceXjgView.setText(mMyMoney.getBlockedBalanceXjg());
        mRedeemingBalanceXjgView.setText(mMyMoney.getRedeemingBalanceXjg());
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // The swipe direction is ignored, so every pull reloads the same data.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果需要刷新，则刷新。
        PageReferenceManager.PageInfo.StateRefresh state = PageReferenceManager.needToRefresh(mPageId);
        if (state == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            refresh();
        }
    }

    public void refresh() {
        // 标记为刷新中。
        PageReferenceManager.setRefreshByKey(mPageId,
                PageReferenceManager.PageInfo.StateRefresh.REFRESHING);

        // The state is set to REFRESHING before the request is sent. The anonymous TypeReference
        // keeps the generic HttpResult<MyMoney> type, so fastjson can parse the response into it.
        RequestHelper.getRequest(
                "https://app.lender.example/app/1.4/mycapital/chart",
                new TypeReference<HttpResult<MyMoney>>() {},
                new SimpleCallback<HttpResult<MyMoney>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<MyMoney> response) {
                        // The spinner stops on every successful response, whatever its error code.
                        mSwipeRefreshLayout.finishRefreshing();
                        // Error code 0 is success: the chart is redrawn before the text fields,
                        // then the page is marked DONE. Any other code leaves mMyMoney unchanged,
                        // marks the page for reloading and shows an error toast.
                        if (response.getErrorCode() == 0) {
                            mMyMoney = response.getData();
                            refreshBar();
                            refreshData();
                            PageReferenceManager.setRefreshByKey(mPageId,
                                    PageReferenceManager.PageInfo.StateRefresh.DONE);
                        } else {
                            PageReferenceManager.setRefreshByKey(mPageId,
                                    PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // 标记为需要刷新。
                        PageReferenceManager.setRefreshByKey(mPageId,
                                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                        // A server failure marks the page for reloading so onResume retries it. No
                        // toast is shown on this path.
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }
        ).enqueue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_gain_amount_tip_layout:
                // Both tips show descriptions from the last loaded MyMoney. Before the first
                // successful load, they come from the empty initial object.
                IntroduceTipHelper.showInfo(this,
                        R.string.history_income,
                        mMyMoney.getAllGainAmountDesc());
                break;
            case R.id.will_gain_interest_tip_layout:
                IntroduceTipHelper.showInfo(this,
                        "\u7ea6\u5b9a\u6536\u76ca",
                        mMyMoney.getWillGainInterestDesc());
                break;
            case R.id.cash_withdrawal:
                gotoCashWithdrawal();
                break;
            case R.id.recharge:
                gotoRecharge();
                break;
        }
    }

    private void gotoRecharge() {
        // Chains an account check and a card-binding check through HXAccountApi. The recharge
        // screen opens only when exec reports state 2000; any other state leaves the user here.
        // This activity is also passed to CardStateCallback and implements
        // HXAccountApi.BindCardCallback.
        new HXAccountApi(this)
                .addProcessAccount(new AccountStateCallBack(this, true))
                .addProcessBindCard(new CardStateCallback(this, this, true))
                .exec(new HXAccountApi.ApiResultCallback() {
                    @Override
                    public void onFinish(int state) {
                        if (state == 2000) {
                            startActivity(new Intent(MyMoneyActivity.this, RechargeActivity.class));
                        }
                    }
                });
    }

    private void gotoCashWithdrawal() {
        // Runs the same checks as gotoRecharge; only the target screen differs.
        new HXAccountApi(this)
                .addProcessAccount(new AccountStateCallBack(this, true))
                .addProcessBindCard(new CardStateCallback(this, this, true))
                .exec(new HXAccountApi.ApiResultCallback() {
                    @Override
                    public void onFinish(int state) {
                        if (state == 2000) {
                            startActivity(new Intent(MyMoneyActivity.this, CashWithdrawalActivity.class));
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending order id across recreation; onCreate reads it back under the same key.
        outState.putString("orderId", mOrderId);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void gotoBindCard(String url, String orderId) {
        // The order id is stored before the web view opens, so onActivityResult can query it when
        // the web view returns with request code 30006.
        mOrderId = orderId;
        AppHelper.startHXWebView(this, url, 30006);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for the request code used in gotoBindCard starts the order
        // query. The resulting status goes straight to HXOrderQueryHelp.processBindCardResult.
        if (requestCode == 30006 && resultCode == Activity.RESULT_OK) {
            HXOrderQueryHelp.query(this, mOrderId, new HXOrderQueryHelp.Callback() {
                @Override
                public void onResult(int status) {
                    HXOrderQueryHelp.processBindCardResult(status);
                }
            });
        }
    }
}
