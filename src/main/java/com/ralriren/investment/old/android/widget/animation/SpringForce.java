package com.ralriren.investment.old.android.widget.animation;

import android.os.Build;

import com.hack.Hack;

/**
 * A damped spring pulling toward its final position: acceleration = -stiffness * (x - final) -
 * damping * v, where damping = 2 * dampingRatio * sqrt(stiffness). A ratio below 1 overshoots and
 * oscillates, 1 or more settles without overshoot.
 */
public class SpringForce implements Force {

    /**
     * Resting within this distance of the final position (and below a matching speed) counts as
     * equilibrium. It is small enough for scale and alpha values.
     */
    private static final float VALUE_THRESHOLD = 0.002f;
    private static final float VELOCITY_THRESHOLD = VALUE_THRESHOLD * 62.5f;

    private float mFinalPosition;
    private float mStiffness = 1500f;
    private float mDampingRatio = 0.5f;

    public SpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness must be positive.");
        }
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must not be negative.");
        }
        mDampingRatio = dampingRatio;
        return this;
    }

    public float getFinalPosition() {
        return mFinalPosition;
    }

    @Override
    public float getAcceleration(float position, float velocity) {
        float damping = 2f * mDampingRatio * (float) Math.sqrt(mStiffness);
        return -mStiffness * (position - mFinalPosition) - damping * velocity;
    }

    @Override
    public boolean isAtEquilibrium(float value, float velocity) {
        return Math.abs(velocity) < VELOCITY_THRESHOLD
                && Math.abs(value - mFinalPosition) < VALUE_THRESHOLD;
    }
}
