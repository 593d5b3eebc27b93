/*
 * Base fragment that registers each live instance in PageReferenceManager under a hex id taken
 * from its hashCode, adding it in onCreate and removing it in onDestroy. Each resume/pause pair
 * reports a page start and end to the analytics agent, named by the subclass's getLogTag.
 * Subclasses can call helpers to wire a toolbar and a swipe-refresh view found in their own
 * layout. Toolbar menu clicks go to onOptionsItemSelected, which passes them to MenuHelper
 * together with the host activity.
 */
package com.ralriren.investment.old.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public abstract class CommonFragment extends Fragment {
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public BaseAppCompatActivity mActivity;
    protected Toolbar mToolbar;
    public String mPageId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseAppCompatActivity, or this cast throws. mActivity is null before
        // onCreate, so canUpdateUi and the toolbar handlers depend on this having run.
        mActivity = (BaseAppCompatActivity) getActivity();
        // For example, a hashCode of 255 gives the id "ff"; the same id is used to remove the page
        // in onDestroy.
        mPageId = Integer.toHexString(hashCode());
        PageReferenceManager.addPage(mPageId, new PageReferenceManager.PageInfo(getClass().getSimpleName(), mPageId));
        PageReferenceManager.logCache();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLogTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same tag, so each visible span is recorded
        // once.
        MobclickAgent.onPageEnd(getLogTag());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageReferenceManager.removePage(mPageId);
        PageReferenceManager.logCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The menu is inflated only if the layout contains the toolbar; its item clicks are routed
     * through this fragment's onOptionsItemSelected.
     */
    public void setupToolbar(View view, @MenuRes int menuId) {
        setupToolbar(view);
        if (mToolbar != null) {
            mToolbar.inflateMenu(menuId);
            mToolbar.getMenu();
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return CommonFragment.this.onOptionsItemSelected(item);
                }
            });
        }
    }

    public void setupToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_fragment);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's navigation icon hands back-stack handling to MenuHelper with
                    // the host activity.
                    MenuHelper.popStackIfNeeded(mActivity);
                }
            });
        }
    }

    /**
     * Optional: layouts without a swipe_refresh view leave mSwipeRefreshLayout null, so callers
     * must check it.
     */
    protected void trySetupSwipeRefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.swipe_color_1, R.color.swipe_color_2,
                    R.color.swipe_color_3, R.color.swipe_color_4);
        }
    }

    /**
     * Hook that does nothing by default; subclasses override it to adjust the menu.
     */
    public void prepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuHelper.onOptionsItemSelected(mActivity, item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false once the host is finishing or the fragment is detached; it requires onCreate
     * to have set mActivity.
     */
    public boolean canUpdateUi() {
        return !mActivity.isFinishing() && !this.isDetached();
    }

    protected abstract String getLogTag();

}
