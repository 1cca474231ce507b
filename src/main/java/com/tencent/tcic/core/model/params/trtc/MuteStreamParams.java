/*
 * Names one user by id and holds that user's mute flag. The id starts null and the flag false, and
 * toString prints both.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MuteStreamParams extends BaseParams {
    private String userId;
    private boolean mute;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public String toString() {
        return "MuteStreamParams{" +
                "userId='" + userId + '\'' +
                ", mute=" + mute +
                '}';
    }
}
