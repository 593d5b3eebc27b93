/*
 * Plays an animated birthday greeting in a popup. The entity passed to newInstance travels through
 * the fragment arguments and fills the title, date and highlighted message. Once the views are
 * laid out, the cake frame animation starts and the content springs in from half size. When the
 * spring ends, the explode view starts, and only its onExplodeEnd callback unlocks dismiss.
 * Dismiss then shrinks, fades and slides the content down before the real dismissal, and closing
 * the dialog also ends the explode view.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.BirthdayDialogEntity;
import com.ralriren.investment.old.android.widget.BirthdayExplodeView;
import com.ralriren.investment.old.android.widget.animation.DynamicAnimation;
import com.ralriren.investment.old.android.widget.animation.SpringAnimation;

public class BirthdayDialogFragment extends PopupDialogFragment implements BirthdayExplodeView.ExplodeListener {

    public static final String TAG = BirthdayDialogFragment.class.getSimpleName();

    public static final String TYPE = "birthday";
    private ViewGroup mContentView;
    private BirthdayExplodeView mExplodeView;

    private SpringAnimation mEnterAnim;
    /**
     * Stays false until the explode view reports its end; while false, every dismiss call,
     * including one from the close button, does nothing.
     */
    private boolean isExplodeEnd = false;

    public static BirthdayDialogFragment newInstance(BirthdayDialogEntity entity) {
        Bundle args = new Bundle();
        // The entity is parcelled into the arguments so onViewCreated can read it back under the
        // same key.
        args.putParcelable("entity", entity);

        BirthdayDialogFragment fragment = new BirthdayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_birthday, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BirthdayDialogEntity entity = getArguments().getParcelable("entity");
        initData(view, entity);

        final ImageView cakeImageView = (ImageView) view.findViewById(R.id.cake);
        // The drawable is started only after the first layout pass, and the listener removes
        // itself so it runs once. The cast requires the cake image's drawable to be an
        // AnimationDrawable.
        cakeImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cakeImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((AnimationDrawable) cakeImageView.getDrawable()).start();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView = (ViewGroup) view.findViewById(R.id.content);
        View letter = view.findViewById(R.id.letter);
        ((RelativeLayout.LayoutParams) letter.getLayoutParams()).setMargins(0, -1, 0, 0);
        mExplodeView = (BirthdayExplodeView) view.findViewById(R.id.explode);
        mExplodeView.setExplodeListener(this);

        // Runs once, after the explode view's first layout, to build and start the entry spring on
        // the content view.
        mExplodeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mExplodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The spring goes from scale 0.5 toward 1.0 with a low damping ratio of 0.2 and a
                // stiffness of 1500, so it overshoots and oscillates before settling, with values
                // capped at 1.1. Each update applies the value to both scale axes, but alpha is
                // written only while the value is above 0.9.
                mEnterAnim = new SpringAnimation(mContentView, SpringAnimation.SCALE_X, 1.0f);
                mEnterAnim.getSpring().setDampingRatio(.2f);
                mEnterAnim.setStartValue(.5f);
                mEnterAnim.setMaxValue(1.1f);
                mEnterAnim.getSpring().setStiffness(1500);
                mEnterAnim.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                    @Override
                    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                        mContentView.setScaleX(value);
                        mContentView.setScaleY(value);
                        if (value > 0.9) {
                            mContentView.setAlpha(value);
                        }
                    }
                });
                // The explosion starts on any end of the spring, including a cancelled one,
                // because the canceled flag is not checked.
                mEnterAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                        mExplodeView.startExplode();
                    }
                });
                mEnterAnim.start();
            }
        });
    }

    @Override
    public void dismiss() {
        // Until onExplodeEnd has fired, this override ignores the call entirely. After that, a
        // still-running spring is cancelled. If the activity is gone or finishing, the fragment
        // dismisses at once instead of animating.
        if (isExplodeEnd) {
            if (mEnterAnim != null && mEnterAnim.isRunning()) {
                mEnterAnim.cancel();
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                super.dismiss();
            } else {
                // The exit runs over 300 ms: it moves the content down by its own measured height
                // while shrinking it and fading it to zero, then calls the inherited dismiss when
                // it ends.
                mContentView.animate().translationY(mContentView.getMeasuredHeight()).scaleX(0).scaleY(0).alpha(0)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                BirthdayDialogFragment.super.dismiss();
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Requires the entity to have at least three body lines, which are joined after two indent
     * characters. Example: the lines "ab", "cde" and "f" give the indent followed by "abcdef", and
     * the red span covers indices 4 to 7, which is "cde".
     */
    private void initData(View view, BirthdayDialogEntity entity) {
        TextView messageTextView = (TextView) view.findViewById(R.id.message);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView dateView = (TextView) view.findViewById(R.id.date);

        titleView.setText(entity.getHeadLine());
        dateView.setText(entity.getBirthday());
        SpannableString ss = new SpannableString("　　" +
                entity.getBodyLines()[0] + entity.getBodyLines()[1] + entity.getBodyLines()[2]);
        // Highlights the second body line; the offset of 2 skips the two leading indent spaces
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4F3A")), entity.getBodyLines()[0].length() + 2,
                entity.getBodyLines()[0].length() + 2 + entity.getBodyLines()[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTextView.setText(ss);
    }

    @Override
    public String getTypeKey() {
        return TYPE;
    }

    @Override
    protected void showOrDismiss(boolean isShow, float... screenScale) {
        if (!isShow) {
            finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mExplodeView.end();
        super.onDismiss(dialog);
    }

    @Override
    public void onExplodeEnd() {
        isExplodeEnd = true;
    }
}
