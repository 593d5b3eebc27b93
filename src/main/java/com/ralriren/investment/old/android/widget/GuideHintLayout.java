/*
 * Builds a hint bubble from a layout, with an arrow chosen by type and a close control. add
 * attaches it to a parent at the given margins and keeps it hidden. showWithAnim then fades it in
 * while sliding it to its resting position. Tapping the bubble or the close control fades it out,
 * removes it from the parent and notifies the close listener. mShow records whether the hint is
 * currently shown.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;

public class GuideHintLayout extends FrameLayout implements View.OnClickListener {

    public static final int TOP = 0;
    public static final int BOTTOM = 1;

    /**
     * Any value other than TOP is treated as BOTTOM.
     */
    private int mType;
    /**
     * Slide distance in pixels for the show animation.
     */
    private int mOffsetY;

    private View mRootView;

    private boolean mShow;
    private ViewGroup mParent;

    private onCloseListener mOnCloseListener;

    public GuideHintLayout(@NonNull Context context, int type, String hint) {
        super(context);
        mOffsetY = getResources().getDimensionPixelOffset(R.dimen.dimen_7_dip);
        mType = type;

        buildView(context, type, hint);
    }

    private void buildView(Context context, int type, String hint) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against this FrameLayout without attaching gives the root
        // FrameLayout.LayoutParams, which add later casts and adjusts.
        mRootView = inflater.inflate(R.layout.view_guide_hint_layout, this, false);
        mRootView.setOnClickListener(this);
        TextView tip = (TextView) mRootView.findViewById(R.id.tip_text);
        tip.setText(hint);


        View topArrowView = mRootView.findViewById(R.id.top_arrow);
        View bottomArrowView = mRootView.findViewById(R.id.bottom_arrow);

        // TOP shows the bottom arrow and hides the top one; any other type does the reverse.
        if (type == TOP) {
            topArrowView.setVisibility(GONE);
            bottomArrowView.setVisibility(VISIBLE);
        } else {
            topArrowView.setVisibility(VISIBLE);
            bottomArrowView.setVisibility(GONE);
        }
        mRootView.findViewById(R.id.close).setOnClickListener(this);
        addView(mRootView);
    }

    public void setOnCloseListener(onCloseListener l) {
        mOnCloseListener = l;
    }

    public void showWithAnim() {
        mShow = true;
        setVisibility(VISIBLE);
        float offsetY;
        if (mType == TOP) {
            offsetY = mOffsetY;
        } else {
            offsetY = -mOffsetY;
        }
        // Starts offset by mOffsetY and animates by the opposite amount, so it ends at
        // translationY 0: TOP starts at +offset and moves up, while BOTTOM starts at -offset and
        // moves down.
        setTranslationY(offsetY);
        setAlpha(0f);
        float dOffsetY;

        if (mType == TOP) {
            dOffsetY = -mOffsetY;
        } else {
            dOffsetY = mOffsetY;
        }
        animate().translationYBy(dOffsetY).alpha(1f).setDuration(600).start();
    }

    public void closeWithAnim() {
        mShow = false;
        animate().alpha(0).setDuration(400).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // mParent is null if add was never called; in that case only the listener is
                // notified.
                if (mParent != null) {
                    mParent.removeView(GuideHintLayout.this);
                }

                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        }).start();
    }

    public void add(ViewGroup parent, int marginStart, int marginTop) {
        // Relies on the FrameLayout params given to mRootView when it was inflated in buildView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        layoutParams.setMarginStart(marginStart);
        layoutParams.topMargin = marginTop;

        mRootView.setLayoutParams(layoutParams);
        this.mParent = parent;
        parent.addView(this);
        // Stays hidden until showWithAnim is called.
        setVisibility(GONE);
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void onClick(View v) {
        // Both the bubble root and the close button route here, so any tap on the hint closes it.
        closeWithAnim();
    }

    public interface onCloseListener {
        void onClose();
    }
}
