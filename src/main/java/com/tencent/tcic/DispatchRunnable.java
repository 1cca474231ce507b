/*
 * Pairs an action code with its object so the static step runs whenever the Runnable executes;
 * codes other than 0 do nothing.
 */
package com.tencent.tcic;

/**
 * Posted by SplashActivity: kind 0 opens the login screen.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // target must be a SplashActivity here, or the cast throws ClassCastException.
                SplashActivity.navigateToLogin((SplashActivity) target);
                break;
            }
            default: {
                break;
            }
        }
    }
}
