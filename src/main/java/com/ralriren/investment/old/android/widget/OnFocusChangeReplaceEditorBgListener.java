/*
 * Switches an editor between its focused and default backgrounds as focus is gained or lost.
 */
package com.ralriren.investment.old.android.widget;

import android.content.res.Resources;
import android.view.View;

import com.ralriren.investment.old.android.R;

/**
 * 输入框获得/失去焦点时替换其背景
 */

public class OnFocusChangeReplaceEditorBgListener implements View.OnFocusChangeListener {

    private View mView;
    private Resources mResources;

    public OnFocusChangeReplaceEditorBgListener(View view) {
        this.mView = view;
        mResources = mView.getResources();
    }

    /**
     * The background is set on mView, not on v, so the listener can sit on one view while
     * restyling another; each change loads a new drawable from resources.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mView.setBackgroundDrawable(mResources.getDrawable(R.drawable.edittext_bg_focused));
        } else {
            mView.setBackgroundDrawable(mResources.getDrawable(R.drawable.edittext_bg_default));
        }
    }

}
