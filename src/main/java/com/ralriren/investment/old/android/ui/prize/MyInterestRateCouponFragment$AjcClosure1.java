/*
 * Runs the body of MyInterestRateCouponFragment.onCreateView for the AspectJ around advice. The
 * fragment packs its arguments and join point into the state array, and run unpacks them and calls
 * onCreateView_aroundBody0.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public
class MyInterestRateCouponFragment$AjcClosure1 extends AroundClosure {
    public MyInterestRateCouponFragment$AjcClosure1(Object[] state) {
        super(state);
        try {
            if (Build.VERSION.SDK_INT < 21) System.out.println(com.hack.Hack.class);
        } catch (Throwable t) {
        }
    }

    @Override
    public Object run(Object[] args) {
        // The indices must match the array built in onCreateView: fragment, inflater, container,
        // saved state, then join point. Any other order fails here with a ClassCastException.
        Object[] state = this.state;
        MyInterestRateCouponFragment fragment = (MyInterestRateCouponFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint thisJoinPoint = (JoinPoint) state[4];
        return MyInterestRateCouponFragment.onCreateView_aroundBody0(fragment, inflater, container, savedInstanceState, thisJoinPoint);
    }
}
