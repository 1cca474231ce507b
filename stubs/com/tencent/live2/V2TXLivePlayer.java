// Stand-in for the outside live-stream player SDK: the player. It keeps the state it is given and
// reports the play status each call implies; there is no network or decoder behind it.
package com.tencent.live2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class V2TXLivePlayer {
    private final Context context;
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView renderView;
    private String url;
    private boolean playing;
    private boolean videoPaused;
    private boolean audioPaused;
    private float minCacheTime;
    private float maxCacheTime;
    private int fillMode;
    private int playoutVolume = 100;
    private int rotation;
    private int volumeEvaluationInterval;
    private final Map<String, Object> properties = new HashMap<>();

    public V2TXLivePlayer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    public void setRenderView(TXCloudVideoView view) {
        this.renderView = view;
    }

    public TXCloudVideoView getRenderView() {
        return renderView;
    }

    /**
     * Starts playing url; video and audio report that they are playing. An empty url is refused
     * with CODE_INVALID_PARAMETER and an onError.
     */
    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            if (observer != null) {
                observer.onError(this, V2TXLiveDef.CODE_INVALID_PARAMETER, "empty url", null);
            }
            return V2TXLiveDef.CODE_INVALID_PARAMETER;
        }
        this.url = url;
        this.playing = true;
        this.videoPaused = false;
        this.audioPaused = false;
        if (observer != null) {
            // Both status callbacks run on the calling thread before startPlay returns, whereas
            // the real player reports playing only once the stream has actually loaded.
            observer.onVideoPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_PLAYING, V2TXLiveDef.STATUS_REASON_LOCAL_STARTED, null);
            observer.onAudioPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_PLAYING, V2TXLiveDef.STATUS_REASON_LOCAL_STARTED, null);
        }
        return V2TXLiveDef.CODE_OK;
    }

    /** Stops playing; video and audio report that they stopped. */
    public int stopPlay() {
        if (!playing) {
            return V2TXLiveDef.CODE_OK;
        }
        playing = false;
        if (observer != null) {
            observer.onVideoPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_STOPPED, V2TXLiveDef.STATUS_REASON_LOCAL_STOPPED, null);
            observer.onAudioPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_STOPPED, V2TXLiveDef.STATUS_REASON_LOCAL_STOPPED, null);
        }
        return V2TXLiveDef.CODE_OK;
    }

    /** 1 while playing, 0 otherwise. */
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    public String getUrl() {
        return url;
    }

    public int pauseVideo() {
        videoPaused = true;
        if (playing && observer != null) {
            observer.onVideoPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_STOPPED, V2TXLiveDef.STATUS_REASON_LOCAL_PAUSED, null);
        }
        return V2TXLiveDef.CODE_OK;
    }

    public int resumeVideo() {
        videoPaused = false;
        if (playing && observer != null) {
            observer.onVideoPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_PLAYING, V2TXLiveDef.STATUS_REASON_LOCAL_RESUMED, null);
        }
        return V2TXLiveDef.CODE_OK;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public int pauseAudio() {
        audioPaused = true;
        if (playing && observer != null) {
            observer.onAudioPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_STOPPED, V2TXLiveDef.STATUS_REASON_LOCAL_PAUSED, null);
        }
        return V2TXLiveDef.CODE_OK;
    }

    public int resumeAudio() {
        audioPaused = false;
        if (playing && observer != null) {
            observer.onAudioPlayStatusUpdate(this, V2TXLiveDef.PLAY_STATUS_PLAYING, V2TXLiveDef.STATUS_REASON_LOCAL_RESUMED, null);
        }
        return V2TXLiveDef.CODE_OK;
    }

    public boolean isAudioPaused() {
        return audioPaused;
    }

    /** Cache bounds in seconds; a minimum above the maximum is refused. */
    public int setCacheParams(float minTime, float maxTime) {
        if (minTime < 0 || maxTime < 0 || minTime > maxTime) {
            return V2TXLiveDef.CODE_INVALID_PARAMETER;
        }
        this.minCacheTime = minTime;
        this.maxCacheTime = maxTime;
        return V2TXLiveDef.CODE_OK;
    }

    public float getMinCacheTime() {
        return minCacheTime;
    }

    public float getMaxCacheTime() {
        return maxCacheTime;
    }

    public int setRenderFillMode(int mode) {
        this.fillMode = mode;
        return V2TXLiveDef.CODE_OK;
    }

    public int getRenderFillMode() {
        return fillMode;
    }

    public int setPlayoutVolume(int volume) {
        this.playoutVolume = volume;
        return V2TXLiveDef.CODE_OK;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public int setRenderRotation(int rotation) {
        this.rotation = rotation;
        return V2TXLiveDef.CODE_OK;
    }

    public int getRenderRotation() {
        return rotation;
    }

    /** intervalMs 0 turns volume evaluation off. */
    public int enableVolumeEvaluation(int intervalMs) {
        // The interval is only stored, and onPlayoutVolumeUpdate is never called here, unlike the
        // real player, which reports the playout volume at this interval.
        this.volumeEvaluationInterval = intervalMs;
        return V2TXLiveDef.CODE_OK;
    }

    public int getVolumeEvaluationInterval() {
        return volumeEvaluationInterval;
    }

    public int setProperty(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return V2TXLiveDef.CODE_INVALID_PARAMETER;
        }
        properties.put(key, value);
        return V2TXLiveDef.CODE_OK;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }
}
