package com.tencent.tcic.core.model.params.os;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result the page reports when it has finished.
 */
public class SaveFinishedResultParams extends BaseParams {

    private String result;

    @Override
    public void initFromJson(String paramStr) throws JSONException {
        super.initFromJson(paramStr);
        result = new JSONObject(paramStr).optString("result");
    }

    public String getResult() {
        return result;
    }
}
