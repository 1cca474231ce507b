/*
 * Holds a capture volume and a playout volume, each starting at -1. As long as -1 is never passed
 * to a setter, a reader can tell a value that was never set from one that was.
 */
package com.tencent.tcic.core.model.params.trtc;

public class AudioVolumeParams {
    private int captureVolume = -1;
    private int playoutVolume = -1;

    public int getCaptureVolume() {
        return captureVolume;
    }

    public void setCaptureVolume(int captureVolume) {
        this.captureVolume = captureVolume;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public void setPlayoutVolume(int playoutVolume) {
        this.playoutVolume = playoutVolume;
    }
}
