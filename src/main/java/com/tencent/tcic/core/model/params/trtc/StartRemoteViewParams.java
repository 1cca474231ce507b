/*
 * Carries the user id and stream type used to start showing a remote user's video. streamType
 * starts at 0 when it is not set.
 */
package com.tencent.tcic.core.model.params.trtc;

public class StartRemoteViewParams {
    private String userId;
    private int streamType = 0;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Reports the user id in quotes and the stream type as a number.
        return "StartRemoteViewParams{" +
                "userId='" + userId + '\'' +
                ", streamType=" + streamType +
                '}';
    }
}
