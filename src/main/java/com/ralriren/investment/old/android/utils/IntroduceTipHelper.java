/*
 * Shows an IntroduceTipDialog with a title and message over a FragmentActivity. The int overload
 * resolves the title from a string resource and delegates to the String version.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.hack.Hack;
import com.ralriren.investment.old.android.widget.dialog.IntroduceTipDialog;

/**
 * <p>
 * Helper for showing introduce tip dialogs.
 * </p>
 */
public final class IntroduceTipHelper {

    private IntroduceTipHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void showInfo(final FragmentActivity context, String titleStr, String messageStr){
        IntroduceTipDialog introduceTipDialog = IntroduceTipDialog.newInstances();
        introduceTipDialog.setDialogInfo(titleStr, messageStr);
        // Each call creates and shows a new dialog under an empty tag, and nothing checks whether
        // one is already showing.
        introduceTipDialog.show(context.getSupportFragmentManager(), "");
    }

    public static void showInfo(final FragmentActivity context, int titleRes, String messageStr){
        showInfo(context, context.getString(titleRes), messageStr);
    }

}
