/*
 * Async result contract: onSuccess with the value, or onError with a module, a code and a message.
 */
package com.tencent.tcic.common.callback;

/**
 * Result of an asynchronous call.
 */
public interface Callback<T> {

    void onSuccess(T data);

    /**
     * @param module   where the error arose (for example "http")
     * @param errorCode error code
     * @param errorMsg error text
     */
    void onError(String module, int errorCode, String errorMsg);
}
