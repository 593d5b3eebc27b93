/*
 * Shows a pageable list of points records under a header with the points balance and any amount
 * expiring this month. onPostCreate sets up the swipe layout and posts a first top refresh. Each
 * pull reaches onRefresh, which picks page 0 for a top pull or mNextPageNo otherwise, and refresh
 * fetches that page. The success callback fills the header, resets or extends mDetailList,
 * advances mNextPageNo and notifies PointsAdapter, which draws rows from that shared list.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.PointsDetail;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class PointsDetailActivity extends CommonBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PointsDetailActivity.class.getSimpleName();

    /**
     * Each request asks for 100 records, and pages are numbered from 0, so the page after the
     * first is 1.
     */
    private static final int PAGE_SIZE = 100;
    private static final int PAGE_START = 0;

    private int mColorGreen;
    private int mColorRed;

    private ListView mListView;
    private BaseAdapter mAdapter;
    private LayoutInflater mInflater;

    private TextView mTotalPointsView;
    private TextView mExpiringPointsView;

    /**
     * Page asked for on the next non-top pull: set to 1 after a page-0 load, incremented after
     * each later successful load, and left as is on failures.
     */
    private int mNextPageNo = PAGE_START;

    /**
     * Record count from the last successful response, compared with mDetailList's size to tell
     * whether more pages remain.
     */
    private int mTotal;

    /**
     * Backing list of PointsAdapter, written by the request callback and read by getView.
     */
    private List<PointsDetail.Item> mDetailList = new ArrayList<>();

    public PointsDetailActivity() {
        // On API levels below 21 the Hack class is referenced and printed, and any Throwable from
        // that is swallowed so construction goes on.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_pull_to_refresh_list2);
        mInflater = getLayoutInflater();
        Resources resources = getResources();
        mColorGreen = resources.getColor(R.color.number_positive);
        mColorRed = resources.getColor(R.color.number_negative);
        mListView = (ListView) findViewById(R.id.list);
        // Inflated against mListView without attaching, so it takes list layout params, then added
        // as a header before setAdapter.
        View header = mInflater.inflate(R.layout.header_points_detail, mListView, false);
        mTotalPointsView = (TextView) header.findViewById(R.id.total_points);
        mExpiringPointsView = (TextView) header.findViewById(R.id.expiring_points);
        mListView.addHeaderView(header);
        mAdapter = new PointsAdapter();
        mListView.setAdapter(mAdapter);
        // The refresh_footer view is reused as the empty view with a "no points details yet"
        // message, shown while the list holds no records.
        View emptyView = findViewById(R.id.refresh_footer);
        TextView footerView = (TextView) emptyView.findViewById(R.id.text);
        footerView.setText("暂无积分明细");
        mListView.setEmptyView(emptyView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("积分明细");
        ((MultiSwipeRefreshLayout) mSwipeRefreshLayout).setSwipeableChildren(R.id.list);
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until after onPostCreate returns; the spinner is started
        // by hand because no gesture caused this refresh, then onRefresh is called with TOP to
        // load page 0.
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
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Any direction other than TOP, such as a bottom pull, appends the next page.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refresh(PAGE_START);
        } else {
            refresh(mNextPageNo);
        }
    }

    private void refresh(final int pageNo) {
        RequestHelper.getRequest("https://app.investment.example/mall/score/myScoreList",
                new TypeReference<HttpResult<PointsDetail>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                },
                new SimpleCallback<HttpResult<PointsDetail>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(
                            HttpResult<PointsDetail> response) {

                        // A nonzero error code leaves the list and mNextPageNo untouched, so the
                        // same page is asked for again on the next pull.
                        if (response.getErrorCode() == 0) {
                            PointsDetail pointsDetail = response.getData();
                            mTotalPointsView.setText(BusinessHelper
                                    .formatAmountDecimal_0(pointsDetail.getScore()));
                            // The "this month N points will expire" line shows only for a positive
                            // amount; zero or less hides it with GONE, freeing its space.
                            if (pointsDetail.getExpireScore() > 0) {
                                mExpiringPointsView.setText("本月" + pointsDetail.getExpireScore() + "积分即将失效");
                                mExpiringPointsView.setVisibility(View.VISIBLE);
                            } else {
                                mExpiringPointsView.setVisibility(View.GONE);
                            }
                            mTotal = pointsDetail.getTotal();

                            // A page-0 response replaces the list and sets the next page to 1; a
                            // later page appends and bumps the counter. With total 250: page 0
                            // gives 100 rows and next 1, page 1 gives 200 and next 2, page 2 gives
                            // 250 and next 3.
                            if (pageNo == PAGE_START) {
                                mNextPageNo = PAGE_START + 1;
                                mDetailList.clear();
                            } else {
                                mNextPageNo++;
                            }

                            mDetailList.addAll(pointsDetail.getList());

                            // While fewer rows than mTotal are held the layout is finished with
                            // BOTH, otherwise with TOP; in the example above BOTH is passed after
                            // 100 and 200 rows and TOP after 250.
                            if (mTotal <= mDetailList.size()) {
                                mSwipeRefreshLayout
                                        .finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout
                                        .finishRefreshing(SwipeRefreshLayoutDirection.BOTH);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            toastErrorMessage();
                            mSwipeRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // Only stops the spinner; the list, header and mNextPageNo keep their last
                        // values.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                })
                .addParameter("pageNo", String.valueOf(pageNo))
                .addParameter("pageSize", String.valueOf(PAGE_SIZE))
                .enqueue();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Removes every item from the passed menu, so this screen adds none to it.
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById; getView stores it as the
     * row's tag.
     */
    private static class ViewHolder {

        private TextView titleView;
        private TextView pointsView;
        private TextView dateView;
        private TextView leftView;
        private View dividerView;

        private ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.title);
            pointsView = (TextView) convertView.findViewById(R.id.points);
            dateView = (TextView) convertView.findViewById(R.id.date);
            leftView = (TextView) convertView.findViewById(R.id.left);
            dividerView = convertView.findViewById(R.id.divider);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    private class PointsAdapter extends BaseAdapter {

        private PointsAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public int getCount() {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so a row's id changes when a refresh shifts the
            // rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // With no row to recycle a new one is inflated and its holder tagged; otherwise the
            // holder from that earlier inflation is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_points_detail, mListView, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PointsDetail.Item pointsDetail = (PointsDetail.Item) getItem(position);
            holder.titleView.setText(pointsDetail.getTitle());
            int points = pointsDetail.getAmount();
            // Zero counts as a gain: 0 shows as "+0" and 15 as "+15" in green, while -15 shows as
            // "-15" in red from its own sign.
            if (points >= 0) {
                holder.pointsView.setTextColor(mColorGreen);
                holder.pointsView.setText("+" + points);
            } else {
                holder.pointsView.setTextColor(mColorRed);
                holder.pointsView.setText(String.valueOf(points));
            }
            // The last row hides its divider, and every other row must set it back to VISIBLE
            // because a recycled row may have been last before.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.dateView.setText(pointsDetail.getTime());
            // Shows the balance after this record as "remaining" plus the current amount,
            // formatted by the same helper as the header total.
            holder.leftView.setText("剩余" + BusinessHelper
                    .formatAmountDecimal_0(pointsDetail.getCurrentAmount()));
            return convertView;
        }
    }
}
