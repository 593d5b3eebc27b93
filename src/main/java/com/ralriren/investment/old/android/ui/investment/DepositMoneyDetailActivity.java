/*
 * Shows the details of one deposit holding and lets the user start withdrawing from it. onCreate
 * gets the bid id and bid type through getBidIdFromParams and getBidTypeFromParams, which are
 * given the saved state and mUrlParamMap, and it wires the views. onPostCreate then starts a
 * pull-to-refresh that calls refresh(). refresh() fetches the detail, stores it in
 * mMyDepositMoneyDetail and rebuilds the key/value rows. The quit button first asks the server
 * whether the holding can be cancelled, then opens DepositMoneyQuitActivity with amounts taken
 * from the stored detail, and a RESULT_OK from that screen disables the button. The tender and
 * protocol rows open WebViewActivity with URLs from the same stored detail, so they show real
 * pages only after a successful refresh.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.DetailContentItem;
import com.ralriren.investment.old.android.entity.MyDepositMoneyDetail;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.SimpleTarget;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DepositMoneyDetailActivity extends CommonBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = DepositMoneyDetailActivity.class.getSimpleName();
    /**
     * One dialog instance for the life of the activity. It is shown while the quit check runs and
     * dismissed in both the success and server-error callbacks.
     */
    private SimpleBlockedDialogFragment mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    private LayoutInflater mInflater;
    private Resources mResources;
    private long mBid;

    /**
     * Starts as an empty object so clicks before the first successful refresh read from it instead
     * of hitting null. refresh replaces it with the server's object.
     */
    private MyDepositMoneyDetail mMyDepositMoneyDetail = new MyDepositMoneyDetail();

    private TextView mTitleTextView;
    private LinearLayout mDetailContentLayout;
    private Button mQuitButton;
    private TextView mProtocolTextView;
    /**
     * Set by refresh from the fetched detail, so it is null until the first successful load.
     */
    private String mProtocolUrl;
    private String mBidType;
    /**
     * Request codes that tell onActivityResult which launched screen is returning.
     */
    private static final int REQUEST_QUIT = 1;
    private static final int REQUEST_TRADE_PASSWORD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_money_detail);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = getResources();

        // onSaveInstanceState stores these two values under "bid" and "bidType", and
        // savedInstanceState is handed to the helpers so a recreated activity can get them back.
        mBid = getBidIdFromParams(DepositMoneyDetailActivity.this, savedInstanceState, mUrlParamMap);
        mBidType = getBidTypeFromParams(DepositMoneyDetailActivity.this, savedInstanceState, mUrlParamMap);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mProtocolTextView = (TextView) findViewById(R.id.protocol);
        mProtocolTextView.setOnClickListener(this);

        mDetailContentLayout = (LinearLayout) findViewById(R.id.detail_content_layout);

        mQuitButton = (Button) findViewById(R.id.quit);
        mQuitButton.setOnClickListener(this);

        findViewById(R.id.original_tender_layout).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("bid", mBid);
        outState.putString("bidType", mBidType);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.title_details);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the current setup has finished. mSwipeRefreshLayout
        // comes from the base class and is used here after super.onPostCreate.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                // startRefreshing shows the indicator, and onRefresh is called directly so the
                // first load takes the same path as a user pull.
                DepositMoneyDetailActivity.this.onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit:
                requestQuit();
                break;
            case R.id.original_tender_layout:
                Intent detailIntent = new Intent(this, WebViewActivity.class);
                // Reads the URL from whatever detail was last stored, which is the empty initial
                // object if no refresh has succeeded yet.
                detailIntent.putExtra("url", mMyDepositMoneyDetail.getDetailUrl());
                startActivity(detailIntent);
                break;
            case R.id.protocol:
                startActivity(makeIntent(mProtocolUrl, mResources.getString(R.string.protocol)));
                break;
            // Retry from the load-error view: this activity is passed as that view's click
            // listener to UiHelper.showLoadErrorLayout. The fetch is restarted and the error view
            // hidden.
            case R.id.load_error_layout:
                refresh();
                UiHelper.showLoadErrorLayout(DepositMoneyDetailActivity.this, false, DepositMoneyDetailActivity.this);
                break;
        }
    }

    /**
     * Shows the blocking dialog, then asks the server with the bid id whether the holding can be
     * cancelled by SMS. An errorCode of 0 opens the confirmation screen, and any other code shows
     * a toast. The dialog is dismissed with dismissAllowingStateLoss because the callback can
     * arrive after the activity has saved its state.
     */
    private void requestQuit() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mBlockedDialogFragment.updateMessage(getString(R.string.progress_bar_checking_please_wait));
        mBlockedDialogFragment.show(ft, "block_dialog");
        RequestHelper.getRequest("https://app.wealthapp.example/app/myaccount/finance/isSmsCancel",
                new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onServerError() {
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        if (response.getIntValue("errorCode") == 0) {
                            gotoQuitActivity();
                        } else {
                            toastErrorMessage();
                        }
                        mBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("bidId", String.valueOf(mBid))
                .enqueue();
    }

    /**
     * The extra keys here must match the ones DepositMoneyQuitActivity reads in onCreate. The
     * amounts come from the last fetched detail, and the title from the on-screen title view.
     */
    private void gotoQuitActivity() {
        Intent intent = new Intent(DepositMoneyDetailActivity.this, DepositMoneyQuitActivity.class);
        intent.putExtra("bid", mBid);
        intent.putExtra("interest", mMyDepositMoneyDetail.getInterest());
        intent.putExtra("fee", mMyDepositMoneyDetail.getFee());
        intent.putExtra("principal", mMyDepositMoneyDetail.getPrincipal());
        intent.putExtra("dqbQuitText", mMyDepositMoneyDetail.getDqbQuitText());
        intent.putExtra("title", mTitleTextView.getText());
        startActivityForResult(intent, REQUEST_QUIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK is acted on; a cancelled confirmation leaves the button as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_QUIT) {
                // After a confirmed withdrawal the button is disabled so a second request cannot
                // be sent, and it shows a fixed status label until the next refresh replaces its
                // text.
                mQuitButton.setEnabled(false);
                mQuitButton.setText("申请处理中");
            } else if (requestCode == REQUEST_TRADE_PASSWORD) {
                gotoQuitActivity();
            }
        }
    }

    private Intent makeIntent(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Fetches the holding detail for mBid and mBidType. On errorCode 0 with data, it updates the
     * title, protocol row, quit button and detail rows. The refresh indicator is stopped on every
     * outcome, including a server error.
     */
    public void refresh() {
        RequestHelper.getRequest("https://app.wealthapp.example/app/myaccount/finance/detail",
                new TypeReference<HttpResult<MyDepositMoneyDetail>>() {
                },
                new SimpleCallback<HttpResult<MyDepositMoneyDetail>>() {

                    @Override
                    public void onResponseSuccessful(HttpResult<MyDepositMoneyDetail> response) {
                        if (response.getErrorCode() == 0) {
                            // A successful response with no data leaves every view as it was.
                            if (response.getData() != null) {
                                mMyDepositMoneyDetail = response.getData();
                                String title = mMyDepositMoneyDetail.getTitle();
                                mProtocolUrl = mMyDepositMoneyDetail.getProtocolUrl();
                                // An empty or missing protocol URL hides the protocol row.
                                if (TextUtils.isEmpty(mProtocolUrl)) {
                                    mProtocolTextView.setVisibility(View.GONE);
                                }

                                int operateStatus = mMyDepositMoneyDetail.getOperateStatus();

                                mQuitButton.setText(mMyDepositMoneyDetail.getOperateStatusText());
                                // Only an operate status of 1 enables withdrawal, while the button
                                // text always follows the server's status text. For example,
                                // status 1 gives an enabled button, and 2 gives a disabled one
                                // with the same server label.
                                mQuitButton.setEnabled(operateStatus == 1);

                                mTitleTextView.setText(title);
                                makeDetailContent();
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
                .enqueue();
    }

    private void makeDetailContent() {
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        mDetailContentLayout.removeAllViews();
        List<DetailContentItem> detailContentList = mMyDepositMoneyDetail.getDetail();
        // Expects getDetail to return a list; each entry becomes one row in server order.
        int size = detailContentList.size();
        for (int i = 0; i < size; i++) {
            makeDetailContentLine(detailContentList.get(i), i);
        }
    }

    private void makeDetailContentLine(final DetailContentItem item, int index) {
        // Inflated without a parent because the row's layout params are supplied when it is added
        // at the end of this method.
        View itemView = mInflater.inflate(R.layout.template_investment_detail_content_item, null);
        final LinearLayout valueLayout = (LinearLayout) itemView.findViewById(R.id.value_layout);
        View keyLayout = itemView.findViewById(R.id.key_layout);
        TextView keyView = (TextView) itemView.findViewById(R.id.key);
        keyView.setText(item.getKey());

        ImageView tipView = (ImageView) itemView.findViewById(R.id.tip);

        TextView valueView = (TextView) itemView.findViewById(R.id.value);
        valueView.setText(item.getValue());
        // Only a non-null color overrides the value text color.
        if (item.getValueColor() != null) {
            // The color is sent without '#', e.g. "FF6600" becomes "#FF6600". A value that does
            // not parse keeps the layout's default color.
            try {
                valueView.setTextColor(Color.parseColor("#" + item.getValueColor()));
            } catch (IllegalArgumentException ignored) {
                // keep the default color
            }
        }

        // Only items of type "hasTip" show the tip icon and make the key area clickable to show
        // getKeyTip; all others hide the icon.
        if ("hasTip".equals(item.getType())) {
            keyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.showTip(DepositMoneyDetailActivity.this, item.getKeyTip());
                }
            });
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        List<String> valueIconList = item.getValueIconsA();
        // Each icon URL gets its own 11dip square ImageView with a 3dip left margin, appended
        // inside the value layout after the value text.
        for (String iconUrl : valueIconList) {
            final ImageView iconView = new ImageView(this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.height = llp.width = mResources.getDimensionPixelOffset(R.dimen.dimen_11_dip);
            llp.leftMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_3_dip);
            valueLayout.addView(iconView, llp);
            // The bitmap is applied in the load callback, so the icon stays empty until it arrives
            // or if loading never succeeds.
            BitmapUtil.into(iconUrl, iconView, new SimpleTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iconView.setImageBitmap(bitmap);
                }
            });
        }

        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows after the first get a 6dip top margin, so spacing appears between rows but not
        // above the first one.
        if (index != 0) {
            lineLp.topMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_6_dip);
        }
        mDetailContentLayout.addView(itemView, lineLp);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
