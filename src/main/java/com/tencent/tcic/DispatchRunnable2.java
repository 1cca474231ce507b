/*
 * Holds a numeric selector and two untyped values, and run casts the values to the types the
 * selected branch needs and forwards one call. Kinds 0 to 7 each reach one handler, and any other
 * value evaluates a script on a web view. The casts happen only when run executes, so a kind
 * paired with the wrong value types fails there with a ClassCastException, not at construction.
 */
package com.tencent.tcic;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.CallbackHandler;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.widgets.TCICWebView;

import java.lang.reflect.Method;

/**
 * Forwards a target and an argument to the static handler selected by {@code kind}.
 */
public final class DispatchRunnable2 implements Runnable {
    public final int kind;

    public final Object target;

    public final Object argument;

    /**
     * No type checks happen here; the caller must pair the kind with a matching target and
     * argument.
     */
    public DispatchRunnable2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Values outside 0 to 7, including negatives, all take the default branch. For example,
        // kind 8 with a TCICWebView and a script string evaluates that script.
        switch (kind) {
            case 0: {
                ((TCICManager) target).removeCallbacks((Runnable) argument);
                break;
            }
            case 1: {
                CallbackHandler.invokeProgressSuccess((ProgressCallback) target, argument);
                break;
            }
            case 2: {
                CallbackHandler.invokeSuccess((Callback) target, argument);
                break;
            }
            case 3: {
                TCICClassActivity.toast((TCICClassActivity) target, (String) argument);
                break;
            }
            case 4: {
                ((JsBridge) target).parseMessage((String) argument);
                break;
            }
            case 5: {
                ((BaseJsMsgRouter) target).handle((InteractiveAction) argument);
                break;
            }
            case 6: {
                ((X5CoreLoader) target).invokePreinstall((Method) argument);
                break;
            }
            case 7: {
                ((X5CoreLoader.DownloadCallback) target).reportError((String) argument);
                break;
            }
            default: {
                TCICWebView.evaluateScript((TCICWebView) target, (String) argument);
                break;
            }
        }
    }
}
