/*
 * Downloads, MD5-checks and installs a browser core through QbSdk, and separately sets up and
 * authenticates the SDK through TbsFramework. Builder gathers the context, core and MD5 URLs,
 * local path and a listener, and the constructor copies them in. initX5Core picks a path. If a
 * core is already installed it notifies at once. If QbSdk has preinstallStaticTbs it invokes it on
 * a worker thread. Otherwise it installs a verified local file or downloads one, and
 * DownloadCallback hands a good download to installLocalCore. The volatile state field is shared
 * by FileFetcher callbacks, the SDK listener and handler runnables, and all dispatcher events are
 * posted to handler.
 */
package com.tencent.tcic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsFramework;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.tbs.listener.TbsInstallListener;
import com.tencent.tcic.util.ReflectionUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

public class X5CoreLoader {

    private static final String TAG = "TBS_LOAD";

    /**
     * State codes. The usual flow is INIT, then DOWNLOADING, then DOWNLOAD_SUCCESS or ERROR, then
     * INSTALLING, then INSTALL_SUCCESS; updateX5Core enters at DOWNLOADING without passing through
     * INIT.
     */
    private static final int STATUS_UNINITIALIZED = -1;
    private static final int STATUS_INIT = 1;
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_ERROR = 3;
    private static final int STATUS_DOWNLOAD_SUCCESS = 4;
    private static final int STATUS_INSTALLING = 5;
    private static final int STATUS_INSTALL_SUCCESS = 6;

    /**
     * A random id made once per instance; it only tags log lines in initX5Core, updateX5Core and
     * isInstalled so one loader's messages can be matched.
     */
    public final String sessionId;
    /**
     * Fans install events out to listeners; the constructor and setInstallListener set the primary
     * listener, and addInstallListener adds more.
     */
    public final InstallListenerDispatcher dispatcher;
    /**
     * The shared FileFetcher.INSTANCE does three jobs: it downloads the core file, fetches the
     * remote MD5 text and hashes the local file.
     */
    public final FileFetcher md5Helper;

    public final Context context;
    /**
     * Written from download callbacks, the SDK listener and handler runnables, and read through
     * getState, so writes must be visible across threads.
     */
    public volatile int state;
    public String coreUrl;
    public String md5Url;
    public String localPath;

    public int timeoutA;
    public int timeoutB;
    public int timeoutC;

    /**
     * Defaults to the main looper; every dispatcher notification and the delayed install check run
     * here, so setHandler moves them all to another looper.
     */
    public Handler handler;
    public TbsInstallListener installListener;
    public QbSdk.PreInitCallback preInitCallback;
    /**
     * Assigned only in init, hence the null checks in preInitCallback before forwarding.
     */
    public TBSSdkManageCallback sdkCallback;

    public X5CoreLoader(Builder builder) {
        this.context = builder.context;
        this.timeoutA = builder.timeoutA;
        this.timeoutB = builder.timeoutB;
        this.coreUrl = builder.coreUrl;
        this.md5Url = builder.md5Url;
        this.localPath = builder.localPath;
        this.installListener = builder.listener;

        this.state = STATUS_UNINITIALIZED;
        this.md5Helper = FileFetcher.INSTANCE;
        this.handler = new Handler(Looper.getMainLooper());

        this.sessionId = UUID.randomUUID().toString();
        this.dispatcher = new InstallListenerDispatcher();
        dispatcher.setListener(installListener);
        // Built once and passed to preInit in both authentication outcomes, so SDK init results
        // reach sdkCallback whether or not a license was granted.
        preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.i(TAG, "onCoreInitFinished", "");
                if (sdkCallback != null) {
                    sdkCallback.onCoreInitFinished();
                }
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logger.i(TAG, "onViewInitFinished", String.valueOf(isX5Core));
                if (sdkCallback != null) {
                    sdkCallback.onViewInitFinished(isX5Core);
                }
            }
        };

        // Registered at construction so SDK logs are routed before any init, download or install
        // call.
        QbSdk.setTbsLogClient(new TCICTbsLogClient(context));
    }

    /**
     * 下载Core
     */
    public void downloadCore() {
        Logger.logStart("downloadCore");
        // Set before the download starts so getState already reports downloading while FileFetcher
        // runs; results arrive in DownloadCallback.
        state = STATUS_DOWNLOADING;
        md5Helper.download(coreUrl, localPath, new DownloadCallback(), true);
    }

    public void setTimeoutA(int timeoutA) {
        this.timeoutA = timeoutA;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setInstallListener(TbsInstallListener installListener) {
        this.installListener = installListener;
        // The field is also read directly by initX5Core's already-installed shortcut, which
        // bypasses the dispatcher and the handler.
        dispatcher.setListener(installListener);
    }

    public void setMd5Url(String md5Url) {
        this.md5Url = md5Url;
    }

    /**
     * 初始化X5 SDK
     *
     * @param appKey AppKey
     */
    public void init(String appKey, TBSSdkManageCallback callback) {
        // These settings are applied through initTbsSettings before TbsFramework.setUp runs.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        map.put("TelephonyManager_getNetworkOperator", "prohibit");
        QbSdk.initTbsSettings(map);

        // Stored before the thread starts so preInitCallback can forward to it when preInit
        // completes.
        sdkCallback = callback;
        TbsFramework.setUp(context, appKey);
        // installStaticX5 and authentication run off the calling thread. preInit runs in both
        // onResponse and onFailed, so SDK init goes ahead without a license, and setLicense runs
        // only on success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean installed = TbsFramework.installStaticX5();
                TbsFramework.authenticateX5(true, new IAuthRequestCallback() {
                    @Override
                    public void onResponse(String s) {
                        TbsFramework.setLicense(s);

                        QbSdk.preInit(context, true, preInitCallback);
                        Logger.i(TAG, "initNewStaticX5Core", String.valueOf(installed));
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        QbSdk.preInit(context, true, preInitCallback);
                        Logger.e(TAG, "initNewStaticX5Core", "errCode: " + errCode + ", errMsg: " + errMsg);
                    }
                });
            }
        }).start();
    }

    public void updateX5Core(String coreUrl, String md5Url, String localPath) {
        Logger.i(TAG, "updateX5Core", sessionId, "coreUrl: " + coreUrl + " md5Url: " + md5Url + " localPath: " + localPath);

        this.coreUrl = coreUrl;
        this.md5Url = md5Url;
        this.localPath = localPath;
        // Unlike initX5Core, this skips the installed and local-file checks and always downloads
        // again.
        downloadCore();
    }

    public int getState() {
        return state;
    }

    public void setTimeoutB(int timeoutB) {
        this.timeoutB = timeoutB;
    }

    public void addInstallListener(TbsInstallListener listener) {
        if (listener == null) {
            return;
        }
        // Null listeners are dropped here, while removeInstallListener passes its argument
        // straight through.
        dispatcher.addListener(listener);
    }

    public void removeInstallListener(TbsInstallListener listener) {
        dispatcher.removeListener(listener);
    }

    public void setCoreUrl(String coreUrl) {
        this.coreUrl = coreUrl;
    }

    public final void initX5Core() {
        Logger.i(TAG, "initX5Core", sessionId, "coreUrl: " + coreUrl + " md5Url: " + md5Url + " localPath: " + localPath);

        // When a core is already installed, state stays INIT rather than INSTALL_SUCCESS, and the
        // listener is called on the caller's thread.
        state = STATUS_INIT;
        if (isInstalled()) {
            if (installListener != null) {
                installListener.onInstallFinish();
            }
            return;
        }

        // The reflective lookup decides the mode: a found method means static preinstall on a
        // worker thread, and a null result means dynamic download or install.
        Method preInstallMethod = ReflectionUtil.getMethod(
                "com.tencent.smtt.sdk.QbSdk", "preinstallStaticTbs", new Class[]{Context.class});
        if (preInstallMethod == null) {
            Logger.i(TAG, "initX5Core", "动态集成");
            // hasCoreFile needs md5Helper to return the remote MD5 before it can answer, so this
            // check runs on the caller's thread.
            if (!hasCoreFile()) {
                downloadCore();
            } else {
                installLocalCore();
            }
        } else {
            Logger.i(TAG, "initX5Core", "静态集成");
            TCICManager.getInstance().runOnWorkerThread(() -> invokePreinstall(preInstallMethod));
        }
    }

    void invokePreinstall(Method preInstallMethod) {
        try {
            // The method is static, so the receiver is null; failures are only logged, and neither
            // state nor the listeners change.
            preInstallMethod.invoke(null, context);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            Logger.e(TAG, "initX5Core", "call preinstallStaticTbs failed: " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * 设置Core本地路径
     *
     * @param localPath Core本地路径
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 判断是否有Core文件
     *
     * @return true-文件存在且MD5一致
     */
    public boolean hasCoreFile() {
        File file = new File(localPath);
        if (!file.exists()) {
            Logger.e(TAG, "hasCoreFile", "file not exists", -1, localPath);
            return false;
        }

        // Both hashes must be non-empty and match ignoring case, so "AB12" against "ab12" passes.
        // If md5Url yields nothing, an existing file counts as missing and initX5Core downloads
        // again.
        String currentMD5 = md5Helper.fetch(md5Url);
        String localMD5 = md5Helper.getMd5(localPath);
        if (TextUtils.isEmpty(currentMD5) || TextUtils.isEmpty(localMD5)) {
            Logger.e(TAG, "hasCoreFile", "false md5 is null", -1, localPath);
            return false;
        }
        if (currentMD5.equalsIgnoreCase(localMD5)) {
            Logger.i(TAG, "hasCoreFile", "true", localPath);
            return true;
        }

        Logger.e(TAG, "hasCoreFile", "false", -1, localPath);
        return false;
    }

    public void installLocalCore() {
        state = STATUS_INSTALLING;
        Logger.logStart("x5CoreInstall");
        // The listener is set before installLocalTbsCore so an early onInstallFinish is not
        // missed; download and progress events are ignored.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {

            }

            @Override
            public void onInstallFinish(int code) {
                // Both this callback and the 3000 ms fallback below can report success; the state
                // check lets only the first one notify the dispatcher. The code argument is not
                // examined.
                if (getState() == STATUS_INSTALL_SUCCESS) {
                    return;
                }
                state = STATUS_INSTALL_SUCCESS;
                handler.post(dispatcher::onInstallFinish);
                Logger.logEnd("x5CoreInstall", 2, TAG, "x5CoreInstall",
                        "install success", "", 0, "", null);
            }

            @Override
            public void onDownloadProgress(int progress) {

            }
        });
        // Installs the file at localPath, passing the fixed number 45512 to QbSdk.
        QbSdk.installLocalTbsCore(context, 45512, localPath);
        // Fallback check after 3000 ms: if success is not yet recorded but isInstalled finds a
        // version, success is recorded and announced; if not, nothing happens and state stays
        // INSTALLING.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getState() == STATUS_INSTALL_SUCCESS) {
                    return;
                }

                if (isInstalled()) {
                    state = STATUS_INSTALL_SUCCESS;
                    handler.post(dispatcher::onInstallFinish);
                }
            }
        }, 3000);
    }

    /**
     * 判断X5 Core是否可用
     *
     * @return true-可用
     */
    public boolean isInstalled() {
        // Installed means either the main or the temp-dir version is non-zero; main 0 with
        // temp-dir 1 still counts as installed.
        boolean isInstall = QbSdk.getTbsVersion(context) != 0 || QbSdk.getTmpDirTbsVersion(context) != 0;
        if (!isInstall) {
            Logger.e(TAG, "installStatus", "not install", -1, sessionId);
            return false;
        }
        Logger.i(TAG, "installStatus", "install success ", sessionId);
        return true;
    }

    /**
     * 是否支持提前加载
     *
     * @return true-支持
     */
    public boolean hasPreinstallMethod() {
        // Matches by name only, so it finds preinstallStaticTbs with any parameter list, unlike
        // the exact Context-only lookup in initX5Core.
        Method[] methods = QbSdk.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals("preinstallStaticTbs")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives FileFetcher results and posts every dispatcher call onto handler, so listeners run
     * on the handler's looper whatever thread reports the download.
     */
    public class DownloadCallback implements ProgressCallback<String> {

        /**
         * Listeners hear that the download finished before installLocalCore starts; both run on
         * the handler thread.
         */
        private void finishDownload() {
            dispatcher.onDownloadFinish();
            installLocalCore();
        }

        private void reportProgress(int progress, int total) {
            dispatcher.onProgress(progress, total);
        }

        void reportError(String message) {
            // Every failure uses code -1001, with the localized download_failed text followed by
            // the detail message.
            dispatcher.onError(-1001, context.getString(R.string.download_failed) + message);
        }

        @Override
        public void onProgress(int progressSize, int totalSize) {
            handler.post(() -> reportProgress(progressSize, totalSize));
        }

        @Override
        public void onSuccess(String url) {
            // The finished file is checked again against a freshly fetched MD5; on a mismatch,
            // state becomes ERROR and install is never attempted.
            if (!hasCoreFile()) {
                state = STATUS_ERROR;
                Logger.logEnd("downloadCore", 4, TAG, "downloadCore",
                        "coreUrl: " + coreUrl + " localPath: " + localPath,
                        "md5 check fail", -1, "md5 mismatch", null);
                handler.post(() -> reportError("md5 mismatch"));
                return;
            }
            state = STATUS_DOWNLOAD_SUCCESS;
            Logger.logEnd("downloadCore", 2, TAG, "downloadCore",
                    "coreUrl: " + coreUrl + " localPath: " + localPath,
                    "download success", 0, "", null);

            // Installing is posted rather than called here, so installLocalCore and its listener
            // setup run on the handler thread.
            handler.post(() -> finishDownload());
        }

        @Override
        public void onError(String url, int errCode, String errMsg) {
            state = STATUS_ERROR;
            Logger.logEnd("downloadCore", 4, TAG, "downloadCore",
                    "coreUrl: " + coreUrl + " localPath: " + localPath,
                    "download fail", errCode, errMsg, null);
            // Any FileFetcher error is terminal for this attempt; a new downloadCore or
            // updateX5Core call is needed to retry.
            handler.post(() -> reportError(errMsg));
        }
    }

    /**
     * Holds public, mutable settings; the constructor fills defaults, so build works with only a
     * Context.
     */
    public static final class Builder {
        public Context context;
        public int timeoutA;
        public int timeoutB;
        public int timeoutC;
        public String coreUrl;
        public String md5Url;
        public String localPath;
        public TbsInstallListener listener;

        public Builder(Context context) {
            this.context = context;
            this.timeoutA = 3000;
            this.timeoutB = 3000;
            this.timeoutC = 3000;

            // The core and MD5 defaults share the same base path and differ only in extension, and
            // both rely on TCICConstants.DEFAULT_SUFFIX.
            coreUrl = "https://tbs-files" + TCICConstants.DEFAULT_SUFFIX + "/tbs_core_045512_20201215181620_nolog_fs_obfs_armeabi_release.tbs";
            md5Url = "https://tbs-files" + TCICConstants.DEFAULT_SUFFIX + "/tbs_core_045512_20201215181620_nolog_fs_obfs_armeabi_release.txt";
            // The default target is a fixed file name in the app's internal files directory, so
            // every loader built with defaults writes to the same file.
            localPath = context.getFilesDir().getPath() + File.separator + "tbs_core.tbs";
        }

        /**
         * 超时，默认为3000
         *
         * @param timeout 超时
         */
        public Builder setTimeoutA(int timeout) {
            this.timeoutA = timeout;
            return this;
        }

        /**
         * 设置Install回调
         *
         * @param listener 安装X5 SDK时回调
         */
        public Builder setListener(TbsInstallListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 指定Core下载地址，默认为全局默认地址
         *
         * @param coreUrl Core下载地址
         */
        public Builder setCoreUrl(String coreUrl) {
            this.coreUrl = coreUrl;
            return this;
        }

        public X5CoreLoader build() {
            // The loader copies these fields at construction, so changing the Builder later does
            // not affect a loader already built.
            return new X5CoreLoader(this);
        }

        /**
         * 超时，默认为3000
         *
         * @param timeout 超时
         */
        public Builder setTimeoutB(int timeout) {
            this.timeoutB = timeout;
            return this;
        }

        /**
         * 设置Core下载到设备上本地路径
         *
         * @param localPath Core下载到设备上本地路径
         */
        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        /**
         * 超时，默认为3000
         *
         * @param timeout 超时
         */
        public Builder setTimeoutC(int timeout) {
            this.timeoutC = timeout;
            return this;
        }

        /**
         * 设置Core对应Md5文件地址，默认为 全局默认地址
         *
         * @param md5Url Core对应Md5文件地址
         */
        public Builder setMd5Url(String md5Url) {
            this.md5Url = md5Url;
            return this;
        }
    }
}
