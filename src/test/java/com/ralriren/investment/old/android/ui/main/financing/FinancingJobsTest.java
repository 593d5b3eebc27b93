/*
 * Drives the invest tab of MainActivity under Robolectric against the server state from
 * StubServerTestBase, covering the category tabs, each sub-category's bid list, sorting, the fee
 * filter, paging and a failed load. Each test reaches the tab through investTab, moves the inner
 * ViewPager, and calls settle so the page's load finishes before anything is read. current takes
 * the visible list from FinancingFragment's mCurrentFragment. titles and row build rows straight
 * from the ListView adapter and skip header and footer views, so assertions see the bids in
 * adapter order.
 */
package com.ralriren.investment.old.android.ui.main.financing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.TransferPayPopupWindow;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The invest tab: categories, sub-categories and their bid lists. */
@RunWith(RobolectricTestRunner.class)
public class FinancingJobsTest extends StubServerTestBase {

    @Test
    public void investTabShowsTheCategoriesAndEachSubCategorysBids() throws Exception {
        MainActivity main = investTab();
        TabLayout categories = main.findViewById(R.id.financing_tabs);
        // Two top-level categories; the second is selected further down through the parent of its
        // custom view.
        assertEquals(2, categories.getTabCount());
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("网贷项目", "新手标", "散标", "债权转让")));
        // The first sub-category page holds a single bid.
        assertEquals(Arrays.asList("新手专享30天"), titles(current(main)));

        ViewPager subPager = main.findViewById(R.id.pager);
        subPager.setCurrentItem(1);
        // The sub-page loads its list on its own, so settle must run before its titles are read.
        settle();
        assertEquals(Arrays.asList("稳盈12个月", "稳盈3个月", "稳盈6个月"), titles(current(main)));
        subPager.setCurrentItem(2);
        settle();
        // Only the count is checked here; the same three transfers are filtered in
        // transfersFilterByWhoPaysTheFee.
        assertEquals(3, titles(current(main)).size());

        // The 定期宝 category lists the deposit products.
        ((View) categories.getTabAt(1).getCustomView().getParent()).performClick();
        // The click goes to the custom view's parent, the tab's own view, because that is the view
        // that handles selection.
        settle();
        assertEquals(Arrays.asList("定期宝90天"), titles(current(main)));
        assertTrue(texts(main).containsAll(Arrays.asList("定期宝", "参考年化结算利率")));
    }

    @Test
    public void bidListSortsByRateAndPeriodAndOpensABid() throws Exception {
        MainActivity main = investTab();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        CommonFinancingFragment list = current(main);
        // The fragment's root view also holds the sort controls, so they are found from it rather
        // than from the list.
        View header = list.getView();

        // The first tap on the rate control sorts descending (12, 6, 3 months) and the second tap
        // reverses it.
        header.findViewById(R.id.main_apr_ordered_layout).performClick();
        settle();
        assertEquals(Arrays.asList("稳盈12个月", "稳盈6个月", "稳盈3个月"), titles(list));
        header.findViewById(R.id.main_apr_ordered_layout).performClick();
        settle();
        assertEquals(Arrays.asList("稳盈3个月", "稳盈6个月", "稳盈12个月"), titles(list));
        header.findViewById(R.id.main_period_ordered_layout).performClick();
        settle();
        List<String> byPeriod = titles(list);
        // Either direction passes, since the direction of the first tap on the period control is
        // not pinned down.
        assertTrue(byPeriod.toString(), byPeriod.equals(Arrays.asList("稳盈3个月", "稳盈6个月", "稳盈12个月"))
                || byPeriod.equals(Arrays.asList("稳盈12个月", "稳盈6个月", "稳盈3个月")));
        header.findViewById(R.id.main_default_ordered).performClick();
        settle();
        // Default order brings back the order the server sent, which differs from both sorted
        // orders.
        assertEquals(Arrays.asList("稳盈12个月", "稳盈3个月", "稳盈6个月"), titles(list));

        ListView listView = list.getView().findViewById(R.id.list);
        // The first bid sits right after any header rows; after the default sort that is the
        // 12-month bid, whose page ends in /bid/1002.
        int row = listView.getHeaderViewsCount();
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, 0);
        Intent bid = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bid.getComponent().getClassName());
        assertEquals("https://m.lender.example/#/bid/1002", bid.getStringExtra("url"));
    }

    @Test
    public void transfersFilterByWhoPaysTheFee() throws Exception {
        MainActivity main = investTab();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        settle();
        CommonFinancingFragment list = current(main);
        // Three transfers before the filter is applied.
        assertEquals(3, titles(list).size());

        list.getView().findViewById(R.id.main_pay_layout).performClick();
        // The filter opens a PopupWindow, read back through the shadow of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((TransferPayPopupWindow) popup).onItemClick(null, 1);
        settle();
        assertEquals(1, titles(list).size());
        assertEquals("10.20%", ((TextView) row(list, 0).findViewById(R.id.apr)).getText().toString());
        assertEquals("受让方支付", ((TextView) list.getView().findViewById(R.id.main_pay_text)).getText().toString());
    }

    @Test
    public void bidListPagesOnAndSaysWhenThereIsNoMore() throws Exception {
        JSONArray bids = server.getState().data().getJSONArray("bids");
        for (int i = 0; i < 9; i++) {
            // Each copy is a clone of the second bid with a new id (2000 to 2008) and title, so
            // the original entry keeps its values.
            JSONObject bid = (JSONObject) bids.getJSONObject(1).clone();
            bid.put("id", 2000 + i);
            bid.put("title", "稳盈周期" + i);
            bids.add(bid);
        }
        MainActivity main = investTab();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        CommonFinancingFragment list = current(main);
        // The sub-category now holds 3 + 9 = 12 bids, but the first load shows 10 of them.
        assertEquals(10, titles(list).size());

        // A bottom pull loads the next page, which adds the remaining 2 bids for 12 in all.
        list.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        settle();
        assertEquals(12, titles(list).size());
        list.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        settle();
        // A second bottom pull finds nothing more; the count stays at 12 and a single footer row
        // is added.
        assertEquals(12, titles(list).size());
        ListView listView = list.getView().findViewById(R.id.list);
        assertEquals(1, listView.getFooterViewsCount());
        // The footer is the adapter's last position, so its text is read from there.
        View end = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
        assertEquals("出借有风险，选择需谨慎", ((TextView) end.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void listLoadThatFailsEmptiesTheListAndAPullLoadsItAgain() throws Exception {
        MainActivity main = investTab();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        CommonFinancingFragment list = current(main);
        // The current server address is saved, then pointed at port 1 on localhost so the next top
        // pull cannot connect.
        String server = System.getProperty("syd.server");
        System.setProperty("syd.server", "http://127.0.0.1:1");
        list.onRefresh(SwipeRefreshLayoutDirection.TOP);
        // idleUntil is used because the failure arrives asynchronously; the list is then emptied
        // rather than left stale.
        idleUntil(() -> titles(list).isEmpty());
        assertTrue(titles(list).isEmpty());
        // With the saved address back, the next top pull reaches the server and loads the three
        // bids again.
        System.setProperty("syd.server", server);
        list.onRefresh(SwipeRefreshLayoutDirection.TOP);
        idleUntil(() -> titles(list).size() == 3);
        assertEquals(3, titles(list).size());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity investTab() throws Exception {
        // Tab index 1 of the bottom tabs is the invest tab.
        MainActivity main = startApp();
        clickTab(main, 1);
        return main;
    }

    private static void clickTab(MainActivity main, int index) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        settle();
    }

    private static CommonFinancingFragment current(MainActivity main) {
        // Only the first FinancingFragment found is used; without one the test fails with an
        // AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FinancingFragment) {
                // mCurrentFragment is read directly as a field, which this test can do because it
                // sits in the same package.
                return (CommonFinancingFragment) ((FinancingFragment) fragment).mCurrentFragment;
            }
        }
        throw new AssertionError("no invest tab");
    }

    private static View row(CommonFinancingFragment fragment, int index) {
        ListView list = fragment.getView().findViewById(R.id.list);
        // Each call builds a new row view (null convertView) at the given index, offset past the
        // header rows.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** The titles of the bids that the list shows, in order. */
    private static List<String> titles(CommonFinancingFragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Bid count is adapter count minus headers and footers; after paging ends that is 12 +
        // headers + 1 footer, minus both, which gives 12.
        int bids = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < bids; i++) {
            titles.add(((TextView) row(fragment, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
