/*
 * Parses the same way as the general callback registration, but for incoming-call callbacks: each
 * entry of the "callbacks" array maps its sdkcbName to its jsRecvcbName, after BaseParams parses
 * the string first.
 */
package com.tencent.tcic.core.model.params;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterIncomingCallCallbackParams extends BaseParams {
    private static final String TAG = "IncomingCallParams";

    /**
     * Entries build up across repeated initFromJson calls because nothing clears the map.
     */
    private Map<String, String> callbacks = new HashMap<>();

    @Override
    public void initFromJson(String paramStr) throws JSONException {
        super.initFromJson(paramStr);

        Log.i(TAG, "RegisterIncomingCallCallbackParams::initFromJson: " + paramStr);
        JSONObject jsonParams = new JSONObject(paramStr);

        JSONArray callbacks = jsonParams.getJSONArray("callbacks");

        for (int i = 0, len = callbacks.length(); i < len; i++) {
            JSONObject jsonObject = callbacks.getJSONObject(i);
            this.callbacks.put(jsonObject.getString("sdkcbName"), jsonObject.getString("jsRecvcbName"));
        }

        // Logs in HashMap order, not array order.
        for (String key : this.callbacks.keySet()) {
            Log.i(TAG, "initFromJson: " + key + ": " + this.callbacks.get(key));
        }
    }

    /**
     * Hands back the live map, not a copy.
     */
    public Map<String, String> getCallbacks() {
        return callbacks;
    }
}
