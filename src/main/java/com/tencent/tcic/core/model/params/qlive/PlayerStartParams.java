package com.tencent.tcic.core.model.params.qlive;

/**
 * Starts a player on the stream at url.
 */
public class PlayerStartParams extends PlayerBaseParams {
    private String url;

    public String getUrl() {
        return url;
    }
}
