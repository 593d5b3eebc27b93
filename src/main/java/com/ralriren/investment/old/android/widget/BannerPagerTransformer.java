/*
 * Shrinks ViewPager pages as they move away from the centre. The scale is 1 − |position|/7, so the
 * centred page is at full size and a page half a step away is at about 0.93.
 */
package com.ralriren.investment.old.android.widget;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hack.Hack;

public class BannerPagerTransformer implements ViewPager.PageTransformer {

    public BannerPagerTransformer() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void transformPage(View page, float position) {

        if (position <= -1.0F) {
            // Pages one or more positions away stay at 6/7 (about 0.857), which is the value the
            // linear formula reaches at ±1, so the scale changes smoothly with no jump.
            page.setScaleX(0.85714287f);
            page.setScaleY(0.85714287f);
        } else if (position <= 0.0F) {
            page.setScaleX(1f + (position / 7));
            page.setScaleY(1f + (position / 7));
        } else if (position < 1.0F) {
            page.setScaleX(1f - (position / 7));
            page.setScaleY(1f - (position / 7));
        } else {
            page.setScaleX(0.85714287f);
            page.setScaleY(0.85714287f);
        }

    }
}
