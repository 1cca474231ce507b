/*
 * Holds one flag that selects the front camera when true; it stays false unless set.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SwitchCameraParams extends BaseParams {
    boolean frontCamera;

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
