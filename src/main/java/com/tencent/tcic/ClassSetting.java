/*
 * Holds the local user's classroom flags and the interactive class type, shared through a lazily
 * created singleton. getInstance uses double-checked locking on LOCK with a volatile INSTANCE, so
 * threads that race on first use still get a single instance. The public constructor still allows
 * separate instances. Each new instance starts with front true, every other flag false and
 * interactiveType INTERACTIVE_TYPE_NONE.
 */
package com.tencent.tcic;

import android.util.Log;

/**
 * 课堂状态及设置值。
 */
public class ClassSetting {
    public static final String TAG            = "ClassSetting";
    /**
     * A value of -1 means no interactive type has been set; this is the starting value from the
     * constructor.
     */
    public static final int INTERACTIVE_TYPE_NONE = -1;
    public static final int INTERACTIVE_TYPE_DEFAULT = 0;
    public static final int INTERACTIVE_TYPE_ONE = 1;


    public boolean           front; // 是否处于前置
    public boolean           camera; // 是否开启摄像头
    public boolean           mic; // 是否开启麦克风
    public boolean           beauty; // 是否开启美颜
    public boolean           mirror; // 是否开启镜像
    public boolean           mute; // 是否需要静音
    public boolean           banned; // 是否需要禁言
    public boolean           drawable;
    public int               interactiveType; // 互动课堂类型
    /**
     * This one-byte array serves only as the monitor that getInstance locks on.
     */
    public static final byte[] LOCK = new byte[1];
    /**
     * It is volatile so that a thread passing the unlocked null check sees a fully constructed
     * object.
     */
    public static volatile ClassSetting INSTANCE = null;

    public ClassSetting() {
        this.front = true;
        this.interactiveType = INTERACTIVE_TYPE_NONE;
    }

    public static ClassSetting getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops a
        // second racing thread from creating another instance.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ClassSetting();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isMicEnabled() {
        // This is true only when the mic is on and the camera is off. For example, mic true and
        // camera false gives true, while mic true and camera true gives false.
        return this.mic && !this.camera;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public void setCamera(boolean camera) {
        Log.i(TAG, "setCamera: " + camera);
        this.camera = camera;
    }

    public void setMic(boolean mic) {
        this.mic = mic;
    }

    public void setBeauty(boolean beauty) {
        this.beauty = beauty;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isFront() {
        return front;
    }

    public boolean isCamera() {
        return camera;
    }

    public boolean isMic() {
        return mic;
    }

    public boolean isBeauty() {
        return beauty;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Restores the constructor's flag values, but leaves drawable and interactiveType as they are.
     */
    public void reset() {
        this.front = true;
        this.camera = false;
        this.mic = false;
        this.beauty = false;
        this.mirror = false;
        this.mute = false;
        this.banned = false;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public int getInteractiveType() {
        return interactiveType;
    }

    public void setInteractiveType(int interactiveType) {
        this.interactiveType = interactiveType;
    }

    @Override
    public String toString() {
        // Log output shows this object under the label "ClassroomStatus".
        return "ClassroomStatus{" +
                "front=" + front +
                ", camera=" + camera +
                ", mic=" + mic +
                ", beauty=" + beauty +
                ", mirror=" + mirror +
                ", mute=" + mute +
                ", banned=" + banned +
                ", drawable=" + drawable +
                ", interactiveType=" + interactiveType +
                '}';
    }


}
