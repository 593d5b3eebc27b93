/*
 * Shows a user's frozen-fund records as a month-sectioned, pinned-header list with pull-to-refresh
 * paging, and lets the user continue or cancel a pending withdrawal from a row. onViewCreated
 * posts the first load. refresh requests one page, appendFreezeRecords merges it into
 * mStatementItemList, sortStatementItemsByGroup rebuilds mStatementItemMap and
 * mStatementItemSectionIndex from that list, and refreshListView has ItemAdapter redraw from those
 * two maps. Row operation buttons call continueWithdraw, which opens a web view whose OK result
 * reloads page one, or cancelWithdraw after a confirm dialog. onCreateView and the click handlers
 * wrap their work in AspectJ join points handed to analytics aspects.
 */
package com.ralriren.investment.old.android.ui.money;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.FreezeRecordEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.PinnedHeaderListView;
import com.ralriren.investment.old.android.widget.SectionedBaseAdapter;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as the click listener for the load-error layout and as the refresh listener for both
 * swipe directions.
 */
public class MoneyFreezeRecordFragment extends TabCommonFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MoneyFreezeRecordFragment.class.getSimpleName();
    private static final String ARG_CODE = "code";

    // Join points handed to the analytics aspects
    private static JoinPoint.StaticPart sOnCreateViewJoinPoint;
    private static JoinPoint.StaticPart sOnClickJoinPoint;
    private static JoinPoint.StaticPart sItemOpClickJoinPoint;
    private static JoinPoint.StaticPart sConfirmWithdrawClickJoinPoint;

    static {
        // Built once at class load, before any instance can create a join point from these static
        // parts.
        initJoinPoints();
    }

    /**
     * Identity-only object shared by every list request from this fragment, so refresh can cancel
     * an earlier page request before sending a new one.
     */
    private final Object REQUEST_TAG = new Object();
    private LayoutInflater mInflater;
    private ItemAdapter mItemAdapter;

    private FragmentActivity mActivity;

    /**
     * One blocking progress dialog reused by continueWithdraw and cancelWithdraw; both show it
     * under the tag block_dialog, and each of their callbacks dismisses it.
     */
    private SimpleBlockedDialogFragment mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    private FrameLayout mMainLayout;

    private View mNoDataLayout;
    private PinnedHeaderListView mListView;
    private MultiSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Every record loaded so far across pages, in server order; page one replaces it and later
     * pages append.
     */
    private List<FreezeRecordEntity> mStatementItemList = new ArrayList<>();
    /**
     * Records grouped by month string, keyed in order of first appearance; each list holds at
     * least one record.
     */
    private LinkedHashMap<String, ArrayList<FreezeRecordEntity>> mStatementItemMap
            = new LinkedHashMap<>();
    /**
     * Maps section numbers 0..n-1 to the month keys of mStatementItemMap, so the adapter can look
     * sections up by position; both maps are rebuilt together.
     */
    private HashMap<Integer, String> mStatementItemSectionIndex = new HashMap<>();
    /**
     * Page to request on a pull-up; it advances only when a page returns records.
     */
    private int mNextPageNo = 1;

    /**
     * Read from arguments or saved state in onCreate, and sent with list and cancel requests.
     */
    private int mAccountMode;
    private int mColorBlack;

    private static void initJoinPoints() {
        Factory factory = new Factory("MoneyFreezeRecordFragment.java", MoneyFreezeRecordFragment.class);
        // Each static part describes, by name, declaring type, parameter types and names, and
        // return type, the method whose join points it seeds.
        sOnCreateViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.ui.money.MoneyFreezeRecordFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 103);
        sOnClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.ui.money.MoneyFreezeRecordFragment",
                        "android.view.View", "v", "", "void"), 247);
        sItemOpClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.ui.money.MoneyFreezeRecordFragment$ItemAdapter$1",
                        "android.view.View", "v", "", "void"), 331);
        sConfirmWithdrawClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.ui.money.MoneyFreezeRecordFragment$ItemAdapter$1$1",
                        "android.content.DialogInterface:int", "dialog:which", "", "void"), 345);
    }

    /**
     * Stores the account mode under account_mode, the same key that onCreate and
     * onSaveInstanceState use.
     */
    public static MoneyFreezeRecordFragment newInstance(String code, int accountMode) {
        MoneyFreezeRecordFragment fragment = new MoneyFreezeRecordFragment();
        Bundle b = new Bundle();
        b.putString(ARG_CODE, code);
        b.putInt("account_mode", accountMode);
        fragment.setArguments(b);
        return fragment;
    }

    public MoneyFreezeRecordFragment() {
        // Touch the Hack class before Android 5.0
        if (Build.VERSION.SDK_INT < 21) {
            // Any Throwable from the reference is swallowed, so construction cannot fail on it.
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for toasts, dialogs, the fragment manager and inflation, and is
        // taken here, so onCreate must run before any of those uses.
        mActivity = getActivity();
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Arguments give the mode on first creation; after recreation, the value saved by
        // onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            mAccountMode = getArguments().getInt("account_mode");
        } else {
            mAccountMode = savedInstanceState.getInt("account_mode");
        }
        // Resolved once and applied to each new row's amount text in getItemView.
        mColorBlack = getResources().getColor(R.color.normal_title_dark_gray);
    }

    /**
     * Called through MoneyFreezeRecordFragment$AjcClosure1.run with the arguments packed by
     * onCreateView; it fills the view fields that onViewCreated and the adapter read later.
     */
    static final View onCreateViewBody(MoneyFreezeRecordFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        fragment.mMainLayout =
                (FrameLayout) inflater.inflate(R.layout.fragment_money_detail, container, false);
        fragment.mNoDataLayout = fragment.mMainLayout.findViewById(R.id.no_data);
        fragment.mListView = (PinnedHeaderListView) fragment.mMainLayout.findViewById(R.id.list);
        fragment.mSwipeRefreshLayout = (MultiSwipeRefreshLayout) fragment.mMainLayout.findViewById(R.id.swipe_refresh);
        fragment.mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        return fragment.mMainLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built through the fragment aspect around onCreateViewBody
        try {
            // The join point carries this as both this and target, plus the three incoming
            // arguments.
            JoinPoint point = Factory.makeJP(sOnCreateViewJoinPoint, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order here must match the casts in the closure's run: fragment, inflater,
            // container, bundle, join point.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // The view returned is whatever the fragment aspect returns after being handed the
            // linked closure.
            return (View) aspectj.fragmentOnCreateViewMethod(new MoneyFreezeRecordFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets checked throwables from the aspect escape unchanged without widening
            // the override's signature.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built here, after onCreateView has set mListView and mNoDataLayout.
        mItemAdapter = new ItemAdapter();
        mListView.setEmptyView(mNoDataLayout);
        mListView.setAdapter(mItemAdapter);
        // Both the list and the empty view can start a swipe, so an empty screen can still be
        // pulled to refresh.
        mSwipeRefreshLayout.setSwipeableChildren(R.id.list, R.id.no_data);
        // Only top pulls are enabled until a non-empty page turns on both directions in
        // appendFreezeRecords.
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the spinner start and the first load until the view's message queue runs
        // it, after this method returns; the load then asks for page one as if the user pulled
        // from the top.
        mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("account_mode", mAccountMode);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // TOP reloads from page one and replaces the list; any other direction asks for
        // mNextPageNo and appends.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            // Refresh the layout
            refresh(1, false);
        } else {
            // Loading more
            refresh(mNextPageNo, false);
        }
    }

    /**
     * pageNo 1 replaces the loaded records and higher pages append. refreshingAnim also jumps the
     * list to its top and starts the spinner, as used when the user taps the error layout.
     */
    public void refresh(final int pageNo, final boolean refreshingAnim) {
        if (refreshingAnim) {
            mListView.setSelection(0);
            mSwipeRefreshLayout.startRefreshing();
        }

        // The response is parsed as a raw JSONObject, so the callback reads errorCode and
        // data.item by hand.
        TypeReference<JSONObject> typeReference = new TypeReference<JSONObject>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }
        };
        NetRequest request = RequestHelper.getRequest(
                "https://app.lender.example/app/1.4/mycapital/blocked/list",
                typeReference,
                new SimpleCallback<JSONObject>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        // errorCode 0 means success, and data.item is the array of records for
                        // this page.
                        int errorCode = response.getIntValue("errorCode");
                        if (0 == errorCode) {
                            JSONArray data =
                                    (JSONArray) ((JSONObject) response.get("data")).get("item");
                            // Order matters: records are merged first, then regrouped, then the
                            // adapter is notified, because the adapter reads only the grouped
                            // maps.
                            appendFreezeRecords(data, pageNo);
                            sortStatementItemsByGroup();
                            refreshListView(false);
                        } else {
                            // On a non-zero code the error layout is shown and
                            // refreshListView(true) empties all three collections, so no stale
                            // rows remain.
                            UiHelper.showLoadErrorLayout(mActivity, mMainLayout, true,
                                    MoneyFreezeRecordFragment.this);
                            refreshListView(true);
                            Toast.makeText(mActivity, R.string.loading_error, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // The spinner stops on every successful response, whatever the code.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        // A network or server failure clears the list the same way a non-zero
                        // error code does, but shows no toast.
                        mSwipeRefreshLayout.finishRefreshing();
                        UiHelper.showLoadErrorLayout(mActivity, mMainLayout, true,
                                MoneyFreezeRecordFragment.this);
                        refreshListView(true);
                    }
                });

        // Each request sends the page and the account mode as string parameters.
        request.addParameter("pageNo", String.valueOf(pageNo))
                .addParameter("accountMode", String.valueOf(mAccountMode));
        // Cancel runs on the shared tag before this request takes the tag and is enqueued, so only
        // earlier list requests are targeted.
        RequestHelper.cancel(REQUEST_TAG);
        request.setTag(REQUEST_TAG);
        request.enqueue();
    }

    private void appendFreezeRecords(JSONArray data, int pageNo) {
        // Page one starts over; later pages keep what is already loaded.
        if (pageNo == 1) {
            mStatementItemList.clear();
        }
        int size = data.size();
        // An empty page limits swiping to the top, so no further page is asked for, and
        // mNextPageNo keeps its value.
        if (0 == size) {
            mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        } else {
            mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
            // Example: page 2 returns 5 records, so the next pull-up asks for page 3.
            mNextPageNo = pageNo + 1;
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = (JSONObject) data.get(i);
                // Each element is written back to JSON text and then parsed into a
                // FreezeRecordEntity by fastjson.
                String item = jsonObject.toJSONString();
                mStatementItemList
                        .add(JSON.parseObject(item, FreezeRecordEntity.class));
            }
        }
    }

    /**
     * Rebuilds both maps from the whole record list on every load, not just from the new page.
     */
    private void sortStatementItemsByGroup() {
        LinkedHashMap<String, ArrayList<FreezeRecordEntity>> statementItemMap
                = mStatementItemMap;
        HashMap<Integer, String> statementItemSectionIndex = mStatementItemSectionIndex;

        statementItemMap.clear();
        statementItemSectionIndex.clear();

        // Example: months A, A, B, A give section 0 for A with three records and section 1 for B
        // with one; the later A record joins the first A section instead of opening a new one.
        int index = 0;
        for (FreezeRecordEntity item : mStatementItemList) {
            ArrayList<FreezeRecordEntity> list = statementItemMap.get(item.getBlockMonthStr());
            if (null == list) {
                list = new ArrayList<>();
                list.add(item);
                statementItemMap.put(item.getBlockMonthStr(), list);
                // A section number is handed out only when a month is first seen, so section
                // numbers run 0..n-1 in insertion order.
                statementItemSectionIndex.put(index++, item.getBlockMonthStr());
            } else {
                // Appends at the end, keeping server order within a month.
                list.add(list.size(), item);
            }
        }
    }

    /**
     * When empty is true, the records and both maps are wiped but the no-data view is left as it
     * is; otherwise the no-data view shows only when no records are loaded.
     */
    private void refreshListView(boolean empty) {
        if (empty) {
            mStatementItemList = new ArrayList<>();
            mStatementItemMap.clear();
            mStatementItemSectionIndex.clear();
        } else if (mStatementItemList.isEmpty()) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
        }
        // The adapter is notified in every case, so it redraws from the current maps.
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is created before the switch, so the click aspect receives it in the
            // finally block even if handling throws.
            JoinPoint point = Factory.makeJP(sOnClickJoinPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.load_error_layout:
                        // Tapping the error layout reloads page one with the spinner and hides the
                        // error layout.
                        refresh(1, true);
                        UiHelper.showLoadErrorLayout(mActivity, mMainLayout, false,
                                MoneyFreezeRecordFragment.this);
                        break;
                    default:
                        break;
                }
            } finally {
                // Runs after the handling on every path, including when an exception is thrown.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable is thrown unchanged
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * rethrow(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds a section header's views so that recycled headers skip findViewById.
     */
    private static class SectionViewHolder {
        View headerContainer;
        TextView headerText;

        private SectionViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Caches one row's views; commitLayout holds the operation buttons that setViewHolder shows
     * and hides.
     */
    private static class ViewHolder {
        TextView action;
        TextView actionAmount;
        TextView date;
        LinearLayout commitLayout;
        TextView tip;

        private ViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads only mStatementItemMap and mStatementItemSectionIndex, which must be rebuilt together
     * before notifyDataSetChanged.
     */
    private class ItemAdapter extends SectionedBaseAdapter {

        private ItemAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public Object getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            // One section per distinct month.
            return mStatementItemMap.size();
        }

        @Override
        public int getCountForSection(int section) {
            // Looks up the month for the section number, then that month's list; this relies on
            // both maps being in step.
            return mStatementItemMap.get(mStatementItemSectionIndex.get(section)).size();
        }

        @Override
        public View getItemView(int originalPosition, final int section, int position, View convertView,
                                ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with mListView as parent for its layout params, but not attached.
                convertView = mInflater.inflate(R.layout.item_money_detail_freeze, mListView, false);
                viewHolder = new ViewHolder();
                viewHolder.action = (TextView) convertView.findViewById(R.id.action);
                viewHolder.actionAmount = (TextView) convertView.findViewById(R.id.actionAmount);

                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.commitLayout = (LinearLayout) convertView.findViewById(R.id.commit_layout);
                // The amount colour never changes, so it is set only when the row is first
                // inflated.
                viewHolder.actionAmount.setTextColor(mColorBlack);
                viewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // position is the index within the section, not within the whole list.
            final FreezeRecordEntity item =
                    mStatementItemMap.get(mStatementItemSectionIndex.get(section)).get(position);

            setViewHolder(viewHolder, item);
            return convertView;
        }

        private void setViewHolder(final ViewHolder viewHolder, final FreezeRecordEntity item) {
            viewHolder.action.setText(item.getBlockedTypeStr());
            viewHolder.actionAmount.setText(item.getAmountText());
            viewHolder.date.setText(item.getBlockedTimeStr());

            // The tip is hidden when the description is null or empty and shown with its text
            // otherwise; both branches are needed because rows are recycled.
            if(TextUtils.isEmpty(item.getAppDesc())){
                viewHolder.tip.setVisibility(View.GONE);
            }else{
                viewHolder.tip.setVisibility(View.VISIBLE);
                viewHolder.tip.setText(item.getAppDesc());
            }

            // All button slots are hidden first, so a recycled row does not keep buttons from the
            // item it showed before.
            for(int i = 0; i < viewHolder.commitLayout.getChildCount(); i++) {
                viewHolder.commitLayout.getChildAt(i).setVisibility(View.GONE);
            }

            for (int i = 0; i < item.getOpVOList().size(); i++) {
                final FreezeRecordEntity.OpEntity opEntity = item.getOpVOList().get(i);

                // At most two operations are shown; any later ones are ignored.
                if(i > 1) break;
                // Operation 0 maps to position 1 and uses child 2; operation 1 maps to position 0,
                // uses child 0, and also shows child 1. Example: two operations show children 2, 0
                // and 1, while one operation shows only child 2.
                int position = 1 - i;
                TextView textView;
                if(position == 1) {
                    textView = (TextView) viewHolder.commitLayout.getChildAt(position + 1);
                } else {
                    textView = (TextView) viewHolder.commitLayout.getChildAt(position);
                    viewHolder.commitLayout.getChildAt(1).setVisibility(View.VISIBLE);
                }
                textView.setVisibility(View.VISIBLE);
                // Each button shows its operation's description, and its listener captures that
                // opEntity and item for the click.
                textView.setText(opEntity.getOpDesc());
                textView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        try {
                            JoinPoint point = Factory.makeJP(sItemOpClickJoinPoint, this, this, v);
                            try {
                                // continueWithdraw starts at once and cancelWithdraw first asks
                                // for confirmation; any other op only reaches the click aspect.
                                if ("continueWithdraw".equals(opEntity.getOp())) {
                                    continueWithdraw(item);
                                } else if ("cancelWithdraw".equals(opEntity.getOp())) {
                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(mActivity);
                                    // The custom title view carries the operation's prompt title,
                                    // and the message is its prompt content.
                                    View titleView = View.inflate(mActivity, R.layout.dialog_custom_title, null);
                                    TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
                                    titleTextView.setText(opEntity.getOpPromptTitle());
                                    builder.setCustomTitle(titleView);
                                    builder.setMessage(opEntity.getOpPromptContent());
                                    // The negative button has no listener, so it only closes the
                                    // dialog.
                                    builder.setNegativeButton(R.string.cancel, null);
                                    builder.setPositiveButton(getString(R.string.confirm_withdraw),
                                            new DialogInterface.OnClickListener() {
                                                {
                                                    if (Build.VERSION.SDK_INT < 21) {
                                                        try {
                                                            System.out.println(Hack.class);
                                                        } catch (Throwable ignored) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    try {
                                                        // which is boxed through Conversions.intObject
                                                        // because join point arguments are objects.
                                                        JoinPoint point = Factory.makeJP(
                                                                sConfirmWithdrawClickJoinPoint, this, this,
                                                                dialog, Conversions.intObject(which));
                                                        try {
                                                            // A confirmed cancel sends the request first; the
                                                            // dialog-click aspect then gets its join point in
                                                            // the finally block.
                                                            cancelWithdraw(item, opEntity);
                                                        } finally {
                                                            DialogOnClickAspectj.aspectOf().onClickAOP(point);
                                                        }
                                                    } catch (Throwable throwable) {
                                                        throw rethrow(throwable);
                                                    }
                                                }

                                                private <T extends Throwable> RuntimeException rethrow(
                                                        Throwable thrown) throws T {
                                                    throw (T) thrown;
                                                }
                                            });
                                    builder.show();
                                }
                            } finally {
                                // Runs on every path after the operation handling.
                                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                            }
                        } catch (Throwable throwable) {
                            throw rethrow(throwable);
                        }
                    }

                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });


            }

        }

        @Override
        public View getSectionHeaderView(int originalPosition, int section, View convertView,
                                         ViewGroup parent) {
            final SectionViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_money_detail_section, mListView, false);
                viewHolder = new SectionViewHolder();
                viewHolder.headerContainer = convertView.findViewById(R.id.header_container);
                viewHolder.headerText = (TextView) convertView.findViewById(R.id.header_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SectionViewHolder) convertView.getTag();
            }
            // The header text comes from the section's first record; every section list has at
            // least one, because sortStatementItemsByGroup creates each list with its first
            // record.
            final FreezeRecordEntity item = mStatementItemMap
                    .get(mStatementItemSectionIndex.get(section)).get(0);
            viewHolder.headerText.setText(item.getBlockMonthStr());
            return convertView;
        }
    }

    private void continueWithdraw(final FreezeRecordEntity item){
        // The blocking dialog goes up before the request and is dismissed in both callbacks.
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getText(R.string.commit_ing));
        mBlockedDialogFragment.show(ft, "block_dialog");

        Map<String, String> params = new HashMap<>();
        // The record's logId is sent as the withdraw application id.
        params.put("withdrawApplyId", String.valueOf(item.getLogId()));
        params.put("backUrlAddress", "cmd=withdrawal");

        // The HttpResult wrapper lets the callback use getErrorCode and getData instead of reading
        // keys by hand.
        TypeReference<HttpResult<JSONObject>> typeReference
                = new TypeReference<HttpResult<JSONObject>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }
        };
        NetRequest request = RequestHelper.getRequest(
                "https://app.lender.example/hx/continueWithdraw",
                typeReference,
                new SimpleCallback<HttpResult<JSONObject>>(){
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                        if(response.getErrorCode() == 0) {
                            // On success this calls BusinessHelper.triggerAfterMoneyChanged and
                            // opens the returned urlAddress in the web view; its request code is
                            // the one onActivityResult checks before reloading the list.
                            BusinessHelper.triggerAfterMoneyChanged();
                            String url = response.getData().getString("urlAddress");
                            AppHelper.startHXWebView(MoneyFreezeRecordFragment.this, url, 30003);
                        } else {
                            // Any non-zero code goes to toastErrorMessage, and the list is left as
                            // it is.
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // A server error only dismisses the dialog and shows no message.
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }
        );

        // This request is given no REQUEST_TAG, so refresh does not cancel it.
        request.addParameters(params)
                .enqueue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying the request code that continueWithdraw passed to the web view
        // reloads page one.
        if(resultCode == Activity.RESULT_OK && requestCode == 30003) {
            // webView做提现操作
            refresh(1, false);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Sends the chosen op, the record's logId and the account mode to the operation endpoint while
     * the blocking dialog is shown.
     */
    public void cancelWithdraw(final FreezeRecordEntity item, FreezeRecordEntity.OpEntity opEntity){
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getText(R.string.commit_ing));
        mBlockedDialogFragment.show(ft, "block_dialog");

        Map<String, String> params = new HashMap<>();
        params.put("op", opEntity.getOp());
        params.put("logId", String.valueOf(item.getLogId()));
        params.put("accountMode", String.valueOf(mAccountMode));

        TypeReference<JSONObject> typeReference = new TypeReference<JSONObject>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }
        };

        NetRequest request = RequestHelper.getRequest(
                "https://app.lender.example/app/1.1/mycapital/blocked/list/op",
                typeReference,
                new SimpleCallback<JSONObject>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                        int errorCode = response.getIntValue("errorCode");
                        // Code 0 shows a toast and reloads page one; code 92 shows getErrorMessage
                        // in a dialog; any other code shows a fixed failure toast without
                        // reloading.
                        if(errorCode == 0) {
                            BusinessHelper.triggerAfterMoneyChanged();
                            Toast.makeText(mActivity, "撤销取现成功\n资金已回到您的示例平台账户", Toast.LENGTH_SHORT)
                                    .show();
                            refresh(1, false);
                        } else if(errorCode == 92) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage(getErrorMessage());
                            builder.setPositiveButton(R.string.known, null);
                            builder.show();
                        } else {
                            Toast.makeText(mActivity, "撤销取现失败\n银行正在处理您的取现申请，\n取现资金即将到账，请注意查收",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onServerError() {
                        // A failure only dismisses the dialog.
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }
        );

        request.addParameters(params)
                .enqueue();
    }
}
