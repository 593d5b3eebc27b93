/*
 * Stand-in for the SensorsData AOP runtime's ViewOnClickListenerAspectj
 * (com.sensorsdata.analytics.android.runtime): not the real plug-in; a View.OnClickListener's
 * click is tracked as $AppClick on the clicked view.
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args.length > 0 && args[0] instanceof View) {
            View view = (View) args[0];
            AutoTrack.trackClick(view, view.getClass().getSimpleName(), -1);
        }
    }
}
