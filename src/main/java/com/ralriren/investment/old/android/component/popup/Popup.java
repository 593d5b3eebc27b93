/*
 * Contract for a queued dialog: shown on an activity, dismissed, polled and type-keyed.
 */
package com.ralriren.investment.old.android.component.popup;

import android.app.Activity;

public interface Popup {

    void popup(Activity activity);

    void dismiss();

    boolean isShowing();

    String getTypeKey();

    void onNext();
}
