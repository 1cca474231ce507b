/*
 * Routes success, error and progress results to Callback or ProgressCallback listeners, skipping
 * null listeners so callers need not check. The invoke methods forward straight to the matching
 * notify overload on the current thread. The notifyMain methods post the same notify call through
 * the TCICManager main-thread runner. Only the Callback error path writes a log entry;
 * ProgressCallback errors are delivered without logging.
 */
package com.tencent.tcic.common.callback;

import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;

public class CallbackHandler {
    private final static String TAG = "CallbackHandler";
    public static void invokeError(Callback callback, String module, int code, String msg) {
        notifyError(callback, module, code, msg);
    }

    public static void invokeSuccess(Callback callback, Object result) {
        notifySuccess(callback, result);
    }

    /**
     * Overload resolution picks the ProgressCallback version of notifyError, so this error is not
     * logged.
     */
    public static void invokeProgressError(ProgressCallback callback, String module, int code, String msg) {
        notifyError(callback, module, code, msg);
    }

    public static void invokeProgressSuccess(ProgressCallback callback, Object result) {
        notifySuccess(callback, result);
    }

    public static void notifyError(ProgressCallback callback, String module, int code, String msg) {
        if (callback != null) {
            callback.onError(module, code, msg);
        }
    }

    public static void notifyError(Callback callback, String module, int code, String msg) {
        // Logging happens before the null check, so the error is recorded even when no listener is
        // attached.
        Logger.e(TAG, "notifyError", String.format("%s, %d, %s", module, code, msg), code, msg);
        if (callback != null) {
            callback.onError(module, code, msg);
        }
    }

    public static void notifyProgress(ProgressCallback callback, int current, int total) {
        if (callback != null) {
            callback.onProgress(current, total);
        }
    }

    public static void notifySuccess(Callback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void notifySuccess(ProgressCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * The null check runs before posting, so no main-thread task is queued for an absent listener;
     * notifySuccess checks again when the task runs.
     */
    public static void notifyMainSuccess(Callback callback, Object result) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifySuccess(callback, result));
        }
    }

    public static void notifyMainSuccess(ProgressCallback callback, Object result) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifySuccess(callback, result));
        }
    }

    public static void notifyMainError(Callback callback, String module, int code, String msg) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifyError(callback, module, code, msg));
        }
    }

    public static void notifyMainError(ProgressCallback callback, String module, int code, String msg) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifyError(callback, module, code, msg));
        }
    }

    /**
     * Only the current count is reported: total is always passed as 0, so listeners get no total
     * from this path.
     */
    public static void notifyMainProgress(ProgressCallback callback, int current) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifyProgress(callback, current, 0));
        }
    }

}
