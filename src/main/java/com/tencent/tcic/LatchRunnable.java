/*
 * Pairs a task with a CountDownLatch so both can run on another thread. Kind 0 passes them to
 * SyncPoster.Runner.runAndCountDown, and any other kind passes them to
 * SyncExecutor.Runner.runAndCountDown.
 */
package com.tencent.tcic;

import java.util.concurrent.CountDownLatch;

public final class LatchRunnable implements Runnable {
    public final int kind;

    public final Runnable task;

    public final CountDownLatch latch;

    public LatchRunnable(Runnable task, CountDownLatch latch, int kind) {
        this.kind = kind;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SyncPoster.Runner.runAndCountDown(task, latch);
                break;
            }
            default: {
                SyncExecutor.Runner.runAndCountDown(task, latch);
                break;
            }
        }
    }
}
