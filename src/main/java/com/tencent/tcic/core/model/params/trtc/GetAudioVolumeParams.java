/*
 * Two flags that choose which volumes to fetch, capture and playout. Both start false, so neither
 * is requested until its setter is called.
 */
package com.tencent.tcic.core.model.params.trtc;

public class GetAudioVolumeParams {
    private boolean capture;
    private boolean playout;

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public boolean isCapture() {
        return capture;
    }

    public void setPlayout(boolean playout) {
        this.playout = playout;
    }

    public boolean isPlayout() {
        return playout;
    }
}
