/*
 * Base class for the video layout of a room. It keeps cached video views and layout parameters in
 * maps, along with a Context and RoomEngine set through init. The public add and remove entry
 * points forward to abstract updateLayout and removeView, which subclasses implement. Call init
 * before setLocalMuted, which reads the engine. reset empties the state, and release also drops
 * the engine.
 */
package com.tencent.tcic;

import android.content.Context;

import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.core.render.ui.ITCICVideoView;

import java.util.HashMap;
import java.util.Map;

public abstract class VideoLayoutManager {
    public static final String KEYBOARD_EVENT_ACTION = "com.tencent.tcic.core.render.ui.ACTION_KEYBOARD_EVENT";

    /**
     * Joins the id and type with an underscore; for example, user "u1" with type 2 gives "u1_2".
     */
    public static String buildKey(String userId, int streamType) {
        return userId + "_" + streamType;
    }

    public Context context;

    public RoomEngine engine;

    /**
     * getVideoViews returns this map itself, not a copy, so changes made through it change this
     * state.
     */
    public final Map<String, ITCICVideoView> videoViews = new HashMap<>();

    public final Map<String, UserLayoutParams> layoutParamsByUser = new HashMap<>();

    public UserLayoutParams localParams;

    public VideoLayoutManager init(Context context, RoomEngine engine) {
        this.context = context;
        this.engine = engine;
        return this;
    }

    /**
     * Keeps the context and engine, so the manager can be used again without another init.
     */
    public void reset() {
        videoViews.clear();
        layoutParamsByUser.clear();
        localParams = null;
    }

    public void onLocalLayout(UserLayoutParams params) {
    }

    /**
     * Does nothing until localParams is set. When it is set, it mutes or unmutes video and audio
     * together, and it needs a non-null engine from init.
     */
    public void setLocalMuted(boolean mute) {
        if (localParams != null) {
            engine.getRtcCloud().muteLocalVideo(mute);
            engine.getRtcCloud().muteLocalAudio(mute);
        }
    }

    public abstract ITCICVideoView getVideoView(String userId, int streamType);

    public Map<String, ITCICVideoView> getVideoViews() {
        return videoViews;
    }

    public void onRemoteLayout(UserLayoutParams params) {
    }

    public Map<String, UserLayoutParams> getLayoutParamsByUser() {
        return layoutParamsByUser;
    }

    public UserLayoutParams getLocalParams() {
        return localParams;
    }

    public abstract ITCICVideoView getScreenVideoView(String userId, int streamType);

    /**
     * Shows a layout from the page: the first layout of a view adds it, a known one moves it.
     */
    public void addOrUpdateUserLayout(UserLayoutParams params) {
        updateLayout(params);
    }

    public void removeUserLayout(UserLayoutParams params) {
        removeView(params);
    }

    public abstract void updateLayout(UserLayoutParams params);

    public abstract void removeView(UserLayoutParams params);

    /**
     * Drops the cached view of this user and stream type and returns it, or null.
     */
    public abstract ITCICVideoView removeVideoView(String userId, int streamType);

    /**
     * Builds a fresh map keyed by user id. If one user has several entries, only one survives, the
     * one the HashMap iterates last. That order is unspecified.
     */
    public Map<String, UserLayoutParams> getParamsByUserId() {
        Map<String, UserLayoutParams> layoutParamsByUserId = new HashMap<>(32);
        for (UserLayoutParams layoutParams : layoutParamsByUser.values()) {
            layoutParamsByUserId.put(layoutParams.getUserId(), layoutParams);
        }
        return layoutParamsByUserId;
    }

    /**
     * Calls reset first so the maps and local parameters are emptied before the engine is dropped.
     * The context stays set.
     */
    public void release() {
        reset();
        engine = null;
    }
}
