/*
 * Shows the account tab: for a logged-in user a chart header fragment sits above a
 * server-configured list of feature rows, and a logout footer sits below them. gotoRefresh bumps a
 * pending-work counter and sets up or drops the header through initFragment. It then either asks
 * the header to refresh or calls fetchConfig to load the list. A good response replaces
 * mMyAccountItemList and writes it to a private file; otherwise the list is read back from that
 * file on a background thread. Either way the shared listener posts updateFeatureView to the UI
 * thread, which drops version-gated rows and rebinds the adapter. The page refresh state set here
 * is what onResume reads to decide whether to reload.
 */
package com.ralriren.investment.old.android.ui.main.account;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.OnAsyncFinishListener;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.popup.PopupEntity;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.entity.MyAccountItem;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.GuideHintLayout;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.recycler.PreferenceItemDecoration;
import com.ralriren.investment.old.android.widget.recycler.RecyclerItemClickListener;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MyAccountFragment extends TabCommonFragment implements View.OnClickListener,
        RecyclerItemClickListener.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag on the list request so that logout can cancel it through RequestHelper; it is
     * package-visible, not private.
     */
    static final String TAG_ACCOUNT_REQUEST = "account_request";

    private static final String INCOME_STATEMENT = "incomeStatement";

    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecyclerView;
    private View mFooterView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Reassigned wholesale by the network callback and by the restore thread, and trimmed in place
     * by filterItemList; the adapter gets the current instance through refresh().
     */
    private ArrayList<MyAccountItem> mMyAccountItemList = new ArrayList<>();

    private MainActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Counts refresh work still in flight; the spinner is stopped only when a decrement brings it
     * back to zero.
     */
    private int mRefreshCount;

    private FragmentManager mFm;
    /**
     * Null while logged out; created lazily by initFragment once a user is logged in.
     */
    private MyAccountHeaderFragment mCurrentFragment;

    private FeatureAdapter mFeatureAdapter;

    private Resources mResources;

    /**
     * Corner radius in pixels for the corner-mark bubble background, read once in onCreateView.
     */
    private int mBubbleRadius;

    /**
     * The single income-statement hint currently attached to mContentListView, or null when none
     * is shown or it was closed.
     */
    private GuideHintLayout mGuideHintLayout;

    private RelativeLayout mContentListView;

    private static final String TAG = MyAccountFragment.class.getSimpleName();

    /**
     * The tab code is stored in the arguments bundle under "code", so it survives fragment
     * recreation.
     */
    public static MyAccountFragment newInstance(String code) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle b = new Bundle();
        b.putString("code", code);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onReselected(String code) {
        // Tapping the already selected tab scrolls the whole page back to the top.
        mNestedScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by MainActivity; gotoTab and the
        // UI-thread posts depend on it.
        mActivity = (MainActivity) getActivity();
        mResources = getResources();
        mInflater = LayoutInflater.from(mActivity);
        // Child manager, so the header fragment's lifecycle follows this fragment.
        mFm = getChildFragmentManager();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_recycler_list, container, false);
        mBubbleRadius = mResources.getDimensionPixelOffset(R.dimen.dimen_9_dip);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        setupToolbar(view, R.menu.main_menu);
        mToolbar.setLogo(null);
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle(getString(R.string.title_my_account));
        UiHelper.setTranslucentHeightAndPaddingTop(mToolbar);
        mContentListView = (RelativeLayout) view.findViewById(R.id.account_list_content);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer view does all the scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);

        mFooterView = mInflater.inflate(R.layout.footer_my_account_feature, mRecyclerView, false);
        mFooterView.findViewById(R.id.logout).setOnClickListener(this);
        mFeatureAdapter = new FeatureAdapter(mMyAccountItemList);
        // The logout footer is attached here only for a logged-in user; fetchConfig attaches it
        // again on every response.
        if (User.isLogin()) {
            mFeatureAdapter.setFooterView(mFooterView);
        }
        mRecyclerView.setAdapter(mFeatureAdapter);

        mRecyclerView.addItemDecoration(new PreferenceItemDecoration(mActivity,
                mResources.getDimensionPixelOffset(R.dimen.dimen_18_dip), 0));
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, this));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the first refresh starts after the layout is attached and the spinner can
        // draw.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                gotoRefresh();
            }
        });
        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only rows of type 1 open a page; group headers report type 4 through the adapter's
        // getItemType.
        int type = mFeatureAdapter.getItemViewType(position);
        if (type == 1) {
            MyAccountItem item = mMyAccountItemList.get(position);
            // Tapping the income-statement row dismisses its guide hint if it is showing.
            if (INCOME_STATEMENT.equals(item.getId()) && null != mGuideHintLayout
                    && mGuideHintLayout.isShow()) {
                mGuideHintLayout.closeWithAnim();
            }
            String packageName = item.getPackageName();
            String className = item.getClassName();
            try {
                // A logged-out user is sent to login instead of the target page.
                if (!User.isLogin()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }

                Intent intent;
                // Both package and class set means a native screen is opened; otherwise the item's
                // url opens in the web view, titled with the subtitle, or with the title when the
                // subtitle is empty.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                    intent = new Intent();
                    intent.setClassName(packageName, className);
                } else {
                    intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("title", TextUtils.isEmpty(item.getSubTitle())
                            ? item.getTitle() : item.getSubTitle());
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(e);
                Toast.makeText(mActivity, "页面指向错误！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is set to REFRESHING before the reload, so a second resume during the request does
        // not start another one.
        if (PageReferenceManager.needToRefresh(mPageId) ==
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            PageReferenceManager.setPageState(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
            gotoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the tab becomes visible the notification prompt is re-checked and a hidden
            // guide hint is shown again.
            showOpenNotification();
            if (null != mGuideHintLayout && !mGuideHintLayout.isShow()) {
                mGuideHintLayout.showWithAnim();
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void showOpenNotification() {

        // Prompts only when the version stored under "open_notication_version" differs from the
        // running version and notifications are off; nothing here writes that preference.
        if (!TextUtils.equals(GeneralInfoHelper.getVersionName()
                , SpHelper.getDefaultSharedPreferences().getString("open_notication_version", ""))
                && !AppHelper.areNotificationsEnabled(getActivity())) {
            PopupManager manager = PopupManager.getManager();
            // Queues the prompt with the popup manager and asks it to show the next pending popup
            // for this page.
            manager.addPopup(new PopupEntity("open_notification", 10, null));
            manager.popupNext(getActivity(), MyAccountFragment.class.getName());
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        gotoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout:
                // The dialog cannot be dismissed by back or outside taps; only confirm or cancel
                // closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(R.string.logout_msg)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the session, flags the financing page to reload for the
                                // login change and cancels the in-flight list request.
                                User.clearUser(mActivity);
                                BusinessHelper.triggerAfterRealNameAuthStatusChanged();
                                PageReferenceManager.setLoginChangeByClassName(CommonFinancingFragment.class.getSimpleName(), true);
                                RequestHelper.cancel(TAG_ACCOUNT_REQUEST);

                                // The spinner and counter are reset together so the next refresh
                                // counts from zero.
                                mSwipeRefreshLayout.finishRefreshing();
                                mRefreshCount = 0;
                                mNestedScrollView.fullScroll(View.FOCUS_UP);
                                Intent intent = AppHelper.makeMainIntent(mActivity);
                                // Sends the user to the main tab, since this tab is meant for
                                // logged-in users.
                                intent.putExtra("tab_code", "main");
                                startActivity(intent);
                            }
                        });
                builder.setNegativeButton(R.string.cancel, null);
                builder.setCancelable(false);
                builder.show();
                break;
            default:
                break;
        }
    }

    public void gotoRefresh() {
        // Works whether it is triggered by a pull (spinner already running) or by code such as
        // onResume (spinner not yet running).
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.startRefreshing();
        }
        mRefreshCount = mRefreshCount + 1;
        initFragment();

        if (User.isLogin()) {
            // With a login but no header fragment there is nothing to wait for, so the increment
            // is undone and the spinner may stop at once.
            if (null == mCurrentFragment) {
                mRefreshCount--;
                if (mRefreshCount == 0) {
                    mSwipeRefreshLayout.finishRefreshing();
                }
            } else {
                // When logged in, the header fragment's refresh takes over; fetchConfig is not
                // called here.
                mCurrentFragment.refresh();
            }
        } else {
            // Logged out: count 0 becomes 1, fetchConfig runs, and its callback brings it back to
            // 0 and stops the spinner.
            refresh();
        }
    }

    /**
     * Logged in with no header: a ChartFragment is put into the container; commitAllowingStateLoss
     * lets this run even after state was saved. Logged out: the header reference is dropped and
     * the activity switches to the "main" tab.
     */
    void initFragment() {
        if ((null == mCurrentFragment) && User.isLogin()) {
            mCurrentFragment = new ChartFragment();
            mFm.beginTransaction().replace(R.id.container, mCurrentFragment).commitAllowingStateLoss();
        } else if (!User.isLogin()) {
            if (null != mCurrentFragment) {
                mCurrentFragment = null;
            }
            TabInfo tabInfo = new TabInfo("main");
            mActivity.gotoTab(tabInfo);
        }
    }

    void refresh() {
        fetchConfig();
    }

    private void fetchConfig() {
        // Requests the account list with key=account. The response body is parsed into an
        // HttpResult wrapping an ArrayList of MyAccountItem.
        NetRequest request = RequestHelper.getRequest("https://app.lender.example/app/1.4/account/myAccountList",
                new TypeReference<HttpResult<ArrayList<MyAccountItem>>>() {
                }, new SimpleCallback<HttpResult<ArrayList<MyAccountItem>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<ArrayList<MyAccountItem>> response) {
                        // Any response, including a non-zero error code, counts as finished work
                        // and brings the logout footer back.
                        mRefreshCount--;
                        mFeatureAdapter.setFooterView(mFooterView);
                        boolean refreshed = false;
                        if (response.getErrorCode() == 0) {
                            // On success the server list replaces the current one, parents are
                            // linked, the UI is refreshed and the list is written to disk.
                            mMyAccountItemList = response.getData();
                            setParentId();
                            listener.onFinish();
                            saveGuideConfig(null);
                            refreshed = true;
                        } else {
                            // fall back to the list cached on disk
                            restoreGuideConfig(listener);
                            // A non-zero code shows the server's message and rebuilds the list
                            // from the last saved copy.
                            toastErrorMessage();
                        }
                        if (refreshed) {
                            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                        } else {
                            // After a failed code the page stays marked for reload on the next
                            // resume, unless isDowntime() holds, in which case it is marked done.
                            PageReferenceManager.setRefreshByKey(mPageId, isDowntime() ? PageReferenceManager.PageInfo.StateRefresh.DONE
                                    : PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                        }
                        if (mRefreshCount == 0) {
                            mSwipeRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mRefreshCount--;
                        // A server error always leaves the page marked for reload and falls back
                        // to the cached list.
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                        restoreGuideConfig(listener);
                        if (mRefreshCount == 0) {
                            mSwipeRefreshLayout.finishRefreshing();
                        }
                    }

                }).addParameter("key", "account");
        request.setTag(TAG_ACCOUNT_REQUEST);
        request.enqueue();
    }

    // Each non-group item takes the id of the group it follows as its parent id
    private void setParentId() {
        int size = mMyAccountItemList.size();
        for (int i = 0; i < size; i++) {
            MyAccountItem item = mMyAccountItemList.get(i);
            if (!"group".equals(item.getType()) && i > 0) {
                MyAccountItem preItem = mMyAccountItemList.get(i - 1);
                if ("group".equals(preItem.getType())) {
                    item.setParentId(preItem.getId());
                } else {
                    item.setParentId(preItem.getParentId());
                }
            }
        }
    }

    /**
     * Shared completion callback: it may be called from a worker thread, so it hops to the UI
     * thread. An empty list is skipped so the adapter keeps its rows.
     */
    final OnAsyncFinishListener listener = new OnAsyncFinishListener() {
        @Override
        public void onFinish() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mMyAccountItemList.isEmpty()) {
                        updateFeatureView();
                    }
                }
            });
        }

        // Errors need no handling here; fallbacks are driven by the request callbacks.
        @Override
        public void onError() {
        }
    };

    private void filterItemList() {
        // Removal goes through the iterator, so the list can shrink while it is being walked.
        ListIterator<MyAccountItem> iterator = mMyAccountItemList.listIterator();
        while (iterator.hasNext()) {
            MyAccountItem item = iterator.next();
            // An item with a version is removed when AppHelper.hasNewVersion(running version, item
            // version) is true; items without a version always stay.
            boolean isNeedRemove = !TextUtils.isEmpty(item.getVersion()) && AppHelper.hasNewVersion(
                    GeneralInfoHelper.getVersionName(), item.getVersion());
            if (isNeedRemove) {
                iterator.remove();
            }
        }
    }

    /**
     * Writes the current list with Java serialization to "my_account_config" in app-private
     * storage on a new thread, so MyAccountItem must be Serializable. Failures are only logged,
     * and the listener runs only after a full write.
     */
    private void saveGuideConfig(final OnAsyncFinishListener listener) {
        new Thread() {
            public void run() {
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    File file = mActivity.getFilesDir();
                    // Overwrites the previous copy, so the file always holds the latest successful
                    // list.
                    fos = new FileOutputStream(file.getAbsoluteFile() + "/my_account_config");
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(mMyAccountItemList);
                    oos.flush();
                    oos.close();
                    if (null != listener) {
                        listener.onFinish();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "saveGuideConfig error", e);
                } finally {
                    IOUtil.close(oos);
                    IOUtil.close(fos);
                }
            }
        }.start();
    }

    /**
     * Reads the list saved by saveGuideConfig on a new thread and then notifies the listener. A
     * missing file still counts as restored, so the listener fires with the list unchanged.
     */
    private void restoreGuideConfig(final OnAsyncFinishListener listener) {
        new Thread() {
            public void run() {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                boolean restored = false;
                try {
                    File file = mActivity.getFilesDir();
                    File guideFile = new File(file, "my_account_config");
                    if (guideFile.exists()) {
                        fis = new FileInputStream(guideFile);
                        ois = new ObjectInputStream(fis);
                        // Unchecked cast: the file is only ever written as an ArrayList of
                        // MyAccountItem by saveGuideConfig.
                        mMyAccountItemList = (ArrayList<MyAccountItem>) ois.readObject();
                    }
                    restored = true;
                } catch (IOException | ClassNotFoundException e) {
                    // A read or class error leaves restored false, so the listener is not called
                    // and the old list stays on screen.
                    Log.w(TAG, "restoreGuideConfig error", e);
                } finally {
                    IOUtil.close(fis);
                    IOUtil.close(ois);
                    // Runs in finally, so even after a failed read every row loses its description
                    // and corner mark for a logged-out user.
                    if (!User.isLogin()) {
                        for (MyAccountItem item : mMyAccountItemList) {
                            item.setDisplayedDesc("");
                            item.setCornerMark("");
                        }
                    }
                    if (restored && null != listener) {
                        listener.onFinish();
                    }
                }
            }
        }.start();
    }

    /**
     * Filtering runs before every rebind, because both network and disk lists can hold
     * version-gated items.
     */
    private void updateFeatureView() {
        filterItemList();
        mFeatureAdapter.refresh(mMyAccountItemList);
    }

    /**
     * Binds group headers (type 4) and feature rows (type 1) from the list; it also places the
     * one-time guide hint over the income-statement row.
     */
    private class FeatureAdapter extends BaseRecyclerAdapter<MyAccountItem> {

        public FeatureAdapter(List<MyAccountItem> data) {
            super(data);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, int itemType) {
            MyAccountItem item = getData().get(position);
            // Group headers show only a title; feature rows also show icon, description, guide
            // text and an optional corner mark.
            if (4 == itemType) {
                ((TextView) holder.getView(R.id.title)).setText(item.getTitle());
            } else if (1 == itemType) {
                BitmapUtil.into(item.getImage(), (ImageView) holder.getView(R.id.icon));
                ((TextView) holder.getView(R.id.title)).setText(item.getTitle());
                ((TextView) holder.getView(R.id.desc)).setText(item.getDisplayedDesc());
                // The description is hidden when empty, which is always the case for cached rows
                // shown while logged out.
                holder.getView(R.id.desc).setVisibility(TextUtils.isEmpty(item.getDisplayedDesc()) ? View.GONE : View.VISIBLE);
                ((TextView) holder.getView(R.id.guide)).setText(item.getGuide());

                TextView bubbleView = (TextView) holder.getView(R.id.bubble);
                if (TextUtils.isEmpty(item.getCornerMark())) {
                    bubbleView.setVisibility(View.GONE);
                } else {
                    int color;
                    try {
                        // The mark color is stored without "#": "FF6600" becomes "#FF6600". A
                        // value Color cannot parse falls back to the main blue.
                        color = Color.parseColor("#" + item.getCornerMarkColor());
                    } catch (IllegalArgumentException e) {
                        Logger.e(e);
                        color = mResources.getColor(R.color.main_blue);
                    }
                    // White fill with a 2-unit border in the mark color, rounded by mBubbleRadius.
                    LayerDrawable cornerMarkDrawable = UiHelper.getBorderLayerDrawable(color,
                            mResources.getColor(android.R.color.white), 2, mBubbleRadius);
                    bubbleView.setText(item.getCornerMark());
                    bubbleView.setTextColor(color);
                    bubbleView.setBackground(cornerMarkDrawable);
                    bubbleView.setPadding(mResources.getDimensionPixelOffset(R.dimen.dimen_7_dip), 0, mResources.getDimensionPixelOffset(R.dimen.dimen_7_dip), 0);
                    bubbleView.setVisibility(View.VISIBLE);
                }
            }

            // The hint is shown for the income-statement row until its close listener marks the
            // preference key as initialized.
            if (INCOME_STATEMENT.equals(item.getId())
                    && !SpHelper.isKeyInitialized("my_account_income_statement_hint", "")) {
                // Posted so the row has been laid out and its top offset is known before the hint
                // is placed.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each rebind replaces an earlier hint, so only one is added to
                        // mContentListView.
                        if (null != mGuideHintLayout) {
                            mGuideHintLayout.setVisibility(View.GONE);
                            mContentListView.removeView(mGuideHintLayout);
                            mGuideHintLayout = null;
                        }

                        mGuideHintLayout = new GuideHintLayout(getActivity(), 0, "上月赚多少 账单笔笔清");
                        int marginStart = getResources().getDimensionPixelOffset(R.dimen.dimen_45_dip);
                        // Places the hint above the row: with a list top of 200 px, a row top of
                        // 300 px and 30dip equal to 90 px, marginTop is 200 + 300 - 90 = 410.
                        int marginTop = mRecyclerView.getTop() + holder.itemView.getTop() - getResources().getDimensionPixelOffset(R.dimen.dimen_30_dip);
                        mGuideHintLayout.add(mContentListView, marginStart, marginTop);

                        mGuideHintLayout.setOnCloseListener(new GuideHintLayout.onCloseListener() {
                            @Override
                            public void onClose() {
                                // Closing the hint clears the field and records the key, so later
                                // binds no longer create it.
                                mGuideHintLayout = null;
                                SpHelper.setKeyInitialized("my_account_income_statement_hint", "");
                            }
                        });
                        // The hint animates in only while the tab is visible; otherwise
                        // setUserVisibleHint shows it later.
                        if (getUserVisibleHint() && null != mGuideHintLayout && !mGuideHintLayout.isShow()) {
                            mGuideHintLayout.showWithAnim();
                        }
                    }
                });
            }
        }

        @Override
        public int getLayoutId(int itemType) {
            // Type 4 uses the group header layout; every other type uses the feature row layout.
            return (4 == itemType) ? R.layout.item_group_my_account_feature : R.layout.item_my_account_feature;
        }

        // Only "detail" items use the adapter's normal type; everything else is a group header
        @Override
        public int getItemType(int position) {
            String type = getData().get(position).getType();
            if ("detail".equalsIgnoreCase(type)) {
                return super.getItemType(position);
            }
            return 4;
        }
    }

    /**
     * Null while logged out or before the first refresh has run initFragment.
     */
    public MyAccountHeaderFragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
