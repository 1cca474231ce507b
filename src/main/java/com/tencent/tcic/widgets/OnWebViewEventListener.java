/*
 * Callbacks that TCICWebView relays to its host: page load progress, main page load errors, splash
 * and close requests, and the page's custom messages. The view skips each one when no listener is
 * set.
 */
package com.tencent.tcic.widgets;

/**
 * Events of one TCICWebView: page loading, requests of the page, and custom messages.
 */
public interface OnWebViewEventListener {
    /**
     * The main page failed to load.
     */
    void onReceivedError(int errorCode, String description, long exceptionId);

    /**
     * The web document finished loading (the class page itself reports readiness by onPageFinished).
     */
    void onWebViewPageFinished();

    void closeSplashView();

    /**
     * Fires only for real page loads, because loads of about:blank are ignored.
     */
    void onPageStarted();

    /**
     * The page reported that the class page finished loading.
     */
    void onPageFinished();

    /**
     * The page asked to close this web view.
     */
    void close();

    void onCustomMessageReceived(String msg);
}
