/*
 * Sets and clears one process-wide flag; volatile, so a call on one thread is seen by the others.
 */
package com.tencent.tcic;

/**
 * Prepares and cleans up the worker state that SwitchRunnable switches.
 */
public final class InnerApi {

    private static volatile boolean prepared;

    public static void prepare() {
        prepared = true;
    }

    public static void cleanUp() {
        prepared = false;
    }

}
