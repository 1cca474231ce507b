// Stand-in for the outside logging SDK: the settings that tag every record of a logger.
package com.tencent.tiw.logger;

/**
 * Settings for TIWLogger. Every record carries these values; log files go under fileDir.
 */
public class TIWLoggerConfig {
    public String nativeSdkVersion;
    public String webSdkVersion;
    public String business;
    public int enterId;
    public int sdkAppId;
    public int roomId;
    public String userId;
    /**
     * Directory the log files are written under; null or empty writes no file.
     */
    public String fileDir;
}
