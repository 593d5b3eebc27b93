/*
 * Wraps the arguments of ShareDialogFragment.onCreateView as an AroundClosure so an analytics
 * aspect can run view creation; run unpacks the state array by position and calls
 * ShareDialogFragment.createView.
 */
package com.ralriren.investment.old.android.component.share;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] args) {
        super(args);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 21 the class is resolved by name and printed, and any failure, including a
        // missing class, is swallowed.
        try {
            if (sdkInt < 21) {
                PrintStream out = System.out;
                Class hackClass;
                try {
                    hackClass = Class.forName("com.hack.Hack");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
                out.println(hackClass);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots must follow the order built in onCreateView: fragment, inflater, container,
        // saved state, join point.
        return ShareDialogFragment.createView((ShareDialogFragment) state[0], (LayoutInflater) state[1],
                (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }

}
