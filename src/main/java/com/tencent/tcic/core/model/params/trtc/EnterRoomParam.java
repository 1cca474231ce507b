/*
 * Collects what is needed to enter a room: app id, user id and signature, room number, role,
 * scene, and whether remote audio and video are received automatically. The numbers start at 0 and
 * the strings at null. Only the two auto-receive flags get a non-default starting value. The class
 * does not extend BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

public class EnterRoomParam {
    private int sdkAppId;
    private String userId;
    private String userSig;
    private int roomId;
    private int role;
    private int appScene;
    private boolean autoRecvAudio;
    private boolean autoRecvVideo;

    /**
     * Automatic receiving starts on, so a caller must pass false to the setters to turn it off.
     */
    public EnterRoomParam() {
        autoRecvAudio = true;
        autoRecvVideo = true;
    }

    public int getAppScene() {
        return appScene;
    }

    public void setAppScene(int appScene) {
        this.appScene = appScene;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAutoRecvAudio(boolean autoRecvAudio) {
        this.autoRecvAudio = autoRecvAudio;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setAutoRecvVideo(boolean autoRecvVideo) {
        this.autoRecvVideo = autoRecvVideo;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public boolean isAutoRecvAudio() {
        return autoRecvAudio;
    }

    public boolean isAutoRecvVideo() {
        return autoRecvVideo;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, userSig among them.
        return "EnterRoomParam{" +
                "sdkAppId=" + sdkAppId +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", roomId=" + roomId +
                ", role=" + role +
                ", appScene=" + appScene +
                ", autoRecvAudio=" + autoRecvAudio +
                ", autoRecvVideo=" + autoRecvVideo +
                '}';
    }
}
