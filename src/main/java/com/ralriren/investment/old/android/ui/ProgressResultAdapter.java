/*
 * Shows a list of ProgressResult steps as a vertical timeline. Each row has a status icon, a title
 * and description, an optional tip marker, and connector lines above and below. initRecyclerView
 * attaches a linear layout manager and a new adapter in one call. For each row, refreshLayout sets
 * text, tip visibility and which connector lines appear, and then setProgressStatus colours the
 * row by its done state and wires the tip tap. That order matters because setProgressStatus reads
 * the tip visibility that refreshLayout just set.
 */
package com.ralriren.investment.old.android.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.ProgressResult;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;

import java.util.List;

public class ProgressResultAdapter extends BaseRecyclerAdapter<ProgressResult> {

    /**
     * Used to resolve colours and dimensions and to show tips.
     */
    private Context mContext;

    /**
     * Uses the RecyclerView's own context for both the layout manager and the adapter, so callers
     * only pass the view and the step list.
     */
    public static void initRecyclerView(RecyclerView recyclerView, List<ProgressResult> progresses) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        ProgressResultAdapter adapter = new ProgressResultAdapter(progresses, recyclerView.getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected ProgressResultAdapter(List<ProgressResult> list, Context context) {
        super(list);
        mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_progress_result;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, int viewType) {
        // refreshLayout must run first; see the tip visibility check in setProgressStatus.
        refreshLayout(holder, position);
        setProgressStatus(holder, position);
    }

    protected void setProgressStatus(BaseViewHolder holder, int position) {
        final ProgressResult progressResult = mData.get(position);

        ImageView imgStatus = (ImageView) holder.getView(R.id.image);
        TextView tvTitle = (TextView) holder.getView(R.id.content_title);
        View viewLineUp = holder.getView(R.id.progress_up_line);
        View viewLineDown = holder.getView(R.id.progress_down_line);
        View viewTip = holder.getView(R.id.tip);

        if (progressResult.isDone()) {
            int imgRes = progressResult.getDoneIconRes();
            // A resource id of 0 means the step has no icon of its own, so the default done icon
            // is used.
            imgStatus.setImageResource(imgRes != 0 ? imgRes : R.drawable.cash_withdrawal_result_done);
            // A done step draws both connector segments in the same colour, so consecutive done
            // steps appear as one continuous line.
            viewLineUp.setBackgroundColor(mContext.getResources().getColor(R.color.transfer_icon));
            viewLineDown.setBackgroundColor(mContext.getResources().getColor(R.color.transfer_icon));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.first_text));
        } else {
            int imgRes = progressResult.getUndoneIconRes();
            imgStatus.setImageResource(imgRes != 0 ? imgRes : R.drawable.cash_withdrawal_result_to_do);
            viewLineUp.setBackgroundColor(mContext.getResources().getColor(R.color.announcement_divider));
            viewLineDown.setBackgroundColor(mContext.getResources().getColor(R.color.announcement_divider));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.third_text));
        }

        if (viewTip.getVisibility() == View.VISIBLE) {
            // The whole description area is made tappable, not just the tip marker, and it shows
            // the step's tip text.
            holder.getView(R.id.desc_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.showTip(mContext, progressResult.getTip());
                }
            });
        }
    }

    protected void refreshLayout(BaseViewHolder holder, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.content_title);
        TextView tvDesc = (TextView) holder.getView(R.id.content_desc);
        View viewTip = holder.getView(R.id.tip);
        View viewLineUp = holder.getView(R.id.progress_up_line);
        View viewLineDown = holder.getView(R.id.progress_down_line);

        // Used to spot the last row, which gets no line below it.
        int count = getItemCount();

        ProgressResult progressResult = mData.get(position);
        tvTitle.setText(progressResult.getTitle());
        tvDesc.setText(progressResult.getDesc());

        if (TextUtils.isEmpty(progressResult.getTip())) {
            viewTip.setVisibility(View.GONE);
        } else {
            viewTip.setVisibility(View.VISIBLE);
        }
        // The tip marker's touch area is widened using a 3-dip dimension converted to pixels.
        int minTouchableArea = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_3_dip);
        UiHelper.expandViewTouchDelegate(viewTip, minTouchableArea);

        // For three steps, row 0 shows only the lower line, row 1 shows both, and row 2 shows only
        // the upper one. With a single step, row 0 takes the first branch, so it keeps its lower
        // line even though it is also the last row.
        if (position == 0) {
            viewLineUp.setVisibility(View.GONE);
            viewLineDown.setVisibility(View.VISIBLE);
        } else if (position == count - 1) {
            viewLineUp.setVisibility(View.VISIBLE);
            viewLineDown.setVisibility(View.GONE);
        } else {
            viewLineUp.setVisibility(View.VISIBLE);
            viewLineDown.setVisibility(View.VISIBLE);
        }
    }

}
