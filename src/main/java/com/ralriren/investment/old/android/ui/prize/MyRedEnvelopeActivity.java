/*
 * Shows the user's red envelopes in three swipeable tabs (unused, used and expired), each backed
 * by a MyRedEnvelopeFragment built from its position and tab code. onCreate fills the tab list and
 * wires the ViewPager to the adapter and the tab indicator. onPostCreate then sets the title,
 * hooks the toolbar menu to the rules text and jumps to the selected tab. mTabs and the adapter's
 * fixed positions must stay in the same order, because gotoTab turns a tab code into a pager index
 * through mTabs. showHelpMenu stores the rules text in mInfo and asks MenuHelper to show the help
 * item.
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

/**
 * 我的红包
 */
@SuppressWarnings("unused")
public class MyRedEnvelopeActivity extends FragmentBaseActivity implements Tab {
    private final static String TAG = MyRedEnvelopeActivity.class.getSimpleName();
    /**
     * Used as the offscreen page limit; with only three pages, a limit of 3 keeps every tab's
     * fragment alive while the user swipes.
     */
    private static final int CACHE_SIZE = 3;
    protected List<TabInfo> mTabs = new ArrayList<>();
    protected ViewPager mPager;
    /**
     * Rules text shown when the help item is clicked; it stays null until showHelpMenu gets
     * non-empty text.
     */
    protected String mInfo;
    /**
     * These codes are passed to each fragment and matched in getTabIndex, so a code here must also
     * appear in initTabInfoList.
     */
    public final static String TAB_CODE_UNUSED = "unused";
    public final static String TAB_CODE_USED = "used";
    public final static String TAB_CODE_EXPIRED = "expired";

    public MyRedEnvelopeActivity() {
        // References the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_tab_view_pager);
        // mTabs must be filled before gotoTab runs in onPostCreate, or every lookup returns -1 and
        // no tab is selected.
        initTabInfoList();
        FragmentManager fragmentManager = getSupportFragmentManager();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new RedEnvelopeAdapter(fragmentManager));
        mPager.setOffscreenPageLimit(CACHE_SIZE);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("我的红包");
        // Every menu item click shows the rules dialog with the current mInfo, whichever item was
        // tapped.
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
                IntroduceTipHelper.showInfo(MyRedEnvelopeActivity.this, R.string.red_envelope_rules, mInfo);
                return true;
            }
        });
        // A null mSelectedTabInfo, or one with an unknown code, leaves the pager on its first
        // page.
        gotoTab(mSelectedTabInfo);
    }

    public static class RedEnvelopeAdapter extends FragmentPagerAdapter {
        RedEnvelopeAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 give unused and used; any other position falls through to expired.
            return position == 0
                    ? MyRedEnvelopeFragment.newInstance(0, TAB_CODE_UNUSED)
                    : position == 1
                    ? MyRedEnvelopeFragment.newInstance(1, TAB_CODE_USED)
                    : MyRedEnvelopeFragment.newInstance(2, TAB_CODE_EXPIRED);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "未使用" : position == 1 ? "已使用" : "已过期";
        }
    }

    @Override
    public boolean gotoTab(TabInfo tabInfo) {
        if (tabInfo != null) {
            int position = getTabIndex(tabInfo.getCode());
            if (position >= 0) {
                setCurrentItem(mPager, mTabs.size(), position);
                return true;
            }
        }
        return false;
    }

    private void initTabInfoList() {
        mTabs.add(new TabInfo(TAB_CODE_UNUSED));
        mTabs.add(new TabInfo(TAB_CODE_USED));
        mTabs.add(new TabInfo(TAB_CODE_EXPIRED));
    }

    /**
     * Linear search that returns the first tab with an equal code, or -1 when none matches.
     */
    private int getTabIndex(String code) {
        int position = -1;
        int size = mTabs.size();
        for (int i = 0; i < size; i ++) {
            TabInfo tabInfo = mTabs.get(i);
            if (code.equals(tabInfo.getCode())) {
                position = i;
                break;
            }
        }
        return position;
    }

    void showHelpMenu(String info) {
        // Null or empty text is ignored, so the earlier mInfo and menu state stay as they were.
        if (!TextUtils.isEmpty(info)) {
            mInfo = info;
            MenuHelper.showMenu(mToolbar.getMenu(), 0, true);
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated menu preparation from adding the help item more than once.
        menu.clear();
        MenuHelper.addHelpMenuItem(menu, 0, 0, 0);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
