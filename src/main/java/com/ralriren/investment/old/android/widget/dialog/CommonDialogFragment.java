/*
 * Gives full-screen dialogs a scale-and-fade entry and exit on the fragment's root view. The first
 * onStart animates from 0 to 1. Dismiss animates from 1 to 0 and, through a listener, calls finish
 * when the exit ends; if the activity is already gone or finishing, finish is called straight
 * away. Subclasses can also place their content vertically with centerLayout.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

public class CommonDialogFragment extends FullScreenDialogFragment {

    /**
     * Ensures the entry animation runs only on the first onStart, not each time the fragment
     * restarts.
     */
    private boolean isFirst = true;

    /**
     * Attached only to exit animations. It removes itself from the animator before calling finish.
     */
    protected SimpleAnimatorListener mAnimatorListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            animator.removeListener(this);
            CommonDialogFragment.this.finish();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            isFirst = false;
            showOrDismiss(true, 0f, 1f);
        }
    }

    @Override
    public void dismiss() {
        if (getActivity() == null || getActivity().isFinishing()) {
            finish();
            return;
        }
        showOrDismiss(false, 1f, 0f);
    }

    /**
     * The same screenScale values drive scaleX, scaleY and alpha together, so 0 to 1 both grows
     * the view and fades it in over 300 ms. getView must be non-null when this runs.
     */
    protected void showOrDismiss(boolean isShow, float... screenScale) {
        final View contentParent = getView();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", screenScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", screenScale);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", screenScale);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentParent, scaleX, scaleY, alpha);
        if (!isShow) {
            animator.addListener(mAnimatorListener);
        }
        animator.setDuration(300).start();
    }

    protected void centerLayout(int contentHeight) {
        int height = GeneralInfoHelper.getScreenHeight();
        int navigationBarHeight = GeneralInfoHelper.getNavigationBarHeight();
        // Centers the content within the screen height minus the navigation bar. Example: a 1920
        // px screen, 800 px content and a 120 px bar give (1920-800-120)/2 = 500 px of top margin.
        // Integer division drops any odd pixel, and the margin goes negative when the content is
        // taller than the space.
        int margin = (height - contentHeight - navigationBarHeight) / 2;
        setTopLayoutMargin(margin);
    }

    private void setTopLayoutMargin(int margin) {
        // Requires a view with id top_layout whose layout params support margins; the params are
        // set again so the new margin is applied.
        View topLayout = getView().findViewById(R.id.top_layout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
        params.topMargin = margin;
        topLayout.setLayoutParams(params);
    }
}
