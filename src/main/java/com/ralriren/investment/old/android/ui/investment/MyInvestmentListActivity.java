/*
 * Abstract screen that lists a user's investments grouped under date headers in a pinned-header
 * list, with a summary header above the list and a spinner in the toolbar that picks a filter.
 * Choosing a spinner entry or pulling down starts a top refresh, which requests the summary from
 * TOP_URL and page 1 of mDataUrl using the type code at that spinner position in mCodes; pulling
 * up requests page mNextPageNo. Each page arrives as a map from date string to items and is merged
 * by parseListData into mDateEntityMap, whose section numbers are kept in mDateEntitySectionIndex
 * and read back by ClaimAdapter. Subclasses supply the filter labels, codes, URL and the click,
 * color and empty-text hooks, and set those fields in initData before onCreate builds the views.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.InvestmentItemEntity;
import com.ralriren.investment.old.android.entity.KeyValueDetail;
import com.ralriren.investment.old.android.entity.KeyValuePair;
import com.ralriren.investment.old.android.entity.MyInvestListEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.SimpleTabBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.PinnedHeaderListView;
import com.ralriren.investment.old.android.widget.SectionedBaseAdapter;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MyInvestmentListActivity extends SimpleTabBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * First page number sent as pageNo; a response for this page clears the list instead of
     * appending to it.
     */
    static final int PAGE_START = 1;
    static final int SPINNER_MENU_POSITION_0 = 0;
    static final int SPINNER_MENU_POSITION_1 = 1;
    static final int SPINNER_MENU_POSITION_2 = 2;
    static final int SPINNER_MENU_POSITION_3 = 3;
    private static final String TAG = MyInvestmentListActivity.class.getSimpleName();
    /**
     * Summary endpoint queried by fetchTopData with the selected type code and mBidType.
     */
    protected static final String TOP_URL = "https://app.investment.example/app/1.7/myinvest/topinfo";
    /**
     * Date string to the items under it; LinkedHashMap keeps dates in the order first added, and
     * each list is shown as one section by ClaimAdapter.
     */
    LinkedHashMap<String, List<InvestmentItemEntity>> mDateEntityMap = new LinkedHashMap<>();
    /**
     * Section number to date key in mDateEntityMap; parseListData assigns numbers from 0 upward,
     * so the largest key is the last section and later pages continue numbering from it.
     */
    SparseArray<String> mDateEntitySectionIndex = new SparseArray<>();
    Spinner mAccountSpinner;
    /**
     * Spinner position applied in onPostCreate; selecting it triggers the first load.
     */
    int mInitSelectedItemId;
    /**
     * Array resource for the spinner labels, read in onCreate right after initData, so it has to
     * be set by then.
     */
    @ArrayRes
    int mSelectionsResId;
    private BaseAdapter mBaseAdapter;
    protected PinnedHeaderListView mListView;
    protected Resources mResources;
    protected LayoutInflater mInflater;
    private LinearLayout mEmptyFooterLayout;
    private View mPaddingFooterLayout;
    private TextView mFooterTextView;
    protected String mTabCode;
    protected String mDataUrl;

    /**
     * Page number requested by a pull-up; set to 2 after page 1 loads and raised by one after each
     * later page that reports more pages.
     */
    protected int mNextPageNo = PAGE_START;
    private ArrayAdapter<CharSequence> mConditionAdapter;
    private TextView mCountTextView;
    private View mFirstLayout;
    private View mSecondLayout;
    private View mTopSecondLineLayout;
    private TextView mFirstTitleTextView;
    private TextView mSecondTitleTextView;
    private TextView mFirstValueTextView;
    private TextView mSecondValueTextView;
    private View mFirstTipView;
    private View mSecondTipView;
    /**
     * Summary pairs shown in the list header; only the first two are displayed, and a null payload
     * or server error resets it to an empty list.
     */
    List<KeyValuePair> mTopList = new ArrayList<>();
    /**
     * Item count taken from the latest page response and shown by refreshCount.
     */
    protected int mTotal;
    protected int mBidType;
    /**
     * Type codes indexed by spinner position; onRefresh reads mCodes[position], so it needs an
     * entry for every spinner label.
     */
    protected String[] mCodes;
    protected Button mBottomLeftBtn;
    protected Button mBottomRightBtn;
    protected View mBottomSplitLineView;

    /**
     * Cached child views of one investment row, stored as the row's tag so a recycled row skips
     * the findViewById lookups.
     */
    private static class ViewHolder {
        TextView titleTextView;
        TextView firstTitleTextView;
        TextView firstValueTextView;
        TextView secondTitleTextView;
        TextView thirdTitleTextView;
        TextView secondValueTextView;
        TextView thirdValueTextView;
        TextView secondUnitTextView;
        TextView thirdUnitTextView;
        TextView interestRateTextView;
        ImageView zhuanView;
        TextView stateTextView;
        View bottomLine;
        TextView newerBidAddRateView;
        TextView newerBidAddRatePercentView;
        View newBidIconView;
        View secondLayout;
        View thirdLayout;
        View newBidTipLayout;
        View closeView;
        TextView newBidTipTextView;
    }

    /**
     * Cached date label of a section header row.
     */
    private static class SectionViewHolder {
        TextView dateView;
    }

    /**
     * Maps the two date-keyed structures onto the sectioned list: section n is the list stored
     * under the key mDateEntitySectionIndex.get(n), and a position inside a section indexes that
     * list directly.
     */
    private class ClaimAdapter extends SectionedBaseAdapter {
        @Override
        public Object getItem(int section, int position) {
            // No item object or id is provided; the click listener looks items up from the section
            // maps itself.
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            return mDateEntityMap.size();
        }

        @Override
        public int getCountForSection(int section) {
            // A section number absent from the index gives a null key and a null list here, so the
            // index and the map have to be updated together.
            String key = mDateEntitySectionIndex.get(section);
            List<InvestmentItemEntity> list = mDateEntityMap.get(key);
            return list.size();
        }

        @Override
        public View getItemView(int originalPosition, int section, int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_child_my_investment, mListView, false);
                holder = new ViewHolder();

                holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
                holder.firstTitleTextView = (TextView) convertView.findViewById(R.id.first_title);
                holder.secondTitleTextView = (TextView) convertView.findViewById(R.id.second_title);
                holder.thirdTitleTextView = (TextView) convertView.findViewById(R.id.third_title);
                holder.firstValueTextView = (TextView) convertView.findViewById(R.id.first_value);
                holder.secondValueTextView = (TextView) convertView.findViewById(R.id.second_value);
                holder.thirdValueTextView = (TextView) convertView.findViewById(R.id.third_value);
                holder.secondUnitTextView = (TextView) convertView.findViewById(R.id.second_unit);
                holder.thirdUnitTextView = (TextView) convertView.findViewById(R.id.third_unit);
                holder.stateTextView = (TextView) convertView.findViewById(R.id.state);
                holder.zhuanView = (ImageView) convertView.findViewById(R.id.zhuan);
                holder.interestRateTextView = (TextView) convertView.findViewById(R.id.add_interest_rate);
                holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                holder.secondLayout = convertView.findViewById(R.id.second_layout);
                holder.thirdLayout = convertView.findViewById(R.id.third_layout);
                holder.newBidIconView = convertView.findViewById(R.id.new_bid_icon);
                holder.newerBidAddRateView = (TextView) convertView.findViewById(R.id.newer_bid_add_rate);
                holder.newerBidAddRatePercentView = (TextView) convertView.findViewById(R.id.newer_bid_add_rate_percent);
                holder.newBidTipLayout = convertView.findViewById(R.id.new_bid_tip_layout);
                holder.newBidTipTextView = (TextView) convertView.findViewById(R.id.new_bid_tip_text);
                holder.closeView = convertView.findViewById(R.id.close);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            // The flattened position is not used for lookup; section and in-section position pick
            // the item.
            InvestmentItemEntity item = mDateEntityMap.get(mDateEntitySectionIndex.get(section)).get(position);
            setClaimState(holder, item, originalPosition);
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int originalPosition, int section, View convertView, ViewGroup parent) {
            SectionViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_group_my_investment, mListView, false);
                holder = new SectionViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            // Header text comes from the section's first item, whose date string parseListData set
            // to the section's key.
            InvestmentItemEntity item = mDateEntityMap.get(mDateEntitySectionIndex.get(section)).get(0);
            prepareSectionView(holder, item);
            return convertView;
        }

        private void prepareSectionView(SectionViewHolder holder, InvestmentItemEntity item) {
            holder.dateView.setText(item.getDateString());
        }

        /**
         * Binds one item to a row: up to three entries from getContents fill the first, second and
         * third blocks, flag type 1 switches to the new-bid styling and tip, and the state color
         * comes from the subclass.
         */
        private void setClaimState(final ViewHolder holder, InvestmentItemEntity item, int originalPosition) {
            TextView titleTextView = holder.titleTextView;
            TextView firstValueTextView = holder.firstValueTextView;
            TextView firstTitleTextView = holder.firstTitleTextView;

            TextView secondValueTextView = holder.secondValueTextView;
            TextView secondTitleTextView = holder.secondTitleTextView;
            TextView secondUnitTextView = holder.secondUnitTextView;

            TextView thirdValueTextView = holder.thirdValueTextView;
            TextView thirdTitleTextView = holder.thirdTitleTextView;
            TextView thirdUnitTextView = holder.thirdUnitTextView;

            TextView stateTextView = holder.stateTextView;
            View bottomLine = holder.bottomLine;
            ImageView zhuanView = holder.zhuanView;

            View secondLayout = holder.secondLayout;
            View thirdLayout = holder.thirdLayout;
            View newBidIconView = holder.newBidIconView;

            // Rows are recycled, so the optional second and third blocks are hidden first and only
            // shown again when that detail exists.
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            List<KeyValueDetail> detailList = item.getContents();
            int size = detailList.size();
            // Entries past the third are not shown.
            for (int i = 0; i < size; i++) {
                KeyValueDetail detail = detailList.get(i);
                if (i == 0) {
                    // The rate badges are reset whenever a first entry is bound, then at most one
                    // of them is shown if the entry has a value feature.
                    holder.interestRateTextView.setVisibility(View.GONE);
                    holder.newerBidAddRateView.setVisibility(View.GONE);
                    holder.newerBidAddRatePercentView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(detail.getValueFeature())) {
                        // For flag type 1 a trailing percent sign is dropped because a separate
                        // view draws it, e.g. "1.5%" becomes "1.5"; other items show the feature
                        // text unchanged.
                        if (item.getFlagType() == 1) {
                            holder.newerBidAddRateView.setVisibility(View.VISIBLE);
                            holder.newerBidAddRatePercentView.setVisibility(View.VISIBLE);
                            String percent = detail.getValueFeature();
                            if (percent.endsWith("%")) {
                                percent = percent.substring(0, percent.length() - 1);
                            }
                            holder.newerBidAddRateView.setText(percent);
                        } else {
                            holder.interestRateTextView.setVisibility(View.VISIBLE);
                            holder.interestRateTextView.setText(detail.getValueFeature());
                        }
                    }
                    firstValueTextView.setText(detail.getValue());
                    firstTitleTextView.setText(detail.getKey());
                } else if (i == 1) {
                    secondLayout.setVisibility(View.VISIBLE);
                    secondValueTextView.setText(detail.getValue());
                    // Second and third keys get a full-width colon appended before display.
                    secondTitleTextView.setText(detail.getKey() + "：");
                    secondUnitTextView.setText(detail.getValueUnit());
                } else if (i == 2) {
                    thirdLayout.setVisibility(View.VISIBLE);
                    thirdValueTextView.setText(detail.getValue());
                    thirdTitleTextView.setText(detail.getKey() + "：");
                    thirdUnitTextView.setText(detail.getValueUnit());
                }
            }

            // The tip shows only while the stored status is 0, and only for flag type 1 items
            // whose status is not 2; agreeNewBidTipProtocol stores 1, so rows bound after that
            // skip it.
            int newBidTipStatus = SpHelper.getDefaultSharedPreferences().getInt("new_bid_tip_status", 0);
            if (newBidTipStatus == 0 && item.getFlagType() == 1 && item.getStatus() != 2) {
                holder.closeView.setEnabled(true);
                holder.newBidTipLayout.setVisibility(View.VISIBLE);
                String desc = SpHelper.getDefaultSharedPreferences().getString("new_bid_tip_desc", "");
                // Starts transparent and fades in over 300 ms each time the row is bound.
                holder.newBidTipLayout.setAlpha(0f);
                holder.newBidTipLayout.animate().alpha(1f).setDuration(300).start();
                holder.newBidTipTextView.setText(desc);
                holder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeNewBidTipProtocol(holder.newBidTipLayout);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the space the tip takes in the row layout.
                holder.newBidTipLayout.setVisibility(View.INVISIBLE);
                holder.closeView.setEnabled(false);
            }
            titleTextView.setText(item.getTitle());
            stateTextView.setText(item.getStatusStr());
            int isTransfer = item.getIsTransfer();

            // Transfer flag 1 shows the transfer marker; any other value hides it.
            if (isTransfer == 1) {
                zhuanView.setVisibility(View.VISIBLE);
            } else {
                zhuanView.setVisibility(View.GONE);
            }
            if (item.getFlagType() == 1) {
                newBidIconView.setVisibility(View.VISIBLE);
            } else {
                newBidIconView.setVisibility(View.GONE);
            }
            stateTextView.setTextColor(getStatusColor(item.getStatus()));
            // originalPosition is the flattened adapter position, so the divider is hidden when
            // the next position is a date header or this is the final position, e.g. for the last
            // item of any section.
            if (isSectionHeader(originalPosition + 1) || originalPosition == getCount() - 1) {
                //原始位置下一个是头部 或原始位置是最后一个
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mResources = getResources();

        // On recreation the tab code is not read from the intent here.
        if (savedInstanceState == null) {
            mTabCode = getIntent().getStringExtra("tab_code");
        }
        // Runs before the spinner adapter is built below from mSelectionsResId.
        initData();

        mBottomLeftBtn = (Button) findViewById(R.id.bottom_left_button);
        mBottomRightBtn = (Button) findViewById(R.id.bottom_right_button);
        mBottomSplitLineView = findViewById(R.id.bottom_split_line);
        mListView = (PinnedHeaderListView) findViewById(R.id.list);
        // list header
        LinearLayout headerLayout = (LinearLayout) mInflater.inflate(R.layout.header_my_investment, mListView, false);
        mCountTextView = (TextView) headerLayout.findViewById(R.id.count);
        mFirstLayout = headerLayout.findViewById(R.id.first_layout);
        mSecondLayout = headerLayout.findViewById(R.id.second_layout);
        mTopSecondLineLayout = headerLayout.findViewById(R.id.top_second_line_layout);
        mFirstTitleTextView = (TextView) headerLayout.findViewById(R.id.first_title);
        mSecondTitleTextView = (TextView) headerLayout.findViewById(R.id.second_title);
        mFirstValueTextView = (TextView) headerLayout.findViewById(R.id.first_value);
        mSecondValueTextView = (TextView) headerLayout.findViewById(R.id.second_value);
        mFirstTipView = headerLayout.findViewById(R.id.first_tip);
        mSecondTipView = headerLayout.findViewById(R.id.second_tip);
        // Header and footers are added before setAdapter, as ListView requires on older platform
        // versions.
        mListView.addHeaderView(headerLayout);
        mEmptyFooterLayout = (LinearLayout) mInflater.inflate(R.layout.footer_no_data, mListView, false);
        mPaddingFooterLayout = mInflater.inflate(R.layout.footer_padding, mListView, false);
        mFooterTextView = (TextView) mEmptyFooterLayout.findViewById(R.id.text);
        mListView.addFooterView(mEmptyFooterLayout);
        mListView.addFooterView(mPaddingFooterLayout);

        // Both footers start hidden; refreshListView shows one of them after the first response or
        // failure.
        mEmptyFooterLayout.setVisibility(View.GONE);
        mPaddingFooterLayout.setVisibility(View.GONE);

        mConditionAdapter = ArrayAdapter.createFromResource(this, mSelectionsResId, R.layout.action_bar_simple_spinner_item);
        mConditionAdapter.setDropDownViewResource(R.layout.action_bar_simple_spinner_dropdown_item);
        mBaseAdapter = new ClaimAdapter();
        mListView.setAdapter(mBaseAdapter);

        // Taps on date headers do nothing; taps on items open the subclass intent for the item
        // found by section and position.
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener(mListView) {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                InvestmentItemEntity item = mDateEntityMap.get(mDateEntitySectionIndex.get(section)).get(position);
                startActivity(getClickIntent(item));
            }
        });

        UiHelper.showRatingAppDialog(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getTitle());

        // The spinner is inflated without a parent and added to the toolbar set up by the base
        // class.
        mAccountSpinner = (Spinner) getLayoutInflater().inflate(R.layout.action_bar_custom_view, null);
        mToolbar.addView(mAccountSpinner);
        mAccountSpinner.setAdapter(mConditionAdapter);
        mAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each reported selection shows the top refresh indicator and reloads the summary
                // and page 1 for the new filter.
                mSwipeRefreshLayout.startRefreshing(SwipeRefreshLayoutDirection.TOP);
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applies the initial filter; the spinner reports this selection to the listener above,
        // which makes the first load.
        mAccountSpinner.setSelection(mInitSelectedItemId);

        // Only pull-down is enabled until a page reports more data, when fetchData turns on both
        // directions.
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        BusinessHelper.refreshPrizeInfo(this);
    }

    protected abstract void initData();
    protected abstract int getDefaultSelectionByCode(String code);

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // The selected position indexes mCodes. A top refresh reloads the summary and restarts at
        // page 1; any other direction asks for mNextPageNo with the same type.
        int selectedItemPosition = mAccountSpinner.getSelectedItemPosition();
        Map<String, String> map = new HashMap<>();
        map.put("type", mCodes[selectedItemPosition]);
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            fetchTopData(mCodes[selectedItemPosition]);
            fetchData(mDataUrl, map, PAGE_START);
        } else {
            fetchData(mDataUrl, map, mNextPageNo);
        }
    }

    /**
     * Requests one page and merges it. A response with errorCode 0 updates paging and merges the
     * data, a non-zero code shows an error toast, and in both cases the indicator stops and the
     * list, count and footers are redrawn.
     */
    private void fetchData(String url, Map<String, String> map, final int pageNo) {
        RequestHelper.getRequest(url, new TypeReference<HttpResult<MyInvestListEntity>>() {
        }, new SimpleCallback<HttpResult<MyInvestListEntity>>() {
            @Override
            public void onResponseSuccessful(HttpResult<MyInvestListEntity> response) {
                mSwipeRefreshLayout.finishRefreshing();
                if (response.getErrorCode() == 0) {
                    MyInvestListEntity newData = response.getData();
                    // More pages enable pull-up and advance the counter; otherwise only pull-down
                    // stays enabled.
                    if (newData.isIsHasNext()) {
                        mNextPageNo++;
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.BOTH);
                    } else {
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                    }
                    // Page 1 replaces everything: the map is cleared, a fresh index restarts
                    // section numbers at 0, and the counter is forced to 2 after the increment
                    // above. E.g. page 1 with more pages: counter rises, then is set to 2; page 2
                    // with more pages then leaves it at 3.
                    if (pageNo == PAGE_START) {
                        mDateEntityMap.clear();
                        mDateEntitySectionIndex = new SparseArray<>();
                        mBaseAdapter.notifyDataSetChanged();
                        mListView.smoothScrollToPosition(0);
                        mNextPageNo = 2;
                    }
                    // The total is replaced by each response's size, not summed across pages.
                    mTotal = newData.getSize();
                    parseListData(newData.getList());
                } else {
                    toastErrorMessage();
                }
                refreshListView();
            }

            @Override
            public void onServerError() {
                // On failure existing rows stay; the redraw still updates footers and count.
                mSwipeRefreshLayout.finishRefreshing();
                refreshListView();
            }
        }).addParameters(map)
                .addParameter("pageNo", String.valueOf(pageNo))
                .enqueue();
    }

    /**
     * 根据类似以下数据：
     * <pre>
     * "list":{
     *      "2014-07-07": [
     *          {...},
     *          {...}
     *      ],
     *      "2014-07-06": [
     *          {...},
     *          {...}
     *      ]
     * }
     * </pre>
     * 格式化数据
     *
     * @param mapList 结构为 <code>{ 日期字符串:[投资条目, 投资条目],日期字符串:[投资条目, 投资条目]}</code>
     */
    private void parseListData(Map<String, List<InvestmentItemEntity>> mapList) {
        // New dates become new sections numbered after the last existing one; if this page's date
        // equals the last stored date, its items join that section so a day split across pages
        // stays one group.
        Set<String> set = mapList.keySet();
        // 计数 当前最大的section的序号
        int index = -1;  // section在SparseArray中的序号
        String lastKey = null;
        List<InvestmentItemEntity> lastList = null;
        int size = mDateEntitySectionIndex.size();
        if (size > 0) {
            // SparseArray keeps keys sorted, so keyAt(size - 1) is the highest section number,
            // i.e. the current last section.
            index = mDateEntitySectionIndex.keyAt(mDateEntitySectionIndex.size() - 1);
            lastKey = mDateEntitySectionIndex.get(index);
            lastList = mDateEntityMap.get(lastKey);
        }
        // index is now the next free section number; with nothing stored it goes from -1 to 0 and
        // lastList stays null, so every key becomes a new section.
        index++;
        for (String key : set) { // 遍历结构中每个Section(即每个日期的列表)
            List<InvestmentItemEntity> items = mapList.get(key);
            // index equals size until a new section is added, and map keys are unique, so at most
            // one key can merge. Example: stored 0:"2014-07-07", 1:"2014-07-06", incoming
            // "2014-07-06", "2014-07-05": index 2 == size, the first key matches and is appended,
            // then "2014-07-05" becomes section 2.
            if (index == size && lastList != null && key.equals(lastKey)) { // 已存相同的键名对应的list
                // setDateString is not called for these items; the section header only reads the
                // first item of the list.
                lastList.addAll(items);
            } else { // 新的键名，直接添加
                mDateEntitySectionIndex.put(index++, key);
                int groupSize = items.size();

                // 给每一项添加年月信息 并存储
                for (int i = 0; i < groupSize; i++) {
                    InvestmentItemEntity item = items.get(i);
                    // Each item carries its date key so getSectionHeaderView can read it from the
                    // section's first item.
                    item.setDateString(key);
                }
                List<InvestmentItemEntity> data = mDateEntityMap.get(key);
                // A date already present in the map has its items added to the stored list rather
                // than replacing it.
                if (data == null) {
                    mDateEntityMap.put(key, items);
                } else {
                    data.addAll(items);
                }
            }
        }
    }

    /**
     * Loads the header summary for a type code and mBidType; a null payload or server error leaves
     * an empty list, and refreshHeader runs in every case.
     */
    protected void fetchTopData(String type) {
        RequestHelper.getRequest(TOP_URL, new TypeReference<HttpResult<List<KeyValuePair>>>() {
        }, new SimpleCallback<HttpResult<List<KeyValuePair>>>() {
            @Override
            public void onResponseSuccessful(HttpResult<List<KeyValuePair>> response) {
                List<KeyValuePair> list = response.getData();
                if (list == null) {
                    mTopList = new ArrayList<>();
                } else {
                    mTopList = list;
                }
                refreshHeader();
            }

            @Override
            public void onServerError() {
                mTopList = new ArrayList<>();
                refreshHeader();
            }
        }).addParameter("type", type)
                .addParameter("bidType", String.valueOf(mBidType))
                .enqueue();
    }

    /**
     * Shows the no-data footer when nothing is loaded and the padding footer otherwise, then
     * redraws rows, count and empty text.
     */
    void refreshListView() {
        if (mDateEntityMap.isEmpty()) {
            mEmptyFooterLayout.setVisibility(View.VISIBLE);
            mPaddingFooterLayout.setVisibility(View.GONE);
        } else {
            mEmptyFooterLayout.setVisibility(View.GONE);
            mPaddingFooterLayout.setVisibility(View.VISIBLE);
        }
        mBaseAdapter.notifyDataSetChanged();
        refreshCount();
        refreshFooter(getFooterEmptyHint());
    }

    private void refreshCount() {
        // Formats mTotal into the count string resource.
        mCountTextView.setText(mResources.getString(R.string.my_investment_count, mTotal));
    }

    private void refreshHeader() {
        // A single pair hides the second divider line; any other count shows it. Pairs past the
        // second are ignored.
        int size = mTopList.size();
        if (size == 1) {
            // 只有一个元素的时候隐藏下面的一条分割线
            mTopSecondLineLayout.setVisibility(View.GONE);
        } else if (size == 2) {
            mTopSecondLineLayout.setVisibility(View.VISIBLE);
        } else {
            mTopSecondLineLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < size; i++) {
            KeyValuePair top = mTopList.get(i);
            if (i == 0) {
                mFirstTitleTextView.setText(top.getKey());
                mFirstValueTextView.setText(top.getValue());
                refreshTip(top, mFirstTipView, mFirstLayout);
            } else if (i == 1) {
                mSecondTitleTextView.setText(top.getKey());
                mSecondValueTextView.setText(top.getValue());
                refreshTip(top, mSecondTipView, mSecondLayout);
            }
        }
    }

    /**
     * With no data the empty footer gets the hint; removing it first keeps a single copy and
     * re-adds it as the last footer, after the padding one. With data it is taken out of the list.
     */
    private void refreshFooter(CharSequence emptyHint) {
        if (mDateEntityMap.isEmpty()) {
            mFooterTextView.setText(emptyHint);
            mListView.removeFooterView(mEmptyFooterLayout);
            mListView.addFooterView(mEmptyFooterLayout);
        } else {
            mListView.removeFooterView(mEmptyFooterLayout);
        }
    }

    /**
     * Intent started when an item row is tapped.
     */
    protected abstract Intent getClickIntent(InvestmentItemEntity item);

    /**
     * Color for an item status code, applied to the state text of each row.
     */
    protected abstract @ColorInt int getStatusColor(int status);

    /**
     * Text for the empty footer, read on every refreshListView.
     */
    protected abstract String getFooterEmptyHint();

    /**
     * Shows a blocking progress dialog and sends the agreement; on errorCode 0 it stores tip
     * status 1 and fades the given tip out over 300 ms before making it INVISIBLE. Other rows read
     * the stored status the next time they are bound. The dialog is dismissed on every outcome,
     * allowing state loss since the reply can arrive after the activity saved its state.
     */
    public void agreeNewBidTipProtocol(final View view) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, TAG);
        BusinessHelper.agreeProtocol("7", null, new SimpleCallback<JSONObject>() {
            @Override
            public void onResponseSuccessful(JSONObject response) {
                if (response.getIntValue("errorCode") == 0) {
                    SpHelper.getDefaultSharedPreferences().edit().putInt("new_bid_tip_status", 1).apply();
                    view.animate().alpha(0f).setDuration(300).setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                } else {
                    toastErrorMessage();
                }
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onServerError() {
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Type "hasTip" shows the tip marker and makes the whole block open a dialog with the key tip;
     * otherwise the marker is hidden and the listener cleared, so a block rebound by a later
     * refresh does not keep an old tip.
     */
    public void refreshTip(final KeyValuePair detail, View view, View clickView) {
        if ("hasTip".equals(detail.getType())) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoDialog(detail.getKeyTip(), R.string.known);
                }
            });
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            clickView.setOnClickListener(null);
        }
    }

    /**
     * Plain message dialog whose single button only closes it.
     */
    private void autoDialog(String message, int positive) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positive, null)
                .show();
    }
}
