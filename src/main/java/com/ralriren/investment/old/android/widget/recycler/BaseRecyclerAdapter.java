package com.ralriren.investment.old.android.widget.recycler;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list that the caller owns: the adapter keeps the list it was given,
 * and refresh/addData change that same list. An optional header view takes position 0 and an
 * optional footer view the last position; data rows sit in between, and bindData receives their
 * index in the data list. Row layouts come from getLayoutId(itemType).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_FOOTER = 3;

    protected List<T> mData;
    private View mHeaderView;
    private View mFooterView;

    public BaseRecyclerAdapter(List<T> data) {
        mData = data;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public abstract int getLayoutId(int itemType);

    /**
     * position is the index in the data list, not the adapter position.
     */
    protected abstract void bindData(BaseViewHolder holder, int position, int itemType);

    /**
     * The view type of the data row at position (index in the data list).
     */
    public int getItemType(int position) {
        return TYPE_ITEM;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the contents of the data list with those of list.
     */
    public void refresh(List<T> list) {
        if (list != mData) {
            List<T> copy = new ArrayList<>(list);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return mHeaderView != null;
    }

    public boolean hasFooter() {
        return mFooterView != null;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getItemType(position - (hasHeader() ? 1 : 0));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(mFooterView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_HEADER || itemType == TYPE_FOOTER) {
            return;
        }
        bindData(holder, position - (hasHeader() ? 1 : 0), itemType);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Finds a view of the row by id, once per holder.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (T) view;
        }
    }
}
