/*
 * Carries the arguments of one AreaFragment.onCreateView call through the fragment aspect's around
 * advice. The state array holds the fragment, inflater, container, saved state and join point in
 * that order. run unpacks them into onCreateView_aroundBody0, which builds the list.
 */
package com.ralriren.investment.old.android.ui.points;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AreaFragment$AjcClosure1 extends AroundClosure {
    public AreaFragment$AjcClosure1(Object[] args) {
        super(args);
        // Below API 21, loads com.hack.Hack by name and prints it; any failure, including a
        // missing class, is swallowed.
        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk < 21) {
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
        AreaFragment this_ = (AreaFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        // The positions read here must match the order of the array built in
        // AreaFragment.onCreateView.
        return AreaFragment.onCreateView_aroundBody0(this_, inflater, container, savedInstanceState, (JoinPoint) state[4]);
    }
}
