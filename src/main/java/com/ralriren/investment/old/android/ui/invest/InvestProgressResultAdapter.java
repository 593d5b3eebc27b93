/*
 * Renders a list of progress rows and adds a score line to each row on top of what the parent
 * adapter already draws. Each row layout holds two score slots. The last row uses the first slot
 * and every other row uses the second, and the slot not chosen is hidden. A slot appears only when
 * the row has score text, and its tip icon only when a tooltip exists. Tapping either slot shows
 * the row's tooltip. Every item is cast to InvestProgressResult, so the list passed in must hold
 * only that subtype.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.InvestProgressResult;
import com.ralriren.investment.old.android.entity.ProgressResult;
import com.ralriren.investment.old.android.ui.ProgressResultAdapter;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;

import java.util.List;

public class InvestProgressResultAdapter extends ProgressResultAdapter {
    /**
     * Kept so the click listeners can show tooltips after binding.
     */
    private Context mContext;

    public InvestProgressResultAdapter(List<ProgressResult> list, Context context) {
        super(list, context);
        mContext = context;
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_invest_progress_result;
    }

    @Override
    protected void refreshLayout(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        super.refreshLayout(holder, position);
        // The cast fails with a ClassCastException if the parent's list holds a plain
        // ProgressResult.
        final InvestProgressResult result = (InvestProgressResult) mData.get(position);
        View scoreLayout = holder.getView(R.id.score_layout);
        TextView scoreDesc = (TextView) holder.getView(R.id.score_desc);
        View scoreTip = holder.getView(R.id.score_tip);

        View scoreLayout2 = holder.getView(R.id.score_layout2);
        TextView scoreDesc2 = (TextView) holder.getView(R.id.score_desc2);
        View scoreTip2 = holder.getView(R.id.score_tip2);

        // With three rows, position 2 fills score_layout and positions 0 and 1 fill score_layout2.
        // The unused slot is hidden explicitly because a recycled holder keeps the visibility set
        // by its previous bind.
        if (position == mData.size() - 1) {
            scoreLayout2.setVisibility(View.GONE);
            showScoreLayout(result, scoreLayout, scoreDesc, scoreTip);
        } else {
            scoreLayout.setVisibility(View.GONE);
            showScoreLayout(result, scoreLayout2, scoreDesc2, scoreTip2);
        }

        // Listeners are set again on every bind, replacing earlier ones, so the captured result
        // always belongs to the row now shown.
        holder.getView(R.id.score_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.showTip(mContext, result.getScoreTooltip());
            }
        });
        holder.getView(R.id.score_layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.showTip(mContext, result.getScoreTooltip());
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. A row whose score was never set hides the whole
     * slot, and a missing tooltip hides only the tip icon.
     */
    private void showScoreLayout(InvestProgressResult result, View scoreLayout, TextView scoreDesc, View scoreTip) {
        if (TextUtils.isEmpty(result.getScore())) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
            scoreDesc.setText(result.getScore());
            if (TextUtils.isEmpty(result.getScoreTooltip())) {
                scoreTip.setVisibility(View.GONE);
            } else {
                scoreTip.setVisibility(View.VISIBLE);
            }
        }
    }

}
