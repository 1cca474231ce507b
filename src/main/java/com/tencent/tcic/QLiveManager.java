/*
 * Keeps a map of live players keyed by user and view type, creating each on first use and binding
 * it to the UI manager's video view for the same key. Start calls set a PlayerObserver that tags
 * every player event with the user id and view type before handing it to the caller's listener.
 * Control calls only look a player up and log a warning when none exists; deletePlayer and release
 * detach the observer before stopping.
 */
package com.tencent.tcic;

import android.content.Context;
import android.os.Bundle;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IQLiveEventListener;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Pulled-stream players, one per user id and view type ("userId_viewType"). A player renders into
 * the video view of the same user and view type, which the UI manager places on the screen. Its
 * events go to the listener given when it was started, until the player is deleted.
 */
public class QLiveManager {
    public static final String TAG = "QLiveManager";

    private final Context context;
    /**
     * Keyed through VideoLayoutManager.buildKey, so one user's different view types get separate
     * players; entries leave only through deletePlayer or release.
     */
    private final Map<String, V2TXLivePlayer> players = new HashMap<>();

    public QLiveManager(Context context) {
        this.context = context;
    }

    /**
     * The player of this user and view type, or null when none was created.
     */
    public V2TXLivePlayer getPlayer(String userId, int viewType) {
        return players.get(VideoLayoutManager.buildKey(userId, viewType));
    }

    /**
     * Creates the player of this user and view type unless it exists, and returns it.
     */
    public V2TXLivePlayer newPlayer(String userId, int viewType) {
        String key = VideoLayoutManager.buildKey(userId, viewType);
        V2TXLivePlayer player = players.get(key);
        if (player == null) {
            player = new V2TXLivePlayer(context);
            // The render view is bound only when the player is made; a reused player keeps its
            // first view even if the UI manager now returns another. The view must be a
            // TXCloudVideoView or the cast throws.
            player.setRenderView((TXCloudVideoView) TCICManager.getInstance().getUiManager().getVideoView(userId, viewType));
            players.put(key, player);
            Logger.i(TAG, "newPlayer", key);
        }
        return player;
    }

    /**
     * Creates the player, applies the settings the params carry (-1 means not given) and starts it
     * when a url is given. Events go to listener.
     */
    public void createAndStartPlay(PlayerParams params, IQLiveEventListener listener) {
        // The stream id is used as the user id, so later control calls must pass the stream id to
        // reach this player.
        V2TXLivePlayer player = newPlayer(params.getStreamId(), params.getViewType());
        // Replaces any earlier observer, so only the latest listener gets this player's events.
        player.setObserver(new PlayerObserver(params.getStreamId(), params.getViewType(), listener));
        // -1 is the not-given marker: for example mode 2 with rotation -1 sets the fill mode and
        // leaves the rotation as the player had it.
        if (params.getMode() != -1) {
            player.setRenderFillMode(params.getMode());
        }
        if (params.getRotation() != -1) {
            player.setRenderRotation(params.getRotation());
        }
        if (params.getVolume() != -1) {
            player.setPlayoutVolume(params.getVolume());
        }
        if (params.getInterval() != -1) {
            player.enableVolumeEvaluation(params.getInterval());
        }
        // The cache range needs both ends; one end alone is ignored.
        if (params.getMinTime() != -1 && params.getMaxTime() != -1) {
            logResult("setCacheParams", params.getStreamId(), player.setCacheParams(params.getMinTime(), params.getMaxTime()));
        }
        // Without a url the player is only created and configured, and stays idle until a later
        // startPlay.
        if (params.getUrl() != null) {
            logResult("startPlay", params.getStreamId(), player.startPlay(params.getUrl()));
        }
    }

    /**
     * Starts (creating it if needed) the player on url; events go to listener.
     */
    public void startPlay(String userId, int viewType, String url, IQLiveEventListener listener) {
        // Reuses an existing player with its settings and view; the new observer replaces the old
        // one.
        V2TXLivePlayer player = newPlayer(userId, viewType);
        player.setObserver(new PlayerObserver(userId, viewType, listener));
        logResult("startPlay", userId, player.startPlay(url));
    }

    public void setProperty(String userId, int viewType, String key, Object value) {
        // Unlike the start calls, control calls never create a player; a missing one is logged by
        // findPlayer and the call is dropped.
        V2TXLivePlayer player = findPlayer("setProperty", userId, viewType);
        if (player != null) {
            logResult("setProperty", userId, player.setProperty(key, value));
        }
    }

    public void stopPlay(String userId, int viewType) {
        V2TXLivePlayer player = findPlayer("stopPlay", userId, viewType);
        if (player != null) {
            player.stopPlay();
        }
    }

    public void pauseVideo(String userId, int viewType) {
        V2TXLivePlayer player = findPlayer("pauseVideo", userId, viewType);
        if (player != null) {
            player.pauseVideo();
        }
    }

    public void resumeVideo(String userId, int viewType) {
        V2TXLivePlayer player = findPlayer("resumeVideo", userId, viewType);
        if (player != null) {
            player.resumeVideo();
        }
    }

    public void pauseAudio(String userId, int viewType) {
        V2TXLivePlayer player = findPlayer("pauseAudio", userId, viewType);
        if (player != null) {
            player.pauseAudio();
        }
    }

    public void resumeAudio(String userId, int viewType) {
        V2TXLivePlayer player = findPlayer("resumeAudio", userId, viewType);
        if (player != null) {
            player.resumeAudio();
        }
    }

    public void setCacheParams(String userId, int viewType, float minTime, float maxTime) {
        V2TXLivePlayer player = findPlayer("setCacheParams", userId, viewType);
        if (player != null) {
            logResult("setCacheParams", userId, player.setCacheParams(minTime, maxTime));
        }
    }

    public void setRenderFillMode(String userId, int viewType, int mode) {
        V2TXLivePlayer player = findPlayer("setRenderFillMode", userId, viewType);
        if (player != null) {
            player.setRenderFillMode(mode);
        }
    }

    public void setPlayoutVolume(String userId, int viewType, int volume) {
        V2TXLivePlayer player = findPlayer("setPlayoutVolume", userId, viewType);
        if (player != null) {
            player.setPlayoutVolume(volume);
        }
    }

    public void setRenderRotation(String userId, int viewType, int rotation) {
        V2TXLivePlayer player = findPlayer("setRenderRotation", userId, viewType);
        if (player != null) {
            player.setRenderRotation(rotation);
        }
    }

    public void enableVolumeEvaluation(String userId, int viewType, int intervalMs) {
        V2TXLivePlayer player = findPlayer("enableVolumeEvaluation", userId, viewType);
        if (player != null) {
            player.enableVolumeEvaluation(intervalMs);
        }
    }

    /**
     * Stops the player and forgets it. Its observer is dropped first, so no event follows.
     */
    public void deletePlayer(String userId, int viewType) {
        // Removed from the map first, so a later newPlayer for the same key builds a fresh player
        // with a fresh view binding.
        V2TXLivePlayer player = players.remove(VideoLayoutManager.buildKey(userId, viewType));
        if (player == null) {
            Logger.w(TAG, "deletePlayer", VideoLayoutManager.buildKey(userId, viewType), -1, "no player");
            return;
        }
        // Clearing the observer before stopPlay keeps events raised by the stop from reaching the
        // listener.
        player.setObserver(null);
        player.stopPlay();
    }

    /**
     * Stops and forgets every player, silently.
     */
    public void release() {
        // Players are stopped while the map still holds them, then the map is emptied in one step,
        // so nothing is removed during the iteration.
        for (V2TXLivePlayer player : players.values()) {
            player.setObserver(null);
            player.stopPlay();
        }
        players.clear();
    }

    private V2TXLivePlayer findPlayer(String action, String userId, int viewType) {
        V2TXLivePlayer player = getPlayer(userId, viewType);
        if (player == null) {
            // Code -1 marks the missing-player case in the log.
            Logger.w(TAG, action, VideoLayoutManager.buildKey(userId, viewType), -1, "no player");
        }
        return player;
    }

    private void logResult(String action, String userId, int code) {
        // Only non-OK codes are logged; success is silent.
        if (code != V2TXLiveDef.CODE_OK) {
            Logger.w(TAG, action, userId, code, "player refused");
        }
    }

    private static String toText(Bundle extraInfo) {
        // Null extra info becomes an empty string, so listeners always receive a non-null text.
        return extraInfo == null ? "" : extraInfo.toString();
    }

    /**
     * Passes one player's events on with its user id and view type.
     */
    private static class PlayerObserver extends V2TXLivePlayerObserver {
        private final String userId;
        private final int viewType;
        private final IQLiveEventListener listener;

        PlayerObserver(String userId, int viewType, IQLiveEventListener listener) {
            this.userId = userId;
            this.viewType = viewType;
            this.listener = listener;
        }

        @Override
        public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            // The player argument is dropped; the stored user id and view type name the source
            // instead.
            listener.onError(userId, viewType, code, msg, toText(extraInfo));
        }

        @Override
        public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            listener.onWarning(userId, viewType, code, msg, toText(extraInfo));
        }

        @Override
        public void onVideoPlayStatusUpdate(V2TXLivePlayer player, int status, int reason, Bundle extraInfo) {
            listener.onVideoPlayStatusUpdate(userId, viewType, status, reason, toText(extraInfo));
        }

        @Override
        public void onAudioPlayStatusUpdate(V2TXLivePlayer player, int status, int reason, Bundle extraInfo) {
            listener.onAudioPlayStatusUpdate(userId, viewType, status, reason, toText(extraInfo));
        }

        @Override
        public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
            listener.onPlayoutVolumeUpdate(userId, viewType, volume);
        }

        @Override
        public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
            listener.onStatisticsUpdate(userId, viewType, statistics);
        }
    }
}
