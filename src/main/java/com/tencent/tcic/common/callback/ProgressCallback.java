/*
 * Like Callback, but with progress reports, for long transfers.
 */
package com.tencent.tcic.common.callback;

/**
 * Result of an asynchronous call that reports progress first (for example a download).
 */
public interface ProgressCallback<T> {

    /**
     * @param progressSize done so far
     * @param totalSize    the whole, 0 when unknown
     */
    void onProgress(int progressSize, int totalSize);

    void onSuccess(T data);

    /**
     * Takes the same arguments as Callback.onError.
     */
    void onError(String module, int errorCode, String errorMsg);
}
