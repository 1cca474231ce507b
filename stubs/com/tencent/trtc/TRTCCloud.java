// Stand-in for the outside real-time video SDK: the cloud object. It keeps the state it is given
// and reports only what a call implies; it has no network, camera or microphone behind it.
package com.tencent.trtc;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    /** onEnterRoom result and onError code for room parameters that cannot be used. */
    public static final int ERR_INVALID_PARAMS = -1;

    private final Context context;
    private TRTCCloudListener listener;

    private TRTCCloudDef.TRTCParams roomParams;
    private int appScene;
    private boolean inRoom;
    private boolean autoRecvAudio = true;
    private boolean autoRecvVideo = true;

    private TXCloudVideoView localView;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean audioStarted;
    private int audioQuality;
    private boolean publishing;
    private boolean localVideoMuted;
    private boolean localAudioMuted;

    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private boolean allRemoteVideoMuted;

    private TRTCCloudDef.TRTCRenderParams localRenderParams;
    private int encoderRotation;
    private boolean encoderMirror;
    private int gSensorMode;
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private TRTCCloudDef.TRTCVideoEncParam subStreamEncParam;
    private TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam;
    private boolean smallVideoEnabled;
    private TRTCCloudDef.TRTCVideoEncParam screenCaptureParam;
    private boolean screenCapturing;

    private int volumeEvaluationInterval;
    private int audioCaptureVolume = 100;
    private int audioPlayoutVolume = 100;

    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;
    private final Map<String, int[]> debugViewMargins = new HashMap<>();
    private String lastExperimentalApi;

    private int logLevel;
    private boolean consoleEnabled;
    private boolean logCompressEnabled;
    private String logDirPath;

    private final Map<Integer, Music> musics = new HashMap<>();
    private int allMusicVolume = 100;

    private String speedTestUserId;

    /**
     * Built directly here, while the SDK hands out its instance through
     * TRTCCloud.sharedInstance(context).
     */
    public TRTCCloud(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Enters the room and reports onEnterRoom. Parameters that cannot name a room or a user are
     * refused with onError and a negative onEnterRoom.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.currentTimeMillis();
        if (params == null || params.sdkAppId == 0 || params.roomId == 0
                || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            if (listener != null) {
                listener.onError(ERR_INVALID_PARAMS, "invalid enter room params");
                listener.onEnterRoom(ERR_INVALID_PARAMS);
            }
            return;
        }
        roomParams = params;
        appScene = scene;
        inRoom = true;
        // onEnterRoom fires synchronously inside this call, with an elapsed time near zero. The
        // SDK reports it later, once the room server has answered.
        if (listener != null) {
            listener.onEnterRoom(System.currentTimeMillis() - start);
        }
    }

    /** Leaves the room, reporting onExitRoom with reason 0 (left on request) when it was in one. */
    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        publishing = false;
        remoteViews.clear();
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    public boolean isInRoom() {
        return inRoom;
    }


    public int getAppScene() {
        return appScene;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    public boolean isAutoRecvAudio() {
        return autoRecvAudio;
    }

    public boolean isAutoRecvVideo() {
        return autoRecvVideo;
    }

    /**
     * Only records the view and flags: no camera opens and nothing is drawn into the view, unlike
     * the SDK.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localView = view;
        this.previewing = true;
        this.publishing = true;
    }

    public void stopLocalPreview() {
        previewing = false;
        localView = null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public TXCloudVideoView getLocalView() {
        return localView;
    }

    public void switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * No microphone is opened; the quality is only kept.
     */
    public void startLocalAudio(int quality) {
        audioQuality = quality;
        audioStarted = true;
        publishing = true;
    }

    public void stopLocalAudio() {
        audioStarted = false;
    }

    public boolean isAudioStarted() {
        return audioStarted;
    }


    /** Stops sending the local streams; a later start of camera or microphone sends again. */
    public void stopPublishing() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }


    /**
     * Only stores the view under userId + "_" + streamType, for example "u1_0"; no remote video is
     * drawn into it.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "_" + streamType, view);
    }

    public TXCloudVideoView getRemoteView(String userId, int streamType) {
        return remoteViews.get(userId + "_" + streamType);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId + "_" + streamType, params);
    }


    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }


    public void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
    }


    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }


    public void setVideoEncoderRotation(int rotation) {
        encoderRotation = rotation;
    }


    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }


    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }


    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return videoEncParam;
    }

    public void setSubStreamEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        subStreamEncParam = param;
    }


    public void enableSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        smallVideoEnabled = enable;
        smallVideoEncParam = param;
    }



    /**
     * Records the parameter only: no screen is captured, while the SDK captures the screen.
     */
    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam param) {
        screenCaptureParam = param;
        screenCapturing = true;
    }



    /** intervalMs 0 turns volume evaluation off. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        // The interval is only stored: onUserVoiceVolume is never sent, whereas the SDK reports
        // volumes at this interval.
        volumeEvaluationInterval = intervalMs;
    }


    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return audioCaptureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        audioPlayoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return audioPlayoutVolume;
    }

    public void setBeautyStyle(int style, float beautyLevel, float whitenessLevel, float ruddyLevel) {
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whitenessLevel = whitenessLevel;
        this.ruddyLevel = ruddyLevel;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setDebugViewMargin(String userId, int left, int top, int right, int bottom) {
        debugViewMargins.put(userId, new int[]{left, top, right, bottom});
    }


    public void callExperimentalAPI(String jsonStr) {
        lastExperimentalApi = jsonStr;
    }


    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public void setLogCompressEnabled(boolean enabled) {
        logCompressEnabled = enabled;
    }

    public void setLogDirPath(String path) {
        logDirPath = path;
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    /**
     * Stores the music with its position at startTimeMs. No audio plays, and the position moves
     * only through seekMusicToPosInMS.
     */
    public void startPlayMusic(int id, String path, int loopCount, boolean publish, boolean isShortFile,
            long startTimeMs, long endTimeMs) {
        Music music = new Music();
        music.path = path;
        music.loopCount = loopCount;
        music.publish = publish;
        music.shortFile = isShortFile;
        music.startTimeMs = startTimeMs;
        music.endTimeMs = endTimeMs;
        music.position = startTimeMs;
        musics.put(id, music);
    }


    public void seekMusicToPosInMS(int id, long position) {
        Music music = musics.get(id);
        if (music != null) {
            music.position = position;
        }
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        Music music = musics.get(id);
        if (music != null) {
            music.playoutVolume = volume;
        }
    }

    public void setMusicPublishVolume(int id, int volume) {
        Music music = musics.get(id);
        if (music != null) {
            music.publishVolume = volume;
        }
    }

    public void setAllMusicVolume(int volume) {
        allMusicVolume = volume;
    }


    /**
     * Only the user id is kept: no test runs and no result is reported, unlike the SDK.
     */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        speedTestUserId = userId;
    }


    /** One started music. */
    public static class Music {
        public String path;
        public int loopCount;
        public boolean publish;
        public boolean shortFile;
        public long startTimeMs;
        public long endTimeMs;
        public long position;
        public int playoutVolume = 100;
        public int publishVolume = 100;
    }
}
