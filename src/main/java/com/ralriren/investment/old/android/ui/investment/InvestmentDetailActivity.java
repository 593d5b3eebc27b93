/*
 * Shows the details of one of the user's investments and refreshes them from the server. When the
 * screen is first laid out, a programmatic refresh requests the detail data using the bid id, bid
 * type and status. A successful response replaces the shared MyBidDetail and rebuilds the dynamic
 * sections from it: the key/value detail lines, the optional extra-content block, the current
 * repayment periods and the agreement links. Until the first successful load, the link views stay
 * disabled, so clicks cannot act on the empty default detail. The transfer button's text and
 * enabled state come from the server's transfer status, and again from the result of
 * TransferActivity.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.DetailContentItem;
import com.ralriren.investment.old.android.entity.ExtraContentItem;
import com.ralriren.investment.old.android.entity.MyBidDetail;
import com.ralriren.investment.old.android.entity.RepaymentList;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.common.PhotoViewActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.List;

/**
 * Acts as its own click listener for the static link and button views, and as the pull-to-refresh
 * listener, so each refresh trigger ends in refresh().
 */
public class InvestmentDetailActivity extends CommonBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Returned by getTag() so the base activity can identify this screen by its simple class name.
     */
    private static final String TAG = InvestmentDetailActivity.class.getSimpleName();

    private LayoutInflater mInflater;
    private Resources mResources;

    private TextView mTitleTextView;
    private View mOriginalTenderView;
    private View mFullRepayDetailsView;
    private TextView mProtocolTextView;
    private TextView mNewerProtocolView;
    private TextView mInsurancePolicyView;
    private LinearLayout mDetailContentLayout;
    private View mProtocolLayout;
    private View mZhuanIconView;
    private View newBidIconView;
    private View mPart2Layout;
    private Button mTransferButton;
    private LinearLayout mCurrentLastContainer;

    /**
     * Created again on every makeExtraContent call that has a non-empty list, and only after the
     * detail lines were cleared, so it never holds rows from an earlier response.
     */
    private LinearLayout mExtraContentLayout;

    /**
     * The bid id, bid type and status are sent as request parameters on every refresh and passed
     * on to the repayment-details and transfer screens.
     */
    private long mBid;
    private String mBidType;
    private int mStatus;
    /**
     * Request code for TransferActivity, matched in onActivityResult so only that screen's result
     * changes the transfer button.
     */
    private static final int ACTION_TRANSFER = 1;

    /**
     * Starts as an empty object so click handlers and builders never see null before the first
     * load, and is replaced wholesale by each successful response.
     */
    private MyBidDetail mMyBidDetail = new MyBidDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_detail);

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mResources = getResources();

        // The bid id and type come from base-class helpers that are given the saved state and the
        // URL parameter map, so the screen can also be opened from a link.
        mBid = getBidIdFromParams(this, savedInstanceState, mUrlParamMap);
        mBidType = getBidTypeFromParams(this, savedInstanceState, mUrlParamMap);

        // On a fresh start, status comes from the launching intent and defaults to 0 when absent;
        // after re-creation it is read from the key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            mStatus = getIntent().getIntExtra("status", 0);
        } else {
            mStatus = savedInstanceState.getInt("status");
        }

        mFullRepayDetailsView = findViewById(R.id.full_repay_details);
        mFullRepayDetailsView.setOnClickListener(this);

        mTitleTextView = (TextView) findViewById(R.id.title);

        mOriginalTenderView = findViewById(R.id.original_tender);
        mOriginalTenderView.setOnClickListener(this);
        mProtocolTextView = (TextView) findViewById(R.id.protocol);
        mProtocolTextView.setOnClickListener(this);
        mInsurancePolicyView = (TextView) findViewById(R.id.insurance_policy);
        mInsurancePolicyView.setOnClickListener(this);
        mProtocolLayout= findViewById(R.id.protocol_layout);
        mZhuanIconView= findViewById(R.id.zhuan_icon);

        mDetailContentLayout = (LinearLayout) findViewById(R.id.detail_content_layout);

        newBidIconView = findViewById(R.id.new_bid_icon);

        mPart2Layout = findViewById(R.id.part2);
        mTransferButton = (Button) findViewById(R.id.transfer);
        mTransferButton.setOnClickListener(this);
        mCurrentLastContainer = (LinearLayout) findViewById(R.id.current_last_container);
        mNewerProtocolView = (TextView) findViewById(R.id.newer_protocol);
        mNewerProtocolView.setOnClickListener(this);

        // Disables the link views until data has loaded, so a tap cannot open a web page or screen
        // with the empty default detail.
        makeViewEnable(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.title_details);

        // Posting the start lets it run after the view is attached; onRefresh is then called
        // directly, so the first load happens without a user pull.
        mSwipeRefreshLayout.setOnRefreshListener(this);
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
        outState.putLong("bid", mBid);
        outState.putString("bidType", mBidType);
        // Saves the three request inputs so that a re-created activity requests the same
        // investment.
        outState.putInt("status", mStatus);
    }


    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        refresh();
    }


    @Override
    public void onClick(View v) {
        // Each target reads its URL or title from the most recent mMyBidDetail, so the links
        // always follow the latest successful refresh.
        switch (v.getId()) {
            case R.id.original_tender:
                Intent detailIntent = new Intent(this, WebViewActivity.class);
                detailIntent.putExtra("url", mMyBidDetail.getDetailUrl());
                startActivity(detailIntent);
                break;
            case R.id.protocol:
                new WebViewActivity.Builder(this, mMyBidDetail.getUrl())
                        .title(mMyBidDetail.getAgreement())
                        .buildAndShow();
                break;
            case R.id.insurance_policy:
                Intent policyIntent = new Intent(this, PhotoViewActivity.class);
                policyIntent.putExtra("url", mMyBidDetail.getPolicyUrl());
                policyIntent.putExtra("title", mMyBidDetail.getPolicyStr());
                startActivity(policyIntent);
                break;
            case R.id.full_repay_details:
                // The repayment-details screen gets the same bid id and type that identify this
                // investment in the request.
                Intent i = new Intent(this, RepayDetailsActivity.class);
                i.putExtra("bid", mBid);
                i.putExtra("bidType", mBidType);
                startActivity(i);
                break;
            case R.id.transfer:
                Intent intent = new Intent(this, TransferActivity.class);
                intent.putExtra("bidType", mBidType);
                intent.putExtra("bid", mBid);
                // The transfer screen gets the title currently shown, which is the server's title
                // copy after a load.
                intent.putExtra("title", mTitleTextView.getText().toString());
                startActivityForResult(intent, ACTION_TRANSFER);
                // The transfer screen slides up from the bottom while this screen stays still.
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.noaction);
                break;

            case R.id.newer_protocol:
                new WebViewActivity.Builder(this, mMyBidDetail.getNewerAgreementUrl()).buildAndShow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful transfer switches the button to the transferring state at once, without a
        // reload; the next refresh sets it again from the server's transfer status.
        if (resultCode == RESULT_OK && requestCode == ACTION_TRANSFER) {
            mTransferButton.setText(R.string.transferring);
            mTransferButton.setEnabled(false);
        }
    }

    /**
     * Sends an asynchronous GET parsed by fastjson into HttpResult<MyBidDetail>, with bidId,
     * requestType and status as parameters. On error code 0 with data, every section is rebuilt.
     * On error code 0 without data, nothing changes. On any other code, an error toast is shown.
     * Every response path and a server error end the refresh indicator.
     */
    public void refresh() {
        RequestHelper.getRequest("https://app.example/app/1.7/myinvest/detail", new TypeReference<HttpResult<MyBidDetail>>() {
        }, new SimpleCallback<HttpResult<MyBidDetail>>() {
            @Override
            public void onResponseSuccessful(HttpResult<MyBidDetail> response) {
                if (response.getErrorCode() == 0) {
                    if (response.getData() != null) {
                        mMyBidDetail = response.getData();

                        int transferStatus = mMyBidDetail.getTransferStatus();
                        // Transfer status 2 shows the transferring label and disables the button,
                        // 1 enables the transfer label, and any other value shows the transfer
                        // label disabled.
                        if (transferStatus == 2) {
                            mTransferButton.setText(R.string.transferring);// 转让中
                            mTransferButton.setEnabled(false);
                        } else if (transferStatus == 1) {
                            mTransferButton.setText(R.string.transfer);// 可转让
                            mTransferButton.setEnabled(true);
                        } else {
                            mTransferButton.setText(R.string.transfer);// 不可转让
                            mTransferButton.setEnabled(false);
                        }

                        mTitleTextView.setText(mMyBidDetail.getTitleCopy());

                        // The detail lines must be built before the extra content, because
                        // makeDetailContent clears the shared layout that makeExtraContent then
                        // appends to.
                        makeDetailContent();
                        makeExtraContent();
                        if(mMyBidDetail.getIsTransfer()==0){
                            mZhuanIconView.setVisibility(View.GONE);
                        }else{
                            mZhuanIconView.setVisibility(View.VISIBLE);
                        }


                        if (mMyBidDetail.getFlagType() == 1) {
                            newBidIconView.setVisibility(View.VISIBLE);
                        } else {
                            newBidIconView.setVisibility(View.GONE);
                        }


                        // The whole agreement row is hidden only when every link inside it would
                        // be hidden. Example: no newer-agreement name, no agreement, and a policy
                        // string with an empty policy URL gives GONE, matching the insurance
                        // view's own rule below.
                        if (TextUtils.isEmpty(mMyBidDetail.getNewerAgreementName()) && TextUtils.isEmpty(mMyBidDetail.getAgreement())
                                && (TextUtils.isEmpty(mMyBidDetail.getPolicyStr()) || TextUtils.isEmpty(mMyBidDetail.getPolicyUrl()))) {
                            mProtocolLayout.setVisibility(View.GONE);
                        } else {
                            mProtocolLayout.setVisibility(View.VISIBLE);
                        }


                        //新手协议
                        if (TextUtils.isEmpty(mMyBidDetail.getNewerAgreementName())) {
                            mNewerProtocolView.setVisibility(View.GONE);
                        } else {
                            mNewerProtocolView.setVisibility(View.VISIBLE);
                            mNewerProtocolView.setText(mMyBidDetail.getNewerAgreementName());
                        }

                        if (TextUtils.isEmpty(mMyBidDetail.getAgreement())) {
                            mProtocolTextView.setVisibility(View.GONE);
                        } else {
                            mProtocolTextView.setVisibility(View.VISIBLE);
                            // When the flag type is 1, a fixed label replaces the agreement name;
                            // the link target is still the agreement URL.
                            if(mMyBidDetail.getFlagType()==1){
                                mProtocolTextView.setText("借款协议");
                            }else{
                                mProtocolTextView.setText(mMyBidDetail.getAgreement());
                            }
                        }

                        // The insurance link needs both its label and its URL; if either is empty,
                        // the view is hidden.
                        if (!TextUtils.isEmpty(mMyBidDetail.getPolicyStr()) && !TextUtils.isEmpty(mMyBidDetail.getPolicyUrl())) {
                            mInsurancePolicyView.setVisibility(View.VISIBLE);
                            mInsurancePolicyView.setText(mMyBidDetail.getPolicyStr());
                        } else {
                            mInsurancePolicyView.setVisibility(View.GONE);
                        }

                        makeCurrentContent();

                        // Turns on the four link views disabled in onCreate; this happens only
                        // after a load with data.
                        makeViewEnable(true);

                    }
                } else {
                    toastErrorMessage();
                }
                mSwipeRefreshLayout.finishRefreshing();
            }

            @Override
            public void onServerError() {
                mSwipeRefreshLayout.finishRefreshing();
            }
        })
                .addParameter("bidId", String.valueOf(mBid))
                .addParameter("requestType", mBidType)
                .addParameter("status", String.valueOf(mStatus))
                .enqueue();

    }

    /**
     * 下方显示项动态构造
     */
    private void makeCurrentContent() {
        if (mMyBidDetail.getCurrentRepayItem() != null) {
            mPart2Layout.setVisibility(View.VISIBLE);
            mCurrentLastContainer.setVisibility(View.VISIBLE);

            // Clears the rows from the previous refresh, so repeated pulls do not duplicate
            // periods.
            mCurrentLastContainer.removeAllViews();

            List<RepaymentList> list = mMyBidDetail.getCurrentRepayItem();

            // Dividers are 1 pixel high and indented 12dip from the left.
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            dividerLp.leftMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);

            RepaymentList item;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.investment_detail_item, mCurrentLastContainer, false);
                TextView thePeriod = (TextView) viewGroup.findViewById(R.id.the_period);
                TextView thePeriodDate = (TextView) viewGroup.findViewById(R.id.the_period_date);
                TextView thePeriodStatus = (TextView) viewGroup.findViewById(R.id.the_period_status);
                View currentFlag = viewGroup.findViewById(R.id.current);

                thePeriod.setText(item.getName());
                thePeriodDate.setText(item.getTime());
                thePeriodStatus.setText(item.getStatusDesc());

                if (!TextUtils.isEmpty(item.getStatusColor())) {
                    // Only a six-character color is used, prefixed with "#"; for example "FF6600"
                    // becomes "#FF6600", and a string of any other length leaves the layout's
                    // default color.
                    if (item.getStatusColor().length() == 6) {
                        thePeriodStatus.setTextColor(Color.parseColor("#" + item.getStatusColor()));
                    }
                }

                // A period flagged as current (value 1) shows the marker view; any other value
                // hides it.
                currentFlag.setVisibility(item.getCurrentPeriod() == 1 ? View.VISIBLE : View.GONE);
                ViewGroup itemContainer = (ViewGroup) viewGroup.findViewById(R.id.item_container);
                itemContainer.removeAllViews();
                for (final RepaymentList.Item bodyItem : item.getBodyList()) {
                    View sub = mInflater.inflate(R.layout.investment_deatil_item_item, viewGroup, false);
                    TextView name = (TextView) sub.findViewById(R.id.name);
                    TextView value = (TextView) sub.findViewById(R.id.value);
                    View tipView = sub.findViewById(R.id.tip);
                    // With a tooltip, both the tip icon and the name label open the same info
                    // dialog; without one, neither gets a listener. The rows are freshly inflated,
                    // so no listener from an earlier refresh remains.
                    if (TextUtils.isEmpty(bodyItem.getTooltip())) {
                        tipView.setVisibility(View.GONE);
                    } else {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntroduceTipHelper.showInfo(InvestmentDetailActivity.this,
                                        bodyItem.getName(), bodyItem.getTooltip());
                            }
                        });
                        name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntroduceTipHelper.showInfo(InvestmentDetailActivity.this,
                                        bodyItem.getName(), bodyItem.getTooltip());
                            }
                        });
                    }
                    name.setText(bodyItem.getName());
                    value.setText(bodyItem.getVal());
                    itemContainer.addView(sub);
                }
                mCurrentLastContainer.addView(viewGroup);
                // Dividers go only between rows: three periods get dividers after the first and
                // second rows, and a single period gets none.
                if (i != list.size() - 1) {
                    mCurrentLastContainer.addView(makeDivider(), dividerLp);
                }
            }
            findViewById(R.id.full_repay_details_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.full_repay_details_divider).setVisibility(View.GONE);

            // With no period list, the section is hidden only when the receipt status is 0 and the
            // repayment is fixed (value 1); otherwise it stays visible, and its rows are left as
            // they were.
            if (mMyBidDetail.getReceiptStatus() == 0 && mMyBidDetail.getIsFixedRepay() == 1) {
                mCurrentLastContainer.setVisibility(View.GONE);
                mPart2Layout.setVisibility(View.GONE);
            } else {
                mPart2Layout.setVisibility(View.VISIBLE);
                mCurrentLastContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates a plain view colored with the divider color; its height and margin come from the
     * layout params that the caller passes to addView.
     */
    private View makeDivider() {
        View divider = new View(this);
        divider.setPadding(mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip), 0, 0, 0);
        divider.setBackgroundColor(mResources.getColor(R.color.divider_special));
        return divider;
    }

    /**
     * Toggles the four link views together; the insurance link and the transfer button are handled
     * elsewhere.
     */
    private void makeViewEnable(boolean enable) {
        mOriginalTenderView.setEnabled(enable);
        mFullRepayDetailsView.setEnabled(enable);
        mProtocolTextView.setEnabled(enable);
        mNewerProtocolView.setEnabled(enable);
    }

    /**
     * 动态创建详情内容
     */
    private void makeDetailContent() {
        mDetailContentLayout.removeAllViews();

        List<DetailContentItem> detailContentList = mMyBidDetail.getDetail();

        int size = detailContentList.size();
        for (int i = 0; i < size; i++) {
            makeDetailContentLine(detailContentList.get(i), i, size);
        }
    }

    private void makeDetailContentLine(final DetailContentItem item, final int index, final int total) {
        // Inflated without a parent, so the template's own layout params are not used; the line
        // gets lineLp when it is added below.
        View itemView = mInflater.inflate(R.layout.template_investment_detail_content_item, null);
        LinearLayout valueLayout = (LinearLayout) itemView.findViewById(R.id.value_layout);
        View keyLayout = itemView.findViewById(R.id.key_layout);
        TextView keyView = (TextView) itemView.findViewById(R.id.key);
        keyView.setText(item.getKey());
        ImageView tipView = (ImageView) itemView.findViewById(R.id.tip);
        TextView valueView = (TextView) itemView.findViewById(R.id.value);
        valueView.setText(item.getValue());
        // Any non-null color is prefixed with "#" and parsed as a hex color such as "FF6600". A
        // value that does not parse keeps the layout's default color.
        if (item.getValueColor() != null) {
            try {
                valueView.setTextColor(Color.parseColor("#" + item.getValueColor()));
            } catch (IllegalArgumentException ignored) {
                // keep the default color
            }
        }
        // Only items of type "hasTip" show the tip icon and make the key area open a dialog with
        // the key tip.
        if ("hasTip".equals(item.getType())) {
            keyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoDialog(item.getKeyTip(), R.string.known);
                }
            });
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        //makeValueIcons
        List<String> valueIconList = item.getValueIconsA();
        // Each icon URL adds an 11dip square image after the value, with a 3dip left gap; the
        // image loading is handed to BitmapUtil.into.
        for (String iconUrl : valueIconList) {
            ImageView iconView = new ImageView(this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int size = mResources.getDimensionPixelOffset(R.dimen.dimen_11_dip);
            llp.height = size;
            llp.width = size;
            llp.leftMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_3_dip);
            valueLayout.addView(iconView, llp);

            BitmapUtil.into(iconUrl, iconView);
        }

        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first line gets an 18dip top margin and later lines get 9dip; the last line also
        // gets an 18dip bottom margin, so a single line gets 18dip on both sides.
        if (index == 0) {
            lineLp.topMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_18_dip);
        } else {
            lineLp.topMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_9_dip);
        }

        if (index == total - 1) {
            lineLp.bottomMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_18_dip);
        }

        mDetailContentLayout.addView(itemView, lineLp);
    }

    /**
     * Does nothing for an empty list. Otherwise it adds a divider and a new vertical container
     * after the detail lines, then fills the container with one line per extra item.
     */
    private void makeExtraContent() {
        List<ExtraContentItem> extraContentList = mMyBidDetail.getExtraContent();
        if (!extraContentList.isEmpty()) {
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mDetailContentLayout.addView(makeDivider(), dividerLp);

            // Sets a fixed numeric id on the generated container.
            final int extraContentLayoutId = 1000;
            mExtraContentLayout = new LinearLayout(this);
            mExtraContentLayout.setOrientation(LinearLayout.VERTICAL);
            mExtraContentLayout.setId(extraContentLayoutId);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mExtraContentLayout.setLayoutParams(lp);
            mDetailContentLayout.addView(mExtraContentLayout);
            int size = extraContentList.size();
            for (int i = 0; i < size; i++) {
                makeExtraContentLine(extraContentList.get(i), i, size);
            }
        }
    }

    /**
     * Inflated against the extra container so the template keeps its parent type, but not attached
     * there; it is added below with spacing that depends on its position.
     */
    private void makeExtraContentLine(ExtraContentItem item, int index, int total) {
        View itemView = mInflater.inflate(R.layout.template_extra_content_item, mExtraContentLayout, false);
        TextView valueView = (TextView) itemView.findViewById(R.id.value);
        valueView.setText(item.getContent());

        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same spacing scheme as the detail lines, on a smaller scale: 12dip above the
        // first line, 6dip between lines and 12dip below the last.
        if (index == 0) {
            lineLp.topMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);
        } else {
            lineLp.topMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_6_dip);
        }

        if (index == total - 1) {
            lineLp.bottomMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);
        }

        mExtraContentLayout.addView(itemView, lineLp);
    }

    /**
     * Shows a message with a single positive button; the null listener means the button simply
     * dismisses the dialog.
     */
    private void autoDialog(String message, int positive) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positive, null)
                .show();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
