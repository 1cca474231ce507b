/*
 * Stores the camera choice as an int. isFrontCamera returns true only when the value is exactly 1,
 * so 0, 2 and -1 all give false.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class StartLocalPreviewParams extends BaseParams {
    /**
     * Because the field is an int, toString prints the raw number rather than the boolean that
     * isFrontCamera returns.
     */
    private int frontCamera;

    public void setFrontCamera(int frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera == 1;
    }

    @Override
    public String toString() {
        return "StartLocalPreviewParams{" +
                "frontCamera=" + frontCamera +
                '}';
    }
}
