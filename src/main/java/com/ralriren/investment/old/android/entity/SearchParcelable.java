/*
 * A Parcelable that also exposes a string to search against.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Parcelable;

public interface SearchParcelable extends Parcelable {
	String getSearchableString();
}
