/*
 * Shows interest-rate coupons on three swipeable pages, unused, used and expired, with a toolbar
 * help item that opens the coupon usage rules. onCreate builds the tab list and wires a ViewPager,
 * its fragment adapter and a tab indicator. onPostCreate sets the title and the menu listener,
 * then moves to the tab held in mSelectedTabInfo. Help text arrives later through showHelpMenu and
 * is kept in mInfo until the menu item is clicked.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.FragmentBaseActivity;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyInterestRateCouponActivity extends FragmentBaseActivity
        implements Tab {
    private static final String TAG = MyInterestRateCouponActivity.class.getSimpleName();

    /**
     * Serves both as the adapter's page count and as the offscreen limit, so all three pages stay
     * alive once built.
     */
    private static final int CACHE_SIZE = 3;

    private static final String TAB_CODE_UNUSED = "unused";
    private static final String TAB_CODE_USED = "used";
    private static final String TAB_CODE_EXPIRED = "expired";

    private ViewPager mPager;
    /**
     * Order must match the adapter's positions, because a code's index here is used directly as
     * the page number.
     */
    private List<TabInfo> mTabs = new ArrayList<TabInfo>();

    /**
     * Stays null until showHelpMenu receives non-empty text.
     */
    private String mInfo;

    public MyInterestRateCouponActivity() {
        // References the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // Any Throwable raised here is swallowed, so construction goes on whatever
                // happens.
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_tab_view_pager);
        initTabInfoList();
        FragmentManager fragmentManager = getSupportFragmentManager();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new InterestRateCouponAdapter(fragmentManager));
        mPager.setOffscreenPageLimit(CACHE_SIZE);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("我的加息券");
        // Every toolbar item click opens the rules dialog and returns true, marking the click as
        // handled.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                IntroduceTipHelper.showInfo(MyInterestRateCouponActivity.this, "加息券使用规则", mInfo);
                return true;
            }
        });
        // Runs after onCreate has set mPager, which gotoTab needs.
        gotoTab(mSelectedTabInfo);
    }

    private void initTabInfoList() {
        mTabs.add(new TabInfo(TAB_CODE_UNUSED));
        mTabs.add(new TabInfo(TAB_CODE_USED));
        mTabs.add(new TabInfo(TAB_CODE_EXPIRED));
    }

    @Override
    public boolean gotoTab(TabInfo tabInfo) {
        if (tabInfo != null) {
            int index = getTabIndex(tabInfo.getCode());
            if (index >= 0) {
                setCurrentItem(mPager, mTabs.size(), index);
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by code; returns -1 when no tab matches.
     */
    private int getTabIndex(String code) {
        int size = mTabs.size();
        for (int i = 0; i < size; i++) {
            TabInfo tabInfo = mTabs.get(i);
            if (code.equals(tabInfo.getCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Empty or null text is ignored, so the help item stays as it was and mInfo keeps its earlier
     * value.
     */
    void showHelpMenu(String info) {
        if (!TextUtils.isEmpty(info)) {
            mInfo = info;
            MenuHelper.showMenu(mToolbar.getMenu(), 0, true);
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing first keeps a single help item however often the menu is rebuilt.
        menu.clear();
        MenuHelper.addHelpMenuItem(menu, 0, 0, 0);
    }

    private static class InterestRateCouponAdapter extends FragmentPagerAdapter {
        InterestRateCouponAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 falls through to the expired page. The first argument
            // differs from the tab code, for example "INIT" for the unused page.
            return position == 0 ? MyInterestRateCouponFragment.newInstance("INIT", TAB_CODE_UNUSED) :
                    position == 1 ? MyInterestRateCouponFragment.newInstance("USED", TAB_CODE_USED) :
                            MyInterestRateCouponFragment.newInstance("EXPIRED", TAB_CODE_EXPIRED);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of entries in mTabs.
            return CACHE_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem.
            return position == 0 ? "未使用" : position == 1 ? "已使用" : "已过期";
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
