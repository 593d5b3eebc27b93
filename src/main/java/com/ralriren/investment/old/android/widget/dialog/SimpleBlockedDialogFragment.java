package com.ralriren.investment.old.android.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.hack.Hack;

/**
 * Non-cancelable progress dialog that blocks the screen while a request runs. The message may be
 * set before the dialog is shown or while it shows; callers dismiss it when the request ends.
 */
public class SimpleBlockedDialogFragment extends DialogFragment {
    private CharSequence mMessage;

    public SimpleBlockedDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static SimpleBlockedDialogFragment newInstance() {
        return new SimpleBlockedDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(mMessage);
        return dialog;
    }

    /**
     * A request can answer after the screen that showed this dialog is gone, and the dialog with
     * it: then there is nothing left to close.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Closes the blocking dialog that the system restored under the tag. It belongs to the
     * previous instance of its screen, whose request result no longer reaches the new one.
     */
    public static void dismissRestored(FragmentManager fragmentManager, String tag) {
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        if (restored instanceof SimpleBlockedDialogFragment) {
            ((SimpleBlockedDialogFragment) restored).dismissAllowingStateLoss();
        }
    }

    public void updateMessage(CharSequence message) {
        mMessage = message;
        if (getDialog() instanceof ProgressDialog) {
            ((ProgressDialog) getDialog()).setMessage(message);
        }
    }
}
