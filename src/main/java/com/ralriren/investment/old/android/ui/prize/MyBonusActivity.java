/*
 * Reuses the tabbed pager screen of MyRedEnvelopeActivity, swapping in a pager adapter whose pages
 * are MyBonusFragment instances for the unused, used and expired states. Only the title, the pager
 * adapter and the toolbar menu behaviour differ from the parent. Tapping any toolbar item opens a
 * rules text together with the parent's mInfo.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;

public class MyBonusActivity extends MyRedEnvelopeActivity {

    private static final String TAG = MyBonusActivity.class.getSimpleName();

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, MyBonusActivity.class);
        context.startActivity(intent);
    }

    public MyBonusActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate has to run first, since it provides mPager before the adapter is
        // replaced below.
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mPager.setAdapter(new IntegralDoublingPagerAdapter(fragmentManager));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("我的积分加倍卡");
        // Set after super.onPostCreate, so this listener replaces any the parent installed; it
        // consumes every menu item by returning true.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                IntroduceTipHelper.showInfo(MyBonusActivity.this, R.string.integral_doubling_rules, mInfo);
                return true;
            }
        });
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private static class IntegralDoublingPagerAdapter extends RedEnvelopeAdapter {

        IntegralDoublingPagerAdapter(FragmentManager fm) {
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
            // Index 0 maps to the unused page and 1 to the used page; any other index, not just 2,
            // falls through to the expired page.
            return i == 0 ? MyBonusFragment.newInstance(0, "unused") :
                    i == 1 ? MyBonusFragment.newInstance(1, "used") :
                            MyBonusFragment.newInstance(2, "expired");
        }
    }
}
