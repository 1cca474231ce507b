/*
 * Packs a TRTCCbHead and a retval object into the head-and-retval JSON sent to the web page. Gson
 * serializes the head by its runtime subclass, and JSONObject.put removes retval when it is null.
 */
package com.tencent.tcic.core.model.jscallback;

import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.TRTCCbHead;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TrtcCallback {

    Head head;
    JSONObject returnValue;

    public TrtcCallback(TRTCCbHead head, JSONObject retval){
        this.head = head;
        this.returnValue = retval;
    }

    public JSONObject toJson() throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("head", new JSONObject(gson.toJson(head)));
        jsonObject.put("retval", returnValue);
        return jsonObject;
    }
}
