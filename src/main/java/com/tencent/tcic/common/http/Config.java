/*
 * Plain settings holder handed to HttpEngine.init.
 */
package com.tencent.tcic.common.http;

/**
 * Settings of an HttpEngine: timeouts in milliseconds and the size of its thread pool.
 */
public class Config {
    /**
     * Defaults: 5 seconds each to connect and to read.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    /**
     * More than one thread: a download callback may wait on a request that runs in the same pool
     * (X5CoreLoader checks the md5 from the download's success callback).
     */
    private int threadNumbers = 4;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Any value is stored as given; nothing here checks for zero or negative values.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * No setter exists, so the pool size stays 4 unless this class changes.
     */
    public int getThreadNumbers() {
        return threadNumbers;
    }

}
