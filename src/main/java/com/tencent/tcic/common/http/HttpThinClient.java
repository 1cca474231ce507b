/*
 * Sends GET and POST requests with a JSON Content-Type and downloads files over HttpURLConnection,
 * running every operation on an executor and reporting results through callbacks. init has to run
 * first, because it sets the config that supplies request timeouts and creates the executor that
 * asyncGet, asyncPost and both downloadFile overloads submit to; mThreadPool stays null until
 * then. An async request travels asyncGet or asyncPost to AsyncDispatchTask, then to dispatchGet
 * or dispatchPost, getInBackground or postInBackground, doGetRequest or doPostRequest, and finally
 * requestGet or request. Those deliver a 200 body as a String, and any other outcome as code
 * 10007.
 */
package com.tencent.tcic.common.http;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.CallbackHandler;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThinClient implements HttpEngine {
    private static final String TAG = "HttpThinClient";
    /**
     * Assigned only by init and never null afterwards; request and requestGet read their connect
     * and read timeouts from it, while both downloads use fixed values instead.
     */
    private Config config;

    private ExecutorService mThreadPool = null;
    /**
     * Only this exact status counts as success; any other code, including other 2xx codes, goes to
     * notifyError with the number in the message.
     */
    private static final int HTTP_OK = 200;

    /**
     * Static entry point that AsyncDispatchTask uses to reach the private postInBackground; it
     * runs on the pool thread.
     */
    public static void dispatchPost(HttpThinClient httpThinClient, HttpRequest httpRequest, Callback callback) {
        httpThinClient.postInBackground(httpRequest, callback);
    }

    /**
     * Static entry point that AsyncDispatchTask uses to reach the private getInBackground; it runs
     * on the pool thread.
     */
    public static void dispatchGet(HttpThinClient httpThinClient, HttpRequest httpRequest, Callback callback) {
        httpThinClient.getInBackground(httpRequest, callback);
    }

    /**
     * Opens the connection and lets requestGet apply headers and report the outcome. Any
     * exception, such as a malformed URL or an IOException from requestGet, becomes error 10007.
     * The finally block disconnects on success and on failure alike.
     */
    private void doGetRequest(HttpRequest httpRequest, Callback<String> callback) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(httpRequest.getUrl()).openConnection();
            httpURLConnection.setRequestMethod("GET");
            requestGet(httpRequest, httpURLConnection, callback);
        } catch (Exception e) {
            CallbackHandler.notifyError(callback, "http", 10007, "http exception happened: : " + e.toString());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Same shape as doGetRequest, but uses POST and delegates to request, which also writes the
     * body.
     */
    private void doPostRequest(HttpRequest httpRequest, Callback<String> callback) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(httpRequest.getUrl()).openConnection();
            httpURLConnection.setRequestMethod("POST");
            request(httpRequest, httpURLConnection, callback);
        } catch (Exception e) {
            CallbackHandler.notifyError(callback, "http", 10007, "http exception happened: : " + e.toString());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    private void getInBackground(HttpRequest httpRequest, Callback callback) {
        doGetRequest(httpRequest, callback);
    }

    private void postInBackground(HttpRequest httpRequest, Callback callback) {
        doPostRequest(httpRequest, callback);
    }

    /**
     * Collects the whole stream in memory, 1024 bytes at a time, until read returns -1, then
     * closes both streams. For example, a 2500-byte body might arrive as reads of 1024, 1024 and
     * 452 before the -1.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                byteArrayOutputStream.close();
                inputStream.close();
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    private void request(HttpRequest httpRequest, HttpURLConnection httpURLConnection, Callback<String> callback) throws IOException {
        // Set before the caller's headers, so a caller-supplied Content-Type replaces it;
        // setRequestProperty overwrites an existing key.
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        // doOutput must be enabled, or getOutputStream below throws.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setConnectTimeout(this.config.getConnectTimeout());
        httpURLConnection.setReadTimeout(this.config.getReadTimeout());
        if (httpRequest.getHeaders() != null) {
            for (String name : httpRequest.getHeaders().keySet()) {
                httpURLConnection.setRequestProperty(name, httpRequest.getHeaders().get(name));
            }
        }
        // A null data array sends the POST with no body.
        if (httpRequest.getData() != null) {
            httpURLConnection.getOutputStream().write(httpRequest.getData());
        }
        // Blocks until the status line arrives; the body is read only when the status is 200.
        int responseCode = httpURLConnection.getResponseCode();
        if (responseCode != HTTP_OK) {
            CallbackHandler.notifyError(callback, "http", 10007, "http error: " + responseCode);
        } else {
            // The bytes are decoded with the platform default charset, because new String gets no
            // charset argument.
            CallbackHandler.notifySuccess(callback, new String(readStream(new BufferedInputStream(httpURLConnection.getInputStream()))));
        }
    }

    /**
     * Works like request but without doOutput or a body; caller headers still replace the default
     * Content-Type.
     */
    private void requestGet(HttpRequest httpRequest, HttpURLConnection httpURLConnection, Callback<String> callback) throws IOException {
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setConnectTimeout(this.config.getConnectTimeout());
        httpURLConnection.setReadTimeout(this.config.getReadTimeout());
        if (httpRequest.getHeaders() != null) {
            for (String name : httpRequest.getHeaders().keySet()) {
                httpURLConnection.setRequestProperty(name, httpRequest.getHeaders().get(name));
            }
        }
        int responseCode = httpURLConnection.getResponseCode();
        if (responseCode != HTTP_OK) {
            CallbackHandler.notifyError(callback, "http", 10007, "http error: " + responseCode);
        } else {
            CallbackHandler.notifySuccess(callback, new String(readStream(new BufferedInputStream(httpURLConnection.getInputStream()))));
        }
    }

    @Override
    public void asyncGet(HttpRequest httpRequest, Callback<String> callback) {
        // Returns at once and queues the task; the callback fires later on a pool thread.
        this.mThreadPool.execute(new AsyncDispatchTask(this, httpRequest, callback, 1));
    }

    @Override
    public void asyncPost(HttpRequest httpRequest, Callback<String> callback) {
        this.mThreadPool.execute(new AsyncDispatchTask(this, httpRequest, callback, 0));
    }

    /**
     * Fetches urlString into localPath on the pool, with no network access when a non-empty file
     * is already there. Success is reported through notifyMainSuccess, unlike the other methods
     * here.
     */
    public void downloadFile(final String urlString, final String localPath, final Callback<String> callback) {
        this.mThreadPool.execute(new Runnable() {
            public void run() {
                File file = new File(localPath);
                // a non-empty file already at the target path counts as downloaded
                if (file.exists() && FileUtils.getFileLength(file) > 0) {
                    callback.onSuccess(localPath);
                    return;
                }
                // Reached only when the target is missing or empty, and it runs before any
                // connection is opened.
                FileUtils.createFileByDeleteOldFile(localPath);
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(urlString).openConnection();
                    // Only the connect timeout is set, so a stalled read has no timeout here,
                    // unlike the progress overload.
                    httpURLConnection.setConnectTimeout(3000);
                    // For error statuses of 400 and above, HttpURLConnection throws here, so an
                    // error page is never written to the file.
                    inputStream = httpURLConnection.getInputStream();
                    fileOutputStream = new FileOutputStream(localPath);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    // Reported before the close calls; the finally block closes again, which has
                    // no further effect on already closed streams.
                    CallbackHandler.notifyMainSuccess(callback, localPath);
                    fileOutputStream.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                } catch (IOException e) {
                    // A partial file would count as downloaded on the next call.
                    new File(localPath).delete();
                    // Only IOException is caught, and the partial file has already been removed
                    // when the callback runs.
                    CallbackHandler.notifyError(callback, "HttpThinClient", -1, e.toString());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Unlike the other overload, this one has no existing-file shortcut, truncates filePath
     * whenever the stream opens, and leaves a partial file behind on failure.
     */
    public void downloadFile(final String fileUrl, final String filePath, final ProgressCallback<String> progressCallback) {
        this.mThreadPool.execute(new Runnable() {
            public void run() {
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
                    httpURLConnection.setConnectTimeout(3000);
                    httpURLConnection.setReadTimeout(3000);
                    // Reading the length connects and receives the headers before the body stream
                    // is opened.
                    int contentLength = httpURLConnection.getContentLength();
                    // unknown length is reported as 0
                    if (contentLength == -1) {
                        contentLength = 0;
                    }
                    inputStream = httpURLConnection.getInputStream();
                    fileOutputStream = new FileOutputStream(filePath);
                    byte[] buffer = new byte[4096];
                    int downloaded = 0;
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        downloaded += read;
                        fileOutputStream.write(buffer, 0, read);
                        // Called after every chunk with running and total byte counts. For a
                        // 10000-byte file it reports 4096, 8192 and 10000 of 10000, and with an
                        // unknown length the total stays 0.
                        CallbackHandler.notifyProgress(progressCallback, downloaded, contentLength);
                    }
                    fileOutputStream.flush();
                    // Uses notifySuccess, not the notifyMainSuccess used by the other overload.
                    CallbackHandler.notifySuccess(progressCallback, filePath);
                    fileOutputStream.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                } catch (IOException e) {
                    CallbackHandler.notifyError(progressCallback, "HttpThinClient", -1, e.toString());
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
    }

    @Override
    public void init(Config config) {
        // A null config falls back to a default Config, so config is never null after init.
        if (config == null) {
            config = new Config();
        }
        this.config = config;
        // For example, a value of 4 gives a fixed pool of 4 threads, while 1, 0 or a negative
        // value gives a single thread that runs tasks in the order they were submitted.
        if (config.getThreadNumbers() > 1) {
            this.mThreadPool = Executors.newFixedThreadPool(config.getThreadNumbers());
        } else {
            this.mThreadPool = Executors.newSingleThreadExecutor();
        }
    }
}
