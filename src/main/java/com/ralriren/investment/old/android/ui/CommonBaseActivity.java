package com.ralriren.investment.old.android.ui;

import android.os.Build;
import android.os.Bundle;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;

/**
 * Base activity of most screens. Besides the toolbar set up by BaseAppCompatActivity, it looks up
 * the optional pull-to-refresh layout R.id.swipe_refresh of the content view in onPostCreate, so
 * subclasses can use mSwipeRefreshLayout after calling super.onPostCreate. Layouts without it
 * leave the field null.
 */
public abstract class CommonBaseActivity extends BaseAppCompatActivity {
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public CommonBaseActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        trySetupSwipeRefresh();
    }

    private void trySetupSwipeRefresh() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.swipe_color_1, R.color.swipe_color_2,
                    R.color.swipe_color_3, R.color.swipe_color_4);
        }
    }

    /**
     * Turns pull-to-refresh on or off; does nothing when the layout has none.
     */
    protected void enableDisableSwipeRefresh(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }
}
