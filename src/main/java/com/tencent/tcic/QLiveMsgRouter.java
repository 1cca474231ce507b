/*
 * Bridges the H5 page and the native live-stream players in both directions. handle takes a parsed
 * InteractiveAction, casts its params to the type that action carries, forwards the call to the
 * QLiveManager from the TCICManager singleton, and replies to H5 with code 0. This router is also
 * the IQLiveEventListener that createAndStartPlay and startPlay receive, so player events come
 * back here, get packed into a JSONObject and go to postQLiveCallback. That method finds the
 * PlayerParams kept in playerParamsMap for the event's user id and runs the JS function the page
 * named for that event. Events therefore reach the page only after createAndStartPlay has stored
 * an entry, and only until the player is deleted.
 */
package com.tencent.tcic;

import android.util.Log;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.IQLiveEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.QLiveCbHead;
import com.tencent.tcic.core.model.jscallback.QLiveCallback;
import com.tencent.tcic.core.model.params.qlive.PlayerBaseParams;
import com.tencent.tcic.core.model.params.qlive.PlayerCacheParams;
import com.tencent.tcic.core.model.params.qlive.PlayerModeParams;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;
import com.tencent.tcic.core.model.params.qlive.PlayerPropertyParams;
import com.tencent.tcic.core.model.params.qlive.PlayerRotationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerStartParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeParams;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: QLiveMsgRouter</p>
 * <p>Description: 远端拉流播放器消息路由，处理H5与端的消息交互，分发H5的播放器操作指令到QLive</p>
 */

public class QLiveMsgRouter extends BaseJsMsgRouter implements IQLiveEventListener {

    public static final String LOG_TAG = "TCICQliveMsgRouter";

    /**
     * Holds the PlayerParams from each createAndStartPlay, keyed by stream id; their callbacks map
     * names the JS function for each event. Events and deletion look entries up by the user id
     * they carry, so that id must equal the stream id given at creation for events to be delivered
     * and for removal to take effect.
     */
    public HashMap<String, PlayerParams> playerParamsMap = new HashMap<>();

    /**
     * The listener is passed to the base router, which keeps it as evaluateJsListener;
     * postQLiveCallback reads that field to run scripts.
     */
    public QLiveMsgRouter(IEvaluateJsListener evaluateJsListener) {
        super(evaluateJsListener);
    }

    @Override
    public void handle(InteractiveAction action) {
        // The base handling runs first for every action, before any player call is made.
        super.handle(action);
        // There is no default branch, so an unrecognised action name does nothing here and sends
        // no reply at all.
        String method = action.getHead().getAction();
        QLiveManager qLiveManager = TCICManager.getInstance().getQLiveManager();
        switch (method) {
            case "newPlayer":
                // Each cast relies on the params having been parsed to the type that matches this
                // action name; a mismatch throws ClassCastException out of handle, and no reply is
                // sent.
                PlayerParams newPlayerParams = (PlayerParams) action.getParams();
                qLiveManager.newPlayer(newPlayerParams.getStreamId(), newPlayerParams.getViewType());
                // Every branch replies this way right after its manager call returns; nothing
                // returned by that call feeds the reply, so H5 sees code 0 whatever the player
                // did.
                postCallback(action, 0, "", null);
                break;
            case "createAndStartPlay":
                PlayerParams createAndStartPlayParams = (PlayerParams) action.getParams();
                // The entry is stored before the player is started, so any event reported during
                // the start call already finds the JS callback names.
                playerParamsMap.put(createAndStartPlayParams.getStreamId(), createAndStartPlayParams);
                qLiveManager.createAndStartPlay(createAndStartPlayParams, this);
                postCallback(action, 0, "", null);
                break;
            case "startPlay":
                PlayerStartParams startPlayParams = (PlayerStartParams) action.getParams();
                // startPlay registers this router as listener but stores no map entry, so its
                // events reach H5 only if an earlier createAndStartPlay stored params under the
                // same id.
                qLiveManager.startPlay(startPlayParams.getUserId(),
                        startPlayParams.getViewType(), startPlayParams.getUrl(), this);
                postCallback(action, 0, "", null);
                break;
            case "setProperty":
                PlayerPropertyParams propertyParams = (PlayerPropertyParams) action.getParams();
                qLiveManager.setProperty(propertyParams.getUserId(),
                        propertyParams.getViewType(), propertyParams.getKey(), propertyParams.getValue());
                postCallback(action, 0, "", null);
                break;
            case "stopPlay":
                PlayerParams stopPlayParams = (PlayerParams) action.getParams();
                qLiveManager.stopPlay(stopPlayParams.getStreamId(), stopPlayParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "pauseVideo":
                PlayerParams pauseVideoParams = (PlayerParams) action.getParams();
                qLiveManager.pauseVideo(pauseVideoParams.getStreamId(), pauseVideoParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "resumeVideo":
                PlayerParams resumeVideoParams = (PlayerParams) action.getParams();
                qLiveManager.resumeVideo(resumeVideoParams.getStreamId(), resumeVideoParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "pauseAudio":
                PlayerParams pauseAudioParams = (PlayerParams) action.getParams();
                qLiveManager.pauseAudio(pauseAudioParams.getStreamId(), pauseAudioParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "resumeAudio":
                PlayerParams resumeAudioParams = (PlayerParams) action.getParams();
                qLiveManager.resumeAudio(resumeAudioParams.getStreamId(), resumeAudioParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "setCacheParams":
                PlayerCacheParams setCacheParams = (PlayerCacheParams) action.getParams();
                qLiveManager.setCacheParams(setCacheParams.getUserId(),
                        setCacheParams.getViewType(), setCacheParams.getMinCacheTime(), setCacheParams.getMaxCacheTime());
                postCallback(action, 0, "", null);
                break;
            case "setRenderFillMode":
                PlayerModeParams playerModeParams = (PlayerModeParams) action.getParams();
                qLiveManager.setRenderFillMode(playerModeParams.getUserId(),
                        playerModeParams.getViewType(), playerModeParams.getFillMode());
                postCallback(action, 0, "", null);
                break;
            case "setPlayoutVolume":
                PlayerVolumeParams playerVolumeParams = (PlayerVolumeParams) action.getParams();
                qLiveManager.setPlayoutVolume(playerVolumeParams.getUserId(),
                        playerVolumeParams.getViewType(), playerVolumeParams.getVolume());
                postCallback(action, 0, "", null);
                break;
            case "setRenderRotation":
                PlayerRotationParams playerRotationParams = (PlayerRotationParams) action.getParams();
                qLiveManager.setRenderRotation(playerRotationParams.getUserId(),
                        playerRotationParams.getViewType(), playerRotationParams.getRotation());
                postCallback(action, 0, "", null);
                break;
            case "enableVolumeEvaluation":
                PlayerVolumeEvaluationParams volumeEvaluationParams = (PlayerVolumeEvaluationParams) action.getParams();
                qLiveManager.enableVolumeEvaluation(volumeEvaluationParams.getUserId(),
                        volumeEvaluationParams.getViewType(), volumeEvaluationParams.getIntervalMs());
                postCallback(action, 0, "", null);
                break;
            // Both action names share one branch and behave the same way.
            case "stopPlayAndDestory":
            case "deletePlayer":
                PlayerBaseParams playerBaseParams = (PlayerBaseParams) action.getParams();
                // After removal, later events for this id are dropped in postQLiveCallback and
                // logged as "h5 not call registerCallback".
                playerParamsMap.remove(playerBaseParams.getUserId());
                qLiveManager.deletePlayer(playerBaseParams.getUserId(), playerBaseParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "registerRender":
                // Stored as the QLive render callback in the shared config, kept apart from the
                // render callback that UiMsgRouter sets.
                TCICManager.getInstance().getConfig().setQliveRenderCallback((RegistRenderParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
        }
    }

    /**
     * Each event method copies its arguments into a flat JSONObject under the same names and
     * forwards it under its own method name; a JSONException is only logged, and that event is
     * dropped.
     */
    @Override
    public void onWarning(String userId, int viewType, int code, String msg, String extraInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("viewType", viewType);
            data.put("code", code);
            data.put("msg", msg);
            data.put("extraInfo", extraInfo);
            postQLiveCallback(userId, "onWarning", data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onWarning: ", e);
        }
    }

    /**
     * Same payload shape as onWarning, sent under the name onError.
     */
    @Override
    public void onError(String userId, int viewType, int code, String msg, String extraInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("viewType", viewType);
            data.put("code", code);
            data.put("msg", msg);
            data.put("extraInfo", extraInfo);
            postQLiveCallback(userId, "onError", data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onError: ", e);
        }
    }

    /**
     * Carries status and reason in place of code and msg; the audio variant below has the same
     * shape.
     */
    @Override
    public void onVideoPlayStatusUpdate(String userId, int viewType, int status, int reason, String extraInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("viewType", viewType);
            data.put("status", status);
            data.put("reason", reason);
            data.put("extraInfo", extraInfo);
            postQLiveCallback(userId, "onVideoPlayStatusUpdate", data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onVideoPlayStatusUpdate: ", e);
        }
    }

    @Override
    public void onAudioPlayStatusUpdate(String userId, int viewType, int status, int reason, String extraInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("viewType", viewType);
            data.put("status", status);
            data.put("reason", reason);
            data.put("extraInfo", extraInfo);
            postQLiveCallback(userId, "onAudioPlayStatusUpdate", data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onAudioPlayStatusUpdate: ", e);
        }
    }

    /**
     * Statistics are nested under "statistics", and only these seven fields of the player
     * statistics are copied.
     */
    @Override
    public void onStatisticsUpdate(String userId, int viewType, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("viewType", viewType);
            JSONObject statisticsJson = new JSONObject();
            statisticsJson.put("appCpu", statistics.appCpu);
            statisticsJson.put("systemCpu", statistics.systemCpu);
            statisticsJson.put("width", statistics.width);
            statisticsJson.put("height", statistics.height);
            statisticsJson.put("fps", statistics.fps);
            statisticsJson.put("videoBitrate", statistics.videoBitrate);
            statisticsJson.put("audioBitrate", statistics.audioBitrate);
            data.put("statistics", statisticsJson);
            postQLiveCallback(userId, "onStatisticsUpdate", data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onStatisticsUpdate: ", e);
        }
    }

    /**
     * The smallest payload: user id, view type and the reported playout volume.
     */
    @Override
    public void onPlayoutVolumeUpdate(String userId, int viewType, int volume) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("viewType", viewType);
            data.put("volume", volume);
            postQLiveCallback(userId, "onPlayoutVolumeUpdate", data);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "onPlayoutVolumeUpdate: ", e);
        }
    }

    /**
     * Runs the H5 callback registered for this method on the player stored under userId. Nothing
     * is sent when the JS listener is absent, when the user id has no stored parameters, or when
     * no callback name is registered for the method. Each of these cases is logged with code -1.
     */
    public final void postQLiveCallback(String userId, String method, JSONObject data) {
        // Used only in log lines; for method "onError" with data {"code":1} it becomes onError,
        // {"code":1}.
        String logData = method;
        if (data != null) {
            logData = method + ", " + data.toString();
        }
        if (evaluateJsListener == null) {
            Logger.e(LOG_TAG, "postQLiveCallback", logData, -1, "evaluateJs null");
            return;
        }
        // The user id reported by the event is the lookup key, so it must match the stream id
        // stored by createAndStartPlay.
        PlayerParams playerParams = playerParamsMap.get(userId);
        if (playerParams == null) {
            Logger.e(LOG_TAG, method, logData, -1, "h5 not call registerCallback");
            return;
        }
        // The event name goes into the head and the JSON payload goes in the body of the object
        // passed to the page.
        QLiveCbHead cbHead = new QLiveCbHead(method);
        QLiveCallback qLiveCallback = new QLiveCallback(cbHead, data);
        try {
            // Serialisation sits inside the try, so a failure here or inside evaluateJs is caught
            // and logged with code -2.
            String paramStr = qLiveCallback.toJson().toString();
            if (playerParams.getCallbacks() != null && playerParams.getCallbacks().containsKey(method)) {
                // The script calls the registered function with the JSON as its one argument; if
                // callbacks maps "onError" to "cb", the script is cb({...}).
                String script = playerParams.getCallbacks().get(method) + "(" + paramStr + ")";
                // The field is read once into a local and null-checked again, so the call uses the
                // same reference that was checked.
                IEvaluateJsListener listener = evaluateJsListener;
                if (listener != null) {
                    listener.evaluateJs(script);
                }
            } else {
                Logger.w(LOG_TAG, method, logData, -1, "js callback method: " + method + " not registed");
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, method, logData, -2, "Exception happened when postTrtcCallback", e);
        }
    }

}
