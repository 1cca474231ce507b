package com.tencent.tcic.core.model.params.os;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message for the web view whose id is webId.
 */
public class SendMsgToWebViewParams extends BaseParams {

    private String webId;
    private String message;

    @Override
    public void initFromJson(String paramStr) throws JSONException {
        super.initFromJson(paramStr);
        JSONObject jsonParams = new JSONObject(paramStr);
        webId = jsonParams.optString("webId");
        message = jsonParams.optString("message");
    }

    public String getWebId() {
        return webId;
    }

    public String getMessage() {
        return message;
    }
}
