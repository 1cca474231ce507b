// Stand-in for the outside browser-engine SDK: its entry point. No engine core ships here; the
// system web view is used and an "installed" core is only the record of installLocalTbsCore.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final String TAG = "QbSdk";
    private static final String PREFS = "engine_core_standin";
    private static final String KEY_VERSION = "core_version";
    private static final String KEY_PATH = "core_path";
    /** Code given to TbsListener.onInstallFinish when the core file was taken. */
    private static final int INSTALL_OK = 0;

    private static final Map<String, Object> settings = new HashMap<>();
    private static volatile TbsListener tbsListener;
    private static volatile TbsLogClient logClient;

    public interface PreInitCallback {
        void onCoreInitFinished();

        /**
         * @param isX5Core true when the engine core backs the web views, false for the system web view
         */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initTbsSettings(Map<String, Object> map) {
        if (map != null) {
            synchronized (settings) {
                // The map is merged into settings, but nothing here reads it, so options that
                // steer how the real engine loads have no effect.
                settings.putAll(map);
            }
        }
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    /**
     * Both callbacks arrive on the main thread. No engine core loads here, so the view init
     * reports false (system web view).
     */
    public static void preInit(Context context, boolean withView, final PreInitCallback callback) {
        log("preInit: no engine core, the system web view is used");
        if (callback == null) {
            return;
        }
        // Context and withView are ignored here, whereas the real SDK uses the context to load its
        // engine core.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    /**
     * Records the core file at path as installed with the given version and reports
     * onInstallFinish to the listener set with setTbsListener. A missing or empty file is not
     * installed and nothing is reported.
     */
    public static void installLocalTbsCore(Context context, int version, String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            log("installLocalTbsCore: no core file at " + path);
            return;
        }
        prefs(context).edit().putInt(KEY_VERSION, version).putString(KEY_PATH, path).apply();
        log("installLocalTbsCore: installed " + version + " from " + path);
        TbsListener listener = tbsListener;
        if (listener != null) {
            listener.onInstallFinish(INSTALL_OK);
        }
    }

    /**
     * @return the version recorded by installLocalTbsCore, 0 when none is installed
     */
    public static int getTbsVersion(Context context) {
        return prefs(context).getInt(KEY_VERSION, 0);
    }

    /**
     * @return 0: cores are installed at once here, none waits in a temporary directory
     */
    public static int getTmpDirTbsVersion(Context context) {
        return 0;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        TbsLogClient client = logClient;
        if (client != null) {
            client.i(TAG, msg);
        }
    }
}
