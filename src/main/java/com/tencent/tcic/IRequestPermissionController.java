/*
 * Implemented by the host that can ask the user; RoomEngine and OsManager hold one and pass their
 * own success and failure Runnables through it.
 */
package com.tencent.tcic;

/**
 * Asks the user for a permission; one of the two callbacks runs with the result.
 */
public interface IRequestPermissionController {
    void requestCameraPermission(Runnable successCallback, Runnable failCallback);

    void requestMicrophonePermission(Runnable successCallback, Runnable failCallback);

    void openSystemSetting(Runnable successCallback, Runnable failCallback);
}
