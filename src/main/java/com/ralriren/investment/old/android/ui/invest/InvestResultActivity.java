/*
 * Shows the result screen after an investment: a vertical schedule list built from the passed
 * items, plus buttons or banners that depend on the bid type. onCreate reads its fields from the
 * launching intent, or after recreation from the bundle that onSaveInstanceState writes under the
 * same keys. It then builds the list and picks one of two layouts. Bid types accepted by
 * BusinessHelper.isXsb get a top animation, a "more" button and a server-fetched banner that falls
 * back to a coupon banner. Other types get two buttons and an ad banner. onResume plays the
 * animation after a delay, onClick routes taps by view id, and onBackPressed goes to the main
 * screen or back to InvestActivity.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.AdBanner;
import com.ralriren.investment.old.android.entity.InvestProgressResult;
import com.ralriren.investment.old.android.entity.InvestResult;
import com.ralriren.investment.old.android.entity.ProgressResult;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.prize.MyRedEnvelopeActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IntentHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class InvestResultActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = InvestResultActivity.class.getSimpleName();
    /**
     * These keys serve both as intent extra names and as saved-state keys, so callers and the
     * save/restore code must agree on them.
     */
    public static final String COUPON_COUNT = "COUPON_COUNT";
    public static final String COUPON_AMOUNT = "COUPON_AMOUNT";

    private RecyclerView mScheduleRecyclerView;

    private ArrayList<InvestResult.InvestResultItem> mList = new ArrayList<>();
    /**
     * mNewBid becomes the bidId parameter of the detail page, while mOldBid is handed back to
     * InvestActivity when the user presses back.
     */
    private long mNewBid;
    private long mOldBid;
    private String mBidType;
    /**
     * Defaults to 2 when absent. The value 2 selects one label for the second button, and 1
     * selects the title in onPostCreate.
     */
    private int mPlatform;
    private IntentEntity mIntentEntity;
    /**
     * Assigned only on the XSB path, so onResume uses its null check to decide whether to animate.
     */
    private LottieAnimationView mMSxbResultLottieView;
    private Handler mHandler;
    private ImageView mImageXsbBanner;
    /**
     * Set only when the fetched banner is open, which is also the only case where banner_xsb_img
     * is made visible and can be tapped.
     */
    private AdBanner mXsbBanner;
    private int canUseCouponCount;
    /**
     * Held in hundredths of the display unit and divided by 100 before it is shown.
     */
    private long canUseCouponAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_result);
        // A null bundle means a fresh launch. Otherwise the same values come back from
        // onSaveInstanceState under matching keys and defaults.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mList = intent.getParcelableArrayListExtra("list");
            mBidType = intent.getStringExtra("bidType");
            mNewBid = intent.getLongExtra("newBid", 0L);
            mOldBid = intent.getLongExtra("oldBid", 0L);
            mPlatform = intent.getIntExtra("platform", 2);
            mIntentEntity = intent.getParcelableExtra("intentEntity");
            canUseCouponCount = intent.getIntExtra(COUPON_COUNT, 0);
            canUseCouponAmount = intent.getLongExtra(COUPON_AMOUNT, 0L);
        } else {
            mNewBid = savedInstanceState.getLong("newBid", 0L);
            mOldBid = savedInstanceState.getLong("oldBid", 0L);
            mBidType = savedInstanceState.getString("bidType");
            mList = savedInstanceState.getParcelableArrayList("list");
            mPlatform = savedInstanceState.getInt("platform", 2);
            mIntentEntity = savedInstanceState.getParcelable("intentEntity");
            canUseCouponCount = savedInstanceState.getInt(COUPON_COUNT);
            canUseCouponAmount = savedInstanceState.getLong(COUPON_AMOUNT);
        }

        ImageView mImageBanner = (ImageView) findViewById(R.id.banner);
        mScheduleRecyclerView = (RecyclerView) findViewById(R.id.schedule);
        mImageXsbBanner = (ImageView) findViewById(R.id.banner_xsb_img);
        mImageXsbBanner.setOnClickListener(this);
        // Runs after mList and mBidType are restored because it reads both of them to build the
        // rows.
        initScheduleView();
        if (BusinessHelper.isXsb(mBidType)) {
            findViewById(R.id.sxb_top_result_box).setVisibility(View.VISIBLE);
            findViewById(R.id.sxb_top_divider).setVisibility(View.VISIBLE);
            mMSxbResultLottieView = (LottieAnimationView) findViewById(R.id.sxb_top_img);

            View moreBtn = findViewById(R.id.sxb_result_more_btn);
            moreBtn.setVisibility(View.VISIBLE);
            moreBtn.setOnClickListener(this);

            findViewById(R.id.common_button_box).setVisibility(View.GONE);
            mImageBanner.setVisibility(View.GONE);

            // The request is asynchronous, so the banner area fills in only after the callback
            // runs.
            fetchXsbBanner();
        } else {
            Button mFirstButton = (Button) findViewById(R.id.first_button);
            Button mSecondButton = (Button) findViewById(R.id.second_button);
            mFirstButton.setVisibility(View.VISIBLE);
            // The second button's label depends on the platform value: 2 gives one text, any other
            // value gives the other.
            if (mPlatform == 2) {
                mSecondButton.setText("认购项目详情");
            } else {
                mSecondButton.setText("投标项目详情");
            }
            mFirstButton.setOnClickListener(this);
            mSecondButton.setOnClickListener(this);

            BusinessHelper.getAdBanner(InvestResultActivity.this, mImageBanner, "investResult");
        }
    }

    private void fetchXsbBanner() {
        // A zero error code with an open banner shows the server image and stores the banner for
        // click handling. Any other error code, a closed banner or a server error falls back to
        // the coupon banner instead.
        RequestHelper.getRequest("https://api.example/app/activity/banner",
                new TypeReference<HttpResult<AdBanner>>() {
                },
                new SimpleCallback<HttpResult<AdBanner>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<AdBanner> response) {
                        if (response.getErrorCode() == 0) {
                            AdBanner adBanner = response.getData();
                            if (adBanner.isOpen()) {
                                mImageXsbBanner.setVisibility(View.VISIBLE);
                                BitmapUtil.into(adBanner.getBannerUrl(), mImageXsbBanner);
                                mXsbBanner = adBanner;
                            } else {
                                showXsbCouponBanner();
                            }
                        } else {
                            showXsbCouponBanner();
                        }
                    }

                    @Override
                    public void onServerError() {
                        showXsbCouponBanner();
                    }
                }
        ).addParameter("type", "AndroidNewUserBanner").enqueue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟播放 XSB 结果页面动画
        if (mMSxbResultLottieView != null) {
            // The handler is created once and reused. Every resume posts a fresh 500 ms delayed
            // playback, so returning to the screen replays the animation.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMSxbResultLottieView.playAnimation();
                }
            }, 500);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The "jjs" prefix check comes before the platform check. Any other combination keeps the
        // default title.
        if (mBidType.startsWith("jjs")) {
            setTitle(R.string.subscribe_result);
        } else if (mPlatform == 1) {
            setTitle("购买结果");
        }
    }

    /**
     * Each item produces one row. Only the first row gets a title span sized from dimen_15_dip and
     * is marked done. Every later row keeps a plain title and stays undone.
     */
    private void initScheduleView() {
        ArrayList<ProgressResult> mResultList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            InvestResult.InvestResultItem bean = mList.get(i);
            InvestProgressResult result = new InvestProgressResult();
            if (i == 0) {
                SpannableString ss = new SpannableString(bean.getName());
                ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dimen_15_dip), false), 0, bean.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setTitle(ss);
            } else {
                result.setTitle(bean.getName());
            }
            result.setDesc(bean.getText());

            // For example, 30 base points plus 20 bonus gives a score of 50. The highlight starts
            // after the fixed prefix, which is 2 characters on the isZrb path and 3 otherwise, and
            // runs to the end of the text.
            int score = bean.getWithoutBonusScore() + bean.getExtraBonusScore();
            // A total of zero or less leaves score and tooltip unset, and the adapter then hides
            // the score slot for that row.
            if (score > 0) {
                String scoreText;
                int span;
                if (BusinessHelper.isZrb(mBidType)) {
                    scoreText = "获赠" + score + "积分";
                    span = 2;
                } else {
                    scoreText = "将获赠" + score + "积分";
                    span = 3;
                }
                SpannableString ss = new SpannableString(scoreText);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_default)), span, scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setScore(ss);
                result.setScoreTooltip(bean.getScoreTooltip());
            }
            //XSB 特殊处理
            result.setDone(i == 0);
            // XSB rows swap in their own icons: the done icon on the first row and the undone icon
            // on the rest.
            if (BusinessHelper.isXsb(mBidType)) {
                if (result.isDone())
                    result.setDoneIconRes(R.drawable.xsb_result_0);
                else
                    result.setUndoneIconRes(R.drawable.xsb_result_1);
            }
            mResultList.add(result);
        }
        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        InvestProgressResultAdapter adapter = new InvestProgressResultAdapter(mResultList, this);
        mScheduleRecyclerView.setAdapter(adapter);
        // The adapter receives mResultList directly, so the rows it shows are exactly the ones
        // built above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing is shown when no usable coupons were passed in, so the banner area stays empty in
     * that case.
     */
    private void showXsbCouponBanner() {
        if (canUseCouponCount > 0) {
            View boxBanner = findViewById(R.id.banner_xsb_box);
            boxBanner.setVisibility(View.VISIBLE);
            boxBanner.setOnClickListener(this);

            TextView couponCount = (TextView) findViewById(R.id.tv_coupon_count);
            SpannableString ss = new SpannableString("发现账户还有" + canUseCouponCount + "个红包");
            // Index 6 is the length of the fixed text before the count, so the color covers the
            // count and the suffix.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_default)), 6, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponCount.setText(ss);

            TextView couponAmount = (TextView) findViewById(R.id.tv_coupon_amount);
            // Rounds down to whole units, so 12345 becomes 123 and any amount below 100 becomes 0.
            int amount = new BigDecimal(canUseCouponAmount).divide(new BigDecimal(100), 0, BigDecimal.ROUND_DOWN).intValue();
            ss = new SpannableString("共计" + amount + "元");
            // Index 2 skips the two-character prefix, so both the color and the 1.25x size apply
            // to the number and the unit.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_default)), 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.25f), 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponAmount.setText(ss);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_button: {
                Intent intent = AppHelper.makeMainIntent(this);
                startActivity(intent);
            }
            break;
            case R.id.second_button:
            // Both controls open the detail page described by mIntentEntity, with bidId and
            // bidType passed in url_param. Nothing happens if the entity is missing or
            // IntentHelper returns no intent.
            case R.id.sxb_result_more_btn: {
                if (mIntentEntity != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bidId", String.valueOf(mNewBid));
                    params.put("bidType", mBidType);
                    Intent intent = IntentHelper.getIntent(this, mIntentEntity);
                    if (intent != null) {
                        intent.putExtra("url_param", params);
                        AppHelper.startActivity(this, intent);
                    }
                }
            }
            break;
            case R.id.banner_xsb_img: {
                // The in-app target is used only when there is no web URL. Otherwise the banner
                // opens in the web view with its title.
                if (TextUtils.isEmpty(mXsbBanner.getH5Url()) && mXsbBanner.getAppSkipInfo() != null) {
                    AppHelper.startActivity(this, mXsbBanner.getAppSkipInfo());
                } else {
                    new WebViewActivity.Builder(this, mXsbBanner.getH5Url())
                            .title(mXsbBanner.getH5Title())
                            .buildAndShow();
                }
            }
            break;
            case R.id.banner_xsb_box: {
                // Both activities are started as one stack, so pressing back from the red-envelope
                // screen lands on the main screen.
                Intent topIntent = AppHelper.makeMainIntent(this);
                Intent middleIntent = new Intent(this, MyRedEnvelopeActivity.class);
                startActivities(new Intent[]{topIntent,middleIntent});
            }
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bidType", mBidType);
        outState.putParcelableArrayList("list", mList);
        outState.putLong("newBid", mNewBid);
        outState.putLong("oldBid", mOldBid);
        outState.putInt("platform", mPlatform);
        outState.putParcelable("intentEntity", mIntentEntity);
        outState.putInt(COUPON_COUNT, canUseCouponCount);
        outState.putLong(COUPON_AMOUNT, canUseCouponAmount);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then a follow-up screen is launched. XSB bid
        // types go to the main screen, while others reopen InvestActivity with the old bid, the
        // bid type and the platform passed as accountType, using a slide-out-to-bottom transition.
        super.onBackPressed();
        if (BusinessHelper.isXsb(mBidType)) {
            Intent intent = AppHelper.makeMainIntent(this);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(this, InvestActivity.class);
            intent.putExtra("bid", mOldBid);
            intent.putExtra("bidType", mBidType);
            intent.putExtra("accountType", mPlatform);
            intent.setComponent(componentName);
            startActivity(intent);
            overridePendingTransition(R.anim.noaction, R.anim.slide_out_to_bottom);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
