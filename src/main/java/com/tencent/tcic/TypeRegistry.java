/*
 * Maps each bridge action name to the params class that InteractiveAction decodes its JSON into
 * with Gson. The routers then cast getParams() to that same class, so a key here and the matching
 * switch case must agree on both the name and the class. All names share one flat map across the
 * os, custom, UI, live player and room modules, so two modules cannot use one name with different
 * params. The map is filled once in the static initializer and is only read afterwards in the code
 * shown.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.os.GetClassInfoParams;
import com.tencent.tcic.core.model.params.os.HostParams;
import com.tencent.tcic.core.model.params.os.OpenBrowerParams;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.PageFinishedParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.RotateDeviceParams;
import com.tencent.tcic.core.model.params.os.SaveSnapshotParam;
import com.tencent.tcic.core.model.params.qlive.PlayerBaseParams;
import com.tencent.tcic.core.model.params.qlive.PlayerCacheParams;
import com.tencent.tcic.core.model.params.qlive.PlayerModeParams;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;
import com.tencent.tcic.core.model.params.qlive.PlayerPropertyParams;
import com.tencent.tcic.core.model.params.qlive.PlayerRotationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerStartParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeParams;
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
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashMap;
import java.util.Map;

/**
 * Action name -> params class, for the actions whose params InteractiveAction decodes with Gson.
 */
public class TypeRegistry {

    /**
     * Raw Class values give the decoder no compile-time check, so a wrong entry shows only when a
     * router's cast fails. A second put with an existing key replaces the first entry.
     */
    public static final Map<String, Class> typeMap = new HashMap<>();

    static {
        // os, custom
        typeMap.put("getHostAddress", HostParams.class);
        // Keys are matched exactly, spelling included: "openOSBrowser" decodes to
        // OpenBrowerParams, and changing either string breaks the link with the page.
        typeMap.put("openOSBrowser", OpenBrowerParams.class);
        typeMap.put("onPageFinished", PageFinishedParams.class);
        typeMap.put("onGetClassInfo", GetClassInfoParams.class);
        typeMap.put("registerMsgRecvFunc", RegistMsgRecvFuncParams.class);
        typeMap.put("rotateDevice", RotateDeviceParams.class);
        typeMap.put("openSubWebView", OpenSubWebViewParams.class);
        typeMap.put("saveSnapshot", SaveSnapshotParam.class);
        typeMap.put("openSystemAlert", OpenSystemAlertParams.class);
        typeMap.put("registerKeyBoardEventFunc", RegistKeyBoardEventFuncParams.class);
        typeMap.put("registerCustomRecvCb", CustomMsgParams.class);


        // tcicui, qlive, trtc
        typeMap.put("addOrUpdateUserLayout", UserLayoutParams.class);
        // Adding and removing a layout share UserLayoutParams, so a remove request is read with
        // the same fields as an add.
        typeMap.put("removeUserLayout", UserLayoutParams.class);
        typeMap.put("registerRender", RegistRenderParams.class);
        typeMap.put("startPlay", PlayerStartParams.class);
        typeMap.put("setProperty", PlayerPropertyParams.class);
        // These five player controls all decode to the same PlayerParams class.
        typeMap.put("stopPlay", PlayerParams.class);
        typeMap.put("pauseVideo", PlayerParams.class);
        typeMap.put("resumeVideo", PlayerParams.class);
        typeMap.put("pauseAudio", PlayerParams.class);
        typeMap.put("resumeAudio", PlayerParams.class);
        typeMap.put("setCacheParams", PlayerCacheParams.class);
        typeMap.put("setRenderFillMode", PlayerModeParams.class);
        typeMap.put("setPlayoutVolume", PlayerVolumeParams.class);
        typeMap.put("setRenderRotation", PlayerRotationParams.class);
        typeMap.put("enableVolumeEvaluation", PlayerVolumeEvaluationParams.class);
        // deletePlayer and stopPlayAndDestory use PlayerBaseParams, which is distinct from the
        // PlayerParams of the pause and resume actions.
        typeMap.put("deletePlayer", PlayerBaseParams.class);
        typeMap.put("stopPlayAndDestory", PlayerBaseParams.class);
        // From here on the names match TrtcMsgRouter's switch cases, and each class is the one
        // that case casts to; e.g. "enterRoom" decodes to EnterRoomParam, which the router passes
        // straight to RoomEngine.enterRoom.
        typeMap.put("enterRoom", EnterRoomParam.class);
        // exitRoom's params are decoded, but the router only logs them.
        typeMap.put("exitRoom", ExitRoomParam.class);
        typeMap.put("startLocalPreview", StartLocalPreviewParams.class);
        typeMap.put("startLocalAudio", LocalAudioParams.class);
        typeMap.put("switchCamera", SwitchCameraParams.class);
        typeMap.put("setLocalRenderParams", LocalPreviewParams.class);
        typeMap.put("setVideoEncoderMirror", SetVideoEncoderMirrorParams.class);
        typeMap.put("startRemoteView", StartRemoteViewParams.class);
        typeMap.put("setRemoteRenderParams", RemotePreviewParams.class);
        typeMap.put("muteRemoteAudio", MuteStreamParams.class);
        typeMap.put("muteAllRemoteVideoStreams", MuteAllStreamParams.class);
        // Decodes straight into the room SDK's own encoder class, so the page's JSON keys must
        // match that class's field names as Gson reads them.
        typeMap.put("setVideoEncoderParam", TRTCCloudDef.TRTCVideoEncParam.class);
        typeMap.put("setSubStreamEncoderParam", VideoEncoderParam.class);
        typeMap.put("enableSmallVideoStream", SmallVideoEncoderParam.class);
        typeMap.put("startScreenCapture", StartScreenCaptureParam.class);
        typeMap.put("enableAudioVolumeEvaluation", AudioVolumeEvaluationParams.class);
        typeMap.put("setAudioVolume", AudioVolumeParams.class);
        // getAudioVolume is the one room action whose reply carries data: the engine's return
        // value.
        typeMap.put("getAudioVolume", GetAudioVolumeParams.class);
        typeMap.put("setBeautyStyle", SetBeautyParams.class);
        typeMap.put("setDebugViewMargin", DebugViewMarginParams.class);
        typeMap.put("callExperimentalAPI", ExperimentalApiParam.class);
        typeMap.put("setLogParams", LogParams.class);
        typeMap.put("startPlayMusic", MusicParams.class);
        typeMap.put("updateMusicInfo", MusicInfoParams.class);
        // Room actions without params, such as stopLocalPreview and stopLocalAudio, have no entry,
        // and registerCallBacks is not decoded through this map.
        typeMap.put("startSpeedTest", SpeedTestParams.class);
    }
}
