package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hack.Hack;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the top section pinned at its
 * top. The next section's header pushes the pinned one up as it arrives. Header and footer views
 * of the list are not part of any section: while a list header is visible at the top nothing is
 * pinned.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private SectionedBaseAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private View mPinnedHeader;
    private int mPinnedSection = -1;
    private float mPinnedOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mPinnedHeader = null;
        mPinnedSection = -1;
        super.setAdapter(adapter);
    }

    /**
     * The list listens to its own scrolling for the pinned header; this listener gets every event
     * as well.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePinnedHeader(firstVisibleItem);
    }

    private void updatePinnedHeader(int firstVisibleItem) {
        int position = firstVisibleItem - getHeaderViewsCount();
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || getChildCount() == 0) {
            mPinnedSection = -1;
            return;
        }
        int section = mAdapter.getSectionForPosition(position);
        int headerPosition = mAdapter.getSectionHeaderPosition(section);
        // The pinned view is rebound to whichever section is on top.
        View header = mAdapter.getSectionHeaderView(headerPosition, section, mPinnedHeader, this);
        measureHeader(header);
        mPinnedHeader = header;
        mPinnedSection = section;

        // The header of the next section, once it reaches the pinned one, pushes it up.
        mPinnedOffset = 0;
        int headerHeight = header.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            int childPosition = firstVisibleItem + i - getHeaderViewsCount();
            if (childPosition > position && mAdapter.isSectionHeader(childPosition)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    mPinnedOffset = top - headerHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void measureHeader(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedHeader != null && mPinnedSection >= 0) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            canvas.clipRect(0, 0, mPinnedHeader.getWidth(), mPinnedHeader.getHeight());
            mPinnedHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Click listener that tells header rows from item rows of the sections. Clicks on the list's
     * own header and footer views are ignored.
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        private final PinnedHeaderListView mListView;

        public OnItemClickListener(PinnedHeaderListView listView) {
            mListView = listView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = mListView.mAdapter;
            int position = rawPosition - mListView.getHeaderViewsCount();
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            if (adapter.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
