/*
 * Pages banner images for a ViewPager and repeats them many times so the pager can scroll round as
 * a loop. setData replaces the URL list and triggers a refresh. getCount inflates the page count,
 * and instantiateItem maps each virtual page back to a real banner by modulo. Each page's view
 * also serves as its key.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangeBannerAdapter extends PagerAdapter {
    /**
     * Number of times the banner list repeats when there is more than one banner.
     */
    public static final int LOOPS_COUNT = 100;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mBannerList;

    public ExchangeBannerAdapter(Context context) {
        mBannerList = new ArrayList<>();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // More than one banner is repeated so the pager can loop
    @Override
    public int getCount() {
        // For example, 3 banners give 300 pages. A single banner gives 1 page so it cannot loop,
        // and an empty list gives 0.
        return mBannerList.size() > 1 ? mBannerList.size() * LOOPS_COUNT : mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    public void setData(List<String> data) {
        // A null argument is ignored and leaves the current banners in place.
        if (data != null) {
            mBannerList.clear();
            mBannerList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<String> getData() {
        // Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
        return mBannerList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Modulo maps a virtual page to a real banner. With 3 banners, page 250 shows banner 250 %
        // 3 = 1.
        String imgUrl = mBannerList.get(position % mBannerList.size());
        View v = mInflater.inflate(R.layout.item_exchange_banner, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        BitmapUtil.getDefaultPicasso()
                .load(TextUtils.isEmpty(imgUrl) ? null : imgUrl)
                .placeholder(R.drawable.exchange_banner_default)
                .error(R.drawable.exchange_banner_default)
                .into(imageView);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page after notifyDataSetChanged,
        // so new banner URLs appear at once.
        return POSITION_NONE;
    }
}
