/*
 * Holds a stream type number and a mute flag, which start at 0 and false and are stored by the
 * setters without checks.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MuteAllStreamParams extends BaseParams {  private int streamType;
    private boolean mute;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
