/*
 * Builds the reply JSON for one InteractiveAction from the action's own head, an errinfo object,
 * the optional jscontext and a retval. Callers give the error either as a code and message, which
 * is wrapped in an ErrorInfo tagged with the head's module, or as ready-made JSON.
 */
package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {

    /**
     * Set only by the second constructor. When it is non-null, toJson uses it instead of
     * errorInfo, so setErrorInfo then has no effect on the output.
     */
    JSONObject jsonErrInfo = null;
    Head head;
    ErrorInfo errorInfo;
    String jsContext;
    JSONObject returnValue;

    /**
     * Takes the error's module from the action's head. A reply to a head with module "m" therefore
     * carries errinfo {"module":"m",...}.
     */
    public JsCallback(InteractiveAction action, int errCode, String errMsg,
            JSONObject retval) {
        this.head = action.getHead();
        this.returnValue = retval;
        errorInfo = new ErrorInfo(action.getHead().getModule(), errCode, errMsg);
        this.jsContext = action.getJsContextString();
    }

    public JsCallback(InteractiveAction action, JSONObject errinfo, JSONObject retval) {
        this.head = action.getHead();
        this.jsonErrInfo = errinfo;
        this.returnValue = retval;
        this.jsContext = action.getJsContextString();
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setJsContext(String jsContext) {
        this.jsContext = jsContext;
    }

    public void setReturnValue(JSONObject returnValue) {
        this.returnValue = returnValue;
    }

    public Head getHead() {
        return head;
    }


    public JSONObject getReturnValue() {
        return returnValue;
    }

    public String getJsContext() {
        return jsContext;
    }

    public JSONObject toJson() throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("head", new JSONObject(gson.toJson(head)));
        jsonObject.put("errinfo",
                jsonErrInfo == null ? new JSONObject(gson.toJson(errorInfo)) : this.jsonErrInfo);
        // jscontext is parsed back into an object only when it is non-empty. InteractiveAction
        // stores an empty string when the request had no context, so such replies omit the key.
        if (!TextUtils.isEmpty(jsContext)) {
            jsonObject.put("jscontext", new JSONObject(jsContext));
        }
        jsonObject.put("retval", returnValue);
        return jsonObject;
    }
}
