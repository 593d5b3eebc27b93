/*
 * Shows a two-page pager of money records: a statement page and a frozen-funds page, each a
 * fragment built with its tab code and the value 1. In onCreate, the pager opens on the frozen
 * page when the selected tab info carries the p2p code and its inner code is frozen. The options
 * menu exposes only the tip action. Tapping it shows the cached tooltip, or fetches it from the
 * server behind a blocking dialog and then shows it. The result is stored in mToolTip, so later
 * taps skip the request.
 */
package com.ralriren.investment.old.android.ui.money;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragmentPagerAdapter;
import com.ralriren.investment.old.android.ui.FragmentBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.viewpagerindicator.PageIndicator;

public class MoneyDetailActivity extends FragmentBaseActivity {
    private static final String TAG = MoneyDetailActivity.class.getSimpleName();
    private static final int FRAGMENT_COUNT = 2;
    public static final String ACCOUNT_MODE_KEY = "account_mode";
    public static final String ACCOUNT_MODE_P2P_KEY = "p2p";
    public static final String TAB_CODE_DETAIL = "detail";
    public static final String TAB_CODE_FROZEN = "frozen";

    private Resources mResources;
    /**
     * Null until a fetch returns errorCode 0; once it is non-empty, the tip action shows it
     * without any network call.
     */
    private String mToolTip;

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        mResources = getResources();
        ViewPager mPager = ((ViewPager) findViewById(R.id.pager));
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        mPager.setOffscreenPageLimit(2);
        PageIndicator mIndicator = ((PageIndicator) findViewById(R.id.indicator));
        CommonFragmentPagerAdapter mAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles depend on position, so they must follow the order of the addFragment
                // calls below; any other position gets an empty title.
                if (position == 0) {
                    return mResources.getString(R.string.money_statement);
                } else if (position == 1) {
                    return mResources.getString(R.string.money_freeze);
                } else {
                    return "";
                }
            }
        };
        // The order of adding sets each page's index: the statement page is index 0 and the frozen
        // page is index 1, which the tab selection below relies on.
        mAdapter.addFragment(MoneyDetailFragment.newInstance(TAB_CODE_DETAIL,
                1));
        mAdapter.addFragment(MoneyFreezeRecordFragment.newInstance(TAB_CODE_FROZEN,
                1));
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);

        // 直接定位到指定的tab
        if (mSelectedTabInfo != null && mSelectedTabInfo.getSelectedTabInfo() != null) {
            // The pager only moves when the outer code is p2p, e.g. outer p2p with inner frozen
            // gives index 1, and outer p2p with inner detail gives index 0; any other outer code
            // leaves the pager on its default page.
            if (ACCOUNT_MODE_P2P_KEY.equals(mSelectedTabInfo.getCode())) {
                int index = 0;
                // 选中冻结资金
                if (TextUtils.equals(mSelectedTabInfo.getSelectedTabInfo().getCode(), TAB_CODE_FROZEN)) {
                    index = 1;
                }
                mPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.menu_money_statement);
        BusinessHelper.refreshPrizeInfo(this);
    }

    /**
     * The blocking dialog stays up until the callback runs. It is dismissed with state loss
     * allowed because the response can arrive after the activity has saved its state.
     */
    private void loadTooltip() {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment =
                SimpleBlockedDialogFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        simpleBlockedDialogFragment.updateMessage("正在获取数据");
        simpleBlockedDialogFragment.show(ft, TAG);
        RequestHelper.getRequest("https://app.lending.example/app/1.4/mycapital/detail/tooltip", new TypeReference<JSONObject>() {
        }, new SimpleCallback<JSONObject>() {
            @Override
            public void onResponseSuccessful(JSONObject response) {
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
                int errorCode = response.getIntValue("errorCode");
                // A non-zero errorCode only closes the dialog and leaves mToolTip unchanged, so
                // the next tap retries the request.
                if (errorCode == 0) {
                    JSONObject data = response.getJSONObject("data");
                    mToolTip = data.getString("tooltip");
                    if (!TextUtils.isEmpty(mToolTip)) {
                        IntroduceTipHelper.showInfo(MoneyDetailActivity.this, "资金明细余额说明",
                                mToolTip);
                    }
                }
            }

            @Override
            public void onServerError() {
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
                // The dialog is closed before the base error handling runs, so it cannot be left
                // on screen.
                super.onServerError();
            }
        }).addParameter("accountMode", String.valueOf(1))
                .enqueue();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // All entries are hidden first, so the tip action is the only one this method turns back
        // on.
        MenuHelper.hideAllMenus(menu);
        MenuHelper.showMenu(mToolbar.getMenu(), R.id.action_tip, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.action_tip:
                if (!TextUtils.isEmpty(mToolTip)) {
                    IntroduceTipHelper.showInfo(this, "资金明细余额说明", mToolTip);
                } else {
                    loadTooltip();
                }
                break;
            default:
                break;
        }
        // The result always comes from the base class, even when the tip action was handled here.
        return super.onOptionsItemSelected(menuItem);
    }
}
