/*
 * Consumes every single tap-up by returning true; other gestures keep the base class defaults.
 */
package com.ralriren.investment.old.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

}
