/*
 * Shows the paged list of tenders that belong to one bid, fetched over HTTP into the adapter's
 * shared list. onCreate wires up a sort header (OrderArea) and the adapter, and onPostCreate
 * triggers the first load from the top. Each load requests one page, whether it comes from a swipe
 * or from OrderArea calling refreshList. The response handler clears the list for page 1, appends
 * the new tenders and uses the total page count to decide whether bottom loading stays enabled.
 */
package com.ralriren.investment.old.android.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.Tender;
import com.ralriren.investment.old.android.entity.TendersInSet;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.List;

public class TendersInSetActivity extends CommonBaseActivity
        implements OrderArea.ILoadingTenders, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = TendersInSetActivity.class.getSimpleName();
    /**
     * Pages are numbered from 1. A TOP refresh always reloads this page, and its response clears
     * the list first.
     */
    private static final int PAGE_START = 1;
    private long mBid;
    private OrderArea mOrderArea;
    /**
     * Advanced only after a non-empty page arrives, so a bottom refresh that follows an empty page
     * asks for the same page again.
     */
    private int mNextPageNo = PAGE_START;
    private TenderInSetAdapter mTenderAdapter;
    /**
     * Alias of the adapter's own list; changing it here is what changes the rows shown.
     */
    private List<Tender> mTenderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_pull_to_refresh_list);
        LayoutInflater inflater = getLayoutInflater();
        ListView listView = (ListView) findViewById(R.id.list);
        View headerLayout = inflater.inflate(R.layout.template_order_layout, listView, false);
        mOrderArea = new OrderArea(this, this, headerLayout);
        // Only the remaining order options stay visible in the header for this list.
        mOrderArea.setAprOrderVisibility(View.GONE);
        mOrderArea.setPayOrderVisiblity(View.GONE);
        mOrderArea.resetOrderLayout();
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerLayout);
        mTenderAdapter = new TenderInSetAdapter(this, listView);
        mTenderList = mTenderAdapter.getTenderList();
        listView.setAdapter(mTenderAdapter);
        listView.setOnItemClickListener(mTenderAdapter);
        mBid = getBidIdFromParams(this, savedInstanceState, mUrlParamMap);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("项目列表");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the first load runs after the layout is attached, starting from page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the bundle that onCreate passes to getBidIdFromParams when the activity is
        // recreated.
        outState.putLong("bid", mBid);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        mOrderArea.enableOrderButtons(false);
        if(direction == SwipeRefreshLayoutDirection.TOP) {
            refreshList(PAGE_START, mOrderArea.getOrderBy());
        } else {
            refreshList(mNextPageNo, mOrderArea.getOrderBy());
        }
    }

    @Override
    public void refreshList(final int pageNo, String orderBy) {
        // Sort buttons stay disabled while a page is in flight; both callbacks turn them back on.
        mOrderArea.enableOrderButtons(false);
        mSwipeRefreshLayout.startRefreshing();
        // Only the bid goes in the path; the page number and order are added as parameters below.
        String jsonDataUrl = "https://m.lending.example/1.1/bid/bidlist/" + mBid;
        NetRequest request = RequestHelper.getRequest(
                jsonDataUrl,
                new TypeReference<HttpResult<TendersInSet>>() {},
                new SimpleCallback<HttpResult<TendersInSet>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<TendersInSet> response) {
                        mOrderArea.enableOrderButtons(true);
                        if(response.getErrorCode() == 0) {
                            TendersInSet tenderList = response.getData();
                            List<Tender> newTenders = tenderList.getData();
                            // Only page 1 replaces the list; every later page appends to it.
                            if (pageNo == PAGE_START) {
                                mTenderList.clear();
                            }
                            // With pageNo 2 and totalPage 3, bottom loading stays available
                            // (BOTH); on page 3 only pull from the top remains.
                            if(pageNo < tenderList.getTotalPage()) {
                                mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.BOTH);
                            } else {
                                mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                            }
                            if (!newTenders.isEmpty()) {
                                mTenderList.addAll(newTenders);
                                mNextPageNo = pageNo + 1;
                            }
                            mTenderAdapter.notifyDataSetChanged();
                        } else {
                            toastErrorMessage();
                            mSwipeRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mOrderArea.enableOrderButtons(true);
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }
        );
        request.addParameter("pageNo", String.valueOf(pageNo));
        // orderBy is left out of the request when it is null or empty.
        if(!TextUtils.isEmpty(orderBy)) {
            request.addParameter("orderBy", orderBy);
        }
        request.enqueue();
    }

    @Override
    public int getPageStart() {
        return PAGE_START;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
