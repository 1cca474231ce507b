/*
 * Groups the settings for a video encoder: type, an enable switch, a switch for resolution
 * adjustment, frame rate, bitrate, resolution and resolution mode. With no constructor, every int
 * starts at 0 and both switches start false. Unlike LocalPreviewParams there is no -1 marker, so
 * setVideoFps(0) leaves the object exactly as it was before any call. The setters store values as
 * given, with no range checks.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SmallVideoEncoderParam extends BaseParams {
    private int type;
    private boolean enable;
    private boolean enableAdjustRes;
    private int videoFps;
    private int videoBitrate;
    private int videoResolution;
    private int resMode;

    public int getResMode() {
        return resMode;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnableAdjustRes(boolean enableAdjustRes) {
        this.enableAdjustRes = enableAdjustRes;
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

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableAdjustRes() {
        return enableAdjustRes;
    }
}
