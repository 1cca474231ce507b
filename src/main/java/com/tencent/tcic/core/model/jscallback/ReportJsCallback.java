/*
 * Turns an InteractiveAction whose params are a ReportFunc into a report message for the web page.
 * The head is reused with its action replaced by the ReportFunc's action, and the given args
 * string becomes the params object.
 */
package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ReportFunc;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsCallback {

    Head head;
    String params;

    public ReportJsCallback(InteractiveAction action, String args) {
        // Stores the action's own Head reference, so the setAction below also changes the head
        // seen through action.getHead(). The cast throws ClassCastException unless params is a
        // ReportFunc.
        setHead(action.getHead());
        head.setAction(((ReportFunc) action.getParams()).getAction());
        setParams(args);
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }


    public JSONObject toJson() throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("head", new JSONObject(gson.toJson(head)));
        // The args string must hold a JSON object. When it is null or empty, the params key is
        // left out.
        if (!TextUtils.isEmpty(params)) {
            jsonObject.put("params", new JSONObject(params));
        }
        return jsonObject;
    }
}
