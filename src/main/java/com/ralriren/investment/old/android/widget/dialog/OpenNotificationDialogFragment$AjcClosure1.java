/*
 * Packages the arguments of one OpenNotificationDialogFragment.onCreateView call into an
 * AroundClosure so that the FragmentAspectj advice can run the real view-building body when it
 * chooses. onCreateView fills the state array in a fixed order, and run reads it back by index, so
 * the two must change together.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenNotificationDialogFragment$AjcClosure1 extends AroundClosure {
  // Constructor
  public OpenNotificationDialogFragment$AjcClosure1(Object[] state) {
      super(state);
      // On SDK levels below 21 the class is loaded by name and printed. Any Throwable is
      // swallowed, including the error raised through DotClass.fail, so building the closure never
      // fails.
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

  // Real return type used by around body
  @Override
  public Object run(Object[] ignore) {
    Object[] state = this.state;
    // Index order is 0 fragment, 1 inflater, 2 container, 3 saved state, 4 join point. The array
    // passed to run is ignored and only the stored state is used.
    return OpenNotificationDialogFragment.onCreateView_aroundBody0((OpenNotificationDialogFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
  }
}
