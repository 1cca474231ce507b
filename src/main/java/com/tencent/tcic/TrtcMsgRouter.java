/*
 * Receives room commands from the web page, casts each command's decoded params to the class its
 * action expects, calls the matching RoomEngine method, and answers the page through postCallback
 * with a code, a message and optional data. The same object also becomes the engine's event
 * listener once the page sends registerCallBacks; from then on each room event turns into a
 * JavaScript call of the function name the page registered for it. Commands travel page → handle →
 * RoomEngine, and events travel RoomEngine → onRoomEvent → evaluateJs. The registered callback
 * names live in the shared TCICManager Config, not in this router.
 */
package com.tencent.tcic;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.TRTCCbHead;
import com.tencent.tcic.core.model.jscallback.TrtcCallback;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.DebugViewMarginParams;
import com.tencent.tcic.core.model.params.trtc.EnterRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExitRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExperimentalApiParam;
import com.tencent.tcic.core.model.params.trtc.GetAudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.LocalAudioParams;
import com.tencent.tcic.core.model.params.trtc.LocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.LogParams;
import com.tencent.tcic.core.model.params.trtc.MusicInfoParams;
import com.tencent.tcic.core.model.params.trtc.MusicParams;
import com.tencent.tcic.core.model.params.trtc.MuteAllStreamParams;
import com.tencent.tcic.core.model.params.trtc.MuteStreamParams;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.tcic.core.model.params.trtc.SetBeautyParams;
import com.tencent.tcic.core.model.params.trtc.SetVideoEncoderMirrorParams;
import com.tencent.tcic.core.model.params.trtc.SmallVideoEncoderParam;
import com.tencent.tcic.core.model.params.trtc.SpeedTestParams;
import com.tencent.tcic.core.model.params.trtc.StartLocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.StartRemoteViewParams;
import com.tencent.tcic.core.model.params.trtc.StartScreenCaptureParam;
import com.tencent.tcic.core.model.params.trtc.SwitchCameraParams;
import com.tencent.tcic.core.model.params.trtc.VideoEncoderParam;
import com.tencent.trtc.TRTCCloudDef;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>Title: TrtcMsgRouter</p>
 * <p>Description: 音视频房间消息路由，分发H5的 trtc 指令到 RoomEngine，并把房间事件回调给H5</p>
 */
public class TrtcMsgRouter extends BaseJsMsgRouter implements RoomEngine.EventListener {

    public static final String LOG_TAG = "TCICTrtcMsgRouter";

    public TrtcMsgRouter(IEvaluateJsListener evaluateJsListener) {
        super(evaluateJsListener);
    }

    /**
     * Sends one H5 room command to the RoomEngine and answers code 0. Camera and microphone answer
     * only after the permission request: 0 when granted, -1 when denied. Unknown methods are
     * logged and get no answer.
     */
    @Override
    public void handle(InteractiveAction action) {
        super.handle(action);
        // Shared engine from TCICManager, built on first use, so every caller and reset see the
        // same room.
        RoomEngine engine = TCICManager.getInstance().getVideoManager();
        // For actions that TypeRegistry maps, each cast below must match the class it lists under
        // the same name; a mismatch throws ClassCastException before any answer is sent.
        switch (action.getHead().getAction()) {
            // Stores the page's callback names; from now on the room events reach the page.
            case "registerCallBacks":
                // Params are stored before the listener is set, so an event fired right away
                // already finds the callback names.
                TCICManager.getInstance().getConfig().setRegisterCallbackParams((RegisterCallbackParams) action.getParams());
                engine.setEventListener(this);
                postCallback(action, 0, "", null);
                break;
            case "enterRoom":
                engine.enterRoom((EnterRoomParam) action.getParams());
                // Code 0 only says the engine call returned without throwing; it is not a result
                // of entering the room.
                postCallback(action, 0, "", null);
                break;
            case "exitRoom":
                Logger.i(LOG_TAG, "exitRoom", String.valueOf((ExitRoomParam) action.getParams()));
                engine.exitRoom();
                postCallback(action, 0, "", null);
                break;
            case "startLocalPreview":
                StartLocalPreviewParams previewParams = (StartLocalPreviewParams) action.getParams();
                // Two ready-made replies: the engine runs the first once camera permission is
                // granted and the second when it is refused, so this case posts nothing itself.
                engine.startLocalPreview(previewParams.isFrontCamera(), answer(action, 0, ""), answer(action, -1, "camera permission denied"));
                break;
            case "stopLocalPreview":
                engine.stopLocalPreview();
                postCallback(action, 0, "", null);
                break;
            case "startLocalAudio":
                LocalAudioParams audioParams = (LocalAudioParams) action.getParams();
                // Same pattern for the microphone; getQuality is passed through unchanged.
                engine.startLocalAudio(audioParams.getQuality(), answer(action, 0, ""), answer(action, -1, "microphone permission denied"));
                break;
            case "stopLocalAudio":
                engine.stopLocalAudio();
                postCallback(action, 0, "", null);
                break;
            case "switchCamera":
                engine.switchCamera(((SwitchCameraParams) action.getParams()).isFrontCamera());
                postCallback(action, 0, "", null);
                break;
            case "setLocalRenderParams":
                engine.setLocalRenderParams((LocalPreviewParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "setVideoEncoderMirror":
                engine.setVideoEncoderMirror(((SetVideoEncoderMirrorParams) action.getParams()).isEncoderMirror());
                postCallback(action, 0, "", null);
                break;
            case "startRemoteView":
                StartRemoteViewParams remoteViewParams = (StartRemoteViewParams) action.getParams();
                engine.startRemoteView(remoteViewParams.getUserId(), remoteViewParams.getStreamType());
                postCallback(action, 0, "", null);
                break;
            case "setRemoteRenderParams":
                engine.setRemoteRenderParams((RemotePreviewParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "muteRemoteAudio":
                MuteStreamParams muteParams = (MuteStreamParams) action.getParams();
                engine.muteRemoteAudio(muteParams.getUserId(), muteParams.isMute());
                postCallback(action, 0, "", null);
                break;
            case "muteAllRemoteVideoStreams":
                engine.muteAllRemoteVideoStreams(((MuteAllStreamParams) action.getParams()).isMute());
                postCallback(action, 0, "", null);
                break;
            // Decoded by InteractiveAction's own case into the SDK's encoder type.
            case "setVideoEncoderParam":
                engine.setVideoEncoderParam((TRTCCloudDef.TRTCVideoEncParam) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "setSubStreamEncoderParam":
                engine.setSubStreamEncoderParam((VideoEncoderParam) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "enableSmallVideoStream":
                engine.enableSmallVideoStream((SmallVideoEncoderParam) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "startScreenCapture":
                engine.startScreenCapture((StartScreenCaptureParam) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "enableAudioVolumeEvaluation":
                engine.enableAudioVolumeEvaluation((AudioVolumeEvaluationParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "setAudioVolume":
                engine.setAudioVolume((AudioVolumeParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "getAudioVolume":
                // The only case that answers with data: whatever getAudioVolume returns becomes
                // the reply's data.
                postCallback(action, 0, "", engine.getAudioVolume((GetAudioVolumeParams) action.getParams()));
                break;
            case "setBeautyStyle":
                engine.setBeautyStyle((SetBeautyParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "setDebugViewMargin":
                engine.setDebugViewMargin((DebugViewMarginParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "callExperimentalAPI":
                // Only the inner API params reach the engine, not the wrapper.
                engine.callExperimentalAPI(((ExperimentalApiParam) action.getParams()).getApiParams());
                postCallback(action, 0, "", null);
                break;
            case "setLogParams":
                engine.setLogParams((LogParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "startPlayMusic":
                engine.startPlayMusic((MusicParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "updateMusicInfo":
                engine.updateMusicInfo((MusicInfoParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            case "startSpeedTest":
                engine.startSpeedTest((SpeedTestParams) action.getParams());
                postCallback(action, 0, "", null);
                break;
            default:
                // Logged with code -2 and the raw params, so the unsupported request can be
                // traced.
                Logger.w(LOG_TAG, "handle", action.getParamsString(), -2, "not support action");
                break;
        }
    }

    /**
     * Wraps one reply to this action as a Runnable, so the engine can send it later, after its
     * permission check, with the code and message chosen now.
     */
    private Runnable answer(final InteractiveAction action, final int code, final String message) {
        return () -> postCallback(action, code, message, null);
    }

    /**
     * Runs the page function registered (registerCallBacks) for this event as name({head, retval}).
     * Nothing is sent when no callbacks are registered or the event has no name.
     */
    @Override
    public void onRoomEvent(String method, JSONObject data) {
        String opLog = method + ", " + data;
        RegisterCallbackParams registerParams = TCICManager.getInstance().getConfig().getRegisterCallbackParams();
        // No registerCallBacks yet, or no page to run script in: the event is dropped, not queued.
        if (registerParams == null || evaluateJsListener == null) {
            Logger.i(LOG_TAG, "postTrtcCallback", opLog, -1, "h5 not call registerCallBacks");
            return;
        }
        Map<String, String> callbacks = registerParams.getCallbacks();
        // A page registers only the events it wants; the others are logged with code 0 and
        // dropped.
        if (callbacks == null || !callbacks.containsKey(method)) {
            Logger.i(LOG_TAG, "postTrtcCallback", opLog, 0, "not found js callback method");
            return;
        }
        try {
            // Example: method "onExitRoom" mapped to "h5OnExit" evaluates h5OnExit({...}), where
            // head names onExitRoom and retval holds data.
            String args = new TrtcCallback(new TRTCCbHead(method), data).toJson().toString();
            // The registered name is inserted exactly as written, so it must be a callable
            // JavaScript expression in the page.
            evaluateJsListener.evaluateJs(callbacks.get(method) + "(" + args + ")");
        } catch (Exception e) {
            // JSON building failures are logged with code -2, and nothing reaches the page.
            Logger.e(LOG_TAG, "postTrtcCallback", opLog, -2, "JSONException happened when postCallback.", e);
        }
    }
}
