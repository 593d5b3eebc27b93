/*
 * Pauses and resumes Picasso requests tagged with the RecyclerView according to its scroll state,
 * so image loading can be held back while the user drags or the list flings. Every scroll-state
 * change and scroll delta is then passed on to an optional wrapped listener, so callers keep their
 * own scroll handling. Only requests tagged with the same RecyclerView instance that reaches the
 * callbacks are affected.
 */
package com.ralriren.investment.old.android.widget.recycler;

import android.os.Build;
import android.support.v7.widget.RecyclerView;

import com.hack.Hack;
import com.squareup.picasso.Picasso;

public class PauseOnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final boolean pauseOnDragging;
    private final boolean pauseOnSettling;

    private final RecyclerView.OnScrollListener externalListener;
    private Picasso mPicasso;

    /**
     * customListener may be null; each forwarding call checks for that before delegating.
     */
    public PauseOnRecyclerViewScrollListener(Picasso picasso, boolean pauseOnDragging, boolean pauseOnSettling, RecyclerView.OnScrollListener customListener) {
        this.mPicasso = picasso;
        this.pauseOnDragging = pauseOnDragging;
        this.pauseOnSettling = pauseOnSettling;
        this.externalListener = customListener;
    }

    public PauseOnRecyclerViewScrollListener(Picasso picasso, boolean pauseOnDragging, boolean pauseOnSettling) {
        this(picasso, pauseOnDragging, pauseOnSettling, null);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Idle resumes whatever the two flags say, so a pause started in either state is
                // always lifted once scrolling stops. Example: with pauseOnDragging true and
                // pauseOnSettling false, a drag pauses, the fling that follows neither pauses nor
                // resumes, and loading stays paused until idle.
                mPicasso.resumeTag(view);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDragging) {
                    mPicasso.pauseTag(view);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnSettling) {
                    mPicasso.pauseTag(view);
                }
                break;
        }
        // Forwarded after Picasso has been updated, for every state value, including ones the
        // switch does not handle.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (externalListener != null) {
            externalListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
