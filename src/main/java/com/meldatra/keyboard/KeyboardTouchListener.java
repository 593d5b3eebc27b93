/*
 * Touch listener that opens a custom keyboard layout for the touched field when the finger lifts,
 * passing a keyboard type and a view to move.
 */
package com.meldatra.keyboard;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hack.Hack;

public class KeyboardTouchListener implements View.OnTouchListener {

    private KeyboardUtil keyboardUtil;
    /**
     * The constructor always overwrites this initial value.
     */
    private int keyboardType = 1;
    private View targetMoveView;

    public KeyboardTouchListener(KeyboardUtil keyboardUtil, int keyboardType, View targetMoveView) {
        this.keyboardUtil = keyboardUtil;
        this.keyboardType = keyboardType;
        this.targetMoveView = targetMoveView;

        // Below API 21 the Hack class is referenced and printed, and any Throwable is caught so
        // construction still succeeds if loading fails.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && keyboardUtil != null) {
            // The cast requires this listener to be attached to an EditText; another view type
            // throws ClassCastException.
            keyboardUtil.showKeyBoardLayout((EditText) view, keyboardType, targetMoveView);
        }

        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
