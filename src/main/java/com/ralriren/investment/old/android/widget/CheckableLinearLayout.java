package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.hack.Hack;

/**
 * A row layout that a ListView in choice mode can check. The checked state is handed on to the
 * Checkable set with setCheckable (for example the row's check box), which shows it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private Checkable mCheckable;
    private boolean mChecked;

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The current checked state is applied to the new target at once.
     */
    public void setCheckable(Checkable checkable) {
        mCheckable = checkable;
        if (mCheckable != null) {
            mCheckable.setChecked(mChecked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mCheckable != null) {
            mCheckable.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
