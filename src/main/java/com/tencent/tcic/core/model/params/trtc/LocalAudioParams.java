/*
 * Holds one audio quality number, which is 2 unless set otherwise.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LocalAudioParams extends BaseParams {

    /**
     * Package-private, so classes in this package can read or change it without the accessors.
     */
    int quality;

    public LocalAudioParams() {
        quality = 2;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        return "LocalAudioParams{" +
                "quality=" + quality +
                '}';
    }
}
