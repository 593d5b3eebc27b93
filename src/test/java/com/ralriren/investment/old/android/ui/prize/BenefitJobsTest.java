/*
 * Robolectric tests that reach the benefits screens from the app's start: each test signs in,
 * selects the account tab and taps the benefits row (openBenefits), then taps one kind's row
 * (openKind). They assert on the texts on screen and on the user record that the app changes on
 * the test server. The view helpers share one path: page selects a ViewPager tab and returns its
 * fragment's view, and click, rows and texts then read that view. The server's user record is read
 * through server.getState() for one mobile, so each assertion sees what the app has sent so far.
 */
package com.ralriren.investment.old.android.ui.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BenefitJobsTest extends StubServerTestBase {

    /** The account tab's benefits row lists each kind with its counts. */
    @Test
    public void benefitsOverviewFromTheAccountTab() throws Exception {
        MyBenefitsActivity benefits = openBenefits();
        List<String> texts = texts(benefits);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的福利", "我的红包", "我的加息券")));
        // Red envelopes: 1 unused, 1 used; interest coupons: 1 and 1; doubling cards: 2 and 1.
        assertEquals(Arrays.asList("1", "1", "1", "1", "2", "1"), amounts(benefits));
        assertTrue(texts.toString(), texts.contains("我的积分加倍卡"));
    }

    /** Red envelopes by tab, with the header totals. */
    @Test
    public void redEnvelopesUnusedUsedExpired() throws Exception {
        MyRedEnvelopeActivity envelopes = openKind("我的红包");
        assertTrue(texts(envelopes).contains("我的红包"));
        // Page 0 is the unused tab. The header texts and the row texts both appear because collect
        // walks the whole page, list header included.
        List<String> unused = texts(page(envelopes, 0));
        // The button label is laid out one character per line, so it is matched with its newline
        // characters.
        assertTrue(unused.toString(), unused.containsAll(Arrays.asList("当前可用红包：", "50.00元", "50", "使用条件：单笔出借满5,000.00元可用", "立\n即\n使\n用")));
        assertTrue(texts(page(envelopes, 1)).containsAll(Arrays.asList("已使用红包：", "10.00元", "10", "已\n使\n用")));
        assertTrue(texts(page(envelopes, 2)).containsAll(Arrays.asList("已过期红包：", "30.00元", "30", "已\n过\n期")));
    }

    /** Interest coupons by tab; the used tab shows the extra income. */
    @Test
    public void interestCouponsByTab() throws Exception {
        MyInterestRateCouponActivity tickets = openKind("我的加息券");
        List<String> unused = texts(page(tickets, 0));
        assertTrue(unused.toString(), unused.containsAll(Arrays.asList("+1.00%", "加息券", "有效期至2030-12-31")));
        View usedPage = page(tickets, 1);
        List<String> used = texts(usedPage);
        assertTrue(used.toString(), used.containsAll(Arrays.asList("12.50元", "+0.50%", "已\n使\n用")));
        // the used list has the header too: a tap on it is no tap on a coupon
        int toasts = ShadowToast.shownToastCount();
        click(usedPage, 0);
        // Equal toast counts before and after the tap show that position 0, the header, produced
        // no toast. The null started activity shows it started nothing either.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(tickets).getNextStartedActivity());
        // The expired tab must not show the used coupon's rate, so each tab lists only its own
        // status.
        assertFalse(texts(page(tickets, 2)).contains("+0.50%"));
    }

    /** Points-doubling cards; a tap on a usable card goes to the invest tab. */
    @Test
    public void doublingCardsAndTheirUse() throws Exception {
        MyBonusActivity cards = openKind("我的积分加倍卡");
        assertTrue(texts(cards).contains("我的积分加倍卡"));
        View unused = page(cards, 0);
        List<String> texts = texts(unused);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("当前可用积分加倍卡：", "2张")));
        // The expiry lines are read through rows(), which builds every adapter item, because the
        // second card may lie below the laid-out area.
        assertTrue(rows(unused).toString(), rows(unused).containsAll(Arrays.asList("2倍积分加倍卡", "有效期：至2030-12-31", "有效期：至2030-09-30")));
        View usedPage = page(cards, 1);
        assertTrue(texts(usedPage).containsAll(Arrays.asList("1张", "3倍积分加倍卡")));
        // Position 0 of the used list is its header, so this tap starts nothing.
        click(usedPage, 0);
        assertNull(shadowOf(cards).getNextStartedActivity());
        // Position 1 is the first card of the unused list. Only the presence of the selected_tab
        // extra is checked, not its value.
        click(unused, 1);
        Intent main = shadowOf(cards).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.hasExtra("selected_tab"));
    }

    /** An exchange code adds a red envelope once; the dialog's own checks come first. */
    @Test
    public void redeemAnExchangeCode() throws Exception {
        MyRedEnvelopeActivity envelopes = openKind("我的红包");
        View unused = page(envelopes, 0);
        // Before this there are three coupons: one unused, one used and one expired. The new 20
        // envelope makes four, and the header total goes from 50.00 to 70.00.
        exchange(unused, "HB50");
        assertEquals(envelopes.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(unused).contains("70.00元"));
        assertTrue(rows(unused).toString(), rows(unused).containsAll(Arrays.asList("50", "20", "使用条件：单笔出借满150,000.00元可用")));
        assertEquals(4, coupons().size());

        // The calls that follow pass a null page, so they reuse the latest dialog. The test
        // expects that dialog to stay open after each rejected code.
        exchange(unused, "HB 50");
        assertEquals("兑换码中不应有空格，请重新输入", ShadowToast.getTextOfLatestToast());
        exchange(null, "");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        exchange(null, "HB50");
        // The same code a second time is refused by the server because the first exchange already
        // used it.
        assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
        exchange(null, "NOPE");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // Still four: none of the rejected codes added a coupon on the server.
        assertEquals(4, coupons().size());
    }

    /** Using a red envelope: one fitting bid opens it, more open the picker. */
    @Test
    public void useACouponOnOneBidOrPickOne() throws Exception {
        MyRedEnvelopeActivity envelopes = openKind("我的红包");
        View unused = page(envelopes, 0);
        exchange(unused, "HB50");
        // The new envelope needs 150,000 yuan left: only 稳盈3个月 has that.
        click(unused, 2);
        Intent web = shadowOf(envelopes).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.lender.example/#/bid/1004", web.getStringExtra("url"));

        // Position 1 is the original 50 envelope. It fits two bids, so the picker activity opens
        // instead of a page.
        click(unused, 1);
        UseCouponActivity picker = next(envelopes);
        List<String> texts = texts(picker);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("项目选择", "50", "20", "稳盈12个月")));
        ListView bids = picker.findViewById(R.id.list);
        assertEquals(2, bids.getAdapter().getCount());
        ViewPager cards = picker.findViewById(R.id.cards);
        // The card pager holds both usable envelopes, one page each.
        assertEquals(2, cards.getAdapter().getCount());
        // Swiping to the other envelope lists the bids that one fits.
        cards.setCurrentItem(1);
        settle();
        // After the swipe to the 20 envelope, only the one bid with 150,000 left is listed.
        assertEquals(1, bids.getAdapter().getCount());
        assertTrue(texts(picker).contains("稳盈3个月"));
    }

    /** The same with an interest coupon; a coupon the server no longer has answers its error. */
    @Test
    public void useAnInterestCouponAndAGoneOne() throws Exception {
        MyInterestRateCouponActivity tickets = openKind("我的加息券");
        View unused = page(tickets, 0);
        // The ticket is marked used only in the server's record. The app's list still shows it as
        // usable, so the tap reaches the server, and the server's refusal becomes the toast.
        server.getState().userByMobile("13800000001").getJSONArray("interestTickets").getJSONObject(0).put("used", true);
        click(unused, 1);
        assertEquals("加息券不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tickets).getNextStartedActivity());
    }

    private MyBenefitsActivity openBenefits() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        // The row is searched in every RecyclerView of the window, because the account tab's list
        // is not referenced by id here.
        View row = rowWithText(main.getWindow().getDecorView(), "我的福利");
        // On failure the message lists every visible text of the main screen.
        assertNotNull("no benefits row: " + texts(main), row);
        tapRow(row);
        settle();
        return next(main);
    }

    /**
     * Opens the overview, then the row with the given title. If that row is not laid out yet, the
     * list first scrolls to position 2, which brings the third kind into view. The generic return
     * lets each caller name the activity type it expects.
     */
    private <T extends Activity> T openKind(String title) throws Exception {
        MyBenefitsActivity benefits = openBenefits();
        RecyclerView list = benefits.findViewById(R.id.recycler_view);
        if (rowWithText(list, title) == null) {
            list.scrollToPosition(2);
            settle();
        }
        tapRow(rowWithText(list, title));
        settle();
        return next(benefits);
    }

    /**
     * The array is looked up on each call, so its size counts every exchange made so far.
     */
    private JSONArray coupons() {
        return server.getState().userByMobile("13800000001").getJSONArray("coupons");
    }

    /** The used and unused figures of the overview's rows. */
    private static List<String> amounts(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> amounts = new java.util.ArrayList<>();
        // Only the children that are laid out are read. Each one needs both amount views, or the
        // cast chain fails on a null.
        for (int i = 0; i < list.getChildCount(); i++) {
            amounts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_amount)).getText().toString());
            amounts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_used_amount)).getText().toString());
        }
        return amounts;
    }

    /** The page of the tab at the position, selected as a user does. */
    private static View page(FragmentActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        settle();
        // A fragment carries its tab in the "type" argument, either as an Integer position or as a
        // status name. A name is matched by its index in INIT, USED, EXPIRED; for example, USED
        // matches position 1. Fragments whose view has not been created are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            Object type = fragment.getArguments() == null ? null : fragment.getArguments().get("type");
            if (fragment.getView() != null && (Integer.valueOf(position).equals(type)
                    || Arrays.asList("INIT", "USED", "EXPIRED").indexOf(type) == position)) {
                return fragment.getView();
            }
        }
        // Reached when no fragment with a view matches the position, for example a position beyond
        // the last tab.
        throw new AssertionError("no page " + position);
    }

    /** The texts of every item of the page's list, laid out or not. */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.list);
        // The list has a header, so its adapter is a HeaderViewListAdapter. The wrapped adapter's
        // items leave the header out, and building each item with a null convertView also reaches
        // rows that are off screen.
        android.widget.ListAdapter items = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            texts.addAll(texts(items.getView(i, null, list)));
        }
        return texts;
    }

    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped with its whole subtree, so the result holds only what
        // the user can see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels don't count toward containsAll.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A tap on the list's item at the position (0 is the header). */
    private static void click(View page, int position) throws Exception {
        ListView list = page.findViewById(R.id.list);
        // getChildAt counts laid-out children, which line up with adapter positions only while the
        // list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** Taps the exchange row (or takes the dialog shown again), types the code and confirms. */
    private static void exchange(View page, String code) throws Exception {
        // With a null page no row is clicked, and the dialog still on screen from the previous
        // call is used.
        if (page != null) {
            page.findViewById(R.id.exchange_layout).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ClearableEditText) dialog.findViewById(R.id.simple_input)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The child of a RecyclerView that shows the text. */
    private static View rowWithText(View view, String text) {
        // The direct children of a RecyclerView are checked first, so the whole row is returned
        // rather than the TextView inside it. Otherwise the search goes depth-first into every
        // ViewGroup, and that includes a RecyclerView with no match.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no row in the tree shows the text.
        return null;
    }
}
