package com.ralriren.investment.old.android.widget.animation;

import android.os.Build;
import android.util.Property;
import android.view.View;

import com.hack.Hack;

/**
 * Moves a view property toward a final position under a SpringForce (set up through getSpring()),
 * and ends once the spring is at rest, snapping to the final position.
 */
public class SpringAnimation extends DynamicAnimation {

    /**
     * The motion is integrated in steps of this many milliseconds, so stiff springs stay stable at
     * any frame rate.
     */
    private static final long STEP_MS = 1;

    private final SpringForce mSpring;

    public SpringAnimation(View target, Property<View, Float> property, float finalPosition) {
        super(target, property);
        mSpring = new SpringForce(finalPosition);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    @Override
    boolean updateValueAndVelocity(long deltaMs) {
        for (long t = 0; t < deltaMs; t += STEP_MS) {
            float dt = STEP_MS / 1000f;
            // Semi-implicit Euler: the new velocity moves the value.
            mVelocity += mSpring.getAcceleration(mValue, mVelocity) * dt;
            mValue += mVelocity * dt;
        }
        if (mSpring.isAtEquilibrium(mValue, mVelocity)) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
