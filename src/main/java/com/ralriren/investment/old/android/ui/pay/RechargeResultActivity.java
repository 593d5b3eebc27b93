/*
 * Shows the outcome of a recharge (success, failure, or still processing) from a type code and
 * optional hint passed in the intent. The type, amount and hint are kept across recreation through
 * onSaveInstanceState. The type chooses the Lottie animation, title, main button label and whether
 * the help line appears. A failed result also asks the server whether bank transfer is available,
 * to show a banner that leads to it. The main button reruns the account-state check before
 * reopening RechargeActivity.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.utils.MenuHelper;

/**
 * 充值结果页
 */
public class RechargeResultActivity extends CommonBaseActivity implements
        View.OnClickListener {
    /**
     * Values accepted in the "ts" extra; a missing extra is treated as RECHARGE_LOADING.
     */
    public static final int RECHARGE_LOADING = 100003, RECHARGE_SUCCESS = 100001,
            RECHARGE_FAIL = 100002;

    public static final String INTENT_TYPE = "ts", INTENT_AMOUNT = "amount",
            INTENT_HINT = "hint";

    private static final String TAG = RechargeResultActivity.class.getSimpleName();
    private TextView mTitleTextView, mHintTextView, mHelpTextView;
    private LottieAnimationView mImageView;
    private Button mMajorButton, mMinorButton;
    private int mType;
    /**
     * mAmount is stored and restored, but no view in this screen displays it.
     */
    private String mHint, mAmount;
    private ImageView mBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_and_recharge_result);
        // Saved state takes priority over the intent, so a recreated activity shows the same
        // result it showed before.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(INTENT_TYPE);
            mAmount = savedInstanceState.getString(INTENT_AMOUNT);
            mHint = savedInstanceState.getString(INTENT_HINT);
        } else {
            mType = getIntent().getIntExtra(INTENT_TYPE, RECHARGE_LOADING);
            mAmount = getIntent().getStringExtra(INTENT_AMOUNT);
            mHint = getIntent().getStringExtra(INTENT_HINT);
        }
        findView();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_TYPE, mType);
        outState.putString(INTENT_AMOUNT, mAmount);
        outState.putString(INTENT_HINT, mHint);
    }

    private void initView() {
        switch (mType) {
            case RECHARGE_SUCCESS:
                mImageView.setAnimation("lottie/recharge_success.json");
                mTitleTextView.setText(getString(R.string.recharge_success_title));
                mMajorButton.setText("继续充值");
                break;
            case RECHARGE_FAIL:
                mImageView.setAnimation("lottie/recharge_fail.json");
                mTitleTextView.setText(getString(R.string.recharge_fail_title));
                mMajorButton.setText("重新充值");
                // Only the failure case queries the transfer option, so the banner's visibility is
                // decided by the server only here.
                fetchTransferRecharge();
                break;
            case RECHARGE_LOADING:
                mImageView.setAnimation("lottie/recharge_load.json");
                mTitleTextView.setText(getString(R.string.recharge_load_title));
                mMajorButton.setText("继续充值");
                break;
        }
        // Resets to the first frame before playing, so the chosen animation always starts from its
        // beginning.
        mImageView.setProgress(0);
        mImageView.playAnimation();
        if (TextUtils.isEmpty(mHint)) {
            mHintTextView.setVisibility(View.GONE);
        } else {
            mHintTextView.setText(mHint);
        }
        if (mType != RECHARGE_SUCCESS) {
            // Every non-success result shows the customer-service help text, formatted with the
            // configured phone number. The movement method set in findView makes its links
            // clickable.
            mHelpTextView.setText(String.format(getString(R.string.help_hint_call_customer_service),
                    getString(R.string.syd_phone)));
        } else {
            mHelpTextView.setVisibility(View.GONE);
        }
    }

    private void findView() {
        mImageView = (LottieAnimationView) findViewById(R.id.result_image);
        mTitleTextView = (TextView) findViewById(R.id.result_title);
        mHintTextView = (TextView) findViewById(R.id.result_hint);
        mMinorButton = (Button) findViewById(R.id.result_minor);
        mMajorButton = (Button) findViewById(R.id.result_major);
        mHelpTextView = (TextView) findViewById(R.id.help_hint);
        mHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mBannerView = (ImageView) findViewById(R.id.banner);
        mBannerView.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        mMajorButton.setOnClickListener(this);
        mMinorButton.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getString(R.string.recharge_result));
    }

    @Override
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        super.prepareOptionsMenu(menu);
        // Every toolbar menu item is hidden on this screen.
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_major:
                gotoRecharge();
                break;
            case R.id.result_minor:
            case R.id.close:
                finish();
                break;
            case R.id.banner:
                // Launches both activities as one stack, so pressing back from the transfer page
                // lands on the quick-recharge page, not on this result.
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                Intent transferRechagerIntent =
                        new Intent(this, TransferRechargeActivity.class);
                startActivities(new Intent[]{rechargeIntent,transferRechagerIntent});
                finish();
                break;
        }

    }

    /**
     * 去充值
     */
    private void gotoRecharge() {
        // The account-state check runs asynchronously, and all navigation happens in onFinish
        // according to the returned code.
        new HXAccountApi(this).addProcessAccount(new AccountStateCallBack(this, true)).exec(new HXAccountApi.ApiResultCallback() {
            @Override
            public void onFinish(int code) {
                // 2000 opens the recharge page; any state other than 0 closes this page
                if (code == 2000) {
                    RechargeResultActivity.this.startActivity(new Intent(RechargeResultActivity.this,RechargeActivity.class));
                }
                if (code != 0) {
                    RechargeResultActivity.this.finish();
                }
            }
        });
    }


    /**
     * 请求银行转账充值入口
     */
    private void fetchTransferRecharge() {
        // Same availability check as the recharge page. Here it toggles the banner: visible only
        // for errorCode 0 with isRechargeTransfer equal to 1, and hidden on any other reply or a
        // server error.
        RequestHelper.getRequest("https://app.lender.example/hx/isRechargeTransfer",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {

                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (response.getErrorCode() == 0 &&
                                response.getData().getIntValue("isRechargeTransfer") == 1) {
                            mBannerView.setVisibility(View.VISIBLE);
                        } else {
                            mBannerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onServerError() {
                        mBannerView.setVisibility(View.GONE);
                    }
                }).enqueue();
    }
}
