package com.ralriren.investment.old.android.component.lock;

/**
 * Hooks a lock screen calls back into while the user unlocks: moving between the lock and unlock
 * screens, reporting attempts, keeping the screen awake and ending the keyguard.
 */
public interface KeyguardScreenCallback {

    void goToUnlockScreen();

    void goToLockScreen();

    void forgotPattern(boolean isForgotten);

    boolean isVerifyUnlockOnly();

    void reportFailedUnlockAttempt();

    void reportSuccessfulUnlockAttempt();

    boolean doesFallbackUnlockScreenExist();

    void pokeWakelock();

    void pokeWakelock(int millis);

    void keyguardDone(boolean authenticated);
}
