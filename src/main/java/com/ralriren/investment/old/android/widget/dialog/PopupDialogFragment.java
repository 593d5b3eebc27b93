/*
 * The base for dialogs shown through PopupManager's queue. popup adds the fragment to a
 * FragmentActivity and runs the transaction at once. Dismissing the dialog calls onNext, which
 * asks PopupManager to show the next popup for its last page key.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.hack.Hack;
import com.ralriren.investment.old.android.component.popup.Popup;
import com.ralriren.investment.old.android.component.popup.PopupManager;

public abstract class PopupDialogFragment extends CommonDialogFragment implements Popup {
    public PopupDialogFragment() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean isShowing() {
        // Returns false before the dialog is created and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void popup(Activity activity) {
        // For any other Activity type nothing is shown. onDismiss then never fires, so onNext is
        // not reached for this popup.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            fragmentManager.
                    beginTransaction()
                    .add(this, this.getClass().getSimpleName())
                    .commitAllowingStateLoss();
            // Run at once, so the dialog shows before PopupManager offers the next popup.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onNext() {
        // Reads the inherited activity field and the manager's last page key to choose what shows
        // next.
        PopupManager.getManager().popupNext(activity, PopupManager.getManager().getLastPageKey());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onNext();
    }
}
