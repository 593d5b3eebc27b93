package com.meldatra.keyboard;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.hack.Hack;

/**
 * Focus listener joining a field to a KeyboardUtil. A normal field uses the system keyboard, so
 * gaining focus hides the in-app keyboard. A special field uses the in-app keyboard of its type:
 * gaining focus shows it, losing focus hides it, and a tap shows it again after it was closed.
 */
public class OnKeyboardFocusChangeListener implements View.OnFocusChangeListener {

    private final KeyboardUtil mKeyboardUtil;
    private final EditText mEditText;
    private final int mKeyboardType;
    private final boolean mSpecial;

    private OnKeyboardFocusChangeListener(KeyboardUtil keyboardUtil, EditText editText,
                                          int keyboardType, boolean special) {
        mKeyboardUtil = keyboardUtil;
        mEditText = editText;
        mKeyboardType = keyboardType;
        mSpecial = special;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static OnKeyboardFocusChangeListener getNormalListener(KeyboardUtil keyboardUtil, EditText editText) {
        return new OnKeyboardFocusChangeListener(keyboardUtil, editText, 0, false);
    }

    public static OnKeyboardFocusChangeListener getSpecialListener(KeyboardUtil keyboardUtil, EditText editText,
                                                                   int keyboardType) {
        editText.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, keyboardType, null));
        return new OnKeyboardFocusChangeListener(keyboardUtil, editText, keyboardType, true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mSpecial && hasFocus) {
            mKeyboardUtil.showKeyBoardLayout(mEditText, mKeyboardType, null);
        } else {
            mKeyboardUtil.hideKeyboard();
        }
    }
}
