/*
 * HTTP backend contract: configured with a Config, then runs GET and POST requests whose response
 * body reaches a Callback.
 */
package com.tencent.tcic.common.http;

import com.tencent.tcic.common.callback.Callback;

/**
 * Runs HTTP requests off the calling thread; the result goes to the callback.
 */
public interface HttpEngine {

    void init(Config config);

    void asyncGet(HttpRequest httpRequest, Callback<String> callback);

    void asyncPost(HttpRequest httpRequest, Callback<String> callback);
}
