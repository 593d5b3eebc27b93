/*
 * Callback pair for a dialog's outcome, onCancel and onDone. The nested abstract DialogCallbackAbs
 * gives both empty bodies, so a subclass overrides only the one it needs.
 */
package com.ralriren.investment.old.android.common;

import android.os.Build;

import com.hack.Hack;

public interface DialogCallback {
    void onCancel();
    void onDone();
    public abstract class DialogCallbackAbs implements DialogCallback {
        public DialogCallbackAbs() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onDone() {}
        @Override
        public void onCancel() {}
    }
}
