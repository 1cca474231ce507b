/*
 * Carries a custom message ID and the name of the receive callback, on top of whatever BaseParams
 * holds; toString prints both values in quotes for logging.
 */
package com.tencent.tcic.core.model.params.custom;

import com.tencent.tcic.core.model.params.BaseParams;

public class CustomMsgParams extends BaseParams {

    private String customId;
    /**
     * Stays null until setRecvCallBack is called.
     */
    private String recvCallBack;

    @Override
    public String toString() {
        return "CustomMsgParams{" +
                "customId='" + customId + '\'' +
                ", recvCallBack='" + recvCallBack + '\'' +
                '}';
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getRecvCallBack() {
        return recvCallBack;
    }

    public void setRecvCallBack(String recvCallBack) {
        this.recvCallBack = recvCallBack;
    }
}
