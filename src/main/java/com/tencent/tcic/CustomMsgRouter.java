/*
 * Routes actions of the "custom" module. sendCustomMsg passes the string form of its params to
 * onCustomMessageReceive, and registerCustomRecvCb hands the receive callback from its params to
 * onRegistCustomRecvCb. Any other action name is only logged by the base handle.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.custom.SendCustomMsgParams;

/**
 * 自定义消息路由。
 */
public class CustomMsgRouter extends BaseJsMsgRouter {

    public static final String TAG = "TCICCustomMsgRouter";

    public CustomMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        super(evaluateJsListener, classEventListener);
    }

    /**
     * 消息处理分发接口。
     *
     * @param action action。
     */
    @Override
    public void handle(InteractiveAction action) {
        super.handle(action);

        switch (action.getHead().getAction()) {

            case "sendCustomMsg":
                sendMessage(action);
                break;

            case "registerCustomRecvCb":
                registerCallback(action);
                break;

            default:
                break;

        }

    }

    public final void registerCallback(InteractiveAction action) {
        // The cast requires params parsed as CustomMsgParams; any other type throws
        // ClassCastException.
        CustomMsgParams params = (CustomMsgParams) action.getParams();

        classEventListener.onRegistCustomRecvCb(params.getRecvCallBack());

    }

    public final void sendMessage(InteractiveAction action) {
        SendCustomMsgParams params = (SendCustomMsgParams) action.getParams();

        classEventListener.onCustomMessageReceive(params.toString());
    }
}
