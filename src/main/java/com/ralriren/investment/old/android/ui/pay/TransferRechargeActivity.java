/*
 * Runs the bank-transfer top-up screen: it loads the transfer details from the server, then shows
 * the receiving account as rows with copy buttons, the user's bound cards in a pager, and a
 * position indicator. onPostCreate posts a refresh that calls fetchInfo. A successful response is
 * stored in mData, and refreshView rebuilds the pager adapter, the account rows and the indicator
 * from it. Deleting a card, or returning from BindCardActivity with RESULT_OK, calls fetchInfo
 * again. Actions that depend on mData are refused while it is null or while a refresh is in
 * progress.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.TransferRechargeBankInfo;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.BannerPagerTransformer;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

public class TransferRechargeActivity extends CommonBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = TransferRechargeActivity.class.getSimpleName();
    private static final int REQUEST_BIND_CARD = 1;
    /**
     * Used both as the pager's offscreen page limit and as the cap on the adapter's page count, so
     * every page that can exist stays instantiated.
     */
    private static final int CACHE_SIZE = 3;

    private LinearLayout mAccountLayout;
    private ViewPager mCardsPager;
    private TextView mTransferIncomeView;
    private TextView mIndicatorView;
    private TransferRechargeBankInfo mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_recharge);
        mCardsPager = (ViewPager) findViewById(R.id.cards);
        mCardsPager.setOffscreenPageLimit(CACHE_SIZE);
        // The negative margin of 12dp makes neighbouring pages overlap, so the edges of the
        // adjacent cards show beside the current one.
        mCardsPager.setPageMargin((int) -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        mCardsPager.setPageTransformer(false, new BannerPagerTransformer());
        mCardsPager.addOnPageChangeListener(this);
        findViewById(R.id.banner).setOnClickListener(this);
        mAccountLayout = (LinearLayout) findViewById(R.id.account_layout);
        mTransferIncomeView = (TextView) findViewById(R.id.transfer_income);
        mIndicatorView = (TextView) findViewById(R.id.indicator);
    }


    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("转账充值");
        // mSwipeRefreshLayout comes from CommonBaseActivity; a pull gesture reaches onRefresh,
        // which refetches.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner and the first request start only after the layout is attached,
        // rather than during activity setup.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                fetchInfo();
            }
        });
    }

    /**
     * Only an error code of 0 replaces mData. Any other code shows the error toast and leaves the
     * old data on screen. A server error also leaves mData unchanged. Every path ends the refresh
     * spinner, which the delete and add-card guards rely on.
     */
    private void fetchInfo() {
        RequestHelper.getRequest("https://app.lendingapp.example/hx/bankInfo/transfer",
                new TypeReference<HttpResult<TransferRechargeBankInfo>>() {
                },
                new SimpleCallback<HttpResult<TransferRechargeBankInfo>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<TransferRechargeBankInfo> response) {
                        if (response.getErrorCode() == 0) {
                            mData = response.getData();
                            refreshView();
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }
        ).enqueue();
    }

    /**
     * Does nothing until data has arrived. A new adapter is set on each call, so every page is
     * rebuilt from the current mData.
     */
    private void refreshView() {
        if (mData == null) {
            return;
        }
        mCardsPager.setAdapter(new BankCardAdapter());
        // keep the first child, drop the previously added account rows
        final int childCount = mAccountLayout.getChildCount();
        // childCount is read before the loop because each removal shrinks the layout. Removing at
        // index 1 each time removes all rows after the first; for example, with 4 children it runs
        // three times and leaves only the first.
        for (int i = 1; i < childCount; i++) {
            mAccountLayout.removeViewAt(1);
        }
        mAccountLayout.addView(makeAccountLayout(mAccountLayout, "收款方户名", mData.getHxzzAccountName()));
        mAccountLayout.addView(makeAccountLayout(mAccountLayout, "收款方账号", mData.getHxzzAccountNo()));
        mAccountLayout.addView(makeAccountLayout(mAccountLayout, "开户行", mData.getHxzzAccountBranch()));
        mTransferIncomeView.setText(mData.getRgTransferIncome());
        refreshIndicator();
    }

    /**
     * The indicator counts only real cards, so the trailing add page shows no text. For example,
     * with 2 cards on page index 2, current is 3, which is greater than 2, so the text is cleared;
     * on page index 0 it shows 1/2. Null data also gives an empty indicator.
     */
    public void refreshIndicator() {
        final int count = mData == null ? 0 : mData.getList().size();
        final int current = mCardsPager.getCurrentItem() + 1;
        if (count == 0 || current > count) {
            mIndicatorView.setText("");
        } else {
            mIndicatorView.setText(current + "/" + count);
        }
    }

    private View makeAccountLayout(ViewGroup parent, final String title, final String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_transfer_recharge_account_info, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(content);
        view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before copying, so a value shown as "1234 5678" is pasted as
                // "12345678"; the displayed text keeps its spaces.
                final String txt = content.replace(" ", "");
                AppHelper.copyToClipboard(TransferRechargeActivity.this, txt, txt);
                new ToastBuilder(title + "已复制到粘贴板").show();
            }
        });
        return view;
    }

    /**
     * Each card page captures its own BankInfo, so the delete button always acts on the card it
     * was built for.
     */
    private View makeCardView(ViewGroup parent, final TransferRechargeBankInfo.BankInfo bankInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_bank_card, parent, false);
        BitmapUtil.into(bankInfo.getBankIcon(), (ImageView) view.findViewById(R.id.bank_icon));
        ((TextView) view.findViewById(R.id.bank_name)).setText(bankInfo.getBank());
        ((TextView) view.findViewById(R.id.bank_card_number)).setText(bankInfo.getCardNo());
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(bankInfo);
            }
        });
        return view;
    }

    /**
     * Deletion is refused while a refresh is running. Otherwise, a confirmation dialog is shown,
     * and only the positive button sends the request. The negative button has no listener and just
     * dismisses the dialog.
     */
    private void delete(final TransferRechargeBankInfo.BankInfo bankInfo) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            new ToastBuilder("正在刷新数据，请稍后再试").show();
            return;
        }
        new AlertDialog.Builder(this).setMessage("删除" + bankInfo.getCardNoStr() + "的银行卡后，您再次使用该卡转账充值将会失败，确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCard(bankInfo.getBankId());
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * A blocking dialog stays up for the whole request and is dismissed on both the response path
     * and the server-error path. dismissAllowingStateLoss lets the callback close it even if it
     * arrives after the activity has saved its state. On success, a new refresh reloads the card
     * list.
     */
    private void deleteCard(final long bankId) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");
        RequestHelper.getRequest(
                "https://app.lendingapp.example/hx/unBindTransferCard",
                new TypeReference<HttpResult<Object>>() {
                },
                new SimpleCallback<HttpResult<Object>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<Object> response) {
                        if (response.getErrorCode() == 0) {
                            new ToastBuilder("删除银行卡成功").show();
                            mSwipeRefreshLayout.startRefreshing();
                            fetchInfo();
                        } else {
                            toastErrorMessage();
                        }
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }
        ).addParameter("bankId", String.valueOf(bankId)).enqueue();
    }

    /**
     * The add page checks that data has loaded, and then that no refresh is running, before
     * opening BindCardActivity. The bind hint from mData is passed to that screen, and its result
     * comes back through onActivityResult.
     */
    private View makeAddBankView(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_bank, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData == null) {
                    new ToastBuilder("数据错误，请下拉刷新后重试").show();
                } else if (mSwipeRefreshLayout.isRefreshing()) {
                    new ToastBuilder("正在刷新数据，请稍后再试").show();
                } else {
                    Intent intent = new Intent(TransferRechargeActivity.this, BindCardActivity.class);
                    intent.putExtra("hint", mData.getTransferCardBindInfo());
                    startActivityForResult(intent, REQUEST_BIND_CARD);
                }
            }
        });
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind reloads the list; a cancelled bind leaves the screen as it is.
        if (requestCode == REQUEST_BIND_CARD && resultCode == Activity.RESULT_OK) {
            mSwipeRefreshLayout.startRefreshing();
            fetchInfo();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner:
                if (mData == null) {
                    new ToastBuilder("数据错误，请下拉刷新后重试").show();
                } else {
                    Intent intent = new Intent(this, TransferRechargeDescriptionActivity.class);
                    intent.putExtra("hint", mData.getDepositHintHxzzApp());
                    intent.putExtra("what", mData.getRgTransferInfo());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Pages are the cards in list order, followed by one add-card page, and mData is read at the
     * moment each method is called.
     */
    private class BankCardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // cards plus the trailing "add bank" page, capped at CACHE_SIZE
            final int count = mData == null ? 0 : mData.getList().size() + 1;
            return count > CACHE_SIZE ? CACHE_SIZE : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return o == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Any position past the last card gets the add-card page.
            if (mData == null || mData.getList().size() <= position) {
                view = makeAddBankView(container);
            } else {
                view = makeCardView(container, mData.getList().get(position));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        fetchInfo();
    }
}
