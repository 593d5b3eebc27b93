/*
 * Shows the repayment schedule of one bid as a pull-to-refresh list. onCreate resolves the bid id
 * and type and binds an adapter to mItemList. onPostCreate starts a refresh, which requests the
 * schedule with those two values and, on error code 0, replaces mItemList before notifying the
 * adapter. Each row shows a period's name, date and status, colors the status with a value from
 * the response, and marks the current period with an icon. It then fills a nested container with
 * one name/value line per body item, where a line with a tooltip can be tapped.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.RepaymentList;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class RepayDetailsActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = RepayDetailsActivity.class.getSimpleName();
    /**
     * This is the backing data for ItemAdapter; it is never reassigned, and only the refresh
     * callback replaces its contents, so the adapter always reads this same list.
     */
    private List<RepaymentList> mItemList = new ArrayList<>();
    private ItemAdapter mItemAdapter;
    private LayoutInflater mInflater;
    /**
     * Resolved in onCreate and saved in onSaveInstanceState, this is sent as the bidId request
     * parameter, while mBidType is sent as requestType.
     */
    private long mBid;
    private String mBidType;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_pull_to_refresh_list);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both values come from the launch parameters or the saved state; onSaveInstanceState
        // writes them under "bid" and "bidType", the same keys the list screens put in their
        // intents.
        mBid = getBidIdFromParams(this, savedInstanceState, mUrlParamMap);
        mBidType = getBidTypeFromParams(this, savedInstanceState, mUrlParamMap);
        mListView = (ListView) findViewById(R.id.list);
        mItemAdapter = new ItemAdapter();

        // The padding footer is added before setAdapter, the order older ListView versions require
        // for footers. Inflating with the list as parent but without attaching gives it the list's
        // layout params.
        View paddingFooterLayout = mInflater.inflate(R.layout.footer_padding, mListView, false);
        mListView.addFooterView(paddingFooterLayout);
        mListView.setAdapter(mItemAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.repay_details);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the view's queued work runs after layout, so the
        // indicator starts on an attached view. startRefreshing is called here because onRefresh
        // only loads data and does not show the indicator.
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

        // These are kept in the saved state, which onCreate passes to the parameter helpers when
        // the activity is recreated.
        outState.putLong("bid", mBid);
        outState.putString("bidType", mBidType);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection mode) {
        refresh();
    }

    /**
     * Each call fetches the whole schedule. Both handled callbacks end by notifying the adapter
     * and stopping the refresh indicator, so a response always ends the loading state.
     */
    public void refresh() {
        RequestHelper.getRequest("https://app.lending.example/app/1.1/myinvest/repay/list",
                new TypeReference<HttpResult<List<RepaymentList>>>() {},
                new SimpleCallback<HttpResult<List<RepaymentList>>>() {
                    @Override
                    public void onServerError() {
                        // On a server error the previous rows are kept and simply redrawn.
                        refreshListView();
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<List<RepaymentList>> result) {
                        // Only error code 0 replaces the rows; any other code shows a toast and
                        // leaves the last loaded rows in place.
                        if (result.getErrorCode() == 0) {
                            mItemList.clear();
                            // The list is cleared first so that repeated refreshes do not append
                            // duplicate periods.
                            mItemList.addAll(result.getData());
                        } else {
                            Toast.makeText(RepayDetailsActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                        refreshListView();
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }).addParameter("bidId", String.valueOf(mBid))
                .addParameter("requestType", mBidType)
                .enqueue();
    }

    private void refreshListView() {
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Caches a row's views. stateDefaultColors keeps the layout's own color so that a recycled row
     * can drop a server color set for an earlier item.
     */
    private static class ViewHolder {
        View itemLayout;
        TextView phase;
        TextView date;
        TextView state;
        ColorStateList stateDefaultColors;
        View divider;
        LinearLayout item_container;
        ImageView currentIcon;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
            // holder stored as its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_repay_detail, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.item_layout);
                holder.phase = (TextView) convertView.findViewById(R.id.phase);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.stateDefaultColors = holder.state.getTextColors();
                holder.divider = convertView.findViewById(R.id.divider);
                holder.item_container = (LinearLayout) convertView.findViewById(R.id.item_container);
                holder.currentIcon = (ImageView) convertView.findViewById(R.id.current_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            makeItemValue(position, holder);
            return convertView;
        }

        private void makeItemValue(int position, ViewHolder holder) {

            final RepaymentList item = mItemList.get(position);
            holder.phase.setText(item.getName());
            holder.date.setText(item.getTime());
            holder.state.setText(item.getStatusDesc());
            // Only a six-character value is used, prefixed with "#" to form #RRGGBB. For example
            // "FF6600" becomes #FF6600. Other lengths use the row's default color.
            if (!TextUtils.isEmpty(item.getStatusColor())
                    && item.getStatusColor().length() == 6) {
                holder.state.setTextColor(Color.parseColor("#" + item.getStatusColor()));
            } else {
                holder.state.setTextColor(holder.stateDefaultColors);
            }
            // Only currentPeriod equal to 1 shows the icon; setting GONE for other values also
            // hides an icon left over from a recycled row.
            holder.currentIcon.setVisibility(item.getCurrentPeriod() == 1 ? View.VISIBLE : View.GONE);
            // The nested lines are cleared first, because a recycled row still holds the previous
            // item's children and would otherwise show them plus the new ones.
            holder.item_container.removeAllViews();
            for (final RepaymentList.Item item1 : item.getBodyList()) {
                // A new line view is inflated for every body item on every bind; the list is
                // passed as parent only to supply layout params.
                View v = mInflater.inflate(R.layout.item_item_repay_detail, mListView, false);
                TextView name = (TextView) v.findViewById(R.id.name);
                TextView value = (TextView) v.findViewById(R.id.value);
                View tipView = v.findViewById(R.id.tip);
                // Without a tooltip, the tip icon is hidden and no click handlers are set. With
                // one, both the icon and the name call IntroduceTipHelper.showInfo with this
                // item's name and tooltip.
                if (TextUtils.isEmpty(item1.getTooltip())) {
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntroduceTipHelper.showInfo(RepayDetailsActivity.this , item1.getName(), item1.getTooltip());
                        }
                    });
                    name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntroduceTipHelper.showInfo(RepayDetailsActivity.this , item1.getName(), item1.getTooltip());
                        }
                    });
                }
                name.setText(item1.getName());
                value.setText(item1.getVal());
                String color = item1.getColor();
                // An empty color leaves the freshly inflated layout's text colors; otherwise the
                // name and value share the item's color.
                if (!TextUtils.isEmpty(color)) {
                    name.setTextColor(UiHelper.parseColor(item1.getColor()));
                    value.setTextColor(UiHelper.parseColor(item1.getColor()));
                }
                holder.item_container.addView(v);
            }
        }
    }
}
