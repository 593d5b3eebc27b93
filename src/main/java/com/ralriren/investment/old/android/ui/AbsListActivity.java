/*
 * Shows a vertical list of Parcelable items that a subclass fetches, and returns the tapped item
 * to the launching activity as a result. onCreate reads the currently selected item from the
 * intent under DATA, restores the list and selection after recreation, and wires the adapter.
 * onPostCreate then starts a refresh and calls requestData, unless the activity was recreated with
 * a non-empty list. Subclasses supply the title, load data in requestData and pass it to setData,
 * and map each item to an icon URL and a title. The inner adapter marks the row equal to the
 * selected item and leaves the rest of row binding to the activity.
 */
package com.ralriren.investment.old.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.recycler.PreferenceItemDecoration;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListActivity<T extends Parcelable> extends CommonBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String DATA = "data";
    private static final String TAG = AbsListActivity.class.getSimpleName();
    /**
     * Created in onCreate over mItemList; setData pushes new items through it.
     */
    private AbsListActivity<T>.RecyclerViewAdapter mAdapter;
    /**
     * Backing list handed to the adapter and saved under "list"; hasData and the row click handler
     * read it.
     */
    private ArrayList<T> mItemList = new ArrayList<>();
    /**
     * Item the caller marked as chosen; the row whose item equals it shows the select marker.
     */
    private T mSelectData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs_list);
        mSelectData = getIntent().getParcelableExtra(DATA);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // Saved state wins over the intent extra, so after recreation the list and the selection
        // come back as they were when saved.
        if (savedInstanceState != null) {
            mItemList = savedInstanceState.getParcelableArrayList("list");
            mSelectData = savedInstanceState.getParcelable(DATA);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new PreferenceItemDecoration(this, getResources()
                .getDimensionPixelOffset(R.dimen.dimen_13_dip), 0));

        // Must run after the restore step so the adapter wraps the restored list rather than the
        // empty initial one.
        mAdapter = new RecyclerViewAdapter(mItemList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("list", mItemList);
        outState.putParcelable(DATA, mSelectData);
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(getInitTitle());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A fresh launch always loads; a recreated activity loads again only when its restored
        // list is empty.
        if ((savedInstanceState == null) || !hasData()) {
            // Posting defers the spinner and the request until the refresh layout's queued
            // messages run, after the current creation pass.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.startRefreshing();
                    requestData();
                }
            });
        }
    }


    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Hook run after the toolbar menu is inflated; here it hides the menus so list screens
        // show none.
        MenuHelper.hideAllMenus(menu);
    }

    public abstract String getInitTitle();

    protected abstract void requestData();

    protected abstract String getItemIcon(T data);

    protected abstract String getItemTitle(T data);

    /**
     * Subclasses call this with the results of requestData; the adapter's refresh decides how the
     * shown items are replaced.
     */
    protected void setData(List<T> list) {
        mAdapter.refresh(list);
    }

    protected boolean hasData() {
        return !mItemList.isEmpty();
    }


    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Only a pull from the top reloads; refreshes from other directions are ignored.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            requestData();
        }
    }

    /**
     * Inner class so rows can read mSelectData and finish the activity with a result.
     */
    public class RecyclerViewAdapter extends BaseRecyclerAdapter<T> {

        public RecyclerViewAdapter(List data) {
            super(data);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_bank_info;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int position, int itemType) {
            // Relies on T.equals; with default identity equality only the very instance passed in
            // as the selection gets the marker.
            if (getData().get(position).equals(mSelectData)) {
                holder.getView(R.id.select).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.select).setVisibility(View.GONE);
            }
            AbsListActivity.this.bindData(holder, getData().get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The result carries the item at the bound position under DATA with RESULT_OK,
                    // then the activity closes.
                    intent.putExtra(DATA, mItemList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Public so the inner adapter can call it; fills the icon and title views and hides each one
     * whose value is null or empty.
     */
    public void bindData(BaseRecyclerAdapter.BaseViewHolder holder, T data) {
        String iconUrl = getItemIcon(data);
        String title = getItemTitle(data);

        ImageView iconImageView = (ImageView) holder.getView(R.id.icon);
        TextView titleTextView = (TextView) holder.getView(R.id.title);

        if (TextUtils.isEmpty(iconUrl)) {
            iconImageView.setVisibility(View.GONE);
        } else {
            iconImageView.setVisibility(View.VISIBLE);
            // fit() scales the loaded image to the ImageView's measured size, so the image waits
            // until the view has been laid out.
            Picasso.with(GeneralInfoHelper.getContext())
                    .load(iconUrl)
                    .fit()
                    .into(iconImageView);
        }

        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
    }
}
