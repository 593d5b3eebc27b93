/*
 * Wraps the state of one onCreateView call of MoneyFreezeRecordFragment as an AspectJ
 * around-closure, so an aspect can run the view-building body. run unpacks the state array in a
 * fixed order (fragment, inflater, container, bundle, join point) and passes it to
 * onCreateViewBody.
 */
package com.ralriren.investment.old.android.ui.money;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoneyFreezeRecordFragment$AjcClosure1 extends AroundClosure {
    public MoneyFreezeRecordFragment$AjcClosure1(Object[] args) {
        super(args);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(com.hack.Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])getState();
        return MoneyFreezeRecordFragment.onCreateViewBody((MoneyFreezeRecordFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
