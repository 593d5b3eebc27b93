/*
 * Carries the arguments of PhoneAuthenticStep2Fragment.onCreateView into an AspectJ around advice,
 * so that when the advice proceeds, run unpacks them by position and calls the static
 * onCreateViewBody. The order fragment, inflater, container, bundle, join point must match how
 * onCreateView fills the state array.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.os.Build;

import com.hack.Hack;

import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return PhoneAuthenticStep2Fragment.onCreateViewBody(
                (com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep2Fragment) state[0],
                (android.view.LayoutInflater) state[1],
                (android.view.ViewGroup) state[2],
                (android.os.Bundle) state[3],
                (org.aspectj.lang.JoinPoint) state[4]);

    }
}
