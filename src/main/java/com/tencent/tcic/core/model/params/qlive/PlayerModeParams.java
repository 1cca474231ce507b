package com.tencent.tcic.core.model.params.qlive;

/**
 * How the player fills its view.
 */
public class PlayerModeParams extends PlayerBaseParams {
    private int fillMode;

    public int getFillMode() {
        return fillMode;
    }
}
