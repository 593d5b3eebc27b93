/*
 * Horizontal title bar that inflates its layout into itself, shows a title and forwards
 * close-image clicks to an optional listener. Every constructor runs the same setup, so the child
 * views exist before setTitle runs.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;

public class CloseableTitleBar extends LinearLayout {

    private TextView mTitleTextView;
    private ImageView mCloseButton;
    private OnCloseListener mCloseListener;

    public CloseableTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CloseableTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloseableTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this as root the children attach here, so the returned view is the bar itself and
        // both lookups search one tree.
        View view = View.inflate(context, R.layout.view_closeble_titlebar, this);
        mTitleTextView = (TextView) findViewById(R.id.result_title);
        mCloseButton = (ImageView) view.findViewById(R.id.close);
        setOrientation(LinearLayout.HORIZONTAL);

        mCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set, replaced or null; with
                // null, clicks do nothing.
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    /**
     * Resolves the resource id to text, then delegates to the CharSequence overload.
     */
    public void setTitle(@StringRes int titleId) {
        setTitle(getResources().getString(titleId));
    }

    public void setCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public interface OnCloseListener {

        void onClose();
    }

}
