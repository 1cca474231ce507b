/*
 * Describes the logging setup: a level, switches for console output and compression, and a
 * directory path. With no constructor, the level starts at 0, both switches false and the path
 * null. Values are stored as given; nothing here checks the level's range or the path.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LogParams extends BaseParams {
    private int logLevel;
    private boolean consoleEnable;
    private boolean compressEnable;
    private String logDirPath;

    @Override
    public String toString() {
        return "LogParams{" +
                "logLevel=" + logLevel +
                ", consoleEnable=" + consoleEnable +
                ", compressEnable=" + compressEnable +
                ", logDirPath='" + logDirPath + '\'' +
                '}';
    }


    /**
     * Returns null until setLogDirPath has been called.
     */
    public String getLogDirPath() {
        return logDirPath;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }

    public void setCompressEnable(boolean compressEnable) {
        this.compressEnable = compressEnable;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setConsoleEnable(boolean consoleEnable) {
        this.consoleEnable = consoleEnable;
    }

    public boolean isConsoleEnable() {
        return consoleEnable;
    }

    public boolean isCompressEnable() {
        return compressEnable;
    }
}
