package com.tencent.tcic;

import android.util.Log;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.http.HttpHandler;
import com.tencent.tcic.common.http.HttpRequest;
import com.tencent.tcic.util.FileUtils;

/**
 * 同步执行文件拉取。
 *
 */
public class FileFetcher {

    public static final String         TAG = "tcic000O0000Oo0";
    public Object                      lock;
    public static final FileFetcher    INSTANCE = new FileFetcher();
    public String                      result;
    public static final int TIMEOUT_MS     = 2000;

    public FileFetcher() {
        this.lock = new Object();
    }

    /**
     * notify wakes one thread waiting on lock. A signal sent before await starts waiting is not
     * remembered, so that waiter returns only at its timeout.
     */
    public final void signal() {
        synchronized (lock) {
            try {
                lock.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns on signal, timeout, interrupt or spurious wakeup, and the caller cannot tell which
     * happened.
     */
    public final void await(int timeoutInMillis) {
        final long l = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(timeoutInMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The 1000 ms threshold is below TIMEOUT_MS (2000), so every full timeout is logged.
        if(System.currentTimeMillis() - l > 1000){
            Log.e(TAG, " wait too long");
        }
    }

    public final void awaitDefault() {
        await(TIMEOUT_MS);
    }

    /**
     * 获取指定文件的md5值。
     * @param path  文件路径。
     * @return      文件的md5值。
     */
    public String getMd5(String path) {
        return FileUtils.getFileMd5ToString(path);
    }


    /**
     * 下载文件。
     * @param httpUrl   请求。
     * @param saveFilePath 文件下载路径。
     * @param downloadListener 下载进度回调。
     * @param forceRedownload 是否强制下载。
     */
    public void download(String httpUrl, String saveFilePath, ProgressCallback<String> downloadListener,
                          boolean forceRedownload) {
        HttpRequest request = new HttpRequest();
        request.setUrl(httpUrl);
        HttpHandler.getInstance().downloadFile(httpUrl, saveFilePath, downloadListener, forceRedownload);
    }

    /**
     * 同步数据拉取，等待结果返回。最长等待{@value TIMEOUT_MS}毫秒。
     * @param url 拉取数据地址。
     * @return 拉取的数据。
     */
    public String fetch(String url) {
        HttpRequest req = new HttpRequest();
        req.setUrl(url);
        // fetch blocks the calling thread for up to TIMEOUT_MS while the request runs.
        HttpHandler.getInstance().sendGetRequest(req, new Callback<String>() {
            @Override
            public void onError(String requestId, int errorCode, String errorMsg) {
                FileFetcher.this.signal();
            }

            @Override
            public void onSuccess(String data) {
                result = data;
                FileFetcher.this.signal();
            }
        });
        FileFetcher.this.awaitDefault();
        // On error or timeout, this returns whatever result already holds: the last successful
        // data, or null if there has been none.
        return result;
    }
}
