/*
 * Carries the volume evaluation options: a reporting interval, switches for VAD, pitch and
 * spectrum calculation, and an overall enable flag. Any value the caller never sets keeps the
 * constructor's default: interval 300, the three calculations off, and enable on.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class AudioVolumeEvaluationParams extends BaseParams {
    /**
     * The fields are package-private rather than private, so other classes in this package can
     * read and write them without the accessors.
     */
    int interval;
    boolean enableVadDetection;
    boolean enablePitchCalculation;
    boolean enableSpectrumCalculation;
    boolean enable;

    public AudioVolumeEvaluationParams() {
        this.interval = 300;
        this.enableVadDetection = false;
        this.enablePitchCalculation = false;
        this.enableSpectrumCalculation = false;
        this.enable = true;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEnablePitchCalculation(boolean enablePitchCalculation) {
        this.enablePitchCalculation = enablePitchCalculation;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnableVadDetection(boolean enableVadDetection) {
        this.enableVadDetection = enableVadDetection;
    }

    public boolean isEnableSpectrumCalculation() {
        return enableSpectrumCalculation;
    }

    public void setEnableSpectrumCalculation(boolean enableSpectrumCalculation) {
        this.enableSpectrumCalculation = enableSpectrumCalculation;
    }

    public boolean isEnablePitchCalculation() {
        return enablePitchCalculation;
    }

    public boolean isEnableVadDetection() {
        return enableVadDetection;
    }
}
