package com.meldatra.android.sdk.widget.banner;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner pager whose pages go round in a loop: after the last item comes the first again. The
 * pages are built by a WheelPagerAdapterCallback, which gets the index of the item in the list
 * given to setData. Between onResume and onPause it turns to the next page every few seconds,
 * except while the user drags it.
 *
 * @param <T> the type of the items
 */
public class WheelViewPager<T> extends ViewPager {

    /**
     * Builds and removes the page of an item; position is the index in the data list.
     */
    public interface WheelPagerAdapterCallback {
        Object instantiateItem(@NonNull ViewGroup container, int position);

        void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object);
    }

    /**
     * With more than one item the pager has this many rounds of pages and starts in the middle.
     */
    private static final int LOOPS_COUNT = 100;
    private static final long TURN_INTERVAL = 4000;

    private final List<T> mData = new ArrayList<>();
    private WheelPagerAdapterCallback mCallback;
    private final WheelAdapter mAdapter = new WheelAdapter();
    private boolean mResumed;
    private boolean mDragging;
    private int mScrollPosition;

    private final Runnable mTurnRunnable = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            scheduleTurn();
        }
    };

    public WheelViewPager(Context context) {
        this(context, null);
    }

    public WheelViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mDragging = state == SCROLL_STATE_DRAGGING;
                if (state == SCROLL_STATE_IDLE) {
                    recenter();
                }
                scheduleTurn();
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setAdapter(WheelPagerAdapterCallback callback) {
        mCallback = callback;
        setAdapter(mAdapter);
    }

    /**
     * Replaces the items, rebuilds the pages and shows the first item.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        setCurrentItem(mData.size() > 1 ? mData.size() * LOOPS_COUNT / 2 : 0, false);
        scheduleTurn();
    }

    /**
     * The item index of the page at the left of the current scroll.
     */
    public int getPageScrollRealPosition() {
        return mData.isEmpty() ? 0 : mScrollPosition % mData.size();
    }

    /**
     * True while the scroll goes between the last item and the first one.
     */
    public boolean isPageEdge() {
        return mData.size() > 1 && getPageScrollRealPosition() == mData.size() - 1;
    }

    public void onResume() {
        mResumed = true;
        scheduleTurn();
    }

    public void onPause() {
        mResumed = false;
        scheduleTurn();
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // Recorded before the listeners are called, so they can ask for the real position.
        mScrollPosition = position;
        super.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Restarts the wait for the next turn, or stops turning when paused, dragged or detached.
     */
    private void scheduleTurn() {
        removeCallbacks(mTurnRunnable);
        if (mResumed && !mDragging && mData.size() > 1 && isAttachedToWindow()) {
            postDelayed(mTurnRunnable, TURN_INTERVAL);
        }
    }

    /**
     * Jumps from the first or last page to the same item in the middle, so the loop never ends.
     */
    private void recenter() {
        int size = mData.size();
        int current = getCurrentItem();
        if (size > 1 && (current == 0 || current == mAdapter.getCount() - 1)) {
            setCurrentItem(size * LOOPS_COUNT / 2 + current % size, false);
        }
    }

    private class WheelAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size() > 1 ? mData.size() * LOOPS_COUNT : mData.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mCallback.instantiateItem(container, position % mData.size());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mCallback.destroyItem(container, mData.isEmpty() ? 0 : position % mData.size(), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is rebuilt when the data changes.
            return POSITION_NONE;
        }
    }
}
