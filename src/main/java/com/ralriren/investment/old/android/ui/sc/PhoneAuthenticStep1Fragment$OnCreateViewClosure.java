/*
 * Holds the arguments of the fragment's onCreateView so the around advice can run the real view
 * building later. run unpacks them in the order onCreateView stores them (fragment, inflater,
 * container, saved bundle, join point) and calls PhoneAuthenticStep1Fragment.createView.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneAuthenticStep1Fragment$OnCreateViewClosure extends AroundClosure {
  public PhoneAuthenticStep1Fragment$OnCreateViewClosure(Object[] acarg) {
    super(acarg);
    int i = android.os.Build.VERSION.SDK_INT;
    try {
      if (i < android.os.Build.VERSION_CODES.LOLLIPOP) {
        System.out.println(Class.forName("com.hack.Hack"));    } 
    } catch(Throwable e) { }  }
  
  @Override
  public Object run(Object[] args) {
    // The casts below depend on that exact order, and a mismatch fails with ClassCastException.
    Object[] state = this.state;
    return PhoneAuthenticStep1Fragment.createView((PhoneAuthenticStep1Fragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
  }
}
