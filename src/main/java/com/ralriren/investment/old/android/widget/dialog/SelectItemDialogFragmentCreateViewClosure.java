/*
 * Carries the arguments of SelectItemDialogFragment.onCreateView as an AspectJ around closure, so
 * FragmentAspectj's advice can proceed into createView. onCreateView fills the state array and
 * links the closure to its join point; run unpacks it.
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

public class SelectItemDialogFragmentCreateViewClosure
        extends AroundClosure {

  public SelectItemDialogFragmentCreateViewClosure(Object[] state) {
    super(state);
    int sdkInt = Build.VERSION.SDK_INT;
    try {
      if (sdkInt < 21) {
        PrintStream out = System.out;
        Class<?> hackClass;
        try {
          hackClass = Class.forName("com.hack.Hack");
        } catch (ClassNotFoundException e) {
          throw DotClass.fail(e);
        }
        out.println(hackClass);
      }
    } catch (Throwable e) {}
  }

  @Override
  public Object run(Object[] args) {
    // The args parameter plays no part here. state[0] to state[4] must match the order
    // onCreateView packs them: fragment, inflater, container, bundle, join point.
    Object[] state = this.state;
    return SelectItemDialogFragment
                .createView((SelectItemDialogFragment) state[0],
                            (LayoutInflater) state[1],
                            (ViewGroup) state[2], (Bundle) state[3],
                            (JoinPoint) state[4]);
  }
}
