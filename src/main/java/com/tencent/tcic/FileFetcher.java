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

    public static final String         TAG = "FileFetcher";
    public Object                      lock;
    public static final FileFetcher    INSTANCE = new FileFetcher();
    public String                      result;
    /** The callback of the fetch that is waiting; null once it is answered or has given up. */
    private Callback<String>           pending;
    public static final int TIMEOUT_MS     = 2000;

    public FileFetcher() {
        this.lock = new Object();
    }

    /**
     * notify wakes one thread waiting on lock.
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
     * Returns on signal, timeout, interrupt or spurious wakeup, and at once when the pending fetch
     * has already been answered.
     */
    public final void await(int timeoutInMillis) {
        final long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                if (pending != null) {
                    lock.wait(timeoutInMillis);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The 1000 ms threshold is below TIMEOUT_MS (2000), so every full timeout is logged.
        if(System.currentTimeMillis() - start > 1000){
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
        // Only the reply to this fetch counts: a late reply to an earlier one finds pending changed.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onError(String requestId, int errorCode, String errorMsg) {
                synchronized (lock) {
                    if (pending == this) {
                        pending = null;
                        FileFetcher.this.signal();
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                synchronized (lock) {
                    if (pending == this) {
                        result = data;
                        pending = null;
                        FileFetcher.this.signal();
                    }
                }
            }
        };
        synchronized (lock) {
            pending = callback;
            result = null;
        }
        HttpHandler.getInstance().sendGetRequest(req, callback);
        awaitDefault();
        // On error or timeout, this returns null.
        synchronized (lock) {
            pending = null;
            return result;
        }
    }
}
