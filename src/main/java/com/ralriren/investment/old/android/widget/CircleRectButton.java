/*
 * A text button with a pill-shaped background whose corner radius is half its measured height.
 * onMeasure rebuilds the background whenever that height changes. The background is a
 * StateListDrawable of GradientDrawables, wrapped on Lollipop and later in a RippleDrawable with a
 * matching rounded mask. The type attribute selects an outlined or a filled style.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.utils.UiHelper;

public class CircleRectButton extends AppCompatTextView {
    private int mHeight;
    private int mColor;
    private int mDisableColor;
    /**
     * Type values read from attribute index 2: 0 draws a white shape with a 1dip outline in the
     * colour, 1 fills the shape with the colour.
     */
    private static int TYPE_MINOR = 0;
    private static int TYPE_MAJOR = 1;

    private int mType = TYPE_MINOR;


    public CircleRectButton(Context context) {
        this(context, null);
        // Reference Hack on pre-Lollipop runtimes
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public CircleRectButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears any theme background; the real one is built after the first measure, once the
        // height is known.
        setBackground(null);

        // Index 0 is the enabled colour and 1 the disabled colour, both defaulting to black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleRectButton);
        mType = typedArray.getInt(2, TYPE_MINOR);
        mColor = typedArray.getColor(0, Color.BLACK);
        mDisableColor = typedArray.getColor(1, Color.BLACK);
        typedArray.recycle();

        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rebuilding only when the height changes avoids allocating drawables on every measure
        // pass; a 48 px tall button gets a 24 px radius.
        if (mHeight != getMeasuredHeight()) {
            mHeight = getMeasuredHeight();
            setBackgroundDrawable();
        }
    }

    private void setBackgroundDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ripple uses the theme highlight colour, draws over the state list, and is
            // clipped by a rounded mask of the same radius.
            RippleDrawable rippleDrawable = new RippleDrawable(
                    UiHelper.getColorControlHighlight(getContext()),
                    getStateListDrawable(),
                    getMaskDrawable(mColor, mHeight / 2.0F));
            setBackground(rippleDrawable);
        } else {
            setBackground(getStateListDrawable());
        }
    }

    public StateListDrawable getStateListDrawable() {
        Drawable normal = getShapeDrawable(mColor, mHeight / 2.0F);
        Drawable disable = getShapeDrawable(mDisableColor, mHeight / 2.0F);
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Without a ripple, pressed feedback is mColor with its alpha replaced through
            // UiHelper.resetColorAlpha.
            Drawable pressed = getShapeDrawable(UiHelper.resetColorAlpha(mColor, 0xBB000000),
                    mHeight / 2.0F);
            // StateListDrawable uses the first entry whose states match, so the enabled entries
            // state the pressed flag explicitly, while the disabled entry needs only not-enabled.
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed,
                    android.R.attr.state_enabled}, normal);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_enabled}, pressed);
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disable);
        } else {
            // With the ripple handling presses, only the enabled and disabled states are needed.
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disable);
        }
        return stateListDrawable;
    }

    public Drawable getShapeDrawable(@ColorInt int color, float round) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(round);

        if (mType == TYPE_MINOR) {
            int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_1_dip);
            drawable.setColor(Color.WHITE);
            drawable.setStroke(strokeWidth, color);
        } else if (mType == TYPE_MAJOR){
            drawable.setColor(color);
        }


        return drawable;
    }

    public Drawable getMaskDrawable(@ColorInt int color, float round) {
        // Eight values, an x and a y radius per corner, give all four corners the same radius.
        float[] roundArray = {round, round, round, round, round, round, round, round};
        RoundRectShape roundRectShape = new RoundRectShape(roundArray, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);

        return shapeDrawable;
    }
}
