/*
 * When posted, runs one of two static InnerApi steps: kind 0 calls prepare, and any other value
 * calls cleanUp.
 */
package com.tencent.tcic;

public final class SwitchRunnable implements Runnable {
    public final int kind;

    public SwitchRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                InnerApi.prepare();
                break;
            }
            default: {
                InnerApi.cleanUp();
                break;
            }
        }
    }
}
