// Stand-in for the outside real-time video SDK: the events of the cloud object.
package com.tencent.trtc;

import java.util.List;

/**
 * Events of a TRTCCloud. result of onEnterRoom is the time taken in ms, or a negative error code.
 */
public interface TRTCCloudListener {
    /**
     * Implementers must supply every method, unlike the SDK's abstract listener class.
     */
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserVoiceVolume(List<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onError(int errCode, String errMsg);
}
