/*
 * Stand-in for the SensorsData AOP runtime's DialogOnClickAspectj
 * (com.sensorsdata.analytics.android.runtime): not the real plug-in; a click on a dialog's button
 * is tracked as $AppClick with the button (which).
 */
package com.sensorsdata.analytics.android.runtime;

import android.app.Dialog;

import org.aspectj.lang.JoinPoint;

public class DialogOnClickAspectj {
    private static final DialogOnClickAspectj INSTANCE = new DialogOnClickAspectj();

    public static DialogOnClickAspectj aspectOf() {
        return INSTANCE;
    }

    /** The join point's arguments are (dialog, which). */
    public void onClickAOP(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args.length > 1 && args[0] instanceof Dialog && args[1] instanceof Integer) {
            AutoTrack.trackDialogClick((Dialog) args[0], (Integer) args[1]);
        }
    }
}
