/*
 * A popup dialog that asks the user to enable notifications: the major button opens the app's
 * detail settings and the minor button only closes the dialog. onCreateView builds a join point
 * and hands a closure to FragmentAspectj, which calls onCreateView_aroundBody0 to inflate the
 * layout and make this fragment the listener for both buttons. Leaving by either button or by the
 * back key saves the current version name in the default shared preferences. Dismissal then
 * reaches PopupDialogFragment.onDismiss, which asks PopupManager for the next popup.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenNotificationDialogFragment extends PopupDialogFragment implements View.OnClickListener {
    public static final String TYPE = "open_notification";
    /**
     * Set once in the static initializer: tjp_0 describes onCreateView and tjp_1 describes
     * onClick. Both are used by every call of those methods, so they must exist before any
     * instance is used.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    static {
        ajc$preClinit();
    }

    // Join point descriptions for the analytics aspects
    private static void ajc$preClinit() {
        // Each signature gives modifiers, name, declaring type, colon-separated parameter types
        // and names, exceptions and return type as strings. The trailing integer is stored as the
        // join point's source line.
        Factory factory = new Factory("OpenNotificationDialogFragment.java", OpenNotificationDialogFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.widget.dialog.OpenNotificationDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 30);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.widget.dialog.OpenNotificationDialogFragment",
                        "android.view.View", "v", "", "void"), 53);
    }

    public OpenNotificationDialogFragment() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Needs no arguments bundle, so the framework can recreate the fragment through the public
     * no-arg constructor.
     */
    public static OpenNotificationDialogFragment newInstance() {
        return new OpenNotificationDialogFragment();
    }

    /**
     * The real onCreateView body, reached only through the closure's run. The view is inflated
     * unattached (false), and this fragment becomes the click listener for both buttons, so
     * onClick can tell them apart by id.
     */
    static final View onCreateView_aroundBody0(OpenNotificationDialogFragment ajc$this, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View view = inflater.inflate(R.layout.dialog_fragment_open_notification, container, false);
        view.findViewById(R.id.minor).setOnClickListener(ajc$this);
        view.findViewById(R.id.major).setOnClickListener(ajc$this);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The join point and the arguments go into a closure. FragmentAspectj's advice decides
            // when to run the body and returns the View it produced.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] os = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new OpenNotificationDialogFragment$AjcClosure1(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ lets checked exceptions from the advice pass out unchanged even though
            // onCreateView declares none. It never returns, so the throw only ends the branch.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key records the version; the parent's result is returned unchanged in
        // every case. If this runs for more than one event of the same key, the same value is
        // simply written again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDialogShowVersion();
        }
        return super.onKey(dialog, keyCode, event);
    }

    /**
     * Uses apply, so the preference write happens asynchronously and failures are not reported.
     * Any reader must use this exact key string.
     */
    private static void saveDialogShowVersion() {
        SpHelper.getDefaultSharedPreferences()
                .edit()
                .putString("open_notication_version", GeneralInfoHelper.getVersionName())
                .apply();
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built before the switch and reported in finally, so every click is
            // tracked even when a handler throws.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.major:
                        // The version is recorded before the settings screen opens. dismiss then
                        // triggers onDismiss, which moves PopupManager on to the next popup.
                        saveDialogShowVersion();
                        AppHelper.startAppDetailSetting(getActivity());
                        dismiss();
                        break;
                    case R.id.minor:
                        saveDialogShowVersion();
                        dismiss();
                        break;
                    // Clicks from other views are only tracked.
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getTypeKey() {
        return TYPE;
    }

    /**
     * A generic rethrow: the unchecked cast to T lets any Throwable leave a method that declares
     * none. The method never completes normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
