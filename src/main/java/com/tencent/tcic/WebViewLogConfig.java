package com.tencent.tcic;

/**
 * Process-wide switch for forwarding web page console output to the log.
 */
public class WebViewLogConfig {
    /**
     * Cleared by the page's disableWebViewLog request; read by every web view.
     */
    public static volatile boolean logEnabled = true;
}
