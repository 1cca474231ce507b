/*
 * Drives a video container from layout updates. It stores each layout under its key, keeps one
 * TCICTRTCVideoView per key, and tells the container to add, update or remove views. The local
 * user, whose id is read in init, is handled apart: while a local layout is current, no further
 * local view is added, and removing the local layout with viewType 0 stops preview and publishing.
 * It also passes soft keyboard height broadcasts on to the container. init must run before
 * updateLayout or removeView because both compare against userId, and release undoes the receiver
 * registration made in init.
 */
package com.tencent.tcic.core.render.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.RoomEngine;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.VideoLayoutManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TCICNativeUIManager extends VideoLayoutManager {

    public static final String TAG = "TCICNativeUIManager";

    /**
     * Keys of the views already added to the video container.
     */
    public final Set<String> addedKeys = new HashSet<>();
    /**
     * Can be swapped through setVideoContainer; the keyboard receiver reads the current value on
     * each broadcast.
     */
    public ITCICVideoContainerInterface videoContainer;
    /**
     * Created once and then reused, so unregisterKeyboardReceiver removes the same instance that
     * was registered.
     */
    public KeyboardEventBroadcastReceiver keyboardReceiver;
    /**
     * The local user's id, set in init; updateLayout and removeView call equals on it and need it
     * to be non-null.
     */
    public String userId;

    public TCICNativeUIManager(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    @Override
    public VideoLayoutManager init(Context context, RoomEngine engine) {
        super.init(context, engine);
        this.userId = TCICManager.getInstance().getConfig().getUserId();
        // Pairs with unregisterKeyboardReceiver in release.
        registerKeyboardReceiver(context);
        return this;
    }

    @Override
    public void reset() {
        super.reset();
        // After a reset, every layout counts as new again, so its view is added to the container
        // the next time it arrives.
        this.addedKeys.clear();
    }

    public final void registerKeyboardReceiver(Context context) {
        if (keyboardReceiver == null) {
            keyboardReceiver = new KeyboardEventBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        // Only the keyboard action is accepted. The local broadcast manager delivers broadcasts
        // sent inside this app only.
        filter.addAction(KEYBOARD_EVENT_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(keyboardReceiver, filter);
    }

    public final void unregisterKeyboardReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(keyboardReceiver);
    }

    public ITCICVideoContainerInterface getVideoContainer() {
        return videoContainer;
    }

    public void setVideoContainer(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    /**
     * Does nothing unless an equal layout (same user and viewType) is stored. For the local user,
     * viewType 0 also stops preview and publishing. Any local removal clears localParams, so the
     * next local layout is added to the container again.
     */
    @Override
    public void removeView(UserLayoutParams layoutParams) {
        // containsValue uses UserLayoutParams.equals, so a layout with the same user and viewType
        // matches even at a different position.
        if (!layoutParamsByUser.containsValue(layoutParams)) {
            return;
        }
        layoutParamsByUser.remove(layoutParams.getKey());
        // Returns the cached view for this key, or creates and caches a new one. The view stays in
        // videoViews after it is removed from the container.
        TCICTRTCVideoView view = (TCICTRTCVideoView) getVideoView(layoutParams.getUserId(), layoutParams.getViewType());
        // For the local user, viewType 0 stops both the preview and publishing. Other local view
        // types only clear localParams.
        if (userId.equals(layoutParams.getUserId())) {
            if (layoutParams.getViewType() == 0) {
                engine.stopLocalPreview();
                engine.stopPublishing();
            }
            // With localParams null, the next local layout passed to updateLayout is added to the
            // container again.
            localParams = null;
        }
        addedKeys.remove(layoutParams.getKey());
        videoContainer.removeVideoView(view);
    }

    @Override
    public void setLocalMuted(boolean mute) {
        // Mutes or unmutes local video and audio together, and only while a local layout is
        // current; otherwise it does nothing.
        if (localParams != null) {
            engine.getRtcCloud().muteLocalVideo(mute);
            engine.getRtcCloud().muteLocalAudio(mute);
        }
    }

    @Override
    public ITCICVideoView getVideoView(String eventUid, int viewType) {
        // Views are cached by the key from buildKey, so each user and viewType pair shares one
        // view.
        String tag = buildKey(eventUid, viewType);
        Logger.i(TAG, "getVideoView", "tag: " + tag + ", userId" + eventUid);
        ITCICVideoView renderView = videoViews.get(tag);
        if (renderView != null) {
            ((TCICTRTCVideoView) renderView).setUserId(eventUid);
            return renderView;
        }
        // A new view starts with a black background and carries its user id and key.
        TCICTRTCVideoView view = new TCICTRTCVideoView(context);
        view.setBackgroundColor(Color.BLACK);
        view.setUserId(eventUid);
        view.setKey(tag);
        videoViews.put(tag, view);
        return view;
    }

    /**
     * The first time a layout is seen, it is stored. Remote views are added once per key. The
     * local view is added only when no local layout is current, and later local layouts just
     * replace localParams. A layout already stored, even at a new position, goes to
     * updateVideoView instead.
     */
    @Override
    public void updateLayout(UserLayoutParams item) {
        Logger.i("TCICTRTCVideoManager", "updateLayout", item.toString());
        // A layout not yet stored, compared by user and viewType only, counts as new.
        if (!layoutParamsByUser.containsValue(item)) {
            layoutParamsByUser.put(item.getKey(), item);
            TCICTRTCVideoView videoView = (TCICTRTCVideoView) getVideoView(item.getUserId(), item.getViewType());
            if (!userId.equals(item.getUserId())) {
                // A remote view is added once per key; addedKeys prevents a second add while the
                // key stays recorded.
                if (!addedKeys.contains(item.getKey())) {
                    videoContainer.addVideoView(videoView, item);
                    addedKeys.add(item.getKey());
                }
                return;
            }
            // For example, local "me_0" arrives first: localParams is null, so its view is added
            // and localParams becomes "me_0". Then "me_1" arrives: it is stored, but no view is
            // added, and localParams becomes "me_1".
            if (localParams == null) {
                videoContainer.addVideoView(videoView, item);
                addedKeys.add(item.getKey());
            }
            localParams = item;

        } else {
            // A stored layout at a new position replaces the old entry, and the container moves
            // the view that already exists.
            layoutParamsByUser.put(item.getKey(), item);
            videoContainer.updateVideoView(item);
        }
    }

    /**
     * A shared screen is shown like any other stream: in the view of its user and stream type.
     */
    @Override
    public ITCICVideoView getScreenVideoView(String userId, int streamType) {
        return getVideoView(userId, streamType);
    }

    @Override
    public Map<String, UserLayoutParams> getLayoutParamsByUser() {
        return layoutParamsByUser;
    }

    @Override
    public UserLayoutParams getLocalParams() {
        return localParams;
    }

    @Override
    public ITCICVideoView removeVideoView(String eventUid, int viewType) {
        // Drops only the cached view; stored layouts and the container are left as they are.
        return videoViews.remove(buildKey(eventUid, viewType));
    }



    @Override
    public Map<String, UserLayoutParams> getParamsByUserId() {
        // Keeps one layout per user id. When a user has several view types, the one met later
        // while iterating replaces the earlier one.
        Map<String, UserLayoutParams> layoutMapByUserId = new HashMap<>(32);
        for (UserLayoutParams layoutParams : layoutParamsByUser.values()) {
            layoutMapByUserId.put(layoutParams.getUserId(), layoutParams);
        }
        return layoutMapByUserId;
    }

    @Override
    public void release() {
        // Unregisters the receiver that init registered, before the base class releases.
        unregisterKeyboardReceiver(context);
        super.release();

    }

    /**
     * An inner class, so each broadcast reaches the manager's current container.
     */
    public class KeyboardEventBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is logged and ignored.
            if (!action.equals(KEYBOARD_EVENT_ACTION)) {
                Logger.i(TAG, "onReceive", "unsupport action:" + action);
                return;
            }
            // The height is 0 when the broadcast carries no "height" extra.
            int height = intent.getIntExtra("height", 0);
            Logger.i(TAG, "onReceive", "soft keyboard height: " + height);

            ITCICVideoContainerInterface container = TCICNativeUIManager.this.getVideoContainer();

            // With no container set, the height is only logged and not passed on.
            if (container != null) {
                container.onKeyboardHeightChanged(height);
            } else {
                Logger.i(TAG, "onReceive", "mainRenderView is null");
            }
        }
    }

}
