/*
 * Gathers the local preview settings: display mode, rotation, encoder rotation, mirror mode,
 * encoder mirror and sensor mode. The constructor sets every int to -1, so a reader can tell a
 * field that was never set from one set to 0. The setters accept any int without checking it.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LocalPreviewParams extends BaseParams {
    private int mode;
    private int rotation;
    private int encoderRotation;
    private int mirror;
    /**
     * This is the only boolean here, so it has no -1 state, and an unset value reads the same as
     * true.
     */
    private boolean encoderMirror;
    private int sensorMode;

    public LocalPreviewParams() {
        mode = -1;
        rotation = -1;
        encoderRotation = -1;
        mirror = -1;
        encoderMirror = true;
        sensorMode = -1;
    }

    public int getEncoderRotation() {
        return encoderRotation;
    }

    public void setEncoderRotation(int encoderRotation) {
        this.encoderRotation = encoderRotation;
    }

    public void setEncoderMirror(boolean encoderMirror) {
        this.encoderMirror = encoderMirror;
    }

    public int getMirror() {
        return mirror;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public boolean isEncoderMirror() {
        return encoderMirror;
    }

    @Override
    public String toString() {
        return "LocalPreviewParams{" +
                "mode=" + mode +
                ", rotation=" + rotation +
                ", encoderRotation=" + encoderRotation +
                ", mirror=" + mirror +
                ", encoderMirror=" + encoderMirror +
                ", sensorMode=" + sensorMode +
                '}';
    }
}
