/*
 * Closure handed to the analytics aspect so that it can run PrizeCardFragment's real view
 * creation. The constructor keeps the state array built in onCreateView. run ignores its args and
 * unpacks that array by position, so it relies on the order fragment, inflater, container, bundle,
 * join point.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hack.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrizeCardFragmentOnCreateViewClosure extends AroundClosure {
    public PrizeCardFragmentOnCreateViewClosure(Object[] state) {
        super(state);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return PrizeCardFragment.onCreateViewAround((PrizeCardFragment) state[0], (LayoutInflater) state[1],
                (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
