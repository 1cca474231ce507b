// Stand-in for the outside real-time video SDK: the parameter types the room engine passes.
package com.tencent.trtc;

/**
 * Plain holders; the cloud keeps what it is given.
 */
public class TRTCCloudDef {

    /** Room to enter and the credentials to enter it with. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
    }

    /** Video encoder settings; the wire name resMode is copied into videoResolutionMode. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public int minVideoBitrate;
        public boolean enableAdjustRes;
    }

    /** How a view draws a stream. */
    public static class TRTCRenderParams {
        public int fillMode;
        public int rotation;
        public int mirrorType;
    }

    /** One user's voice volume; the local user has an empty user id. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
