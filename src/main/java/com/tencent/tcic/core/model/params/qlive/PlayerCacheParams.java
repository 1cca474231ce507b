package com.tencent.tcic.core.model.params.qlive;

/**
 * Bounds of the player's cache, in seconds.
 */
public class PlayerCacheParams extends PlayerBaseParams {
    private float minCacheTime;
    private float maxCacheTime;

    public float getMinCacheTime() {
        return minCacheTime;
    }

    public float getMaxCacheTime() {
        return maxCacheTime;
    }
}
