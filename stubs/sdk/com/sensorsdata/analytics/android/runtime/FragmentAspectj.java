/*
 * Stand-in for the SensorsData AOP runtime's FragmentAspectj
 * (com.sensorsdata.analytics.android.runtime): not the real plug-in. The around advice on
 * onCreateView runs the fragment's own body and returns the view it made; a fragment that is
 * resumed and visible to the user is tracked as a screen view.
 */
package com.sensorsdata.analytics.android.runtime;

import android.support.v4.app.Fragment;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FragmentAspectj {
    private static final FragmentAspectj INSTANCE = new FragmentAspectj();

    public static FragmentAspectj aspectOf() {
        return INSTANCE;
    }

    public Object fragmentOnCreateViewMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        Object view = joinPoint.proceed();
        if (view instanceof View) {
            AutoTrack.bindFragmentView((View) view, joinPoint.getThis());
        }
        return view;
    }

    public void onResumeMethod(JoinPoint joinPoint) {
        Object fragment = joinPoint.getThis();
        if (isShown(fragment)) {
            AutoTrack.trackScreen(fragment);
        }
    }

    public void setUserVisibleHintMethod(JoinPoint joinPoint) {
        Object fragment = joinPoint.getThis();
        if (fragment instanceof Fragment && ((Fragment) fragment).isResumed() && isShown(fragment)) {
            AutoTrack.trackScreen(fragment);
        }
    }

    private static boolean isShown(Object fragment) {
        if (fragment instanceof Fragment) {
            Fragment f = (Fragment) fragment;
            return f.getUserVisibleHint() && !f.isHidden();
        }
        return true;
    }
}
