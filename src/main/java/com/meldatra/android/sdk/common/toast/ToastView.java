/*
 * Default IToastView: inflates the view_default_toast layout once in the constructor and writes
 * each message into its tv_toast_message text view, so one instance displays a single message at a
 * time.
 */
package com.meldatra.android.sdk.common.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldatra.android.sdk.common.R;

/**
 * ClassName:ToastView
 */
public class ToastView implements IToastView {
    private View mRootView;
    private TextView mMessageView;

    public ToastView(Context context) {
        // Inflated without a parent, so the root can be handed directly to Toast.setView.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_default_toast, null, false);
        mMessageView = (TextView) mRootView.findViewById(R.id.tv_toast_message);
    }

    @Override
    public View getLayoutView() {
        return mRootView;
    }

    @Override
    public void setMessage(String msg) {
        mMessageView.setText(msg);
    }
}
