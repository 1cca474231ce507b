/*
 * Wraps one TRTCCloud built in the constructor, which registers this object as its listener, so
 * every room callback comes back here. Incoming param objects are turned into the cloud's own
 * parameter types, with -1 meaning a setting was not given. Camera and microphone starts go
 * through the permission controller and end in the caller's started or denied Runnable; room
 * callbacks are packed into JSON by post and forwarded to the event listener, which may be absent.
 */
package com.tencent.tcic;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.DebugViewMarginParams;
import com.tencent.tcic.core.model.params.trtc.EnterRoomParam;
import com.tencent.tcic.core.model.params.trtc.GetAudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.LocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.LogParams;
import com.tencent.tcic.core.model.params.trtc.MusicInfoParams;
import com.tencent.tcic.core.model.params.trtc.MusicParams;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.tcic.core.model.params.trtc.SetBeautyParams;
import com.tencent.tcic.core.model.params.trtc.SmallVideoEncoderParam;
import com.tencent.tcic.core.model.params.trtc.SpeedTestParams;
import com.tencent.tcic.core.model.params.trtc.StartScreenCaptureParam;
import com.tencent.tcic.core.model.params.trtc.VideoEncoderParam;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class's room and its audio and video, over the real-time video SDK's cloud object. Camera
 * and microphone start only after the activity's permission controller grants them. Room events
 * go to the event listener as (event name, data), which the trtc router passes to the page.
 */
public class RoomEngine implements TRTCCloudListener {
    public static final String TAG = "RoomEngine";

    /**
     * Receives the room events by name, with their data.
     */
    public interface EventListener {
        void onRoomEvent(String method, JSONObject data);
    }

    private final TRTCCloud rtcCloud;
    private IRequestPermissionController permissionController;
    private EventListener eventListener;
    /**
     * Kept across calls so setLocalRenderParams can change one setting and resend the others with
     * their last values; for example mode 1 then a call with only mirror 2 sends mode 1 and mirror
     * 2.
     */
    private final TRTCCloudDef.TRTCRenderParams localRenderParams = new TRTCCloudDef.TRTCRenderParams();
    /** True while local video is muted only because the app is in the background. */
    private boolean mutedForBackground;

    public RoomEngine(Context context) {
        rtcCloud = new TRTCCloud(context);
        // The listener is set right after creation, so callbacks reach this object from the first
        // cloud call on.
        rtcCloud.setListener(this);
    }

    public TRTCCloud getRtcCloud() {
        return rtcCloud;
    }

    public void setPermissionController(IRequestPermissionController permissionController) {
        this.permissionController = permissionController;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * In the background the local video is muted; back in the foreground it is unmuted, unless it
     * was already muted before.
     */
    public void setBackground(boolean background) {
        // Example: the user mutes video, then the app goes to the background; isLocalVideoMuted is
        // true, so the flag stays false and returning to the foreground leaves video muted. A
        // second background call in a row also changes nothing.
        if (background && !rtcCloud.isLocalVideoMuted()) {
            rtcCloud.muteLocalVideo(true);
            mutedForBackground = true;
        } else if (!background && mutedForBackground) {
            rtcCloud.muteLocalVideo(false);
            mutedForBackground = false;
        }
    }

    public void enterRoom(EnterRoomParam param) {
        // A fresh TRTCParams for each entry, filled entirely from the given param.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = param.getSdkAppId();
        params.userId = param.getUserId();
        params.userSig = param.getUserSig();
        params.roomId = param.getRoomId();
        params.role = param.getRole();
        // Receive mode goes in before enterRoom so it is in place for the streams of this room.
        rtcCloud.setDefaultStreamRecvMode(param.isAutoRecvAudio(), param.isAutoRecvVideo());
        rtcCloud.enterRoom(params, param.getAppScene());
    }

    /**
     * Stops camera and microphone and leaves the room.
     */
    public void exitRoom() {
        // Local capture stops before leaving, so camera and microphone are not left running after
        // exit.
        rtcCloud.stopLocalPreview();
        rtcCloud.stopLocalAudio();
        rtcCloud.exitRoom();
    }

    /**
     * Asks for the camera, then previews into the local user's camera view (view type 0) and runs
     * started; a denial runs denied and starts nothing.
     */
    public void startLocalPreview(final boolean frontCamera, final Runnable started, Runnable denied) {
        // The lambda runs only on grant, whenever the controller calls it; the user id is read at
        // that moment, not when startLocalPreview was called.
        requestPermission(true, () -> {
            String userId = TCICManager.getInstance().getConfig().getUserId();
            // View type 0 is the camera view looked up by the local user's id; the cast requires a
            // TXCloudVideoView.
            rtcCloud.startLocalPreview(frontCamera, videoView(userId, 0));
            started.run();
        }, denied);
    }

    public void stopLocalPreview() {
        rtcCloud.stopLocalPreview();
    }

    /**
     * Asks for the microphone, then starts it and runs started; a denial runs denied and starts
     * nothing.
     */
    public void startLocalAudio(final int quality, final Runnable started, Runnable denied) {
        requestPermission(false, () -> {
            rtcCloud.startLocalAudio(quality);
            started.run();
        }, denied);
    }

    public void stopLocalAudio() {
        rtcCloud.stopLocalAudio();
    }

    public void stopPublishing() {
        rtcCloud.stopPublishing();
    }

    public void switchCamera(boolean frontCamera) {
        rtcCloud.switchCamera(frontCamera);
    }

    /**
     * Shows the stream in the view of the same user and stream type.
     */
    public void startRemoteView(String userId, int streamType) {
        // The stream type doubles as the view type for the lookup, so each stream renders into
        // that user's view of the same number.
        rtcCloud.startRemoteView(userId, streamType, videoView(userId, streamType));
    }

    public void setRemoteRenderParams(RemotePreviewParams param) {
        // Unlike the local settings, remote ones are sent whole on each call with no -1 check, so
        // every field must be given.
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.fillMode = param.getMode();
        renderParams.rotation = param.getRotation();
        renderParams.mirrorType = param.getMirrorType();
        rtcCloud.setRemoteRenderParams(param.getUserId(), param.getStreamType(), renderParams);
    }

    /**
     * Applies the given local settings; -1 leaves a setting as it was.
     */
    public void setLocalRenderParams(LocalPreviewParams param) {
        if (param.getMode() != -1) {
            localRenderParams.fillMode = param.getMode();
        }
        if (param.getRotation() != -1) {
            localRenderParams.rotation = param.getRotation();
        }
        if (param.getMirror() != -1) {
            localRenderParams.mirrorType = param.getMirror();
        }
        rtcCloud.setLocalRenderParams(localRenderParams);
        // Encoder rotation and G-sensor mode keep the -1 rule, but the encoder mirror is always
        // applied from its boolean, so every call sets it.
        if (param.getEncoderRotation() != -1) {
            rtcCloud.setVideoEncoderRotation(param.getEncoderRotation());
        }
        rtcCloud.setVideoEncoderMirror(param.isEncoderMirror());
        if (param.getSensorMode() != -1) {
            rtcCloud.setGSensorMode(param.getSensorMode());
        }
    }

    public void setVideoEncoderMirror(boolean mirror) {
        rtcCloud.setVideoEncoderMirror(mirror);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        rtcCloud.muteRemoteAudio(userId, mute);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        rtcCloud.muteAllRemoteVideoStreams(mute);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        rtcCloud.setVideoEncoderParam(param);
    }

    public void setSubStreamEncoderParam(VideoEncoderParam param) {
        // Sub stream and small stream pass 0 as the minimum bitrate; only screen capture carries
        // one, and the sub stream never enables resolution adjustment.
        rtcCloud.setSubStreamEncoderParam(encParam(param.getVideoResolution(), param.getResMode(),
                param.getVideoFps(), param.getVideoBitrate(), 0, false));
    }

    public void enableSmallVideoStream(SmallVideoEncoderParam param) {
        rtcCloud.enableSmallVideoStream(param.isEnable(), encParam(param.getVideoResolution(), param.getResMode(),
                param.getVideoFps(), param.getVideoBitrate(), 0, param.isEnableAdjustRes()));
    }

    public void startScreenCapture(StartScreenCaptureParam param) {
        rtcCloud.startScreenCapture(encParam(param.getVideoResolution(), param.getResMode(), param.getVideoFps(),
                param.getVideoBitrate(), param.getMinVideoBitrate(), param.isEnableAdjustRes()));
    }

    /**
     * A disabled evaluation passes interval 0, which turns the volume events off.
     */
    public void enableAudioVolumeEvaluation(AudioVolumeEvaluationParams param) {
        // Example: enable false with interval 300 sends 0.
        rtcCloud.enableAudioVolumeEvaluation(param.isEnable() ? param.getInterval() : 0);
    }

    /**
     * A volume of -1 is not given and stays as it was.
     */
    public void setAudioVolume(AudioVolumeParams param) {
        if (param.getCaptureVolume() != -1) {
            rtcCloud.setAudioCaptureVolume(param.getCaptureVolume());
        }
        if (param.getPlayoutVolume() != -1) {
            rtcCloud.setAudioPlayoutVolume(param.getPlayoutVolume());
        }
    }

    /**
     * The volumes asked for: captureVolume and/or playoutVolume.
     */
    public JSONObject getAudioVolume(GetAudioVolumeParams param) {
        // With neither flag set the result is an empty object; on a JSON error whatever was filled
        // before is returned.
        JSONObject volumes = new JSONObject();
        try {
            if (param.isCapture()) {
                volumes.put("captureVolume", rtcCloud.getAudioCaptureVolume());
            }
            if (param.isPlayout()) {
                volumes.put("playoutVolume", rtcCloud.getAudioPlayoutVolume());
            }
        } catch (JSONException e) {
            Logger.e(TAG, "getAudioVolume", null, -2, "JSONException", e);
        }
        return volumes;
    }

    public void setBeautyStyle(SetBeautyParams param) {
        rtcCloud.setBeautyStyle(param.getBeautyStyle(), param.getBeautyLevel(), param.getWhitenessLevel(),
                param.getRuddyLevel());
    }

    public void setDebugViewMargin(DebugViewMarginParams param) {
        rtcCloud.setDebugViewMargin(param.getUserId(), param.getLeft(), param.getTop(), param.getRight(),
                param.getBottom());
    }

    public void callExperimentalAPI(String jsonStr) {
        rtcCloud.callExperimentalAPI(jsonStr);
    }

    public void setLogParams(LogParams param) {
        rtcCloud.setLogLevel(param.getLogLevel());
        rtcCloud.setConsoleEnabled(param.isConsoleEnable());
        rtcCloud.setLogCompressEnabled(param.isCompressEnable());
        // A null dir keeps the cloud's current log path; level and both switches are always set.
        if (param.getLogDirPath() != null) {
            rtcCloud.setLogDirPath(param.getLogDirPath());
        }
    }

    public void startPlayMusic(MusicParams param) {
        rtcCloud.startPlayMusic(param.getAudioId(), param.getPath(), param.getLoopCount(), param.isPublish(),
                param.isShortFile(), param.getStartTimeMs(), param.getEndTimeMs());
    }

    /**
     * Seeks the music and sets its volumes, and the volume of all music, as given.
     */
    public void updateMusicInfo(MusicInfoParams param) {
        // All four are applied on every call, so the param must carry current values for each,
        // including the volume of all music.
        rtcCloud.seekMusicToPosInMS(param.getAudioId(), param.getPosition());
        rtcCloud.setMusicPlayoutVolume(param.getAudioId(), param.getPlayoutVolume());
        rtcCloud.setMusicPublishVolume(param.getAudioId(), param.getPublishVolume());
        rtcCloud.setAllMusicVolume(param.getVolume());
    }

    public void startSpeedTest(SpeedTestParams param) {
        rtcCloud.startSpeedTest(param.getSdkAppId(), param.getUserId(), param.getUserSig());
    }

    @Override
    public void onEnterRoom(long result) {
        post("onEnterRoom", "result", result);
    }

    @Override
    public void onExitRoom(int reason) {
        post("onExitRoom", "reason", reason);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        post("onRemoteUserEnterRoom", "userId", userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        post("onRemoteUserLeaveRoom", "userId", userId, "reason", reason);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        post("onUserVideoAvailable", "userId", userId, "available", available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        post("onUserAudioAvailable", "userId", userId, "available", available);
    }

    @Override
    public void onUserVoiceVolume(List<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        JSONArray volumes = new JSONArray();
        try {
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                // One object per user with userId and volume; a JSON error drops the whole event
                // rather than sending a partial list.
                volumes.put(new JSONObject().put("userId", info.userId).put("volume", info.volume));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "onUserVoiceVolume", null, -2, "JSONException", e);
            return;
        }
        post("onUserVoiceVolume", "userVolumes", volumes, "totalVolume", totalVolume);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        post("onError", "errCode", errCode, "errMsg", errMsg);
    }

    /**
     * Sends the event with its data given as key, value pairs.
     */
    private void post(String method, Object... keyValues) {
        JSONObject data = new JSONObject();
        try {
            // Arguments alternate a String key and its value, so every caller passes an even count
            // and i steps by 2; for example ("userId", u, "reason", 3) gives {userId: u, reason:
            // 3}.
            for (int i = 0; i < keyValues.length; i += 2) {
                data.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put drops the event: nothing is sent and no info line is logged.
            Logger.e(TAG, method, null, -2, "JSONException", e);
            return;
        }
        // Logged even when no listener is set.
        Logger.i(TAG, method, data.toString());
        // Read once into a local so a concurrent setEventListener(null) cannot change it between
        // the check and the call.
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onRoomEvent(method, data);
        }
    }

    private void requestPermission(boolean camera, Runnable granted, Runnable denied) {
        // Same single read of the field as in post, for the same reason.
        IRequestPermissionController controller = permissionController;
        if (controller == null) {
            Logger.w(TAG, camera ? "camera" : "microphone", null, -1, "no permission controller");
            // With no controller the denial runs at once on the caller's thread, before the start
            // call returns.
            denied.run();
            return;
        }
        if (camera) {
            controller.requestCameraPermission(granted, denied);
        } else {
            controller.requestMicrophonePermission(granted, denied);
        }
    }

    private TXCloudVideoView videoView(String userId, int streamType) {
        // Views come from the UI manager; the cast throws if the view found there is not a
        // TXCloudVideoView.
        return (TXCloudVideoView) TCICManager.getInstance().getUiManager().getVideoView(userId, streamType);
    }

    private static TRTCCloudDef.TRTCVideoEncParam encParam(int resolution, int resMode, int fps, int bitrate,
            int minBitrate, boolean enableAdjustRes) {
        // A new object per call, so settings from one encoder call never carry into another.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = resolution;
        param.videoResolutionMode = resMode;
        param.videoFps = fps;
        param.videoBitrate = bitrate;
        param.minVideoBitrate = minBitrate;
        param.enableAdjustRes = enableAdjustRes;
        return param;
    }
}
