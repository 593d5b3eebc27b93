/*
 * Carries the arguments of onCreateView to the aspect, and on run sends them on to
 * CommonFinancingFragment.createFragmentView.
 */
package com.ralriren.investment.old.android.ui.main.financing;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateViewClosure extends AroundClosure {
    /**
     * The arguments are stored as the closure state; on API levels below 21 the Hack class is also
     * loaded and printed, with any failure swallowed.
     */
    public CreateViewClosure(Object [] args) {
        super(args);
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion < 21) {
                PrintStream out = System.out;
                Class<?> hackClass;
                try {
                    hackClass = Class.forName("com.hack.Hack");
                } catch (ClassNotFoundException e) {
                    throw DotClass.fail(e);
                }
                out.println(hackClass);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Casts the five state entries in the order onCreateView stored them.
        return CommonFinancingFragment.createFragmentView((CommonFinancingFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
