/*
 * Shows transfer records in two swipeable tabs. Page 0 holds outgoing records and page 1 holds
 * incoming ones, each a TransferRecordsFragment created with its tab code. goToTab() picks the
 * page from the base class's selected-tab info, both on create and on each new intent. The toolbar
 * tip item is hidden until showTooltip() supplies its text.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonFragmentPagerAdapter;
import com.ralriren.investment.old.android.ui.FragmentBaseActivity;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.viewpagerindicator.TabPageIndicator;

public class TransferRecordsActivity extends FragmentBaseActivity {

    private static final String TAG = TransferRecordsActivity.class.getSimpleName();

    public static final String TAB_TRANSFER_RECORDS_IN = "transfer_in";
    public static final String TAB_TRANSFER_RECORDS_OUT = "transfer_out";

    private ViewPager mViewPager;
    private String mToolTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranfer_records);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles must follow the order in which fragments are added below. Any other
                // position gets an empty title.
                return position == 0 ? "转出项目" : position == 1 ? "购买转让" : "";
            }
        };

        pagerAdapter.addFragment(TransferRecordsFragment.newInstance(TAB_TRANSFER_RECORDS_OUT));
        pagerAdapter.addFragment(TransferRecordsFragment.newInstance(TAB_TRANSFER_RECORDS_IN));

        mViewPager.setAdapter(pagerAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        goToTab();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("转让记录");

        // Any toolbar item click shows the stored tooltip under a fixed title.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                IntroduceTipHelper.showInfo(TransferRecordsActivity.this, "转让记录", mToolTip);
                return true;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goToTab();
    }

    private void goToTab() {
        // Without selected-tab info the pager stays where it is. A code equal to
        // TAB_TRANSFER_RECORDS_IN selects page 1; any other code selects page 0.
        if (mSelectedTabInfo == null || mSelectedTabInfo.getSelectedTabInfo() == null) return;

        int position = 0;
        if (TextUtils.equals(mSelectedTabInfo.getSelectedTabInfo().getCode(), TAB_TRANSFER_RECORDS_IN)) {
            position = 1;
        }

        mViewPager.setCurrentItem(position);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }

    /**
     * Stores the text for the toolbar click and makes the action_tip item visible, overriding the
     * hiding done in prepareOptionsMenu.
     */
    public void showTooltip(String tooltip) {
        mToolTip = tooltip;
        MenuHelper.showMenu(mToolbar.getMenu(), R.id.action_tip, true);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
