/*
 * Base activity that reads the requested tab from the launching intent into mSelectedTabInfo, and
 * does the same for any intent delivered later through onNewIntent, so subclasses can apply it. It
 * also reports resume and pause to the analytics agent and offers a bounds-checked way to switch
 * pager pages.
 */
package com.ralriren.investment.old.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ralriren.investment.old.android.widget.TabInfo;
import com.umeng.analytics.MobclickAgent;

public abstract class FragmentBaseActivity extends CommonBaseActivity {
    protected TabInfo mSelectedTabInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        makeTabInfo(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * For example, with count 2: index 1 selects page 1, index -1 selects page 0, and index 2 is
     * ignored. A count of 0 ignores every index.
     */
    protected void setCurrentItem(ViewPager viewPager, int count, int index) {
        if (count != 0) {
            if (index < count) {
                viewPager.setCurrentItem((index < 0 ? 0 : index));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates mSelectedTabInfo; a subclass has to call gotoTab again for the new tab to
        // be shown.
        makeTabInfo(intent);
    }

    private void makeTabInfo(Intent intent) {
        String primaryCode = intent.getStringExtra("tab_code");
        String secondaryCode = intent.getStringExtra("tab_sub_code");
        String tertiaryCode = intent.getStringExtra("tab_sub_sub_code");
        // A parcelled TabInfo takes priority; otherwise one is built from the string codes, with
        // the secondary and tertiary codes nested as its selected sub-tab. If neither is present,
        // mSelectedTabInfo keeps its previous value, which is null on first creation.
        TabInfo selectedTabInfo = intent.getParcelableExtra("selected_tab");
        if (selectedTabInfo == null) {
            if (!TextUtils.isEmpty(primaryCode)) {
                TabInfo subTabInfo = new TabInfo(secondaryCode, tertiaryCode);
                mSelectedTabInfo = new TabInfo(primaryCode);
                mSelectedTabInfo.setSelectedTabInfo(subTabInfo);
            }
        } else {
            mSelectedTabInfo = selectedTabInfo;
        }
    }
}
