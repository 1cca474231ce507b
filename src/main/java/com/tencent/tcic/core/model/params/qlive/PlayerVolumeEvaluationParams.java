package com.tencent.tcic.core.model.params.qlive;

/**
 * Interval of the player's volume reports, in ms; 0 turns them off.
 */
public class PlayerVolumeEvaluationParams extends PlayerBaseParams {
    private int intervalMs;

    public int getIntervalMs() {
        return intervalMs;
    }
}
