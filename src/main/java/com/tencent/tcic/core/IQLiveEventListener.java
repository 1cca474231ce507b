package com.tencent.tcic.core;

import com.tencent.live2.V2TXLiveDef;

/**
 * Events of one pulled-stream player, named by the user id and view type it was created for.
 */
public interface IQLiveEventListener {

    void onWarning(String userId, int viewType, int code, String msg, String extraInfo);

    void onError(String userId, int viewType, int code, String msg, String extraInfo);

    void onVideoPlayStatusUpdate(String userId, int viewType, int status, int reason, String extraInfo);

    void onAudioPlayStatusUpdate(String userId, int viewType, int status, int reason, String extraInfo);

    void onStatisticsUpdate(String userId, int viewType, V2TXLiveDef.V2TXLivePlayerStatistics statistics);

    void onPlayoutVolumeUpdate(String userId, int viewType, int volume);
}
