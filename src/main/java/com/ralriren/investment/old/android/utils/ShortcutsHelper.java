/*
 * Publishes the app's launcher shortcuts on API 25 and above. Each rebuild first removes every
 * dynamic shortcut, then installs three entries: interest-rate coupon, red envelope and calendar.
 * Their target depends on whether User.isLogin() reports a signed-in user. Signed-in users get
 * intents to the coupon, red-envelope and calendar screens; otherwise all three keep their ids,
 * icons and labels but open LoginActivity. The public methods check the SDK level before calling
 * the @TargetApi(25) private helpers, so ShortcutManager and ShortcutInfo are never used below API
 * 25. The Context comes from GeneralInfoHelper, except in removeShortcut, where the caller passes
 * it in.
 */
package com.ralriren.investment.old.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponActivity;
import com.ralriren.investment.old.android.ui.prize.MyRedEnvelopeActivity;

import java.util.Arrays;
import java.util.List;

public final class ShortcutsHelper {

    /**
     * Each id is shared by a feature shortcut and its login variant, so switching login state
     * replaces a shortcut under the same id; the short and long labels are the text the launcher
     * shows.
     */
    private static final String SHORTCUT_ID_CALENDAR = "calendar";
    private static final String SHORTCUT_SHORT_LABEL_CALENDAR = "回款日历";
    private static final String SHORTCUT_LONG_LABEL_CALENDAR = "显示您即将回款的日期";

    private static final String SHORTCUT_ID_RED_ENVELOPE = "red_envelope";
    private static final String SHORTCUT_SHORT_LABEL_RED_ENVELOPE = "可用红包";
    private static final String SHORTCUT_LONG_LABEL_RED_ENVELOPE = "有红包赶快用，小心过期哇";

    private static final String SHORTCUT_ID_INTEREST_RATE_COUPON = "interest_rate_coupon";
    private static final String SHORTCUT_SHORT_LABEL_INTEREST_RATE_COUPON = "可用加息券";
    private static final String SHORTCUT_LONG_LABEL_INTEREST_RATE_COUPON = "有加息券赶快用，小心过期哇";

    /**
     * Private, so the class is used only through its static methods; below SDK 21 it prints the
     * Hack class reference and ignores any Throwable this raises.
     */
    private ShortcutsHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Rebuilds from scratch: removing first means a shortcut from the previous login state is
     * never left behind. Below SDK 25 the removal does nothing and nothing is added.
     */
    public static void addAllShortcuts() {
        removeAllShortcut();

        if (Build.VERSION.SDK_INT >= 25) {

            ShortcutInfo calendarShortcut;
            ShortcutInfo redEnvelopeShortcut;
            ShortcutInfo interestRateCouponShortcut;
            Context context = GeneralInfoHelper.getContext();

            // The login state is read once here, so the shortcuts show the state at the time of
            // this call and change only when this method runs again.
            if (User.isLogin()) {
                calendarShortcut = makeCalendarShortcut(context);
                redEnvelopeShortcut = makeRedEnvelopeShortcut(context);
                interestRateCouponShortcut = makeInterestRateCouponShortcut(context);
            } else {
                calendarShortcut = makeLoginShortcut(context, SHORTCUT_ID_CALENDAR,
                        R.drawable.shortcut_calendar, SHORTCUT_SHORT_LABEL_CALENDAR,
                        SHORTCUT_LONG_LABEL_CALENDAR);

                redEnvelopeShortcut = makeLoginShortcut(context, SHORTCUT_ID_RED_ENVELOPE,
                        R.drawable.shortcut_red_envelope, SHORTCUT_SHORT_LABEL_RED_ENVELOPE,
                        SHORTCUT_LONG_LABEL_RED_ENVELOPE);

                interestRateCouponShortcut = makeLoginShortcut(context, SHORTCUT_ID_INTEREST_RATE_COUPON,
                        R.drawable.shortcut_interest_rate_coupon, SHORTCUT_SHORT_LABEL_INTEREST_RATE_COUPON,
                        SHORTCUT_LONG_LABEL_INTEREST_RATE_COUPON);
            }

            // Fixed order: coupon, red envelope, calendar. Arrays.asList gives a fixed-size list,
            // which setDynamicShortcuts only reads.
            List<ShortcutInfo> shortcutInfoList = Arrays.asList(interestRateCouponShortcut, redEnvelopeShortcut, calendarShortcut);

            addAll(shortcutInfoList);
        }

    }

    /**
     * Builds a shortcut that looks like a feature shortcut (same id, icon and labels) but opens
     * LoginActivity. Each builder sets ACTION_VIEW because ShortcutInfo requires its intent to
     * carry an action.
     */
    @TargetApi(25)
    private static ShortcutInfo makeLoginShortcut(Context context, String shortcutId,
            int idRes, CharSequence shortLabel, CharSequence longLabel) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(Icon.createWithResource(context, idRes))
                .setIntent(loginIntent)
                .build();

        return shortcutInfo;
    }

    /**
     * Opens CalendarActivity; the red-envelope and coupon builders below follow the same pattern,
     * each with its own activity, id, icon and labels.
     */
    @TargetApi(25)
    private static ShortcutInfo makeCalendarShortcut(Context context) {
        Intent homeIntent = new Intent(context, CalendarActivity.class);
        homeIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, SHORTCUT_ID_CALENDAR)
                .setShortLabel(SHORTCUT_SHORT_LABEL_CALENDAR)
                .setLongLabel(SHORTCUT_LONG_LABEL_CALENDAR)
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_calendar))
                .setIntent(homeIntent)
                .build();

        return shortcutInfo;
    }

    @TargetApi(25)
    private static ShortcutInfo makeRedEnvelopeShortcut(Context context) {
        Intent homeIntent = new Intent(context, MyRedEnvelopeActivity.class);
        homeIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, SHORTCUT_ID_RED_ENVELOPE)
                .setShortLabel(SHORTCUT_SHORT_LABEL_RED_ENVELOPE)
                .setLongLabel(SHORTCUT_LONG_LABEL_RED_ENVELOPE)
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_red_envelope))
                .setIntent(homeIntent)
                .build();

        return shortcutInfo;
    }

    @TargetApi(25)
    private static ShortcutInfo makeInterestRateCouponShortcut(Context context) {
        Intent homeIntent = new Intent(context, MyInterestRateCouponActivity.class);
        homeIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, SHORTCUT_ID_INTEREST_RATE_COUPON)
                .setShortLabel(SHORTCUT_SHORT_LABEL_INTEREST_RATE_COUPON)
                .setLongLabel(SHORTCUT_LONG_LABEL_INTEREST_RATE_COUPON)
                .setIcon(Icon.createWithResource(context, R.drawable.shortcut_interest_rate_coupon))
                .setIntent(homeIntent)
                .build();

        return shortcutInfo;
    }

    /**
     * setDynamicShortcuts replaces the whole set of dynamic shortcuts with this list. If no
     * ShortcutManager is returned, nothing is published.
     */
    @SuppressWarnings("unused")
    @TargetApi(25)
    private static void addAll(List<ShortcutInfo> shortcutInfoList) {
        ShortcutManager shortcutManager = GeneralInfoHelper.getContext().getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
        GeneralInfoHelper.getContext();
    }

    /**
     * Removes only the dynamic shortcut with the given id, using the Context the caller supplies.
     */
    @TargetApi(25)
    private static void remove(Context context, String id) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            shortcutManager.removeDynamicShortcuts(Arrays.asList(id));
        }
    }

    /**
     * Clears every dynamic shortcut of the app; this is the first step of each addAllShortcuts
     * rebuild.
     */
    @TargetApi(25)
    private static void removeAll() {
        ShortcutManager shortcutManager = GeneralInfoHelper.getContext().getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * The only public method that takes a Context from the caller; below SDK 25 it does nothing.
     */
    @SuppressWarnings("unused")
    public static void removeShortcut(Context context, String shortcutId) {
        if (Build.VERSION.SDK_INT >= 25) {
            remove(context, shortcutId);
        }
    }

    /**
     * Public SDK-guarded wrapper so callers can clear the shortcuts on any API level; below 25 it
     * does nothing.
     */
    public static void removeAllShortcut() {

        if (Build.VERSION.SDK_INT >= 25) {
            removeAll();
        }
    }
}
