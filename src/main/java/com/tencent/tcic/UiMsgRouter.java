/*
 * Dispatches H5 UI actions: layout changes go to the UI manager, render registration goes to the
 * shared config, and addUserRenderItem only gets an empty success reply.
 */
package com.tencent.tcic;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;

import org.json.JSONObject;

/**
 * <p>Title: UiMsgRouter</p>
 * <p>Description: TCIC UI控制相关消息路由</p>
 */
public class UiMsgRouter extends BaseJsMsgRouter {

    public static final String LOG_TAG = "TCICUIMsgRouter";

    /**
     * Unlike the QLive router, this one also hands a class event listener to the base router.
     */
    public UiMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        super(evaluateJsListener, classEventListener);
    }

    @Override
    public void handle(InteractiveAction action) {
        super.handle(action);
        switch (action.getHead().getAction()) {
            case "addOrUpdateUserLayout":
                // Layout add and remove are forwarded without any callback to H5.
                UserLayoutParams updateUserlayoutParams = (UserLayoutParams) action.getParams();
                TCICManager.getInstance().getUiManager().addOrUpdateUserLayout(updateUserlayoutParams);
                break;
            case "removeUserLayout":
                UserLayoutParams removeUserlayoutParams = (UserLayoutParams) action.getParams();
                TCICManager.getInstance().getUiManager().removeUserLayout(removeUserlayoutParams);
                break;
            case "addUserRenderItem":
                // Nothing is done here beyond replying code 0 with an empty JSON object.
                postCallback(action, 0, "", new JSONObject());
                break;
            // Accepted and ignored, so it is not logged as unsupported.
            case "onInitUserLayout":
                break;
            case "registerRender":
                RegistRenderParams registRenderParams = (RegistRenderParams) action.getParams();
                // Stored as the general render callback, separate from the QLive one.
                TCICManager.getInstance().getConfig().setRenderCallback(registRenderParams);
                break;
            default:
                // Unknown actions are logged with code -2 and their params string; no reply is
                // posted.
                Logger.w(LOG_TAG, "handleAction", action.getParamsString(), -2, "not support action");
                break;
        }
    }
}
