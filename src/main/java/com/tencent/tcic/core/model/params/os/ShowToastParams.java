/*
 * Holds the text for a toast message, with a getter, a setter and toString.
 */
package com.tencent.tcic.core.model.params.os;

import com.google.gson.annotations.SerializedName;

/**
 * showToast参数
 */
public class ShowToastParams {

    /**
     * The annotation names the same key as the field, so Gson uses tipText either way.
     */
    @SerializedName("tipText")
    private String tipText;

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public String toString() {
        return "ShowToastParams{" +
                "tipText='" + tipText + '\'' +
                '}';
    }
}
