/*
 * Drives the message center, message details and announcements reached from the home tab's
 * top-left icon, against the server state from StubServerTestBase. openCenter signs in, starts the
 * app, taps the icon and waits until the center's list has rows. list finds the ListView inside
 * MessageCenterFragment for the center and falls back to the activity's own R.id.list for other
 * screens. stored reads a message from the server's copy by msgId, so tests can check the status
 * written back by the app (0 unread, 1 read, 9 after deletion). The other helpers build rows, tap
 * them, find the filter Spinner by walking the view tree and replay a pause and resume.
 */
package com.ralriren.investment.old.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.entity.MessageItem;
import com.ralriren.investment.old.android.ui.investment.InvestmentDetailActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The message center, announcements and message details, from the home tab's message icon. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends StubServerTestBase {

    /**
     * Holds the home activity started by openCenter.
     */
    private MainActivity main;

    /** Signed in, the app started; the home tab's message icon opens the message center. */
    private MessageCenterActivity openCenter() throws Exception {
        signIn();
        main = startApp();
        settle();
        main.findViewById(R.id.top_bar_img_left).performClick();
        MessageCenterActivity center = next(main);
        // The list loads asynchronously, so the center is handed back only once rows are present.
        idleUntil(() -> list(center).getCount() > 0);
        return center;
    }

    private static ListView list(Activity activity) {
        if (activity instanceof MessageCenterActivity) {
            // The center shows its list through a fragment, so its ListView has to be found inside
            // that fragment's view.
            for (Fragment f : ((MessageCenterActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageCenterFragment) {
                    return (ListView) f.getView().findViewById(R.id.list);
                }
            }
        }
        return (ListView) activity.findViewById(R.id.list);
    }

    private JSONObject stored(long id) {
        // Scans the signed-in user's messages on the server; returns null when no message has that
        // msgId.
        for (Object message : server.getState().userByMobile("13800000001").getJSONArray("messages")) {
            if (((JSONObject) message).getLongValue("msgId") == id) {
                return (JSONObject) message;
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view each time, so it reflects the adapter's current data, for
        // example a cleared unread marker.
        return list.getAdapter().getView(position, null, list);
    }

    private static <T extends Activity> T click(ListView list, int position) throws Exception {
        // The position is passed as both the row position and its id.
        list.performItemClick(row(list, position), position, position);
        settle();
        // The list's context is the activity hosting it; the started screen is returned as
        // whatever type the caller assigns it to.
        return next((Activity) list.getContext());
    }

    private static Spinner spinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        // Depth-first search that returns the first Spinner found, or null if the tree holds none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = spinner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user comes back to the screen: it pauses and resumes. */
    private static void backTo(Activity activity) throws Exception {
        // Pausing and resuming through the instrumentation runs the activity's real lifecycle
        // callbacks, which is where the home screen rechecks unread messages.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    private static long msgId(ListView list, int position) {
        return ((MessageItem) list.getItemAtPosition(position)).getMsgId();
    }

    @Test
    public void centerListsTheMessagesNewestFirstAndFiltersThemByStatus() throws Exception {
        MessageCenterActivity center = openCenter();
        ListView list = list(center);
        // Four messages, newest first: msgId 4 at the top, then 3, 2 and 1.
        assertEquals(4, list.getCount());
        assertEquals(4L, msgId(list, 0));
        assertEquals("活动通知", ((android.widget.TextView) row(list, 0).findViewById(R.id.type)).getText().toString());
        assertEquals("项目集出借成功", ((android.widget.TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
        // the marker shows on unread rows only
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.unread_marker).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.unread_marker).getVisibility());

        Spinner spinner = spinner(center.getWindow().getDecorView());
        // Filter index 1 lists the unread messages, 3 and 2, keeping newest first.
        spinner.setSelection(1);
        idleUntil(() -> list.getCount() == 2);
        assertEquals(2, list.getCount());
        assertEquals(3L, msgId(list, 0));
        assertEquals(2L, msgId(list, 1));

        spinner.setSelection(2);
        // The read filter also returns two rows, so the wait also checks the first id; on count
        // alone it could pass before the reload.
        idleUntil(() -> list.getCount() == 2 && msgId(list, 0) == 4L);
        assertEquals(4L, msgId(list, 0));
        assertEquals(1L, msgId(list, 1));
    }

    @Test
    public void openingAMessageMarksItReadAndItsDetailOpensItsPage() throws Exception {
        signIn();
        MainActivity home = startApp();
        settle();
        // The icon's selected state is the unread dot.
        assertTrue("unread dot", home.findViewById(R.id.top_bar_img_left).isSelected());
        home.findViewById(R.id.top_bar_img_left).performClick();
        // The dot is cleared on the tap itself, before the center has loaded.
        assertFalse("the dot goes when the center opens", home.findViewById(R.id.top_bar_img_left).isSelected());
        MessageCenterActivity center = next(home);
        idleUntil(() -> list(center).getCount() > 0);
        ListView list = list(center);

        // Row 2 is msgId 2, an unread message.
        MessageDetailActivity detail = click(list, 2);
        settle();
        // Opening the message sets its status to 1 (read) on the server.
        assertEquals(1, stored(2).getIntValue("status"));
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.unread_marker).getVisibility());
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("回款通知", "您出借的稳盈12个月本期回款已到账。")));
        detail.findViewById(R.id.detail).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.lender.example/#/repay/1002", page.getStringExtra("url"));

        // back home the dot stays off; a new unread message lights it again
        backTo(home);
        assertFalse(home.findViewById(R.id.top_bar_img_left).isSelected());
        // A new message with status 0 is added on the server; the next resume sees it and lights
        // the dot again.
        JSONObject fresh = new JSONObject();
        fresh.put("msgId", 5);
        fresh.put("title", "新消息");
        fresh.put("head", "新消息");
        fresh.put("status", 0);
        fresh.put("receiveTime", "2024-05-01 08:00:00");
        server.getState().userByMobile("13800000001").getJSONArray("messages").add(fresh);
        backTo(home);
        assertTrue(home.findViewById(R.id.top_bar_img_left).isSelected());
    }

    @Test
    public void aLongPressDeletesTheMessage() throws Exception {
        MessageCenterActivity center = openCenter();
        ListView list = list(center);
        // The long-click listener is called directly for row 3, which is msgId 1.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 3), 3, 3);
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertEquals(3, list.getCount());
        // Deletion stores status 9 on the server and drops the row from the list, leaving 3.
        assertEquals(9, stored(1).getIntValue("status"));

        // the deleted message stays away when the list loads anew
        Spinner spinner = spinner(center.getWindow().getDecorView());
        spinner.setSelection(2);
        // Of the read messages 4 and 1, only 4 remains after the delete.
        idleUntil(() -> list.getCount() == 1);
        assertEquals(4L, msgId(list, 0));
    }

    @Test
    public void theJumpButtonOpensTheAppScreenOrSaysThePathIsWrong() throws Exception {
        MessageCenterActivity center = openCenter();
        ListView list = list(center);

        // Row 3 (msgId 1) carries a jump that opens InvestmentDetailActivity for bid 1002.
        MessageDetailActivity detail = click(list, 3);
        detail.findViewById(R.id.detail).performClick();
        Intent screen = shadowOf(detail).getNextStartedActivity();
        assertEquals(InvestmentDetailActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(1002L, screen.getLongExtra("bid", 0));

        // a message whose jump names no screen: the button shows, and a tap says so
        MessageDetailActivity empty = click(list, 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.detail).getVisibility());
        empty.findViewById(R.id.detail).performClick();
        assertEquals("跳转路径错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionKeepsTheListAndAsksToLogInAgain() throws Exception {
        MessageCenterActivity center = openCenter();
        ListView list = list(center);
        // Closing the session on the server makes the next request with this token fail.
        server.getState().closeSession(com.ralriren.investment.old.android.entity.user.User.getInstance().getToken());
        // Changing the filter triggers a reload, which then hits the closed session.
        spinner(center.getWindow().getDecorView()).setSelection(1);
        settle();
        Intent started;
        // Drains started activities until the logout dialog shows up or the queue is empty (null).
        do {
            started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !started.getComponent().getClassName().endsWith("LogoutDialogActivity"));
        assertTrue("the logout dialog opens", started != null);
        // The failed reload leaves the four rows in place, and message 3 stays unread on the
        // server.
        assertEquals(4, list.getCount());
        assertEquals(0, stored(3).getIntValue("status"));
    }

    @Test
    public void aBidSetMessageShowsItsLinksPageByPage() throws Exception {
        MessageCenterActivity center = openCenter();
        ListView list = list(center);
        // Row 1 is msgId 3, a bid-set message, which opens its own detail screen and is marked
        // read.
        TenderSetMessageDetailActivity detail = click(list, 1);
        assertEquals(1, stored(3).getIntValue("status"));
        // This screen has no fragment, so list falls back to the activity's R.id.list.
        ListView links = list(detail);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("项目集出借", "您出借的项目集已匹配到以下项目。", "《项目集出借协议》")));
        // The agreement link text comes directly after its lead-in text.
        assertEquals(texts.indexOf("详见") + 1, texts.indexOf("《项目集出借协议》"));
        // The first page of links holds two entries.
        assertEquals(2, links.getAdapter().getCount() - links.getHeaderViewsCount());

        detail.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        // A bottom pull loads the third link asynchronously.
        idleUntil(() -> links.getAdapter().getCount() - links.getHeaderViewsCount() == 3);
        assertEquals("项目集-借款项目三", ((MessageItem.LinkItem) links.getItemAtPosition(3)).getBidUrlTitle());
        detail.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        settle();
        // A further pull shows the no-more-data toast and leaves the count at 3.
        assertEquals(detail.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(3, links.getAdapter().getCount() - links.getHeaderViewsCount());

        View link = links.getAdapter().getView(3, null, links).findViewById(R.id.link);
        link.performClick();
        // Tapping a link opens that bid's page; the agreement text opens the agreement page.
        assertEquals("https://m.lender.example/#/bid/2003", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        detail.findViewById(R.id.protocol).performClick();
        Intent agreement = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://m.lender.example/#/agreement/xmj", agreement.getStringExtra("url"));
    }

    @Test
    public void signedOutTheIconOpensTheAnnouncements() throws Exception {
        // Without signIn, the same icon opens the announcements instead of the message center.
        MainActivity home = startApp();
        home.findViewById(R.id.top_bar_img_left).performClick();
        MessageAnnouncementActivity announcements = next(home);
        ListView list = list(announcements);
        idleUntil(() -> list.getCount() == 3);
        assertTrue(texts(announcements).contains("平台运营报告"));
        // Row 2 opens its notice page in WebViewActivity.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent page = shadowOf(announcements).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.lender.example/#/notice/10", page.getStringExtra("url"));
    }
}
