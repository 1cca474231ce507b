/*
 * Holds a single encoder mirror flag that starts true, so a caller must set it to false to turn
 * mirroring off.
 */
package com.tencent.tcic.core.model.params.trtc;

public class SetVideoEncoderMirrorParams {
    private boolean encoderMirror;

    public SetVideoEncoderMirrorParams() {
        encoderMirror = true;
    }

    public void setEncoderMirror(boolean encoderMirror) {
        this.encoderMirror = encoderMirror;
    }

    public boolean isEncoderMirror() {
        return encoderMirror;
    }
}
