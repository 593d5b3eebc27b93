/*
 * Shows one category of points-exchange goods as a vertical list in which each row holds two
 * goods, followed by a fixed footer. newInstance packs the goods into the fragment arguments,
 * onCreate reads them back into mGoodsList, and onCreateView hands that same list to the inner
 * GoodsAdapter. The adapter maps each pair of goods to one row position and binds the left and
 * right halves separately. Tapping either half opens PointsExchangeDetailActivity with that goods'
 * id.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.Goods;
import com.ralriren.investment.old.android.ui.TabCommonFragment;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedGoodsFragment extends TabCommonFragment {
    private static final String TAG = ClassifiedGoodsFragment.class.getSimpleName();

    private ArrayList<Goods> mGoodsList = new ArrayList<>();

    /**
     * The goods go into the arguments bundle rather than a field, so they are still there when the
     * system recreates the fragment.
     */
    public static ClassifiedGoodsFragment newInstance(String code, @NonNull ArrayList<Goods> goodsList) {
        ClassifiedGoodsFragment f = new ClassifiedGoodsFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putParcelableArrayList("goodsList", goodsList);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on first creation and again on restore. A null list leaves the empty
        // default in place, so the adapter never gets null.
        if (savedInstanceState == null || mGoodsList.isEmpty()) {
            // An existing non-empty list is kept on restore; the arguments are read again only
            // when the list is still empty.
            ArrayList<Goods> goodsList = getArguments().getParcelableArrayList("goodsList");
            if (goodsList != null) {
                mGoodsList = goodsList;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.template_recycler_view, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundResource(R.color.gray_bg);
        // The adapter receives mGoodsList itself, so the rows reflect whatever list onCreate
        // settled on.
        GoodsAdapter goodsAdapter = new GoodsAdapter(mActivity, mGoodsList);

        View footer = inflater.inflate(R.layout.footer_points_no_more_data, recyclerView, false);
        // A footer is always set here, so getItemCount adds one extra position after the goods
        // rows.
        goodsAdapter.setFooterView(footer);
        recyclerView.setAdapter(goodsAdapter);
        return recyclerView;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Works in rows rather than goods: row position p shows goods 2p and 2p+1. An odd count leaves
     * the last row's right half empty.
     */
    private class GoodsAdapter extends BaseRecyclerAdapter<Goods> {
        private Resources mResources;

        private GoodsAdapter(Context context, List<Goods> data) {
            super(data);
            this.mResources = context.getResources();
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.item_points_goods;
        }

        @Override
        public long getItemId(int position) {
            // The id is the adapter position, so it names a slot rather than a particular goods
            // item.
            return position;
        }

        // Each row shows two goods side by side
        @Override
        public int getItemCount() {
            // Rounds up so an odd count still gets a row. For example, 5 goods give (5+1)/2 = 3
            // rows, and the footer makes 4 positions.
            int count = (getData().size() + 1) / 2;
            if (hasHeader()) {
                count++;
            }
            if (hasFooter()) {
                count++;
            }
            return count;
        }

        // 2: header, 3: footer, 1: row of goods
        @Override
        public int getItemViewType(int position) {
            // Checks the header first so that position 0 can never be taken as a goods row while a
            // header exists.
            if (hasHeader() && position == 0) {
                return 2;
            } else if ((hasHeader() && hasFooter() && position == 1 + (mData.size() + 1) / 2)
                    || (!hasHeader() && hasFooter() && position == (mData.size() + 1) / 2)) {
                return 3;
            }
            return 1;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, int viewType) {
            // Header and footer rows carry no goods data, so only type 1 is bound.
            if (1 == viewType) {
                List<Goods> goodsList = getData();
                // The left item always exists for a goods row because the row count is rounded up
                // from the goods count.
                Goods l = goodsList.get(position * 2);
                Goods r = null;
                // The right item is looked up only when the index is within the list. Otherwise
                // null is passed, which makes bindRight blank that half.
                if (position * 2 + 1 < goodsList.size()) {
                    r = goodsList.get(position * 2 + 1);
                }
                bindLeft(holder, l);
                bindRight(holder, r);
            }
        }

        private void bindLeft(BaseViewHolder holder, Goods goods) {
            // Sets the icon visible on every bind, because recycled holders can arrive in any
            // earlier state.
            holder.getView(R.id.left_icon).setVisibility(View.VISIBLE);
            setLabel((TextView) holder.getView(R.id.left_label), goods);
            ((TextView) holder.getView(R.id.left_name)).setText(goods.getTitle());
            ((TextView) holder.getView(R.id.left_value)).setText(BusinessHelper.formatAmountDecimal_0(goods.getPrice()));
            TextView realPriceText = (TextView) holder.getView(R.id.left_real_value);
            // Adds strike-through while keeping the other paint flags.
            realPriceText.setPaintFlags(realPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            realPriceText.setText(goods.getOriginalPrice());
            // An empty URL is passed to Picasso as null, which it accepts, whereas an empty path
            // string would be rejected. Missing or failed images show the default goods drawable.
            BitmapUtil.getDefaultPicasso().load(TextUtils.isEmpty(goods.getAppImgUrl()) ? null : goods.getAppImgUrl())
                    .placeholder(R.drawable.points_goods_default)
                    .error(R.drawable.points_goods_default)
                    .fit()
                    .into((ImageView) holder.getView(R.id.left_img));
            setOnClickListener(holder.getView(R.id.left_goods), goods);
        }

        private void bindRight(BaseViewHolder holder, Goods goods) {
            View rightGoodsLayout = holder.getView(R.id.right_goods);
            if (goods == null) {
                // INVISIBLE keeps the right half's layout space, unlike GONE. Disabling it stops
                // touches from firing a click listener left over from a previously bound goods
                // item.
                rightGoodsLayout.setVisibility(View.INVISIBLE);
                rightGoodsLayout.setEnabled(false);
            } else {
                // Visibility and enabled state are restored explicitly because this holder may
                // have been blanked on an earlier bind.
                rightGoodsLayout.setVisibility(View.VISIBLE);
                rightGoodsLayout.setEnabled(true);
                setLabel((TextView) holder.getView(R.id.right_label), goods);
                ((TextView) holder.getView(R.id.right_name)).setText(goods.getTitle());
                ((TextView) holder.getView(R.id.right_value)).setText(BusinessHelper.formatAmountDecimal_0(goods.getPrice()));
                TextView realPriceText = (TextView) holder.getView(R.id.right_real_value);
                realPriceText.setPaintFlags(realPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                realPriceText.setText(goods.getOriginalPrice());
                BitmapUtil.getDefaultPicasso().load(TextUtils.isEmpty(goods.getAppImgUrl()) ? null : goods.getAppImgUrl())
                        .placeholder(R.drawable.points_goods_default)
                        .error(R.drawable.points_goods_default)
                        .fit()
                        .into((ImageView) holder.getView(R.id.right_img));
                // Here the listener goes on the whole right container, while bindLeft attaches its
                // listener to the left_goods view.
                setOnClickListener(rightGoodsLayout, goods);
            }
        }

        private void setOnClickListener(View v, final Goods goods) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods object is captured by the listener, so a tap opens the goods bound
                    // when the listener was attached.
                    long goodsId = goods.getId();
                    Intent intent = new Intent(mActivity, PointsExchangeDetailActivity.class);
                    intent.putExtra("id", goodsId);
                    mActivity.startActivity(intent);
                }
            });
        }

        private void setLabel(TextView tv, Goods goods) {
            tv.setText(goods.getLabel());
            // mutate() gives this label its own drawable state, so setting its colour does not
            // repaint the other tags loaded from the same resource.
            GradientDrawable bgDrawable = (GradientDrawable) mResources.getDrawable(R.drawable.points_goods_tag).mutate();
            String labelColor = goods.getLabelColor();
            // Only values starting with "#" are parsed as a colour. Otherwise the tag background
            // is removed entirely, so the label shows no coloured background.
            if (!TextUtils.isEmpty(labelColor) && labelColor.startsWith("#")) {
                bgDrawable.setColor(UiHelper.parseColor(labelColor));
                tv.setBackground(bgDrawable);
            } else {
                tv.setBackground(null);
            }
        }
    }
}
