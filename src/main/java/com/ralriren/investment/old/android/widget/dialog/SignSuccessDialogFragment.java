/*
 * Shows the points earned and a day count in a small dialog that one button closes. newInstance
 * stores both numbers in the fragment arguments. onCreateView passes through FragmentAspectj and
 * SignSuccessDialogFragmentCreateViewClosure to createView, which only inflates the layout.
 * onViewCreated then reads the arguments, fills the text and styles the views.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.utils.UiHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述：签到成功后展示所得积分的dialog
 */
public class SignSuccessDialogFragment extends CommonDialogFragment {
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SignSuccessDialogFragment.java", SignSuccessDialogFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.widget.dialog.SignSuccessDialogFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 29);
    }

    public SignSuccessDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Build the dialog here so that the arguments onViewCreated reads exist. Android restores
     * arguments when the fragment is recreated, which fields set only in a constructor would not
     * survive.
     */
    public static SignSuccessDialogFragment newInstance(int points, int monthCount) {
        Bundle args = new Bundle();
        args.putInt("points", points);
        args.putInt("monthCount", monthCount);
        SignSuccessDialogFragment fragment = new SignSuccessDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    static final View createView(SignSuccessDialogFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Only inflates the layout; all filling happens in onViewCreated, after the aspect has
        // returned the view.
        return inflater.inflate(R.layout.dialog_points, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new SignSuccessDialogFragmentCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing keys read as 0. Example: newInstance(5, 3) shows "+5" and "3天".
        int points = getArguments().getInt("points");
        int monthCount = getArguments().getInt("monthCount");
        // UiHelper builds a white background from a 2-dip dimension for the content panel. The
        // button is styled with a 1-dip dimension and the minor text colour, both taken from the
        // inherited resources field.
        view.findViewById(R.id.content_layout).setBackground(UiHelper.getShapeDrawable(Color.WHITE, resources.getDimensionPixelSize(R.dimen.dimen_2_dip)));
        TextView todayPointsView = (TextView) view.findViewById(R.id.today_points);
        TextView dialogDaysView = (TextView) view.findViewById(R.id.dialog_days);
        Button knownView = (Button) view.findViewById(R.id.known);
        todayPointsView.setText("+" + points);
        dialogDaysView.setText(monthCount + "天");
        int color = resources.getColor(R.color.circle_rect_button_minor_text_color);
        UiHelper.setCircleRectDrawable(knownView, true, resources.getDimensionPixelSize(R.dimen.dimen_1_dip), color);
        // The anonymous listener builds its own join-point descriptor in its initializer. A tap
        // dismisses the dialog, and the finally block reports the click even if dismiss throws.
        knownView.setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart onClickStaticPart;

            {
                Factory factory = new Factory("SignSuccessDialogFragment.java", getClass());
                onClickStaticPart = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.widget.dialog.SignSuccessDialogFragment$1",
                        "android.view.View", "v", "", "void"), 50);
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                    try {
                        dismiss();
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape onCreateView without a throws clause.
        throw (T) thrown;
    }
}
