/*
 * Hosts the app's three-tab home screen, where a TabLayout drives a ViewPager whose adapter
 * creates and tracks one tab fragment per tab code. Selecting a tab moves the pager without
 * animation, notifies that tab's fragment and swaps the tab icon animations between the new and
 * previous tab. The account tab is gated by login: when logged out it opens the login screen and
 * re-selects the tab that was just left. On creation it also chains two network requests that may
 * queue an advertisement popup. Later intents can jump to a tab or show a one-off dialog.
 */
package com.ralriren.investment.old.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.update.UpdateHelper;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.component.popup.PopupEntity;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.entity.Banner;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.FragmentBaseActivity;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.main.account.ChartFragment;
import com.ralriren.investment.old.android.ui.main.account.MyAccountFragment;
import com.ralriren.investment.old.android.ui.main.financing.FinancingFragment;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.SensorsHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentBaseActivity implements TabLayout.OnTabSelectedListener, Tab {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Offscreen page limit; with three pages every page stays within this limit, so none are torn
     * down for being off screen.
     */
    private static final int PAGE_CACHE_SIZE = 4;

    public static final String TAB_CODE_MAIN = "main";
    public static final String TAB_CODE_INVEST = "invest";
    public static final String TAB_CODE_ACCOUNT = "account";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Time in milliseconds of the back press that showed the exit toast; starts at 0, so the first
     * press always shows the toast.
     */
    private long mFirstTime;//初始时间

    /**
     * The tab most recently unselected, recorded by onTabUnselected; it is re-selected when a
     * logged-out user taps the account tab.
     */
    private TabLayout.Tab mLastTab;
    private LayoutInflater mInflater;
    /**
     * Chosen once in setupTabs before the custom views are built, and read again in
     * changeTabAnimation, so both agree on static or animated icons.
     */
    private boolean mIsChristmas;
    /**
     * Set when the creating intent carries show_dialog; it makes the next onNewIntent skip its
     * dialog, after which it is reset to false.
     */
    private boolean mDialogShown;

    private MainPagerAdapter mMainPagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        if (User.isLogin()) {
            SensorsHelper.login(String.valueOf(User.getInstance().getId()));
        }
        mInflater = getLayoutInflater();
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabs);
        // Listeners are cleared before setup so the pager and tab listeners added below are the
        // only ones registered.
        mViewPager.clearOnPageChangeListeners();
        mTabLayout.clearOnTabSelectedListeners();
        // The pager must be set up before the tabs, because onTabSelected, fired by
        // tabMain.select() in setupTabs, reads mMainPagerAdapter.
        setupViewPager(mViewPager);
        setupTabs();
        boolean showDialog = getIntent().getBooleanExtra("show_dialog", false);
        if (showDialog) {
            mDialogShown = true;
        }
        // 广告弹窗
        requestBannerAdvertisement();
    }

    /**
     * Fetches a flag object first; only when errorCode is 0, show is 1 and bannerUrl is non-empty
     * is a second request made to that URL for the banner list.
     */
    private void requestBannerAdvertisement() {
        RequestHelper.getRequest("https://app.example/app/banner/advertise",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (0 == response.getErrorCode()) {
                            JSONObject data = response.getData();
                            if (1 == data.getIntValue("show")) {
                                String bannerUrl = data.getString("bannerUrl");
                                if (!TextUtils.isEmpty(bannerUrl)) {
                                    requestAdBannerUrl(bannerUrl);
                                }
                            }
                        }
                    }
                }).enqueue();
    }

    /**
     * Uses the URL taken from the first response as is; a null or empty banner list queues
     * nothing.
     */
    private void requestAdBannerUrl(String url) {
        RequestHelper.getRequest(url, "GET",
                new TypeReference<ArrayList<Banner>>() {
                },
                new SimpleCallback<ArrayList<Banner>>() {
                    @Override
                    public void onResponseSuccessful(ArrayList<Banner> response) {
                        if (response != null && !response.isEmpty()) {
                            PopupManager popupManager = PopupManager.getManager();
                            // The banners go to the shared PopupManager under the key "ad" with
                            // 20, then popupNext is asked to show the next queued popup on this
                            // activity.
                            popupManager.addPopup(new PopupEntity("ad",
                                    20, response));
                            // 弹出广告
                            popupManager.popupNext(MainActivity.this);
                        }
                    }
                }).enqueue();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        UiHelper.translucentStatusBar(getWindow());
        // 自动选中tab
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later on a Handler bound to the main thread's looper; it opens the
                // inherited mSelectedTabInfo if one is set, otherwise the main tab.
                gotoTab(mSelectedTabInfo == null ? new TabInfo(TAB_CODE_MAIN) : mSelectedTabInfo);
            }
        }, 200);
    }

    @Override
    protected boolean needSetStatusBarColor() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These refreshes run on every resume, and only for a logged-in user.
        if (User.isLogin()) {
            BusinessHelper.refreshBirthday(this);
            BusinessHelper.refreshPrizeInfo(this);
            BusinessHelper.fetchAgreementStatus("7",
                    "new_bid_tip_status",
                    "new_bid_tip_desc");
            // 评分时间保存
            UiHelper.initRatingAppTime();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // setOffscreenPageLimit keeps that many pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(PAGE_CACHE_SIZE);
        viewPager.setAdapter(mMainPagerAdapter);
        viewPager.setEnabled(false);
        // Keeps the TabLayout's selected tab in step when the pager's page changes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    /**
     * Tab order must match mCodeList in MainPagerAdapter, since onTabSelected passes
     * tab.getPosition() straight to the pager.
     */
    private void setupTabs() {
        mTabLayout.addOnTabSelectedListener(this);
        TabLayout.Tab tabMain = mTabLayout.newTab();
        TabLayout.Tab tabInvest = mTabLayout.newTab();
        TabLayout.Tab tabAccount = mTabLayout.newTab();
        // Must be set before makeTabCustomView runs, which picks the icon type from it.
        mIsChristmas = isChristmas();
        tabMain.setCustomView(makeTabCustomView("lottie/main_tab_main.json", R.drawable.tab_home_state, "首页"));
        tabInvest.setCustomView(makeTabCustomView("lottie/main_tab_invest.json", R.drawable.tab_invest_state, "网贷项目"));
        tabAccount.setCustomView(makeTabCustomView("lottie/main_tab_my.json", R.drawable.tab_account_state, "我的账户"));
        // Each tab carries a TabInfo whose code is the key into the adapter's fragment map and
        // code list.
        tabMain.setTag(new TabInfo(TAB_CODE_MAIN));
        tabInvest.setTag(new TabInfo(TAB_CODE_INVEST));
        tabAccount.setTag(new TabInfo(TAB_CODE_ACCOUNT));
        mTabLayout.addTab(tabMain);
        mTabLayout.addTab(tabInvest);
        mTabLayout.addTab(tabAccount);
        // Fires onTabSelected for the main tab right away, which syncs the pager and starts the
        // main icon animation.
        tabMain.select();
    }

    private View makeTabCustomView(String lottieAnim, int src, String title) {
        // Inflated with attachToRoot false because TabLayout.Tab takes ownership of the custom
        // view.
        View view = mInflater.inflate(R.layout.tab_main_item, mTabLayout, false);
        view.setSelected(false);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        LottieAnimationView icon = view.findViewById(R.id.icon);
        // Static icons are drawables named "state", driven by the view's selected flag in
        // changeTabAnimation; otherwise the icon plays a Lottie asset.
        if (mIsChristmas) {
            icon.setImageResource(src);
        } else {
            icon.setAnimation(lottieAnim);
        }
        return view;
    }

    /**
     * True only when the current time falls strictly between two instants built from fixed
     * calendar fields; the time of day of those bounds keeps the current milliseconds, because
     * Calendar.set leaves that field alone.
     */
    private boolean isChristmas() {
        Calendar calendar = Calendar.getInstance();
        long nowTimeInMillis = calendar.getTimeInMillis();
        calendar.set(2018, 11, 20, 0, 0, 0);
        long targetLeftTimeInMillis = calendar.getTimeInMillis();
        calendar.set(2018, 11, 31, 0, 0, 0);
        long targetRightTimeInMillis = calendar.getTimeInMillis();
        return nowTimeInMillis > targetLeftTimeInMillis && nowTimeInMillis < targetRightTimeInMillis;
    }

    @Override
    public boolean gotoTab(TabInfo tabInfo) {
        // Example: code "invest" gives realIndex 1, so tab 1 is selected and false is returned; an
        // unknown code gives -1, so tab 0 is selected and true is returned.
        int realIndex = mMainPagerAdapter.getFragmentIndex(tabInfo.getCode());
        TabCommonFragment fragment = mMainPagerAdapter.getFragment(tabInfo.getCode());
        if (fragment != null) {
            // The nested TabInfo is handed to the fragment before selection, so a sub-tab can be
            // chosen; this is skipped when the fragment has not been instantiated yet.
            fragment.setTabInfo(tabInfo.getSelectedTabInfo());
        }
        // 如果不存在,就选中首页
        int index = 0;
        if (realIndex != -1) {
            index = realIndex;
        }
        // Selecting the tab, not the pager page, routes through onTabSelected, so the login gate
        // and animations apply here too.
        mTabLayout.getTabAt(index).select();
        return realIndex == -1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The inherited mSelectedTabInfo is used once and then cleared, so a later intent without
        // tab info does not jump again.
        if (mSelectedTabInfo != null) {
            gotoTab(mSelectedTabInfo);
            mSelectedTabInfo = null;
        }
        // The first onNewIntent after a creation with show_dialog skips the dialog; either way the
        // flag is cleared below, so the next intent is shown.
        if (!mDialogShown) {
            boolean showDialog = intent.getBooleanExtra("show_dialog", false);
            if (showDialog) {
                String title = intent.getStringExtra("title");
                String msg = intent.getStringExtra("msg");
                // 弹窗
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.known, null)
                        .show();
            }
        }
        mDialogShown = false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a TabInfo tag are ignored.
        if (tab.getTag() == null) {
            return;
        }
        TabInfo tabInfo = (TabInfo) tab.getTag();
        String code = tabInfo.getCode();
        TabCommonFragment fragment = mMainPagerAdapter.getFragment(code);
        if (TAB_CODE_ACCOUNT.equals(code)) {
            // 友盟统计
            MobclickAgent.onEvent(this, "myacc");
            // The cast holds because the account code maps to MyAccountFragment in getItem; the
            // chart count starts only when its current child is a ChartFragment.
            if (fragment != null && User.isLogin()) {
                MyAccountFragment myAccountFragment = (MyAccountFragment) fragment;
                Fragment childFragment = myAccountFragment.getCurrentFragment();
                if (childFragment instanceof ChartFragment) {
                    ChartFragment chartFragment = (ChartFragment) childFragment;
                    chartFragment.startCount();
                }
            }
        }
        // TabLayout reports the old tab as unselected before the new one is selected, so mLastTab
        // here is the tab just left; selecting it again undoes the account selection.
        if (TAB_CODE_ACCOUNT.equals(code) && !User.isLogin()) { // 未登录时跳转登录并回到上一个tab
            startActivity(new Intent(this, LoginActivity.class));
            if (mLastTab != null) {
                mLastTab.select();
            }
        } else {
            switchTabAnimation(tab, mLastTab);
            if (fragment != null) {
                // The pager is moved only when the fragment is already tracked in the map.
                mViewPager.setCurrentItem(tab.getPosition(), false);
                fragment.onSelected(null);
            }
        }
    }

    /**
     * Plays the new tab's icon and resets the previous one; either may be null, which
     * changeTabAnimation ignores.
     */
    private void switchTabAnimation(TabLayout.Tab selectedTab, TabLayout.Tab lastTab) {
        changeTabAnimation(selectedTab, true);
        changeTabAnimation(lastTab, false);
    }

    private void changeTabAnimation(TabLayout.Tab tab, boolean play) {
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        View icon = view.findViewById(R.id.icon);
        if (!(icon instanceof LottieAnimationView)) {
            return;
        }
        LottieAnimationView lottieIcon = (LottieAnimationView) icon;
        // For static icons selection state alone switches the drawable.
        if (mIsChristmas) {
            lottieIcon.setSelected(play);
        } else {
            if (play) {
                // The progress check keeps an icon that has already played past halfway from
                // restarting; resetting progress to 0 on unselect lets it play again next time.
                if (!lottieIcon.isAnimating() && lottieIcon.getProgress() < 0.5f) {
                    lottieIcon.playAnimation();
                }
            } else {
                if (lottieIcon.isAnimating()) {
                    lottieIcon.cancelAnimation();
                }
                lottieIcon.setProgress(0);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        mLastTab = tab;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getTag() == null) {
            return;
        }
        TabInfo tabInfo = (TabInfo) tab.getTag();
        TabCommonFragment fragment = mMainPagerAdapter.getFragment(tabInfo.getCode());
        if (fragment != null) {
            fragment.onReselected(null);
        }
    }

    /**
     * Example: a press at 5000 ms with mFirstTime 0 differs by more than 2000, so the toast shows
     * and mFirstTime becomes 5000; a press at 6500 differs by 1500 and exits.
     */
    @Override
    public void onBackPressed() {
        /* 两次点击退出 */
        long firstTime = System.currentTimeMillis();
        if (firstTime - mFirstTime > 2000) {
            mFirstTime = firstTime;
            ToastBuilder toastBuilder = new ToastBuilder("再次点击将退出APP");
            toastBuilder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the update helper's version-check flag when this screen is destroyed.
        UpdateHelper.getInstance().setIsCheckVersion(false);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Maps page positions to tab codes through mCodeList and keeps live fragments in mFragmentMap,
     * keyed by code, for lookups from the activity.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> mCodeList;
        private Map<String, TabCommonFragment> mFragmentMap;

        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
            mCodeList = new ArrayList<>();
            mFragmentMap = new HashMap<>();
            mCodeList.add(TAB_CODE_MAIN);
            mCodeList.add(TAB_CODE_INVEST);
            mCodeList.add(TAB_CODE_ACCOUNT);
        }

        /**
         * Returns null until instantiateItem has run for that code.
         */
        TabCommonFragment getFragment(String code) {
            return mFragmentMap.get(code);
        }

        /**
         * Linear scan of the code list; returns -1 for null or unknown codes.
         */
        int getFragmentIndex(String code) {
            int count = mCodeList.size();
            for (int i = 0; i < count; ++i) {
                if (TextUtils.equals(code, mCodeList.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Fragment getItem(int position) {
            String code = mCodeList.get(position);
            if (TAB_CODE_MAIN.equals(code)) {
                return MainFragment.newInstance(TAB_CODE_MAIN);
            } else if (TAB_CODE_INVEST.equals(code)) {
                return FinancingFragment.newInstance(TAB_CODE_INVEST);
            } else if (TAB_CODE_ACCOUNT.equals(code)) {
                return MyAccountFragment.newInstance(TAB_CODE_ACCOUNT);
            }
            return null;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment already held by the FragmentManager when one
            // exists, so the map is refreshed after the activity is recreated as well.
            TabCommonFragment fragment = (TabCommonFragment)
                    super.instantiateItem(container, position);
            String code = mCodeList.get(position);
            mFragmentMap.put(code, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            String code = null;
            // The map key is read from the object only when it is a TabView; otherwise code stays
            // null.
            if (object instanceof TabView) {
                TabInfo tabInfo = ((TabView) object).getTabInfo();
                code = tabInfo.getCode();
            }
            mFragmentMap.remove(code);
        }

        @Override
        public int getCount() {
            return mCodeList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat each item as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

    }

}
