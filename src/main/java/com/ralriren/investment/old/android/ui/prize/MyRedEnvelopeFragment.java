/*
 * Shows one tab of the user's red envelopes (unused, used or expired, chosen by the "type"
 * argument) as a pull-to-refresh list under a header of amount totals, and starts a coupon-use
 * flow when a row is tapped. onCreate fixes mType, onCreateView builds the header and binds the
 * adapter, and onResume starts a top refresh when the page state for mPageId is missing or marked
 * as needing a refresh. fetchHeaderData and fetchList send GET requests carrying the type; list
 * pages fill mRedEnvelopeList, which the adapter reads directly. A tap shows a blocking dialog,
 * fills mPrizes with the tapped envelope or with every usable unused envelope, then calls
 * getBidList with the selected coupon id.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.RedEnvelope;
import com.ralriren.investment.old.android.entity.RedEnvelopeListHeader;
import com.ralriren.investment.old.android.entity.RedEnvelopePage;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */
public class MyRedEnvelopeFragment extends PrizeFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = MyRedEnvelopeFragment.class.getSimpleName();

    /**
     * Compared against RedEnvelope.getStatus() in the adapter; these are per-envelope states,
     * separate from the TYPE_ values that choose which tab's list the server returns.
     */
    public static final int STATUS_RED_ENVELOPE_UNUSED = 0;
    public static final int STATUS_RED_ENVELOPE_FREEZE = 1;
    public static final int STATUS_RED_ENVELOPE_USED = 2;
    public static final int STATUS_RED_ENVELOPE_EXPIRED = 3;

    /**
     * Sent as the "type" request parameter and used to pick header labels and footer text;
     * TYPE_UNUSED is the only type that shows the exchange entry and the second "soon usable"
     * amount.
     */
    static final int TYPE_UNUSED = 0;
    static final int TYPE_USED = 1;
    static final int TYPE_EXPIRED = 2;

    protected TextView mFirstTitleView;
    protected TextView mFirstValueView;
    protected View mSecondLayoutView;
    protected TextView mSecondTitleView;
    protected TextView mSecondValueView;
    protected ImageView mHeaderImage;
    protected TextView mHeaderText;
    /**
     * Set once in onCreate, from the arguments or from saved state, and written back in
     * onSaveInstanceState so it survives recreation.
     */
    protected int mType;

    private MyRedEnvelopeActivity mActivity;
    /**
     * Replaced by each successful header response, and reset to an empty instance when the
     * response carries a nonzero error code.
     */
    private RedEnvelopeListHeader mRedEnvelopeListHeader = new RedEnvelopeListHeader();
    /**
     * Shared backing list: fetchList fills it, the adapter reads it by position, and onItemClick
     * indexes it with position - 1 because the list header takes position 0.
     */
    private List<RedEnvelope> mRedEnvelopeList = new ArrayList<RedEnvelope>();
    private RedEnvelopeAdapter mRedEnvelopeAdapter;

    /**
     * Packs type and code into the arguments bundle, which the framework keeps across fragment
     * recreation.
     */
    static MyRedEnvelopeFragment newInstance(int type, String code) {
        MyRedEnvelopeFragment fragment = new MyRedEnvelopeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the type comes from the arguments; after recreation the value saved by
        // onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            mType = getArguments().getInt("type");
        } else {
            mType = savedInstanceState.getInt("type");
        }

        mPrizeType = 0;
        // The cast requires the host to be MyRedEnvelopeActivity; it is later used for the help
        // menu and the fragment manager that shows the loading dialog.
        mActivity = (MyRedEnvelopeActivity) getActivity();
        mRedEnvelopeAdapter = new RedEnvelopeAdapter();
        mExchangeTitle = "红包兑换";
        mExchangeHint = "输入红包兑换码";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // super builds the root view, list view and footer; the amount views below are looked up
        // in this root view, while the exchange entry, image and text are looked up in the header
        // inflated next.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with mListView as parent only for layout params and not attached; addHeaderView
        // below attaches it, which shifts every row's list position up by one.
        LinearLayout header =
                (LinearLayout) mInflater.inflate(R.layout.header_my_envelope, mListView, false);

        mFirstTitleView = (TextView) v.findViewById(R.id.first_title);
        mFirstValueView = (TextView) v.findViewById(R.id.first_value);
        mSecondLayoutView = v.findViewById(R.id.second_layout);
        mSecondTitleView = (TextView) v.findViewById(R.id.second_title);
        mSecondTitleView.setText("即将可用红包：");
        mSecondValueView = (TextView) v.findViewById(R.id.second_value);

        View convertLayout = header.findViewById(R.id.exchange_layout);
        convertLayout.setOnClickListener(this);
        // The exchange entry is offered only on the unused tab.
        convertLayout.setVisibility(mType == TYPE_UNUSED ? View.VISIBLE : View.GONE);

        mHeaderImage = (ImageView) header.findViewById(R.id.image);
        mHeaderText = (TextView) header.findViewById(R.id.text);
        // Must run after all header and footer views are found, since it writes to them; it also
        // resets both amounts to "0元" until the header request answers.
        refreshHeaderAndFooterText();
        // ListView has historically required header views to be added before setAdapter, so this
        // order is kept.
        mListView.addHeaderView(header);
        mListView.setAdapter(mRedEnvelopeAdapter);

        mListView.setOnItemClickListener(this);
        return v;
    }

    /**
     * 刷新header和Footer中显示红包类型的文字
     */
    protected void refreshHeaderAndFooterText() {
        // Resolved here so getView can use them; the alpha variant marks envelopes that are not
        // usable yet.
        mEnabledColor = mResources.getColor(R.color.orange_default);
        mUnEnabledColor = mResources.getColor(R.color.orange_default_alpha_forty);

        // The second amount row is shown only on the unused tab.
        mSecondLayoutView.setVisibility(mType == TYPE_UNUSED ? View.VISIBLE : View.GONE);
        mSecondTitleView.setText("即将可用：");
        if (TYPE_USED == mType) {
            mFirstTitleView.setText("已使用红包：");
            // The red_envelope_condition index equals mType for each tab: used 1, unused 0,
            // expired 2; any other type leaves title and footer text unchanged.
            mFooterTextView.setText(mResources.getString(R.string.no_red_envelope_temporary,
                    mResources.getStringArray(R.array.red_envelope_condition)[1]));
        } else if (TYPE_UNUSED == mType){
            mFirstTitleView.setText("当前可用红包：");
            mFooterTextView.setText(mResources.getString(R.string.no_red_envelope_temporary,
                    mResources.getStringArray(R.array.red_envelope_condition)[0]));
        } else if (TYPE_EXPIRED == mType) {
            mFirstTitleView.setText("已过期红包：");
            mFooterTextView.setText(mResources.getString(R.string.no_red_envelope_temporary,
                    mResources.getStringArray(R.array.red_envelope_condition)[2]));
        }
        refreshHeaderValue("0", "0");
    }

    /**
     * 刷新header中两项金额的显示值
     *
     * @param first  当前类型的红包金额
     * @param second "即将可用红包"金额，仅未使用类型显示
     */
    protected void refreshHeaderValue(String first, String second) {
        // Appends the currency unit, e.g. "120.00" becomes "120.00元"; the second value is written
        // only on the unused tab, where its row is visible.
        mFirstValueView.setText(first + "元");
        if (mType == TYPE_UNUSED) {
            mSecondValueView.setText(second + "元");
        }
    }

    /**
     * Sign drawables for usable and soon-usable rows in getView; overridable so another prize list
     * can supply its own icons.
     */
    protected int getSignEnableImg() {
        return R.drawable.rmb_sign_enabled;
    }

    protected int getSignUnEnableImg() {
        return R.drawable.rmb_sign_red_disabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null PageInfo means the page has no recorded state yet, so the first display also
        // refreshes; marking it REFRESHING first keeps a later resume from starting a second
        // refresh.
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        if (pi == null || pi.getState() == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
            mSwipeRefreshLayout.startRefreshing();
            onRefresh(SwipeRefreshLayoutDirection.TOP);
        }
    }

    @Override
    void fetchHeaderData() {
        // The anonymous TypeReference subclass keeps the full generic type
        // HttpResult<RedEnvelopeListHeader> so fastjson can parse the data field.
        RequestHelper.getRequest(getHeaderUrl(), new TypeReference<HttpResult<RedEnvelopeListHeader>>() {
                }, new SimpleCallback<HttpResult<RedEnvelopeListHeader>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<RedEnvelopeListHeader> redEnvelopeListHeaderHttpResult) {
                        // Error code 0 means success: both amounts and the help-menu rule come
                        // from the response. On other codes the stored header is reset and a toast
                        // shown, but the displayed amounts are left as they were.
                        if (redEnvelopeListHeaderHttpResult.getErrorCode() == 0) {
                            mRedEnvelopeListHeader = redEnvelopeListHeaderHttpResult.getData();
                            refreshHeaderValue(mRedEnvelopeListHeader.getTypeAmountText(),
                                    mRedEnvelopeListHeader.getIneffectiveAmountText());
                            mActivity.showHelpMenu(mRedEnvelopeListHeader.getCouponRule());
                        } else {
                            mRedEnvelopeListHeader = new RedEnvelopeListHeader();
                            toastErrorMessage();
                        }
                    }
                }
        ).addParameter("type", String.valueOf(mType))
                .enqueue();
    }

    /**
     * Overridable so another list type can fetch its header elsewhere.
     */
    protected String getHeaderUrl() {
        return "https://app.lender.example/app/account/coupon/info";
    }

    @Override
    void fetchList(final int pageNo) {
        // Marked REFRESHING when the request starts and DONE in both the success and server-error
        // callbacks.
        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
        RequestHelper.getRequest(getListUrl(), new TypeReference<HttpResult<RedEnvelopePage>>() {
                }, new SimpleCallback<HttpResult<RedEnvelopePage>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<RedEnvelopePage> redEnvelopePageHttpResult) {
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                        if (redEnvelopePageHttpResult.getErrorCode() == 0) {
                            // Page 1 replaces the list and later pages append; e.g. a successful
                            // pageNo 3 leaves mNextPageNo at 4.
                            if (pageNo == 1){
                                mRedEnvelopeList.clear();
                            }
                            mNextPageNo = pageNo + 1;
                            List<RedEnvelope> list = redEnvelopePageHttpResult.getData().getList();
                            mRedEnvelopeList.addAll(list);
                            // An empty page allows only pull-from-top, turning off load-more; a
                            // non-empty page allows both directions.
                            mSwipeRefreshLayout.finishRefreshing(list.isEmpty() ?
                                    SwipeRefreshLayoutDirection.TOP : SwipeRefreshLayoutDirection.BOTH);
                            mRedEnvelopeAdapter.notifyDataSetChanged();
                        } else {
                            toastErrorMessage();
                            mSwipeRefreshLayout.finishRefreshing();
                        }
                        // Evaluated on the whole list after every response, so an error on a later
                        // page keeps showing the rows already loaded.
                        showEmptyView(mRedEnvelopeList.isEmpty());
                    }
                    @Override
                    public void onServerError() {
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                        mSwipeRefreshLayout.finishRefreshing();
                        showEmptyView(mRedEnvelopeList.isEmpty());
                    }
                }
        ).addParameter("type", String.valueOf(mType))
                .addParameter("pageNo", String.valueOf(pageNo))
                .enqueue();
    }

    protected String getListUrl() {
        return "https://app.lender.example/app/account/coupon";
    }

    /**
     * Requests every unused envelope at once (pageNo "-1") and adds only those with canUse == 1 to
     * mPrizes, which onItemClick has just cleared, then hands the selected coupon id to
     * getBidList.
     */
    private void getAllRedEnvelope() {
        RequestHelper.getRequest(getListUrl(), new TypeReference<HttpResult<RedEnvelopePage>>() {
                }, new SimpleCallback<HttpResult<RedEnvelopePage>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<RedEnvelopePage> result) {
                        if (result.getErrorCode() == 0) {
                            List<RedEnvelope> list = result.getData().getList();
                            for (RedEnvelope redEnvelope : list) {
                                if (redEnvelope.getCanUse() == 1) {
                                    mPrizes.add(UseCouponActivity.makePrize(
                                            redEnvelope.getId(), // 为红包Id
                                            redEnvelope.getCouponId(),
                                            redEnvelope.getAmountText(),
                                            redEnvelope.getType(),
                                            "有效期：" + redEnvelope.getBeginTimeText() + "至" + redEnvelope.getExpireTimeText()
                                    ));
                                }
                            }
                            getBidList(mSelectedCouponId);
                        } else {
                            // On failure the loading dialog shown by onItemClick is dismissed
                            // here; on success it stays up for getBidList.
                            mBlockedDialogFragment.dismissAllowingStateLoss();
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }
        ).addParameter("type", String.valueOf(TYPE_UNUSED))
                .addParameter("pageNo", "-1")
                .enqueue();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", mType);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position 0 is the list header
        if (position <= 0 || position > mRedEnvelopeList.size()) {
            return;
        }

        // A dialog that is still added means a previous tap is in progress, so repeated taps start
        // no second request.
        if (mBlockedDialogFragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getText(R.string.loading));
        mBlockedDialogFragment.show(fragmentTransaction, TAG);

        // ListView does not deliver clicks for rows the adapter reports as disabled, so the
        // envelope reached here is unused with canUse == 1.
        RedEnvelope redEnvelope = mRedEnvelopeList.get(position - 1);
        mSelectedCouponId = redEnvelope.getCouponId();
        mSelectedId = redEnvelope.getId();

        mPrizes.clear();
        // With a single envelope the tapped one is the whole choice set and no request is needed;
        // otherwise the full usable set is loaded from the server.
        if (mRedEnvelopeList.size() == 1) {
            mPrizes.add(UseCouponActivity.makePrize(
                    redEnvelope.getId(),
                    redEnvelope.getCouponId(),
                    redEnvelope.getAmountText(),
                    redEnvelope.getType(),
                    "有效期：" + redEnvelope.getBeginTimeText() + "至" + redEnvelope.getExpireTimeText()
            ));
            getBidList(mSelectedCouponId);
        } else {
            getAllRedEnvelope();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        View leftLayout;
        ImageView signView;
        TextView amountView;
        TextView typeView;
        TextView usageView;
        TextView expiryDateView;
        TextView useView;
        TextView expireSoon;
    }

    /**
     * Reads mRedEnvelopeList directly, so notifyDataSetChanged must follow every change to that
     * list.
     */
    public class RedEnvelopeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRedEnvelopeList.size();
        }

        @Override
        public Object getItem(int i) {
            return mRedEnvelopeList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row is enabled only when its status is unused and canUse is 1; e.g. status 0 with
            // canUse 0 is disabled and shown as "即将可用".
            final RedEnvelope redEnvelope = mRedEnvelopeList.get(position);
            return redEnvelope.getStatus() == STATUS_RED_ENVELOPE_UNUSED && redEnvelope.getCanUse() == 1;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views cached once; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_my_envelope, parent, false);

                holder = new ViewHolder();
                holder.leftLayout = convertView.findViewById(R.id.item_left_layout);
                holder.signView = (ImageView) convertView.findViewById(R.id.sign);
                holder.amountView = (TextView) convertView.findViewById(R.id.amount);
                holder.typeView = (TextView) convertView.findViewById(R.id.type);
                holder.usageView = (TextView) convertView.findViewById(R.id.usage);
                holder.expiryDateView = (TextView) convertView.findViewById(R.id.expiry_date);
                holder.useView = (TextView) convertView.findViewById(R.id.use);
                holder.expireSoon = (TextView) convertView.findViewById(R.id.expire_soon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RedEnvelope redEnvelope = mRedEnvelopeList.get(position);
            holder.amountView.setText(redEnvelope.getAmountText());
            holder.typeView.setText(redEnvelope.getType());
            holder.usageView.setText("使用条件：" + redEnvelope.getUsage());
            holder.expiryDateView.setText("有效期：" + redEnvelope.getBeginTimeText() + "至"+ redEnvelope.getExpireTimeText());
            holder.leftLayout.setEnabled(isEnabled(position));
            // Reset to the disabled sign on every bind so a recycled row never keeps another
            // envelope's icon; only the unused branch replaces it.
            holder.signView.setImageResource(R.drawable.rmb_sign_disabled);

            // Visibility is set in both branches because a recycled row may carry the badge from a
            // previous envelope.
            if (redEnvelope.getIsExpiring() == 0) {
                holder.expireSoon.setVisibility(View.GONE);
            } else {
                holder.expireSoon.setVisibility(View.VISIBLE);
                // The "expire soon" badge is drawn in the enabled color.
                UiHelper.setCircleRectDrawable(holder.expireSoon, true, 2, mEnabledColor);
            }

            final int status = redEnvelope.getStatus();
            // Maps status to the side label and colors; each label puts one character per line to
            // read vertically.
            if (status == STATUS_RED_ENVELOPE_UNUSED) {
                // 未使用
                if (redEnvelope.getCanUse() == 1) {
                    // 当前可用
                    holder.useView.setText("立\n即\n使\n用");
                    setTextColor(holder, mEnabledColor);
                    holder.signView.setImageResource(getSignEnableImg());
                } else {
                    // 即将可用
                    holder.useView.setText("即\n将\n可\n用");
                    setTextColor(holder, mUnEnabledColor);
                    holder.signView.setImageResource(getSignUnEnableImg());
                }
            } else if (status == STATUS_RED_ENVELOPE_FREEZE) {
                // 冻结中
                holder.useView.setText("冻\n结\n中");
                setTextColor(holder, mDisabledColor);
            } else if (status == STATUS_RED_ENVELOPE_USED) {
                // 已使用
                holder.useView.setText("已\n使\n用");
                setTextColor(holder, mDisabledColor);
            } else if (status == STATUS_RED_ENVELOPE_EXPIRED) {
                // 已过期
                holder.useView.setText("已\n过\n期");
                setTextColor(holder, mDisabledColor);
            } else {
                // 未知状态
                holder.useView.setText("");
            }

            return convertView;
        }

        @SuppressWarnings("deprecation")
        private void setTextColor(ViewHolder holder, int color) {
            holder.useView.setTextColor(color);
            holder.amountView.setTextColor(color);
        }
    }
}
