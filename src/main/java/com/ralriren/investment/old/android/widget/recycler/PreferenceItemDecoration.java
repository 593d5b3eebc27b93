/*
 * Loads the divider drawable from the theme once. hasDivider makes a per-row decision that
 * getItemOffsets and onDraw both use. getItemOffsets reserves the drawable's intrinsic height
 * below each row that gets a divider, and onDraw paints the drawable into that gap. Because both
 * use the same test, the space reserved and the lines drawn stay in step.
 */
package com.ralriren.investment.old.android.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hack.Hack;

/**
 * Divider between the rows of a vertical list, as in a preference screen: the theme's
 * android:listDivider drawn under every row but the last, inset by paddingLeft from the left edge
 * and paddingRight from the right edge.
 */
public class PreferenceItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mPaddingLeft;
    private final int mPaddingRight;

    public PreferenceItemDecoration(Context context, int paddingLeft, int paddingRight) {
        // Index 0 of the returned array is listDivider, the only attribute requested. The
        // TypedArray must be recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // This is null if the theme defines no listDivider; hasDivider then returns false for
        // every row, so no space is reserved and nothing is drawn.
        mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // A child that is being removed, or whose position is still pending an adapter update, has
        // NO_POSITION and gets no divider.
        int position = parent.getChildAdapterPosition(child);
        // The last row gets no divider: with five items, positions 0 to 3 get one and position 4
        // does not. This check reads the adapter, so one must be set.
        return mDivider != null && position != RecyclerView.NO_POSITION
                && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            // Only the bottom offset is set; with a divider of intrinsic height 2, each row except
            // the last gains 2 pixels of space below it.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // For example, a 1080-wide list with no padding, paddingLeft 48 and paddingRight 0 draws
        // from x 48 to x 1080.
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Adding translationY makes the divider follow its row while the row is animated.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(canvas);
            }
        }
    }
}
