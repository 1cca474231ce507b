/*
 * Carries the values for one track, identified by audioId: a playback position and three volumes,
 * general, playout and publish. Every field starts at 0 and is stored without a range check. A
 * caller that sends only some fields therefore leaves the rest at 0, not at a marker meaning "keep
 * the current value".
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MusicInfoParams extends BaseParams {

    /**
     * Identifies the track that every other field here applies to.
     */
    private int audioId;
    private int position;
    private int playoutVolume;
    private int publishVolume;
    private int volume;

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public void setPlayoutVolume(int playoutVolume) {
        this.playoutVolume = playoutVolume;
    }

    public int getPublishVolume() {
        return publishVolume;
    }

    public void setPublishVolume(int publishVolume) {
        this.publishVolume = publishVolume;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // Lists volume before playoutVolume and publishVolume, which differs from the declaration
        // order.
        return "MusicInfoParams{" +
                "audioId=" + audioId +
                ", position=" + position +
                ", volume=" + volume +
                ", playoutVolume=" + playoutVolume +
                ", publishVolume=" + publishVolume +
                '}';
    }
}
