package com.ralriren.investment.old.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

/**
 * Dialog fragment whose window fills the screen over a background colour (R.color.mask_bg unless
 * getBackgroundColorResId says otherwise); subclasses supply the content view. Back cancels it
 * unless onKey consumes the key, and a cancel is reported to the OnCancelListener.
 */
public class FullScreenDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Host activity and its resources, set when the fragment attaches.
     */
    protected FragmentActivity activity;
    protected Resources resources;

    private OnCancelListener mOnCancelListener;

    public FullScreenDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        resources = context.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(resources.getColor(getBackgroundColorResId())));
            }
        }
    }

    protected int getBackgroundColorResId() {
        return R.color.mask_bg;
    }

    /**
     * Returning false leaves the key to the dialog, so back cancels it.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Closes the dialog at once, bypassing any animated dismiss of a subclass.
     */
    public void finish() {
        super.dismissAllowingStateLoss();
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
