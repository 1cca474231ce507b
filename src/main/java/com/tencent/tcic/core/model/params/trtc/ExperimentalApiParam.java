/*
 * Wraps a single string of parameters for an experimental API call.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

import com.google.gson.annotations.SerializedName;

public class ExperimentalApiParam extends BaseParams {
    /**
     * Gson reads and writes this field under the key APIParams, not apiParams, and toString uses
     * the same spelling.
     */
    @SerializedName("APIParams")
    private String apiParams;

    @Override
    public String toString() {
        return "ExperimentalAPIParam{" +
                "APIParams='" + apiParams + '\'' +
                '}';
    }

    public String getApiParams() {
        return apiParams;
    }

    public void setApiParams(String apiParams) {
        this.apiParams = apiParams;
    }
}
