/*
 * Holds the arguments of one CalendarFragment.onCreateView call inside an AroundClosure, so
 * FragmentAspectj can run the method body later through run.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hack.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CalendarFragmentOnCreateViewClosure extends AroundClosure {
  public CalendarFragmentOnCreateViewClosure(Object[] state) {
    super(state);
    if (Build.VERSION.SDK_INT < 21) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }

  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    CalendarFragment fragment = (CalendarFragment)state[0];

    LayoutInflater inflater = (LayoutInflater)state[1];

    ViewGroup container = (ViewGroup)state[2];

    Bundle savedInstanceState = (Bundle)state[3];
    // The order fragment, inflater, container, bundle, join point must match the array built in
    // onCreateView; the args parameter is ignored.
    return CalendarFragment.onCreateViewImpl(fragment, inflater, container, savedInstanceState, (JoinPoint)state[4]);
  }

}
