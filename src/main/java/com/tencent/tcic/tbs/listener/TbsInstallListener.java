package com.tencent.tcic.tbs.listener;

/**
 * Progress of the browser core's download and install (see X5CoreLoader).
 */
public interface TbsInstallListener {

    void onProgress(int curProgress, int totalProgress);

    void onDownloadFinish();

    void onInstallFinish();

    void onError(int errCode, String errMsg);
}
