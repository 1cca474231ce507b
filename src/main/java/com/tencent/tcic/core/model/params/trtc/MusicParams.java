/*
 * Describes a music track to start. It holds an id and file path, three flags for which callbacks
 * are wanted (start, progress, complete), a loop count, publish and short-file switches, and a
 * start and end time in milliseconds. The constructor sets loopCount to 0, both switches to false,
 * the start to 0 and the end to -1. The callback flags are left at their Java default, false.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

import com.google.gson.annotations.SerializedName;

public class MusicParams extends BaseParams {

    private int audioId;
    private String path;

    private boolean onStart;
    private boolean onProgress;
    private boolean onComplete;

    private int loopCount;
    private boolean publish;
    private boolean isShortFile;
    /**
     * Gson reads and writes this field under the key startTimeMS, with a capital MS.
     */
    @SerializedName("startTimeMS")
    private long startTimeMs;

    @SerializedName("endTimeMS")
    private long endTimeMs;

    public MusicParams() {
        this.loopCount = 0;
        this.publish = false;
        this.isShortFile = false;
        this.startTimeMs = 0;
        // An end of -1 keeps an unset end apart from 0, which is the starting offset used here.
        this.endTimeMs = -1;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShortFile(boolean shortFile) {
        isShortFile = shortFile;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    /**
     * The int parameter widens to long with no loss; for example, 90000 is stored as 90000L.
     */
    public void setEndTimeMs(int endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setOnComplete(boolean onComplete) {
        this.onComplete = onComplete;
    }

    public String getPath() {
        return path;
    }

    public void setStartTimeMs(int startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public void setOnStart(boolean onStart) {
        this.onStart = onStart;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setOnProgress(boolean onProgress) {
        this.onProgress = onProgress;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isShortFile() {
        return isShortFile;
    }

    public boolean isOnComplete() {
        return onComplete;
    }

    public boolean isOnProgress() {
        return onProgress;
    }

    public boolean isPublish() {
        return publish;
    }

    public boolean isOnStart() {
        return onStart;
    }
}
