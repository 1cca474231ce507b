/*
 * Holds the encoder settings for a screen capture: resolution, resolution mode, frame rate, target
 * and minimum bitrate, and whether the resolution may be adjusted. It extends BaseParams like the
 * other request parameter classes. Every int field starts at 0 and the flag starts at false until
 * a setter is called.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class StartScreenCaptureParam extends BaseParams {
    private int videoResolution;
    private int resMode;
    private int videoFps;
    private int videoBitrate;
    /**
     * A lower bitrate bound, kept separate from the target in videoBitrate.
     */
    private int minVideoBitrate;
    /**
     * Read through isEnableAdjustRes; false unless it is set explicitly.
     */
    private boolean enableAdjustRes;

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public void setEnableAdjustRes(boolean enableAdjustRes) {
        this.enableAdjustRes = enableAdjustRes;
    }

    public int getResMode() {
        return resMode;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public boolean isEnableAdjustRes() {
        return enableAdjustRes;
    }

    @Override
    public String toString() {
        // Lists all six settings in declaration order, so a logged request shows every value that
        // was passed.
        return "StartScreenCaptureParam{" +
                "videoResolution=" + videoResolution +
                ", resMode=" + resMode +
                ", videoFps=" + videoFps +
                ", videoBitrate=" + videoBitrate +
                ", minVideoBitrate=" + minVideoBitrate +
                ", enableAdjustRes=" + enableAdjustRes +
                '}';
    }
}
