/*
 * Does nothing in every OnWebViewEventListener callback, so a host can subclass it and override
 * only the events it cares about.
 */
package com.tencent.tcic.widgets;

/**
 * Empty OnWebViewEventListener: override only the events needed.
 */
public class OnWebViewEventListenerImp implements OnWebViewEventListener {
    /**
     * Unless overridden, main page load errors are silently dropped.
     */
    @Override
    public void onReceivedError(int errorCode, String description, long exceptionId) {
    }

    @Override
    public void onWebViewPageFinished() {
    }

    @Override
    public void closeSplashView() {
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void close() {
    }

    @Override
    public void onCustomMessageReceived(String msg) {
    }
}
