/*
 * Wraps the fragment's view-creation body so the analytics aspect's around advice can invoke it.
 * The state array holds the fragment, inflater, container, saved state and join point in that
 * order, and run casts them back before calling onCreateView_aroundBody0.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdDialogFragment$AjcClosure1 extends AroundClosure {
    public AdDialogFragment$AjcClosure1(Object[] args) {
        super(args);
        try {
            if (Build.VERSION.SDK_INT < 21) {
                System.out.println(com.hack.Hack.class);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AdDialogFragment.onCreateView_aroundBody0((AdDialogFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
