/*
 * Delegates to SyncPoster.Runner, so tasks run through an executor release their latch under the
 * same rules as posted ones.
 */
package com.tencent.tcic;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a task handed to an executor and releases the thread that waits for it, the same way
 * SyncPoster does for a posted task.
 */
public final class SyncExecutor {

    public static final class Runner {
        public static void runAndCountDown(Runnable task, CountDownLatch latch) {
            SyncPoster.Runner.runAndCountDown(task, latch);
        }
    }
}
