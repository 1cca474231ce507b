/*
 * Routers built on this base take actions parsed from the JS layer and answer them by building a
 * JS call string. That string is the action's nativecb name applied to the JSON from a JsCallback,
 * and it is handed to evaluateJsListener. Subclasses override handle and call super.handle for the
 * log line. They reply through one of the two postCallback overloads: one takes a code and a
 * message, the other takes a result object. If the callback JSON cannot be built, the request
 * details are logged and nothing is evaluated.
 */
package com.tencent.tcic;

import android.util.Log;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS-Native接口 路由基类。转发分发js层产生的消息。
 */

public abstract class BaseJsMsgRouter {
    /**
     * Base methods always log with this tag, even in subclasses that declare their own TAG field,
     * because static fields are resolved by the class that names them.
     */
    public static final String TAG = "BaseJsMsgRouter";
    public IEvaluateJsListener evaluateJsListener;
    /**
     * Only the two-argument constructor sets this field; with the one-argument constructor it
     * stays null.
     */
    public ITCICClassEventListener classEventListener;


    /**
     * JS-Native回调方法。
     * @param action 原始请求参数。
     * @param code 请求结果错误码。
     * @param message 错误信息。
     * @param data data数据。js层无业务逻辑，data为java/native侧回传的数据，用于回调业务使用。
     */
    public void postCallback(InteractiveAction action, int code, String message, JSONObject data) {
        // A null action has no nativecb to call, so the call is logged and dropped before any
        // callback object is built.
        if (action == null) {
            Logger.i(TAG, "postCallback", "invalid operation: null action", -2, "invalid operation: null action");
            return;
        }

        JsCallback jsCallback = new JsCallback(action, code, message, data);
        try {
            String json = jsCallback.toJson().toString();
            // The JS text is a plain function call: a nativecb of "onDone" gives "onDone("
            // followed by the callback JSON and ")".
            String js = action.getNativecb() + "(" + json + ")";
            Log.d(TAG, "postCallback: " + js);
            evaluateJsListener.evaluateJs(js);

        } catch (JSONException e) {
            // The log line reads "module.action(params), code, message", with ",data" added only
            // when data is non-null, so the failed request can be traced.
            StringBuilder sb = new StringBuilder();
            Head head = action.getHead();
            sb.append(head.getModule());
            sb.append(".");
            sb.append(head.getAction());
            sb.append("(");
            sb.append(action.getParamsString());
            sb.append(")");
            sb.append(", ");
            sb.append(code);
            sb.append(", ");
            sb.append(message);
            if (data != null) {
                sb.append(",").append(data.toString());
            }

            Logger.e(TAG, "postCallback", sb.toString(), -2, "JSONException happened when decode.", e);
        }
    }

    /**
     * JS-Native回调方法。
     * @param action 原始请求参数。
     * @param result result为java/native侧回传的执行结果，用于回调js接口使用。
     * @param data data为java/native侧回传回传的数据，用于回调js接口使用。
     */
    public void postCallback(InteractiveAction action, JSONObject result, JSONObject data) {
        JsCallback jsCallback = new JsCallback(action, result, data);

        try {
            String json = jsCallback.toJson().toString();
            String js = action.getNativecb() + "(" + json + ")";
            evaluateJsListener.evaluateJs(js);

        } catch (JSONException e) {

            StringBuilder sb = new StringBuilder();
            if (action != null) {
                sb.append(action.getHead().getModule());
                sb.append(".");
                sb.append(action.getHead().getAction());
                sb.append("(");
                sb.append(action.getParamsString());
                sb.append(")");
            }

            // The result and the data are each appended after a comma, and only when they are
            // non-null.
            if (result != null) {
                sb.append(",").append(result.toString());
            }

            if (data != null) {
                sb.append(",").append(data.toString());
            }

            Logger.e(TAG, "postCallback", sb.toString(), -2, "JSONException happened when decode.", e);
        }
    }

    public BaseJsMsgRouter(IEvaluateJsListener evaluateJsListener) {
        this.evaluateJsListener = evaluateJsListener;
    }

    public BaseJsMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        this.evaluateJsListener = evaluateJsListener;
        this.classEventListener = classEventListener;
    }

    /**
     * 消息处理分发接口。基类只记录日志，由子类覆盖实现分发。
     * @param action action。
     */
    public void handle(InteractiveAction action) {
        // This only logs the action name and its params; subclasses call it first and then switch
        // on the action name.
        Logger.i(TAG, action.getHead().getAction(), action.getParamsString());
    }
}
