/*
 * Holds the camera encoder settings: resolution mode, bitrate, resolution and frame rate. Unlike
 * StartScreenCaptureParam, it has no minimum bitrate and no adjust-resolution flag. All four
 * fields start at 0.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class VideoEncoderParam extends BaseParams {
    /**
     * Each field is a plain int passed through unchanged; nothing here checks its range.
     */
    private int resMode;
    private int videoBitrate;
    private int videoResolution;
    private int videoFps;


    public int getResMode() {
        return resMode;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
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

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }
}
