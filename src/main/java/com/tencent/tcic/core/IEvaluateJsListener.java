package com.tencent.tcic.core;

/**
 * Runs a script in the page that sent the bridge message.
 */
public interface IEvaluateJsListener {
    void evaluateJs(String js);
}
