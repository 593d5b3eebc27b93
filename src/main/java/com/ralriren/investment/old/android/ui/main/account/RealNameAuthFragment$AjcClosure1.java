/*
 * Closure whose run method unpacks the saved state array, calls
 * RealNameAuthFragment.createHeaderView with it and returns the resulting view. The constructor
 * also prints the Hack class on devices below SDK 21 and ignores any failure in doing so.
 */
package com.ralriren.investment.old.android.ui.main.account;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RealNameAuthFragment$AjcClosure1 extends AroundClosure { public RealNameAuthFragment$AjcClosure1(Object[] state) { super(state);
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            if (sdkInt < 21) {
                PrintStream out = System.out;
                Class hackClass;
                try {
                    hackClass = Class.forName("com.hack.Hack");
                } catch (ClassNotFoundException e) {
                    // DotClass.fail wraps the ClassNotFoundException, and the outer catch then
                    // swallows it, so this step can never make construction fail.
                    throw DotClass.fail(e);
                }
                out.println(hackClass);
            }
        } catch (Throwable e) {}
    }
 @Override
 public java.lang.Object run(java.lang.Object[] args) {
                // These indices must match the array built in RealNameAuthFragment.onCreateView: 0
                // is the fragment, 1 the inflater, 2 the container, 3 the saved state and 4 the
                // join point.
                LayoutInflater inflater = (LayoutInflater) this.state[1];
                ViewGroup container = (ViewGroup) this.state[2];
                Bundle savedInstanceState = (Bundle) this.state[3];
                return RealNameAuthFragment.createHeaderView((RealNameAuthFragment)this.state[0],inflater,container,savedInstanceState,(JoinPoint)this.state[4]);
            }

}
