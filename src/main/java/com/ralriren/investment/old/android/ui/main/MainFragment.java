/*
 * Builds and drives the home tab: a list whose header holds a banner carousel, an announcement
 * bar, a row of guide icons, a VIP ad, a new-user guide and a new-bid card, with a footer added
 * after the first successful list load. refreshAll fires independent asynchronous requests, and
 * each callback updates only its own part of the header or the list adapter, so they may finish in
 * any order. The list request drives the pull-to-refresh spinner and writes the page's refresh
 * state to PageReferenceManager, which onResume reads to decide whether to reload everything.
 * Scrolling the list fades the top bar in through setTopAlpha. Recharge runs through HXAccountApi
 * account and card checks, and the bind-card branch keeps an order id across recreation so the
 * result can be queried when the web page returns.
 */
package com.ralriren.investment.old.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.widget.banner.WheelViewPager;
import com.meldatra.android.sdk.widget.indicator.IndicatorView;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.html.AppHtmlParser;
import com.ralriren.investment.old.android.entity.Banner;
import com.ralriren.investment.old.android.entity.HomePageGuide;
import com.ralriren.investment.old.android.entity.HomePageGuideItem;
import com.ralriren.investment.old.android.entity.HomeVipGuide;
import com.ralriren.investment.old.android.entity.MainCategory;
import com.ralriren.investment.old.android.entity.NewBid;
import com.ralriren.investment.old.android.entity.user.SafeCenterData;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.message.MessageAnnouncementActivity;
import com.ralriren.investment.old.android.ui.message.MessageCenterActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.pay.api.CardStateCallback;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.SensorsHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.AnimZoomButton;
import com.ralriren.investment.old.android.widget.NewUserGuideView;
import com.ralriren.investment.old.android.widget.TopBar;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页页面
 */
public class MainFragment extends TabCommonFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        WheelViewPager.WheelPagerAdapterCallback, HXAccountApi.BindCardCallback, SwipeRefreshLayout.OnDragListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Returned by getLogTag for the base fragment's logging.
     */
    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * 预加载banner个数
     */
    private static final int BANNER_CACHE = 3;

    /**
     * 主页引导页列表
     */
    private List<HomePageGuideItem> mGuideList = new ArrayList<>();

    /**
     * Host activity cast once in onCreate; used as the context for starting screens and analytics
     * events, and as the source of the second page id marked in refreshList.
     */
    private BaseAppCompatActivity mActivity;
    private View mTopBg;
    private TopBar mTopBar;
    /**
     * List whose header is mHeaderView; its scroll position drives the top bar fade in onScroll.
     */
    private ListView mListView;
    private WheelViewPager<Banner> mBannerPager;

    private LinearLayout mGuideLayout;
    /**
     * Header inflated in onCreateView; its top offset is read both for the fade and for
     * onReselected.
     */
    private ViewGroup mHeaderView;
    /**
     * Footer kept detached until addFooterView attaches it after the first successful list
     * response.
     */
    private View mFooterView;
    private TextView mAnnouncementView;
    private ImageView mImgAd;
    private View mAdLayout;
    private LayoutInflater mInflater;
    private Resources mResources;
    private MainAdapter mMainAdapter;

    /**
     * Distance in pixels over which the top bar goes from transparent to opaque while the header
     * scrolls away; set from the 60dip dimension in initHeaderViews.
     */
    private float mScrollAlphaHeight;
    /**
     * Link of the first announcement; when empty the detail marker is hidden and tapping the bar
     * does nothing.
     */
    private String mAnnouncementLink;
    private View mAnnouncementDetailView;
    private View mAnnouncementLayout;

    private IndicatorView mIndicatorView;
    /**
     * Latest VIP ad data, kept so the ad click can open its target after refreshVipGuide returns.
     */
    private HomeVipGuide mHomeVipGuide;

    /**
     * Alpha passed to the previous setTopAlpha call; starts at 0, so the first non-zero alpha
     * switches the icons to their no-shade variants.
     */
    private float mLastAlpha;
    /**
     * Bubble color resolved once in onCreateView and reused for every guide badge built by
     * makeGuideView.
     */
    private int mRedBubble;
    private NewUserGuideView mNewUserGuideView;
    private View mNewBidLayout;
    private TextView mNewBidDescView;
    private TextView mNewAprView;
    private LinearLayout mNewBidTagLayout;

    private Button mNewBidBtn;
    /**
     * Last new-bid payload; null until refreshNewBid succeeds, which the click handler treats as a
     * data error.
     */
    private NewBid mNewBid;
    /**
     * Guards addFooterView so the footer is attached to the list only once, however many refreshes
     * succeed.
     */
    private boolean isAddFooter;
    private View mNewBidView;

    /**
     * Stores the tab code in the arguments under "code"; arguments survive recreation, unlike
     * constructor parameters.
     */
    public static MainFragment newInstance(String code) {
        MainFragment fragment = new MainFragment();
        Bundle b = new Bundle();
        b.putString("code", code);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Caches the activity, resources and inflater before any view is built, since initHeaderViews,
     * initFooterViews and makeGuideView read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the bind-card order id so a web page result arriving after recreation can
            // still be queried; defaults to an empty string when absent.
            mOrderId = savedInstanceState.getString("orderId", "");
        }
        mActivity = (BaseAppCompatActivity) getActivity();
        mResources = getResources();
        mInflater = mActivity.getLayoutInflater();
    }

    /**
     * trySetupSwipeRefresh must run first because it sets mSwipeRefreshLayout, which the next
     * lines cast and wire up.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        trySetupSwipeRefresh(view);


        // The cast requires the layout to use MultiSwipeRefreshLayout; restricting swipeable
        // children to the list lets the pull gesture follow the list's own scroll position.
        MultiSwipeRefreshLayout swipeRefreshLayout = (MultiSwipeRefreshLayout) mSwipeRefreshLayout;
        swipeRefreshLayout.setSwipeableChildren(R.id.list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnSwipeDragListener(this);
        mTopBar = (TopBar) view.findViewById(R.id.top_bar);
        mTopBar.getImgLeftIcon().setOnClickListener(this);
        mTopBar.getImgRightIcon().setOnClickListener(this);
        mTopBg = view.findViewById(R.id.top_bg);
        // Gives the bar and its background the extra height and top padding of a translucent
        // status bar so both line up under it.
        UiHelper.setTranslucentHeightAndPaddingTop(mTopBar);
        UiHelper.setTranslucentHeightAndPaddingTop(mTopBg);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnScrollListener(this);
        // Inflated with the list as parent but not attached, so the list's layout params are
        // applied to the header's root.
        mHeaderView = (ViewGroup) inflater.inflate(R.layout.header_main, mListView, false);
        initHeaderViews();
        mFooterView = (ViewGroup) inflater.inflate(R.layout.footer_main, mListView, false);
        initFooterViews();
        mMainAdapter = new MainAdapter(mListView);
        mRedBubble = mResources.getColor(R.color.red_bubble);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mMainAdapter);
        mListView.setOnItemClickListener(mMainAdapter);

        // Posted so the first refresh runs after the layout is attached; refreshList starts the
        // spinner, which needs the refresh layout in place.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
        return view;
    }


    /**
     * Pauses or resumes the banner when the tab's visibility changes; refreshBannerState tolerates
     * this arriving before the pager exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshBannerState(isVisibleToUser);
    }

    /**
     * A full reload happens only when no page info exists or it is marked NEED_TO_REFRESH, as
     * refreshList sets after a server error; REFRESHING and DONE skip it. The message dot and the
     * new-user guide are fetched on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        if (pi == null || pi.getState() == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            refreshAll();
        }
        fetchHasNewMessage();
        refreshNewUserGuide();
        refreshBannerState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshBannerState(false);
    }

    /**
     * Forwards lifecycle to the banner pager; the null check covers visibility hints delivered
     * before onCreateView.
     */
    private void refreshBannerState(boolean resume) {
        if (mBannerPager != null) {
            if (resume) {
                mBannerPager.onResume();
            } else {
                mBannerPager.onPause();
            }
        }
    }

    //刷新新手指引
    private void refreshNewUserGuide() {
        // Only errorCode 0 updates the guide view; getIntValue yields 0 if "status" is missing,
        // and that value is passed to refreshUI as is.
        RequestHelper.getRequest("https://app.lender.example/app/home/noviceguide", new TypeReference<HttpResult<JSONObject>>() {
        }, new SimpleCallback<HttpResult<JSONObject>>() {
            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                if (response.getErrorCode() == 0) {
                    int status = response.getData().getIntValue("status");
                    mNewUserGuideView.refreshUI(status);
                }
            }
        }).enqueue();

    }

    /**
     * Single handler for the top bar icons, the header views and the footer links, dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge: {
                MobclickAgent.onEvent(mActivity, "topup");
                gotoRecharge();
                break;
            }
            case R.id.announcement_layout: {
                // With no link the tap is ignored, matching refreshAnnounceUI hiding the detail
                // marker in that case.
                if (!TextUtils.isEmpty(mAnnouncementLink)) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("title", "公告详情");
                    intent.putExtra("url", mAnnouncementLink);
                    startActivity(intent);
                }
                break;
            }
            case R.id.real_name_auth:
                startActivity(new Intent(mActivity, OpenAccountActivity.class));
                break;
            case R.id.information_disclosure:
                new WebViewActivity.Builder(getActivity(), "https://m.lender.example/#/sydIntro").buildAndShow();
                break;
            case R.id.risk_education:
                new WebViewActivity.Builder(getActivity(), "https://m.lender.example/#/aboutUs/risk-edu").buildAndShow();
                break;
            case R.id.call_layout:
                AppHelper.call(mActivity);
                break;
            case R.id.top_bar_img_left:
                MobclickAgent.onEvent(getActivity(), "msg_center");
                // After a completed login the full message center opens and the persisted unread
                // flag and the dot are cleared at once; otherwise the announcement-only screen
                // opens and the flag is left as it is.
                if (User.isNewLogin()) {
                    startActivity(new Intent(getContext(), MessageCenterActivity.class));
                    //清除小圆点
                    SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
                    sp.edit().putBoolean("has_new_message", false).apply();
                    refreshMessageIcon(false);
                } else {
                    //未成功后台登录，则跳转到无小圆点的版本
                    startActivity(new Intent(getContext(), MessageAnnouncementActivity.class));
                }
                break;
            case R.id.top_bar_img_right:
                MobclickAgent.onEvent(getContext(), "sign_points");
                // Points are only reachable after a completed login; otherwise the login screen
                // opens.
                if (User.isNewLogin()) {
                    startActivity(new Intent(getContext(), PointsMainActivity.class));
                } else {
                    //未成功后台登录，则跳转到登陆页
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.ad_layout:
                AppHelper.startActivity(mActivity, mHomeVipGuide);
                break;
            case R.id.new_bid:
            case R.id.new_bid_btn: {
                // Opens the detail page only for status 1 or 4, the same statuses
                // refreshNewBidView shows as enabled; a null bid or any other status shows a toast
                // asking for a pull-to-refresh.
                if (mNewBid != null && (mNewBid.getStatus() == 1 || mNewBid.getStatus() == 4)) {
                    new WebViewActivity.Builder(getActivity(), mNewBid.getDetailUrl())
                            .needToRefresh(true)
                            .buildAndShow();
                } else {
                    new ToastBuilder("数据错误，请下拉刷新后重试").show();
                }
                break;
            }
            case R.id.login:
                startActivity(new Intent(mActivity, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reselecting the tab scrolls back to the top unless the header already sits at offset 0.
     */
    @Override
    public void onReselected(String subTabCode) {
        if (mHeaderView.getTop() != 0) {
            mListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Runs the account check, then the card check, and opens recharge only when the final state is
     * 2000; any other state leaves the screen as it is. Passing this as the card callback lets the
     * card check call gotoBindCard.
     */
    private void gotoRecharge() {
        new HXAccountApi(getActivity())
                .addProcessAccount(new AccountStateCallBack(getActivity(), true))
                .addProcessBindCard(new CardStateCallback(getActivity(), this, true))
                .exec(new HXAccountApi.ApiResultCallback() {
                    @Override
                    public void onFinish(int state) {
                        if (state == 2000) {
                            startActivity(new Intent(getActivity(), RechargeActivity.class));
                        }
                    }
                });
    }

    private void initHeaderViews() {
        // Converted to pixels, so the fade length scales with screen density.
        mScrollAlphaHeight = mResources.getDimension(R.dimen.dimen_60_dip);

        mAnnouncementLayout = mHeaderView.findViewById(R.id.announcement_layout);
        mAnnouncementLayout.setOnClickListener(this);
        mAnnouncementView = (TextView) mAnnouncementLayout.findViewById(R.id.announcement);
        mAnnouncementDetailView = mAnnouncementLayout.findViewById(R.id.announcement_detail);

        mGuideLayout = (LinearLayout) mHeaderView.findViewById(R.id.guide_layout);

        mBannerPager = (WheelViewPager<Banner>) mHeaderView.findViewById(R.id.banner_pager);
        // Keeps 3 banner pages alive on each side of the current one so nearby pages are not
        // inflated again while swiping.
        mBannerPager.setOffscreenPageLimit(BANNER_CACHE);
        mBannerPager.setAdapter(this);

        mIndicatorView = (IndicatorView) mHeaderView.findViewById(R.id.indicator);
        mBannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is enabled only while the pager is idle, so a horizontal banner
                // swipe is not taken as a vertical pull.
                mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds the indicator the pager's real position and the fractional offset, passing
                // 2 when the pager is at an edge page and 1 otherwise.
                mIndicatorView.setScene(mBannerPager.getPageScrollRealPosition(), positionOffset, mBannerPager.isPageEdge() ? 2 : 1);
            }
        });

        mAdLayout = mHeaderView.findViewById(R.id.ad_layout);
        mAdLayout.setOnClickListener(this);
        mImgAd = (ImageView) mHeaderView.findViewById(R.id.ad_img);


        mNewUserGuideView = (NewUserGuideView) mHeaderView.findViewById(R.id.new_user_guide_view);
        // The guide view is given a fragment manager, which it needs for its own fragment work.
        mNewUserGuideView.setFragmentManager(getFragmentManager());

        mNewBidLayout = mHeaderView.findViewById(R.id.new_bid_layout);
        initNewBidViews(mNewBidLayout);

    }

    /**
     * Both the card body and its button use this fragment as click listener and share one case in
     * onClick.
     */
    private void initNewBidViews(View newBidLayout) {
        mNewBidDescView = ((TextView) newBidLayout.findViewById(R.id.new_bid_desc));
        mNewAprView = ((TextView) newBidLayout.findViewById(R.id.new_apr));
        mNewBidTagLayout = ((LinearLayout) newBidLayout.findViewById(R.id.new_bid_tag_layout));
        mNewBidBtn = ((Button) newBidLayout.findViewById(R.id.new_bid_btn));
        mNewBidBtn.setOnClickListener(this);
        mNewBidView = newBidLayout.findViewById(R.id.new_bid);
        mNewBidView.setOnClickListener(this);
    }

    /**
     * 初始化Footer
     */
    private void initFooterViews() {
        // The footer holds the version label, two web links and a call button; it is only attached
        // later by addFooterView.
        TextView tvVersion = (TextView) mFooterView.findViewById(R.id.tv_version);
        tvVersion.setText("当前版本" + GeneralInfoHelper.getVersionName());
        mFooterView.findViewById(R.id.information_disclosure).setOnClickListener(this);
        mFooterView.findViewById(R.id.risk_education).setOnClickListener(this);
        View callLayout = mFooterView.findViewById(R.id.call_layout);
        // Half the 26dip height makes the call button's corners fully round, e.g. 78px at density
        // 3 gives a 39px radius.
        int radius = mResources.getDimensionPixelSize(R.dimen.dimen_26_dip) / 2;
        Drawable drawable = UiHelper.getShapeDrawable(Color.WHITE, radius);
        // Same white shape for both states, with the theme's highlight color as the pressed
        // effect.
        callLayout.setBackground(UiHelper.makeDrawable(UiHelper.getColorControlHighlight(mActivity),
                drawable, drawable));
        callLayout.setOnClickListener(this);
    }

    /**
     * Only a pull from the top reloads; other directions are ignored.
     */
    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refreshAll();
        }
    }

    /**
     * 刷新所有
     */
    private void refreshAll() {
        // Marked REFRESHING first so an onResume during the requests does not start a second
        // reload; only a server error in refreshList sets NEED_TO_REFRESH again.
        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
        // The safety-center data is fetched only for a logged-in user who is not yet real-name
        // authenticated.
        if (User.isLogin() && !SpHelper.isRealNameAuthenticated()) {
            refreshSafeCenter();
        }
        refreshAnnouncement();
        refreshList();
        refreshBanner();
        refreshGuide();
        refreshVipGuide();
        refreshNewBid();
    }

    private void refreshNewBid() {
        // Only errorCode 0 stores the bid and redraws the card; on failure the previous bid and
        // card stay.
        RequestHelper.getRequest("https://app.lender.example/app/newbid/list", new TypeReference<HttpResult<NewBid>>() {
                },
                new SimpleCallback<HttpResult<NewBid>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<NewBid> response) {
                        if (response.getErrorCode() == 0) {
                            mNewBid = response.getData();
                            refreshNewBidView(mNewBid);
                        }
                    }
                }).enqueue();
    }

    /**
     * Status 1 or 4 shows an enabled card with the "立即体验" label, status 2 shows a disabled card
     * labelled "已售罄", and any other status hides the whole card. The description line is hidden
     * whenever the description is empty.
     */
    private void refreshNewBidView(NewBid newBid) {
        mNewBidDescView.setVisibility(TextUtils.isEmpty(newBid.getDesc()) ? View.GONE : View.VISIBLE);
        if (newBid.getStatus() == 4 || newBid.getStatus() == 1) {
            mNewBidView.setEnabled(true);
            mNewBidBtn.setEnabled(true);
            mNewBidBtn.setText("立即体验");
            mNewAprView.setText(newBid.getInvestRate());
            mNewBidDescView.setText(newBid.getDesc());
            // Rebuilds the tag chips with the adapter's shared helper so they match the tags on
            // list items.
            MainAdapter.resetTagLayout(mNewBidTagLayout, newBid.getTagList(), mActivity);
            mNewBidLayout.setVisibility(View.VISIBLE);
        } else if (newBid.getStatus() == 2) {
            mNewBidView.setEnabled(false);
            mNewBidBtn.setEnabled(false);
            mNewBidBtn.setText("已售罄");
            mNewAprView.setText(newBid.getInvestRate());
            mNewBidDescView.setText(newBid.getDesc());
            MainAdapter.resetTagLayout(mNewBidTagLayout, newBid.getTagList(), mActivity);
            mNewBidLayout.setVisibility(View.VISIBLE);
        } else {
            mNewBidLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新安全中心
     */
    private void refreshSafeCenter() {
        // On success the safety-center data saves itself and updates the stored user; errors are
        // left to the callback's default handling.
        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/safeCenter", new TypeReference<HttpResult<SafeCenterData>>() {
        }, new SimpleCallback<HttpResult<SafeCenterData>>() {
            @Override
            public void onResponseSuccessful(HttpResult<SafeCenterData> response) {
                if (response.getErrorCode() == 0) {
                    SafeCenterData safeCenterData = response.getData();
                    safeCenterData.saveAndUpdateUser();
                }
            }
        }).enqueue();
    }

    /**
     * 刷新公告栏
     */
    private void refreshAnnouncement() {
        // Only the first array element is used: its title is rendered as HTML and its link stored.
        // A null response, an empty array, an empty title or a server error all hide the bar.
        RequestHelper.getRequest("https://help.lender.example/element/sydannounce/syd_androidannounce/index.json", "GET", new TypeReference<JSONArray>() {
                },
                new SimpleCallback<JSONArray>() {
                    @Override
                    public void onResponseSuccessful(JSONArray response) {
                        if (response != null) {
                            int size = response.size();
                            if (size > 0) {
                                JSONObject jsonObject = response.getJSONObject(0);
                                String announcement = jsonObject.getString("title");
                                mAnnouncementLink = jsonObject.getString("link");
                                mAnnouncementView.setText(AppHtmlParser.fromHtml(announcement));
                                if (TextUtils.isEmpty(announcement)) {
                                    refreshAnnounceUI(false);
                                } else {
                                    refreshAnnounceUI(true);
                                }
                            } else {
                                refreshAnnounceUI(false);
                            }
                        } else {
                            refreshAnnounceUI(false);
                        }
                    }

                    @Override
                    public void onServerError() {
                        refreshAnnounceUI(false);
                    }
                }).enqueue();
    }

    /**
     * Showing the bar adds 20dip of top padding to the guide row and grows it from 85dip to
     * 105dip, so the icons keep the same space; the banner indicator is lifted from 6dip to 23dip
     * above the bottom. Setting the params back makes the views lay out again.
     */
    private void refreshAnnounceUI(boolean visiable) {
        ViewGroup.LayoutParams layoutParams = mGuideLayout.getLayoutParams();
        FrameLayout.LayoutParams indicatorViewLayoutParams = (FrameLayout.LayoutParams) mIndicatorView.getLayoutParams();

        if (visiable) {
            mAnnouncementLayout.setVisibility(View.VISIBLE);
            mGuideLayout.setPadding(mGuideLayout.getPaddingLeft(), (int) mResources.getDimension(R.dimen.dimen_20_dip), mGuideLayout.getPaddingRight(), mGuideLayout.getPaddingBottom());
            mAnnouncementDetailView.setVisibility(TextUtils.isEmpty(mAnnouncementLink) ? View.GONE : View.VISIBLE);
            layoutParams.height = (int) mResources.getDimension(R.dimen.dimen_105_dip);
            indicatorViewLayoutParams.bottomMargin = (int) mResources.getDimension(R.dimen.dimen_23_dip);
        } else {
            mAnnouncementLayout.setVisibility(View.GONE);
            mGuideLayout.setPadding(mGuideLayout.getPaddingLeft(), 0, mGuideLayout.getPaddingRight(), mGuideLayout.getPaddingBottom());
            layoutParams.height = (int) mResources.getDimension(R.dimen.dimen_85_dip);
            indicatorViewLayoutParams.bottomMargin = (int) mResources.getDimension(R.dimen.dimen_6_dip);
        }

        mGuideLayout.setLayoutParams(layoutParams);
        mIndicatorView.setLayoutParams(indicatorViewLayoutParams);
    }


    /**
     * 刷新标列表
     * 自动动画
     */
    public void refreshList() {
        // Starts the spinner here; both the success and server-error callbacks stop it.
        mSwipeRefreshLayout.startRefreshing();
        RequestHelper.getRequest("https://app.lender.example/app/1.7/bid/homelist",
                new TypeReference<HttpResult<List<MainCategory>>>() {
                }, new SimpleCallback<HttpResult<List<MainCategory>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<MainCategory>> response) {
                        // Marks this page and the host activity's page as done, even when
                        // errorCode is non-zero, so onResume will not retry automatically.
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                        PageReferenceManager.setRefreshByKey(mActivity.getPageId(), PageReferenceManager.PageInfo.StateRefresh.DONE);

                        if (response.getErrorCode() == 0) {
                            List<MainCategory> list = response.getData();
                            if (list != null) {
                                // A null data list leaves the current items in place; a non-null
                                // one replaces them through the adapter.
                                mMainAdapter.transData(list);
                            }
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                        // The footer is attached only on this path, so it never appears before the
                        // first response.
                        addFooterView();
                    }

                    @Override
                    public void onServerError() {
                        // Marks both pages as needing a refresh so the next onResume reloads, and
                        // empties the list.
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                        PageReferenceManager.setRefreshByKey(mActivity.getPageId(), PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                        mMainAdapter.transData(new LinkedList<>());
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }).enqueue();
    }

    /**
     * Idempotent: the flag makes repeated successes attach the footer only once.
     */
    private void addFooterView() {
        if (!isAddFooter) {
            mListView.addFooterView(mFooterView);
            isAddFooter = true;
        }
    }


    /**
     * 获取是否有新消息
     */
    public void fetchHasNewMessage() {
        // Sends the stored message and notice ids, 0 when never saved, and sets the persisted flag
        // and the dot only when the unread count is above 0; a count of 0 leaves both untouched.
        // Logged-out users get the dot cleared.
        if (User.isLogin()) {
            SharedPreferences sharedPreferences = SpHelper.getDefaultSharedPreferences();
            Long maxReadMsgId = sharedPreferences.getLong("max_unread_message_id", 0);
            Long maxReadNoticeId = sharedPreferences.getLong("max_unread_notice_id", 0);
            RequestHelper.getRequest("https://app.lender.example/app/1.1/message/has_unread", new TypeReference<JSONObject>() {
            }, new SimpleCallback<JSONObject>() {
                @Override
                public void onResponseSuccessful(JSONObject response) {
                    if (response.getIntValue("errorCode") == 0) {
                        long msgTotal = response.getJSONObject("data").getLongValue("msgUnRead");
                        if (msgTotal > 0) {
                            SpHelper.getDefaultSharedPreferences().edit().putBoolean("has_new_message", true).apply();
                            refreshMessageIcon(true);
                        }
                    }
                }

                // Overridden with an empty body, so error codes from this call produce no handling
                // here.
                @Override
                protected void processErrorCode() {
                }
            }).addParameter("msgId", String.valueOf(maxReadMsgId)).addParameter("noticeId", String.valueOf(maxReadNoticeId)).enqueue();
        } else {
            refreshMessageIcon(false);
        }

    }


    /**
     * The left icon's selected state is what marks unread messages.
     */
    private void refreshMessageIcon(boolean hasNew) {
        mTopBar.getImgLeftIcon().setSelected(hasNew);
    }


    /**
     * 刷新引导页
     */
    public void refreshGuide() {
        // On errorCode 0 the whole response is re-parsed into HomePageGuide; if parsing throws,
        // the previous list is kept and a toast is shown, but the row is still rebuilt from
        // whatever list remains.
        RequestHelper.getRequest("https://app.lender.example/app/3.0/configure/hulihomepage/android", new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        if (response.getIntValue("errorCode") == 0) {
                            try {
                                HomePageGuide homePageGuide = JSON.parseObject(response.toJSONString(), HomePageGuide.class);
                                mGuideList = homePageGuide.getData();
                            } catch (RuntimeException e) {
                                Logger.e(e);
                                new ToastBuilder("json格式错误").show();
                            }
                            setGuideLayoutVisible();
                        } else {
                            toastErrorMessage();
                        }
                    }
                }).enqueue();
    }

    /**
     * Skipped when canUpdateUi returns false; otherwise the row is cleared and rebuilt, each item
     * getting weight 1 and zero width, so 4 items take a quarter of the width each.
     */
    private void setGuideLayoutVisible() {
        if (canUpdateUi()) {
            mGuideLayout.removeAllViews();
            int size = mGuideList.size();
            for (int i = 0; i < size; i++) {
                HomePageGuideItem item = mGuideList.get(i);
                View view = makeGuideView(item);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                mGuideLayout.addView(view, lp);
            }
        }
    }

    /**
     * Badge rules: a count of 0 or less hides it, 1 to 99 shows the number, 100 or more shows
     * "99+", e.g. 120 becomes "99+". The badge background is a rounded shape in the bubble color
     * with a 6dip radius.
     */
    private View makeGuideView(HomePageGuideItem item) {
        int mBubbleRadius = mResources.getDimensionPixelOffset(R.dimen.dimen_6_dip);
        View view = mInflater.inflate(R.layout.item_main_guide, mGuideLayout, false);
        AnimZoomButton button = (AnimZoomButton) view.findViewById(R.id.img);
        TextView guideTitleTextView = (TextView) view.findViewById(R.id.guide_title);
        guideTitleTextView.setText(item.getTitle());
        TextView bubbleView = (TextView) view.findViewById(R.id.bubble);
        if (item.getBubble() <= 0) {
            bubbleView.setVisibility(View.GONE);
        } else {
            if (item.getBubble() >= 100) {
                bubbleView.setText("99+");
            } else {
                bubbleView.setText(String.valueOf(item.getBubble()));
            }
            ShapeDrawable cornerMarkDrawable = UiHelper.getShapeDrawable(mRedBubble, mBubbleRadius);
            bubbleView.setBackground(cornerMarkDrawable);
            bubbleView.setVisibility(View.VISIBLE);
        }

        BitmapUtil.into(item.getImage(), button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics event is sent only when the item has a code; navigation happens
                // either way.
                if (!TextUtils.isEmpty(item.getCode())) {
                    MobclickAgent.onEvent(mActivity, item.getCode());
                }
                AppHelper.startActivity(mActivity, item);
            }
        });
        return view;
    }

    /**
     * 刷新Banner
     */
    private void refreshBanner() {
        // A null response keeps the current banners. Otherwise the list that instantiateItem reads
        // is replaced and pushed to the pager, the indicator is reset only when its count differs,
        // and it is shown only for more than one banner, e.g. 1 banner hides it.
        RequestHelper.getRequest("https://help.lender.example/element/syd_android_banner/index.json", "GET", new TypeReference<List<Banner>>() {
                },
                new SimpleCallback<List<Banner>>() {
                    @Override
                    public void onResponseSuccessful(List<Banner> response) {
                        if (response != null) {
                            int size = response.size();
                            sBannerList = response;
                            mBannerPager.setData(sBannerList);
                            if (mIndicatorView.getCount() != sBannerList.size()) {
                                mIndicatorView.setCount(sBannerList.size(), true);
                            }
                            if (size > 1) {
                                mIndicatorView.setVisibility(View.VISIBLE);
                            } else {
                                mIndicatorView.setVisibility(View.GONE);
                            }
                        }
                    }
                }).enqueue();
    }

    /**
     * 刷新广告按钮
     */
    private void refreshVipGuide() {
        // On errorCode 0 the ad is stored and isDisplay decides visibility; the image is loaded
        // only when shown. Other codes leave the ad as it was.
        RequestHelper.getRequest("https://app.lender.example/app/home/membership/android", new TypeReference<HttpResult<HomeVipGuide>>() {
        }, new SimpleCallback<HttpResult<HomeVipGuide>>() {
            @Override
            public void onResponseSuccessful(HttpResult<HomeVipGuide> response) {
                if (response.getErrorCode() == 0) {
                    mHomeVipGuide = response.getData();
                    if (mHomeVipGuide.isDisplay()) {
                        mAdLayout.setVisibility(View.VISIBLE);
                        BitmapUtil.into(mHomeVipGuide.getImage(), mImgAd);
                    } else {
                        mAdLayout.setVisibility(View.GONE);
                    }
                }
            }
        }).enqueue();
    }

    /**
     * Saves the pending bind-card order id so onCreate can restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", mOrderId);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Order id of the last bind-card attempt; empty until gotoBindCard sets it.
     */
    private String mOrderId = "";

    /**
     * Called by the card check when a card must be bound: remembers the order id and opens the web
     * page with request code 30006, which onActivityResult matches.
     */
    @Override
    public void gotoBindCard(String url, String orderId) {
        mOrderId = orderId;
        AppHelper.startHXWebView(this, url, 30006);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30006 with RESULT_OK queries the order; cancelled or other results do
        // nothing.
        if (requestCode == 30006 && resultCode == Activity.RESULT_OK) {
            HXOrderQueryHelp.query(getActivity(), mOrderId, new HXOrderQueryHelp.Callback() {
                @Override
                public void onResult(int state) {
                    HXOrderQueryHelp.processBindCardResult(state);
                }
            });
        }
    }

    /**
     * Required by AbsListView.OnScrollListener; the fade only needs onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * While the header is the first visible item, alpha is -top divided by the fade height,
     * clamped to 0..1; e.g. with a 120px fade, top -30 gives 0.25 and top -200 gives 1.67, clamped
     * to 1. Once the header is gone the bar is fully opaque.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mHeaderView != null) {
            if (firstVisibleItem == 0) {
                int top = mHeaderView.getTop();
                float alpha = -top / mScrollAlphaHeight;
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 1) {
                    alpha = 1;
                }
                setTopAlpha(alpha);
            } else {
                setTopAlpha(1f);
            }
        }
    }

    /**
     * Starting a pull from the top makes the bar fully transparent while the refresh gesture runs.
     */
    @Override
    public void onBeginDrag(SwipeRefreshLayoutDirection direction) {
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            setTopAlpha(0);
        }
    }

    /**
     * 设置TopBar透明度
     *
     * @param alpha 透明度
     */
    private void setTopAlpha(float alpha) {
        mTopBg.setAlpha(alpha);
        mTopBar.getImgTitle().setAlpha(alpha);
        // At alpha 0, if the list cannot scroll further up but the header is still offset, its top
        // is forced back to 0 so the header sits flush again.
        if (alpha == 0 && mHeaderView != null && !mListView.canScrollVertically(-1) && mHeaderView.getTop() != 0) {
            mHeaderView.setTop(0);
        }
        // Icons change only when alpha crosses to or from 0, using mLastAlpha, so repeated scroll
        // events with non-zero alpha do not set them again.
        if (alpha != 0 && mLastAlpha == 0) {
            mTopBar.setLeftIcon(R.drawable.icon_message_selector_no_shade);
            mTopBar.setRightIcon(R.drawable.icon_points_no_shade);
        } else if (alpha == 0 && mLastAlpha != 0) {
            mTopBar.setLeftIcon(R.drawable.icon_message_selector);
            mTopBar.setRightIcon(R.drawable.icon_points);

        }
        mLastAlpha = alpha;
    }

    /**
     * Banner data behind the pager pages; replaced as a whole by refreshBanner and indexed by
     * instantiateItem.
     */
    private List<Banner> sBannerList = new ArrayList<>();

    /**
     * Inflates one page for the banner at this position, sets its element id and click target, and
     * starts the image load. The view is added to the container and returned as the page key that
     * destroyItem removes.
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_banner, container, false);
        final Banner banner = sBannerList.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        // 神策 $element_id
        SensorsHelper.setViewID(imageView, banner.getElementId());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.startActivity(getContext(), banner);

            }
        });
        loadImage(banner.getPicture(), imageView);
        container.addView(view);
        return view;
    }

    /**
     * The same default banner drawable is used while loading and when loading fails; protected so
     * a subclass can change how banner images load.
     */
    protected void loadImage(String imgUrl, ImageView view) {
        BitmapUtil.getDefaultPicasso().load(imgUrl).placeholder(R.drawable.banner_default_main).error(R.drawable.banner_default_main).into(view);
    }


    /**
     * Removes the page view that instantiateItem returned as its key.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
