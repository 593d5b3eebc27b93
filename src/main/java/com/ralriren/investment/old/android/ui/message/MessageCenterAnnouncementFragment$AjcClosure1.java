/*
 * Wraps the body of MessageCenterAnnouncementFragment.onCreateView so that the fragment aspect can
 * invoke it. It keeps the argument array that onCreateView packs and replays it on run.
 */
package com.ralriren.investment.old.android.ui.message;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageCenterAnnouncementFragment$AjcClosure1 extends AroundClosure {

    /**
     * Below API 21, loads and prints the Hack class by name. A missing class is wrapped by
     * DotClass.fail and then swallowed by the outer catch.
     */
    public MessageCenterAnnouncementFragment$AjcClosure1(Object[] state) {
        super(state);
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

    /**
     * Ignores args and casts state by index: fragment, inflater, container, saved state, then join
     * point. This must match the order of the array built in onCreateView.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MessageCenterAnnouncementFragment.onCreateView_aroundBody0((MessageCenterAnnouncementFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
