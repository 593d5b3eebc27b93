/*
 * Stand-in for the SensorsData AOP runtime's SpinnerOnItemSelectedAspectj
 * (com.sensorsdata.analytics.android.runtime): not the real plug-in; picking an item of a
 * Spinner is tracked as $AppClick with the item's position.
 */
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;

public class SpinnerOnItemSelectedAspectj {
    private static final SpinnerOnItemSelectedAspectj INSTANCE = new SpinnerOnItemSelectedAspectj();

    public static SpinnerOnItemSelectedAspectj aspectOf() {
        return INSTANCE;
    }

    public void onItemSelectedAOP(JoinPoint joinPoint) {
        AdapterViewOnItemClickListenerAspectj.trackItem(joinPoint);
    }
}
