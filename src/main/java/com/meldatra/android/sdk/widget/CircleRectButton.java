/*
 * Draws a pill-shaped button whose corner radius is half its measured height, rebuilding the
 * background whenever that height changes. The background is a StateListDrawable of
 * GradientDrawables in the normal and disabled colors. On Lollipop and later it is wrapped in a
 * RippleDrawable that uses the theme highlight and a mask of the same outline. Below Lollipop a
 * pressed state in a translucent copy of the color takes the ripple's place. The minor type draws
 * a white fill with a colored stroke, and the major type draws a solid fill.
 */
package com.meldatra.android.sdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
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
import android.util.AttributeSet;
import android.view.Gravity;

import com.hack.Hack;

public class CircleRectButton extends SydTextView {

    /**
     * Values of the buttonType attribute. Any other value gives a shape with neither fill nor
     * stroke.
     */
    private static int TYPE_MINOR = 0;
    private static int TYPE_MAJOR = 1;

    private int mType = TYPE_MINOR;
    private int mHeight;    //控件高度
    private int mColor;     //圆环颜色
    private int mDisableColor;     //按钮点击不可用时，背景圆环颜色

    public CircleRectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears any background from the style. The real background is set only after a measure.
        setBackground(null);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleRectButton);
        mType = ta.getInt(R.styleable.CircleRectButton_sdk_widget_buttonType, TYPE_MINOR);
        mColor = ta.getColor(R.styleable.CircleRectButton_sdk_widget_buttonColor, Color.BLACK);
        mDisableColor = ta.getColor(R.styleable.CircleRectButton_sdk_widget_buttonDisableColor, Color.BLACK);
        ta.recycle();

        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public CircleRectButton(Context context) {
        // Passes a null attribute set and defStyleAttr 0, so the type is minor and both colors are
        // black.
        this(context, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public CircleRectButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mHeight starts at 0, so a view measured at height 0 never gets a background. A height of
        // 96px gives a 48px radius and fully round ends.
        if (mHeight != getMeasuredHeight()) {
            mHeight = getMeasuredHeight();

            setBackgroundDrawable();
        }
    }

    /**
     * 设置背景显示
     */
    private void setBackgroundDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mask confines the ripple to the same rounded outline as the state list drawn
            // under it.
            RippleDrawable rippleDrawable = new RippleDrawable(getColorControlHighlight(getContext()), getStateListDrawable(), getMaskDrawable(mColor, mHeight/2f));
            setBackground(rippleDrawable);
        }else {
            setBackground(getStateListDrawable());
        }
    }

    /**
     * 获取圆角样式显示
     */
    public StateListDrawable getStateListDrawable() {
        Drawable defaultDrawable = getShapeDrawable(mColor, mHeight / 2f);
        Drawable disableDrawable = getShapeDrawable(mDisableColor, mHeight / 2f);
        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry whose states match, so each pre-Lollipop entry
        // lists both pressed and enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            //添加点击效果
            Drawable backgroundDrawable;
            int pressColor = resetColorAlpha(mColor, 0xBB000000); //施加透明度
            backgroundDrawable = getShapeDrawable(pressColor, mHeight / 2f);

            //add enable not pressed state
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed,
                    android.R.attr.state_enabled}, defaultDrawable);

            //add enable pressed state
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_enabled}, backgroundDrawable);
            
            //add disable state
            stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, disableDrawable);
        } else {
            //add enable state
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);

            //add disable state
            stateListDrawable.addState(new int[] { -android.R.attr.state_enabled}, disableDrawable);
        }
        return stateListDrawable;
    }

    public static ColorStateList getColorControlHighlight(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] {R.attr.colorControlHighlight});

        ColorStateList rst = typedArray.getColorStateList(0);
        typedArray.recycle();
        return rst;
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte, so alpha must already sit in the top byte.
     * For example, 0xFF336699 with 0xBB000000 gives 0xBB336699.
     */
    public static int resetColorAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | alpha;
    }

    public Drawable getShapeDrawable(@ColorInt int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        if (mType == TYPE_MINOR) {
            // One dip converted to whole pixels for this display.
            int strokeWidth = this.getResources().getDimensionPixelOffset(R.dimen.dimen_1_dip);
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setStroke(strokeWidth, color);
        } else if (mType == TYPE_MAJOR) {
            gradientDrawable.setColor(color);
        }
        return gradientDrawable;
    }

    public Drawable getMaskDrawable(@ColorInt int color, float radius) {
        // RoundRectShape takes an x and a y radius for each of the four corners, so it needs eight
        // equal values, and there is no inner cutout.
        float[] outerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        return shapeDrawable;
    }
}
