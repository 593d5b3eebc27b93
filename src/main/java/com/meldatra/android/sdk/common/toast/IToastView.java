package com.meldatra.android.sdk.common.toast;

import android.view.View;

/**
 * ClassName:IToastView
 */
public interface IToastView {
    /* view just used for message */

    /**
     * get layout view
     *
     * @return
     */
    public View getLayoutView();

    /**
     * set message
     *
     * @param msg
     */
    public void setMessage(String msg);
}
