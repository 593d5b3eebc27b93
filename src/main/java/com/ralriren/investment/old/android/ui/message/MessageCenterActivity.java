/*
 * Shows a two-page pager, with messages first and announcements second, plus a tab indicator and a
 * toolbar spinner that filters the message page. onCreate builds the tab list, the spinner's
 * adapter and the pager. onPostCreate then wires the indicator, adds the spinner to the toolbar
 * and finally jumps to the selected tab. MessagePagerAdapter records the page-0 fragment in
 * mMessageCenterFragment, and the spinner listener forwards each selection to it. The spinner is
 * visible and the title empty only while page 0 is current.
 */
package com.ralriren.investment.old.android.ui.message;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.SpinnerOnItemSelectedAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.FragmentBaseActivity;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MessageCenterActivity extends FragmentBaseActivity implements Tab {
    private static final String TAG = MessageCenterActivity.class.getSimpleName();

    public static final String TAB_CODE_MESSAGE = "message";
    public static final String TAB_CODE_ANNOUNCEMENT = "announcement";
    /**
     * Serves as both the page count and the offscreen limit, so both pages are kept rather than
     * destroyed when off screen. Changing it changes both.
     */
    private static final int CACHE_SIZE = 2;

    // Join point of the spinner's onItemSelected, used by the analytics aspect
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Runs from the static block at class load, so the join point exists before any spinner
     * selection is handled.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MessageCenterActivity.java", MessageCenterActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemSelected",
                "com.ralriren.investment.old.android.ui.message.MessageCenterActivity$2",
                "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"),
                115);
    }

    /**
     * Set only when the adapter builds or reattaches page 0; null until then, so every use must check it.
     */
    private MessageCenterFragment mMessageCenterFragment;

    private List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private ViewPager mPager;
    private Spinner mAccountSpinner;
    private ArrayAdapter<CharSequence> mConditionAdapter;

    public MessageCenterActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean gotoTab(TabInfo tabInfo) {
        if(tabInfo != null) {
            int index = getTabIndex(tabInfo.getCode());
            if(index >= 0) {
                setCurrentItem(mPager, mTabs.size(), index);
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search that returns the first matching index, or -1 when nothing matches. code must
     * be non-null because equals is called on it.
     */
    private int getTabIndex(String code) {
        int size = mTabs.size();
        for(int i=0; i<size; i++) {
            TabInfo tabInfo = mTabs.get(i);
            if(code.equals(tabInfo.getCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This order fixes the indices: "message" is 0 and "announcement" is 1, matching the page
     * order in MessagePagerAdapter.getItem.
     */
    private void initTabInfoList() {
        mTabs.add(new TabInfo(TAB_CODE_MESSAGE));
        mTabs.add(new TabInfo(TAB_CODE_ANNOUNCEMENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_tab_view_pager);
        // Built here but attached in onPostCreate, once the spinner exists.
        mConditionAdapter = ArrayAdapter.createFromResource(this, R.array.message_center_condition, R.layout.action_bar_simple_spinner_item);
        mConditionAdapter.setDropDownViewResource(R.layout.action_bar_simple_spinner_dropdown_item);
        initTabInfoList();
        FragmentManager fm = getSupportFragmentManager();
        mPager = (ViewPager) findViewById(R.id.pager);
        MessagePagerAdapter adapter = new MessagePagerAdapter(fm);
        mPager.setAdapter(adapter);
        mPager.setOffscreenPageLimit(CACHE_SIZE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Starts empty because page 0 shows the spinner in the toolbar. onPageSelected switches
        // the title as pages change.
        setTitle("");
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // Set on the indicator, which passes the pager's page changes on to this listener.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Empties the toolbar menu on every page change, since prepareOptionsMenu here
                // always clears it.
                prepareOptionsMenu(mToolbar.getMenu());
                // 只有第一个页签有搜索条件
                mAccountSpinner.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                if (position == 0) {
                    setTitle("");
                } else {
                    setTitle(R.string.message_center);
                }
            }
        });

        // Inflated without a parent and then added to the toolbar by hand. It must exist before
        // gotoTab below, because a page change reaches onPageSelected, which uses mAccountSpinner.
        mAccountSpinner = (Spinner) getLayoutInflater().inflate(R.layout.action_bar_custom_view, null);
        mToolbar.addView(mAccountSpinner);

        mAccountSpinner.setAdapter(mConditionAdapter);
        mAccountSpinner.setSelection(0, true);
        mAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The join point is built first so that the analytics aspect in the finally
                    // block reports the selection even when the handler throws.
                    JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                            new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
                    try {
                        if (mMessageCenterFragment != null) {
                            // The spinner index is passed on unchanged as the message type.
                            // Nothing happens if page 0 has not been built or reattached yet.
                            mMessageCenterFragment.onMessageTypeChanged(position);
                        }
                    } finally {
                        SpinnerOnItemSelectedAspectj.aspectOf().onItemSelectedAOP(point);
                    }
                } catch (Throwable undeclared$) {
                    // Throws the caught throwable unchanged, checked or not, without wrapping it.
                    throw rethrow$(undeclared$);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}

            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });

        // Runs last. A null mSelectedTabInfo or an unknown code returns false and leaves the pager
        // where it is.
        gotoTab(mSelectedTabInfo);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    /**
     * Fixed two-page adapter whose page order matches the order in mTabs.
     */
    private class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Fragment getItem(int i) {
            // The manager only calls this when it has no fragment for the page yet, so the field
            // is set here on first creation.
            if (i == 0) {
                MessageCenterActivity.this.mMessageCenterFragment = MessageCenterFragment.newInstance(TAB_CODE_MESSAGE);
                return mMessageCenterFragment;
            } else {
                return MessageCenterAnnouncementFragment.newInstance(TAB_CODE_ANNOUNCEMENT);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the superclass reattaches the existing fragment without calling
            // getItem. Capturing it here keeps mMessageCenterFragment pointing at the live page-0
            // fragment.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof MessageCenterFragment) {
                MessageCenterActivity.this.mMessageCenterFragment = (MessageCenterFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return CACHE_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the announcement title.
            return position == 0 ? getString(R.string.message) : getString(R.string.announcement);
        }
    }
}
