/*
 * Lets the FragmentAspectj advice run the real view-building body of WebViewFragment.onCreateView.
 * The fragment packs itself, the inflater, container, saved state and join point into an array,
 * and run unpacks them to call createViewBody.
 */
package com.ralriren.investment.old.android.ui.web;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hack.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {

    public OnCreateViewClosure(Object[] args) {
        super(args);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public Object run(Object[] args) {
        // The captured array built by the fragment is used, not the args passed to run. The slot
        // order 0 to 4 must match that array.
        Object[] state = ((Object[]) this.state);
        WebViewFragment that = (WebViewFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint jp = (JoinPoint) state[4];
        return that.createViewBody(inflater, container, savedInstanceState, jp);
    }

}
