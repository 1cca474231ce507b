/*
 * Pairs a task with a CountDownLatch that a waiting thread blocks on.
 */
package com.tencent.tcic;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a task posted from another thread and releases the thread that waits for it.
 */
public final class SyncPoster {

    public static final class Runner {
        public static void runAndCountDown(Runnable task, CountDownLatch latch) {
            try {
                task.run();
            } finally {
                // In finally, the waiter is released even when the task throws; the exception
                // still propagates on the running thread.
                latch.countDown();
            }
        }
    }
}
