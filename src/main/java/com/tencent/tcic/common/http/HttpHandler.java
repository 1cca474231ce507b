/*
 * Wraps one HttpThinClient for GET and POST requests and file downloads, shared through a lazily
 * created singleton. init must be called first with a Context: it stores the context and sets the
 * default cache folder that the URL-only download uses. That download builds a file name from the
 * URL's hash code and extension, then hands off to the path overload. The path overload reuses an
 * existing non-empty file, or recreates the file and lets the client download into it.
 */
package com.tencent.tcic.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.util.FileUtils;

import java.io.File;

public class HttpHandler {
    private final static String TAG = "HttpHandler";
    /**
     * Marking the field volatile, together with the double-checked lock below, makes other threads
     * see a fully built instance.
     */
    private static volatile HttpHandler INSTANCE;
    private final HttpThinClient httpThinClient;
    private static final byte[] SYNC = new byte[1];
    private Context context;
    private String defaultFileDir;

    public HttpHandler() {
        httpThinClient = new HttpThinClient();
        httpThinClient.init(new Config());
    }

    public static HttpHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (SYNC) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpHandler();
                }
            }
        }
        return INSTANCE;
    }

    public void downloadFile(String url, Callback callback) {
        if (callback == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "downloadFile: invalid params");
            return;
        }
        if (TextUtils.isEmpty(defaultFileDir)) {
            // This uses the Context stored by init, so init must have run before this method is
            // called.
            defaultFileDir = context.getCacheDir().getPath() + "/tisaas/";
            FileUtils.createOrExistsDir(defaultFileDir);
        }
        int dot = url.lastIndexOf(".");
        // The extension counts only if its dot comes after the last slash: a/b.jpg gives .jpg, but
        // a.b/c gives none and falls back to .png.
        String suffix = dot > url.lastIndexOf("/") ? url.substring(dot) : "";
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".png";
        }
        // The file name is the URL's hash code, which may be negative, followed by the suffix,
        // such as -123.png.
        downloadFile(url, defaultFileDir + url.hashCode() + suffix, callback);
    }

    public void downloadFile(String url, String path, Callback<String> callback) {
        File file = new File(path);
        // A cached file is reused only if it has content; a zero-length leftover is replaced and
        // downloaded again.
        if (file.exists() && FileUtils.getFileLength(file) > 0) {
            Logger.i(TAG, "downloadFile", "found in cache, use cache file instead.");
            callback.onSuccess(path);
        } else {
            FileUtils.createFileByDeleteOldFile(path);
            httpThinClient.downloadFile(url, path, callback);
        }
    }

    public void downloadFile(String url, String filePath, ProgressCallback<String> callback,
                             boolean needRemoveOldFile) {
        File file = new File(filePath);
        // Unlike the cache-aware overload, this one never reuses an existing file. It only deletes
        // the file when asked, then always downloads.
        if (needRemoveOldFile && file.exists()) {
            file.delete();
        }
        httpThinClient.downloadFile(url, filePath, callback);
    }

    /**
     * 此接口 需要最开始调用
     * @param context: context
     */
    public void init(Context context) {
        this.context = context;
        defaultFileDir = context.getCacheDir().getPath() + "/tisaas/";
    }

    public void sendGetRequest(HttpRequest request, Callback<String> callback) {
        httpThinClient.asyncGet(request, callback);
    }

    public void sendPostRequest(HttpRequest request, Callback<String> callback) {
        httpThinClient.asyncPost(request, callback);
    }
}
