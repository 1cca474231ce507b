/*
 * Host-app callbacks for leaving a class and for receiving custom messages.
 */
package com.tencent.tcic;

/**
 * Class events for the host app, registered with TCICManager.addTCICEventListener.
 */
public interface TCICEventListener {
    void onClassExited();

    void onRecvCustomMessage(String payload);
}
