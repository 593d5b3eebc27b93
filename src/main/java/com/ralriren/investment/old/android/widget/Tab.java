/*
 * Lets a component switch to the tab given by a TabInfo, and lets a tab view report the TabInfo it
 * shows.
 */
package com.ralriren.investment.old.android.widget;

public interface Tab {
    interface TabView {
        /**
         * 获取{@link TabInfo}
         */
        TabInfo getTabInfo();
    }
    
    /**
     * 切换到某个tab
     * @param tabInfo
     */
    boolean gotoTab(TabInfo tabInfo);
}
