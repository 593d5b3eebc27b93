/*
 * Account header fragment that shows the user's display name in the welcome_to_me text and opens
 * OpenAccountActivity when the real-name-auth button is tapped. onCreateView packs its arguments
 * and a join point into a closure and hands it to FragmentAspectj, and the closure's run method
 * calls createHeaderView. onClick handles the tap and then reports every click to
 * ViewOnClickListenerAspectj. Both methods build join points from the static descriptors, which
 * the static initializer creates before any instance exists.
 */
package com.ralriren.investment.old.android.ui.main.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RealNameAuthFragment extends MyAccountHeaderFragment implements View.OnClickListener{
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static final String TAG;

    static {
        // This runs before TAG is assigned, so both descriptors are in place before any join point
        // is built from them.
        ajc$preClinit();
        TAG = RealNameAuthFragment.class.getSimpleName();
    }

    // Join point descriptors for the woven onCreateView and onClick
    private static void ajc$preClinit() {
        Factory factory = new Factory("RealNameAuthFragment.java", RealNameAuthFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.ui.main.account.RealNameAuthFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 22);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.ralriren.investment.old.android.ui.main.account.RealNameAuthFragment", "android.view.View", "v",
                "", "void"), 36);
    }

    public RealNameAuthFragment(){
        // Reference Hack on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The element order here is the contract that RealNameAuthFragment$AjcClosure1.run
            // reads by index.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new RealNameAuthFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the aspect call, checked or not, is rethrown unchanged, so it
            // passes out without a throws clause.
            throw rethrow$(undeclared$);
        }
    }

    static final View createHeaderView(RealNameAuthFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // attachToRoot is false, so the view comes back detached and the fragment framework adds
        // it to the container.
        View view = inflater.inflate(R.layout.header_account_real_name_auth, container, false);
        TextView textView = (TextView) view.findViewById(R.id.user_name);
        String userName = User.getDisplayName();
        // The display name fills the format argument of welcome_to_me.
        textView.setText(fragment.getResources().getString(R.string.welcome_to_me, userName));
        // Taps on the auth button are routed back to this fragment's onClick.
        view.findViewById(R.id.real_name_auth).setOnClickListener(fragment);
        return view;
    }

    @Override
    void refresh() {
        // This relies on onCreate having already stored the parent; before that, mParentFragment
        // is null.
        mParentFragment.refresh();
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                // Only the real_name_auth id starts an activity; any other id does nothing here
                // but is still reported.
                switch (v.getId()) {
                    case R.id.real_name_auth:
                        startActivity(new Intent(getActivity(), OpenAccountActivity.class));
                        break;
                }
            } finally {
                // Because this is in a finally block, the click is reported even if startActivity
                // throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow$(...) and satisfy
        // Java's flow rules; the method itself never returns normally.
        throw (T) thrown;
    }
}
