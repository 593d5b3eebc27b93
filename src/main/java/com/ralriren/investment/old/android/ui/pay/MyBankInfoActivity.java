/*
 * Shows the user's bound bank card (icon, bank name, formatted card number, masked reserved
 * mobile) and lets the user start unbinding the card or changing its reserved mobile. After
 * creation, onPostCreate posts a first load of the card info and a hint text; pull-to-refresh and
 * a NEED_TO_REFRESH flag checked in onResume trigger the same load. Each action asks the server
 * for a URL and an order id, then opens a web page through AppHelper.startHXWebView with its own
 * request code. onActivityResult uses the kept order id to query the change-mobile outcome or to
 * hand the unbind order back to the calling screen.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.PageReferenceManager.PageInfo;
import com.ralriren.investment.old.android.entity.MyBankInfoEntity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.HintRequestUtil;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

public class MyBankInfoActivity extends CommonBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MyBankInfoActivity.class.getSimpleName();
    /**
     * The two request codes tell onActivityResult which web flow has returned.
     */
    private static final int REQUEST_CODE_UPDATE_MOBILE = 1001;
    private static final int REQUEST_CODE_UNBIND_CARD = 1002;
    private TextView mBankNameTextView;
    private TextView mBankCardNumberTextView;
    private TextView mCardBindMobileTextView;
    private View mUnBindCardView;
    /**
     * Last successfully loaded card info; it stays null until the first load with error code 0,
     * and onClick refuses both actions while it is null.
     */
    private MyBankInfoEntity mMyBankInfo;
    /**
     * Order id from the latest unbind or change-mobile request; it is saved in onSaveInstanceState
     * and restored in onCreate so onActivityResult can still use it if the activity is recreated
     * while the web page is open.
     */
    private String mOrderId;
    private ImageView mBankIconImageView;
    private TextView mBankHintTextView;
    private View mChangeMobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has a saved order id; on first launch it stays null.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
        }
        setContentView(R.layout.activity_my_bank_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the NEED_TO_REFRESH state starts a load here, and fetchBankInfo marks the page
        // REFRESHING at once.
        PageInfo.StateRefresh state = PageReferenceManager.needToRefresh(mPageId);
        if (state == PageInfo.StateRefresh.NEED_TO_REFRESH) {
            // 需要刷新数据
            mSwipeRefreshLayout.startRefreshing();
            fetchBankInfo();
        }
    }

    private void initView() {
        mBankHintTextView = (TextView) findViewById(R.id.bank_hint);
        mBankIconImageView = (ImageView) findViewById(R.id.bank_icon);
        mBankNameTextView = (TextView) findViewById(R.id.bank_name);
        mBankCardNumberTextView = (TextView) findViewById(R.id.bank_card_number);
        mCardBindMobileTextView = (TextView) findViewById(R.id.card_bind_mobile);
        mUnBindCardView = findViewById(R.id.unbind_card);
        mUnBindCardView.setOnClickListener(this);
        mChangeMobileView = findViewById(R.id.change_mobile_tv);
        mChangeMobileView.setOnClickListener(this);
    }

    /**
     * Marks the page REFRESHING and requests the card info with accountType "1". A response sets
     * DONE and either stores and renders the data (error code 0) or shows an error toast. A server
     * error resets the state to NEED_TO_REFRESH so the next onResume retries. Both paths stop the
     * refresh spinner.
     */
    private void fetchBankInfo() {
        PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.REFRESHING);
        RequestHelper.getRequest("https://app.lender.example/hx/bankinfo",
                new TypeReference<HttpResult<MyBankInfoEntity>>() {}, new SimpleCallback<HttpResult<MyBankInfoEntity>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<MyBankInfoEntity> response) {
                        // DONE is set even when the error code is nonzero, so a rejected response
                        // is not retried on resume; only onServerError re-arms the flag.
                        PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.DONE);
                        if (response.getErrorCode() == 0) {
                            mMyBankInfo = response.getData();
                            refreshView(response.getData());
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();

                    }

                    @Override
                    public void onServerError() {
                        PageReferenceManager.setRefreshByKey(mPageId, PageInfo.StateRefresh.NEED_TO_REFRESH);
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .addParameter("accountType",String.valueOf(1))
                .enqueue();
    }

    /**
     * A card with a non-empty card id is rendered; otherwise there is no card to manage, so the
     * page shows a toast and closes itself.
     */
    private void refreshView(MyBankInfoEntity data) {
        if (data.getCard() != null && !TextUtils.isEmpty(data.getCard().getCardId())) {
            BitmapUtil.into(data.getIcon(),mBankIconImageView);
            mBankNameTextView.setText(data.getCard().getBankName());
            mBankCardNumberTextView
                    .setText(BusinessHelper.formatBankNumber(data.getCard().getCardId()));
            mCardBindMobileTextView.setText("银行预留手机号"
                    + User.hideName(data.getCard().getCardMobile(), 3, 3));
            // The unbind button's visibility and enabled state come from the server value; the
            // change-mobile view is not changed here and stays as laid out.
            showButton(mUnBindCardView, data.getUnBindCardButton());
        } else {
            new ToastBuilder("您未绑定存管银行卡").show();
            finish();
        }
    }

    // status: 0 hidden, 1 shown but disabled, 2 shown and enabled
    private void showButton(View view, int status) {
        // Values other than 0, 1 and 2 leave the view exactly as it was.
        if (status == 0) {
            view.setVisibility(View.GONE);
        } else if (status == 1) {
            view.setVisibility(View.VISIBLE);
            view.setEnabled(false);
        } else if (status == 2) {
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
        }
        
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending order id across recreation; it is read back in onCreate.
        outState.putString("orderId",mOrderId);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("银行卡");
        // The refresh layout is not declared in this class; its listener is attached here, after
        // the base onCreate work has run.
        mSwipeRefreshLayout.setOnRefreshListener(this);
            // Posting defers the first load to the layout's message queue instead of running it
            // inside onPostCreate; the hint request is started together with the card request.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.startRefreshing();
                    fetchBankInfo();
                    requestBankHint();
                }
            });
    }

    public void requestBankHint(){
        // Fetches the hint text stored under the key "card_m_p2p" and shows it above the card; it
        // runs on the first load and on every pull refresh.
        HintRequestUtil.requestHint("card_m_p2p", new HintRequestUtil.HintResponse() {
            @Override
            public void onResult(String hint) {
                mBankHintTextView.setText(hint);
            }
        });
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // This page shows no option menu items.
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Both actions depend on loaded data, and change-mobile reads the card id from it. For
        // example, tapping before the first load finishes only shows a toast asking the user to
        // pull down and retry.
        if (mMyBankInfo == null) {
            new ToastBuilder("数据错误，请下拉刷新后重试").show();
            return;
        }
        switch (v.getId()) {
            case R.id.change_mobile_tv:
                fetchChangeMobile(mMyBankInfo.getCard().getId());
                break;
            case R.id.unbind_card:
                fetchUnBindCard();
                break;
        }
    }

    /**
     * Shows a blocking "committing" dialog, then requests the unbind page with backUrlAddress
     * "cmd=unBindCard". The dialog is dismissed on both the response and the server-error path.
     */
    private void fetchUnBindCard() {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment
                .newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, TAG);

        RequestHelper.getRequest("https://app.lender.example/hx/unBindCard",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        // Dismissing with state loss allowed avoids an exception if the activity
                        // saved its state while the request was pending.
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                        if (response.getErrorCode() == 0) {
                            JSONObject data = response.getData();
                            String url = data.getString("url");
                            mOrderId = data.getString("orderId");
                            // The card-status notification fires as soon as the server returns the
                            // URL, before the web flow has finished.
                            BusinessHelper.triggerAfterBankCardStatusChanged();
                            AppHelper.startHXWebView(MyBankInfoActivity.this, url,
                                    REQUEST_CODE_UNBIND_CARD);
                        } else if (response.getErrorCode() == 90) {
                            toastErrorMessage();
                            finish();
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("backUrlAddress", "cmd=unBindCard")
                .enqueue();
    }

    /**
     * Works like fetchUnBindCard but sends the card's id and backUrlAddress
     * "cmd=changePhoneNumber". It also handles error code 2 by showing the server's message in a
     * confirm dialog instead of a toast.
     */
    private void fetchChangeMobile(long bankCardId) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment
                .newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, TAG);

        RequestHelper.getRequest("https://app.lender.example/hx/changeCardPhone",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                        if (response.getErrorCode() == 0) {
                            JSONObject data = response.getData();
                            String url = data.getString("url");
                            mOrderId = data.getString("orderId");
                            BusinessHelper.triggerAfterBankCardStatusChanged();
                        AppHelper.startHXWebView(MyBankInfoActivity.this, url,
                                REQUEST_CODE_UPDATE_MOBILE);
                        } else if (response.getErrorCode() == 2) {
                            UiHelper.showConfirm(MyBankInfoActivity.this, response.getErrorMessage());
                        } else if (response.getErrorCode() == 90) {
                            toastErrorMessage();
                            finish();
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("id", String.valueOf(bankCardId))
                .addParameter("backUrlAddress", "cmd=changePhoneNumber").enqueue();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // The same reload serves pull-to-refresh and the post-flow refresh in onActivityResult,
        // which passes TOP as the direction.
        fetchBankInfo();
        requestBankHint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored and the page stays as it is.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UPDATE_MOBILE) {
                // status: 2 success, 1 failed, 3 processing
                HXOrderQueryHelp.query(this, mOrderId, new HXOrderQueryHelp.Callback() {
                    @Override
                    public void onResult(int status) {
                        if (status == 2) {
                            new ToastBuilder("更换银行预留手机号成功").show();
                            mSwipeRefreshLayout.startRefreshing();
                            onRefresh(SwipeRefreshLayoutDirection.TOP);
                        } else if (status == 1) {
                            new ToastBuilder("更换银行预留手机号失败").show();
                        } else if (status == 3) {
                            new ToastBuilder("更换银行预留手机号处理中").show();
                            mSwipeRefreshLayout.startRefreshing();
                            onRefresh(SwipeRefreshLayoutDirection.TOP);
                        }
                    }
                });
            } else if (requestCode == REQUEST_CODE_UNBIND_CARD) {
                // The unbind flow is not queried here: the order id and the type "unBindCard" go
                // back to the calling screen, and the page closes.
                Intent intent = new Intent();
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("type", "unBindCard");
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }
}
