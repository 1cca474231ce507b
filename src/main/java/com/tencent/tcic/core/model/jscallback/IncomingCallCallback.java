/*
 * Builds the head-plus-retval JSON sent back for incoming-call events. Gson serializes the head by
 * its runtime class, so fields that IncomingCallCbHead adds to Head appear in the output. A null
 * retval leaves out the retval key, because JSONObject.put removes a key whose value is null.
 */
package com.tencent.tcic.core.model.jscallback;

import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.IncomingCallCbHead;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingCallCallback {

    Head head;
    JSONObject returnValue;

    public IncomingCallCallback(IncomingCallCbHead head, JSONObject retval) {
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
