/*
 * Wraps the arguments of a FinancingFragment onCreateView call so the FragmentAspectj
 * around-advice can run the real view-building code. The constructor stores a five-slot state
 * array, and run casts the slots back in the order fragment, inflater, container, saved state,
 * join point before calling FinancingFragment.createView.
 */
package com.ralriren.investment.old.android.ui.main.financing;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FinancingCreateViewClosure extends AroundClosure {
    public FinancingCreateViewClosure(Object[] state) {
        super(state);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Class.forName("com.hack.Hack"));
            } catch (Throwable t) {
            }
        }
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FinancingFragment.createView((FinancingFragment)state[0],
                (LayoutInflater)state[1],(ViewGroup)state[2],(Bundle)state[3],(JoinPoint)state[4]);
    }
}
