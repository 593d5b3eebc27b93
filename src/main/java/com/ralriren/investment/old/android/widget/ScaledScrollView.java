/*
 * A ScrollView whose height follows its first child's measured height, kept between a minimum and
 * a maximum read from dimension resources in init(). onMeasure lets ScrollView measure first, then
 * replaces the height with an exact value in that range. Content taller than the maximum scrolls
 * inside it.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

public class ScaledScrollView extends ScrollView {
    private int mMaxHeight;
    private int mMinHeight;

    public ScaledScrollView(Context context) {
        super(context);
        init();
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ScaledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaledScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The cast truncates the pixel values, and both bounds stay fixed for the life of the
        // view.
        mMinHeight = (int) getContext().getResources().getDimension(R.dimen.dimen_8_dip);
        mMaxHeight = (int) getContext().getResources().getDimension(R.dimen.dimen_190_dip);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A child at index 0 must exist whenever the view is measured.
        View child = getChildAt(0);
        int wrapHeight = child.getMeasuredHeight();

        int newHeight;
        // Example with bounds of 10 and 200 px: a 300 px child gives 200 and scrolls, a 50 px
        // child gives 50, and a 4 px child gives 10.
        if (wrapHeight <= mMinHeight) {
            newHeight = MeasureSpec.makeMeasureSpec(mMinHeight, MeasureSpec.EXACTLY);
        } else if (wrapHeight >= mMaxHeight) {
            newHeight = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY);
        } else {
            newHeight = MeasureSpec.makeMeasureSpec(wrapHeight, MeasureSpec.EXACTLY);
        }
        
        setMeasuredDimension(widthMeasureSpec, newHeight);
    }

}
