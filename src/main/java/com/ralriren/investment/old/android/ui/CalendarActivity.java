/*
 * Shows the repayment calendar as a two-page pager: unreceived repayments at position 0 and
 * received repayments at position 1, with a tab indicator above it. The base class's onCreate
 * first reads the requested tab from the intent into mSelectedTabInfo. This class's onCreate then
 * fills the tab code list and wires the adapter and indicator, and onPostCreate switches to that
 * tab. Until a stored preference flag is set, onPostCreate also shows a one-time guide hint over
 * the content view. The hint closes itself when the user pages to the received tab, and closing it
 * sets the flag.
 */
package com.ralriren.investment.old.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.ui.calendar.ReceivedCalendarFragment;
import com.ralriren.investment.old.android.ui.calendar.UnreceivedCalendarFragment;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.GuideHintLayout;
import com.ralriren.investment.old.android.widget.MyViewPager;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CalendarActivity extends FragmentBaseActivity implements Tab {
    private static final String TAG = CalendarActivity.class.getSimpleName();

    public static final String TAB_CODE_RECEIVED = "received";
    public static final String TAB_CODE_UNRECEIVED = "unreceived";

    /**
     * Used both as the offscreen page limit and as the adapter's page count, so with two pages
     * both fragments stay alive while the user swipes.
     */
    private static final int CACHE_SIZE = 2;

    /**
     * Order must match CalendarAdapter.getItem: index 0 is the unreceived tab and index 1 the
     * received tab, because getTabIndex turns a tab code into a pager position.
     */
    private List<TabInfo> mTabs = new ArrayList<TabInfo>();

    private MyViewPager mPager;
    private String mInfo;
    private RelativeLayout mContentView;
    private GuideHintLayout mHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Must run before onPostCreate calls gotoTab; with an empty list every code lookup returns
        // -1 and gotoTab does nothing.
        initTabInfoList();

        FragmentManager fm = getSupportFragmentManager();
        mPager = (MyViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new CalendarAdapter(fm));
        mPager.setOffscreenPageLimit(CACHE_SIZE);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        mPager.setEnabled(false);
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is the received tab, which the hint points to, so paging there
                // dismisses the hint. mHintView stays null until the posted runnable in
                // onPostCreate has run.
                if (position == 1) {
                    if (mHintView != null && mHintView.isShow()) {
                        mHintView.closeWithAnim();
                    }
                }
            }
        });

        mContentView = (RelativeLayout) findViewById(R.id.content);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("回款日历");
        // mSelectedTabInfo is null when the intent named no tab; gotoTab then returns false and
        // the pager stays on position 0, the unreceived tab.
        gotoTab(mSelectedTabInfo);
        if (!SpHelper.isKeyInitialized("calendar_received_hint", "")) {
            // post queues the hint creation on the view's message queue, so it runs after
            // onPostCreate returns and the content view has been attached.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    mHintView = new GuideHintLayout(CalendarActivity.this,
                            1, "已收回款及时投 账户资金不站岗");
                    final int LEFT_ARROW_SPACING = getResources().getDimensionPixelOffset(R.dimen.dimen_48_dip);
                    final int RIGHT_ARROW_SPACING = getResources().getDimensionPixelOffset(R.dimen.dimen_31_dip);
                    mHintView.setOnCloseListener(new GuideHintLayout.onCloseListener() {
                        @Override
                        public void onClose() {
                            // The flag is written only when the hint is closed, so if the user
                            // leaves without closing it, the hint appears again on the next
                            // launch.
                            SpHelper.setKeyInitialized("calendar_received_hint", "");
                        }
                    });
                    mHintView.add(mContentView, LEFT_ARROW_SPACING, RIGHT_ARROW_SPACING);
                    mHintView.showWithAnim();
                }
            });
        }
    }

    @Override
    public boolean gotoTab(TabInfo tabInfo) {
        // Only the top-level code is used here; any sub-tab info in tabInfo is ignored. A null
        // tabInfo or an unknown code returns false without moving the pager.
        if (tabInfo != null) {
            int index = getTabIndex(tabInfo.getCode());
            if (index >= 0) {
                // For example, code "received" gives index 1, and with size 2 the pager moves to
                // page 1.
                setCurrentItem(mPager, mTabs.size(), index);
                return true;
            }
        }
        return false;
    }

    private void initTabInfoList() {
        mTabs.add(new TabInfo(TAB_CODE_UNRECEIVED));
        mTabs.add(new TabInfo(TAB_CODE_RECEIVED));
    }

    /**
     * Linear search that returns the first matching position, or -1 if none matches. code must be
     * non-null because equals is called on it.
     */
    private int getTabIndex(String code) {
        int index = -1;
        int size = mTabs.size();
        for (int i = 0; i < size; i++) {
            TabInfo ti = mTabs.get(i);
            if (code.equals(ti.getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }


    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Hides every menu item, so this screen shows no options menu.
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Static, so it holds no reference to the activity. FragmentPagerAdapter calls getItem only
     * when no fragment exists yet for a position, so each branch builds a fresh instance.
     */
    private static class CalendarAdapter extends FragmentPagerAdapter {
        CalendarAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? UnreceivedCalendarFragment.newInstance() :
                    ReceivedCalendarFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Returns 2 (CACHE_SIZE), which matches the two branches in getItem and getPageTitle.
            return CACHE_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "待收回款" : "已收回款";
        }
    }
}
