/*
 * Supplies banner pages to a ViewPager, repeating the banner list many times when there is more
 * than one banner so that the pager can keep scrolling in either direction. Each page is inflated
 * on demand and maps its pager position back to a banner by modulo. It then loads the banner's
 * picture and, when tapped, reports an analytics event and opens the banner's target. setData
 * replaces the list, and getItemPosition makes the pager rebuild every page after each change.
 */
package com.ralriren.investment.old.android.ui.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.Banner;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    /**
     * How many times the list is repeated in the page count; with 3 banners the pager reports 300
     * pages.
     */
    public static final int LOOPS_COUNT = 100;
    private List<Banner> mBannerList;
    private LayoutInflater mInflater;
    private Context mContext;

    public BannerAdapter(Context context) {
        mBannerList = new ArrayList<Banner>();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Looping is skipped for zero or one banner: one banner gives exactly 1 page, so it cannot
        // be swiped onto copies of itself.
        return mBannerList.size()>1?mBannerList.size() * LOOPS_COUNT:mBannerList.size();
    }

    /**
     * A null list is ignored and keeps the current banners, while an empty list clears them and
     * yields zero pages.
     */
    public void setData(List<Banner> bannerItemList) {
        if (bannerItemList != null) {
            mBannerList.clear();
            mBannerList.addAll(bannerItemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the looped position back into the real list; with 3 banners, position 7 gives
        // index 1.
        final int index = position % mBannerList.size();
        View view = mInflater.inflate(R.layout.item_banner, container, false);
        final Banner banner = mBannerList.get(index);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The event name uses the 1-based banner index, so index 1 is reported as
                        // "banner2" whichever looped copy was tapped.
                        MobclickAgent.onEvent(mContext, "banner" + (index + 1));
                        AppHelper.startActivity(mContext, banner);
            }
        });
        loadImage(banner.getPicture(), imageView);
        container.addView(view);
        return view;
    }
    /**
     * Shows banner_default both while the picture loads and if loading fails.
     */
    protected void loadImage(String imgUrl, ImageView view){
        BitmapUtil.getDefaultPicasso().load(imgUrl).placeholder(R.drawable.banner_default).error(R.drawable.banner_default).into(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every live page,
        // so new banner data shows up at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return obj == view;
    }
}
