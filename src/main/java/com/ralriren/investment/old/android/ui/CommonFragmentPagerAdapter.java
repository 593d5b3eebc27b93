/*
 * Pager adapter backed by an ordered list of TabCommonFragment instances that callers add in tab
 * order; position n returns the nth fragment added. Count follows the list size, and subclasses
 * supply the titles. As a state adapter, it may destroy off-screen fragments and keep only their
 * saved state.
 */
package com.ralriren.investment.old.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final List<TabCommonFragment> mFragmentList;

    public CommonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentList = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * Fragments added after the pager is attached need notifyDataSetChanged before the pager sees
     * them.
     */
    public void addFragment(TabCommonFragment fragment) {
        mFragmentList.add(fragment);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public abstract CharSequence getPageTitle(int position);
}
