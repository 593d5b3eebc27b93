/*
 * Turns touches on a RecyclerView into row-tap callbacks. A GestureDetector recognizes a completed
 * single tap, and onInterceptTouchEvent maps the touch point to the row under it and that row's
 * adapter position before calling OnItemClickListener.
 */
package com.ralriren.investment.old.android.widget.recycler;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.hack.Hack;

/**
 * Reports a tap on a row of the RecyclerView it is added to, with the row's adapter position. It
 * only watches the touch events, so views inside the row still get their own clicks.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // The listener answers true only from onSingleTapUp, so the detector reports true for the
        // up event of a plain tap and never for a drag or fling.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The row is taken from the event's own coordinates, so the click goes to the row under
        // the lifted finger.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector.onTouchEvent(e) && child != null && mListener != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A row without a known adapter position, such as one being removed, reports no click.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
            }
        }
        // Returning false leaves every event with the RecyclerView, so scrolling and the row's own
        // click handlers keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
