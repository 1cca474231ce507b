/*
 * Holds what a class-info request carries: the web SDK version, the user ID and three numeric IDs
 * for app, entry and room, each with a getter and setter and all printed by toString.
 */
package com.tencent.tcic.core.model.params.os;

/**
 * getClassInfo参数
 */
public class GetClassInfoParams {

    private String webSdkVersion;
    /**
     * Held as int, so values above Integer.MAX_VALUE cannot be stored. An unset ID reads as 0,
     * which the getters cannot tell apart from a real zero.
     */
    private int sdkAppId;
    private int enterId;
    private int roomId;
    private String userId;

    @Override
    public String toString() {
        return "GetClassInfoParams{" +
                "webSdkVersion='" + webSdkVersion + '\'' +
                ", sdkAppId=" + sdkAppId +
                ", enterId=" + enterId +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                '}';
    }

    public int getEnterId() {
        return enterId;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setWebSdkVersion(String webSdkVersion) {
        this.webSdkVersion = webSdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getWebSdkVersion() {
        return webSdkVersion;
    }
}
