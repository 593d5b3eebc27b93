/*
 * Builds the financing tab screen: a top TabLayout of categories loaded from the server and, under
 * the selected category, a ViewPager of CommonFinancingFragment pages driven by a
 * TabPageIndicator. onCreateView goes through an analytics around-advice into createView, which
 * inflates the layout, wires listeners and calls getCategory. A successful response feeds
 * setupTabs, whose tab selection fires onTabSelected and then resetSubTabs to rebuild the pager.
 * The inherited mSelectedTabInfo carries a requested target and is cleared once consumed, and
 * mInitialized holds that clearing back until the first setupTabs finishes. Clicking the error
 * layout reaches onClick, which retries the load.
 */
package com.ralriren.investment.old.android.ui.main.financing;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.InvestCategory;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 理财Tab界面
 */
public class FinancingFragment extends TabCommonFragment implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, Tab {

    /**
     * Built once by initJoinPoints; onCreateView and onClick combine them with the current target
     * and arguments into a per-call join point for the aspects.
     */
    private static JoinPoint.StaticPart sCreateViewJoinPoint;
    private static JoinPoint.StaticPart sClickJoinPoint;

    static {
        // Has to run before any instance handles onCreateView or onClick, because both read the
        // static parts it fills.
        initJoinPoints();
    }

    private static final String TAG = FinancingFragment.class.getSimpleName();

    private TabLayout mTabLayout;
    private LayoutInflater mInflater;
    private TabPageIndicator mIndicator;

    /**
     * Sub-categories of the currently selected top category. getSubFragmentIndex searches it by
     * key and getPageTitle reads it by pager position.
     */
    private List<InvestCategory.SubCategory> mSubTabList = new ArrayList<>();

    private MainActivity mMainActivity;

    /**
     * Replaced by the server data on a successful response; getInvestCategory and
     * getSubCategoryBannerUrl search it by category key.
     */
    private ArrayList<InvestCategory> mInvestCategoryList = new ArrayList<>();

    private FragmentManager mFm;
    private ViewPager mPager;
    /**
     * Passed as the pager's offscreen page limit, so up to five pages on each side of the current
     * one stay alive.
     */
    private static final int FRAGMENT_COUNT = 5;
    /**
     * The page currently shown. Both the page-change listener and resetSubTabs update it, and
     * onReselected forwards a reselect to it.
     */
    Fragment mCurrentFragment;

    /**
     * Every top-level category key that makeTab has seen. Nothing here clears it, so keys from
     * earlier loads remain. findSubTab tests the selected tab's code against it.
     */
    private Set<String> mSecondLevelCodes = new HashSet<>();
    /**
     * Set to true at the end of setupTabs. Until then onSelected does nothing and onTabSelected
     * leaves mSelectedTabInfo in place.
     */
    private boolean mInitialized;

    /**
     * Restored from the saved state under "tab_info", or built from the "code" argument;
     * onReselected reads its nested selected infos.
     */
    private TabInfo mTabInfo;
    private FrameLayout mMainLayout;

    // Static join point descriptions used by the analytics aspects
    private static void initJoinPoints() {
        Factory factory = new Factory("FinancingFragment.java", FinancingFragment.class);
        sCreateViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.ui.main.financing.FinancingFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 94);
        sClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.ralriren.investment.old.android.ui.main.financing.FinancingFragment", "android.view.View", "v", "",
                "void"), 238);
    }

    /**
     * onCreate reads the category code from the arguments under "code", so a fragment created
     * without these arguments fails in onCreate.
     */
    public static FinancingFragment newInstance(String code) {
        FinancingFragment fragment = new FinancingFragment();
        Bundle b = new Bundle();
        b.putString("code", code);
        fragment.setArguments(b);
        return fragment;
    }

    public FinancingFragment() {
        // Touches the Hack class on devices below API 21
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment only works when hosted by MainActivity; any other host
        // throws ClassCastException here.
        mMainActivity = (MainActivity) getActivity();
        mInflater = mMainActivity.getLayoutInflater();
        mFm = getChildFragmentManager();
        String code = getArguments().getString("code");
        // On a fresh start the TabInfo is built from the argument code. On re-creation the saved
        // TabInfo is used and the argument is ignored.
        if (savedInstanceState == null) {
            mTabInfo = new TabInfo(code);
        } else {
            mTabInfo = savedInstanceState.getParcelable("tab_info");
        }
    }

    // Body of onCreateView, run by FinancingCreateViewClosure through the FragmentAspectj advice
    static final View createView(final FinancingFragment fragment, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint point) {
        // When the view is re-created, the old layout's children are removed before the field is
        // pointed at the new layout.
        if (fragment.mMainLayout != null) {
            fragment.mMainLayout.removeAllViews();
        }
        fragment.mMainLayout = (FrameLayout) inflater.inflate(R.layout.fragment_financing, container, false);

        View appBar = fragment.mMainLayout.findViewById(R.id.appbar);
        UiHelper.setTranslucentHeightAndPaddingTop(appBar);

        fragment.mTabLayout = (TabLayout) fragment.mMainLayout.findViewById(R.id.financing_tabs);
        fragment.mTabLayout.addOnTabSelectedListener(fragment);

        fragment.mPager = (ViewPager) fragment.mMainLayout.findViewById(R.id.pager);
        fragment.mPager.setOffscreenPageLimit(FRAGMENT_COUNT);
        // Ensures the pager carries only the listener added below.
        fragment.mPager.clearOnPageChangeListeners();
        fragment.mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reads mAdapter at the moment of the page change, so it follows whichever adapter
                // resetSubTabs installed last. The position indexes the adapter's fragment list,
                // whose size is also the adapter count.
                fragment.mCurrentFragment = fragment.mAdapter.getFragmentList().get(position);
            }

        });

        fragment.mIndicator = (TabPageIndicator) fragment.mMainLayout.findViewById(R.id.indicator);
        // Starts the asynchronous category load. The tabs and pager are filled only when the
        // response arrives, so the returned layout is empty at first.
        fragment.getCategory();

        return fragment.mMainLayout;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs createView through the FragmentAspectj around-advice. The order of the state
        // array must match the casts in FinancingCreateViewClosure.run.
        try {
            JoinPoint point = Factory.makeJP(sCreateViewJoinPoint, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // The advice receives the closure linked to the join point, and whatever it returns is
            // cast to View and handed back to the framework.
            return (View) aspectj.fragmentOnCreateViewMethod(new FinancingCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchanged, so checked throwables from the
            // advice propagate without being wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the key that onCreate reads back when the fragment is re-created.
        outState.putParcelable("tab_info", mTabInfo);
    }

    private void getCategory() {
        // The loading layout is shown before the request, and both callbacks hide it again.
        UiHelper.showLoadingLayout(mMainActivity, mMainLayout, true);
        RequestHelper.getRequest("https://app.lending.example/app/platform/huliinfo?version=1.1", new TypeReference<HttpResult<ArrayList<InvestCategory>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }, new SimpleCallback<HttpResult<ArrayList<InvestCategory>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<ArrayList<InvestCategory>> response) {
                        // Both this page and the activity page are marked DONE even when the error
                        // code is nonzero. Only a server error marks them NEED_TO_REFRESH.
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                        PageReferenceManager.setRefreshByKey(mMainActivity.getPageId(), PageReferenceManager.PageInfo.StateRefresh.DONE);
                        // A nonzero error code shows a toast and the error layout, with this
                        // fragment as the click listener so a tap reaches onClick.
                        if (response.getErrorCode() == 0) {
                            mInvestCategoryList = response.getData();
                            // setupTabs returns without adding tabs when the data is null or
                            // empty.
                            setupTabs(mInvestCategoryList);
                        } else {
                            toastErrorMessage();
                            UiHelper.showLoadErrorLayout(mMainActivity, mMainLayout, true, FinancingFragment.this);
                        }
                        UiHelper.showLoadingLayout(mMainActivity, mMainLayout, false);
                    }

                    @Override
                    public void onServerError() {
                        PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                        PageReferenceManager.setRefreshByKey(mMainActivity.getPageId(), PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);

                        UiHelper.showLoadErrorLayout(mMainActivity, mMainLayout, true, FinancingFragment.this);
                        UiHelper.showLoadingLayout(mMainActivity, mMainLayout, false);
                    }
                }).enqueue();
    }

    /**
     * Replaced by resetSubTabs each time a top tab is selected; the page-change listener reads it.
     */
    MainPagerAdapter mAdapter;


    /**
     * Rebuilds the pager for a top category. Because getInvestCategory falls back to the first
     * category or an empty one, an unknown code shows the first category. A sub-category gets a
     * CommonFinancingFragment only when code equals "LIB" in any case or
     * BusinessHelper.isP2p(code) is true; otherwise mSubTabList still gains the entry but the
     * adapter gets no page.
     */
    private void resetSubTabs(String code, String selectedSubCode) {
        InvestCategory category = getInvestCategory(code);
        mSubTabList.clear();
        mAdapter = new MainPagerAdapter(mFm);
        ArrayList<InvestCategory.SubCategory> subCategories = category.getProjectList();
        for (InvestCategory.SubCategory subCategory : subCategories) {
            mSubTabList.add(subCategory);
            Fragment fragment = null;
            String subCode = subCategory.getKey();
            if ("LIB".equalsIgnoreCase(code) || BusinessHelper.isP2p(code)) {
                String bannerUrl = getSubCategoryBannerUrl(code, subCode);
                fragment = CommonFinancingFragment.newInstance(code, subCode, bannerUrl);
            }
            if (fragment != null) {
                mAdapter.addFragment(fragment);
            }
        }
        mPager.setAdapter(mAdapter);
        // getSubFragmentIndex returns -1 when selectedSubCode matches no key. After the pager
        // call, -1 is turned into 0 for the current fragment and the indicator.
        int subIndex = getSubFragmentIndex(selectedSubCode);
        mPager.setCurrentItem(subIndex);
        if (subIndex < 0) {
            subIndex = 0;
        }
        // Example: sub keys ["a","b"] with selectedSubCode "b" give subIndex 1, so the second page
        // becomes mCurrentFragment. With no pages at all, mCurrentFragment becomes null.
        mCurrentFragment = mAdapter.getFragmentList().isEmpty() ? null : mAdapter.getFragmentList().get(subIndex);
        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(subIndex);
        // The indicator is visible only with two or more sub-tabs; with zero or one it is GONE.
        if (mSubTabList.size() > 1) {
            if (mIndicator.getVisibility() != View.VISIBLE) {
                mIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            mIndicator.setVisibility(View.GONE);
        }

        mIndicator.notifyDataSetChanged();
    }

    /**
     * Linear search by key. TextUtils.equals treats two nulls as equal, so a null code matches a
     * null key. Returns -1 when nothing matches.
     */
    private int getSubFragmentIndex(String code) {
        int size = mSubTabList.size();
        int i;
        for (i = 0; i < size; i++) {
            if (TextUtils.equals(code, mSubTabList.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built before handling, and the finally block reports the click to
            // the analytics aspect even if the handling throws.
            JoinPoint point = Factory.makeJP(sClickJoinPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.load_error_layout:
                        // getCategory shows the loading layout again, and the error layout is then
                        // hidden.
                        getCategory();
                        UiHelper.showLoadErrorLayout(mMainActivity, mMainLayout, false, this);
                        break;

                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Adds one unselected tab per category, then selects the tab whose code matches
     * mSelectedTabInfo, or the first tab. Selecting it fires onTabSelected, which builds the
     * pager. Because mInitialized is still false at that point, mSelectedTabInfo survives that
     * callback and is set aside only after this method finishes.
     */
    private void setupTabs(List<InvestCategory> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            InvestCategory category = list.get(i);
            TabLayout.Tab tab = makeTab(category);
            mTabLayout.addTab(tab, false);
        }
        int index = getFragmentIndex(mSelectedTabInfo);
        if (index == -1) {
            index = 0;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) {
            mTabLayout.getTabAt(0).select();
        } else {
            tab.select();
        }
        mInitialized = true;
    }

    /**
     * The tag map holds "code" and "defaultSubCode", which is the first sub-category key or ""
     * when there are none. The code is also recorded in mSecondLevelCodes. The bubble text appears
     * in the corner view only when it is non-empty.
     */
    private TabLayout.Tab makeTab(InvestCategory category) {
        String title = category.getName();
        String conner = category.getBubble();
        String code = category.getKey();
        mSecondLevelCodes.add(code);
        List<InvestCategory.SubCategory> list = category.getProjectList();
        TabLayout.Tab tab = mTabLayout.newTab();
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("defaultSubCode", list.isEmpty() ? "" : list.get(0).getKey());
        tab.setTag(map);
        View view = mInflater.inflate(R.layout.tab_financing_item, mTabLayout, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        TextView connerView = (TextView) view.findViewById(R.id.conner);
        if (TextUtils.isEmpty(conner)) {
            connerView.setVisibility(View.GONE);
        } else {
            connerView.setText(conner);
            connerView.setVisibility(View.VISIBLE);
        }
        tab.setCustomView(view);
        return tab;
    }

    /**
     * Returns the index of the first tab whose tagged "code" equals tabInfo's code. Returns -1 for
     * a null tabInfo or no match, and callers turn -1 into 0.
     */
    private int getFragmentIndex(TabInfo tabInfo) {
        if (tabInfo != null) {
            int count = mTabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                //noinspection unchecked
                Map<String, String> map = (Map<String, String>) tab.getTag();
                if (map != null && TextUtils.equals(map.get("code"), tabInfo.getCode())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean gotoTab(TabInfo tabInfo) {
        if (tabInfo != null) {
            int index = getFragmentIndex(tabInfo);
            if (index == -1) {
                index = 0;
            }
            // Has to be read before tab.select below changes the selection.
            TabLayout.Tab tab = getSelectedTab();
            boolean needReset = findSubTab(tab);
            tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
            return needReset;
        }
        return false;
    }

    /**
     * Returns true when the tab's tagged code was recorded by makeTab, and false for a null tab,
     * such as when no tab is selected yet.
     */
    private boolean findSubTab(TabLayout.Tab tab) {
        if (tab == null) {
            return false;
        } else {
            //noinspection unchecked
            Map<String, String> map = (Map<String, String>) tab.getTag();
            return mSecondLevelCodes.contains(map.get("code"));
        }
    }

    private TabLayout.Tab getSelectedTab() {
        int count = mTabLayout.getTabCount();
        TabLayout.Tab tab;
        for (int i = 0; i < count; i++) {
            tab = mTabLayout.getTabAt(i);
            if (tab != null && tab.isSelected()) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public void onSelected(String subTabCode) {
        if (mInitialized && gotoTab(mSelectedTabInfo)) {
            mSelectedTabInfo = null;
        }
    }

    @Override
    public void onReselected(String subTabCode) {
        String code = "";
        String subCode = "";
        if (mSelectedTabInfo != null) {
            code = mSelectedTabInfo.getCode();
            if (mSelectedTabInfo.getSelectedTabInfo() != null) {
                subCode = mSelectedTabInfo.getSelectedTabInfo().getCode();
            }
        }
        String currentCode = "";
        String currentSubCode = "";
        TabInfo secondLevelSelected = mTabInfo.getSelectedTabInfo();
        if (secondLevelSelected != null) {
            currentCode = secondLevelSelected.getCode();
            TabInfo thirdLevelSelected = secondLevelSelected.getSelectedTabInfo();
            if (thirdLevelSelected == null) {
                currentSubCode = "";
            } else {
                currentSubCode = thirdLevelSelected.getCode();
            }
        }
        if (TextUtils.equals(currentCode, code) && TextUtils.equals(currentSubCode, subCode)
                || (TextUtils.isEmpty(code) && TextUtils.isEmpty(subCode))) {
            // The request is cleared only when the current page is a CommonFinancingFragment;
            // otherwise it stays pending.
            if (mCurrentFragment instanceof CommonFinancingFragment) {
                CommonFinancingFragment fragment = (CommonFinancingFragment) mCurrentFragment;
                fragment.onParentFrameSelect();
                mSelectedTabInfo = null;
            }
        } else {
            int index = getFragmentIndex(mSelectedTabInfo);
            if (index == -1) {
                index = 0;
            }
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @NonNull
    private InvestCategory getInvestCategory(String code) {
        if (mInvestCategoryList == null || mInvestCategoryList.isEmpty()) {
            return new InvestCategory();
        }
        for (InvestCategory category : mInvestCategoryList) {
            if (TextUtils.equals(category.getKey(), code)) {
                return category;
            }
        }
        return mInvestCategoryList.get(0);
    }

    @Nullable
    private String getSubCategoryBannerUrl(String code, String subCode) {
        if (mInvestCategoryList != null) {
            for (InvestCategory category : mInvestCategoryList) {
                if (TextUtils.equals(category.getKey(), code)) {
                    ArrayList<InvestCategory.SubCategory> list = category.getProjectList();
                    for (InvestCategory.SubCategory subCategory : list) {
                        if (TextUtils.equals(subCode, subCategory.getKey())) {
                            return subCategory.getBannerUrl();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //noinspection ConstantConditions
        Map<String, String> map = (Map<String, String>) tab.getTag();
        if (map != null) {
            String code = map.get("code");
            String defaultCode = "";
            if (mSelectedTabInfo != null && mSelectedTabInfo.getSelectedTabInfo() != null) {
                defaultCode = mSelectedTabInfo.getSelectedTabInfo().getCode();
            }
            resetSubTabs(code, defaultCode);
            // Before initialization the request is kept, so onSelected and onReselected can still
            // act on it after setupTabs.
            if (mInitialized) {
                mSelectedTabInfo = null;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (mSelectedTabInfo != null && !TextUtils.isEmpty(mSelectedTabInfo.getCode())) {
            TabInfo subTabInfo = mSelectedTabInfo.getSelectedTabInfo();
            resetSubTabs(mSelectedTabInfo.getCode(), subTabInfo == null ? "" : subTabInfo.getCode());
        }
        mSelectedTabInfo = null;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    // Throws any Throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Serves a fixed fragment list that resetSubTabs fills through addFragment before it passes
     * the adapter to the pager.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = mFragmentList.get(position);
            return f;
        }

        List<Fragment> getFragmentList() {
            return mFragmentList;
        }

        /**
         * Returning null means the adapter contributes nothing to the pager's saved state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        private void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * Titles come from mSubTabList by position, and that list also holds sub-categories that
         * received no page.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            InvestCategory.SubCategory subCategory = mSubTabList.get(position);
            return subCategory.getProjectName();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
