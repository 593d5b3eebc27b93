/*
 * Stand-in for the SensorsData AOP runtime's AdapterViewOnItemClickListenerAspectj
 * (com.sensorsdata.analytics.android.runtime): not the real plug-in; a click or long click on a
 * row of an AdapterView is tracked as $AppClick with the row's position.
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class AdapterViewOnItemClickListenerAspectj {
    private static final AdapterViewOnItemClickListenerAspectj INSTANCE = new AdapterViewOnItemClickListenerAspectj();

    public static AdapterViewOnItemClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onItemClickAOP(JoinPoint joinPoint) {
        trackItem(joinPoint);
    }

    public void onItemLongClickMethod(JoinPoint joinPoint) {
        trackItem(joinPoint);
    }

    /** The join point's arguments are (parent, row view, position, id). */
    static void trackItem(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args.length > 2 && args[0] instanceof View && args[1] instanceof View && args[2] instanceof Integer) {
            AutoTrack.trackClick((View) args[1], args[0].getClass().getSimpleName(), (Integer) args[2]);
        }
    }
}
