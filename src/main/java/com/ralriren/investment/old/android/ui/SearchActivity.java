/*
 * Provides a searchable, single-choice list screen whose subclasses supply the items and how each
 * row's icon and title look. Subclasses fetch items in requestData and pass them to setData. Each
 * change to the search box text runs filter, which rebuilds the shown list from the full list by
 * either contiguous-substring or ordered-character matching and records, for each shown row, which
 * character ranges to colour. The adapter draws rows from that shown list, marks the row equal to
 * the preselected item, and on tap returns the tapped item as the activity result. The full list,
 * selection, query and match mode are kept in the saved state bundle across recreation.
 */
package com.ralriren.investment.old.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.SearchParcelable;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.recycler.PreferenceItemDecoration;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面基类
 * T 要展示的数据类型
 * 抽出一些通用方法和逻辑
 */
public abstract class SearchActivity<T extends SearchParcelable> extends CommonBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent and saved-state key for the preselected item passed in, and for the chosen item
     * returned in the result.
     */
    public static final String DATA = "data";
    /**
     * Match mode where the trimmed query must appear as one contiguous run in an item's searchable
     * string.
     */
    public static final int QUERY_SIMPLE = 0;


    /**
     * Default match mode where the query's non-space characters must appear in an item's
     * searchable string in the same order, with gaps allowed.
     */
    public static final int QUERY_SPLIT = 1;
    protected SearchView mSearchView;

    protected View mConfirmView;

    /**
     * Full, unfiltered item list; it is an ArrayList because it is written to the saved-state
     * bundle as a parcelable array list.
     */
    private ArrayList<T> mList = new ArrayList<T>();

    /**
     * Rows currently shown; the adapter holds this same instance, so it is cleared and refilled,
     * never reassigned.
     */
    private List<T> mFilterList = new ArrayList<T>();

    private T mSelectData;

    private int mFilterColor;

    /**
     * Parallel to mFilterList: entry i maps each start index to an exclusive end index for the
     * ranges to colour in row i's title.
     */
    private List<HashMap<Integer, Integer>> mFilterColorIndexList = new ArrayList<HashMap<Integer, Integer>>();

    private RecyclerViewAdapter mAdapter;

    private int mQueryType = QUERY_SPLIT;

    protected String  mQuery;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if(savedInstanceState == null){
            mQuery = getIntent().getStringExtra("query");
        }
        else{
            mQuery = savedInstanceState.getString("query");
        }
        mFilterColor = getResources().getColor(R.color.error_hint);

        setupSearchView();

        mConfirmView = findViewById(R.id.confirm);

        SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Kept so onSaveInstanceState can store the current query across recreation.
                mQuery = s;
                filter(s);
                return false;
            }
        };
        mSearchView.setOnQueryTextListener(listener);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mSelectData = intent.getParcelableExtra(SearchActivity.DATA);
            mQueryType = intent.getIntExtra("query_type", SearchActivity.QUERY_SPLIT);
        } else {
            // On restore the full list comes back from the bundle, so onPostCreate can skip a new
            // request when it is non-empty.
            mList = savedInstanceState.getParcelableArrayList("list");
            mSelectData = savedInstanceState.getParcelable(SearchActivity.DATA);
            mQueryType = savedInstanceState.getInt("query_type", SearchActivity.QUERY_SPLIT);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter wraps mFilterList itself, so filter only has to mutate that list and notify.
        mAdapter = new RecyclerViewAdapter(mFilterList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new PreferenceItemDecoration(this, getResources()
                .getDimensionPixelOffset(R.dimen.dimen_13_dip), 0));


    }



    public class RecyclerViewAdapter extends BaseRecyclerAdapter<T>{
        public RecyclerViewAdapter(List<T> data) {
            super(data);
        }

        @Override
        public int getLayoutId(int type) {
            return R.layout.item_bank_info;
        }

        @Override
        protected void bindData(final BaseViewHolder holder, int position, int itemViewType) {

            // The selection marker shows only on the row whose item equals the item passed in as
            // the current selection.
            if(getData().get(position).equals(mSelectData)){
                holder.getView(R.id.select).setVisibility(View.VISIBLE);
            }
            else{
                holder.getView(R.id.select).setVisibility(View.GONE);
            }
            // The title text is set before highlighting, because refreshFilterColor wraps whatever
            // text the title holds at that point.
            SearchActivity.this.bindData(holder, getData().get(position));

            refreshFilterColor((TextView) holder.getView(R.id.title), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Looks the item up by the holder's adapter position at click time rather than
                    // the bound position, and returns it under DATA with RESULT_OK.
                    intent.putExtra(SearchActivity.DATA, mFilterList.get(holder.getAdapterPosition()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void setupSearchView() {
        mSearchView = (SearchView) findViewById(R.id.search_view);
        // Posted, so the query is set after onCreate has attached the query-text listener, letting
        // the restored or passed-in query reach filter.
        mSearchView.post(new Runnable() {
            @Override
            public void run() {
                mSearchView.setQuery(mQuery, false);
            }
        });
        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.white));
        EditText searchEdit = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEdit.setTextColor(getResources().getColor(R.color.first_text));
        // Opens the search field already expanded instead of as a collapsed icon.
        mSearchView.onActionViewExpanded();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loads on a fresh start, or after recreation when the restored list is empty; posted so
        // the inherited refresh layout starts its indicator once it is attached.
        if (savedInstanceState == null || !hasData()) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.startRefreshing();
                    requestData();
                }
            });
        }
    }

    /**
     * Pull gestures trigger nothing here unless a subclass overrides this.
     */
    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreate's restore branch.
        outState.putParcelableArrayList("list", mList);
        outState.putParcelable(SearchActivity.DATA, mSelectData);
        outState.putInt("query_type", mQueryType);
        outState.putString("query", mQuery);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    /**
     * Replaces only the full list; the shown rows change on the next filter call.
     */
    protected void setData(List<T> data) {
        mList.clear();
        mList.addAll(data);
    }

    protected boolean hasData() {
        return !mList.isEmpty();
    }

    /**
     * With empty s, every item is shown and no highlight entries are added, so refreshFilterColor
     * returns early for every row.
     */
    protected void filter(String s) {
        mFilterList.clear();
        mFilterColorIndexList.clear();
        if (TextUtils.isEmpty(s)) {
            mFilterList.addAll(mList);
        } else {
            // Any other mQueryType value leaves the shown list empty.
            if(mQueryType == QUERY_SIMPLE){
                sampleFilter(s);
            }
            else if(mQueryType == QUERY_SPLIT){
                splitFilter(s);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void sampleFilter(@NonNull String s){
        // Example: query " bank" trims to "bank"; in "my bank" it starts at 3, giving the single
        // range 3 to 7.
        String filter = s.trim();
        for (T t : mList) {
            if (t.getSearchableString().contains(filter)) {
                // Only the first occurrence is highlighted.
                int start = t.getSearchableString().indexOf(filter);
                int end = start + filter.length();
                HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
                map.put(start, end);
                mFilterColorIndexList.add(map);
                mFilterList.add(t);
            }
        }
    }

    private void splitFilter(@NonNull String s){
        // All whitespace is removed, so a query of only spaces becomes empty and every item
        // matches with no highlight ranges.
        String filter = s.replaceAll("\\s+", "");
        char[] filterArray = filter.toCharArray();
        int index = 0;
        // Reused across items; when an item matches, every slot has been overwritten for that
        // item.
        int[] orderedCharIndex = new int[filterArray.length];
        for (T t : mList) {
            boolean ordered = true;
            String str = t.getSearchableString();
            index = 0;
            // Each found character cuts the string just past it, so the next search starts after
            // it, while index keeps positions in the original string. Example: "ac" in "abc": 'a'
            // at 0 records 0, rest "bc", index 1; 'c' at 1 in the rest records 2; map {0→1, 2→3}.
            for (int i = 0, length = filterArray.length; i < length; i++) {
                char c = filterArray[i];
                int indexOfFilterChar = str.indexOf(c);
                if (indexOfFilterChar < 0) {
                    ordered = false;
                    break;
                } else {
                    index += indexOfFilterChar;
                    orderedCharIndex[i] = index;
                    str = str.substring(indexOfFilterChar + 1, str.length());
                    ++index;
                }
            }
            // Each query character gets its own one-character highlight range.
            if (ordered) {
                HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
                for(int i: orderedCharIndex){
                    map.put(i, i + 1);
                }
                mFilterColorIndexList.add(map);
                mFilterList.add(t);
            }
        }
    }

    /**
     * Called from onPostCreate after the refresh indicator has been started.
     */
    protected abstract void requestData();

    protected abstract String getItemIcon(T item);

    protected abstract String getItemTitle(T item);

    /**
     * Hides the icon when getItemIcon returns an empty URL, otherwise loads it with Picasso sized
     * to the view; hides the title when its text is empty.
     */
    public void bindData(final BaseRecyclerAdapter.BaseViewHolder holder, final T data) {
        String url = getItemIcon(data);
        String title = getItemTitle(data);
        ImageView iconImageView = (ImageView) holder.getView(R.id.icon);
        TextView titleTextView = (TextView) holder.getView(R.id.title);
        if (TextUtils.isEmpty(url)) {
            iconImageView.setVisibility(View.GONE);
        } else {
            iconImageView.setVisibility(View.VISIBLE);
            Picasso.with(GeneralInfoHelper.getContext()).load(url).fit()
                    .into(iconImageView);
        }
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
    }

    private void refreshFilterColor(TextView nameTextView, int position) {
        // Rows with no recorded ranges, as after an empty query, keep their plain title.
        if(mFilterColorIndexList == null || mFilterColorIndexList.size() <= position){
            return;
        }
        Map<Integer, Integer> filterMap = mFilterColorIndexList.get(position);
        CharSequence text = nameTextView.getText();
        SpannableString spannableString = new SpannableString(text);
        for (Map.Entry<Integer, Integer> entry : filterMap.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            spannableString.setSpan(new ForegroundColorSpan(mFilterColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameTextView.setText(spannableString);
    }


}
