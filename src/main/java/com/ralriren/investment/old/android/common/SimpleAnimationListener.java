package com.ralriren.investment.old.android.common;

import android.os.Build;
import android.view.animation.Animation;

import com.hack.Hack;

/**
 * View animation listener whose callbacks do nothing, so a subclass overrides only the ones it
 * needs.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    public SimpleAnimationListener() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
