/*
 * Holds the fragment, inflater, container, saved state and join point in its state array so the
 * around aspect can resume the real onCreateView body. run ignores its own arguments and passes
 * those five slots, in that order, to MessageCenterFragment.onCreateView_aroundBody0.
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

public class MessageCenterFragmentOnCreateViewClosure extends AroundClosure {

   /**
    * Below API 21 it loads com.hack.Hack by name and prints it; any failure, including the
    * DotClass.fail exception, is swallowed.
    */
   public MessageCenterFragmentOnCreateViewClosure(Object[] state) {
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
       } catch (Throwable e) {
       }
   }

   @Override
   public Object run(Object[] args) {
       Object[] state = this.state;
       return MessageCenterFragment.onCreateView_aroundBody0((MessageCenterFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
   }
}
