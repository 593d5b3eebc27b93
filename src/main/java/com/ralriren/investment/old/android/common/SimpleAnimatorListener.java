package com.ralriren.investment.old.android.common;

import android.animation.Animator;
import android.os.Build;

import com.hack.Hack;

/**
 * Animator listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    public SimpleAnimatorListener() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
