/*
 * Hosts the classroom web page: it inflates a root layout, adds a web view from the web view
 * manager under a loading overlay, and reacts to the page's load, error, close and custom-message
 * events. initContainer must run, with the activity, before the view is attached, because
 * attaching starts the keyboard height provider it creates; keyboard changes then reach the page
 * and, by local broadcast, the native video views. A 20-second timer armed on the first page start
 * and cancelled on page finish shows an error dialog if loading stalls. Native video views are
 * laid over the page at positions the page supplies, and detaching releases the web view.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.tcic.EmbeddedWidgetHandler;
import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICEventListener;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.TCICRenderFlags;
import com.tencent.tcic.VideoLayoutManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.model.TRTCCbHead;
import com.tencent.tcic.core.model.jscallback.TrtcCallback;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.core.render.ui.ITCICVideoView;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.util.Utils;
import com.tencent.tiw.cache.TIWCacheConfig;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TCICClassroomContainer extends ConstraintLayout implements KeyboardHeightObserver, ITCICVideoContainerInterface {
    private static final String TAG = TCICClassroomContainer.class.getSimpleName();

    private static final String TBS_TCIC_VIDEO_RENDER_TAG = "tcic-video";
    /**
     * Delay in milliseconds between the first page start and the load-timeout dialog.
     */
    private static final int H5_LOAD_TIMEOUT = 20 * 1000;
    private static final int SPLASH_MAX_TIME = 15 * 1000;

    /**
     * True until the first onPageStarted, so the load timeout is armed only once even if the page
     * starts again.
     */
    private boolean isFirstLoad = true;

    private InformDialog errInformDialog;

    private final Context context;

    /**
     * Set while the view is attached to a window; showErrorDialog checks it and shows nothing for
     * a detached view.
     */
    private volatile boolean isAttached = false;

    private final TCICWebView contentContainer;

    private final TimeoutDetectorRunnable detectorRunnable;

    private View loadingView;

    private KeyboardHeightProvider keyboardHeightProvider;

    private RelativeLayout rootView;

    /**
     * Last height passed to the single-argument onKeyboardHeightChanged; getKeyboardHeight reads
     * it back.
     */
    private int keyboardHeight;

    /**
     * Configures the shared logger from the class config, using the init provider's context for
     * the files directory. It then writes a banner with the device, system and SDK versions, class
     * id and user id.
     */
    private void initLogger(TCICClassConfig classConfig) {
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = "null";
        loggerConfig.webSdkVersion = "";
        loggerConfig.business = Config.BUSINESS;
        loggerConfig.enterId = classConfig.getSchoolId();
        loggerConfig.sdkAppId = 0;
        loggerConfig.roomId = (int) classConfig.getClassId();
        loggerConfig.userId = classConfig.getUserId();
        loggerConfig.fileDir = TCICInitProvider.context.getFilesDir().toString();
        Logger.initLogger(TCICInitProvider.context, loggerConfig);

        String info = " \n===============================================================================\n" +
                "============== DeviceType: %s\n" +
                "============== SystemVersion: %s\n" +
                "============== AndroidSdkVersion: %s\n" +
                "============== NativeSdkVersion: %s\n" +
                "============== WebSdkVersion: %s\n" +
                "============== ClassId: %d\n" +
                "============== UserId: %s\n" +
                "===============================================================================";
        Logger.i(TAG, "initLogger", String.format(info, TCICConstants.BUILD_BRAND + TCICConstants.BUILD_MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                "null",
                classConfig.getCoreVersion(),
                classConfig.getClassId(),
                classConfig.getUserId()));
    }

    /**
     * Negative ids count as unset. For other ids, getResourceName throws NotFoundException when
     * the id is unknown, and that exception is caught and turned into false.
     */
    private boolean checkResExistence(Context context, int resId) {
        if (resId < 0) {
            Logger.i(TAG, "checkResExistence", "not config or invalid res id: " + resId);
            return false;
        }
        try {
            if (context.getResources().getResourceName(resId) != null) {
                return true;
            }
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "checkResExistence", "" + resId, -1, "res not found", e);
        }
        return false;
    }

    public TCICClassroomContainer(Context context) {
        this(context, null);
    }

    public TCICClassroomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TCICClassroomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        isFirstLoad = true;
        this.detectorRunnable = new TimeoutDetectorRunnable();

        LayoutInflater.from(context).inflate(R.layout.classroom_container_layout, this);

        final TCICClassConfig config = TCICManager.getInstance().getConfig().getClassConfig();

        // The web view comes from the manager, keyed by core environment and version, and may
        // already have loaded a page; initContainer covers that case. Its context must be a
        // MutableContextWrapper, whose base is switched to this container's context, or to its
        // credential-protected variant when one exists.
        contentContainer = TCICWebViewManager.getInstance().getWebView(context, config.getCoreEnv(), config.getCoreVersion());
        ((MutableContextWrapper) contentContainer.getContext()).setBaseContext(getContextByReflect(context));
        // Returning true consumes every long press, so the web view's own long-press handling,
        // such as text selection, never runs.
        contentContainer.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        rootView = findViewById(R.id.rl_root);
        loadingView = rootView.findViewById(R.id.rl_enter_class_loading);
        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before the loading view is brought to front, so the overlay stays above the page
        // until loading starts.
        rootView.addView(contentContainer, containerLp);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();

        final View rlEnterClassLoading = loadingView;
        contentContainer.setOnWebViewEventListener(new OnWebViewEventListener() {
            @Override
            public void onReceivedError(int errCode, String errInfo, long exceptionId) {
                // Ends the LoadClassPage timing with the same code used on page finish, then shows
                // the error text in the dialog.
                Logger.logEnd("LoadClassPage", 2, "EventReport", "LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
                TCICClassroomContainer.this.showErrorDialog(TCICInitProvider.context.getString(R.string.error_loading_error, errInfo), exceptionId);
            }

            @Override
            public void onPageStarted() {
                // Hides the overlay as soon as loading starts and arms the one-shot load timeout.
                rlEnterClassLoading.setVisibility(GONE);
                TCICClassroomContainer.this.postTimeoutDialog();
            }

            @Override
            public void onPageFinished() {
                Logger.logEnd("LoadClassPage", 2, "EventReport", "LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
                rlEnterClassLoading.setVisibility(GONE);
                // Marks the page finished and cancels the pending timeout.
                TCICClassroomContainer.this.handlePageFinished();
            }

            @Override
            public void close() {
                Logger.i(TAG, "close", null);
                rlEnterClassLoading.setVisibility(GONE);
                // The web view is released before listeners are told the class exited and before
                // the manager is reset.
                TCICClassroomContainer.this.releaseContainer();
                TCICClassroomContainer.this.exitClass();
            }

            @Override
            public void closeSplashView() {
            }

            @Override
            public void onCustomMessageReceived(String message) {
                // Iterates over a copy, so listeners can register or unregister while messages are
                // delivered; references that are already cleared are skipped.
                ArrayList<WeakReference<TCICEventListener>> listeners =
                        new ArrayList<>(TCICManager.getInstance().getTCICEventListeners());
                for (WeakReference<TCICEventListener> listenerRef : listeners) {
                    TCICEventListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onRecvCustomMessage(message);
                    }
                }
            }

            @Override
            public void onWebViewPageFinished(){
                Log.i(TAG, "onWebViewPageFinished=>call manualJoinClass");
                // Passes the class's HTML parameters to the page's manualJoinClass, wrapped in
                // single quotes.
                contentContainer.evaluateJs("window.manualJoinClass('" + config.getHtmlParams() + "')");
            }
        });
    }

    /**
     * Notifies every listener that is still reachable that the class exited; the manager is reset
     * only after all of them have run.
     */
    private void exitClass() {
        ArrayList<WeakReference<TCICEventListener>> listeners =
                new ArrayList<>(TCICManager.getInstance().getTCICEventListeners());
        Logger.i(TAG, "exitClass", "enter with listener size: " + listeners.size());
        for (WeakReference<TCICEventListener> listenerRef : listeners) {
            TCICEventListener listener = listenerRef.get();
            if (listener != null) {
                listener.onClassExited();
            }
        }

        TCICManager.getInstance().reset();
    }

    /**
     * createCredentialProtectedStorageContext is looked up by reflection, so platforms without it
     * fall back to the given context. Any lookup or invocation failure is printed and also falls
     * back.
     */
    private Context getContextByReflect(Context baseContext) {
        Context contextByReflect = null;

        try {
            Method createCredentialProtectedStorageContextMethod = Context.class.getMethod("createCredentialProtectedStorageContext");
            contextByReflect = (Context) createCredentialProtectedStorageContextMethod.invoke(baseContext);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        if (contextByReflect != null) {
            return contextByReflect;
        } else {
            return baseContext;
        }
    }

    /**
     * 当页面加载完成时调用的回调处理函数
     */
    private void handlePageFinished() {
        TCICManager.getInstance().getConfig().setPageFinished(true);
        // Removing the detector keeps the timeout dialog from appearing after a successful load.
        removeCallbacksOnMainThread(detectorRunnable);

        Logger.i(TAG, "handlePageFinished", "launcher checkpoint [4]", 0, "handlePageFinished with thread id: " + Thread.currentThread().getId());
    }

    /**
     * Runs initLogger first, then fills a cache config from the class config, the files directory
     * and the constants' cache paths.
     */
    private void initLoggerAndCache(TCICClassConfig classConfig) {
        initLogger(classConfig);
        TIWCacheConfig cacheConfig = new TIWCacheConfig();
        cacheConfig.userId = classConfig.getUserId();
        cacheConfig.resourceDir = context.getFilesDir().toString();
        cacheConfig.configUrl = classConfig.getCacheConfigUrl();
        cacheConfig.configPath = TCICConstants.getCacheConfigPath();
        cacheConfig.resourcePath = TCICConstants.getCacheResourcePath();
    }

    /**
     * 延时查看是否页面还未加载完成
     */
    private void postTimeoutDialog() {
        if (isFirstLoad) {
            // Runs the detector on the main thread after H5_LOAD_TIMEOUT; handlePageFinished and
            // destroyContainer cancel it.
            runOnMainThread(detectorRunnable, H5_LOAD_TIMEOUT);
            isFirstLoad = false;
        }
    }

    /**
     * Calls the page's registered JavaScript callback for method as name(args), where args is the
     * JSON of a TrtcCallback built from the method name and params. Example: if the callbacks map
     * onBackPressed to cbBack, the page evaluates cbBack({...}). Without registered params, or
     * without a mapping for method, it only logs; any exception while building the JSON is logged,
     * not thrown.
     */
    private void postTrtcCallback(String method, JSONObject params) {
        String opLog = method;
        if (params != null) {
            opLog += "," + params;
        }
        RegisterCallbackParams registerParams = TCICManager.getInstance().getConfig().getRegisterCallbackParams();
        if (registerParams == null) {
            Logger.i(TAG, "postTRTCCallback", opLog, 0, "registerCallbackParams is null");
            return;
        }
        TRTCCbHead trtcCbHead = new TRTCCbHead(method);
        TrtcCallback trtcCbData = new TrtcCallback(trtcCbHead, params);
        try {
            String args = trtcCbData.toJson().toString();
            Map<String, String> callbacks = registerParams.getCallbacks();
            if (callbacks != null && callbacks.containsKey(method)) {
                String evaluateJs = callbacks.get(method) + "(" + args + ")";
                Logger.i(TAG, "postTRTCCallback", evaluateJs);
                contentContainer.evaluateJs(evaluateJs);
            } else {
                Logger.i(TAG, "postTRTCCallback", opLog, 0, "not found js callback method");
            }
        } catch (Exception e) {
            Logger.e(TAG, "postTrtcCallback", opLog, -2, "JSONException happened when postCallback.", e);
        }
    }

    private void releaseContainer() {
        if (contentContainer != null) {
            // The empty page replaces the current content, then history is cleared and the view is
            // taken out of its parent; destroy comes last, once the view has left the hierarchy.
            contentContainer.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentContainer.clearHistory();
            if (contentContainer.getParent() != null) {
                ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
            }
            contentContainer.destroy();
        }

        TCICManager.getInstance().getQLiveManager().release();
    }

    private void runOnMainThread(Runnable r) {
        TCICManager.getInstance().runOnMainThread(r);
    }

    private void runOnMainThread(Runnable r, long delayedMillis) {
        Logger.d(TAG, "runOnMainThread", delayedMillis + "");
        TCICManager.getInstance().runOnMainThread(r, delayedMillis);
    }

    /**
     * Registers this container with the manager and starts keyboard tracking.
     * keyboardHeightProvider is created in initContainer, so that call must come before attach.
     */
    @Override
    public void onAttachedToWindow() {
        TCICManager.getInstance().setClassroomContainer(this);
        super.onAttachedToWindow();
        isAttached = true;

        keyboardHeightProvider.setKeyboardHeightObserver(this);
        keyboardHeightProvider.start();
    }

    /**
     * Releases the web view and cancels the timeout before unregistering from the manager;
     * keyboard tracking stops last, with its observer cleared before the popup closes.
     */
    @Override
    public void onDetachedFromWindow() {
        destroyContainer();
        TCICManager.getInstance().setClassroomContainer(null);
        super.onDetachedFromWindow();
        isAttached = false;

        keyboardHeightProvider.setKeyboardHeightObserver(null);
        keyboardHeightProvider.close();
    }

    /**
     * A single dialog is created on first use and then reused, and show is skipped while it is
     * visible, so a load error followed by the timeout shows only one dialog. Confirming drops the
     * dialog and exits the class; cancel does nothing.
     */
    private void showErrorDialog(String errTip, long timeStamp) {
        if (!isAttached) {
            Logger.i(TAG, "showErrorDialog", "isAttached false");
            return;
        }

        Logger.i(TAG, "showErrorDialog", String.format(Locale.getDefault(), "%s, %d", errTip, timeStamp));
        if (this.loadingView != null) {
            this.loadingView.setVisibility(GONE);
        }
        if (errInformDialog == null) {
            errInformDialog = new InformDialog(context);
            errInformDialog.setMessageAndOption(TCICInitProvider.context.getString(R.string.error_loading_h5_title),
                    TCICInitProvider.context.getString(R.string.error_loading_h5_option_2, errTip), TCICInitProvider.context.getString(R.string.ok));
            errInformDialog.setOnInformListener(new InformDialog.OnInformListener() {
                @Override
                public void onConfirmClick() {
                    errInformDialog.dismiss();
                    errInformDialog = null;
                    exitClass();
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
        if (!errInformDialog.isShowing()) {
            errInformDialog.show();
        }
    }

    public void sendCustomMessage(String message) {
        if (contentContainer != null) {
            contentContainer.sendCustomMessage(message);
        }
    }

    public void evaluateJs(String method) {
        if (contentContainer == null) {
            Logger.e(TAG, "evaluateJs", "contentContainer not available.");
            return;
        }
        contentContainer.evaluateJs(method);
    }

    public void setOnWebViewSysFileListener(OnUploadSysPicListener onUploadSysPicListener) {
        contentContainer.setOnWebViewSysFileListener(onUploadSysPicListener);
    }

    /**
     * Cancels the load timeout before releasing the web view, so the timeout cannot show a dialog
     * afterwards.
     */
    public void destroyContainer() {
        removeCallbacksOnMainThread(detectorRunnable);
        releaseContainer();
    }

    public void removeCallbacksOnMainThread(Runnable r) {
        Logger.d(TAG, "removeCallbacks", null);
        TCICManager.getInstance().removeCallbacks(r);
    }

    public void initContainer(Activity activity, TCICClassConfig config) {
        Logger.i(TAG, "initContainer", config.toString());
        initLoggerAndCache(config);

        // With same-layer rendering, the embedded-widget handler is registered for the tcic-video
        // tag on the web view's extension, with the registration hack on only around that call.
        // Without an extension, the global fallback flag is set instead.
        if (config.isSameLayerRender()) {
            IX5WebViewExtension webViewExtension = contentContainer.getX5WebViewExtension();
            if (webViewExtension != null) {
                // 注册原生控件包装类型
                EmbeddedWidgetHandler embeddedWidgetHandler = new EmbeddedWidgetHandler();
                // 如果WebView需要hack，则对需要hack的WebView进行如下处理
                X5WebViewHandler x5WebViewHandler = X5WebViewHandler.getInstance(contentContainer);
                x5WebViewHandler.registerEmbeddedWidgetHack(true);
                boolean isRegisted = webViewExtension.registerEmbeddedWidget(new String[]{TBS_TCIC_VIDEO_RENDER_TAG}, embeddedWidgetHandler);
                // 注册完成后调用这句取消hack处理
                x5WebViewHandler.registerEmbeddedWidgetHack(false);
                Logger.i(TAG, "getX5WebViewExtension", "render checkpoint [0]: registerEmbeddedWidget: " + isRegisted);
            } else {
                Logger.e(TAG, "render checkpoint [0]: getX5WebViewExtension", "null == x5WebViewExtension");
                TCICRenderFlags.sameLayerRenderFallback = true;
            }
        }

        // Starts the LoadClassPage timing that the error, finish and timeout paths end.
        Logger.logStart("LoadClassPage");

        // Covers a web view that had already finished loading before init, when its page-finished
        // callback may already have passed.
        if (contentContainer.isLoadFinished()) {
            Log.i(TAG, "initContainer=>call manualJoinClass");
            contentContainer.evaluateJs("window.manualJoinClass('" + config.getHtmlParams() + "')");
        }

        // Created here because the activity is first known here; onAttachedToWindow uses it.
        keyboardHeightProvider = new KeyboardHeightProvider(activity);
        Logger.i(TAG, "initContainer", "launcher checkpoint [3]" + config.toString());
    }

    public void onResume() {
        Logger.i(TAG, "onResume", "enter");
        if (contentContainer != null) {
            contentContainer.resumeTimers();
        }
    }

    public void onPause() {
        Logger.i(TAG, "onPause", "enter");
    }

    /**
     * Forwards the back press to the page's onBackPressed callback with empty params and always
     * returns false, so the press is not reported as consumed.
     */
    public boolean onBackPressed() {
        // 交给业务层处理
        Logger.i(TAG, "onBackPressed", null);
        postTrtcCallback("onBackPressed", new JSONObject());
        return false;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Called by the keyboard height provider. The page receives both height and orientation,
        // while the broadcast carries only the height.
        postKeyboardChangeEvent(height, orientation);
        // The native video views hear it through the ui manager's keyboard receiver.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(VideoLayoutManager.KEYBOARD_EVENT_ACTION).putExtra("height", height));
    }

    public void postKeyboardChangeEvent(int height, int orientation) {
        if (contentContainer == null) {
            Logger.e(TAG, "evaluateJs", "contentContainer not available.");
            return;
        }
        contentContainer.postKeyboardChangeEvent(height, orientation);
    }

    /**
     * The layout's rectangle is in page pixels; the web view scales those by the density.
     */
    private RelativeLayout.LayoutParams videoLayoutParams(UserLayoutParams layoutParams) {
        float density = getResources().getDisplayMetrics().density;
        UserLayoutParams.PositionInfo rect = layoutParams.getPositionInfo();
        // Example: density 2.75 and a 120 by 90 rectangle at left 10.5 give a 330 by 248 view
        // (247.5 rounds up) and a left margin of 29 (28.875 rounds to 29).
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Math.round(rect.getWidth() * density), Math.round(rect.getHeight() * density));
        lp.leftMargin = Math.round(rect.getLeft() * density);
        lp.topMargin = Math.round(rect.getTop() * density);
        return lp;
    }

    @Override
    public void addVideoView(ITCICVideoView view, UserLayoutParams layoutParams) {
        View videoView = (View) view;
        // A view can have only one parent, so it is detached from any current one first; added
        // after the web view, it is drawn above the page.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        rootView.addView(videoView, videoLayoutParams(layoutParams));
    }

    @Override
    public void updateVideoView(UserLayoutParams layoutParams) {
        // Every child whose key matches gets the new position, so views sharing a key all move;
        // children that are not video views are skipped.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ITCICVideoView && layoutParams.getKey().equals(((ITCICVideoView) child).getKey())) {
                child.setLayoutParams(videoLayoutParams(layoutParams));
            }
        }
    }

    @Override
    public void removeVideoView(ITCICVideoView view) {
        rootView.removeView((View) view);
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // Only records the height for getKeyboardHeight, unlike the two-argument variant, which
        // notifies the page and the video views.
        Logger.i(TAG, "onKeyboardHeightChanged", "height: " + height);
        keyboardHeight = height;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Only logs when run; the private constructor limits creation to this container.
     */
    public class SplashViewRunnable implements Runnable {
        private SplashViewRunnable() {
        }

        @Override
        public void run() {
            Logger.i(TAG, "SplashViewRunnable", null);
        }

        @Override
        public String toString() {
            return "SplashViewRunnable";
        }
    }

    public class TimeoutDetectorRunnable implements Runnable {
        private TimeoutDetectorRunnable() {
        }

        @Override
        public void run() {
            // Fires if loading has not finished within H5_LOAD_TIMEOUT: it ends the LoadClassPage
            // timing with its own code and shows the timeout message with a fresh exception id.
            Logger.logEnd("LoadClassPage", 4, "EventReport", "LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
            TCICClassroomContainer.this.showErrorDialog(TCICInitProvider.context.getString(R.string.error_loading_timeout),
                    Utils.getExceptionId());
        }

        @Override
        public String toString() {
            return "LoadH5TimeoutDetectorRunnable";
        }
    }
}
