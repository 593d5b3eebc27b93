/*
 * Base for home-page fragments that tracks which top-level tab they belong to and which
 * second-level tab entry they stand for. On first creation both come from the fragment arguments;
 * after recreation the top-level code comes from saved state. Either way, the code is recorded on
 * the page info registered under mPageId. The selection callbacks are empty hooks for subclasses.
 */
package com.ralriren.investment.old.android.ui;

import android.os.Bundle;

import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;

/**
 * 所有要展示在主页的Fragment的基类。
 */
public abstract class TabCommonFragment extends CommonFragment implements Tab.TabView {

    public String mTabCode; // 标记属于那个一一级Tab（首页，发现、账户，投资等）

    protected TabInfo mSelectedTabInfo; // 标记该Fragment对应的二级Tab在Tabspec中的配置信息

    public String getTabCode() {
        return mTabCode;
    }

    @Override
    public TabInfo getTabInfo() {
        return mSelectedTabInfo;
    }

    public void setTabInfo(TabInfo tabInfo) {
        mSelectedTabInfo = tabInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Bundle b = getArguments();
            // The arguments must be present on first creation; "code" gives the top-level tab.
            mTabCode = b.getString("code");

            String tabCode = b.getString("tab_code");
            String tabSubCode = b.getString("tab_sub_code");
            mSelectedTabInfo = new TabInfo(tabCode, tabSubCode);
        } else {
            // The saved state stores mTabCode under "tab_code", which holds a different value from
            // the "tab_code" argument used to build TabInfo.
            mTabCode = savedInstanceState.getString("tab_code");
        }
        // Records the top-level tab on the page entry for this fragment's mPageId.
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        pi.setTabCode(mTabCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab_code", mTabCode);
    }

    public void onSelected(String tabCode) {

    }

    public void onUnselected(String tabCode) {

    }

    public void onReselected(String tabCode) {

    }
}
