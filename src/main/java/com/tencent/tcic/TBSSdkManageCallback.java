/*
 * One callback for the core step, and one for the web view step with its outcome.
 */
package com.tencent.tcic;

/**
 * Result of TCICManager.initX5Core: the browser core's pre-init steps.
 */
public interface TBSSdkManageCallback {

    void onCoreInitFinished();

    /**
     * @param isSuccess true when the web views run on the browser core, false for the system web view
     */
    void onViewInitFinished(boolean isSuccess);
}
