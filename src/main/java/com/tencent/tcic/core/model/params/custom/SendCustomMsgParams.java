package com.tencent.tcic.core.model.params.custom;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;

/**
 * A custom message from the page; the whole params object is the payload handed to the host app.
 */
public class SendCustomMsgParams extends BaseParams {

    private String payload;

    @Override
    public void initFromJson(String paramStr) throws JSONException {
        super.initFromJson(paramStr);
        this.payload = paramStr;
    }

    @Override
    public String toString() {
        return payload;
    }
}
