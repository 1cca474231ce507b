/*
 * Entry point for messages from the JS layer. post moves the raw string onto the worker thread.
 * There parseMessage reads "head" to choose a router by module name and builds an
 * InteractiveAction from the whole object. The router's handle then runs on the main thread. The
 * constructor registers five routers, all sharing one evaluate-JS listener; the trtc and qlive
 * routers get no class event listener.
 */
package com.tencent.tcic;

import com.google.gson.Gson;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS-Native接口 调用分发器。主要实现js层到native层的数据转发。
 */
public class JsBridge {

    public static final String           TAG         = "TCICJSBridge";

    /**
     * Used only to turn the head's JSON text into a Head object.
     */
    public final Gson                    jsonConverter = new Gson();

    /**
     * Maps a module name to its router; an unknown name gets null.
     */
    public final Map<String, BaseJsMsgRouter> routers = new HashMap<>();


    public JsBridge(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        routers.put("trtc", new TrtcMsgRouter(evaluateJsListener));
        routers.put("tcicui", new UiMsgRouter(evaluateJsListener, classEventListener));
        routers.put("os", new OsMsgRouter(evaluateJsListener, classEventListener));
        routers.put("custom", new CustomMsgRouter(evaluateJsListener, classEventListener));
        routers.put("qlive", new QLiveMsgRouter(evaluateJsListener));
    }

    /**
     * After clear, every message is rejected as an unsupported module, and the os router's phone
     * state receiver is gone.
     */
    public void clear(){
        // After an earlier clear, get returns null and instanceof is false, so a second clear
        // skips the unregister call.
        if (routers.get("os") instanceof OsMsgRouter) {
            ((OsMsgRouter) routers.get("os")).unregisterIncomingCallListener();
        }
        routers.clear();
    }

    public void post(final String data) {
        // Returns at once; parsing and router lookup happen later on the worker thread.
        TCICManager.getInstance().runOnWorkerThread(
                () -> dispatchMessage(data));
    }

    private void dispatchMessage(String data) {
        this.parseMessage(data);
    }

    public final void parseMessage(final String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            // The head is read as text and parsed on its own only to get the module name; the full
            // object is still parsed into the action below.
            String headString = jsonObj.getString("head");
            Head head = jsonConverter.fromJson(headString, Head.class);
            final InteractiveAction action = new InteractiveAction();
            action.parse(jsonObj);

            // For example, module "os" selects the OsMsgRouter, while a module with no entry is
            // logged and the message is dropped.
            final BaseJsMsgRouter router = routers.get(head.getModule());
            if (router == null) {
                Logger.e(TAG, "JSBridgeCallFailed ", head.getModule(), -1, "not support module");
                return;
            }

            // handle runs later on the main thread, so any exception it throws is not caught by
            // the catch below.
            TCICManager.getInstance().runOnMainThread(
                    () -> router.handle(action));

        } catch (JSONException | RuntimeException e) {
            // Malformed input, a missing "head" or action, or params of the wrong shape: the raw
            // payload is logged and nothing reaches the worker thread's looper.
            Logger.e(TAG, "JSBridgeCallFailed ", data, -2, "json parse failed");
        }
    }
}
