/*
 * Shows a given view while the edited text is non-empty and sets it to GONE when the text becomes
 * empty, checking after every change.
 */
package com.ralriren.investment.old.android.widget;

import android.text.Editable;
import android.view.View;

public class EmptyTextWatcher extends SimpleTextWatcher {

    private View mClearView;

    public EmptyTextWatcher(View clearView) {
        this.mClearView = clearView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            if (mClearView.getVisibility() != View.VISIBLE) {
                mClearView.setVisibility(View.VISIBLE);
            }
        } else {
            mClearView.setVisibility(View.GONE);
        }
    }
}
