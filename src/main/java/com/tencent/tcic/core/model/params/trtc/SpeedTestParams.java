/*
 * Holds an app id, a user id and a user signature. Each is 0 or null until set, and nothing here
 * checks that all three were supplied.
 */
package com.tencent.tcic.core.model.params.trtc;

public class SpeedTestParams {
    private int sdkAppId;
    private String userId;
    private String userSig;

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getUserSig() {
        return userSig;
    }
}
