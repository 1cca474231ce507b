package com.tencent.tcic.core;

import com.tencent.tcic.core.model.InteractiveAction;

/**
 * What the os, custom and tcicui routers ask of the web view that sent the message.
 */
public interface ITCICClassEventListener {
    void openSubWebView(InteractiveAction action);

    void closeSplashView();

    void closeWebView();

    void onSaveSnapShot(InteractiveAction action);

    void onSaveFinishedResult(InteractiveAction action);

    void onOpenSystemAlert(InteractiveAction action);

    void onKeyBoardEventRegistered(InteractiveAction action);

    void onPageFinished();

    void onRegistMsgRecvFunc(String funcName);

    void onRegistCustomRecvCb(String callback);

    void onCustomMessageReceive(String message);
}
