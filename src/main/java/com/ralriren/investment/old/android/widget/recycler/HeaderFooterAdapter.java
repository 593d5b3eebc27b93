package com.ralriren.investment.old.android.widget.recycler;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hack.Hack;

/**
 * RecyclerView adapter with an optional header row at position 0 and an optional footer row at the
 * last position. getItemCount counts all rows, header and footer included; the view types of the
 * rows in between come from getItemDataType.
 */
public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<HeaderFooterAdapter.HeaderFooterViewHolder> {
    public static final int TYPE_HEADER = -2;
    public static final int TYPE_FOOTER = -5;

    private final boolean mHasHeader;
    private final boolean mHasFooter;

    public HeaderFooterAdapter(boolean hasHeader, boolean hasFooter) {
        mHasHeader = hasHeader;
        mHasFooter = hasFooter;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The view type of a row that is neither the header nor the footer.
     */
    public abstract int getItemDataType(int position);

    @Override
    public int getItemViewType(int position) {
        if (mHasHeader && position == 0) {
            return TYPE_HEADER;
        }
        if (mHasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getItemDataType(position);
    }

    public boolean isHeader(int viewType) {
        return viewType == TYPE_HEADER;
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        private final int mType;

        public HeaderFooterViewHolder(View itemView, int type) {
            super(itemView);
            mType = type;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * The view type this holder was created for.
         */
        public int getType() {
            return mType;
        }
    }
}
