/*
 * Holds the permission controller set by its owner and forwards system-setting requests to it, so
 * the result comes back through one of the caller's Runnables.
 */
package com.tencent.tcic;

/**
 * System actions of the os module that need the class activity, which hands itself in as the
 * permission controller.
 */
public class OsManager {

    private IRequestPermissionController permissionController;

    public void setPermissionController(IRequestPermissionController permissionController) {
        this.permissionController = permissionController;
    }

    /**
     * Without an activity the request is dropped and failCallback runs.
     */
    public void openSystemSetting(Runnable successCallback, Runnable failCallback) {
        // failCallback runs at once on the caller's thread and successCallback never runs;
        // failCallback must not be null.
        if (permissionController == null) {
            failCallback.run();
            return;
        }
        permissionController.openSystemSetting(successCallback, failCallback);
    }
}
