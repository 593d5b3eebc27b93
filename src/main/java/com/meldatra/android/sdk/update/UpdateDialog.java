/*
 * Shows a non-cancelable update dialog with two panes: a description pane at first, and a progress
 * pane that replaces it once setProgress, setSuccess or setFail is called. The minor button
 * forwards its clicks to onCancel and the major button to onUpdate on one
 * OnUpdateDialogClickListener. Their labels and enabled state follow the download state. Setters
 * fill in the title, description and version name, and show the optional ignore checkbox, whose
 * change listener the caller supplies.
 */
package com.meldatra.android.sdk.update;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.DecimalFormat;

class UpdateDialog extends Dialog implements View.OnClickListener {
    interface OnUpdateDialogClickListener {
        void onCancel();

        void onUpdate();
    }

    private View mIgnoreLayout;
    private final CheckBox mIgnoreCheckBox;
    private TextView mTitleTextView;
    private TextView mUpdateDescTextView;
    private final TextView mUpdateMinor;
    private final TextView mUpdateMajor;
    private OnUpdateDialogClickListener mOnUpdateDialogClickListener;
    private final TextView mVersionName;
    private final View mUpdateDescLayout;
    private final View mProgressLayout;
    private final UpdateProgress mUpdateProgressView;
    private final TextView mDownloadSpeedView;
    private final TextView mDownloadTotalView;

    UpdateDialog(@NonNull Context context) {
        super(context, R.style.sdk_update_CustomCenterDialog);
        // The back key does not dismiss the dialog, so closing it is left to the listener's
        // handling of the buttons.
        setCancelable(false);
        setContentView(R.layout.sdk_update_dialog_update);
        Resources res = getContext().getResources();

        final int radiusDip3 = res.getDimensionPixelSize(R.dimen.dimen_3_dip);
        // Only the bottom corners are rounded: the top-left and top-right radii are 0, and the
        // bottom-right and bottom-left radii are 3 dip.
        findViewById(R.id.content_layout).setBackground(getShapeDrawable(
                Color.WHITE, 0, 0, radiusDip3, radiusDip3));
        mIgnoreLayout = this.findViewById(R.id.ignore_layout);
        mIgnoreCheckBox = (CheckBox) this.findViewById(R.id.ignore_checkBox);
        mTitleTextView = (TextView) this.findViewById(R.id.title);
        mUpdateDescTextView = (TextView) this.findViewById(R.id.update_desc);
        mVersionName = (TextView) this.findViewById(R.id.version_name);
        mDownloadSpeedView = (TextView) this.findViewById(R.id.download_speed);
        mDownloadTotalView = (TextView) this.findViewById(R.id.download_total);
        mUpdateProgressView = (UpdateProgress) this.findViewById(R.id.progress);
        mUpdateDescLayout = findViewById(R.id.update_desc_layout);
        mProgressLayout = findViewById(R.id.progress_layout);
        // The dialog opens in the description pane; the progress pane stays hidden until a
        // download state is set.
        mUpdateDescLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);

        this.mUpdateMinor = (TextView) this.findViewById(R.id.update_minor);
        this.mUpdateMajor = (TextView) this.findViewById(R.id.update_major);
        mUpdateMinor.setOnClickListener(this);
        mUpdateMajor.setOnClickListener(this);
    }

    /**
     * Each call switches panes and disables both buttons, so no click reaches the listener during
     * a download. For example, 1,572,864 of 10,485,760 bytes shows as "1.50MB/10.00MB".
     */
    public void setProgress(int progress, long current, long total) {
        showProgressLayout();
        mUpdateProgressView.setProgress(progress);
        mDownloadTotalView.setText(byte2Mb(current) + "/" + byte2Mb(total));
        mUpdateMinor.setEnabled(false);
        mUpdateMajor.setEnabled(false);
        mUpdateMajor.setText("更新中...");
    }

    public String byte2Mb(long bytes) {
        // Divides by 1024 twice and keeps two decimals with at least one whole digit, so 524,288
        // bytes gives "0.50MB".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(bytes / 1024.0 / 1024.0) + "MB";
    }

    /**
     * Both buttons are enabled again. onUpdate fires for install and for retry as well as for the
     * first update, so the listener has to track which state the dialog is in.
     */
    public void setSuccess() {
        showProgressLayout();
        mDownloadTotalView.setText("下载完成");
        mUpdateProgressView.setProgress(100);
        mUpdateMajor.setText("立即安装");
        mUpdateMinor.setEnabled(true);
        mUpdateMajor.setEnabled(true);
    }

    public void setFail() {
        showProgressLayout();
        mDownloadTotalView.setText("下载失败");
        mUpdateProgressView.setProgress(0);
        mUpdateMajor.setText("重新下载");
        mUpdateMinor.setEnabled(true);
        mUpdateMajor.setEnabled(true);
    }

    /**
     * Visibility changes only when a pane is not already in the wanted state, so calling this
     * again has no further effect.
     */
    public void showProgressLayout() {
        if (mUpdateDescLayout.getVisibility() == View.VISIBLE) {
            mUpdateDescLayout.setVisibility(View.GONE);
        }
        if (mProgressLayout.getVisibility() == View.GONE) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    void setIgnoreVisibility(int visibility) {
        this.mIgnoreLayout.setVisibility(visibility);
    }

    /**
     * Sets the caller's listener on the ignore checkbox; a later call replaces it.
     */
    void OnIgnoreCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.mIgnoreCheckBox.setOnCheckedChangeListener(listener);
    }

    ShapeDrawable getShapeDrawable(@ColorInt int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // RoundRectShape takes eight values, an x and a y radius for each corner, clockwise from
        // the top-left, so each argument appears twice.
        float[] outerR = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    void setMajorEnable(boolean isEnable) {
        mUpdateMajor.setEnabled(isEnable);
    }

    void setUpdateTitle(String title) {
        mTitleTextView.setText(title);
    }

    void setUpdateContent(String content) {
        mUpdateDescTextView.setText(content);
    }

    void setVersionName(String versionName) {
        mVersionName.setText(versionName);
    }

    /**
     * When the minor button is hidden, the major button gets a fixed width of 125 dip; showing the
     * minor button later does not restore the earlier width.
     */
    void setButtonVisible(boolean isShowMinor, boolean isShowMajor) {

        mUpdateMinor.setVisibility(isShowMinor ? View.VISIBLE : View.GONE);

        if (!isShowMinor) {
            ViewGroup.LayoutParams layoutParams = mUpdateMajor.getLayoutParams();
            layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_125_dip);
            mUpdateMajor.setLayoutParams(layoutParams);
        }

        mUpdateMajor.setVisibility(isShowMajor ? View.VISIBLE : View.GONE);
    }


    void setOnUpdateDialogClickListener(OnUpdateDialogClickListener listener) {
        this.mOnUpdateDialogClickListener = listener;
    }

    /**
     * Clicks are dispatched by view id; a click made before any listener is set is dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_minor) {
            if (this.mOnUpdateDialogClickListener != null) {
                this.mOnUpdateDialogClickListener.onCancel();
            }
        } else if (v.getId() == R.id.update_major) {
            if (this.mOnUpdateDialogClickListener != null) {
                this.mOnUpdateDialogClickListener.onUpdate();
            }
        }
    }
}
