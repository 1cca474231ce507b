package com.tencent.tcic.core.model.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the params that InteractiveAction builds by hand. The base only checks that the params
 * string is a JSON object; subclasses read their own keys from it.
 */
public class BaseParams {

    public void initFromJson(String paramStr) throws JSONException {
        new JSONObject(paramStr);
    }
}
