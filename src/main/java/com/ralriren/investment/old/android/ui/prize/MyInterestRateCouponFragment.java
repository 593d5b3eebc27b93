/*
 * Shows one kind of interest-rate coupon (unused, used or expired) in a paged list with a header
 * row, plus a summary area when the kind is used. onCreate takes the kind from the arguments or
 * the saved state. onResume starts a refresh only when PageReferenceManager says one is needed,
 * and fetchHeaderData and fetchList send GET requests whose callbacks fill mTickets, the header
 * value and the footer. InterestTicketsAdapter draws rows straight from mTickets. A tap on a
 * ticket shows a blocking dialog, gathers usable coupons into mPrizes, and then calls getBidList.
 * onResume, onCreateView and onItemClick are wrapped so the Sensors Data aspects receive a join
 * point, and the body of onCreateView runs through a closure object.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.InterestTicket;
import com.ralriren.investment.old.android.entity.InterestTicketsEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MyInterestRateCouponFragment extends PrizeFragment implements
        AdapterView.OnItemClickListener {

    /**
     * These values go out as the "type" request parameter and pick the header, footer and
     * exchange-row layout; the unused kind is sent as "INIT".
     */
    static final String TYPE_UNUSED = "INIT";
    static final String TYPE_USED = "USED";
    static final String TYPE_EXPIRED = "EXPIRED";

    private static final String TAG = MyInterestRateCouponFragment.class
            .getSimpleName();

    /**
     * Static join point descriptors, one each for onResume, onCreateView and onItemClick, built
     * once in ajc$preClinit and handed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    static {
        // Runs at class initialisation, so the descriptors are set before any instance method
        // builds a join point from them.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyInterestRateCouponFragment.java", MyInterestRateCouponFragment.class);
        // The "1" in each signature is the public modifier, and the parameter types and names are
        // colon-separated to match the real method.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                        "com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponFragment", "", "", "", "void"), 79);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 91);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponFragment",
                        "android.widget.AdapterView:android.view.View:int:long", "adapterView:view:position:id", "", "void"),
                311);
    }

    /**
     * Extra touch padding in pixels, read from dimen_3_dip in onCreateView and used by
     * refreshHeader to enlarge the tip view's tap area.
     */
    private int mTouchDelegateSize;
    /**
     * Assigned only for the used kind; refreshHeader touches it only for that kind too, so it is
     * not null when written.
     */
    private TextView mFirstValueView;
    /**
     * Filled from the header response; while it is empty, the tip view stays invisible and
     * showFirstTip shows nothing.
     */
    private String mIncomeTooltip;

    public MyInterestRateCouponFragment() {
        // Below API 21 this references Hack.class in a print; any Throwable is swallowed, so
        // construction cannot fail here. The same block recurs in the anonymous and inner classes
        // below.
        try {
            if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
        } catch (Throwable t) {
        }
    }

    /**
     * Only "type" is read back in this file, by onCreate on first creation.
     */
    static MyInterestRateCouponFragment newInstance(String type, String code){
        MyInterestRateCouponFragment fragment = new MyInterestRateCouponFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    private String mType;

    /**
     * Rows backing the adapter: replaced when page 1 loads, appended for later pages. Adapter
     * indices map to it directly, but list positions are one higher because of the header row.
     */
    private List<InterestTicket> mTickets = new ArrayList<>();
    private InterestTicketsAdapter mInterestAdapter;

    private InterestTicketsEntity mTicketsEntity;

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity.
     */
    private MyInterestRateCouponActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the kind comes from the arguments; after recreation it comes from the
        // value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mType = getArguments().getString("type");
        } else {
            mType = savedInstanceState.getString("type");
        }
        mPrizeType = 1;
        mActivity = (MyInterestRateCouponActivity) getActivity();
        mInterestAdapter = new InterestTicketsAdapter();
        mExchangeTitle = "加息券兑换";
        mExchangeHint = "输入加息券兑换码";
    }

    @Override
    public void onResume() {
        try {
            // The aspect call sits in a finally block, so analytics see the resume even when the
            // body throws.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            try {
                super.onResume();
                PageReferenceManager.PageInfo pageInfo = PageReferenceManager.getPageInfo(mPageId);
                // Refreshes when no page info is recorded or it is flagged NEED_TO_REFRESH.
                // Because fetchList callbacks set the state to DONE, returning to a loaded page
                // does not refetch.
                if (pageInfo == null || pageInfo.getState() == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
                    // Marked REFRESHING before the request starts, so a second resume during
                    // loading does not start another one.
                    PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
                    mSwipeRefreshLayout.startRefreshing();
                    onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Real body of onCreateView, reached only through
     * MyInterestRateCouponFragment$AjcClosure1.run. It builds on the parent's view, adds the
     * exchange header and adapts the summary area to the kind.
     */
    static final View onCreateView_aroundBody0(MyInterestRateCouponFragment ajc$this, LayoutInflater inflater,
                                               ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super directly, so it goes through the private
        // super$onCreateView accessor.
        View view = ajc$this.super$onCreateView(inflater, container, savedInstanceState);
        // The list view is passed only to supply layout params (attach false). addHeaderView then
        // shifts every item position by one, which onItemClick undoes.
        View headerView = ajc$this.mInflater.inflate(R.layout.header_my_invest_rate_coupon, ajc$this.mListView, false);
        View useLayout = headerView.findViewById(R.id.exchange_layout);
        useLayout.setOnClickListener(ajc$this);
        // The exchange entry is shown only for unused coupons; its clicks go to the inherited
        // click handler.
        useLayout.setVisibility(TYPE_UNUSED.equals(ajc$this.mType) ? View.VISIBLE : View.GONE);
        ajc$this.mListView.addHeaderView(headerView);
        // For used coupons the second column is hidden and the first shows earned income, starting
        // at "0元" until fetchHeaderData answers. Every other kind hides the whole summary.
        if (TYPE_USED.equals(ajc$this.mType)) {
            view.findViewById(R.id.second_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.first_title)).setText("加息券赚取额外收益");
            ajc$this.mFirstValueView = (TextView) view.findViewById(R.id.first_value);
            ajc$this.mFirstValueView.setText("0元");
        } else {
            view.findViewById(R.id.summary_layout).setVisibility(View.GONE);
        }
        ajc$this.refreshHeaderAndFooterText();
        // The adapter is set after the header is added, and the list shares the fragment's
        // mTickets.
        ajc$this.mListView.setAdapter(ajc$this.mInterestAdapter);
        ajc$this.mListView.setOnItemClickListener(ajc$this);
        ajc$this.mTouchDelegateSize = ajc$this.getResources().getDimensionPixelOffset(R.dimen.dimen_3_dip);
        return view;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // The arguments are packed in the order the closure's run reads them.
            // fragmentOnCreateViewMethod receives the linked closure and runs it, which calls
            // onCreateView_aroundBody0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new MyInterestRateCouponFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // Passes checked throwables through unchanged rather than wrapping them.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sets the footer from no_red_envelope_temporary, filled with one entry of
     * interest_rate_coupon_condition: index 0 for unused, 1 for used, 2 for expired. Any other
     * kind leaves the footer as it was, and the array needs at least three entries.
     */
    protected void refreshHeaderAndFooterText() {
        if (TYPE_USED.equals(mType)) {
            mFooterTextView
                    .setText(mResources
                            .getString(R.string.no_red_envelope_temporary,
                                    mResources
                                            .getStringArray(R.array.interest_rate_coupon_condition)[1]));
        } else if (TYPE_UNUSED.equals(mType)) {
            mFooterTextView
                    .setText(mResources
                            .getString(R.string.no_red_envelope_temporary,
                                    mResources
                                            .getStringArray(R.array.interest_rate_coupon_condition)[0]));
        } else if (TYPE_EXPIRED.equals(mType)) {
            mFooterTextView
                    .setText(mResources
                            .getString(R.string.no_red_envelope_temporary,
                                    mResources
                                            .getStringArray(R.array.interest_rate_coupon_condition)[2]));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so onCreate can restore the kind after recreation.
        outState.putString("type", mType);
    }

    @Override
    protected void showFirstTip() {
        // The info dialog opens only once the header response has supplied a tooltip.
        if (!TextUtils.isEmpty(mIncomeTooltip)) {
            IntroduceTipHelper.showInfo(getActivity(), "加息券额外收益", mIncomeTooltip);
        }
    }

    @Override
    void fetchHeaderData() {
        // The anonymous TypeReference subclass carries the full generic type
        // HttpResult<JSONObject> so fastjson can parse the body. The current kind is sent as the
        // "type" parameter.
        RequestHelper
                .getRequest("https://api.lending.example/app/1.1/account/interestticket/info",
                        new TypeReference<HttpResult<JSONObject>>(){
                            {
                                try {
                                    if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
                                } catch (Throwable t) {
                                }
                            }
                        },
                        new SimpleCallback<HttpResult<JSONObject>>() {
                            {
                                try {
                                    if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
                                } catch (Throwable t) {
                                }
                            }

                            @Override
                            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                                // Starts at 0, so an error code still leaves the used header
                                // showing "0元" instead of stale text.
                                long amount = 0;
                                if (response.getErrorCode() == 0) {
                                    JSONObject jsonObject = response.getData();
                                    // fastjson's getLongValue gives 0 when "income" is absent. The
                                    // value is later formatted by
                                    // BusinessHelper.formatAmountCent2Yuan.
                                    amount = jsonObject.getLongValue("income");
                                    mIncomeTooltip = jsonObject.getString("incomeTooltip");
                                    // The useInstructions text goes to the host activity's help
                                    // menu.
                                    mActivity.showHelpMenu(jsonObject.getString("useInstructions"));
                                } else {
                                    toastErrorMessage();
                                }
                                // Runs for both a success and an error code, so the header is
                                // always redrawn after a reply.
                                refreshHeader(amount);
                            }

                            @Override
                            public void onServerError() {
                                refreshHeader(0);
                            }

                            // Acts only for the used kind, the only case where mFirstValueView is
                            // set. The tip uses INVISIBLE rather than GONE, so its space stays
                            // reserved while no tooltip exists.
                            private void refreshHeader(long amount) {
                                if (TYPE_USED.equals(mType)) {
                                    mFirstValueView.setText(BusinessHelper.formatAmountCent2Yuan(amount) + "元");
                                    mFirstTipView.setVisibility(TextUtils.isEmpty(mIncomeTooltip) ? View.INVISIBLE : View.VISIBLE);
                                    UiHelper.expandViewTouchDelegate(mFirstTipView, mTouchDelegateSize);
                                }
                            }
                        }).addParameter("type", String.valueOf(mType)).enqueue();
    }

    @Override
    void fetchList(final int pageNo) {
        // Marked REFRESHING up front. Both callbacks set DONE, so onResume's check does not start
        // an overlapping load.
        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
        RequestHelper
                .getRequest("https://api.lending.example/app/1.1/account/interestticket/list",
                        new TypeReference<HttpResult<InterestTicketsEntity>>(){
                            {
                                try {
                                    if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
                                } catch (Throwable t) {
                                }
                            }
                        },
                        new SimpleCallback<HttpResult<InterestTicketsEntity>>() {
                            {
                                try {
                                    if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
                                } catch (Throwable t) {
                                }
                            }

                            @Override
                            public void onResponseSuccessful(HttpResult<InterestTicketsEntity> response) {
                                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                                if (response.getErrorCode() == 0) {
                                    mTicketsEntity = response.getData();
                                    // Page 1 replaces the list and later pages append. For
                                    // example, loading page 2 sets mNextPageNo to 3.
                                    if(pageNo == 1) {
                                        mTickets.clear();
                                    }
                                    mNextPageNo = pageNo + 1;
                                    List<InterestTicket> newList = mTicketsEntity.getList();
                                    mTickets.addAll(newList);
                                    mInterestAdapter.notifyDataSetChanged();
                                    // An empty page leaves only TOP (pull-to-refresh), which stops
                                    // further load-more. A non-empty page allows BOTH directions.
                                    mSwipeRefreshLayout
                                            .finishRefreshing(newList.isEmpty() ? SwipeRefreshLayoutDirection.TOP : SwipeRefreshLayoutDirection.BOTH);
                                } else {
                                    // On an error code the current rows are kept and only the
                                    // spinner stops.
                                    toastErrorMessage();
                                    mSwipeRefreshLayout.finishRefreshing();
                                }
                                // Based on the accumulated list, so an empty later page after a
                                // full page 1 does not show the empty view.
                                showEmptyView(mTickets.isEmpty());
                            }

                            @Override
                            public void onServerError() {
                                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                                // Nothing is changed on a server error; the list is redrawn and
                                // the refresh indicator cleared.
                                mInterestAdapter.notifyDataSetChanged();
                                showEmptyView(mTickets.isEmpty());
                                mSwipeRefreshLayout.finishRefreshing();
                            }
                        })
                .addParameter("type", mType)
                .addParameter("pageNo",
                        String.valueOf(pageNo))
                .enqueue();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long itemId) {
        try {
            // The aspect call in finally sends the click to analytics whether or not the body runs
            // or throws.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this,
                    new Object[]{adapterView, view, Conversions.intObject(position), Conversions.longObject(itemId)});
            try {
                // Position 0 is the header, so it maps to -1 and is ignored; position 3 maps to
                // ticket index 2. The isAdded check ignores taps while the blocking dialog is
                // already up.
                int realPosition = position - 1;
                if (realPosition >= 0 && realPosition < mTickets.size() && !mBlockedDialogFragment.isAdded()) {
                    FragmentTransaction ft = mActivity.getSupportFragmentManager()
                            .beginTransaction();
                    // The loading dialog stays up until getBidList's flow or a getAllTickets
                    // failure dismisses it.
                    mBlockedDialogFragment.updateMessage(getText(R.string.loading));
                    mBlockedDialogFragment.show(ft, TAG);
                    InterestTicket ticket = mTickets.get(position - 1);
                    mSelectedCouponId = ticket.getCouponId();
                    mSelectedId = ticket.getId();
                    // Cleared so coupons from an earlier selection do not carry into this one.
                    mPrizes.clear();
                    // With a single ticket, its prize is built locally and no request is needed.
                    // Otherwise the full list is fetched, so that mPrizes holds every usable
                    // coupon.
                    if(mTickets.size() == 1){
                        mPrizes.add(UseCouponActivity.makePrize(ticket.getId(), ticket.getCouponId(), ticket.getRaiseInterestRate(), ticket.getType(), ticket.getValidityPeriod()));
                        getBidList(mSelectedCouponId);
                    } else {
                        getAllTickets();
                    }
                }
            } finally {
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Requests pageNo "-1" for the current kind and adds only tickets with canUse 1 to mPrizes. It
     * then calls getBidList for the coupon chosen in onItemClick; every failure path dismisses the
     * blocking dialog.
     */
    private void getAllTickets() {
        RequestHelper
                .getRequest("https://api.lending.example/app/1.1/account/interestticket/list",
                        new TypeReference<HttpResult<InterestTicketsEntity>>(){
                            {
                                try {
                                    if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
                                } catch (Throwable t) {
                                }
                            }
                        },
                        new SimpleCallback<HttpResult<InterestTicketsEntity>>() {
                            {
                                try {
                                    if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
                                } catch (Throwable t) {
                                }
                            }

                            @Override
                            public void onResponseSuccessful(HttpResult<InterestTicketsEntity> response) {
                                if (response.getErrorCode() == 0) {
                                    // The tapped ticket reaches mPrizes only through this loop,
                                    // and only if it is usable.
                                    List<InterestTicket> list = response.getData().getList();
                                    for(InterestTicket ticket : list) {
                                        if(ticket.getCanUse() == 1) {
                                            mPrizes.add(UseCouponActivity.makePrize(ticket.getId(),
                                                    ticket.getCouponId(),
                                                    ticket.getRaiseInterestRate(),
                                                    ticket.getType(),
                                                    ticket.getValidityPeriod()));
                                        }
                                    }
                                    getBidList(mSelectedCouponId);
                                } else {
                                    toastErrorMessage();
                                    // Dismisses with state loss allowed, so it does not throw if
                                    // the reply arrives after the activity saved its state.
                                    mBlockedDialogFragment.dismissAllowingStateLoss();
                                    mSwipeRefreshLayout.finishRefreshing();
                                }
                            }

                            @Override
                            public void onServerError() {
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                            }
                        })
                .addParameter("type", mType)
                .addParameter("pageNo", "-1")
                .enqueue();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so checked exceptions pass the
        // compiler. The method never returns; the return type only lets callers write throw
        // rethrow$(...).
        throw (T) thrown;
    }

    /**
     * Accessor that lets the static onCreateView_aroundBody0 reach the parent's onCreateView.
     */
    private View super$onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads the fragment's mTickets directly, so notifyDataSetChanged after any list change is
     * enough. Item ids are simply adapter positions.
     */
    private class InterestTicketsAdapter extends BaseAdapter{

        private InterestTicketsAdapter() {
            try {
                if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
            } catch (Throwable t) {
            }
        }

        @Override
        public int getCount() {
            return mTickets.size();
        }

        @Override
        public Object getItem(int i) {
            return mTickets.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row is enabled only when its status is 0 and it can be used. getView reuses this
            // rule for the left panel's enabled state.
            InterestTicket interestTicket = mTickets.get(position);
            return interestTicket.getStatus() == 0 && interestTicket.getCanUse() == 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row gets its child views looked up once and cached in the tag; recycled rows
            // reuse that holder.
            if(view == null){
                view = mInflater.inflate(R.layout.item_interest_rate,
                        viewGroup, false);
                holder = new ViewHolder();
                holder.leftView = view.findViewById(R.id.item_left_layout);
                holder.amountView = (TextView) view.findViewById(R.id.amount);
                holder.signView = (TextView) view.findViewById(R.id.sign);
                holder.typeView = (TextView) view.findViewById(R.id.type);
                holder.usageView = (TextView) view.findViewById(R.id.usage);
                holder.expiryDateView = (TextView) view.findViewById(R.id.expiry_date);
                holder.useView = (TextView) view.findViewById(R.id.use);
                holder.expireSoon = (TextView) view.findViewById(R.id.expire_soon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            InterestTicket interestTicket = mTickets.get(position);
            holder.amountView.setText(interestTicket.getRaiseInterestRate());
            holder.typeView.setText(interestTicket.getType());
            holder.usageView.setText(interestTicket.getUsage());
            holder.expiryDateView.setText(interestTicket.getValidityPeriod());
            holder.leftView.setEnabled(isEnabled(position));
            // A non-zero isExpiring shows the "expire soon" badge on a rounded orange background;
            // zero hides it.
            if(interestTicket.getIsExpiring() == 0) {
                holder.expireSoon.setVisibility(View.GONE);
            } else {
                holder.expireSoon.setVisibility(View.VISIBLE);
                UiHelper.setCircleRectDrawable(holder.expireSoon,
                        true,
                        2,
                        holder.expireSoon.getResources()
                                .getColor(R.color.orange_default));
            }
            // Status 0 shows "use now" in the enabled colour if canUse is 1, otherwise "available
            // soon" in the not-yet-enabled colour. Statuses 1, 2 and 3 show "frozen", "used" and
            // "expired" in the disabled colour, one character per line.
            int status = interestTicket.getStatus();
            if (status == 0) {
                if (interestTicket.getCanUse() == 1) {
                    holder.useView.setText("立\n即\n使\n用");
                    setTextColor(holder, mEnabledColor);
                } else {
                    holder.useView.setText("即\n将\n可\n用");
                    setTextColor(holder, mUnEnabledColor);
                }
            } else if (status == 1) {
                holder.useView.setText("冻\n结\n中");
                setTextColor(holder, mDisabledColor);
            } else if (status == 2) {
                holder.useView.setText("已\n使\n用");
                setTextColor(holder, mDisabledColor);
            } else if (status == 3) {
                holder.useView.setText("已\n过\n期");
                setTextColor(holder, mDisabledColor);
            } else {
                // Any other status only clears the label text; the colours are not set in this
                // branch.
                holder.useView.setText("");
            }
            return view;
        }

        /**
         * Keeps the label, sign and amount in the same colour so a row reads as one state.
         */
        private void setTextColor(ViewHolder holder, int color) {
            holder.useView.setTextColor(color);
            holder.signView.setTextColor(color);
            holder.amountView.setTextColor(color);
        }
    }

    /**
     * Caches a row's child views so getView can skip findViewById on recycled rows.
     */
    private static class ViewHolder{
        View leftView;
        TextView typeView;
        TextView amountView;
        TextView signView;
        TextView usageView;
        TextView expiryDateView;
        TextView useView;
        TextView expireSoon;

        private ViewHolder() {
            try {
                if (Build.VERSION.SDK_INT < 21) System.out.println(Hack.class);
            } catch (Throwable t) {
            }
        }
    }

}
