package com.ralriren.investment.old.android.widget.animation;

/**
 * Supplies acceleration from position and velocity, and detects the resting state.
 */
public interface Force {

    /**
     * 弹簧改变后返回改变后的加速度
     * @param position 改变后的位移
     * @param velocity 改变后的速度
     * @return 改变后的加速度
     */
    float getAcceleration(float position, float velocity);

    /**
     * 判断是否已经达到稳定状态
     * @param value 改变后的位移
     * @param velocity 改变后的速度
     */
    boolean isAtEquilibrium(float value, float velocity);
}
