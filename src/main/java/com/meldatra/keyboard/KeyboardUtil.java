package com.meldatra.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hack.Hack;

/**
 * In-app number keyboard shown at the bottom of the window in place of the system keyboard. Type
 * 4 (ID card number) adds the key "X". The window gets the given soft input mode for the system
 * keyboard of the other fields.
 */
public class KeyboardUtil implements View.OnClickListener {

    private static final int TYPE_ID_CARD = 4;

    private static final String KEY_DONE = "完成";
    private static final String KEY_DELETE = "删除";
    private static final String KEY_X = "X";

    private final Activity mActivity;
    private final Window mWindow;
    private LinearLayout mKeyboardView;
    private Button mXKey;
    private EditText mEditText;
    private View mMoveView;

    public KeyboardUtil(Activity activity, Window window, int softInputMode) {
        mActivity = activity;
        mWindow = window;
        mWindow.setSoftInputMode(softInputMode);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Shows the keyboard for editText, with the keys of keyboardType, and hides the system
     * keyboard. moveView, when not null, is moved up as far as the keyboard covers editText.
     */
    public void showKeyBoardLayout(EditText editText, int keyboardType, View moveView) {
        if (mKeyboardView == null) {
            mKeyboardView = makeKeyboardView();
            FrameLayout content = (FrameLayout) mWindow.getDecorView().findViewById(android.R.id.content);
            content.addView(mKeyboardView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        resetMoveView();
        mEditText = editText;
        mMoveView = moveView;
        mXKey.setVisibility(keyboardType == TYPE_ID_CARD ? View.VISIBLE : View.INVISIBLE);
        mKeyboardView.setVisibility(View.VISIBLE);
        if (moveView != null) {
            mKeyboardView.post(new Runnable() {
                {
                    if (Build.VERSION.SDK_INT < 21) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    moveUp();
                }
            });
        }
    }

    /**
     * @return true if the keyboard was showing and is now hidden
     */
    public boolean hideKeyboard() {
        if (mKeyboardView == null || mKeyboardView.getVisibility() != View.VISIBLE) {
            return false;
        }
        mKeyboardView.setVisibility(View.GONE);
        resetMoveView();
        return true;
    }

    private void moveUp() {
        // The keyboard may have been hidden again before this ran.
        if (mMoveView == null) {
            return;
        }
        int[] location = new int[2];
        mEditText.getLocationInWindow(location);
        int editBottom = location[1] + mEditText.getHeight();
        mKeyboardView.getLocationInWindow(location);
        int overlap = editBottom - location[1];
        if (overlap > 0) {
            mMoveView.setTranslationY(-overlap);
        }
    }

    private void resetMoveView() {
        if (mMoveView != null) {
            mMoveView.setTranslationY(0);
            mMoveView = null;
        }
    }

    private LinearLayout makeKeyboardView() {
        LinearLayout keyboard = new LinearLayout(mActivity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.LTGRAY);
        // Taps between the keys must not reach the views below the keyboard.
        keyboard.setClickable(true);

        LinearLayout topRow = new LinearLayout(mActivity);
        topRow.setGravity(Gravity.END);
        topRow.addView(makeKey(KEY_DONE));
        keyboard.addView(topRow);

        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {KEY_X, "0", KEY_DELETE}};
        for (String[] row : rows) {
            LinearLayout rowLayout = new LinearLayout(mActivity);
            for (String key : row) {
                Button button = makeKey(key);
                rowLayout.addView(button, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (KEY_X.equals(key)) {
                    mXKey = button;
                }
            }
            keyboard.addView(rowLayout);
        }
        return keyboard;
    }

    private Button makeKey(String key) {
        Button button = new Button(mActivity);
        button.setText(key);
        button.setTag(key);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * A key replaces the selection of the field, or inserts at the cursor. Delete removes the
     * selection, or the character before the cursor.
     */
    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (KEY_DONE.equals(key)) {
            hideKeyboard();
            return;
        }
        Editable text = mEditText.getText();
        int start = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        int end = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        if (KEY_DELETE.equals(key)) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(start, end, key);
        }
    }
}
