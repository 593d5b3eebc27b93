/*
 * Shows a yearly timeline of platform events, loaded from the server into one flat list. The
 * events arrive as year groups, each with a title and its events, and are held in mYearList. The
 * adapter lays them out as one header row, then for each year a group row followed by that year's
 * event rows. getAllItemCount, getItemDataType and the two lookup helpers all walk mYearList with
 * the same counting, so they must stay in step. Loading starts automatically after creation and
 * again on each pull to refresh, and a successful response replaces the list and redraws the
 * adapter.
 */
package com.ralriren.investment.old.android.ui.about;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.SydEvent;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.recycler.HeaderFooterAdapter;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 资质荣誉
 */
public class QualificationHonorActivity extends CommonBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = QualificationHonorActivity.class.getSimpleName();
    /**
     * Starts empty so the first layout shows only the header. Each successful fetch replaces it as
     * a whole.
     */
    private List<SydEventsInYear> mYearList = new ArrayList<>();
    private LayoutInflater mInflater;
    private EventsAdapter mEventsAdapter;
    /**
     * Bottom padding in pixels, given only to the last event row.
     */
    private int mBottomPadding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_recycler_list);

        mInflater = LayoutInflater.from(this);
        mBottomPadding = getResources().getDimensionPixelSize(R.dimen.dimen_59_dip);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        mEventsAdapter = new EventsAdapter();
        recyclerView.setAdapter(mEventsAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle("资质荣誉");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting queues the first refresh on the view's message queue, so it runs after the
        // current UI work rather than inside onPostCreate. onRefresh is then called directly to
        // send the request.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        fetchSydEvents();
    }

    /**
     * Counts one row for the header, then for each year one group row plus one row per event. For
     * years with 2 and 1 events this gives 1 + 3 + 2 = 6.
     */
    private int getAllItemCount() {
        int count = 1;
        for (SydEventsInYear sydEventsInYear : mYearList) {
            count++;
            count += sydEventsInYear.getItems().size();
        }
        return count;
    }

    /**
     * Maps an adapter position to an event by skipping the header and then, for each year, its
     * group row and its events. With years of 2 and 1 events, position 5 starts j at 4. j drops to
     * 3 for the first group row, and subtracting 2 events leaves 1. It then drops to 0 for the
     * second group row, which returns that year's first event. Positions that do not land on an
     * event yield an empty SydEvent.
     */
    private SydEvent getSydEventByPosition(int position) {
        int groupSize = mYearList.size();
        int i = 0;
        int j = position - 1;
        for (int z = 0; z < groupSize; z++) {
            j--;
            SydEventsInYear sydEventsInYear = mYearList.get(i);
            List<SydEvent> sydEvents = sydEventsInYear.getItems();
            if (j >= 0) {
                if (j < sydEvents.size()) {
                    return sydEvents.get(j);
                }
                j -= sydEvents.size();
            }
            i++;
        }
        return new SydEvent();
    }

    /**
     * Finds the year whose group row sits at the given position; with years of 2 and 1 events the
     * group rows are at 1 and 4. Any other position gets an empty SydEventsInYear whose title is
     * null.
     */
    private SydEventsInYear getSydEventsInYearByPosition(int position) {
        int size = mYearList.size();
        int index = 0;
        int count = 0;
        for (int i = 0; i < size; i++) {
            count++;
            if (count == position) {
                return mYearList.get(index);
            }
            if (count > position) {
                break;
            }
            count += mYearList.get(index).getItems().size();
            index++;
        }
        return new SydEventsInYear();
    }

    private void fetchSydEvents() {
        String url = "https://app.lending.example/app/platform/info/bigevent";
        RequestHelper.getRequest(url,
                new TypeReference<HttpResult<List<SydEventsInYear>>>() {
                },
                new SimpleCallback<HttpResult<List<SydEventsInYear>>>() {

                    @Override
                    public void onResponseSuccessful(HttpResult<List<SydEventsInYear>> response) {
                        // The spinner stops on success and on server error alike. Only errorCode 0
                        // updates the data; any other code keeps the old list and toasts the
                        // server's message.
                        mSwipeRefreshLayout.finishRefreshing();
                        if (response.getErrorCode() == 0) {
                            mYearList = response.getData();
                            mEventsAdapter.notifyDataSetChanged();
                            return;
                        }
                        new ToastBuilder(response.getErrorMessage()).show();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .noUserInfo()
                .enqueue();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    private class EventsAdapter extends HeaderFooterAdapter {
        EventsAdapter() {
            super(true, false);
        }

        @Override
        public int getItemCount() {
            return getAllItemCount();
        }

        @Override
        public HeaderFooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HeaderFooterViewHolder viewHolder = null;
            if (isHeader(viewType)) {
                View view = mInflater.inflate(R.layout.header_syd_events, parent, false);
                viewHolder = new HeaderViewHolder(view);
            } else if (viewType == -3) {
                View view = mInflater.inflate(R.layout.item_group_syd_event, parent, false);
                viewHolder = new GroupViewHolder(view);
            } else {
                View view = mInflater.inflate(R.layout.item_child_syd_event, parent, false);
                viewHolder = new ItemViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final HeaderFooterViewHolder viewHolder, int position) {
            int type = viewHolder.getType();
            // The types are -2 for the header, -3 for a year group and -4 for an event. They match
            // the values each view holder passes to its base class and the values getItemDataType
            // returns.
            if (type == -3) { //group
                GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                SydEventsInYear sydEventsInYear = getSydEventsInYearByPosition(position);
                groupViewHolder.titleView.setText(sydEventsInYear.title);
            } else if (type == -4) { // item
                SydEvent sydEvent = getSydEventByPosition(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                itemViewHolder.titleView.setText(sydEvent.getTime());
                itemViewHolder.contentView.setText(sydEvent.getContent());

                // Only the final row gets the extra bottom padding and hides both bottom views.
                // Every other row resets both, because a recycled holder may still carry the last
                // row's settings.
                if (position == getItemCount() - 1) {
                    itemViewHolder.contentView.setPadding(0, 0, 0, mBottomPadding);
                    itemViewHolder.bottomFirstView.setVisibility(View.GONE);
                    itemViewHolder.bottomSecondView.setVisibility(View.GONE);
                } else {
                    itemViewHolder.contentView.setPadding(0, 0, 0, 0);
                    itemViewHolder.bottomFirstView.setVisibility(View.VISIBLE);
                    itemViewHolder.bottomSecondView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Uses the same walk as getSydEventsInYearByPosition. Position 0 is the header, count
         * lands on each group row's position, and after that year's events are added, any position
         * up to count is an event. With years of 2 and 1 events, positions 2 and 3 give -4, 4
         * gives -3 and 5 gives -4. A position past every row stays -1.
         */
        @Override
        public int getItemDataType(int position) {
            int type = -1;
            if (position == 0) {
                type = -2;
            } else {
                int count = 0;
                int size = mYearList.size();
                int index = 0;
                for (int i = 0; i < size; i++) {
                    count++;
                    if (count == position) {
                        type = -3;
                        break;
                    }
                    count += mYearList.get(index).getItems().size();
                    if (count >= position) {
                        type = -4;
                        break;
                    }
                    index++;
                }
            }
            return type;
        }
    }

    private static class HeaderViewHolder extends HeaderFooterAdapter.HeaderFooterViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView, -2);
        }
    }

    private static class GroupViewHolder extends HeaderFooterAdapter.HeaderFooterViewHolder {
        TextView titleView;

        GroupViewHolder(View itemView) {
            super(itemView, -3);
            titleView = (TextView) itemView.findViewById(R.id.group_title);
        }
    }

    private static class ItemViewHolder extends HeaderFooterAdapter.HeaderFooterViewHolder {
        TextView titleView;
        TextView contentView;
        View bottomFirstView;
        View bottomSecondView;

        ItemViewHolder(View itemView) {
            super(itemView, -4);
            titleView = (TextView) itemView.findViewById(R.id.child_title);
            contentView = (TextView) itemView.findViewById(R.id.child_content);
            bottomFirstView = itemView.findViewById(R.id.bottom_first);
            bottomSecondView = itemView.findViewById(R.id.bottom_second);
        }
    }

    /**
     * One year's group as returned by the bigevent request: title labels the group row and items
     * are its events. items defaults to an empty list, so a group without events adds only its own
     * row.
     */
    private static class SydEventsInYear {
        private List<SydEvent> items = new ArrayList<>();
        private String title;

        public List<SydEvent> getItems() {
            return items;
        }

        public void setItems(List<SydEvent> items) {
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
