/*
 * Shows the paged investment records of one bid in a pull-to-refresh list. onCreate builds the
 * list and its adapter and resolves the bid id. onPostCreate hooks up the refresh listener and
 * starts loading the first page. A pull from the top reloads page 1, and a pull from the bottom
 * requests mNextPageNo. Each successful response is appended to mLogList, the shared list that
 * LogAdapter renders. After each load, the directions the refresh layout still allows decide
 * whether further pages can be pulled.
 */
package com.ralriren.investment.old.android.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.BidHistoryLogs;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class BidHistoryLogsActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = BidHistoryLogsActivity.class.getSimpleName();

    /**
     * The server's first page number; a request for this page replaces the list instead of
     * appending to it.
     */
    private static final int PAGE_START = 1;
    private LogAdapter mLogAdapter;
    private BidHistoryLogs mBidHistoryLogs;
    /**
     * A single rounded blue shape, built once in onCreate and used as the background of every
     * row's "my investment" label.
     */
    private Drawable mMyInvestDrawable;
    /**
     * Advances only after a page that returned records, so a bottom pull asks for the page after
     * the last non-empty one.
     */
    private int mNextPageNo = PAGE_START;
    private long mBid;
    private ListView mListView;


    public BidHistoryLogsActivity() {
        super();
        mBidHistoryLogs = new BidHistoryLogs();
    }

    private List<BidHistoryLogs.Log> mLogList = new ArrayList<BidHistoryLogs.Log>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_pull_to_refresh_list);
        mMyInvestDrawable = UiHelper.getShapeDrawable(getResources().getColor(R.color.main_blue), getResources().getDimensionPixelOffset(R.dimen.dimen_2_dip));
        mListView = (ListView) findViewById(R.id.list);
        mListView.setDivider(getResources().getDrawable(R.drawable.recycler_view_linear_divider));
        mListView.setDividerHeight(1);
        mLogAdapter = new LogAdapter();
        mListView.setAdapter(mLogAdapter);
        // The id is resolved from the saved state or the URL parameters; onSaveInstanceState
        // writes it under the key "bid".
        mBid = getBidIdFromParams(this,savedInstanceState,mUrlParamMap);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("投资记录");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting puts the first load on the UI thread's queue, so it runs after the creation
        // callbacks have finished.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("bid",mBid);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Any direction other than TOP, including a bottom pull, loads the next page.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refreshList(PAGE_START);
        } else {
            refreshList(mNextPageNo);
        }
    }

    /**
     * Shows the spinner itself, so a direct call looks the same as a user pull; the page number
     * goes out as the "pageNo" request parameter.
     */
    private void refreshList(final int pageNo) {
        mSwipeRefreshLayout.startRefreshing();
        String jsonDataUrl = "https://m.invest.example/1.1/bid/bidSetInvestLog/" + mBid;
        RequestHelper.getRequest(jsonDataUrl, new TypeReference<HttpResult<BidHistoryLogs>>() {
        }, new SimpleCallback<HttpResult<BidHistoryLogs>>() {
            @Override
            public void onResponseSuccessful(HttpResult<BidHistoryLogs> response) {
                // A non-zero error code is treated as failure: the list is left unchanged and only
                // the refresh state is reset.
                if (response.getErrorCode() == 0) {
                    mBidHistoryLogs = response.getData();
                    List<BidHistoryLogs.Log> logList = mBidHistoryLogs.getData();
                    // Clearing happens only after a successful response, so a failed reload of
                    // page 1 keeps the rows already shown.
                    if (pageNo == PAGE_START) {
                        mLogList.clear();
                    }
                    // Page limit check: with 3 total pages, loading page 2 leaves BOTH directions
                    // enabled so the user can pull up for page 3, while loading page 3 leaves only
                    // TOP, which stops further bottom pulls.
                    if (pageNo < mBidHistoryLogs.getTotalPage()) {
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.BOTH);
                    } else {
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                    }
                    // An empty page adds nothing and leaves mNextPageNo unchanged, so the next
                    // bottom pull asks for the same page again.
                    if (!logList.isEmpty()) {
                        mLogList.addAll(logList);
                        mNextPageNo = pageNo + 1;
                    }
                    mLogAdapter.notifyDataSetChanged();
                } else {
                        toastErrorMessage();
                    mSwipeRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onServerError() {
                // On a server error the spinner is stopped with no allowed direction given, and
                // the list and next page stay as they were.
                mSwipeRefreshLayout.finishRefreshing();
            }
        }).addParameter("pageNo", String.valueOf(pageNo)).enqueue();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clears every menu item so this screen shows no options menu.
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLogList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLogList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the list position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and given a ViewHolder only the first time, and
            // later rows reuse the holder kept in the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) BidHistoryLogsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_bid_history_log, mListView, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BidHistoryLogs.Log log = mLogList.get(position);
            // Every branch sets both badges, because a recycled row may still show a badge from
            // the record it displayed before. "touziren" is tested first, so a mark containing
            // both tokens shows only the representative icon.
            if (TextUtils.isEmpty(log.getMark())) {
                holder.investorRepresentView.setVisibility(View.GONE);
                holder.myInvestmentView.setVisibility(View.GONE);
            } else if (log.getMark().contains("touziren")) {
                holder.investorRepresentView.setVisibility(View.VISIBLE);
                holder.myInvestmentView.setVisibility(View.GONE);
            } else if (log.getMark().contains("myinvest")) {
                holder.investorRepresentView.setVisibility(View.GONE);
                holder.myInvestmentView.setVisibility(View.VISIBLE);
            } else {
                holder.investorRepresentView.setVisibility(View.GONE);
                holder.myInvestmentView.setVisibility(View.GONE);
            }
            holder.investorView.setText(log.getUsername());
            holder.amountView.setText(log.getAmount());
            holder.dateView.setText(log.getTime());
            return convertView;
        }

        private class ViewHolder {
            ImageView investorRepresentView;
            TextView investorView;
            TextView myInvestmentView;
            TextView amountView;
            TextView dateView;

            public ViewHolder(View convertView) {
                investorRepresentView = (ImageView) convertView.findViewById(R.id.investor_represent);
                investorView = (TextView) convertView.findViewById(R.id.investor);
                myInvestmentView = (TextView) convertView.findViewById(R.id.my_investment);
                // The background is set once when the row is created; rows that are reused keep
                // it.
                myInvestmentView.setBackground(mMyInvestDrawable);
                amountView = (TextView) convertView.findViewById(R.id.amount);
                dateView = (TextView) convertView.findViewById(R.id.date);
            }
        }
    }
}
