/*
 * Shows one financing category as a pull-to-refresh list of bids, with a banner carousel and sort
 * controls in the list header. The category code, sub-code and banner URL come from the arguments
 * or saved state in onCreate. View creation passes through an AspectJ closure into createView,
 * which builds the header, footers and adapter and then calls refreshAll. A top pull reloads the
 * banners and page 1, a bottom pull loads mNextPageNo, and each response updates the adapter, the
 * page counter and the one footer attached. A page-state entry keyed by mPageId records the
 * refresh state, and onResume reloads when it asks.
 */
package com.ralriren.investment.old.android.ui.main.financing;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.PageReferenceManager.PageInfo;
import com.ralriren.investment.old.android.entity.Banner;
import com.ralriren.investment.old.android.entity.MainCategoryBid;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.ui.main.BannerAdapter;
import com.ralriren.investment.old.android.ui.main.OrderArea;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 理财Fragment
 */
public class CommonFinancingFragment extends CommonFragment
        implements OrderArea.ILoadingTenders, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 没有数据的Footer
     */
    private static final int NO_DATA_EMPTY_VIEW = 1;

    /**
     * 没有更多数据的Footer
     */
    private static final int NO_MORE_DATA_FOOTER_VIEW = 2;

    /**
     * 没有Footer
     */
    private static final int NO_FOOTER_VIEW = -1;

    /**
     * Passed to setOffscreenPageLimit, so two banner pages on each side of the current one stay
     * built.
     */
    private static final int BANNER_CACHE = 2;

    private static final int PAGE_START = 1;

    private static final String TAG = CommonFinancingFragment.class.getSimpleName();

    /**
     * Static join point descriptions for the woven onCreateView and onResume; they are filled
     * once, when the class loads, by initJoinPoints.
     */
    private static JoinPoint.StaticPart sOnCreateViewPart = null;

    private static JoinPoint.StaticPart sOnResumePart = null;

    static {
        initJoinPoints();
    }

    /**
     * Sort controls in the list header; this fragment reads the order key and fee bean from it and
     * switches its buttons off while a request runs.
     */
    private OrderArea mOrderArea;

    private FragmentActivity mActivity;

    private LayoutInflater mInflater;

    /**
     * Holds one dot per banner; onPageSelected and the banner response select a dot by index.
     */
    LinearLayout mBannerIndicatorLayout;

    private Resources mResources;

    /**
     * 下一页编号，不是应该加载的数据页
     */
    private int mNextPageNo = PAGE_START;

    private View mMainLayout;

    /**
     * Drives both directions of loading: TOP reloads from page 1 and any other direction appends
     * mNextPageNo.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    private ViewPager mBannerPager;

    private BannerAdapter mBannerAdapter;

    private FinancingAdapter mMainAdapter;

    private View mFooterLayout;

    private View mEmptyView;

    /**
     * Records which footer is attached (NO_FOOTER_VIEW, NO_DATA_EMPTY_VIEW or
     * NO_MORE_DATA_FOOTER_VIEW), so each view is added at most once and the other one is removed
     * first.
     */
    private int mFooterViewType = NO_FOOTER_VIEW;

    private int mFooterCount;

    /**
     * Banner数据的请求地址
     */
    private String mBannerUrl;

    /**
     * 分类
     */
    private String mCode;

    /**
     * 子分类
     */
    private String mSubCode;

    /**
     * The last banner list received; it is replaced by each response and read by the page listener
     * to wrap page indexes.
     */
    List<Banner> sBannerList = new ArrayList<>();

    private static void initJoinPoints() {
        // Builds the method signatures that Factory.makeJP uses later in onCreateView and
        // onResume.
        Factory factory = new Factory("CommonFinancingFragment.java", CommonFinancingFragment.class);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 118);
        sOnResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                        "com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment",
                        "", "", "", "void"), 182);
    }

    /**
     * On API levels below 21 it only references the Hack class, and any Throwable from that is
     * swallowed so construction cannot fail on it.
     */
    public CommonFinancingFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Use this to create the fragment: onCreate reads these three argument keys when there is no
     * saved state.
     */
    public static CommonFinancingFragment newInstance(String code,
                                              String subCode,
                                              String bannerUrl) {
        CommonFinancingFragment fragment = new CommonFinancingFragment();
        Bundle b = new Bundle();
        b.putString("code", code);
        b.putString("subCode", subCode);
        b.putString("bannerUrl", bannerUrl);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Writes the same three keys that onCreate reads back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("code", mCode);
        outState.putString("subCode", mSubCode);
        outState.putString("bannerUrl", mBannerUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity, inflater and resources are cached here and used later by the banner and
        // indicator code.
        mActivity = getActivity();
        mInflater = mActivity.getLayoutInflater();
        mResources = getResources();

        // On first creation the values come from the arguments; after recreation they come from
        // the saved state.
        if (savedInstanceState == null) {
            Bundle b = getArguments();
            mCode = b.getString("code");
            mSubCode = b.getString("subCode");
            mBannerUrl = b.getString("bannerUrl");
        } else {
            mCode = savedInstanceState.getString("code");
            mSubCode = savedInstanceState.getString("subCode");
            mBannerUrl = savedInstanceState.getString("bannerUrl");
        }

        // Tags the shared page entry with this tab's codes.
        PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        pi.setTabCode(mCode);
        pi.setTabSubCode(mSubCode);
    }

    /**
     * Static entry point called from CreateViewClosure.run with the arguments it was built with;
     * the join point is not used here.
     */
    static final View createFragmentView(CommonFinancingFragment fragment, LayoutInflater inflater,
                                         ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        return fragment.createView(inflater, container, savedInstanceState);
    }

    private View createView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // On a second view creation, the children of the old root are cleared before a new root
        // replaces it.
        if (mMainLayout != null) {
            ((ViewGroup) mMainLayout).removeAllViews();
        }

        mMainLayout = inflater.inflate(R.layout.fragment_common_financing, container, false);
        mListView = (ListView) mMainLayout.findViewById(R.id.list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mMainLayout.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4);

        // Header holding the banner pager, dot indicators and sort area; it scrolls with the list.
        View headerLayout = inflater.inflate(R.layout.header_common_financing, mListView, false);

        /* ViewPager配置 */
        mBannerAdapter = new BannerAdapter(mActivity);

        mBannerPager = (ViewPager) headerLayout.findViewById(R.id.banner_pager);
        mBannerIndicatorLayout = (LinearLayout) headerLayout
                .findViewById(R.id.banner_indicator_container);

        mBannerPager.setOffscreenPageLimit(BANNER_CACHE);
        mBannerPager.setAdapter(mBannerAdapter);
        // The anonymous listener keeps the dot indicators in step with the pager and blocks
        // pull-to-refresh during banner swipes.
        mBannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onPageSelected(int page) {
                int count = mBannerIndicatorLayout.getChildCount();

                // The pager counts pages past the banner count, so the index wraps, e.g. page 201
                // with 4 banners selects dot 1; with no banners there are no dots and the index is
                // left as is.
                if(!sBannerList.isEmpty()){
                    page %= sBannerList.size();
                }

                for (int index = 0; index < count; index++) {
                    mBannerIndicatorLayout.getChildAt(index).setSelected(index == page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh works only while the pager is idle, so a horizontal banner drag
                // cannot start a list reload.
                mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        /* 排序区域布局配置 */
        View orderLayout = headerLayout.findViewById(R.id.order_layout);

        // The fragment passes itself as the loader, so the sort area calls refreshList when the
        // order changes.
        mOrderArea = new OrderArea(mActivity, this, orderLayout);
        // 理财没有按金额排序的功能
        mOrderArea.setAmountOrderVisibility(View.GONE);
        if (BusinessHelper.isDqb(mSubCode)) {
            mOrderArea.mMainAprOrderedTextView.setText("参考年化结算利率");
        }
        // The pay-order control shows only when both checks on the codes pass; in every other case
        // it is hidden.
        if (BusinessHelper.isP2p(mCode) && BusinessHelper.isZrb(mSubCode)) {
            mOrderArea.setPayOrderVisiblity(View.VISIBLE);
        } else {
            mOrderArea.setPayOrderVisiblity(View.GONE);
        }

        // Both footers are inflated now but attached only later, by the list callbacks, once a
        // page comes back empty.
        mFooterLayout = inflater.inflate(R.layout.footer_no_more_data, mListView, false);
        mEmptyView = inflater.inflate(R.layout.footer_financing_no_data, mListView, false);
        mFooterViewType = NO_FOOTER_VIEW;

        TextView mTextView = (TextView) mFooterLayout.findViewById(R.id.text);
        // The footer wording depends on whether mCode is exactly "P2P".
        if (TextUtils.equals("P2P", mCode)) {
            mTextView.setText("出借有风险，选择需谨慎");
        } else {
            mTextView.setText("投资有风险，选择需谨慎");
        }

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerLayout);

        mMainAdapter = new FinancingAdapter(mListView);
        mListView.setAdapter(mMainAdapter);
        // The adapter also serves as the item click handler.
        mListView.setOnItemClickListener(mMainAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);


        // The sort area is reset before the first load, so that load sends its default order.
        mOrderArea.resetOrderLayout();
        // Starts the first load after the view is built.
        refreshAll();

        return mMainLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Captures this call and its three arguments for the aspect.
            JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order must match the indexes CreateViewClosure.run casts: fragment, inflater,
            // container, saved state, join point.
            Object[] args = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(
                    new CreateViewClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Passes any Throwable on unchanged.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onResume() {
        try {
            // The aspect's onResumeMethod runs in the finally block, so it is called even when the
            // body throws.
            JoinPoint point = Factory.makeJP(sOnResumePart, this, this);
            try {
                super.onResume();
                PageInfo pageInfo = PageReferenceManager.getPageInfo(this.mPageId);
                // Reloads when there is no page entry, or when an earlier server error marked it
                // NEED_TO_REFRESH.
                if (pageInfo == null ||
                        pageInfo.getState() == PageInfo.StateRefresh.NEED_TO_REFRESH) {
                    refreshAll();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(point);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // TOP means a pull from the top (or refreshAll): it reloads the banners and restarts the
        // list at page 1.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refreshBanners();

            // Marks the page as REFRESHING until the list callback sets DONE or NEED_TO_REFRESH.
            PageReferenceManager
                    .setRefreshByKey(this.mPageId, PageInfo.StateRefresh.REFRESHING);

            PageInfo pageInfo
                    = PageReferenceManager.getPageInfo(this.mPageId);
            // When the login state changed or there is no page entry, the reload goes through
            // mOrderArea.refresh instead, and the login flag is then cleared so the next pull
            // loads page 1 directly.
            if (pageInfo != null && !pageInfo.isLoginChange()) {
                refreshList(1, mOrderArea.getOrderBy());
            } else {
                // 登录状态变化或没有页面信息时，由排序区域重新刷新
                mOrderArea.refresh();
                if (pageInfo != null) {
                    pageInfo.setLoginChange(false);
                }
            }
        } else {
            // A pull from the bottom asks for mNextPageNo, which moves on only after a non-empty
            // page, so an empty result leaves it the same for the next try.
            refreshList(mNextPageNo, mOrderArea.getOrderBy());
        }
    }

    /**
     * Switches the sort buttons off and then runs a top refresh from the view's message queue, not
     * straight away.
     */
    public void refreshAll() {
        mOrderArea.enableOrderButtons(false);
        mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void run() {
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });

    }

    /**
     * The pager and its dots are always shown or hidden together.
     */
    private void showBanners(boolean show) {
        if (show) {
            mBannerPager.setVisibility(View.VISIBLE);
            mBannerIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            mBannerPager.setVisibility(View.GONE);
            mBannerIndicatorLayout.setVisibility(View.GONE);
        }
    }

    private void refreshBanners() {
        // With no banner URL, the carousel is hidden and nothing is requested.
        if(TextUtils.isEmpty(mBannerUrl)){
            showBanners(false);
        }else{
            TypeReference<List<Banner>> refer = new TypeReference<List<Banner>>() {
                {
                    if (Build.VERSION.SDK_INT < 21) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            };
            RequestHelper.getRequest(mBannerUrl, "GET", refer, new SimpleCallback<List<Banner>>(){
                {
                    if (Build.VERSION.SDK_INT < 21) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onResponseSuccessful(List<Banner> resp){
                    // A null response leaves the current banners and dots as they are.
                    if(resp != null){
                      List<Banner> banners = resp;
                        int size = banners.size();

                        sBannerList = banners;
                        // The old dots are removed before new ones are added, so the dot count
                        // equals the new banner count.
                        mBannerIndicatorLayout.removeAllViews();
                        showBanners(size > 0);

                        // A single banner gets no dots.
                        if (sBannerList.size() > 1) {

                            // Each dot is a square the size of the dimen_5_dip resource, with the
                            // dimen_1_dip margin on its left and right.
                            int viewSize = mResources.getDimensionPixelSize(R.dimen.dimen_5_dip);
                            int viewMargin = mResources.getDimensionPixelSize(R.dimen.dimen_1_dip);
                            LinearLayout.LayoutParams param
                                    = new LinearLayout.LayoutParams(viewSize, viewSize);
                            param.setMargins(viewMargin, 0, viewMargin, 0);
                            View view;
                            for (int i = 0; i < size; i++) {
                                view = new View(mActivity);
                                view.setBackgroundResource(R.drawable.dot_view_selector);
                                mBannerIndicatorLayout.addView(view, param);
                            }
                        }

                        mBannerAdapter.setData(sBannerList);

                        // The start page is the middle of a long run of pages, e.g. 4 banners
                        // gives page 200, and 200 % 4 = 0 matches dot 0 selected below.
                        if (sBannerList.size() > 1) {
                            // 设置起始位置在中间，保证无论往哪边滑动都有banner
                            mBannerPager.setCurrentItem(sBannerList.size() * 100 / 2, false);
                            mBannerIndicatorLayout.getChildAt(0).setSelected(true);
                        }
                    }
                }
            }).enqueue();
        }
    }

    /**
     * Requests one page of bids for this category and sort order; the callbacks handle the
     * adapter, footers, page counter and page state.
     */
    @Override
    public void refreshList(int pageNo, String orderBy) {
        // The sort buttons stay off until a callback turns them back on, so the order cannot
        // change while a request is running.
        mOrderArea.enableOrderButtons(false);
        mSwipeRefreshLayout.startRefreshing();

        NetRequest request = RequestHelper.getRequest("https://app.lending.example/app/1.6/bid/hulilist",
                new TypeReference<HttpResult<List<MainCategoryBid>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                },
                new SimpleCallback<HttpResult<List<MainCategoryBid>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<List<MainCategoryBid>> resp) {
                        PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.DONE);
                        mOrderArea.enableOrderButtons(true);

                        // Only error code 0 is handled as data; any other code stops the spinner
                        // and shows an error message.
                        if (resp.getErrorCode() == 0) {
                            List<MainCategoryBid> items = resp.getData();

                            // Page 1 replaces the list, so old rows are cleared before the new
                            // ones are appended.
                            if (pageNo == 1) {
                                mMainAdapter.clearData();
                            }

                            if (!items.isEmpty()) {
                                mMainAdapter.addBids(items);
                                // For example, a non-empty page 1 sets the next bottom pull to
                                // page 2.
                                mNextPageNo = pageNo + 1;
                                mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.BOTH);

                                // A non-empty page removes whichever footer is attached.
                                if (mFooterViewType == NO_DATA_EMPTY_VIEW) {
                                    mListView.removeFooterView(mEmptyView);
                                } else if (mFooterViewType == NO_MORE_DATA_FOOTER_VIEW) {
                                    mListView.removeFooterView(mFooterLayout);
                                }
                                mFooterViewType = NO_FOOTER_VIEW;
                            } else {
                                // An empty page appends nothing but still refreshes the list,
                                // because page 1 may just have cleared it.
                                mMainAdapter.notifyDataSetChanged();

                                // An empty first page shows the empty view; an empty later page
                                // shows the no-more-data footer.
                                if (pageNo == 1) {
                                    if (mFooterViewType == NO_FOOTER_VIEW
                                            || mFooterViewType == NO_MORE_DATA_FOOTER_VIEW) {
                                        mListView.removeFooterView(mFooterLayout);
                                        setEmptyViewHeight(mEmptyView);
                                        mListView.addFooterView(mEmptyView);
                                        mFooterViewType = NO_DATA_EMPTY_VIEW;
                                    }
                                } else {
                                    if (mFooterViewType == NO_FOOTER_VIEW
                                            || mFooterViewType == NO_DATA_EMPTY_VIEW) {
                                        mListView.removeFooterView(mEmptyView);
                                        mListView.addFooterView(mFooterLayout);
                                        mFooterViewType = NO_MORE_DATA_FOOTER_VIEW;
                                    }
                                }
                                // On an empty page this is called with TOP, not with BOTH as in
                                // the non-empty branch.
                                mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                            }
                        } else {
                            mSwipeRefreshLayout.finishRefreshing();
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // A server error marks the page NEED_TO_REFRESH, so the next onResume
                        // retries, and it shows the empty view in place of the rows.
                        PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.NEED_TO_REFRESH);
                        mOrderArea.enableOrderButtons(true);
                        mMainAdapter.clearData();
                        mMainAdapter.notifyDataSetChanged();

                        if (mFooterViewType == NO_FOOTER_VIEW
                                || mFooterViewType == NO_MORE_DATA_FOOTER_VIEW) {
                            mListView.removeFooterView(mFooterLayout);
                            setEmptyViewHeight(mEmptyView);
                            mListView.addFooterView(mEmptyView);
                            mFooterViewType = NO_DATA_EMPTY_VIEW;
                        }

                        mSwipeRefreshLayout.finishRefreshing();
                    }
                });

        // feeType is the key of the sort area's transfer-pay bean, or "0" when there is none.
        request.addParameter("huliProductType", mCode)
                .addParameter("subIndex", mSubCode)
                .addParameter("pageNo", String.valueOf(pageNo))
                .addParameter("feeType", mOrderArea.mTransferPayBean != null
                        ? mOrderArea.mTransferPayBean.key : "0");

        // orderBy is sent only when it is non-empty.
        if (!TextUtils.isEmpty(orderBy)) {
            request.addParameter("orderBy", orderBy);
        }
        request.enqueue();

    }

    /**
     * Sets the empty view's height to the list height minus the measured height of every adapter
     * row.
     */
    public void setEmptyViewHeight(View emptyView) {
        // The ListView returns its wrapping adapter, so the header and any attached footers are
        // counted with the rows.
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, mListView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) emptyView.getLayoutParams();
            // For example, with a list 1200 px high and rows adding up to 900 px, the empty view
            // gets 300 px.
            params.height = mListView.getMeasuredHeight() - totalHeight;
            emptyView.setLayoutParams(params);
        }
    }

    public void onParentFrameSelect() {
        // 选中主分类，列表移动至首位
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Returns the same value as PAGE_START.
     */
    @Override
    public int getPageStart() {
        return 1;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Throws the given Throwable unchanged, checked or not, without wrapping it; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
