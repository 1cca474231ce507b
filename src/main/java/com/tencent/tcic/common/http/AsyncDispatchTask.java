/*
 * Moves one HTTP call from a client's async method onto a pool thread. The constructor captures
 * the client, request, callback and mode, and run hands them to the client's static POST or GET
 * dispatcher, which reports the result through the callback.
 */
package com.tencent.tcic.common.http;

import com.tencent.tcic.common.callback.Callback;

public final class AsyncDispatchTask implements Runnable {
    public final Callback callback;
    public final HttpRequest request;
    public final HttpThinClient client;
    /**
     * Set once at construction and chooses the dispatcher in run; asyncPost passes 0 and asyncGet
     * passes 1.
     */
    public final int mode;

    public AsyncDispatchTask(HttpThinClient httpThinClient, HttpRequest httpRequest, Callback callback, int mode) {
        this.mode = mode;
        this.client = httpThinClient;
        this.request = httpRequest;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // mode 0 runs a POST, anything else a GET
        switch (this.mode) {
            case 0:
                HttpThinClient.dispatchPost(this.client, this.request, this.callback);
                return;
            default:
                HttpThinClient.dispatchGet(this.client, this.request, this.callback);
                return;
        }
    }
}
