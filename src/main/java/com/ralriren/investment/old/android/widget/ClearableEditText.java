/*
 * Lays out an EditText that takes the free width and a clear icon after it in one horizontal row,
 * and copies the five layout attributes into the EditText at construction. The icon's visibility
 * is recomputed by updateClearView after every text change, after setShowClear and after
 * setEnabled. A tap on the icon empties the text, which fires the text watcher and so hides the
 * icon again. The other public methods pass straight through to the inner EditText.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hack.Hack;

/**
 * Text field with a clear button at its end. The button shows while the field holds text, is
 * enabled and has clear enabled (setShowClear), and a tap on it empties the field. The layout
 * attributes android:hint, android:inputType, android:maxLength, android:textSize and
 * android:textColor are passed on to the inner EditText.
 */
public class ClearableEditText extends LinearLayout {
    /**
     * Read with obtainStyledAttributes, which needs the ids in ascending order.
     */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.hint,
            android.R.attr.maxLength,
            android.R.attr.inputType
    };

    private final EditText mEditText;
    private final ImageView mClearView;
    /**
     * Read on every visibility update, so changing it only takes effect through setShowClear.
     */
    private boolean mShowClear = true;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEditText = new EditText(context);
        // The indexes 0 to 4 used below follow the ATTRS order: textSize, textColor, hint,
        // maxLength, inputType.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        if (typedArray.hasValue(0)) {
            // getDimensionPixelSize already converts to pixels (14sp at a density of 2 gives 28),
            // so the size is set in PX to avoid scaling it a second time.
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(0, 0));
        }
        if (typedArray.hasValue(1)) {
            mEditText.setTextColor(typedArray.getColorStateList(1));
        }
        // Set without a hasValue check; getText gives null when the attribute is absent, leaving
        // no hint.
        mEditText.setHint(typedArray.getText(2));
        if (typedArray.hasValue(3)) {
            // With android:maxLength="10" the field accepts at most 10 characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(typedArray.getInt(3, 0))});
        }
        if (typedArray.hasValue(4)) {
            mEditText.setInputType(typedArray.getInt(4, 0));
        }
        typedArray.recycle();
        // Width 0 with weight 1 gives the EditText all the width the clear icon leaves over.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mClearView = new ImageView(context);
        mClearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearView.setContentDescription("清除");
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher added below reacts to this change and hides the icon.
                mEditText.setText("");
            }
        });
        addView(mClearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearView();
            }
        });
        // The watcher only runs on later changes, so without this call an empty field would start
        // with the icon visible.
        updateClearView();
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void updateClearView() {
        boolean show = mShowClear && isEnabled() && mEditText.length() > 0;
        mClearView.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public View getClearView() {
        return mClearView;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setTextHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setEditTextOnFocusChangeListener(OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }

    public void setShowClear(boolean showClear) {
        mShowClear = showClear;
        updateClearView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // LinearLayout.setEnabled doesn't reach its children, so the EditText is disabled here;
        // updateClearView reads isEnabled() and must run after super.setEnabled.
        mEditText.setEnabled(enabled);
        updateClearView();
    }
}
