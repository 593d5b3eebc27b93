/*
 * Base for tabbed screens where Back first expands a collapsed app bar and leaves the screen only
 * when there is nothing to expand.
 */
package com.ralriren.investment.old.android.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;

public abstract class SimpleTabBaseActivity extends CommonBaseActivity {
    protected AppBarLayout mAppBarLayout;
    protected TabLayout mTabLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void trySetupTabLayout() {

    }

    private void trySetupAppBarLayout() {

    }

    protected boolean expandAppBarLayout() {
        // Counts as handled only when an app bar is set and has scroll range; the expansion is
        // animated.
        if(mAppBarLayout != null && mAppBarLayout.getTotalScrollRange() > 0){
            mAppBarLayout.setExpanded(true, true);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if(!expandAppBarLayout()){
            super.onBackPressed();
        }
    }
}
