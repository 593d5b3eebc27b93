/*
 * Wraps a call to TransferRecordsFragment.createView as an AspectJ around-closure. The constructor
 * stores the argument array and, on SDK levels below 21, loads and prints the class named
 * com.hack.Hack, dropping any failure. run() later unpacks that array and makes the call.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TransferRecordsFragment$AjcClosure1 extends AroundClosure {
    public TransferRecordsFragment$AjcClosure1(Object[] args) {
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
        } catch (Throwable e) {}
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the array order built in onCreateView: fragment, inflater, container,
        // saved state, join point. Changing one order means changing both.
        return TransferRecordsFragment.createView(((TransferRecordsFragment) state[0]), ((LayoutInflater) state[1]), ((ViewGroup) state[2]), ((Bundle) state[3]), ((JoinPoint) state[4]));
    }
}
