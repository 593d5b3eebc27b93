/*
 * Loads a list of benefit items from the server and shows them in a vertical RecyclerView inside a
 * pull-to-refresh layout, with an empty-state view whenever the list is empty. A first load is
 * posted after creation, and onResume loads again when the page state kept by PageReferenceManager
 * is missing or marked as needing a refresh. onRefresh marks the page REFRESHING. The response
 * callback then stops the spinner and records DONE on success or NEED_TO_REFRESH on server error,
 * so a failed load is retried on the next resume. Tapping a row opens either an explicit activity
 * named by the item or a web page for its URL.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.BenefitEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.recycler.RecyclerItemClickListener;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class MyBenefitsActivity extends CommonBaseActivity implements RecyclerItemClickListener.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MyBenefitsActivity.class.getSimpleName();

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, MyBenefitsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Backing list handed to the adapter in onCreate; bindData reads rows from this field by
     * position.
     */
    private List<BenefitEntity.BenefitItem> mBenefitEntities = new ArrayList<>();

    /**
     * Shown only when the adapter holds no items; see showEmptyView.
     */
    private View mEmptyView;

    private MyBenefitAdapter mMyBenefitAdapter;

    public MyBenefitsActivity() {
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
        setContentView(R.layout.activity_my_benefits);

        // 初始化RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyBenefitAdapter = new MyBenefitAdapter(mBenefitEntities);
        recyclerView.setAdapter(mMyBenefitAdapter);
        // Row taps are detected by a touch listener on the RecyclerView rather than per-row click
        // handlers, and arrive in onItemClick with the adapter position.
        RecyclerItemClickListener itemClickListener = new RecyclerItemClickListener(this, this);
        recyclerView.addOnItemTouchListener(itemClickListener);
        mEmptyView = findViewById(R.id.empty_view);
        ((TextView) findViewById(R.id.text)).setText("暂无福利");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("我的福利");

        // 初始化SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load to the layout's message queue, so it runs after
        // onPostCreate has returned.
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
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);

        // A missing PageInfo counts as needing a refresh; the isRefreshing check avoids starting a
        // second request while one is still running.
        if (pi == null || pi.getState() == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                refresh();
            }
        }
    }

    /**
     * 主动刷新数据
     */
    private void refresh() {
        // The spinner is started by hand because onRefresh is called directly here, not by a user
        // pull.
        mSwipeRefreshLayout.startRefreshing();
        onRefresh(SwipeRefreshLayoutDirection.TOP);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // This screen shows no toolbar menu items.
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // While the state is REFRESHING, the NEED_TO_REFRESH check in onResume does not match,
        // until the callback sets a final state.
        PageReferenceManager.setPageState(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
        RequestHelper.getRequest("https://app.lender.example/app/account/bonus/exhibition", new TypeReference<HttpResult<BenefitEntity>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        }, new SimpleCallback<HttpResult<BenefitEntity>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponseSuccessful(HttpResult<BenefitEntity> response) {
                mSwipeRefreshLayout.finishRefreshing();
                // A response counts as DONE even when its error code is non-zero, so such a result
                // is not reloaded on resume; only onServerError asks for a retry.
                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                // With error code 0 the old rows are cleared and replaced by the new list;
                // otherwise the message is shown and the current rows stay as they were.
                if (getErrorCode() == 0) {
                    mMyBenefitAdapter.getData().clear();
                    mMyBenefitAdapter.addData(response.getData().getList());
                } else {
                    toastErrorMessage();
                }
                // Runs on both branches, so the empty view follows whatever the adapter holds
                // after this response.
                showEmptyView();
            }

            @Override
            public void onServerError() {
                mSwipeRefreshLayout.finishRefreshing();
                // NEED_TO_REFRESH makes the next onResume reload the list.
                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                showEmptyView();
            }
        }).enqueue();
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(mMyBenefitAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            BenefitEntity.BenefitItem benefitItem = mMyBenefitAdapter.getData().get(position);

            String packageName = benefitItem.getPackageName();
            String className = benefitItem.getClassName();
            Intent intent = null;
            // An explicit package and class name take precedence over the URL; if both are empty,
            // the tap does nothing.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                intent = new Intent();
                intent.setClassName(packageName, className);
            } else if (!TextUtils.isEmpty(benefitItem.getUrl())) {
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", benefitItem.getUrl());
            }
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e(e);
            Toast.makeText(this, "页面指向错误！", Toast.LENGTH_LONG).show();
        }
    }

    private class MyBenefitAdapter extends BaseRecyclerAdapter<BenefitEntity.BenefitItem> {

        /**
         * Converted to whole pixels once per adapter and reused as the flag's left and right
         * padding.
         */
        private final int mPadding = (int) getResources().getDimension(R.dimen.dimen_6_dip);

        public MyBenefitAdapter(List<BenefitEntity.BenefitItem> data) {
            super(data);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_my_benefits;
        }

        @Override
        protected void bindData(BaseRecyclerAdapter.BaseViewHolder holder, int position, int itemType) {
            // Rows are read from the activity's mBenefitEntities by position, while refreshes
            // change the adapter's getData(), so both must refer to the same entries for the shown
            // rows to match.
            BenefitEntity.BenefitItem benefitItem = mBenefitEntities.get(position);
            BitmapUtil.into(benefitItem.getImage(), (ImageView) holder.getView(R.id.item_icon));
            ((TextView) holder.getView(R.id.item_title)).setText(benefitItem.getTitle());

            // 即将过期标记
            TextView tvFlag = (TextView) holder.getView(R.id.item_flag);
            // Rows are recycled, so the flag is hidden explicitly when there is no near-expiry
            // text; otherwise a previous row's flag would stay visible.
            if (!TextUtils.isEmpty(benefitItem.getAlmostExpiredDesc())) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(benefitItem.getAlmostExpiredDesc());
                tvFlag.setBackground(UiHelper.getBorderLayerDrawable(getResources().getColor(R.color.orange_default),
                        getResources().getColor(R.color.white), 2,
                        (int) getResources().getDimension(R.dimen.dimen_19_dip)));
                // Top and bottom padding are zero; only the sides get mPadding.
                tvFlag.setPadding(mPadding, 0, mPadding, 0);
            } else {
                tvFlag.setVisibility(View.GONE);
            }

            ((TextView) holder.getView(R.id.item_amount_desc)).setText(benefitItem.getInitDesc());
            ((TextView) holder.getView(R.id.item_used_desc)).setText(benefitItem.getUsedDesc());
            ((TextView) holder.getView(R.id.item_amount)).setText(benefitItem.getInitValue());
            ((TextView) holder.getView(R.id.item_amount_unit)).setText(benefitItem.getInitUnit());
            ((TextView) holder.getView(R.id.item_used_amount)).setText(benefitItem.getUsedValue());
            ((TextView) holder.getView(R.id.item_used_amount_unit)).setText(benefitItem.getUsedUnit());
        }
    }

}
