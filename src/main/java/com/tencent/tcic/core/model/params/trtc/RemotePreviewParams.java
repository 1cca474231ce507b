/*
 * Holds the display settings for one remote user's video: user id, render mode, rotation, mirror
 * type and stream type. All the ints start at 0 rather than at a marker value, so an unset field
 * reads the same as one set to 0.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;
import com.tencent.tcic.util.Utils;

public class RemotePreviewParams extends BaseParams {

    private String userId;
    private int mode;
    private int rotation;
    private int mirrorType;
    private int streamType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMirrorType() {
        return mirrorType;
    }

    public void setMirrorType(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Built on every call from the current userId and streamType, so changing either field changes
     * the tag returned afterwards.
     */
    public String getTag() {
        return Utils.getTag(userId, streamType);
    }

    @Override
    public String toString() {
        return "RemotePreviewParams{" +
                "userId='" + userId + '\'' +
                ", mode=" + mode +
                ", rotation=" + rotation +
                ", mirrorType=" + mirrorType +
                ", streamType=" + streamType +
                '}';
    }
}
