/*
 * Robolectric tests of the push-notification manager and its two reminder editors, reached from
 * the settings entry of the account tab's toolbar menu (openPushManager). Each test acts through
 * views and then checks the user's "remind" record on the test server; for the push switch, it
 * checks the default shared preferences instead. The session and custom editors are separate
 * activities opened from the manager's list rows, and their saves write to the server. pickRange
 * and findPicker work the two-picker range dialog of the custom editor.
 */
package com.ralriren.investment.old.android.ui.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.widget.dialog.OpenNotificationDialogFragment;
import com.ralriren.investment.old.android.ui.common.SettingsActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Notification management and the session and personal reminders. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest extends StubServerTestBase {

    /** The account tab's settings menu, then its notification row. */
    private PushManagerActivity openPushManager() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        ((Toolbar) main.findViewById(R.id.toolbar_fragment)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        SettingsActivity settings = next(main);
        // The notification row of the settings screen is what opens the push manager.
        settings.findViewById(R.id.msg_push).performClick();
        PushManagerActivity push = next(settings);
        settle();
        return push;
    }

    /**
     * The reminder record of the user with this mobile, looked up on each call so that every
     * assertion sees the latest server state.
     */
    private JSONObject remind() {
        return server.getState().userByMobile("13800000001").getJSONObject("remind");
    }

    /**
     * Builds the adapter's view for the position with no convertView, so the row is fresh even
     * when it is off screen. Clicks on its children reach the listeners that the adapter set.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void notificationManagementListsSwitchesAndTurnsPushOff() throws Exception {
        PushManagerActivity push = openPushManager();
        assertTrue(texts(push).containsAll(Arrays.asList("场次提醒", "个性化提醒")));
        // a switch with nothing set stays off and says what to set first
        row(push, 0).findViewById(R.id.status_switch_layout).performClick();
        settle();
        assertEquals("请先设置场次提醒", ShadowToast.getTextOfLatestToast());
        // The server's session switch stays 0, so the refused switch sent nothing.
        assertEquals(0, remind().getJSONObject("switches").getIntValue("session"));

        // Turning push off hides the list and shows the tip. The default true in getBoolean makes
        // the check fail unless false was really stored.
        push.findViewById(R.id.msg_push).performClick();
        assertEquals(View.VISIBLE, push.findViewById(R.id.tip).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.list).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(push).getBoolean("msg_push", true));
    }

    @Test
    public void pushOnWhileSystemNotificationsAreOffAsksToOpenThem() throws Exception {
        PushManagerActivity push = openPushManager();
        push.findViewById(R.id.msg_push).performClick();
        // Push is off at this point, so the next click turns it on while the system blocks
        // notifications.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        push.findViewById(R.id.msg_push).performClick();
        settle();
        // The dialog fragment is looked up by its class's simple name, used as its tag.
        assertNotNull(push.getSupportFragmentManager().findFragmentByTag(OpenNotificationDialogFragment.class.getSimpleName()));
    }

    @Test
    public void sessionReminderSavesTwoSessionsAndTheSwitchTurnsOn() throws Exception {
        PushManagerActivity push = openPushManager();
        row(push, 0).findViewById(R.id.item_container).performClick();
        ScreeningsRemindSettingsActivity sessions = next(push);
        assertTrue(texts(sessions).containsAll(Arrays.asList("新手标", "新手标 10:00场", "散标", "散标 20:00场")));
        ListView list = sessions.findViewById(R.id.list);
        // Positions 1 and 5 are the two sessions whose codes are saved, XS10 and SB20, in that
        // order. Position 0 shows a group title.
        list.performItemClick(row(sessions, 1), 1, 1);
        list.performItemClick(row(sessions, 5), 5, 5);
        sessions.findViewById(R.id.save).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sessions.isFinishing());
        assertEquals(Arrays.asList("XS10", "SB20"), remind().getJSONArray("sessions"));

        // A new push manager is opened to show the saved sessions. The row joins their names with
        // eight spaces.
        push = open(new android.content.Intent(push, PushManagerActivity.class));
        View sessionRow = row(push, 0);
        assertEquals("新手标 10:00场" + "        " + "散标 20:00场",
                ((android.widget.TextView) sessionRow.findViewById(R.id.session_text)).getText().toString());
        sessionRow.findViewById(R.id.status_switch_layout).performClick();
        settle();
        // With sessions set, the switch is accepted: the server's session switch becomes 1, and a
        // newly built row shows it checked.
        assertEquals(1, remind().getJSONObject("switches").getIntValue("session"));
        assertTrue(((SwitchCompat) row(push, 0).findViewById(R.id.status_switch)).isChecked());
    }

    @Test
    public void customReminderSavesTypesRateAndPeriod() throws Exception {
        PushManagerActivity push = openPushManager();
        row(push, 1).findViewById(R.id.item_container).performClick();
        CustomRemindSettingsActivity custom = next(push);
        // nothing chosen yet: save sends nothing and the screen stays
        custom.findViewById(R.id.save).performClick();
        settle();
        assertFalse(custom.isFinishing());
        // rateStart keeps -1, its value before the refused save.
        assertEquals(-1, remind().getJSONObject("selfdom").getIntValue("rateStart"));

        custom.findViewById(R.id.type_layout).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are checked in the multi-choice dialog. The summary joins their names with
        // "、" in list order.
        types.getListView().performItemClick(types.getListView().getChildAt(0), 0, 0);
        types.getListView().performItemClick(types.getListView().getChildAt(2), 2, 2);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("新手标、债权转让", ((android.widget.TextView) custom.findViewById(R.id.summary)).getText().toString());

        // The left picker gets the higher value. The summary still reads low~high, so the editor
        // orders the two ends.
        pickRange(custom, R.id.rate_layout, 3, 1); // 12% to 9%: swapped to 9%~12%
        assertEquals("9%~12%", ((android.widget.TextView) custom.findViewById(R.id.summary1)).getText().toString());
        pickRange(custom, R.id.period_layout, 1, 2);
        assertEquals("3个月~6个月", ((android.widget.TextView) custom.findViewById(R.id.summary2)).getText().toString());

        custom.findViewById(R.id.save).performClick();
        settle();
        assertTrue(custom.isFinishing());
        JSONObject saved = remind().getJSONObject("selfdom");
        // The projects are compared sorted, so their order in the request doesn't matter. Items 0
        // and 2 are saved as 1 and 3.
        assertEquals(Arrays.asList(1, 3), saved.getJSONArray("projects").toJavaList(Integer.class).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // Rate picker values 1 and 3, shown as 9% and 12%, are saved as 12 and 14. Period values 1
        // and 2 are saved as 1 and 2. A change to the picker ranges changes these numbers.
        assertEquals(12, saved.getIntValue("rateStart"));
        assertEquals(14, saved.getIntValue("rateEnd"));
        assertEquals(1, saved.getIntValue("limitStart"));
        assertEquals(2, saved.getIntValue("limitEnd"));
    }

    /**
     * Finds the first NumberPicker in the dialog and takes its parent as the row of pickers.
     * Children 0 and 2 get the two ends, and child 1 sits between them.
     */
    private static void pickRange(Activity activity, int row, int left, int right) throws Exception {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup pickers = (ViewGroup) ((NumberPicker) findPicker(dialog.getWindow().getDecorView())).getParent();
        ((NumberPicker) pickers.getChildAt(0)).setValue(left);
        ((NumberPicker) pickers.getChildAt(2)).setValue(right);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Depth-first search that returns null when the tree has no NumberPicker. pickRange then fails
     * on the null's getParent.
     */
    private static View findPicker(View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
