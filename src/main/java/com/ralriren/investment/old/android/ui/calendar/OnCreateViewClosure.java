/*
 * Carries the arguments of BaseCalendarFragment.onCreateView so an AspectJ around-advice can run
 * the view-creation body when it proceeds. The constructor stores the state array, and run unpacks
 * it and calls onCreateViewAroundBody.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.PrintStream;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//-------------------------------------------------------
// Around Closure Implementation
//-------------------------------------------------------

public class OnCreateViewClosure extends AroundClosure {

	public OnCreateViewClosure(Object[] args) {
		super(args);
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
		} catch (Throwable e) {
		}
	}

	@Override
	public Object run(Object[] args) {
		// Index order (fragment, inflater, container, saved state, join point) must match the
		// array built in onCreateView; the args parameter is not used.
		Object[] state = (Object[])this.state;
		BaseCalendarFragment fragment = (BaseCalendarFragment)state[0];
		LayoutInflater inflater = (LayoutInflater)state[1];
		ViewGroup container = (ViewGroup)state[2];
		Bundle savedInstanceState = (Bundle)state[3];
		return BaseCalendarFragment.onCreateViewAroundBody(fragment, inflater, container, savedInstanceState, (JoinPoint)state[4]);
	}
}
