package com.tencent.tcic.core.model.params.qlive;

/**
 * Playout volume of the player.
 */
public class PlayerVolumeParams extends PlayerBaseParams {
    private int volume;

    public int getVolume() {
        return volume;
    }
}
