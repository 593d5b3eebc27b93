/*
 * Parcelable contract for one progress step, giving its title, description, tip, done state and an
 * icon resource for each state.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Parcelable;

public interface ProgressResult extends Parcelable {
    public CharSequence getTitle();

    public int getDoneIconRes();

    public int getUndoneIconRes();

    public CharSequence getDesc();

    public String getTip();

    public boolean isDone();


}
