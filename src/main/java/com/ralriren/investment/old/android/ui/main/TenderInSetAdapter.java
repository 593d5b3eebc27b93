/*
 * Binds a list of Tender entries to item_tender rows in a ListView, and opens a web detail page
 * when a row or its progress ring is tapped. The list it shows comes from getTenderList. The owner
 * fills that list in place and then calls notifyDataSetChanged. getView reuses rows through a
 * ViewHolder kept in the view tag and hands each row to setTenderState, which sets its text, icons
 * and progress ring. Row clicks and ring clicks both end in onTenderItemClick, which takes a list
 * index.
 */
package com.ralriren.investment.old.android.ui.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.ralriren.investment.old.android.entity.Tender;
import com.ralriren.investment.old.android.ui.invest.InvestActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.widget.SectorRing;
import com.ralriren.investment.old.android.widget.SimpleTarget;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TenderInSetAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Cached from the activity so the image callbacks and row binding can read dimensions and
     * colours directly.
     */
    private final Resources mResources;
    private LayoutInflater mInflater;
    private ListView mListView;
    private Activity mActivity;
    /**
     * The same instance is returned by getTenderList and is never replaced, so callers change it
     * in place and must call notifyDataSetChanged afterwards.
     */
    private List<Tender> mTenderList = new ArrayList<Tender>();

    public TenderInSetAdapter(Activity activity, ListView listView) {
        mActivity = activity;
        mListView = listView;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = mActivity.getResources();
    }

    public List<Tender> getTenderList() {
        return mTenderList;
    }

    @Override
    public int getCount() {
        return mTenderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTenderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, which is why onItemClick can use it as an index into
        // mTenderList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflated against mListView with attachToRoot false so that item_tender's layout params
        // are kept. The holder is stored as the tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tender, mListView, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Tender item = mTenderList.get(position);
        setTenderState(viewHolder, item, position);
        return convertView;
    }

    /**
     * A null or empty url hides the icon. Otherwise the view becomes visible only once the bitmap
     * arrives, so until then it keeps whatever visibility the recycled row had.
     */
    private void showIcon(String url, final ImageView imageView) {
        if(!TextUtils.isEmpty(url)) {
            BitmapUtil.into(url, imageView, new SimpleTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // Scales the icon to a fixed 12dip height and keeps its aspect ratio. A 40x20
                    // bitmap with finalHeight 24px gets a width of (24/20)*40 = 48px. The double
                    // cast stops integer division from truncating the ratio.
                    int finalHeight = mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);
                    int finalWidth = (int) (((double) finalHeight / height) * width);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth, finalHeight);
                    lp.leftMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_3_dip);
                    imageView.setLayoutParams(lp);
                    imageView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one row from the tender. Because rows are recycled, the interest-rate and progress
     * branches set both the shown and the hidden state, so nothing from the previous tender
     * remains.
     */
    private void setTenderState(ViewHolder viewHolder, final Tender item, final int position) {

        final ImageView featureIconView = viewHolder.specialBidView;
        final ImageView mortgageIconView = viewHolder.mortgageIconView;
        final TextView aprTextView = viewHolder.aprTextView;
        final TextView limitTextView = viewHolder.limitTextView;
        final TextView amountTextView = viewHolder.loanAmountsTextView;
        final TextView purposeTextView = viewHolder.purposeTextView;
        final TextView guaranteeCompanyTextView = viewHolder.guaranteeCompanyTextView;
        final TextView repaymentModeTextView = viewHolder.repaymentModeTextView;
        final TextView interestRateTextView = viewHolder.interestRateTextView;

        aprTextView.setText(item.getInterestRate());
        limitTextView.setText(item.getPeriods());
        purposeTextView.setText(item.getTitle());

        String repaymentModeText = item.getRepayMode();

        repaymentModeTextView.setText(repaymentModeText);
        repaymentModeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_10_dip));
        guaranteeCompanyTextView.setText(item.getGuaranteeText());
        amountTextView.setText(item.getAmount());;
        int state = item.getStatus();

        showIcon(item.getFeature(), featureIconView);
        showIcon(item.getMortgageFeature(), mortgageIconView);

        SectorRing progress = viewHolder.progressSectorRing;
        TextView progressText = viewHolder.progressTextView;

        // A new listener is attached on every bind, so the captured position always matches the
        // row currently shown.
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTenderItemClick expects the row index, not the tender id
                onTenderItemClick(position);
                MobclickAgent.onEvent(mActivity, "bidlist");
            }
        });

        if(TextUtils.isEmpty(item.getRaiseInterestRate())) {
            interestRateTextView.setVisibility(View.GONE);
        } else {
            interestRateTextView.setVisibility(View.VISIBLE);
            interestRateTextView.setText(item.getRaiseInterestRate());
        }

        // Status 1 is the only clickable state: orange ring and button, with the ring filled by
        // percent. Every other status uses the finish colours and an empty ring.
        if (state == 1) {
            progress.setClickable(true);
            progress.setRingColor(mResources.getColor(R.color.second_orange));
            progress.setImageDrawable(mResources.getDrawable(
                    R.drawable.snatch_button_selector));
            progressText.setTextColor(mResources.getColor(R.color.second_orange));
            // Converts percent to ring degrees, so 50 gives 180 and 100 gives a full 360.
            float degree = item.getPercent() * 3.6f;
            progress.setProgress(degree);
        } else  {
            progress.setClickable(false);
            int progressFinishTextColor = mResources.getColor(R.color.tender_progress_finish_text);
            progress.setRingColor(mResources.getColor(R.color.tender_circle_progress_finish));
            progress.setImageDrawable(mResources.getDrawable(
                    R.drawable.snatch_button_default));
            progressText.setTextColor(progressFinishTextColor);
            progress.setProgress(0);
        }
        String value = item.getStatusText();
        progressText.setText(value);
        // A one-character status text is drawn at 20dip; longer labels use 14dip.
        if (value.length() == 1) {
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_20_dip));
        } else {
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.dimen_14_dip));
        }

    }

    private void snatch(Tender item) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(mActivity, InvestActivity.class);
        intent.putExtra("bid", item.getId());
        intent.putExtra("bidType", item.getProductType());
        intent.setComponent(comp);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.noaction);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the id rather than the position. For adapter rows the id equals the list index,
        // and onTenderItemClick drops any value outside the list.
        onTenderItemClick(id);
    }

    private void onTenderItemClick(long id) {
        // Rejects out-of-range values, such as a negative id, before the cast to int and the list
        // lookup.
        if( id < 0 || id >= mTenderList.size()) {
            return;
        }
        Tender item = mTenderList.get((int) id);
        new WebViewActivity.Builder(mActivity, item.getDetailUrl())
                .title(item.getDetailTitle())
                .needToRefresh(true)
                .buildAndShow();
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        ImageView specialBidView;
        TextView aprTextView;
        TextView limitTextView;
        TextView loanAmountsTextView;
        TextView purposeTextView;
        SectorRing progressSectorRing;
        TextView progressTextView;
        TextView guaranteeCompanyTextView;
        TextView repaymentModeTextView;
        TextView interestRateTextView;
        ImageView mortgageIconView;

        private ViewHolder(View view) {
            specialBidView = (ImageView) view
                    .findViewById(R.id.speical_bid_icon);
            mortgageIconView = (ImageView) view
                    .findViewById(R.id.mortgage_icon);
            aprTextView = (TextView) view.findViewById(R.id.apr);
            limitTextView = (TextView) view.findViewById(R.id.limit);
            loanAmountsTextView = (TextView) view.findViewById(R.id.loan_amounts);
            purposeTextView = (TextView) view.findViewById(R.id.purpose);
            progressSectorRing = (SectorRing) view.findViewById(R.id.progress);
            progressTextView = (TextView) view.findViewById(R.id.progress_text);
            guaranteeCompanyTextView = (TextView) view.findViewById(R.id.guarantee_company);
            repaymentModeTextView = (TextView) view.findViewById(R.id.repayment_mode);
            interestRateTextView = (TextView) view.findViewById(R.id.interest_rate);
        }
    }
}
