/*
 * Shows a paged list of account statement records grouped by month under pinned section headers,
 * with pull-to-refresh, bottom paging and a floating back-to-top button. Setup runs in order:
 * onCreate reads the account mode, inflater and colors; onCreateViewBody inflates the views;
 * onViewCreated attaches the adapter and posts the first page-1 load. refresh sends pageNo,
 * accountMode and pageSize. On success it appends records to mStatementEntityList, rebuilds the
 * month map and section-index map, and notifies ItemAdapter, which reads only those two maps.
 * onCreateView and onClick pass through analytics aspects, and onCreateView reaches
 * onCreateViewBody through MoneyDetailFragment$AjcClosure1.
 */
package com.ralriren.investment.old.android.ui.money;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.entity.StatementEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.PinnedHeaderListView;
import com.ralriren.investment.old.android.widget.SectionedBaseAdapter;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MoneyDetailFragment extends TabCommonFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MoneyDetailFragment.class.getSimpleName();

    /**
     * Sent as pageSize on every request. A page that returns no records limits swiping to TOP,
     * which ends bottom paging.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Used as the key both in the arguments bundle and in the saved instance state.
     */
    private final static String PARAM_ACCOUNT_MODE = "account_mode";

    /**
     * Built once in the static initializer and handed to Factory.makeJP on every onCreateView and
     * onClick call.
     */
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Per-instance tag: each refresh passes it to RequestHelper.cancel and then tags the new
     * request with it.
     */
    private final Object REQUEST_TAG = new Object();

    private Activity mActivity;
    private LayoutInflater mInflater;

    private FrameLayout mMainLayout;

    private MultiSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created on the first translateGoTopView call and shared by both directions: start slides the
     * button down and fades it out, reverse brings it back.
     */
    private ObjectAnimator mTranslateAnimator;
    private PinnedHeaderListView mListView;
    private TextView mTvGoTop;
    private View mNoDataLayout;

    private ItemAdapter mItemAdapter;

    /**
     * Read from the arguments on first creation and from saved state afterwards; sent as
     * accountMode.
     */
    private int mAccountMode;

    /**
     * All records loaded so far, in server order. A successful page 1 clears it, and an error
     * replaces it with a new empty list.
     */
    private List<StatementEntity> mStatementEntityList = new ArrayList<>();
    /**
     * Month string to its records. Insertion order is kept, so sections appear in the order each
     * month is first seen.
     */
    private LinkedHashMap<String, ArrayList<StatementEntity>> mStatementEntityMap = new LinkedHashMap<>();
    /**
     * Section position to month key. The adapter looks up this map and then mStatementEntityMap,
     * so both must be rebuilt together.
     */
    private HashMap<Integer, String> mStatementEntitySectionIndex = new HashMap<>();

    /**
     * Resolved once in onCreate, for incoming, outgoing and zero amounts.
     */
    private int mColorGreen;
    private int mColorRed;
    private int mColorBlack;

    /**
     * Set when translateGoTopView begins and cleared in onAnimationEnd; onScroll does nothing
     * while it is set.
     */
    private boolean mAnimating;
    /**
     * True when the animation has ended with the button moved away from translation 0, that is,
     * hidden.
     */
    private boolean mInBottom;

    /**
     * Page requested by a bottom pull. It advances only when a page returns records: a non-empty
     * page 1 makes it 2.
     */
    private int mNextPageNo = 1;

    static {
        initJoinPoints();
    }

    // Join point descriptions used by the analytics aspects
    private static void initJoinPoints() {
        Factory factory = new Factory("MoneyDetailFragment.java", MoneyDetailFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.ui.money.MoneyDetailFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 106);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.ralriren.investment.old.android.ui.money.MoneyDetailFragment", "android.view.View", "v", "",
                "void"), 255);
    }

    public MoneyDetailFragment() {
        // Touches the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Packs the code and account mode into the arguments. onCreate reads the account mode back
     * when there is no saved state.
     */
    public static MoneyDetailFragment newInstance(String code, int accountMode) {
        MoneyDetailFragment fragment = new MoneyDetailFragment();
        Bundle b = new Bundle();
        b.putString("code", code);
        b.putInt(PARAM_ACCOUNT_MODE, accountMode);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The adapter inflates its rows with this inflater, so it must be set before the list is
        // drawn.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recreated fragment takes the mode saved in onSaveInstanceState, not the one in the
        // arguments.
        if (savedInstanceState == null) {
            mAccountMode = getArguments().getInt(PARAM_ACCOUNT_MODE);
        } else {
            mAccountMode = savedInstanceState.getInt(PARAM_ACCOUNT_MODE);
        }

        // Colors are resolved once here and reused for every row in setViewHolder.
        Resources res = getResources();
        mColorGreen = res.getColor(R.color.normal_flow);
        mColorRed = res.getColor(R.color.second_orange);
        mColorBlack = res.getColor(R.color.normal_title_dark_gray);
    }

    /**
     * Runs only through the closure's run method, which receives the instance as a parameter, so
     * every field is set through fragment.
     */
    static final View onCreateViewBody(MoneyDetailFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        fragment.mMainLayout = (FrameLayout) inflater.inflate(R.layout.fragment_money_detail, container, false);

        fragment.mNoDataLayout = fragment.mMainLayout.findViewById(R.id.no_data);

        fragment.mSwipeRefreshLayout = (MultiSwipeRefreshLayout) fragment.mMainLayout.findViewById(R.id.swipe_refresh);
        fragment.mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4
        );

        fragment.mListView = (PinnedHeaderListView) fragment.mMainLayout.findViewById(R.id.list);
        // Scroll events drive the show and hide of the back-to-top button in onScroll.
        fragment.mListView.setOnScrollListener(fragment);

        fragment.mTvGoTop = (TextView) fragment.mMainLayout.findViewById(R.id.tv_go_top);
        // Starts the hide animation at once, so the button begins hidden and mInBottom becomes
        // true when it ends.
        fragment.translateGoTopView(true);

        fragment.mTvGoTop.setText("回到\n顶部");
        fragment.mTvGoTop.setOnClickListener(fragment);

        return fragment.mMainLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The state array order must match the indices MoneyDetailFragment$AjcClosure1.run
            // reads. The aspect gets the closure, whose run builds the view, and any Throwable is
            // rethrown unchecked.
            JoinPoint point = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new MoneyDetailFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than in onCreate because mListView and mNoDataLayout exist only after
        // onCreateViewBody.
        mItemAdapter = new ItemAdapter();

        mListView.setEmptyView(mNoDataLayout);
        mListView.setAdapter(mItemAdapter);

        // Starts with TOP only; appendDetailRecords switches to BOTH once a page returns records.
        mSwipeRefreshLayout.setSwipeableChildren(R.id.list, R.id.no_data);
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Queued on the layout so the first load runs after this method returns. It shows the
        // spinner and then loads page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the account mode across recreation; onCreate reads it back from this bundle.
        outState.putInt(PARAM_ACCOUNT_MODE, mAccountMode);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // A top pull always restarts at page 1; any other direction loads mNextPageNo.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refresh(1, false);
        } else {
            refresh(mNextPageNo, false);
        }
    }

    /**
     * With refreshingAnim true it scrolls to the top and shows the spinner itself, as used by the
     * error-layout tap. The refresh gesture passes false because its spinner is already showing.
     */
    public void refresh(final int pageNo, final boolean refreshingAnim) {
        if (refreshingAnim) {
            mListView.setSelection(0);
            mSwipeRefreshLayout.startRefreshing();
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("accountMode", String.valueOf(mAccountMode));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        NetRequest request = RequestHelper.getRequest(
                "https://app.investment.example/app/1.4/mycapital/detail/list",
                new TypeReference<HttpResult<List<StatementEntity>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }, new SimpleCallback<HttpResult<List<StatementEntity>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<List<StatementEntity>> response) {
                        // Order matters: records are appended, then regrouped into the maps the
                        // adapter reads, then the list is redrawn.
                        if (response.getErrorCode() == 0) {
                            appendDetailRecords(response, pageNo);
                            sortStatementEntitysByGroup();
                            refreshListView(false);
                        } else {
                            // A nonzero error code shows the error layout and clears all records,
                            // including pages loaded earlier, then shows a toast.
                            UiHelper.showLoadErrorLayout(mActivity, mMainLayout, true, MoneyDetailFragment.this);
                            refreshListView(true);
                            Toast.makeText(mActivity, R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                        // Called on both branches so the spinner never stays on after a response.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        // Same outcome as a nonzero error code, but without the toast.
                        mSwipeRefreshLayout.finishRefreshing();
                        UiHelper.showLoadErrorLayout(mActivity, mMainLayout, true, MoneyDetailFragment.this);
                        refreshListView(true);
                    }
                }
        ).addParameters(params);

        // Cancel, then tag, then enqueue: requests tagged earlier are passed to cancel before this
        // one joins them.
        RequestHelper.cancel(REQUEST_TAG);
        request.setTag(REQUEST_TAG);
        request.enqueue();
    }

    private void appendDetailRecords(HttpResult<List<StatementEntity>> listHttpResult, int pageNo) {
        // Page 1 replaces the list. Later pages append, so bottom pulls accumulate records.
        if (pageNo == 1) {
            mStatementEntityList.clear();
        }
        List<StatementEntity> list = listHttpResult.getData();
        int size = list == null ? 0 : list.size();
        // Null or empty data leaves mNextPageNo unchanged and limits swiping to TOP, so bottom
        // paging stops. An empty page 1 leaves the list empty, and the no-data view shows.
        if (size == 0) {
            mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        } else {
            mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
            mNextPageNo = pageNo + 1;
            mStatementEntityList.addAll(list);
        }
    }

    /**
     * Rebuilds both maps from the whole list. Months A, B, A give A: [1st, 3rd] and B: [2nd], with
     * index 0→A and 1→B. index grows only on a new month, so its keys run 0 to sections−1.
     */
    private void sortStatementEntitysByGroup() {
        mStatementEntityMap.clear();
        mStatementEntitySectionIndex.clear();
        int index = 0;
        for (StatementEntity entity : mStatementEntityList) {
            ArrayList<StatementEntity> entityList = mStatementEntityMap.get(entity.getBalanceMonthStr());
            if (entityList == null) {
                entityList = new ArrayList<>();
                entityList.add(entity);
                mStatementEntityMap.put(entity.getBalanceMonthStr(), entityList);
                mStatementEntitySectionIndex.put(index++, entity.getBalanceMonthStr());
            } else {
                // Appending at size() adds to the end, keeping server order within a month.
                entityList.add(entityList.size(), entity);
            }
        }
    }

    private void refreshListView(boolean error) {
        // The error path drops all data and leaves the no-data view's visibility as it was. The
        // adapter is notified on both paths.
        if (error) {
            mStatementEntityList = new ArrayList<>();
            mStatementEntityMap.clear();
            mStatementEntitySectionIndex.clear();
        } else {
            if (mStatementEntityList.isEmpty()) {
                mNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.GONE);
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built first, and the aspect is called in finally, so it is
            // notified even when handling throws.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.load_error_layout:
                        // Reloads page 1 with the spinner and scroll-to-top, then hides the error
                        // layout.
                        refresh(1, true);
                        UiHelper.showLoadErrorLayout(mActivity, mMainLayout, false, this);
                        break;
                    case R.id.tv_go_top:
                        mListView.setSelection(0);
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAnimating) { //如果正在展开或收缩动画中，直接返回
            return;
        }
        // The threshold is 3: near the top a visible button is hidden. From item 4 onward a hidden
        // button is made visible and reversed back in. At firstVisibleItem 5 with mInBottom true,
        // reverse brings translation to 0 and alpha to 1, and mInBottom ends false.
        if (firstVisibleItem <= 3 && !mInBottom) {
            translateGoTopView(true);
        }
        if (firstVisibleItem > 3 && mInBottom) {
            mTvGoTop.setVisibility(View.VISIBLE);
            translateGoTopView(false);
        }
    }

    private void translateGoTopView(boolean up) {
        mAnimating = true;
        if (mTranslateAnimator == null) {
            // Moves the button down by the screen height, taking it off-screen while fading it
            // out.
            PropertyValuesHolder translateValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0f, GeneralInfoHelper.getScreenHeight());
            PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            mTranslateAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvGoTop, translateValuesHolder, alphaValuesHolder);
            mTranslateAnimator.setDuration(800);
            mTranslateAnimator.addListener(new SimpleAnimatorListener() {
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
                    // The end position sets the state: after start it is the screen height, so
                    // true; after reverse it is 0, so false.
                    mInBottom = mTvGoTop.getTranslationY() != 0f;
                    mAnimating = false;
                }
            });
        }

        // Stops any animation still running before starting a new one on the same animator.
        mTranslateAnimator.cancel();

        if (up) {
            mTranslateAnimator.start();
        } else {
            mTranslateAnimator.reverse();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked throwables escape undeclared. The
        // RuntimeException return type lets callers write throw rethrow(...), which ends the
        // branch.
        throw (T) thrown;
    }

    /**
     * Each month becomes one section, and section positions map to months through
     * mStatementEntitySectionIndex.
     */
    private class ItemAdapter extends SectionedBaseAdapter {

        private ItemAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Returns no item and id 0; rows are bound straight from the month map in getItemView.
         */
        @Override
        public Object getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            return mStatementEntityMap.size(); //根据日期分组
        }

        @Override
        public int getCountForSection(int section) {
            // Section position → month key → record list size; the section must exist in both
            // maps.
            return mStatementEntityMap.get(mStatementEntitySectionIndex.get(section)).size();
        }

        @Override
        public View getItemView(int originalPos, int section, int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Inflated against mListView for layout params but not attached; ListView adds it
                // itself.
                convertView = mInflater.inflate(R.layout.item_money_detail_content, mListView, false);
                holder = new ViewHolder();

                holder.action = (TextView) convertView.findViewById(R.id.action);
                holder.actionAmount = (TextView) convertView.findViewById(R.id.actionAmount);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.balance = (TextView) convertView.findViewById(R.id.balance);
                holder.tip = (TextView) convertView.findViewById(R.id.tip);
                holder.viewBottomTemp = convertView.findViewById(R.id.bottom_temp);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StatementEntity entity = mStatementEntityMap.get(mStatementEntitySectionIndex.get(section)).get(position);
            setViewHolder(holder, entity);

            // Shows the bottom spacer only when originalPos equals records + sections − 1. For 10
            // records in 2 months that is 11, the last position when headers and rows are counted
            // together.
            holder.viewBottomTemp.setVisibility(originalPos == mStatementEntityList.size() - 1 + getSectionCount() ? View.VISIBLE : View.GONE);

            return convertView;
        }

        private void setViewHolder(ViewHolder holder, StatementEntity entity) {
            holder.action.setText(entity.getBusinessType());

            long inAmount = entity.getInAmount();
            long outAmount = entity.getOutAmount();

            // An incoming amount takes precedence over an outgoing one. Math.abs drops the stored
            // sign, so only the prefix shows direction: an inAmount of −500 still shows "+".
            if (inAmount != 0) {
                holder.actionAmount.setText("+" + BusinessHelper.formatAmountCent2Yuan(Math.abs(inAmount)));
                holder.actionAmount.setTextColor(mColorGreen);
            } else if (outAmount != 0) {
                holder.actionAmount.setText("-" + BusinessHelper.formatAmountCent2Yuan(Math.abs(outAmount)));
                holder.actionAmount.setTextColor(mColorRed);
            } else {
                // Neither amount is set, so the row shows a literal zero in the dark color.
                holder.actionAmount.setText("0.00");
                holder.actionAmount.setTextColor(mColorBlack);
            }

            // TextUtils.isEmpty treats null as empty, so a missing description hides the tip.
            if (TextUtils.isEmpty(entity.getAppDesc())) {
                holder.tip.setVisibility(View.GONE);
            } else {
                holder.tip.setVisibility(View.VISIBLE);
                holder.tip.setText(entity.getAppDesc());
            }

            holder.date.setText(entity.getBalanceTimeStr());
            holder.balance.setText("余额：" + entity.getCurrentTotalBalanceText());
        }

        @Override
        public View getSectionHeaderView(int originalPos, int section, View convertView, ViewGroup parent) {
            SectionViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_money_detail_section, mListView, false);

                holder = new SectionViewHolder();
                holder.headerContainer = convertView.findViewById(R.id.header_container);
                holder.headerText = (TextView) convertView.findViewById(R.id.header_text);

                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            // The header shows the first record's month, which is the same string as the section's
            // map key.
            StatementEntity entity = mStatementEntityMap.get(mStatementEntitySectionIndex.get(section)).get(0);
            holder.headerText.setText(entity.getBalanceMonthStr());
            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag so reused rows skip findViewById.
     */
    private static class ViewHolder {
        TextView action;
        TextView actionAmount;
        TextView date;
        TextView balance;
        TextView tip;
        View viewBottomTemp;

        private ViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Caches the header views of a reused section header in its tag.
     */
    private static class SectionViewHolder {
        View headerContainer;
        TextView headerText;

        private SectionViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
