/*
 * Shows whether trade authorization is on, with its end date and amount name, using values read
 * from the default SharedPreferences, and refreshes those values from the server. onCreate fills
 * the views from the stored values at once, and onPostCreate then starts a pull-to-refresh that
 * fetches the safe-center data and the hint text in parallel. The submit button opens
 * OpenTrustActivity for a result. When it returns OK, the data is fetched again behind a blocking
 * dialog and SecurityCenterActivity is flagged to refresh. refreshView reads only the stored
 * values and is re-run after each successful fetch.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.user.SafeCenterData;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.HintRequestUtil;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.text.SimpleDateFormat;

/**
 * 交易授权页面
 */
public class HXTradeTrustActivity extends CommonBaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = HXTradeTrustActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult to tell the return from OpenTrustActivity apart from other
     * results.
     */
    private static final int REQUEST_CODE_TRUST = 1;

    /**
     * Assigned only when refreshDate runs with force true; the callbacks touch it only in that
     * same mode.
     */
    private SimpleBlockedDialogFragment mDialogFragment;

    private TextView mStateView;
    private TextView mDateView;
    private TextView mAmountView;
    private TextView mTrustHintTextView;

    private Button mSubmitBtn;

    /**
     * Holds the date and amount rows; it is hidden while authorization is off.
     */
    private View mInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_trust);
        mTrustHintTextView = (TextView) findViewById(R.id.trust_hint);
        mStateView = (TextView) findViewById(R.id.state);
        mDateView =  (TextView) findViewById(R.id.date);
        mAmountView = (TextView) findViewById(R.id.amount);
        mSubmitBtn = (Button) findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);
        mInfoView =  findViewById(R.id.info_layout);
        // Draws the last stored state straight away, so the screen is filled before any network
        // reply arrives.
        refreshView();
    }

    public void refreshView() {
        SharedPreferences sp = SpHelper.getDefaultSharedPreferences();

        // A stored value of 0, or no value at all, means not enabled; any other number is treated
        // as enabled.
        if (sp.getInt("hx_auth",0) == 0) {
            mStateView.setText("未开启");
            mInfoView.setVisibility(View.GONE);
            mSubmitBtn.setText("开启授权");
        } else {
            mSubmitBtn.setText("修改授权");
            mInfoView.setVisibility(View.VISIBLE);

            mStateView.setText("已开启");

            SimpleDateFormat sdf = AppHelper.getSdf("yyyy-MM-dd");
            // A missing end date defaults to 0 and is formatted as the epoch date instead of being
            // left blank.
            long time = sp.getLong("hx_auth_end_date",0);
            mDateView.setText(sdf.format(time));
            String amtName = sp.getString("hx_auth_amt_name","");
            mAmountView.setText(amtName);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("交易授权");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the work until the layout is attached; onRefresh is called explicitly
        // after the animation starts so the fetch actually runs.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * 请求服务器获取用户的个人信息
     */
    private void fetchAccountInfo() {
        // Non-forced, so when it completes it ends the pull-to-refresh animation instead of
        // dismissing a dialog.
        refreshDate(false);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        fetchAccountInfo();
        // The hint request is independent and never touches the refresh animation; only the
        // account request ends it.
        requestBankHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                startActivityForResult(new Intent(this,OpenTrustActivity.class),
                        REQUEST_CODE_TRUST);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRUST && resultCode == RESULT_OK) {
            // Forced, because no pull animation is running here, so a blocking dialog shows
            // progress instead.
            refreshDate(true);
            //设置安全中心页面需要去刷新
            PageReferenceManager.setRefreshByClassName(
                    SecurityCenterActivity.class.getSimpleName(),
                    PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        }
    }

    /**
     * 请求服务器获取用户的个人信息
     * @param force 是否需要需要强制下载，
     *              true：显示LoadingDialog
     *              false：结束下拉刷新的SwipeRefreshLayout动画
     */
    public void refreshDate(final boolean force) {
        // force true shows a blocking "checking" dialog, for example after returning from
        // OpenTrustActivity; force false relies on the swipe animation already started by the
        // caller.
        if (force) {
            mDialogFragment = SimpleBlockedDialogFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mDialogFragment.updateMessage(getText(R.string.checking));
            mDialogFragment.show(ft, TAG);
        }
        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/safeCenter",
                new TypeReference<HttpResult<SafeCenterData>>(){},
                new SimpleCallback<HttpResult<SafeCenterData>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<SafeCenterData> response) {
                        // Each callback closes whichever indicator the chosen mode opened, so
                        // neither the dialog nor the animation is left running.
                        if (force) {
                            mDialogFragment.dismissAllowingStateLoss();
                        } else {
                            mSwipeRefreshLayout.finishRefreshing();
                        }

                        // Error code 0 means success: the data is stored and the views are redrawn
                        // from the stored values. Otherwise an error toast appears and the views
                        // keep their old values.
                        if (response.getErrorCode() == 0) {
                            SafeCenterData safeCenterData = response.getData();
                            safeCenterData.saveAndUpdateUser();
                            refreshView();
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        if (force) {
                            mDialogFragment.dismissAllowingStateLoss();
                        } else {
                            mSwipeRefreshLayout.finishRefreshing();
                        }
                    }
                }).enqueue();
    }

    public void requestBankHint() {
        // Fetches the text under the "auth_note" key and puts whatever comes back straight into
        // the hint view.
        HintRequestUtil.requestHint("auth_note", new HintRequestUtil.HintResponse() {
            @Override
            public void onResult(String hint) {
                mTrustHintTextView.setText(hint);
            }
        });
    }
}
