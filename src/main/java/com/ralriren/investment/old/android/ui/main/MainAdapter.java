/*
 * Turns a list of home-page categories into a flat list of rows and binds each row to a view for a
 * ListView. transData flattens the categories into typed Item entries, each pairing a row type
 * with its data object. getView picks a setup method by that type and reuses recycled views
 * through a view holder kept in the view's tag. Tapping a bid row or its progress ring opens the
 * bid's detail page in a web view. Tapping a title's "more" view or a banner reopens MainActivity
 * with an invest tab chain selected.
 */
package com.ralriren.investment.old.android.ui.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.MainCategory;
import com.ralriren.investment.old.android.entity.MainCategoryBanner;
import com.ralriren.investment.old.android.entity.MainCategoryBid;
import com.ralriren.investment.old.android.entity.MainCategoryTitle;
import com.ralriren.investment.old.android.ui.invest.InvestActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.SectorRing;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the adapter and the item-click listener, so the same instance is expected to be
 * set as the ListView's adapter and its OnItemClickListener.
 */
public class MainAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Row types must stay in the range 0 to TYPE_COUNT - 1, because ListView uses getItemViewType
     * as an index into its recycle bins.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_BID = 2;
    private static final int TYPE_RECOMMEND_BID = 3;
    private static final int TYPE_COUNT = 4;

    /**
     * Flat row list rebuilt by transData; getCount, getItem and onItemClick all index into it.
     */
    private List<Item> mMainList = new ArrayList<>();

    private FragmentActivity mActivity;
    private Resources mResources;
    private LayoutInflater mInflater;
    /**
     * Used as the parent when inflating rows, so layout params come from the list, and to offset
     * click positions by the header count.
     */
    private ListView mListView;
    /**
     * Big and small text sizes for the progress label; setupBidLayout picks one by the length of
     * the status text.
     */
    private int mProgressBigTextSize;
    private int mProgressSmallTextSize;
    /**
     * Built once in the constructor and set as the background of every visible transfer badge.
     */
    private Drawable mTransferIconDrawable;

    public MainAdapter(ListView listView) {
        mListView = listView;
        // The cast needs the ListView's context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        mActivity = (FragmentActivity)listView.getContext();
        mResources = mActivity.getResources();
        mProgressBigTextSize = mResources.getDimensionPixelOffset(R.dimen.dimen_15_dip);
        mProgressSmallTextSize = mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Border-layer drawable from the transfer colour and white, with both size arguments set
        // to 1dp converted to pixels for the current display.
        mTransferIconDrawable = UiHelper
                .getBorderLayerDrawable(mResources.getColor(R.color.transfer_icon),
                        mResources.getColor(android.R.color.white),
                        UiHelper.dp2px(1, mResources.getDisplayMetrics()),
                        UiHelper.dp2px(1, mResources.getDisplayMetrics()));
    }

    @Override
    public int getCount() {
        return mMainList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type drives recycling, a convertView passed to getView always comes from a
        // row of the same type, which lets the setup methods cast the tag to their own holder.
        return mMainList.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return mMainList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across transData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // transData only creates the four known types, so the switch needs no default branch.
        Item item = mMainList.get(position);

        switch (item.type) {
            case TYPE_TITLE:
                convertView = setupTitleLayout(item, convertView);
                break;
            case TYPE_BANNER:
                convertView = setupBannerLayout(item, convertView);
                break;
            case TYPE_BID:
                convertView = setupBidLayout(item, convertView);
                break;
            case TYPE_RECOMMEND_BID:
                convertView = setupRecommendBidLayout(item, convertView);
                break;
        }

        return convertView;
    }

    private View setupTitleLayout(Item item, View convertView) {
        final MainCategoryTitle categoryTitle = (MainCategoryTitle) item.obj;

        TitleViewHolder holder;
        // With no recycled view, inflate with attachToRoot false and store a new holder in the
        // tag; otherwise reuse the holder stored there.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_title, mListView, false);
            holder = new TitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        holder.titleView.setText(categoryTitle.getHomeTypeName());
        // A fresh listener replaces the one left by the row's previous data, so a recycled view
        // never opens the old category.
        holder.moreView.setOnClickListener(new InvestListOnClickListener(mActivity,
                categoryTitle.getListTypeKey(), categoryTitle.getListProductTypeKey()));

        return convertView;
    }

    private View setupBannerLayout(Item item, View convertView) {
        final MainCategoryBanner categoryBanner = (MainCategoryBanner) item.obj;

        BannerViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_banner, mListView, false);
            holder = new BannerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        holder.descriptionView.setText(categoryBanner.getFirstDescription());
        holder.subDescriptionView.setText(categoryBanner.getSecondDescription());
        // Clearing the image when there is no URL stops a recycled banner from still showing the
        // previous row's picture.
        if (!TextUtils.isEmpty(categoryBanner.getImageUrl())) {
            BitmapUtil.into(categoryBanner.getImageUrl(), holder.bannerView);
        } else {
            holder.bannerView.setImageDrawable(null);
        }

        holder.bannerView.setOnClickListener(new InvestListOnClickListener(mActivity,
                categoryBanner.getListTypeKey(), categoryBanner.getListProductTypeKey()));

        return convertView;
    }

    private View setupBidLayout(Item item, View convertView) {
        final MainCategoryBid bid = (MainCategoryBid) item.obj;
        BidViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_bid, mListView, false);
            holder = new BidViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BidViewHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.item_selector);
        holder.aprTitleView.setText(bid.getInterestType());
        // The raw rate goes through formatAmountCent2Yuan and gets a percent sign appended.
        holder.aprView.setText(BusinessHelper.formatAmountCent2Yuan(bid.getInterestRate()) + "%");
        // A transfer bid shows the transfer badge and hides the raise label; otherwise the badge
        // is hidden and the raise label shows only when the raise rate is non-zero. Its text is
        // set even while hidden.
        if (bid.getIsTransfer() == 1) {
            holder.transferView.setVisibility(View.VISIBLE);
            holder.transferView.setBackgroundDrawable(mTransferIconDrawable);
            holder.raiseInterestRateView.setVisibility(View.GONE);
        } else {
            holder.transferView.setVisibility(View.GONE);
            holder.raiseInterestRateView.setVisibility(
                    bid.getRaiseInterestRate() != 0 ? View.VISIBLE : View.GONE);
            holder.raiseInterestRateView.setText("+" +
                    BusinessHelper.formatAmountCent2Yuan(bid.getRaiseInterestRate()) + "%");
        }
        holder.periodsView.setText(bid.getPeriods());
        holder.repayModeView.setText(bid.getRepayMode());

        // Size is set in pixels because the dimensions were read as pixel offsets; a one-character
        // status uses the 15dip size, and a three-character status uses the 12dip size.
        holder.progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                bid.getStatusText().length() == 1 ? mProgressBigTextSize : mProgressSmallTextSize);
        holder.progressTextView.setText(bid.getStatusText());

        // The listener is attached on every bind, but the status check below turns clickability
        // off for any status other than 1.
        holder.progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTenderItemClick(bid);
                MobclickAgent.onEvent(mActivity, "bidlist");
            }
        });
        // Status 1 gets an orange ring and a progress angle from tenThousandth2Degree of the
        // percent. Any other status gets the finished colours and zero progress, so a recycled
        // ring does not keep an old angle.
        int tenderState = bid.getStatus();
        if (tenderState == 1) {
            holder.progressView.setClickable(true);
            holder.progressView.setRingColor(mResources.getColor(R.color.second_orange));
            holder.progressView.setImageDrawable(mResources.getDrawable(R.drawable.snatch_button_selector));
            holder.progressTextView.setTextColor(mResources.getColor(R.color.second_orange));
            holder.progressView.setProgress(BusinessHelper.tenThousandth2Degree(bid.getPercent()));
        } else {
            //抢购按钮置灰不可点击
            holder.progressView.setClickable(false);
            //下面状态是已结束
            int tenderProgressFinishTextColor = mResources.getColor(R.color.tender_progress_finish_text);
            holder.progressView.setRingColor(mResources.getColor(R.color.tender_circle_progress_finish));
            holder.progressView.setImageDrawable(mResources.getDrawable(R.drawable.snatch_button_default));
            holder.progressTextView.setTextColor(tenderProgressFinishTextColor);
            holder.progressView.setProgress(0);
        }

        // Tags are rebuilt on each bind because the row may be recycled from another bid.
        resetTagLayout(holder.tagLayout, bid.getIconStyles(), mActivity);

        return convertView;
    }

    private View setupRecommendBidLayout(Item item, View convertView) {
        MainCategoryBid recommendBid = (MainCategoryBid) item.obj;
        RecommendBidViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_recommend, mListView, false);
            holder = new RecommendBidViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendBidViewHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.item_selector);

        holder.aprTitleView.setText(recommendBid.getInterestType());
        holder.aprView.setText
                (BusinessHelper.formatAmountCent2Yuan(recommendBid.getInterestRate()) + "%");

        // Recommended rows have no transfer badge, so a transfer bid only hides the raise label.
        if (recommendBid.getIsTransfer() == 1) {
            holder.raiseInterestRateView.setVisibility(View.GONE);
        } else {
            holder.raiseInterestRateView.setVisibility(
                    recommendBid.getRaiseInterestRate() != 0 ? View.VISIBLE : View.GONE);
            holder.raiseInterestRateView.setText("+" +
                    BusinessHelper.formatAmountCent2Yuan(recommendBid.getRaiseInterestRate()) + "%");
        }
        // As with banners, a missing URL clears the image so the recycled view does not keep a
        // stale picture.
        if (!TextUtils.isEmpty(recommendBid.getRecommendImgUrl())) {
            BitmapUtil.into(recommendBid.getRecommendImgUrl(), holder.recommendImageView);
        } else {
            holder.recommendImageView.setImageDrawable(null);
        }
        holder.sloganView.setText(recommendBid.getSlogan());

        resetTagLayout(holder.tagLayout, recommendBid.getIconStyles(), mActivity);
        return convertView;
    }

    /**
     * Static so other screens can reuse it. A null context returns before anything is cleared, and
     * iconStyles must not be null because its size is read directly.
     */
    public static void resetTagLayout
            (LinearLayout tagLayout, List<MainCategoryBid.IconStyle> iconStyles, Context context) {
        if (context == null) {
            return;
        }
        // Old tags are removed first; otherwise each rebind of a recycled row would append another
        // set.
        tagLayout.removeAllViews();
        View tagView;
        TextView tvTag;
        ImageView imgTag;
        MainCategoryBid.IconStyle iconStyle;
        LinearLayout.LayoutParams layoutParams;
        int size = iconStyles.size();
        for (int i = 0; i < size; i++) {
            iconStyle = iconStyles.get(i);
            // Inflated with attachToRoot false so the template's root layout params exist. They
            // are cast to LinearLayout.LayoutParams, which holds because tagLayout is a
            // LinearLayout.
            tagView = LayoutInflater.from(context).inflate(R.layout.template_bid_tag, tagLayout, false);
            tvTag = (TextView) tagView.findViewById(R.id.bid_tag);
            imgTag = (ImageView) tagView.findViewById(R.id.bid_tag_img);
            layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            // Only gaps between tags get spacing: three tags get left margins of 0, 5dip and 5dip.
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_5_dip);
            }
            tvTag.setText(iconStyle.getName());
            // With a leading image, only the right side gets 3dip padding; without one, both sides
            // get 3dip.
            if (!TextUtils.isEmpty(iconStyle.getPreImageUrlAndroid())) {
                imgTag.setVisibility(View.VISIBLE);
                BitmapUtil.into(iconStyle.getPreImageUrlAndroid(), imgTag);
                tagView.setPadding(0, 0, context.getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_3_dip), 0);
            } else {
                imgTag.setVisibility(View.GONE);
                tagView.setPadding(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_3_dip), 0, context.getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_3_dip), 0);
            }
            // Colours apply only when given; each tag view is freshly inflated, so an empty colour
            // keeps the template default rather than a previous tag's colour.
            if (!TextUtils.isEmpty(iconStyle.getWordColor())) {
                tvTag.setTextColor(UiHelper.parseColor(iconStyle.getWordColor()));
            }
            if (!TextUtils.isEmpty(iconStyle.getLineColor())) {
                // mutate gives this tag its own drawable state, so changing stroke and fill does
                // not alter other tags inflated from the same background. The cast needs the
                // template background to be a GradientDrawable.
                GradientDrawable gradientDrawable =
                        (GradientDrawable) tagView.getBackground().mutate();
                int frameColor = UiHelper.parseColor(iconStyle.getLineColor());
                //边框颜色设置
                gradientDrawable.setStroke
                        (context.getResources().getDimensionPixelOffset(R.dimen.dimen_1_dip), frameColor);
                // Style 1 fills the tag with its border colour; any other style gives a white fill
                // inside the border.
                if (iconStyle.getStyle() == 1) {
                    gradientDrawable.setColor(frameColor);
                } else {
                    gradientDrawable.setColor(Color.WHITE);
                }
            }
            tagLayout.addView(tagView, layoutParams);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views first: with one header, a tap at position 3 maps
        // to row index 2. The bounds check drops taps on headers and footers.
        int index = position - mListView.getHeaderViewsCount();
        if (index >= 0 && index < mMainList.size()) {
            Item item = mMainList.get(index);
            // Title and banner rows do nothing here; their own inner views carry click listeners.
            if (item.type == TYPE_BID || item.type == TYPE_RECOMMEND_BID) {
                onTenderItemClick((MainCategoryBid) item.obj);
            }
        }
    }

    /**
     * Opens the bid's detail URL in WebViewActivity with needToRefresh set to true.
     */
    private void onTenderItemClick(MainCategoryBid bid) {
        (new WebViewActivity.Builder(mActivity,bid.getDetailUrl())).needToRefresh(true).buildAndShow();
    }

    /**
     * Builds an explicit intent for InvestActivity from the bid's fields; isDeposit is 1 only when
     * the product type equals "dqb".
     */
    private void snatch(MainCategoryBid bid) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mActivity, InvestActivity.class);
        intent.putExtra("bid", bid.getId());
        intent.putExtra("bidType", bid.getProductType());
        intent.putExtra("accountType", bid.getAccountType());
        intent.putExtra("isTransfer", bid.getIsTransfer());
        intent.putExtra("isDeposit", "dqb".equals(bid.getProductType()) ? 1 : 0);
        intent.setComponent(componentName);
        mActivity.startActivity(intent);
    }

    /**
     * Chains three TabInfo levels, each selecting the next: code, then subCode, then subSubCode.
     */
    private static TabInfo makeTabInfo(String code, String subCode, String subSubCode) {
        TabInfo tabInfo = new TabInfo(code);
        TabInfo subTabInfo = new TabInfo(subCode);
        TabInfo subSubTabInfo = new TabInfo(subSubCode);
        subTabInfo.setSelectedTabInfo(subSubTabInfo);
        tabInfo.setSelectedTabInfo(subTabInfo);
        return tabInfo;
    }

    /**
     * Rebuilds the whole row list: one fixed title with empty list keys, then for each category an
     * optional banner followed by its bids. A category with displaySelf 1 and bids of subType 0, 1
     * and 2 adds a banner, a bid row and a recommended row; the subType-2 bid is skipped. An empty
     * category list leaves only the title.
     */
    public void transData(List<MainCategory> mainCategoryList) {
        mMainList.clear();

        MainCategoryTitle title = new MainCategoryTitle();
        title.setHomeTypeName("优质项目");
        title.setListTypeKey("");
        title.setListProductTypeKey("");
        mMainList.add(new Item(TYPE_TITLE, title));

        for (MainCategory mainCategory : mainCategoryList) {
            if (mainCategory.getDisplaySelf() == 1) {
                MainCategoryBanner banner = new MainCategoryBanner();
                banner.setFirstDescription(mainCategory.getFirstDescription());
                banner.setSecondDescription(mainCategory.getSecondDescription());

                banner.setListTypeKey(mainCategory.getListTypeKey());
                banner.setListProductTypeKey(mainCategory.getListProductTypeKey());

                banner.setImageUrl(mainCategory.getImageUrl());
                mMainList.add(new Item(TYPE_BANNER, banner));
            }

            for (MainCategoryBid bid : mainCategory.getBidListItems()) {
                if (bid.getSubType() == 0) {
                    mMainList.add(new Item(TYPE_BID, bid));
                } else if (bid.getSubType() == 1) {
                    mMainList.add(new Item(TYPE_RECOMMEND_BID, bid));
                }
            }
        }

        // Without this call the ListView would keep drawing the old row count and views.
        notifyDataSetChanged();
    }

    /**
     * Pairs a row type with its data. The class of obj follows the type: MainCategoryTitle,
     * MainCategoryBanner, or MainCategoryBid for both bid types.
     */
    private static class Item {
        private int type;
        private Object obj;

        private Item(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    /**
     * Caches view lookups so recycled rows skip findViewById on each bind; the other holders below
     * work the same way.
     */
    private static class TitleViewHolder {
        private TextView titleView;
        private TextView moreView;

        TitleViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.title);
            moreView = (TextView) v.findViewById(R.id.more);
        }
    }

    private static class BannerViewHolder {
        private ImageView bannerView;
        private TextView descriptionView;
        private TextView subDescriptionView;

        BannerViewHolder(View v) {
            bannerView = (ImageView) v.findViewById(R.id.category_banner);
            descriptionView = (TextView) v.findViewById(R.id.description);
            subDescriptionView = (TextView) v.findViewById(R.id.sub_description);
        }
    }

    private static class BidViewHolder {
        private View dividerView;
        private LinearLayout tagLayout;
        private TextView aprTitleView;
        private TextView aprView;
        private TextView raiseInterestRateView;
        private TextView transferView;
        private TextView periodsView;
        private TextView repayModeView;
        private TextView progressTextView;
        private SectorRing progressView;


        BidViewHolder(View v) {
            dividerView = v.findViewById(R.id.divider);
            tagLayout = (LinearLayout) v.findViewById(R.id.tag_layout);
            aprTitleView = (TextView) v.findViewById(R.id.apr_title);
            aprView = (TextView) v.findViewById(R.id.apr);
            raiseInterestRateView = (TextView) v.findViewById(R.id.raise_interest_rate);
            transferView = (TextView) v.findViewById(R.id.transfer);
            periodsView = (TextView) v.findViewById(R.id.periods);
            repayModeView = (TextView) v.findViewById(R.id.repayment_mode);
            progressTextView = (TextView) v.findViewById(R.id.progress_text);
            progressView = (SectorRing) v.findViewById(R.id.progress);
        }
    }

    private static class RecommendBidViewHolder {
        private LinearLayout tagLayout;
        private TextView aprTitleView;
        private TextView raiseInterestRateView;
        private TextView aprView;
        private ImageView recommendImageView;
        private TextView sloganView;

        RecommendBidViewHolder(View v) {
            tagLayout = (LinearLayout) v.findViewById(R.id.tag_layout);
            aprTitleView = (TextView) v.findViewById(R.id.apr_title);
            aprView = (TextView) v.findViewById(R.id.apr);
            raiseInterestRateView = (TextView) v.findViewById(R.id.raise_interest_rate);
            recommendImageView = (ImageView) v.findViewById(R.id.recommend_img);
            sloganView = (TextView) v.findViewById(R.id.slogan);
        }
    }


    /**
     * Opens MainActivity with a "selected_tab" extra built from "invest" plus the item's list type
     * and product type keys.
     */
    private static class InvestListOnClickListener implements View.OnClickListener {
        private Context mContext;
        private String mCode;
        private String mSubCode;

        private InvestListOnClickListener(Context context, String code, String subCode) {
            mContext = context;
            mCode = code;
            mSubCode = subCode;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("selected_tab", makeTabInfo("invest", mCode, mSubCode));
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in
            // the task, so the intent reaches that instance instead of stacking a new screen on
            // top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }
}
