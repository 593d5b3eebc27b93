/*
 * A NestedScrollView whose height is capped by the max_height attribute, where the default of -1
 * means no cap.
 */
package com.meldatra.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.hack.Hack;

public class MaxHeightScrollView extends NestedScrollView {
    private int maxHeight = -1;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_max_height, -1);
        a.recycle();
    }

    public MaxHeightScrollView(Context context) {
        // With a null attribute set the lookup returns defaults, so maxHeight stays -1.
        this(context, null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hspec = heightMeasureSpec;
        int mode = MeasureSpec.getMode(hspec);
        // EXACTLY specs pass through unchanged, and other specs become AT_MOST. With a cap of 300,
        // AT_MOST 500 becomes AT_MOST 300, AT_MOST 200 stays 200, and UNSPECIFIED becomes AT_MOST
        // 300.
        if (this.maxHeight != -1 && (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED)) {
            hspec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.AT_MOST ? Math.min(this.maxHeight, MeasureSpec.getSize(hspec)) : this.maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, hspec);
    }
}
