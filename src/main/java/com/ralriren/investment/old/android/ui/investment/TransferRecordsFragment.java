/*
 * Shows transfer records for one of two tabs, chosen by whether mTabCode is "transfer_in", as a
 * paged list grouped into date sections under pinned headers. onCreateView hands FragmentAspectj a
 * closure that calls createView, which inflates the layout and wires the footers, adapter, click
 * handler, endpoint and icon drawable, then posts the first top refresh. onRefresh requests page
 * mNextPageNo; a successful response clears the groups on page one and feeds items through
 * dealData into mDateEntityMap and mDateEntitySectionIndex, which the adapter reads.
 * refreshEmptyView then toggles the empty footer, and PageReferenceManager page state lets
 * onResume reload after a failure.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.TransferRecordsEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.PinnedHeaderListView;
import com.ralriren.investment.old.android.widget.SectionedBaseAdapter;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferRecordsFragment extends TabCommonFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = TransferRecordsFragment.class.getSimpleName();
    /**
     * Static join point descriptions built once in ajc$preClinit: tjp_0 for onResume and tjp_1 for
     * onCreateView. Each call wraps one of them in a fresh JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs before any instance exists, so both static parts are ready for the first onResume
        // or onCreateView.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TransferRecordsFragment.java", TransferRecordsFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                "com.ralriren.investment.old.android.ui.investment.TransferRecordsFragment", "", "", "", "void"), 68);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.ui.investment.TransferRecordsFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 78);
    }

    public TransferRecordsFragment() {
        // Touches the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Puts code under the "code" argument key; setArguments has to happen here, before the
     * fragment is attached.
     */
    public static TransferRecordsFragment newInstance(String code) {
        TransferRecordsFragment fragment = new TransferRecordsFragment();
        Bundle b = new Bundle();
        b.putString("code", code);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Created in createView. dealData calls notifyDataSetChanged on it, so no response may be
     * handled before createView has run.
     */
    private TransferRecordsAdapter mRecordsAdapter;
    private PinnedHeaderListView mPinnedHeaderListView;
    /**
     * Inflater from createView, reused by the adapter for rows, sub-rows and section headers.
     */
    private LayoutInflater mInflater;
    /**
     * The no-data footer; refreshEmptyView shows it only while there are no sections.
     */
    private LinearLayout mEmptyFooterLayout;
    private TextView mEmptyText;
    /**
     * Endpoint chosen by tab in createView and read by every onRefresh.
     */
    private String mUrl;
    /**
     * One drawable instance shared as the background of every row's transfer label.
     */
    private LayerDrawable mTransferIconDrawable;
    private View mPaddingFooterLayout;

    /**
     * The finally block reports to FragmentAspectj.onResumeMethod whether or not the body throws;
     * anything thrown then leaves through rethrow unchanged.
     */
    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            try {
                super.onResume();
                // onServerError leaves the page in NEED_TO_REFRESH, so a failed load is retried
                // here from page one when the fragment resumes.
                if (PageReferenceManager.needToRefresh(mPageId) == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
                    mSwipeRefreshLayout.startRefreshing();
                    onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        try {
            // The state array order here must match the casts in the closure's run(). The value
            // the aspect returns, cast to View, becomes the fragment's view.
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(
                    new TransferRecordsFragment$AjcClosure1(new Object[]{this, inflater, container, savedInstanceState, Factory.makeJP(ajc$tjp_1, this, this, new Object[]{inflater, container, savedInstanceState})}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Page the next request asks for. A top refresh resets it to PAGE_START, and it advances only
     * after a full page arrives.
     */
    private int mNextPageNo = 1;

    private static final int PAGE_START = 1;

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // A top pull restarts at page one. Any other direction keeps mNextPageNo and so loads the
        // next page onto the current groups.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            mNextPageNo = PAGE_START;
        }

        PageReferenceManager.setPageState(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
        // The anonymous TypeReference subclass lets fastjson see the full generic type
        // HttpResult<TransferRecordsEntity> when parsing the body.
        NetRequest<HttpResult<TransferRecordsEntity>> request =
                RequestHelper.getRequest(mUrl, new TypeReference<HttpResult<TransferRecordsEntity>>() {
                    {
                        // Same SDK-below-21 print of the Hack class as in the constructor, with
                        // any throwable dropped.
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                }, new SimpleCallback<HttpResult<TransferRecordsEntity>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onResponseSuccessful(final HttpResult<TransferRecordsEntity> response) {
                        mSwipeRefreshLayout.finishRefreshing();
                        PageReferenceManager.setPageState(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                        // Error code 0 means success. Any other code only toasts, leaving the data
                        // and mNextPageNo as they were.
                        if (response.getErrorCode() == 0) {
                            TransferRecordsEntity recordsEntity = response.getData();
                            // Page one drops the old groups so the list is rebuilt, while later
                            // pages append. The cast assumes the host activity is a
                            // TransferRecordsActivity.
                            if (mNextPageNo == PAGE_START) {
                                mDateEntityMap.clear();
                                mDateEntitySectionIndex = new SparseArray<String>();
                                if (getActivity() != null) {
                                    String tooltip = recordsEntity.getTooltip();
                                    ((TransferRecordsActivity)getActivity()).showTooltip(tooltip);
                                }
                            }
                            List<TransferRecordsEntity.TransferRecordsItemEntity> recordsEntityList = recordsEntity
                                    .getList();
                            if (recordsEntityList != null && recordsEntityList.size() > 0) {
                                dealData(recordsEntityList);
                                // A short page is the last one. With pageSize 20 and 13 items,
                                // only the top pull stays enabled and mNextPageNo stays put; with
                                // 20 items, both directions are enabled and mNextPageNo goes from
                                // 1 to 2.
                                if (recordsEntityList.size() < recordsEntity.getPageSize()) {
                                    mSwipeRefreshLayout.finishRefreshing
                                            (SwipeRefreshLayoutDirection.TOP);
                                } else {
                                    mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection
                                            .BOTH);
                                    mNextPageNo ++;
                                }
                            } else {
                                // An empty or missing list ends paging. On page one the groups
                                // were just cleared, so the empty footer appears.
                                mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                            }
                        } else {
                            toastErrorMessage();
                        }
                        // Runs after both the success and the error-code branch, so the footer
                        // always matches the current data.
                        refreshEmptyView();
                    }

                    @Override
                    public void onServerError() {
                        // Data and mNextPageNo are left untouched; only the page state, spinner
                        // and footer are updated.
                        PageReferenceManager.setPageState(mPageId, PageReferenceManager.PageInfo
                                .StateRefresh.NEED_TO_REFRESH);
                        mSwipeRefreshLayout.finishRefreshing();
                        refreshEmptyView();
                    }
                });
        // Sent as a string, taken from mNextPageNo when the request is built.
        request.addParameter("pageNo", String.valueOf(mNextPageNo));
        request.enqueue();
    }

    private void refreshEmptyView() {
        // The footer is visible exactly when mDateEntitySectionIndex is empty, and its text is
        // chosen by tab.
        mEmptyFooterLayout.setVisibility(mDateEntitySectionIndex.size() > 0 ? View.GONE : View.VISIBLE);
        if ("transfer_in".equals(mTabCode)){
            mEmptyText.setText("暂无网贷受让记录");
        } else {
            mEmptyText.setText("暂无转让成功记录");
        }
        if (mEmptyFooterLayout.getVisibility()  == View.VISIBLE) {
            // Removing before adding keeps a single copy and places it after the padding footer.
            // When hidden it is removed, so the list keeps no empty footer space.
            mPinnedHeaderListView.removeFooterView(mEmptyFooterLayout);
            mPinnedHeaderListView.addFooterView(mEmptyFooterLayout);
        } else {
            mPinnedHeaderListView.removeFooterView(mEmptyFooterLayout);
        }
    }

    /**
     * Sections are the entries of mDateEntitySectionIndex in key order. The rows of a section are
     * the list mDateEntityMap holds for that section's group key.
     */
    private class TransferRecordsAdapter extends SectionedBaseAdapter {
        private TransferRecordsAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Object getItem(int section, int position) {
            // No row object is exposed here; onItemClick reads rows from the maps itself.
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            // Ids are positions within a section, so they repeat across sections.
            return position;
        }

        @Override
        public int getSectionCount() {
            return mDateEntitySectionIndex.size();
        }

        @Override
        public int getCountForSection(int section) {
            // Relies on every indexed group key having a list in mDateEntityMap, which dealData
            // creates alongside each key.
            List<TransferRecordsEntity.TransferRecordsItemEntity> itemEntities = mDateEntityMap.get
                    (mDateEntitySectionIndex.get(section));
            return itemEntities.size();
        }

        @Override
        public View getItemView(int originalPosition, int section, int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Fresh row views cache their children in a ViewHolder tag and recycled ones reuse it,
            // so the tag type must stay ViewHolder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_transfer_records, mPinnedHeaderListView, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.item_amount);
                viewHolder.itemContainer = (LinearLayout) convertView.findViewById(R.id.sub_item_container);
                viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
                viewHolder.tvTransfer = (TextView) convertView.findViewById(R.id.transfer);
                viewHolder.tvTransfer.setBackgroundDrawable(mTransferIconDrawable);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            List<TransferRecordsEntity.TransferRecordsItemEntity> itemEntities = mDateEntityMap.get
                    (mDateEntitySectionIndex.get(section));
            TransferRecordsEntity.TransferRecordsItemEntity item = itemEntities.get(position);
            viewHolder.tvTitle.setText(item.getBidTitle());
            viewHolder.tvAmount.setText(BusinessHelper.formatAmountCent2Yuan(item.getTotalAmount()) + "元");
            makeSubItemViews(item, viewHolder.itemContainer);
            // The divider is hidden on the last row of each section, for example the third row of
            // a 3-row section.
            viewHolder.bottomLine.setVisibility(position == itemEntities.size() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        private void makeSubItemViews(TransferRecordsEntity.TransferRecordsItemEntity item, LinearLayout
                itemContainer) {
            // Recycled rows still hold the previous item's sub-rows, so the container is emptied
            // before rebuilding.
            itemContainer.removeAllViews();
            List<SubItem> subItems = new ArrayList<SubItem>();
            // The rate is divided by 100 before formatting: 850 becomes 8.5, which formatDecimal_2
            // formats before the percent sign is added.
            addSubItem(subItems, "约定年化利率", BusinessHelper.formatDecimal_2((item.getAnnualRate() * 1.0f / 100))
                    + "%", getResources().getColor(R.color.first_orange));
            // transfer_in rows show the bid principal; the other tab shows the transfer principal.
            if ("transfer_in".equals(mTabCode)) {
                addSubItem(subItems, "投标本金", BusinessHelper.formatAmountCent2Yuan(item.getBidPrincipal()) + "元",
                        getResources().getColor(R.color.first_text));
            } else {
                addSubItem(subItems, "转让本金", BusinessHelper.formatAmountCent2Yuan(item.getTransferPrincipal()) +
                        "元", getResources().getColor(R.color.first_text));
            }
            addSubItem(subItems, "结息", BusinessHelper.formatAmountCent2Yuan(item.getEndInterest()) + "元",
                    getResources().getColor(R.color.first_text));
            // The price adjustment appears for any nonzero value, negative included, while the fee
            // below needs a positive value.
            if (item.getAdjustPrice() != 0) {
                addSubItem(subItems, "调价", BusinessHelper.formatAmountCent2Yuan(item.getAdjustPrice()) + "元",
                        getResources().getColor(R.color.first_text));
            }
            if (item.getTransferCost() > 0) {
                addSubItem(subItems, "支付手续费", BusinessHelper.formatAmountCent2Yuan(item.getTransferCost()) + "元",
                        getResources().getColor(R.color.first_orange));
            }
            addSubItem(subItems, "时间", item.getGrantTimeStr(), getResources().getColor(R.color.first_text));
            // Each bind inflates new sub-row views, one per collected SubItem, in the order added
            // above.
            for (int i = 0, size = subItems.size(); i < size; i++) {
                SubItem subItem = subItems.get(i);
                View subView = mInflater.inflate(R.layout.item_sub_transfer_records, itemContainer, false);
                TextView titleTextView = (TextView) subView.findViewById(R.id.item_sub_title);
                titleTextView.setText(subItem.title);
                TextView tvValue = (TextView) subView.findViewById(R.id.item_sub_value);
                tvValue.setText(subItem.value);
                tvValue.setTextColor(subItem.color);
                itemContainer.addView(subView);
            }
        }

        @Override
        public View getSectionHeaderView(int originalPosition, int section, View convertView, ViewGroup parent) {
            SectionViewHolder sectionViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_group_transfer_records, mPinnedHeaderListView,
                        false);
                sectionViewHolder = new SectionViewHolder();
                sectionViewHolder.tvDate = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(sectionViewHolder);
            } else {
                sectionViewHolder = (SectionViewHolder) convertView.getTag();
            }
            // The header shows the group key up to its first space, so a key "X Y" displays "X". A
            // key made only of spaces splits to an empty array and leaves the text unchanged.
            String[] split = mDateEntitySectionIndex.get(section).split(" ");
            if (split.length > 0) {
                sectionViewHolder.tvDate.setText(split[0]);
            }
            return convertView;
        }
    }

    /**
     * One label, value and color for a sub-row; makeSubItemViews collects these through addSubItem
     * before inflating.
     */
    private class SubItem {
        private String title;
        private String value;
        private int color;

        private SubItem() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Cached child views of a record row. tvTransfer only receives the shared icon drawable.
     */
    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvAmount;
        private TextView tvTransfer;
        private LinearLayout itemContainer;
        private View bottomLine;

        private ViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    private class SectionViewHolder {
        private TextView tvDate;

        private SectionViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Maps each group key from getGrantTimeGroupStr to that group's records, in first-seen order.
     * It is cleared when page one arrives.
     */
    LinkedHashMap<String,List<TransferRecordsEntity.TransferRecordsItemEntity>> mDateEntityMap =
            new
            LinkedHashMap<String, List<TransferRecordsEntity.TransferRecordsItemEntity>>();
    /**
     * Maps section position to group key. dealData uses size() as the next key, so keys stay dense
     * from 0, which lets the adapter look up section n directly.
     */
    SparseArray<String> mDateEntitySectionIndex= new SparseArray<String>();

    /**
     * An item opens a new section only when its key differs from the last section's key. Example:
     * keys A, A, B give sections 0→A and 1→B, with two records under A; if the next page starts
     * with B, those records join section 1.
     */
    private void dealData(List<TransferRecordsEntity.TransferRecordsItemEntity> recordsEntityList) {
        for (int i = 0, size = recordsEntityList.size(); i < size; i ++) {
            TransferRecordsEntity.TransferRecordsItemEntity transferRecordsItemEntity = recordsEntityList.get(i);
            String lastTimeGroup = null;
            if (mDateEntitySectionIndex.size() > 0) {
                lastTimeGroup = mDateEntitySectionIndex.get(mDateEntitySectionIndex.size() - 1);
            }
            String grantTimeGroupStr = transferRecordsItemEntity.getGrantTimeGroupStr();
            // getGrantTimeGroupStr must not return null, because equals is called on it.
            if (!grantTimeGroupStr.equals(lastTimeGroup)){
                mDateEntitySectionIndex.put(mDateEntitySectionIndex.size(), grantTimeGroupStr);
            }
            if (!mDateEntityMap.containsKey(grantTimeGroupStr)) {
                mDateEntityMap.put(grantTimeGroupStr, new ArrayList<TransferRecordsEntity.TransferRecordsItemEntity>());
            }
            List<TransferRecordsEntity.TransferRecordsItemEntity> itemEntities = mDateEntityMap.get(grantTimeGroupStr);
            itemEntities.add(transferRecordsItemEntity);
        }
        // One notification after the whole batch, so the list redraws once.
        mRecordsAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void addSubItem(List<SubItem> subItems, String title, String value, int color) {
        SubItem subItem = new SubItem();
        subItem.title = title;
        subItem.value = value;
        subItem.color = color;
        subItems.add(subItem);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable, checked or not,
        // propagates. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Static so the closure can call it with the fragment passed in; it sets fragment fields
     * directly. The inflater is stored first because the adapter uses it.
     */
    static final View createView(final TransferRecordsFragment fragment, LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        fragment.mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_transfer_records, container, false);
        // mSwipeRefreshLayout is used right after this call, so it has to be set by then.
        fragment.trySetupSwipeRefresh(view);
        fragment.mSwipeRefreshLayout.setOnRefreshListener(fragment);
        // Posting defers the first load until the rest of this method has run, so mUrl and the
        // adapter are set when onRefresh runs.
        fragment.mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                fragment.mSwipeRefreshLayout.startRefreshing();
                fragment.onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
        fragment.mPinnedHeaderListView = (PinnedHeaderListView) view.findViewById(R.id.pinned_header_list_view);
        fragment.mEmptyFooterLayout = (LinearLayout) inflater.inflate(R.layout.footer_no_data, fragment.mPinnedHeaderListView, false);
        // The empty footer is added before the padding footer; refreshEmptyView later removes it
        // and re-adds it after the padding.
        fragment.mPinnedHeaderListView.addFooterView(fragment.mEmptyFooterLayout);
        fragment.mPaddingFooterLayout = fragment.mInflater.inflate(R.layout.footer_padding, fragment.mPinnedHeaderListView, false);
        fragment.mPinnedHeaderListView.addFooterView(fragment.mPaddingFooterLayout);
        fragment.mEmptyText = (TextView) fragment.mEmptyFooterLayout.findViewById(R.id.text);

        // The adapter is an inner class, so it is built on this fragment to reach its maps.
        fragment.mRecordsAdapter = fragment.new TransferRecordsAdapter();
        fragment.mPinnedHeaderListView.setAdapter(fragment.mRecordsAdapter);
        fragment.mPinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener(fragment.mPinnedHeaderListView) {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // Section and position map to a record through the same maps the adapter reads.
                // transfer_in opens InvestmentDetailActivity with the encrypted id, product type
                // and status; the other tab opens the record's page in WebViewActivity.
                TransferRecordsEntity.TransferRecordsItemEntity item = fragment.mDateEntityMap.get(fragment.mDateEntitySectionIndex
                        .get(section)).get(position);
                if ("transfer_in".equals(fragment.mTabCode)) {
                    Intent intent = new Intent(fragment.mActivity, InvestmentDetailActivity.class);
                    intent.putExtra("bid", item.getEncryptId());
                    intent.putExtra("bidType", item.getProductType());
                    intent.putExtra("status", item.getStatus());
                    fragment.startActivity(intent);
                } else {
                    new WebViewActivity.Builder(fragment.mActivity, item.getBidUrl()).buildAndShow();
                }
            }
        });

        // The endpoint follows the tab; this runs before the posted first refresh reads it.
        fragment.mUrl = "transfer_in".equals(fragment.mTabCode) ? "https://app.loans.example/app/1.7/myinvest/invest_transfer_list" :
                "https://app.loans.example/app/1.7/myinvest/transfer_list";

        // Built once with two colors and two 1dp sizes converted to pixels, then shared by all
        // rows.
        fragment.mTransferIconDrawable = UiHelper.getBorderLayerDrawable(fragment.getResources().getColor(R.color.transfer_icon),
                fragment.getResources().getColor(android.R.color.white),
                UiHelper.dp2px(1, fragment.getResources().getDisplayMetrics()),
                UiHelper.dp2px(1, fragment.getResources().getDisplayMetrics()));
        return view;
    }
}
