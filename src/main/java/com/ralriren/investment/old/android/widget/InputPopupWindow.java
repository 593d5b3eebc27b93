/*
 * Shows a one-line hint in a non-focusable popup centered above an anchor view. The width is the
 * measured text width plus horizontal padding, and the height is fixed. A repeated show while the
 * popup is visible updates it rather than reopening it. Show and dismiss do nothing once the
 * activity is finishing.
 */
package com.ralriren.investment.old.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;

public class InputPopupWindow {

    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private TextView mHintView;
    private int mHeight;
    private int mPaddingHorizontal;
    private Paint mPaint;

    public InputPopupWindow(@NonNull Activity activity) {
        this.mActivity = activity;

        Resources resources = activity.getResources();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.popup_window_input, null, false);
        mHintView = (TextView) root.findViewById(R.id.hint);

        mPopupWindow = new PopupWindow(root);
        // Non-focusable, so the popup does not take focus away from the window behind it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Used only to measure the hint text, so the width fits only as far as this text size
        // matches the hint view's own.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.dimen_12_dip));

        mPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.dimen_9_dip);
        mHeight = resources.getDimensionPixelSize(R.dimen.dimen_33_dip);
        mPopupWindow.setHeight(mHeight);
    }

    public void showPopupWindow(@NonNull View anchor, int offsetY, @NonNull String hint) {
        // Skips showing once the activity is finishing, when its window is being torn down.
        if (!mActivity.isFinishing()) {
            int textLength = (int) mPaint.measureText(hint);
            // For example, text measured at 120 px with 20 px padding gives a width of 160.
            int width = textLength + mPaddingHorizontal * 2;
            mPopupWindow.setWidth(width);

            mHintView.setText(hint);
            if (mPopupWindow.isShowing()) {
                // When already visible, passes the anchor and the new size to update instead of
                // showing again.
                mPopupWindow.update(anchor, width, mHeight);
            } else {
                // centered horizontally above the anchor
                mPopupWindow.showAsDropDown(anchor, (anchor.getWidth() - width) / 2,
                        -anchor.getHeight() - mPopupWindow.getHeight() - offsetY);
            }
        }
    }

    public void dismiss() {
        if (!mActivity.isFinishing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public int getHeight() {
        return mHeight;
    }
}
