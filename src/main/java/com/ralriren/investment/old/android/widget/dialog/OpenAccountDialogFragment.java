/*
 * Asks the user to open an account. The open-account and cancel buttons close the dialog with
 * finish and then report onDone or onCancel to a callback that the host sets. A cancel by the
 * dialog itself, such as back, reaches the same onCancel through the onCancel override. The
 * callback is a plain field, so a fragment recreated by the system has none until the host sets it
 * again, and every use is guarded by a null check.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.DialogCallback;

/**
 * Asks a user without a custodial bank account to open one. Opening it reports onDone, the cancel
 * button or back reports onCancel; either way the dialog closes.
 */
public class OpenAccountDialogFragment extends CommonDialogFragment implements View.OnClickListener {
    /**
     * This may be null; the buttons then only close the dialog.
     */
    private DialogCallback.DialogCallbackAbs mDialogCallbackAbs;

    public OpenAccountDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Set this before showing the dialog. It is kept only in memory and is not restored with the
     * fragment.
     */
    public void setDialogCallbackAbs(DialogCallback.DialogCallbackAbs dialogCallbackAbs) {
        mDialogCallbackAbs = dialogCallbackAbs;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_open_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.open_account).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closed at once, without the exit animation, because the callback may finish the host.
        switch (v.getId()) {
            // Each branch closes the dialog before calling back, so the dialog is already going
            // away when onDone or onCancel runs.
            case R.id.open_account:
                finish();
                if (mDialogCallbackAbs != null) {
                    mDialogCallbackAbs.onDone();
                }
                break;
            // The cancel button reports onCancel directly here; the override below covers the
            // cancels that the dialog itself raises, for example from back.
            case R.id.cancel:
                finish();
                if (mDialogCallbackAbs != null) {
                    mDialogCallbackAbs.onCancel();
                }
                break;
        }
    }

    /**
     * DialogFragment calls this when its dialog is canceled rather than dismissed. super runs
     * first so the base class handles the cancel before the host hears of it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDialogCallbackAbs != null) {
            mDialogCallbackAbs.onCancel();
        }
    }
}
