package com.tencent.tcic.core.model.params.qlive;

/**
 * Rotation of the player's picture.
 */
public class PlayerRotationParams extends PlayerBaseParams {
    private int rotation;

    public int getRotation() {
        return rotation;
    }
}
