/*
 * Base for a tab fragment that shows a prize list with pull-to-refresh from both ends. It also
 * lets the user redeem an exchange code and find the investment bids a coupon can be used on.
 * onCreateView wires views and colours, then onViewCreated posts a first top refresh. onRefresh
 * hands the loading to the subclass methods fetchHeaderData and fetchList. Subclasses fill
 * mPrizes, mPrizeType and the selected ids, which getBidList forwards when several bids match. The
 * exchange dialog opens again after bad input or a failed request.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.MainCategoryBid;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public abstract class PrizeFragment extends TabCommonFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * First page number; every top refresh asks fetchList for this page.
     */
    protected static final int PAGE_START = 1;
    /**
     * Both getBidList callbacks dismiss this dialog; this class never shows it.
     */
    protected SimpleBlockedDialogFragment mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();

    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    protected ImageView mNoDataImageView;

    protected LayoutInflater mInflater;
    protected Resources mResources;
    /**
     * Resolved from colour resources in onCreateView.
     */
    protected int mEnabledColor;
    protected int mUnEnabledColor;
    protected int mDisabledColor;

    protected View mFirstTipView;

    /**
     * Title and hint of the exchange dialog; this class never assigns them.
     */
    protected String mExchangeTitle;
    protected String mExchangeHint;

    protected View mEmptyFooterLayout;
    protected TextView mFooterTextView;

    /**
     * Page that a bottom pull asks for; this class never advances it past PAGE_START.
     */
    protected int mNextPageNo = PAGE_START;

    /**
     * Sent as the "prizes" extra when a coupon matches more than one bid.
     */
    protected ArrayList<UseCouponActivity.Prize> mPrizes = new ArrayList<>();
    /**
     * Sent both as the "type" request parameter and as the "type" Intent extra in getBidList.
     */
    protected int mPrizeType;
    protected long mSelectedCouponId;
    /**
     * Sent as the "currentId" extra to UseCouponActivity.
     */
    protected long mSelectedId;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prize, container, false);

        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        // Needs mActivity to be attached already; the footer and the exchange dialog inflate their
        // layouts with this.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = getResources();
        mEnabledColor = mResources.getColor(R.color.main_blue);
        mUnEnabledColor = mResources.getColor(R.color.half_main_blue);
        mDisabledColor = mResources.getColor(R.color.bottom_button_special_text_disable_color);
        mListView = (ListView) view.findViewById(R.id.list);

        mEmptyFooterLayout = view.findViewById(R.id.refresh_footer);
        // Taps on this view reach onClick, which opens PointsMainActivity.
        mEmptyFooterLayout.findViewById(R.id.points).setOnClickListener(this);
        // An empty 1dp footer row, so the footer divider enabled below draws a gap after the last
        // item.
        View footerView = mInflater.inflate(R.layout.empty_1dp_header_footer, mListView, false);
        mFooterTextView = (TextView) mEmptyFooterLayout.findViewById(R.id.text);
        mFooterTextView.setVisibility(View.GONE);

        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setDivider(new ColorDrawable(mResources.getColor(android.R.color.transparent)));
        mListView.setDividerHeight(mResources.getDimensionPixelOffset(R.dimen.dimen_2_dip));
        mListView.addFooterView(footerView);

        mFirstTipView = view.findViewById(R.id.first_tip);
        mFirstTipView.setOnClickListener(this);

        mNoDataImageView = (ImageView) view.findViewById(R.id.pic);

        return view;
    }

    /**
     * Switches the layout and its text together, so the text is never shown while the layout is
     * hidden.
     */
    protected void showEmptyView(boolean showEmptyView) {
        if (showEmptyView) {
            mEmptyFooterLayout.setVisibility(View.VISIBLE);
            mFooterTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyFooterLayout.setVisibility(View.GONE);
            mFooterTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setSwipeableChildren(R.id.list);
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Posted so it runs after layout; it shows the spinner, then loads the same way a user
        // pull from the top does.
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
        // Any direction other than TOP, including BOTH, counts as loading more.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            // A top pull reloads the header as well as the first page.
            fetchHeaderData();
            fetchList(PAGE_START);
        } else {
            fetchList(mNextPageNo);
        }
    }

    /**
     * Called on every top refresh, just before fetchList(PAGE_START).
     */
    abstract void fetchHeaderData();

    /**
     * pageNo is PAGE_START on a top refresh and mNextPageNo on a bottom pull.
     */
    abstract void fetchList(int pageNo);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_layout:
                showExchangeDialog();
                break;

            case R.id.first_tip:
                showFirstTip();
                break;

            case R.id.points:
                mActivity.startActivity(new Intent(mActivity, PointsMainActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Hook for taps on first_tip; it does nothing unless a subclass overrides it.
     */
    protected void showFirstTip() {

    }

    private void showExchangeDialog() {
        // Inflated with no parent because the AlertDialog holds the view.
        View view = mInflater.inflate(R.layout.template_simple_input, null);
        final ClearableEditText inputKey = (ClearableEditText) view.findViewById(R.id.simple_input);
        inputKey.setTextHint(mExchangeHint);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mExchangeTitle)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // trim strips only the outer whitespace, so the next check rejects
                        // whitespace inside the code. For example, " ab c " becomes "ab c", which
                        // is not equal to "abc", so it is rejected.
                        String code = inputKey.getText().toString().trim();
                        // the code must not contain whitespace inside it
                        if(!code.replaceAll("\\s", "").equals(code)) {
                            Toast.makeText(mActivity, "兑换码中不应有空格，请重新输入", Toast.LENGTH_LONG).show();
                            // Each rejection opens a fresh dialog, so the user is asked again
                            // until the input passes or they cancel.
                            showExchangeDialog();
                            return;
                        }
                        // Runs after the whitespace check: blank input trims to "", passes that
                        // check, and is caught here.
                        if (TextUtils.isEmpty(code)) {
                            new ToastBuilder("请输入兑换码").setDuration(Toast.LENGTH_LONG).show();
                            showExchangeDialog();
                            return;
                        }

                        refreshExchange(code);
                    }
                })
                .show();
    }

    private void refreshExchange(String code) {
        // Sends the code as the "code" parameter and reads the reply as a raw JSONObject that
        // carries an errorCode field.
        RequestHelper.getRequest("https://app.platform.example/app/jihuoma/doit", new TypeReference<JSONObject>() {
        }, new SimpleCallback<JSONObject>() {
            @Override
            public void onResponseSuccessful(JSONObject response) {
                int errorCode = response.getIntValue("errorCode");
                if (errorCode == 0) {
                    Toast.makeText(mActivity, R.string.exchange_success, Toast.LENGTH_LONG).show();
                    // Scrolls back to the top so the reloaded first page comes into view.
                    mListView.smoothScrollToPosition(0);
                    // Skips the reload while this page is already refreshing, so two top fetches
                    // do not run at once.
                    if (PageReferenceManager.getPageInfo(mPageId).getState()
                            != PageReferenceManager.PageInfo.StateRefresh.REFRESHING) {
                        onRefresh(SwipeRefreshLayoutDirection.TOP);
                    }
                } else {
                    // After the error toast the dialog opens again so the user can retype the
                    // code.
                    toastErrorMessage();
                    showExchangeDialog();
                }
            }

            @Override
            public void onServerError() {
                // A server error opens the dialog again without any toast of its own.
                showExchangeDialog();
            }
        }).addParameter("code", code).enqueue();
    }

    /**
     * Looks up the bids that couponId can be used on. No bids shows a toast. One bid opens its
     * detail URL in WebViewActivity with the bid title. More than one opens UseCouponActivity with
     * this fragment's prize state.
     */
    protected void getBidList(long couponId) {
        String url = "https://app.platform.example/app/account/coupon_invest_list";

        final NetRequest request = RequestHelper.getRequest(url, new TypeReference<HttpResult<List<MainCategoryBid>>>() {
        }, new SimpleCallback<HttpResult<List<MainCategoryBid>>>() {
            @Override
            public void onResponseSuccessful(HttpResult<List<MainCategoryBid>> response) {
                if (response.getErrorCode() == 0) {
                    List<MainCategoryBid> bidList = response.getData();
                    // Calls isEmpty on the data directly, so the reply must carry a list whenever
                    // errorCode is 0.
                    if (bidList.isEmpty()) {
                        new ToastBuilder("暂未找到符合使用条件的项目").show();
                    } else if (bidList.size() == 1) {
                        MainCategoryBid bid = bidList.get(0);
                        new WebViewActivity.Builder(mActivity, bid.getDetailUrl()).title(bid.getTitle()).buildAndShow();
                    } else {
                        Intent intent = new Intent(mActivity, UseCouponActivity.class);
                        intent.putExtra("prizes", mPrizes);
                        intent.putExtra("currentId", mSelectedId);
                        intent.putExtra("type", mPrizeType);
                        startActivity(intent);
                    }
                } else {
                    toastErrorMessage();
                }
                // Runs after every branch of a successful reply, including a non-zero errorCode,
                // so the blocking dialog is always cleared.
                mBlockedDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onServerError() {
                // The server-error path only clears the blocking dialog; the user sees no message
                // here.
                mBlockedDialogFragment.dismissAllowingStateLoss();
            }
        });

        // Always asks for pageNo "0" in DEFAULT order, not a page from the refresh state. The type
        // comes from mPrizeType.
        request.addParameter("pageNo", String.valueOf(0))
                .addParameter("couponId", String.valueOf(couponId))
                .addParameter("orderBy", "DEFAULT")
                .addParameter("type", String.valueOf(mPrizeType))
                .enqueue();
    }
}
