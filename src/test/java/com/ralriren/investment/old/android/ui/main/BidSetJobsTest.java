/*
 * Reaches the bid set screens the way the app does from a bid's web page. A tap on a home list row
 * opens the web page, the page bridge's gotoFromWebActivity is called with a link, and
 * FromWebActivity then starts the native screen for that link. The tests check the set's list and
 * its sorting by rate, the set's investment log with the user's own row marked, and the toast for
 * an unknown set. titles reads the list's order straight from its adapter.
 */
package com.ralriren.investment.old.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.entity.Tender;
import com.ralriren.investment.old.android.ui.FromWebActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bids of a bid set and its investment log, opened by the links of a bid's page. */
@RunWith(RobolectricTestRunner.class)
public class BidSetJobsTest extends StubServerTestBase {

    @Test
    public void listTheBidsOfASetSortThemAndOpenOne() throws Exception {
        TendersInSetActivity set = fromBidPage("https://m.lender.example/bidsInSet?bidId=2001");
        assertTrue(texts(set).contains("项目列表"));
        // Open bids first, the sold-out one last.
        assertEquals(Arrays.asList("稳盈12个月", "稳盈3个月", "稳盈6个月"), titles(set));
        assertTrue(texts(set).containsAll(Arrays.asList("10.80%", "+0.50%", "可投200,000.00元", "抢")));
        set.findViewById(R.id.main_apr_ordered_layout).performClick();
        settle();
        // The rate header reorders the list to 12 months, then 6, then 3.
        assertEquals(Arrays.asList("稳盈12个月", "稳盈6个月", "稳盈3个月"), titles(set));
        ListView list = set.findViewById(R.id.list);
        // The third data row, past the headers, is 稳盈3个月 after sorting, which is bid 1004.
        int row = list.getHeaderViewsCount() + 2;
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        Intent detail = shadowOf(set).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The link may be in the intent's URI or in its extras, so both are searched.
        assertTrue(detail.toUri(0).contains("bid/1004") || String.valueOf(detail.getExtras()).contains("bid/1004"));
    }

    @Test
    public void theInvestmentLogOfASetMarksTheUsersOwn() throws Exception {
        BidHistoryLogsActivity logs = fromBidPage("https://m.lender.example/bidLogs?bidId=2001");
        List<String> shown = texts(logs);
        assertTrue(shown.containsAll(Arrays.asList("138****0001", "10,000.00元", "2024-03-02 10:20:00", "5,000.00元", "2023-09-01 09:00:00")));
        ListView list = logs.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // The first log row is the user's own investment, so its marker shows.
        assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.my_investment).getVisibility());
    }

    @Test
    public void anUnknownSetIsReported() throws Exception {
        // Set 2999 is not in the server's state.
        fromBidPage("https://m.lender.example/bidsInSet?bidId=2999");
        assertEquals("项目集不存在", ShadowToast.getTextOfLatestToast());
    }

    /** From the app's start: a bid's page, whose link the app opens through FromWebActivity. */
    private <T extends Activity> T fromBidPage(String link) throws Exception {
        signIn();
        MainActivity main = startApp();
        View row = withText(main.getWindow().getDecorView(), "稳盈12个月");
        // Climbs from the matched text to the row that is a direct child of the list, since
        // performItemClick needs that row and its position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> bids = (AdapterView<?>) row.getParent();
        int position = bids.getPositionForView(row);
        bids.performItemClick(row, position, bids.getItemIdAtPosition(position));
        Activity web = next(main);
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        JsCommunication js = (JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication");
        // The link is sent as {"url": link}; FromWebActivity starts the target screen, so next is
        // called twice.
        js.gotoFromWebActivity("{\"url\":\"" + link + "\"}");
        FromWebActivity from = next(web);
        return next(from);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListView list = activity.findViewById(R.id.list);
        // Starts past the header rows, because the adapter counts them before the data.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((Tender) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
