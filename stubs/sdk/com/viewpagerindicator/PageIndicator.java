/*
 * Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator): not the real library,
 * which is served only as an apklib of sources that does not build against this class path; a
 * view that follows a ViewPager.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
}
