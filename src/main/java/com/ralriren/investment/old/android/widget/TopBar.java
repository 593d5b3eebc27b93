/*
 * Inflates the bar's layout into this frame and keeps its three image views, which the host
 * reaches through the getters or the setters to add click listeners and change drawables.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

/**
 * Title bar of the home tab: an icon at each end and a title image in the middle, from
 * R.layout.view_top_bar. The host sets the click listeners and swaps the icons.
 */
public class TopBar extends FrameLayout {
    private ImageView mImgLeftIcon;
    private ImageView mImgTitle;
    private ImageView mImgRightIcon;

    /**
     * Passes null attributes so that a bar built in code goes through the same inflation and view
     * lookup as one built from XML.
     */
    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this frame. The
        // findViewById calls below depend on that and must run after inflation.
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
        mImgLeftIcon = (ImageView) findViewById(R.id.top_bar_img_left);
        mImgTitle = (ImageView) findViewById(R.id.top_bar_img_title);
        mImgRightIcon = (ImageView) findViewById(R.id.top_bar_img_right);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The getters return the live views, so a listener or image set on them by the host takes
     * effect directly on the bar.
     */
    public ImageView getImgLeftIcon() {
        return mImgLeftIcon;
    }

    public ImageView getImgTitle() {
        return mImgTitle;
    }

    public ImageView getImgRightIcon() {
        return mImgRightIcon;
    }

    /**
     * Replaces the drawable of the view found in the constructor. The title image has no setter
     * and is changed through getImgTitle.
     */
    public void setLeftIcon(@DrawableRes int resId) {
        mImgLeftIcon.setImageResource(resId);
    }

    public void setRightIcon(@DrawableRes int resId) {
        mImgRightIcon.setImageResource(resId);
    }
}
