/*
 * Wraps the fragment's view-building step in an AspectJ around-closure so that an aspect decides
 * when it runs. The constructor keeps the argument array as closure state, and run unpacks it by
 * position into MoneyDetailFragment.onCreateViewBody.
 */
package com.ralriren.investment.old.android.ui.money;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoneyDetailFragment$AjcClosure1 extends AroundClosure {
    public MoneyDetailFragment$AjcClosure1(Object[] args) {
        super(args);
        int sdkInt = Build.VERSION.SDK_INT;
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
        // Indices 0 to 4 must hold the fragment, inflater, container, saved state and join point,
        // in the order onCreateView packs them.
        return MoneyDetailFragment.onCreateViewBody((MoneyDetailFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
