/*
 * Shows a full-width picker anchored to the bottom of the window, with three tabs for province,
 * city and district over a ViewPager of three AreaFragment pages. The starting selection comes
 * from the launching intent, or from the saved state after recreation, and is saved again in
 * onSaveInstanceState. Each page reports a tapped row through startNext, which updates the tabs,
 * the selection fields and the next page. finishSelection returns all three areas as RESULT_OK; it
 * runs after a district is picked, or when a page calls it directly. The adapter stores each page
 * in mProvinceFragment, mCityFragment or mDistrictFragment as it is instantiated, and startNext
 * calls methods on those references.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.Area;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("deprecation")
public class AreaActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = AreaActivity.class.getSimpleName();
    private static final String PROVINCE = "province";
    private static final String DISTRICT = "district";
    /**
     * Sizes both the title array and the pager's offscreen limit. With three pages and a limit of
     * three, every page stays in the retained range from any position, so the fragment references
     * below are not cleared by swiping.
     */
    private static final int CACHE_SIZE = 3;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private TabLayout mTabLayout;
    private AreaPagerAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Indexed by tab position 0 to 2 and read back through getPageTitle when the tab row is built.
     */
    private String[] mTitles = new String[CACHE_SIZE];

    /**
     * The current selection, where null means not chosen yet; choosing a higher level clears every
     * lower one in startNext.
     */
    private Area mProvince, mCity, mDistrict;
    /**
     * Assigned in instantiateItem and nulled in destroyItem, so they are only valid while the
     * pager holds the page.
     */
    private AreaFragment mProvinceFragment, mCityFragment, mDistrictFragment;

    // Join point used by the click-tracking aspect
    private static void ajc$preClinit() {
        Factory factory = new Factory("AreaActivity.java", AreaActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralriren.investment.old.android.ui.points.AreaActivity",
                        "android.view.View", "v", "", "void"), 114);
    }

    public AreaActivity() {
        // Below API 21 the constructor references the Hack class and discards any throwable; on 21
        // and above it does nothing extra.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.popup_area_selection);
        // Anchors the window at the bottom and stretches it to full width, so the popup layout
        // appears as a bottom panel.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // On a first launch the selection comes from the intent. After recreation it comes from
        // the saved bundle, so choices made before a rotation survive. A missing key yields null,
        // which reads as "not chosen".
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mProvince = intent.getParcelableExtra(PROVINCE);
            mCity = intent.getParcelableExtra("city");
            mDistrict = intent.getParcelableExtra(DISTRICT);
        } else {
            mProvince = savedInstanceState.getParcelable(PROVINCE);
            mCity = savedInstanceState.getParcelable("city");
            mDistrict = savedInstanceState.getParcelable(DISTRICT);
        }

        // The adapter has to exist before setupViewPager attaches it, and the tab layout has to be
        // found before setupTabs uses it.
        FragmentManager fm = getSupportFragmentManager();
        mAdapter = new AreaPagerAdapter(fm);
        mPager = findViewById(R.id.pager);
        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.clearOnTabSelectedListeners();
        setupViewPager();
        setupTabs();

        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected boolean isAddStatusBarView() {
        return false;
    }

    private void setupViewPager() {
        mPager.setAdapter(mAdapter);
        // Keeps all three pages alive, so startNext can reach the city and district fragments even
        // while the province tab is showing.
        mPager.setOffscreenPageLimit(CACHE_SIZE);
        mPager.clearOnPageChangeListeners();
        mPager.setCurrentItem(0);
    }

    private void setupTabs() {
        TabLayout.Tab pro = mTabLayout.newTab();
        TabLayout.Tab city = mTabLayout.newTab();
        TabLayout.Tab district = mTabLayout.newTab();
        // Both real names are shown when province and city are known; otherwise the city tab gets a
        // placeholder title, as does the province tab when no province is selected.
        if (mProvince != null && mCity != null) {
            mTitles[0] = mProvince.getName();
            mTitles[1] = mCity.getName();
        } else {
            mTitles[0] = mProvince != null ? mProvince.getName() : "选择省";
            mTitles[1] = "选择市";
        }
        // The district title is decided on its own. For example, province and city known with no
        // district gives the tabs province name, city name and the district placeholder.
        if (mDistrict != null) {
            mTitles[2] = mDistrict.getName();
        } else {
            mTitles[2] = "选择区";
        }

        mTabLayout.addTab(pro);
        mTabLayout.addTab(city);
        mTabLayout.addTab(district);

        // setupWithViewPager fills the tab row from the adapter, so the visible titles are the
        // mTitles values returned by getPageTitle. Passing true makes the tabs refresh when the
        // adapter's data changes.
        mTabLayout.setupWithViewPager(mPager, true);
    }

    /**
     * The close button ends the activity without setResult, so the caller receives the default
     * cancelled result with no areas.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
            try {
                // The finally block reports the click to the tracking aspect even if finish
                // throws. Any throwable then passes through rethrow unchanged.
                finish();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw AreaActivity.<RuntimeException>rethrow(throwable);
        }
    }

    /**
     * Index 0 is the province page, 1 the city page and anything else the district page. Each
     * branch compares the new area with the old field before overwriting it. Re-picking the same
     * province passes needChange false, so the city page keeps its loaded list. A different
     * province forces the city page to reload.
     */
    void startNext(int index, Area area) {
        if (index == 0) {
            mTabLayout.getTabAt(0).setText(area.getName());
            // The city page gets the new province before fetchArea, because the request sends the
            // held province code.
            mCityFragment.setProvince(area);
            mCityFragment.fetchArea(!area.equals(mProvince), true);
            mDistrictFragment.clearData();
            // Picking a province drops the city and district, and resets both lower tab titles to
            // their placeholders.
            mProvince = area;
            mCity = null;
            mDistrict = null;
            mTabLayout.getTabAt(1).setText("选择市");
            mTabLayout.getTabAt(1).select();
            mTabLayout.getTabAt(2).setText("选择区");
        } else if (index == 1) {
            mTabLayout.getTabAt(1).setText(area.getName());
            // The district page needs both the province and the city codes before fetching. The
            // true toSelect flag lets an empty district list end the selection at once.
            mDistrictFragment.setProvince(mProvince);
            mDistrictFragment.setCity(area);
            mDistrictFragment.fetchArea(!area.equals(mCity), true);
            mCity = area;
            mDistrict = null;
            mTabLayout.getTabAt(2).setText("选择区");
            mTabLayout.getTabAt(2).select();
        } else {
            // A district pick completes the chain and returns the result straight away.
            mDistrict = area;
            mTabLayout.getTabAt(2).setText(area.getName());
            finishSelection();
        }
    }

    /**
     * Also called by AreaFragment when a city has no districts; in that case mDistrict is null in
     * the result.
     */
    public void finishSelection() {
        Intent data = new Intent();
        data.putExtra(PROVINCE, mProvince);
        data.putExtra("city", mCity);
        data.putExtra(DISTRICT, mDistrict);
        setResult(RESULT_OK, data);
        finish();
    }

    private class AreaPagerAdapter extends FragmentPagerAdapter {

        private AreaPagerAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            // The FragmentManager calls this only when it has no stored fragment for the position.
            // New pages are seeded with the selection as it stands at that moment.
            return AreaFragment.newInstance(i, mProvince, mCity, mDistrict);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns a fragment the FragmentManager restored after
            // recreation, or one built by getItem. Capturing the reference here, not in getItem,
            // keeps the fields valid in both cases.
            AreaFragment fragment = (AreaFragment) super.instantiateItem(container, position);
            if (position == 0) {
                mProvinceFragment = fragment;
            } else if (position == 1) {
                mCityFragment = fragment;
            } else {
                mDistrictFragment = fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (position == 0) {
                mProvinceFragment = null;
            } else if (position == 1) {
                mCityFragment = null;
            } else {
                mDistrictFragment = null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at three to match the length of mTitles and the three tabs.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null fields are stored as null, and onCreate reads them back as "not chosen".
        outState.putParcelable(PROVINCE, mProvince);
        outState.putParcelable("city", mCity);
        outState.putParcelable(DISTRICT, mDistrict);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked, so the original throwable, checked or not,
        // leaves unchanged. The RuntimeException return type only lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }
}
