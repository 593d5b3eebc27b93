package com.ralriren.investment.old.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.ui.common.SettingsActivity;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.points.PointsDetailActivity;

/**
 * The toolbar menu shared by the screens (R.menu.main_menu, plus the share item of
 * R.menu.web_view_menu): showing and hiding its items, and the actions of the items that no
 * screen handles itself.
 */
public final class MenuHelper {

    private MenuHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void hideAllMenus(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    /**
     * Does nothing when the menu has no item with that id.
     */
    public static void showMenu(Menu menu, int itemId, boolean show) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(show);
        }
    }

    /**
     * Adds a help item shown as an icon; it stays hidden until showMenu makes it visible.
     */
    public static void addHelpMenuItem(Menu menu, int groupId, int itemId, int order) {
        MenuItem item = menu.add(groupId, itemId, order, "帮助");
        item.setIcon(android.R.drawable.ic_menu_help);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(false);
    }

    /**
     * Back navigation from the toolbar: the same as the back key, which pops the fragment back
     * stack if it has entries and otherwise finishes the activity (or what the screen does
     * instead).
     */
    public static void popStackIfNeeded(Activity activity) {
        activity.onBackPressed();
    }

    public static void onOptionsItemSelected(BaseAppCompatActivity activity, MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else if (id == R.id.action_money_statement) {
            activity.startActivity(new Intent(activity, MoneyDetailActivity.class));
        } else if (id == R.id.points_detail) {
            activity.startActivity(new Intent(activity, PointsDetailActivity.class));
        } else if (id == R.id.action_share) {
            UiHelper.showShareDialog(activity);
        }
    }
}
