/*
 * Plain carrier for one queued toast: its text and an optional view. A null view, or one whose
 * getLayoutView is null, makes ToastManager fall back to the default or system view.
 */
package com.meldatra.android.sdk.common.toast;

/**
 * ClassName:ToastMessage
 */
public class ToastMessage {
    private String msg;
    private IToastView toastView;

    public ToastMessage(String msg) {
        this.msg = msg;
    }

    /**
     * msg
     *
     * @param msg
     */
    public ToastMessage(String msg, IToastView toastView) {
        this.msg = msg;
        this.toastView = toastView;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * get toast view
     *
     * @return
     */
    public IToastView getToastView() {
        return toastView;
    }

    /**
     * set toast view
     *
     * @param toastView
     */
    public void setToastView(IToastView toastView) {
        this.toastView = toastView;
    }
}
