/*
 * Shows the points-mall home screen: the user's point total, sign-in button, icon shortcuts, a
 * horizontal strip of recommended goods and a tabbed pager of goods grouped by type. A
 * pull-to-refresh (and a first refresh posted after creation) starts four independent GET
 * requests, whose callbacks fill shared fields and rebuild their parts of the UI. Only the
 * goods-list request stops the refresh spinner and records the page's refresh state with
 * PageReferenceManager, which onResume reads to decide whether to reload. Signing in shows a
 * blocking dialog, re-renders the point info from the response and then adds a success dialog.
 */
package com.ralriren.investment.old.android.ui.points;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.PageReferenceManager.PageInfo;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.entity.Goods;
import com.ralriren.investment.old.android.entity.GoodsType;
import com.ralriren.investment.old.android.entity.PointsGuide;
import com.ralriren.investment.old.android.entity.PointsInfo;
import com.ralriren.investment.old.android.entity.PointsMainGoodsInfo;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.SimpleTarget;
import com.ralriren.investment.old.android.widget.dialog.SignSuccessDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 积分商城首页
 */

public class PointsMainActivity extends CommonBaseActivity implements
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
        SwipeRefreshLayout.OnChildScrollUpCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = PointsMainActivity.class.getSimpleName();

    /**
     * Shows the point total; its text is driven by the count-up animation in startCount.
     */
    private TextView mPointsView;
    private Button mSignView;

    /**
     * Last point info received from either the info request or the sign-in request; null until one
     * succeeds, which onClick treats as not yet signed.
     */
    private PointsInfo mPointsInfo;

    private LinearLayout mGuideLayout;

    /**
     * Replaced wholesale by the guide response and read by updateGuideLayout to rebuild the icon
     * row.
     */
    private List<PointsGuide> mGuideList = new ArrayList<>();

    private TextView mGrandTotalSignedDaysView;

    private HorizontalAdapter mHotGoodsAdapter;

    /**
     * Tab types for the pager, always headed by a synthetic type-0 entry added in fetchGoods;
     * TabFragmentAdapter reads it live for count, titles and pages.
     */
    private List<GoodsType> mTypeList = new ArrayList<>();

    /**
     * Flat goods list from the latest product-list response; updateAllGoodsList splits it into
     * mClassifiedGoodsList.
     */
    private List<Goods> mAllGoodsList = new ArrayList<>();
    /**
     * Handed to the horizontal adapter as its backing data.
     */
    private List<Goods> mRecommendGoodsList = new ArrayList<>();

    /**
     * Goods bucketed by type code, one bucket per entry in mTypeList; TabFragmentAdapter.getItem
     * looks pages up here by type.
     */
    private SparseArray<ArrayList<Goods>> mClassifiedGoodsList = new SparseArray<>();

    /**
     * Kept so a new count-up can cancel one still running.
     */
    private ObjectAnimator mGrowAnimator;
    /**
     * Latest AppBarLayout offset: 0 when fully expanded, negative as it collapses; read by
     * canChildScrollUp.
     */
    private int mVerticalOffset;
    private ViewPager mPager;
    private TabPageIndicator mIndicator;

    private View mPointsExpiringIndicatorLayout;
    private TextView mExpiringPoints;

    private Resources mResources;
    private FragmentManager mFm;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_main);
        mFm = getSupportFragmentManager();
        mResources = getResources();
        mInflater = getLayoutInflater();
        initViews();
        initHorizontalRecyclerView();
        initVerticalRecyclerView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("积分商城");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnChildScrollUpCallback(this);
        // Posted so the refresh starts after the layout has been attached and measured rather than
        // during creation.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        fetchPointInfo();
        fetchGuides();
        fetchRecommendGoods();
        fetchGoods();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageInfo.StateRefresh state = PageReferenceManager.needToRefresh(mPageId);
        if (state == PageInfo.StateRefresh.NEED_TO_REFRESH) {
            PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.REFRESHING);
            mSwipeRefreshLayout.startRefreshing();
            onRefresh(SwipeRefreshLayoutDirection.TOP);
        }
    }

    /**
     * Reports the child as scrollable whenever the app bar is not fully expanded, so the
     * pull-to-refresh gesture only starts when the header is fully shown.
     */
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
        return mVerticalOffset != 0;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        mVerticalOffset = verticalOffset;
    }

    private void initViews() {
        mPointsView = (TextView) findViewById(R.id.points);
        mSignView = (Button) findViewById(R.id.sign);
        mGrandTotalSignedDaysView = (TextView) findViewById(R.id.grand_total_signed_days);

        mPointsExpiringIndicatorLayout = findViewById(R.id.points_expiring_indicator_layout);
        mExpiringPoints = (TextView) findViewById(R.id.expiring_points);
        findViewById(R.id.close_indicator).setOnClickListener(this);

        mGuideLayout = (LinearLayout) findViewById(R.id.guide_layout);

        // Gives the sign button a rounded outline 1 dip wide in white.
        UiHelper.setCircleRectDrawable(mSignView, true,
                mResources.getDimensionPixelSize(R.dimen.dimen_1_dip), Color.WHITE);

        // The points value, icon, title and arrow share one click target that opens the points
        // detail screen.
        mPointsView.setOnClickListener(this);
        findViewById(R.id.points_icon).setOnClickListener(this);
        findViewById(R.id.points_title).setOnClickListener(this);
        findViewById(R.id.points_arrow).setOnClickListener(this);
        mSignView.setOnClickListener(this);
    }

    /**
     * Builds an empty spacer with zero width and weight 1, so spacers split the row's free width
     * equally between guide icons.
     */
    private View makeGuideDividerView() {
        View view = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
        lp.weight = 1;
        view.setLayoutParams(lp);
        return view;
    }

    private void initHorizontalRecyclerView() {
        mHotGoodsAdapter = new HorizontalAdapter(this, mRecommendGoodsList);
        RecyclerView horizontalRecyclerView = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(mHotGoodsAdapter);
    }

    private void initVerticalRecyclerView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        // Disables the pager view; tabs are still switched through the indicator.
        mPager.setEnabled(false);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
    }

    private void fetchPointInfo() {
        // Loads the user's point info; on a zero error code it is stored and rendered, otherwise
        // the server's message is toasted.
        RequestHelper.<HttpResult<PointsInfo>>getRequest(
                "https://app.lending.example/profile/sign/app",
                new TypeReference<HttpResult<PointsInfo>>() {
                },
                new SimpleCallback<HttpResult<PointsInfo>>() {

                    @Override
                    public void onResponseSuccessful(
                            HttpResult<PointsInfo> response) {
                        if (getErrorCode() == 0) {
                            mPointsInfo = response.getData();
                            updatePointsInfo(mPointsInfo);
                        } else {
                            toastErrorMessage();
                        }
                    }
                }).enqueue();
    }

    /**
     * Renders point info: starts the count-up, shows the monthly sign-in count, shows the expiry
     * banner only for a positive expiring amount, and labels the sign button by whether today's
     * score is zero.
     */
    private void updatePointsInfo(PointsInfo pointsInfo) {
        startCount(pointsInfo.getTotalScore());

        mGrandTotalSignedDaysView.setText("本月累计签到" + pointsInfo.getMonthCount() + "天");
        if (pointsInfo.getExpireScore() > 0) {
            mExpiringPoints.setText("本月" + pointsInfo.getExpireScore() + "积分即将失效");
            mPointsExpiringIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            mPointsExpiringIndicatorLayout.setVisibility(View.GONE);
        }

        if (pointsInfo.getTodayScore() == 0) {
            mSignView.setText("立即签到");
        } else {
            mSignView.setText("已经签到+" + pointsInfo.getTodayScore());
        }
    }

    /**
     * Animates the shown total from 0 up to total over 997 ms with a linear interpolator. The
     * ObjectAnimator drives the "points" property through setPoints, and the update listener
     * prints that float truncated to a long; for total 1000, around the 498 ms mark the view shows
     * 500. The end listener writes the exact total, since the last frame's float may not land on
     * it. A total of 0 skips the animation and sets "0" directly.
     */
    public void startCount(int total) {
        // Cancelling also fires the old animator's end listener, so its own final total is written
        // just before the new count-up starts.
        if (mGrowAnimator != null) {
            mGrowAnimator.cancel();
        }
        if (total == 0) {
            mPointsView.setText("0");
        } else {
            mGrowAnimator = ObjectAnimator.ofFloat(this, "points", 0, total);
            mGrowAnimator.setDuration(997);
            mGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    String amountValue = BusinessHelper.formatAmountDecimal_0((long) points);
                    mPointsView.setText(amountValue);
                }
            });
            mGrowAnimator.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPointsView.setText(BusinessHelper.formatAmountDecimal_0(total));
                }
            });
            mGrowAnimator.setInterpolator(new LinearInterpolator());
            mGrowAnimator.start();
        }
    }

    /**
     * Current animated value, written by setPoints on each frame and read by the update listener.
     */
    private float points;

    // Called by mGrowAnimator through the "points" property.
    public void setPoints(float points) {
        this.points = points;
    }

    private void fetchGuides() {
        // Loads the guide icons for the "sysCode" parameter; a failure while reading the data is
        // logged and toasted, and the row is then rebuilt from whatever list mGuideList holds.
        RequestHelper.<HttpResult<List<PointsGuide>>>getRequest(
                "https://app.lending.example/mall/score/iconList",
                new TypeReference<HttpResult<List<PointsGuide>>>() {
                },
                new SimpleCallback<HttpResult<List<PointsGuide>>>() {

                    @Override
                    public void onResponseSuccessful(HttpResult<List<PointsGuide>> response) {
                        if (getErrorCode() == 0) {
                            try {
                                mGuideList = response.getData();
                            } catch (RuntimeException e) {
                                Logger.e(e);
                                new ToastBuilder("json格式错误").show();
                            }
                            updateGuideLayout();
                        } else {
                            toastErrorMessage();
                        }
                    }
                })
                .addParameter("sysCode", "lending")
                .enqueue();
    }

    /**
     * Response callbacks can arrive after the activity has begun finishing, so the row is only
     * touched while it is live.
     */
    private void updateGuideLayout() {
        if (isFinishing()) {
            return;
        }

        // Rebuilds the row from scratch with a spacer between each pair of icons but not after the
        // last; 4 guides give 7 children.
        mGuideLayout.removeAllViews();
        int len = mGuideList.size();
        for (int i = 0; i < len; i++) {
            final PointsGuide item = mGuideList.get(i);
            View view = makeGuideView(item);
            mGuideLayout.addView(view);
            if (i != len - 1) {
                View divider = makeGuideDividerView();
                mGuideLayout.addView(divider);
            }
        }
    }

    /**
     * Inflates one guide item, loads its icon into a state-list drawable built from the bitmap and
     * passes 178 to that builder, and loads the bubble image only when the item is flagged new
     * with a non-empty bubble URL.
     */
    private View makeGuideView(final PointsGuide item) {
        View view = mInflater.inflate(R.layout.item_points_guide, mGuideLayout, false);
        final ImageView button = (ImageView) view.findViewById(R.id.img);
        TextView guideTitleTextView = (TextView) view.findViewById(R.id.guide_title);
        guideTitleTextView.setText(item.getTitle());
        ImageView bubbleView = (ImageView) view.findViewById(R.id.bubble);
        BitmapUtil.into(item.getImageUrl(), button, new SimpleTarget() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                button.setImageDrawable(UiHelper.makeTransparentStateListDrawable(mResources,
                        bitmap, 178));
            }
        });

        if (item.getIsNew() == 1 && !TextUtils.isEmpty(item.getNewImageUrl())) {
            BitmapUtil.into(item.getNewImageUrl(), bubbleView);
        }

        // A click records an analytics event named by the item's code, when it has one, then opens
        // the item's target screen through AppHelper.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getCode())) {
                    MobclickAgent.onEvent(PointsMainActivity.this, item.getCode());
                }
                AppHelper.startActivity(PointsMainActivity.this,
                        item, R.style.WhiteToolbarTheme);
            }
        });
        return view;
    }

    /**
     * Loads the recommended goods and passes them to the horizontal adapter's refresh on a zero
     * error code.
     */
    private void fetchRecommendGoods() {
        RequestHelper.<HttpResult<PointsMainGoodsInfo>>getRequest(
                "https://app.lending.example/mall/commodity/recommendList",
                new TypeReference<HttpResult<PointsMainGoodsInfo>>() {
                },
                new SimpleCallback<HttpResult<PointsMainGoodsInfo>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<PointsMainGoodsInfo> response) {
                        if (getErrorCode() == 0) {
                            mHotGoodsAdapter.refresh(response.getData().getGoods());
                        } else {
                            toastErrorMessage();
                        }
                    }
                }).enqueue();
    }

    /**
     * Loads all goods and their types, rebuilds the tabs, and closes the refresh cycle: it
     * finishes the spinner on every response and marks the page DONE on success or NEED_TO_REFRESH
     * on an error code or server error.
     */
    private void fetchGoods() {
        RequestHelper.<HttpResult<PointsMainGoodsInfo>>getRequest(
                "https://app.lending.example/mall/commodity/productList",
                new TypeReference<HttpResult<PointsMainGoodsInfo>>() {
                },
                new SimpleCallback<HttpResult<PointsMainGoodsInfo>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<PointsMainGoodsInfo> response) {
                        mSwipeRefreshLayout.finishRefreshing();
                        if (getErrorCode() == 0) {
                            PointsMainGoodsInfo info = response.getData();
                            // The list is rebuilt with a type-0 entry first so the pager has a tab
                            // for every good even when the server sends no types.
                            mTypeList.clear();
                            GoodsType all = new GoodsType();
                            all.setType(0);
                            all.setTypeStr("全部");
                            mTypeList.add(all);
                            if (info.getTypes() != null) {
                                mTypeList.addAll(info.getTypes());
                                // The synthetic entry is sorted together with the server types, so
                                // its final position follows GoodsType's ordering; with no server
                                // types the list is left unsorted.
                                Collections.sort(mTypeList);
                            }
                            mAllGoodsList = info.getGoods();
                            updateAllGoodsList();
                            PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.DONE);
                        } else {
                            PageReferenceManager.setRefreshByKey(mPageId,
                                    PageInfo.StateRefresh.NEED_TO_REFRESH);
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        PageReferenceManager.setRefreshByKey(mPageId,
                                PageInfo.StateRefresh.NEED_TO_REFRESH);
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }).enqueue();
    }

    /**
     * Splits mAllGoodsList into one bucket per type in mTypeList, then hands a fresh
     * TabFragmentAdapter to the pager.
     */
    private void updateAllGoodsList() {
        mClassifiedGoodsList.clear();
        // Buckets are created only for known types so goods with an unknown type can be detected
        // below.
        for (GoodsType type : mTypeList) {
            mClassifiedGoodsList.put(type.getType(), new ArrayList<Goods>());
        }

        for (Goods goods : mAllGoodsList) {
            int key = goods.getType();
            List<Goods> value = mClassifiedGoodsList.get(key);
            // A good whose type has no tab is logged with the current type list and left out of
            // every typed bucket.
            if (value == null) {
                Log.w(TAG, "typeList: " + mTypeList + " errorType: " + key);
                continue;
            }
            value.add(goods);
        }

        // Bucket 0 always exists because fetchGoods adds the type-0 entry, and it is filled with
        // every good regardless of type.
        ArrayList<Goods> goods = mClassifiedGoodsList.get(0);
        goods.addAll(mAllGoodsList);

        // A new adapter is created on each load so the pager asks for fresh fragments built from
        // the new buckets.
        TabFragmentAdapter adapter = new TabFragmentAdapter(mFm);
        mPager.setAdapter(adapter);
        if (mTypeList.isEmpty()) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setViewPager(mPager);
            // Keeps the indicator on the page the pager is already showing after the adapter swap.
            mIndicator.setCurrentItem(mPager.getCurrentItem());
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.points:
            case R.id.points_icon:
            case R.id.points_title:
            case R.id.points_arrow:
                startActivity(new Intent(this, PointsDetailActivity.class));
                break;
            // Signs in unless the stored info already reports a non-zero score for today, in which
            // case a long toast is shown; with no info loaded yet, sign-in is attempted.
            case R.id.sign:
                if (mPointsInfo != null && mPointsInfo.getTodayScore() != 0) {
                    new ToastBuilder("今日已签到，明天再来~").setDuration(Toast.LENGTH_LONG).show();
                } else {
                    sign();
                }
                break;
            case R.id.close_indicator:
                mPointsExpiringIndicatorLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Blocks the screen with a dialog, requests sign-in with the "page" parameter, and on a zero
     * error code re-renders point info and shows the success dialog with today's score and the
     * monthly count.
     */
    private void sign() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SimpleBlockedDialogFragment blockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        blockedDialogFragment.updateMessage("签到中，请稍后...");
        blockedDialogFragment.show(ft, TAG);
        RequestHelper.<HttpResult<PointsInfo>>getRequest(
                "https://app.lending.example/profile/sign/signInForApp",
                new TypeReference<HttpResult<PointsInfo>>() {
                },
                new SimpleCallback<HttpResult<PointsInfo>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<PointsInfo> response) {
                        if (getErrorCode() == 0) {
                            mPointsInfo = response.getData();
                            updatePointsInfo(mPointsInfo);
                            showSignDialog(PointsMainActivity.this, mPointsInfo.getTodayScore(),
                                    mPointsInfo.getMonthCount());
                        } else {
                            toastErrorMessage();
                        }
                        // Dismissed on every success response and on server error, and with state
                        // loss allowed because the callback may arrive after the activity state
                        // has been saved.
                        blockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        blockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("page", "mobile")
                .enqueue();
    }

    /**
     * Skips the dialog when the activity is finishing; the transaction commits allowing state loss
     * for the same late-callback reason as the blocking dialog.
     */
    private void showSignDialog(Activity activity, int points, int monthCount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SignSuccessDialogFragment f = SignSuccessDialogFragment.newInstance(points, monthCount);

        getSupportFragmentManager().beginTransaction().add(f,
                SignSuccessDialogFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
        menu.findItem(R.id.points_detail).setVisible(true);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Binds recommended goods into the horizontal strip: label, title, price, struck-through
     * original price, image, label colour and a click that opens the exchange detail screen.
     */
    private class HorizontalAdapter extends BaseRecyclerAdapter<Goods> {

        private Resources mResources;

        private HorizontalAdapter(Context context, List<Goods> data) {
            super(data);
            mResources = context.getResources();
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_points_hot_goods;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int position, int itemViewType) {
            final Goods goods = getData().get(position);
            TextView labelView = holder.getView(R.id.label);
            labelView.setText(goods.getLabel());
            TextView nameView = holder.getView(R.id.name);
            nameView.setText(goods.getTitle());
            TextView valueView = holder.getView(R.id.value);
            valueView.setText(BusinessHelper.formatAmountDecimal_0(goods.getPrice()));
            TextView realValueView = holder.getView(R.id.real_value);
            // The strike-through flag is OR-ed into the existing paint flags so other flags on the
            // view are kept.
            realValueView.setPaintFlags(realValueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            realValueView.setText(goods.getOriginalPrice());
            ImageView imageView = holder.getView(R.id.img);
            // An empty image URL is passed to Picasso as null so the placeholder drawable is shown
            // instead of a failed load.
            BitmapUtil.getDefaultPicasso()
                    .load(TextUtils.isEmpty(goods.getAppImgUrl()) ? null : goods.getAppImgUrl())
                    .placeholder(R.drawable.points_goods_default)
                    .error(R.drawable.points_goods_default)
                    .fit()
                    .into(imageView);
            View itemContainer = holder.getView(R.id.item_container);

            // The shared tag drawable is mutated first so setting one item's colour does not
            // recolour the other items' tags.
            GradientDrawable gradientDrawable = (GradientDrawable) mResources
                    .getDrawable(R.drawable.points_goods_tag).mutate();
            String labelColorStr = goods.getLabelColor();
            // Only strings starting with "#" are parsed as a colour; anything else leaves the
            // label with no background.
            if (!TextUtils.isEmpty(labelColorStr) && labelColorStr.startsWith("#")) {
                gradientDrawable.setColor(UiHelper.parseColor(labelColorStr));
                labelView.setBackground(gradientDrawable);
            } else {
                labelView.setBackground(null);
            }
            // Every item gets the start margin and only the last item also gets it at the end, so
            // both edges and each gap are one margin wide; resetting the end margin to 0 matters
            // because recycled views may still carry it.
            int margin = mResources.getDimensionPixelSize(R.dimen.dimen_13_dip);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) itemContainer
                    .getLayoutParams();
            mlp.setMarginStart(margin);
            if (position == getItemCount() - 1) {
                mlp.setMarginEnd(margin);
            } else {
                mlp.setMarginEnd(0);
            }

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The good is looked up again by the captured position at click time, so the
                    // id comes from the adapter's current data.
                    long id = getData().get(position).getId();
                    Intent intent = new Intent(PointsMainActivity.this,
                            PointsExchangeDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds one ClassifiedGoodsFragment per entry in mTypeList, giving it the type's label and
     * the bucket for that type code.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {

        TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GoodsType goodsType = mTypeList.get(position);
            ArrayList<Goods> goods = mClassifiedGoodsList.get(goodsType.getType());
            return ClassifiedGoodsFragment.newInstance(goodsType.getTypeStr(), goods);
        }

        @Override
        public int getCount() {
            return mTypeList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTypeList.get(position).getTypeStr();
        }

        /**
         * Returning POSITION_NONE makes the pager treat every existing page as removed on a data
         * change, so pages are rebuilt rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
