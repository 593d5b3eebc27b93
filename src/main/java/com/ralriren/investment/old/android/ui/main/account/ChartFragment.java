/*
 * Shows the account summary card: the available balance, total capital, earnings so far, expected
 * interest, coupon count and points. refresh() fetches an AccountChart from the server, stores it
 * in mAccountChart and hands off to setAmountViews(), which either masks the figures or renders
 * them. startCount() then animates the available balance from zero up to its value. switchLayout()
 * chooses between the amount layout and the real-name-authentication prompt; it runs on resume and
 * whenever the stored authentication status changes. Recharge and withdrawal first go through an
 * account check and a card-binding check, and a card binding finishes in onActivityResult by
 * querying the order that was saved in mOrderId.
 */
package com.ralriren.investment.old.android.ui.main.account;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.chart.AccountChart;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.money.MyMoneyActivity;
import com.ralriren.investment.old.android.ui.pay.CashWithdrawalActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.pay.api.CardStateCallback;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.prize.MyBenefitsActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户图表
 */
public class ChartFragment extends MyAccountHeaderFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener , HXAccountApi.BindCardCallback{
    private static final String TAG = ChartFragment.class.getSimpleName();

    /**
     * Starts out as an empty chart so that setAmountViews() and startCount() can read values
     * before the first response arrives. refresh() replaces it on every successful response.
     */
    private AccountChart mAccountChart = new AccountChart();
    private Resources mResources;

    private TextView mAvailableAmountView;
    private TextView mTotalView;
    private TextView mAlreadyEarnView;
    private TextView mExpectView;
    private ToggleButton mEyeView;

    private static final int REQUEST_COMPLETE_PROFILE_FOR_RECHARGE = 1;
    private static final int REQUEST_COMPLETE_PROFILE_CASH_WITHDRAWAL = 2;
    private static final int REQUEST_SET_TRADE_PASSWORD = 3;

    /**
     * Holds the one running count-up animation. Each new start cancels the previous one first, so
     * two animations never write to the balance view at the same time.
     */
    private ObjectAnimator mGrowAnimator;
    private TextView mTvBenefitDesc;
    private TextView mPointsView;

    private View mRealNameAuthenticationLayout;
    private View mAmountLayout;

    // 开户状态
    private static final int STATE_AUTH = 0;
    private static final int STATE_DONE = 1;
    /**
     * Holds the last applied layout state, so switchLayout() only touches visibility when the
     * state actually changes.
     */
    private int mState = STATE_AUTH;

    private TextView mGoSign;
    /**
     * Holds the order id handed over by gotoBindCard(). It is kept across recreation through the
     * "orderId" bundle key, so onActivityResult can still query the order after the process
     * restarts.
     */
    private String mOrderId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null ){
            // Restores the pending bind-card order id saved in onSaveInstanceState.
            mOrderId = savedInstanceState.getString("orderId","");
        }

        // Registered here and unregistered in onDestroy, so the authentication listener lives
        // exactly as long as the fragment instance.
        SpHelper.getDefaultSharedPreferences().registerOnSharedPreferenceChangeListener(
                mSharedPreferenceListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_account_chart, container, false);

        mResources = getResources();

        mAmountLayout = view.findViewById(R.id.amount_layout);
        mRealNameAuthenticationLayout = view.findViewById(R.id.real_name_authentication_layout);
        mAvailableAmountView = (TextView) view.findViewById(R.id.available_amount);
        mTotalView = (TextView) view.findViewById(R.id.total);
        mAlreadyEarnView = (TextView) view.findViewById(R.id.already_earn);
        mExpectView = (TextView) view.findViewById(R.id.expect);

        mTvBenefitDesc = (TextView) view.findViewById(R.id.benefit_desc);
        mPointsView = (TextView) view.findViewById(R.id.points);
        mGoSign = (TextView) view.findViewById(R.id.tv_go_sign);
        mGoSign.setBackground(
                UiHelper.getBorderLayerDrawable(getResources().getColor(R.color.orange_default),
                getResources().getColor(R.color.white), 2,
                (int) getResources().getDimension(R.dimen.dimen_15_dip)));
        mEyeView = (ToggleButton) view.findViewById(R.id.eye);

        // The toggle's checked state means the figures are visible, and it starts from the
        // persisted preference.
        mEyeView.setChecked(SpHelper.isAccountEyeOpen());
        mEyeView.setOnCheckedChangeListener(this);

        view.findViewById(R.id.benefits_layout).setOnClickListener(this);
        view.findViewById(R.id.points_layout).setOnClickListener(this);

        view.findViewById(R.id.recharge).setOnClickListener(this);
        view.findViewById(R.id.withdrawal).setOnClickListener(this);

        view.findViewById(R.id.total_layout).setOnClickListener(this);
        view.findViewById(R.id.already_earn_layout).setOnClickListener(this);
        view.findViewById(R.id.expect_layout).setOnClickListener(this);
        view.findViewById(R.id.available_amount_layout).setOnClickListener(this);

        view.findViewById(R.id.real_name_authentication).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the data once the view exists, because refresh() does nothing until
        // isViewCreated() is true.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks authentication on every resume, because it may have changed while another
        // activity was in front.
        switchLayout();
    }


    /**
     * Works out the desired state from the stored authentication flag and compares it with mState.
     * The amount layout is shown only when the user is logged in and authenticated; otherwise the
     * prompt is shown and the count-up is cancelled. A logged-out user also has the balance reset
     * to "0.00".
     */
    private void switchLayout() {
        int state = STATE_DONE;
        if (!SpHelper.isRealNameAuthenticated()) {
            state = STATE_AUTH;
        }

        // Nothing happens when the computed state equals the last one, so repeated calls from
        // onResume and from the preference listener are cheap.
        if (state != mState) {
            mState = state;
            if (User.isLogin() && SpHelper.isRealNameAuthenticated()) {
                mRealNameAuthenticationLayout.setVisibility(View.GONE);
                mAmountLayout.setVisibility(View.VISIBLE);
            } else {
                mAmountLayout.setVisibility(View.GONE);
                mRealNameAuthenticationLayout.setVisibility(View.VISIBLE);

                if (!User.isLogin()) {
                    mAvailableAmountView.setText("0.00");
                }

                stopCount();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.eye:
                // Persists the new eye state first, then re-renders, so the masked or plain
                // figures match what is stored.
                SpHelper.setAccountEyeStatus(isChecked);
                setAmountViews();
                break;
        }
    }

    /**
     * The balance view's font is chosen by size. A balance of 1,500,000,000 gets the 18 dip size,
     * and anything below 1,000,000,000 gets 20 dip.
     */
    private void setAmountViews() {
        boolean hide = !mEyeView.isChecked();

        if (mAccountChart.getAvailableBalance() >= 1000000000) {
            mAvailableAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_18_dip));
        } else {
            mAvailableAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_20_dip));
        }

        // Called before the masking below. When the figures are hidden, startCount() cancels the
        // animation and its cancel listener writes the real balance, which the "****" text right
        // after then replaces.
        startCount();

        // Masking applies only to authenticated users; everyone else always sees the values. The
        // available balance is not set in the else branch, because startCount() writes it.
        if (hide && SpHelper.isRealNameAuthenticated()) {
            mAvailableAmountView.setText("****");
            mTotalView.setText("****");
            mAlreadyEarnView.setText("****");
            mExpectView.setText("****");
        } else {
            mTotalView.setText(mAccountChart.getCurrentCapital());
            mAlreadyEarnView.setText(mAccountChart.getAllGainAmount());
            mExpectView.setText(mAccountChart.getWillGainInterest());
        }
    }

    /**
     * Public so other callers can restart the count-up, and guarded by isViewCreated() because it
     * writes to views.
     */
    public void startCount() {
        if (isViewCreated()) {
            if (mGrowAnimator != null) {
                mGrowAnimator.cancel();
            }

            boolean hide = !mEyeView.isChecked();
            // Hidden figures get no animation at all, and any running one is stopped.
            if (hide && SpHelper.isRealNameAuthenticated()) {
                stopCount();
            } else {
                final long amount = mAccountChart.getAvailableBalance();
                // A zero balance is written directly, because animating from 0 to 0 would show
                // nothing.
                if (amount == 0) {
                    mAvailableAmountView.setText(
                            BusinessHelper.formatAmountCent2Yuan(mAccountChart.getAvailableBalance()));
                } else {
                    // The "availableAmount" property name makes the ObjectAnimator call
                    // setAvailableAmount() on each frame through reflection. Renaming that setter
                    // would quietly break the animation.
                    mGrowAnimator = ObjectAnimator.ofFloat(
                            this, "availableAmount", 0, amount);
                    mGrowAnimator.setDuration(997);
                    // Each frame truncates the current float to a long and formats it with
                    // formatAmountCent2Yuan, so the text climbs in whole units from 0 to amount.
                    mGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            String amount = BusinessHelper.formatAmountCent2Yuan((long) availableAmount);
                            mAvailableAmountView.setText(amount);
                        }
                    });
                    // Both end and cancel write the exact final amount. This way the view never
                    // stays on a partly counted value and never shows float rounding.
                    mGrowAnimator.addListener(new SimpleAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAvailableAmountView.setText(BusinessHelper.formatAmountCent2Yuan(amount));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mAvailableAmountView.setText(BusinessHelper.formatAmountCent2Yuan(amount));
                        }
                    });
                    // Linear interpolation makes the number grow at a constant rate over the 997
                    // ms duration.
                    mGrowAnimator.setInterpolator(new LinearInterpolator());
                    mGrowAnimator.start();
                }
            }
        }
    }

    /**
     * Current animated value, written by the animator through setAvailableAmount() and read by the
     * update listener.
     */
    private float availableAmount;

    public void setAvailableAmount(float availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void stopCount() {
        if (mGrowAnimator != null) {
            mGrowAnimator.cancel();
        }
    }

    @Override
    void refresh() {
        if (isViewCreated()) {
            switchLayout();

            final String url = "https://app.investplatform.example/app/1.4/account/earning/chart";
            NetRequest request = RequestHelper.getRequest(url,
                    new TypeReference<HttpResult<AccountChart>>() {},
                    new SimpleCallback<HttpResult<AccountChart>>() {
                        @Override
                        public void onResponseSuccessful(HttpResult<AccountChart> res) {
                            // The views are filled only for error code 0 while the activity is not
                            // finishing. Other codes show the server's error toast instead.
                            if (res.getErrorCode() == 0) {
                                if (!mActivity.isFinishing()) {
                                    AccountChart accountChart = res.getData();
                                    // A response with no data is replaced by an empty
                                    // AccountChart, so the getters below always have an object to
                                    // read.
                                    if (accountChart == null) {
                                        mAccountChart = new AccountChart();
                                    } else {
                                        mAccountChart = accountChart;
                                    }


                                    if (mAccountChart.getAvailableBalance() >= 1000000) {
                                        mAvailableAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_22_dip));
                                    } else {
                                        mAvailableAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_27_dip));
                                    }

                                    setAmountViews();

                                    // The coupon line shows a placeholder when the count is zero
                                    // or less; otherwise it shows the count, for example 3 gives
                                    // "3个卡券可用".
                                    mTvBenefitDesc.setText(mAccountChart.getAllBonusCount() <= 0 ? "暂无可用卡券" : mAccountChart.getAllBonusCount() + "个卡券可用");
                                    mPointsView.setText(mAccountChart.getCurrentScore() <= 0 ? "暂无可用积分" :
                                            BusinessHelper.formatAmountDecimal_0(mAccountChart.getCurrentScore()) + "狐狸积分可用");
                                    // The sign indicator is hidden only when the sign status is 0;
                                    // any other value shows it.
                                    mGoSign.setVisibility(mAccountChart.getSignStatus() == 0 ? View.GONE : View.VISIBLE);
                                }
                            } else {
                                toastErrorMessage();
                            }

                            // The parent is refreshed after every successful HTTP response,
                            // whatever the error code, and also in onServerError.
                            mParentFragment.refresh();
                        }

                        @Override
                        public void onServerError() {
                            // After a server error, the page is flagged in PageReferenceManager as
                            // needing a refresh under mPageId.
                            PageReferenceManager.setRefreshByKey(
                                    mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                            mParentFragment.refresh();
                        }
                    });
            request.setTag("account_request");
            request.enqueue();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four summary areas lead to the same money detail screen.
            case R.id.already_earn_layout:
            case R.id.available_amount_layout:
            case R.id.expect_layout:
            case R.id.total_layout:
                startActivity(new Intent(mActivity, MyMoneyActivity.class));
                break;

            case R.id.recharge:
                gotoRecharge();
                break;

            case R.id.withdrawal:
                gotoCashWithdrawal();
                break;

            case R.id.points_layout:
                // Records an analytics event, opens the points screen, and flags the account page
                // for refresh through PageReferenceManager.
                MobclickAgent.onEvent(getContext(), "sign_points");
                getContext().startActivity(new Intent(getContext(), PointsMainActivity.class));
                PageReferenceManager.setRefreshByClassNameAndCode(MyAccountFragment.class.getSimpleName(), 
                        "account", PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                break;

            case R.id.benefits_layout:
                MyBenefitsActivity.showActivity(mActivity);
                break;

            case R.id.real_name_authentication:
                startActivity(new Intent(getActivity(), OpenAccountActivity.class));
                break;
        }
    }

    // 前往充值
    private void gotoRecharge() {
        // Runs the account-state check and then the bind-card check. Passing this as the card
        // callback means gotoBindCard() may be called if a card still has to be bound. The
        // recharge screen opens only when the final state equals 2000.
        HXAccountApi hxAccountApi = new HXAccountApi(getActivity());
        hxAccountApi.addProcessAccount(new AccountStateCallBack(getActivity(), true)).
                addProcessBindCard(new CardStateCallback(getActivity(), this, true)).
                exec(new HXAccountApi.ApiResultCallback() {

                    @Override
                    public void onFinish(int state) {
                        if (state == 2000) {
                            startActivity(new Intent(getActivity(), RechargeActivity.class));
                        }
                    }
                });
    }

    // 前往提现
    private void gotoCashWithdrawal() {
        // Uses the same check chain as gotoRecharge(); the withdrawal screen opens only when the
        // state equals 2000.
        HXAccountApi hxAccountApi = new HXAccountApi(getActivity());
        hxAccountApi.addProcessAccount(
                new AccountStateCallBack(getActivity(), true)).
                addProcessBindCard(new CardStateCallback(getActivity(), this, true)).
                exec(new HXAccountApi.ApiResultCallback() {

                    @Override
                    public void onFinish(int state) {
                        if (state == 2000) {
                            startActivity(new Intent(getActivity(), CashWithdrawalActivity.class));
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending order id so that onCreate can restore it.
        outState.putString("orderId",mOrderId);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void gotoBindCard(String url, String orderId) {
        this.mOrderId = orderId;
        AppHelper.startHXWebView(ChartFragment.this, url, 30006);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The order is queried only for this request code with RESULT_OK, and
        // HXOrderQueryHelp.processBindCardResult handles the state that comes back.
        if (requestCode == 30006 && resultCode == Activity.RESULT_OK) {
            HXOrderQueryHelp.query(getActivity(),
                    mOrderId, new HXOrderQueryHelp.Callback() {
                        @Override
                        public void onResult(int state) {
                            HXOrderQueryHelp.processBindCardResult(state);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpHelper.getDefaultSharedPreferences().unregisterOnSharedPreferenceChangeListener(mSharedPreferenceListener);
    }

    /**
     * Reacts only to the "real_name_authentication_status" key and ignores every other preference
     * change.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("real_name_authentication_status".equals(key)) {
                switchLayout();
            }
        }
    };
}
