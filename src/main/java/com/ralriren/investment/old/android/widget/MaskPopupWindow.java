/*
 * Shows a full-screen mask overlay at most once per id: showIfNotInitialized reads a stored flag
 * keyed by that id, and any dismissal writes the flag before notifying an optional external
 * listener. A tap anywhere on the content dismisses the overlay, and the content's background is
 * replaced with the mask colour.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SpHelper;

/**
 * @description: 用来展示蒙层提示，点击即消失
 */
public class MaskPopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    // 每个弹窗设置其id
    private String mId;

    private PopupWindow mPopupWindow;

    /**
     * Holds a single external listener; setting a new one replaces the previous, and null disables
     * forwarding.
     */
    private PopupWindow.OnDismissListener mListener;

    public MaskPopupWindow(Context context, @NonNull String id, @LayoutRes int contentViewId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's own params; the popup's MATCH_PARENT
        // size applies instead.
        View contentView = inflater.inflate(contentViewId, null, false);
        init(context, id, contentView);
    }

    public MaskPopupWindow(Context context, @NonNull String id, View contentView) {
        init(context, id, contentView);
    }

    private void init(Context context, @NonNull String id, View contentView) {
        Resources resources = context.getResources();
        mId = id;

        // Replaces any background the content view already had.
        contentView.setBackgroundColor(resources.getColor(R.color.mask_bg));
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // The popup reports every dismissal route here, including the back key allowed by
        // focusability.
        mPopupWindow.setOnDismissListener(this);

        // The content fills the screen, so any tap on it dismisses.
        contentView.setOnClickListener(this);
    }

    public View getContentView() {
        return mPopupWindow.getContentView();
    }

    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void showIfNotInitialized(View rootView) {
        // The overlay appears only if this id has never been dismissed and it is not already on
        // screen.
        boolean init = SpHelper.isKeyInitialized(mId, "");
        if (!init && !mPopupWindow.isShowing()) {
            // Positioned at the window origin with no gravity so the match-parent content covers
            // the root view's window.
            mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void dismiss() {
        // The guard makes repeated calls a no-op.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss() {
        // The flag is written before the listener runs, so later showIfNotInitialized calls for
        // this id do nothing.
        SpHelper.setKeyInitialized(mId, "");

        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
