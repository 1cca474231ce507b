/*
 * Holds one process-wide instance that owns the class Config and lazily built engines for room
 * video, native UI, live playback and the browser core, plus the host's weakly held event
 * listeners. Work is posted either to the main looper or to one background HandlerThread, which
 * runs its tasks one at a time in post order. Every lazy engine is built from
 * TCICInitProvider.context, so the provider must have started first. reset closes one class: it
 * drops the UI manager but keeps the room and live managers for reuse.
 */
package com.tencent.tcic;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.IActivityUtils;
import com.tencent.tcic.core.render.ui.TCICNativeUIManager;
import com.tencent.tcic.tbs.listener.TbsInstallListener;
import com.tencent.tcic.widgets.TCICClassroomContainer;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one shared state: the class config, the managers behind the bridge modules, the
 * browser core loader, the host app's event listeners and the main and worker threads.
 */
public class TCICManager {

    private static final String TAG = "TCICManager";

    /**
     * volatile, so that the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile TCICManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single background looper: a DNS lookup and a core install queue behind each other.
     */
    private final Handler workerHandler;
    private final Config config = new Config();
    /**
     * Weak references let the host's listener be collected, so the host must keep its own strong
     * reference or callbacks silently stop. Copy-on-write lets removal run while another thread
     * iterates.
     */
    private final List<WeakReference<TCICEventListener>> eventListeners = new CopyOnWriteArrayList<>();
    private final OsManager osManager = new OsManager();
    private RoomEngine videoManager;
    private TCICNativeUIManager uiManager;
    private QLiveManager qLiveManager;
    private X5CoreLoader x5CoreLoader;
    private IActivityUtils activityUtils;
    private TCICClassroomContainer classroomContainer;
    private String cacheUpdateFunc;

    private TCICManager() {
        HandlerThread workerThread = new HandlerThread("TCICWorker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static TCICManager getInstance() {
        if (instance == null) {
            synchronized (TCICManager.class) {
                if (instance == null) {
                    instance = new TCICManager();
                }
            }
        }
        return instance;
    }

    public void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public void runOnMainThread(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * Cancels only posts to the main handler; tasks on the worker cannot be withdrawn.
     */
    public void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public void runOnWorkerThread(Runnable r) {
        workerHandler.post(r);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * synchronized, so concurrent first calls still build only one engine.
     */
    public synchronized RoomEngine getVideoManager() {
        if (videoManager == null) {
            videoManager = new RoomEngine(TCICInitProvider.context);
        }
        return videoManager;
    }

    public synchronized TCICNativeUIManager getUiManager() {
        if (uiManager == null) {
            // Built with whatever container is set now, possibly null; setClassroomContainer
            // passes later ones in.
            uiManager = new TCICNativeUIManager(classroomContainer);
            // getVideoManager may create the room engine here; the lock is reentrant, so the
            // nested synchronized call does not block.
            uiManager.init(TCICInitProvider.context, getVideoManager());
        }
        return uiManager;
    }

    public synchronized QLiveManager getQLiveManager() {
        if (qLiveManager == null) {
            qLiveManager = new QLiveManager(TCICInitProvider.context);
        }
        return qLiveManager;
    }

    public OsManager getOsManager() {
        return osManager;
    }

    public synchronized X5CoreLoader getX5CoreLoader() {
        if (x5CoreLoader == null) {
            x5CoreLoader = new X5CoreLoader.Builder(TCICInitProvider.context).build();
        }
        return x5CoreLoader;
    }

    public void initX5Core(String key, TBSSdkManageCallback callback) {
        // Key and callback are set on the calling thread first, so the loader already has them
        // when the queued initX5Core runs.
        getX5CoreLoader().init(key, callback);
        // Checks for a core and downloads or installs one; it waits on the network, so not on main.
        runOnWorkerThread(getX5CoreLoader()::initX5Core);
    }

    public boolean isX5InstallSuccess() {
        return getX5CoreLoader().isInstalled();
    }

    public boolean isX5StaticMethod() {
        return getX5CoreLoader().hasPreinstallMethod();
    }

    public void addX5Listener(TbsInstallListener listener) {
        getX5CoreLoader().addInstallListener(listener);
    }

    public void removeX5Listener(TbsInstallListener listener) {
        getX5CoreLoader().removeInstallListener(listener);
    }

    public void addTCICEventListener(TCICEventListener listener) {
        eventListeners.add(new WeakReference<>(listener));
    }

    /**
     * Also drops references whose listener is gone.
     */
    public void removeTCICEventListener(TCICEventListener listener) {
        // The loop walks a snapshot, so removing inside it does not throw and every entry is still
        // visited.
        for (WeakReference<TCICEventListener> ref : eventListeners) {
            if (ref.get() == null || ref.get() == listener) {
                eventListeners.remove(ref);
            }
        }
    }

    /**
     * Live list, not a copy: callers must skip references whose get() is null.
     */
    public List<WeakReference<TCICEventListener>> getTCICEventListeners() {
        return eventListeners;
    }

    public void setActivityUtils(IActivityUtils activityUtils) {
        this.activityUtils = activityUtils;
    }

    /**
     * Dropped while no class activity is in the foreground.
     */
    public void rotateDevice(int orientation) {
        if (activityUtils != null) {
            activityUtils.rotateDevice(orientation);
        }
    }

    public void setBackground(boolean background) {
        config.setBackground(background);
    }

    /**
     * Uses the same lock as getUiManager, so a container set while the UI manager is being created
     * is either used by it or forwarded to it afterwards.
     */
    public synchronized void setClassroomContainer(TCICClassroomContainer container) {
        this.classroomContainer = container;
        if (uiManager != null) {
            uiManager.setVideoContainer(container);
        }
    }

    public void setCacheUpdateFunc(String cacheUpdateFunc) {
        this.cacheUpdateFunc = cacheUpdateFunc;
    }

    public String getCacheUpdateFunc() {
        return cacheUpdateFunc;
    }

    public void openBrower(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The application context has no task of its own, so the browser activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TCICInitProvider.context.startActivity(intent);
    }

    /**
     * 0 (PERMISSION_GRANTED) when the app may use the network.
     */
    public int checkNetWorkPermission() {
        // Returns PackageManager.PERMISSION_DENIED (-1) otherwise.
        return TCICInitProvider.context.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
    }

    /**
     * Resolves host on the worker thread. The handler gets what 0 with the ip as obj and the cost
     * in ms as arg1, or what -1 when the name does not resolve.
     */
    public void getHostAddress(final String host, final Handler handler) {
        runOnWorkerThread(() -> {
            long start = SystemClock.elapsedRealtime();
            // obtain ties the message to the handler, so sendToTarget delivers it on that
            // handler's thread.
            Message msg = Message.obtain(handler);
            try {
                msg.obj = InetAddress.getByName(host).getHostAddress();
                msg.what = 0;
                // Lookup time, e.g. 42 when start was 1000 and the resolve ended at 1042.
                msg.arg1 = (int) (SystemClock.elapsedRealtime() - start);
            } catch (Exception e) {
                Logger.e(TAG, "getHostAddress", host, -1, "resolve failed", e);
                msg.what = -1;
            }
            msg.sendToTarget();
        });
    }

    /**
     * After a class: clears the per-class state so that the next class starts fresh.
     */
    public synchronized void reset() {
        config.reset();
        cacheUpdateFunc = null;
        if (uiManager != null) {
            // Set to null after release, so the next getUiManager builds a fresh one with the
            // current container.
            uiManager.release();
            uiManager = null;
        }
        if (qLiveManager != null) {
            // Released but kept, so the next class reuses this instance.
            qLiveManager.release();
        }
        if (videoManager != null) {
            // The room engine leaves its room but stays for the next class.
            videoManager.exitRoom();
        }
    }
}
