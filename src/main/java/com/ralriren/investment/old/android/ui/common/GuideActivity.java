/*
 * Shows a full-screen pager of guide images read from the "guide" assets folder, picking the
 * file-name prefix that matches the device's aspect ratio. The overlaid button moves one page
 * forward and changes its icon on the last page. The back key moves one page back. Tapping the
 * button or the image on the last page records the guide as seen through SpHelper, opens
 * MainActivity and closes this screen.
 */
package com.ralriren.investment.old.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.TypeUtil;
import com.ralriren.investment.old.android.utils.UiHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新功能指引页
 */
public class GuideActivity extends CommonBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Passed to setOffscreenPageLimit, so up to 4 pages on each side of the current one stay
     * inflated with their images loaded.
     */
    private static final int CACHE_SIZE = 4;

    private static final String TAG = GuideActivity.class.getSimpleName();

    @Override
    protected String getTag() {
        return TAG;
    }

    private ViewPager mPager;
    private ImageView mNextImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // From KitKat on only the navigation bar is hidden through AppHelper; older versions use
        // AppHelper's fullscreen mode instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppHelper.toggleHideNavigationBar(this, true);
        } else {
            AppHelper.fullscreen(this);
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new GuidePagerAdapter(this));
        mPager.setOffscreenPageLimit(CACHE_SIZE);
        mPager.addOnPageChangeListener(this);
        mNextImageView = (ImageView) findViewById(R.id.next);
        mNextImageView.setImageResource(R.drawable.guide_next);
        mNextImageView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages in reverse, and only page 0 lets the normal back behaviour
        // close the screen.
        int index = mPager.getCurrentItem();
        if (index == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(index - 1);
        }
    }

    @Override
    protected boolean needSetStatusBarColor() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int index = mPager.getCurrentItem();
        // On the last page (index count - 1) the button ends the guide; on any other page it
        // advances by one.
        if (index == mPager.getAdapter().getCount() - 1) {
            gotoMainActivity();
        } else {
            mPager.setCurrentItem(index + 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The icon is only updated here once the pager exists, so onCreate's initial guide_next
        // icon stands until the first page change.
        if (position == mPager.getAdapter().getCount() - 1) {
            mNextImageView.setImageResource(R.drawable.guide_end);
        } else {
            mNextImageView.setImageResource(R.drawable.guide_next);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void gotoMainActivity() {
        // Stores value "1" under "feature_guides_" before leaving, so the record is written
        // whichever exit (button or last image) is used.
        SpHelper.setKeyInitialized("feature_guides_", "1");
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking a new one over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // leave fullscreen before showing the main screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(intent);
        // Finishing keeps back from MainActivity from returning to the guide.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        private Activity mActivity;
        private LayoutInflater mInflater;
        /**
         * Asset paths relative to the assets root, in sorted order. The position of each path in
         * this list is its page index.
         */
        private List<String> mGuideList = new ArrayList<>();

        private GuidePagerAdapter(Activity a) {
            mActivity = a;
            mInflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 读取所有的本地标示图片
            AssetManager assetManager = a.getAssets();
            try {
                String partOfLocalImagePath = getPartOfLocalImagePath();
                // Only names containing the ratio prefix are kept. With prefix "guide_bg_16_", a
                // file named "guide_bg_16_1.png" is kept and "guide_bg_166_1.png" is not, because
                // the character after "16" differs.
                for (String file : assetManager.list("guide")) {
                    File f = new File(file);
                    if (f.getName().contains(partOfLocalImagePath)) {
                        mGuideList.add("guide/" + f.getName());
                    }
                }
            } catch (IOException e) {
                // A listing failure is only logged, so the pager shows whatever was collected,
                // possibly nothing.
                Log.w(TAG, e);
            }
            // Page order is plain string order of the asset paths.
            Collections.sort(mGuideList);
        }

        private String getPartOfLocalImagePath() {
            String imagePath = "";
            // Each branch checks which known ratio produced the smallest delta. Any other value
            // falls back to the "guide_bg_2_" images, the same as the last branch.
            double delta = UiHelper.getSmallestDeltaOfAspectRatio();

            if (TypeUtil.equals(delta, UiHelper.getDeltaAspectRatio133())) {
                imagePath += "guide_bg_133_";
            } else if (TypeUtil.equals(delta, UiHelper.getDeltaAspectRatio16())) {
                imagePath += "guide_bg_16_";
            } else if (TypeUtil.equals(delta, UiHelper.getDeltaAspectRatio166())) {
                imagePath += "guide_bg_166_";
            } else if (TypeUtil.equals(delta, UiHelper.getDeltaAspectRatio177())) {
                imagePath += "guide_bg_177_";
            } else if (TypeUtil.equals(delta, UiHelper.getDeltaAspectRatio2())) {
                imagePath += "guide_bg_2_";
            }else{
                imagePath += "guide_bg_2_";
            }

            return imagePath;
        }

        @Override
        public int getCount() {
            return mGuideList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.item_banner, container, false);
            String imagePath = mGuideList.get(position);

            ImageView img = (ImageView) view.findViewById(R.id.img);
            // The last page's image also ends the guide. Every other image gets a null listener,
            // so tapping it does nothing.
            if (position == mGuideList.size() - 1) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMainActivity();
                    }
                });
            } else {
                img.setOnClickListener(null);
            }
            BitmapUtil.getDefaultPicasso()
                    .load("file:///android_asset/" + imagePath)
                    .resize(GeneralInfoHelper.getScreenWidth(), GeneralInfoHelper.getScreenHeight())
                    .onlyScaleDown()
                    .into(img);

            // The inflated view is both added to the pager and returned as the page key.
            // isViewFromObject and destroyItem rely on that identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

}
