// Stand-in for the outside live-stream player SDK: its constants and statistics type.
package com.tencent.live2;

public class V2TXLiveDef {
    /** Play status of the video or the audio of a player. */
    public static final int PLAY_STATUS_STOPPED = 0;
    public static final int PLAY_STATUS_PLAYING = 1;

    /** Why the play status changed. */
    public static final int STATUS_REASON_LOCAL_STARTED = 1;
    public static final int STATUS_REASON_LOCAL_STOPPED = 2;
    public static final int STATUS_REASON_LOCAL_PAUSED = 3;
    public static final int STATUS_REASON_LOCAL_RESUMED = 4;

    /** Return code of a call: done, or refused for a bad parameter. */
    public static final int CODE_OK = 0;
    public static final int CODE_INVALID_PARAMETER = -2;

    /** Statistics of a playing stream. */
    public static class V2TXLivePlayerStatistics {
        public int appCpu;
        public int systemCpu;
        public int width;
        public int height;
        public int fps;
        public int videoBitrate;
        public int audioBitrate;
    }
}
