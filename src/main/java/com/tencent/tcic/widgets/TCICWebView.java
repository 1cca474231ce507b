/*
 * Hosts the class page: it turns on JavaScript and DOM storage, installs the bridge object, and
 * relays load events and file chooser requests to two optional listeners. Every script sent back
 * to the page goes through evaluateJs, which posts it to the main thread and drops it once
 * destroyed is set. This covers action replies, custom messages, keyboard events and broadcast
 * messages. Dialogs for sub web views and alerts need an Activity, found through the view tree or
 * the parent web view. Snapshot and result files are written on the worker thread, which replies
 * from there. destroy is the only place that unregisters the broadcast receiver and dismisses open
 * sub web view dialogs.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.DispatchRunnable2;
import com.tencent.tcic.JsBridge;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.WebViewLogConfig;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.JsCallback;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.os.SaveSnapshotParam;
import com.tencent.tcic.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class page's web view. The page posts bridge messages to the object named
 * {@link #JS_INTERFACE_NAME} ({@code window.TCICNative.post(msg)}); they go to a JsBridge whose
 * routers answer through {@link #evaluateJs} and ask for page-level work through the
 * ITCICClassEventListener methods below. Load events and close requests go to the
 * OnWebViewEventListener.
 */
public class TCICWebView extends WebView implements IEvaluateJsListener, ITCICClassEventListener {
    private static final String TAG = "TCICWebView";

    /**
     * Name of the bridge object in the page's window.
     */
    public static final String JS_INTERFACE_NAME = "TCICNative";

    /**
     * Local broadcast sent by the os router for sendMsgToWebView, with extras "webId" and "message".
     */
    public static final String ACTION_SEND_MSG_TO_WEBVIEW = "sendMsgToWebView";

    /**
     * DispatchRunnable2 kinds 0..7 are other tasks; any other kind runs evaluateScript.
     */
    private static final int KIND_EVALUATE_SCRIPT = 8;

    /**
     * Given this view twice, once as IEvaluateJsListener and once as ITCICClassEventListener, so
     * router answers and page requests both come back to this object.
     */
    private final JsBridge jsBridge;

    /**
     * Optional. Every use checks for null, and destroy clears it, so the host gets no events after
     * teardown.
     */
    private OnWebViewEventListener onWebViewEventListener;

    /**
     * When this is null, onShowFileChooser returns false and openFileChooser completes its
     * callback with null.
     */
    private OnUploadSysPicListener onUploadSysPicListener;

    /**
     * Written by the WebViewClient on main page loads. It is volatile so a read on any thread sees
     * the latest value.
     */
    private volatile boolean loadFinished = false;

    /**
     * Checked by the bridge entry, evaluateJs and evaluateScript. destroy sets it first, so
     * anything arriving during or after teardown is dropped.
     */
    private volatile boolean destroyed = false;

    /**
     * Id that sendMsgToWebView addresses. The class page keeps "" (a message without webId reaches
     * it); a sub web view takes the webId of its openSubWebView request.
     */
    private String webId = "";

    /**
     * Set only by setParentInfo. findActivity falls back to it, and destroy clears it.
     */
    private TCICWebView parentWebView;

    /**
     * The openSubWebView action that created this view. Its params supply webId and
     * htmlContentBaseUrl, and it is null for the class page.
     */
    private InteractiveAction parentAction;

    /**
     * Name of the page function that receives sendMsgToWebView messages. Each onRegistMsgRecvFunc
     * call replaces it, but the receiver that calls it is created only once.
     */
    private String msgRecvFunc;

    /**
     * Name of the page function called by sendCustomMessage. While it is empty, messages from the
     * host are logged and dropped.
     */
    private String customRecvCb;

    /**
     * Name of the page function called by postKeyboardChangeEvent. A registration with null params
     * sets it to null, which turns keyboard events off.
     */
    private String keyboardEventFunc;

    /**
     * Non-null while registered with LocalBroadcastManager. It is created at most once and removed
     * only in destroy.
     */
    private BroadcastReceiver msgReceiver;

    /**
     * Snapshot slices received so far, by snapId, then by slice index.
     */
    private final Map<String, TreeMap<Integer, String>> snapshotSlices = new HashMap<>();

    /**
     * Dialogs showing sub web views opened from this page. Each dialog removes itself on dismiss,
     * and destroy dismisses any still open.
     */
    private final List<TCICWebViewDialog> subWebViewDialogs = new ArrayList<>();

    public TCICWebView(Context context) {
        super(context);
        // Assigned before init, so the bridge object is never installed while jsBridge is still
        // null.
        jsBridge = new JsBridge(this, this);
        init();
    }

    public TCICWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsBridge = new JsBridge(this, this);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets class audio and video start without the user tapping inside the page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // The logger reports the web view's user agent with records that carry no extension text.
        TCICManager.getInstance().getConfig().setUserAgent(settings.getUserAgentString());

        // The object becomes visible to pages loaded after this call, so it is installed here,
        // before any load.
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        setWebViewClient(new TCICWebViewClient());
        setWebChromeClient(new TCICWebChromeClient());
    }

    /**
     * The object the page calls; each message is handed to the bridge as is.
     */
    public class JsInterface {
        @JavascriptInterface
        public void post(String msg) {
            // Drops messages once destroy has begun. Otherwise the raw message string goes to the
            // bridge unparsed.
            if (destroyed) {
                return;
            }
            jsBridge.post(msg);
        }
    }

    private class TCICWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Blanking the page before release loads about:blank; that is not a page load.
            if (isBlank(url)) {
                return;
            }
            Logger.i(TAG, "onPageStarted", url);
            // A new load resets the flag, so isLoadFinished stays false until this document
            // finishes.
            loadFinished = false;
            if (onWebViewEventListener != null) {
                onWebViewEventListener.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            if (isBlank(url)) {
                return;
            }
            Logger.i(TAG, "onPageFinished", url);
            loadFinished = true;
            if (onWebViewEventListener != null) {
                onWebViewEventListener.onWebViewPageFinished();
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failed page matters; failed sub resources are left to the page.
            if (request == null || !request.isForMainFrame()) {
                return;
            }
            // Without an error object, the code reported is -1 and the description is empty.
            int code = error == null ? -1 : error.getErrorCode();
            String description = error == null || error.getDescription() == null ? "" : error.getDescription().toString();
            Logger.e(TAG, "onReceivedError", String.valueOf(request.getUrl()), code, description);
            if (onWebViewEventListener != null) {
                onWebViewEventListener.onReceivedError(code, description, Utils.getExceptionId());
            }
        }
    }

    private class TCICWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false when no listener is set tells the web view that the chooser request
            // was not handled here.
            if (onUploadSysPicListener != null) {
                return onUploadSysPicListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            return false;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            if (onUploadSysPicListener != null) {
                onUploadSysPicListener.openFileChooser(uploadFile, acceptType, captureType);
            } else if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // With page logging off, the default handling runs. With it on, the message is logged
            // with its source and line, and true marks it as consumed.
            if (!WebViewLogConfig.logEnabled || consoleMessage == null) {
                return super.onConsoleMessage(consoleMessage);
            }
            Logger.i(TAG, "console", consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
            return true;
        }
    }

    private static boolean isBlank(String url) {
        // A null url also counts as blank, so events without a url are ignored. startsWith also
        // matches about:blank followed by a fragment or query.
        return url == null || url.startsWith("about:blank");
    }

    public void setOnWebViewEventListener(OnWebViewEventListener listener) {
        this.onWebViewEventListener = listener;
    }

    public void setOnWebViewSysFileListener(OnUploadSysPicListener listener) {
        this.onUploadSysPicListener = listener;
    }

    /**
     * True once the current document finished loading (the page may still be joining the class).
     */
    public boolean isLoadFinished() {
        return loadFinished;
    }

    public String getWebId() {
        return webId;
    }

    /**
     * Marks this view as the sub web view opened by the parent's openSubWebView action; it takes
     * that action's webId.
     */
    public void setParentInfo(TCICWebView parent, InteractiveAction action) {
        // Call this before loadUrl(url, htmlContent), which reads the same action for its base
        // url. An action without a webId leaves webId empty, so broadcasts without a webId would
        // match this view as well.
        this.parentWebView = parent;
        this.parentAction = action;
        OpenSubWebViewParams params = subWebViewParams();
        if (params != null && !TextUtils.isEmpty(params.getWebId())) {
            this.webId = params.getWebId();
        }
    }

    /**
     * Loads the html content when there is some, with the sub web view's htmlContentBaseUrl (or
     * else url) as its base; otherwise loads url.
     */
    public void loadUrl(String url, String htmlContent) {
        // Null or empty html content means a plain url load.
        if (TextUtils.isEmpty(htmlContent)) {
            loadUrl(url);
            return;
        }
        OpenSubWebViewParams params = subWebViewParams();
        // For example, with no htmlContentBaseUrl, the given url becomes the base, so relative
        // links in the html resolve against it.
        String baseUrl = params != null && !TextUtils.isEmpty(params.getHtmlContentBaseUrl())
                ? params.getHtmlContentBaseUrl() : url;
        // The trailing null is the history url.
        loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", null);
    }

    /**
     * Returns null for the class page, which has no parent action, and for an action whose params
     * are of another type.
     */
    private OpenSubWebViewParams subWebViewParams() {
        if (parentAction != null && parentAction.getParams() instanceof OpenSubWebViewParams) {
            return (OpenSubWebViewParams) parentAction.getParams();
        }
        return null;
    }

    /**
     * Runs the script on the main thread, from any thread.
     */
    @Override
    public void evaluateJs(String js) {
        // This check only saves a hop. evaluateScript checks again, because destroy can run
        // between posting the task and running it.
        if (destroyed) {
            Logger.w(TAG, "evaluateJs", "destroyed, dropped: " + js);
            return;
        }
        // The worker-thread replies of the file saves depend on this hop, since WebView calls
        // belong on the main thread.
        TCICManager.getInstance().runOnMainThread(new DispatchRunnable2(KIND_EVALUATE_SCRIPT, this, js));
    }

    /**
     * Main-thread end of evaluateJs (DispatchRunnable2's default case).
     */
    public static void evaluateScript(TCICWebView webView, String js) {
        if (webView == null || webView.destroyed) {
            return;
        }
        // No result callback is passed. Answers go to named page functions instead of coming back
        // through here.
        webView.evaluateJavascript(js, null);
    }

    /**
     * Hands a message from the host app to the page function registered by registerCustomRecvCb.
     */
    public void sendCustomMessage(String message) {
        if (TextUtils.isEmpty(customRecvCb)) {
            Logger.w(TAG, "sendCustomMessage", message, -1, "custom receive callback not registered");
            return;
        }
        // JSONObject.quote makes the message one quoted JS string literal with quotes and
        // backslashes escaped. For example, hi becomes fn("hi"), where fn is the registered name.
        evaluateJs(customRecvCb + "(" + JSONObject.quote(message) + ")");
    }

    /**
     * Tells the page function registered by registerKeyBoardEventFunc the keyboard height (in CSS
     * pixels) and the Configuration orientation.
     */
    public void postKeyboardChangeEvent(int height, int orientation) {
        if (TextUtils.isEmpty(keyboardEventFunc)) {
            Logger.d(TAG, "postKeyboardChangeEvent", "keyboard event func not registered");
            return;
        }
        try {
            JSONObject event = new JSONObject();
            float density = getResources().getDisplayMetrics().density;
            // Converts device pixels to CSS pixels: 900 px at density 3 gives 300. A zero or
            // negative density is treated as 1.
            event.put("height", Math.round(height / (density > 0 ? density : 1f)));
            event.put("orientation", orientation);
            // The event object is written as a JS object literal, for example
            // fn({"height":300,"orientation":1}).
            evaluateJs(keyboardEventFunc + "(" + event + ")");
        } catch (JSONException e) {
            Logger.e(TAG, "postKeyboardChangeEvent", height + "," + orientation, -2, "json failed", e);
        }
    }

    @Override
    public void destroy() {
        // Set first, so bridge messages and scripts arriving during the teardown below are
        // dropped.
        destroyed = true;
        loadFinished = false;
        if (msgReceiver != null) {
            // Unregistering happens only here. Without destroy, LocalBroadcastManager keeps
            // holding the receiver and, through it, this view.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        // Sub web views go with their parent. Their dismiss listeners change the list.
        for (TCICWebViewDialog dialog : new ArrayList<>(subWebViewDialogs)) {
            dialog.dismiss();
        }
        subWebViewDialogs.clear();
        jsBridge.clear();
        // After removal, pages can no longer reach the bridge object.
        removeJavascriptInterface(JS_INTERFACE_NAME);
        onWebViewEventListener = null;
        onUploadSysPicListener = null;
        parentWebView = null;
        // Called last, after the listeners are cleared, so events the web view raises while
        // destroying find no listener.
        super.destroy();
    }

    // ---- ITCICClassEventListener: requests of the page, from the os / custom routers ----

    @Override
    public void openSubWebView(InteractiveAction action) {
        Context activity = findActivity();
        // Without an Activity the request is only logged, and the page gets no reply.
        if (activity == null) {
            Logger.e(TAG, "openSubWebView", action.getParamsString(), -1, "no activity to show the sub web view");
            return;
        }
        final TCICWebViewDialog dialog = new TCICWebViewDialog(activity, this, action);
        // Tracked so destroy can dismiss it. The dismiss listener removes it again, so closed
        // dialogs are not kept.
        subWebViewDialogs.add(dialog);
        dialog.setOnDismissListener(d -> subWebViewDialogs.remove(dialog));
        dialog.show();
    }

    @Override
    public void closeSplashView() {
        if (onWebViewEventListener != null) {
            onWebViewEventListener.closeSplashView();
        }
    }

    @Override
    public void closeWebView() {
        // Passed on as close(). The listener decides what closing the view means.
        if (onWebViewEventListener != null) {
            onWebViewEventListener.close();
        }
    }

    /**
     * Collects the slices of one snapshot; when all have come, the base64 image (a data URL prefix
     * is allowed) is written under the app's pictures directory and the path is returned.
     */
    @Override
    public void onSaveSnapShot(final InteractiveAction action) {
        SaveSnapshotParam param = (SaveSnapshotParam) action.getParams();
        // Rejects a missing snapId or a non-positive total. sliceIndex is not range-checked, so
        // completion depends only on how many distinct indexes have arrived.
        if (param == null || TextUtils.isEmpty(param.getSnapId()) || param.getTotalSlices() <= 0) {
            reply(action, -1, "invalid snapshot params", null);
            return;
        }
        TreeMap<Integer, String> slices = snapshotSlices.get(param.getSnapId());
        // Creates one slice map per snapId on its first slice. The map lives until that snapshot
        // completes.
        if (slices == null) {
            slices = new TreeMap<>();
            snapshotSlices.put(param.getSnapId(), slices);
        }
        // A repeated index replaces the earlier slice and does not raise the count. A null slice
        // is stored as empty.
        slices.put(param.getSliceIndex(), param.getSliceData() == null ? "" : param.getSliceData());
        // For example, with totalSlices 3, after slices 0 and 1 the page gets {"received":2}. The
        // third distinct index starts the save.
        if (slices.size() < param.getTotalSlices()) {
            reply(action, 0, "", jsonOf("received", slices.size()));
            return;
        }
        // Removed before saving, so a later snapshot with the same id starts from nothing.
        snapshotSlices.remove(param.getSnapId());
        final StringBuilder data = new StringBuilder();
        // TreeMap iterates by ascending index, so slices that arrived as 2, 0, 1 are still joined
        // as 0, 1, 2.
        for (String slice : slices.values()) {
            data.append(slice);
        }
        // Uses snapName, or else snapId, made file-safe: "my shot" becomes "my_shot.png".
        final String fileName = safeFileName(TextUtils.isEmpty(param.getSnapName()) ? param.getSnapId() : param.getSnapName(), ".png");
        final Context appContext = getContext().getApplicationContext();
        // Decoding and writing run off the main thread. reply still goes back through evaluateJs.
        TCICManager.getInstance().runOnWorkerThread(() -> {
            String base64 = data.toString();
            // Strips a data URL header: "data:image/png;base64,<data>" leaves only <data>.
            if (base64.startsWith("data:") && base64.indexOf(',') > 0) {
                base64 = base64.substring(base64.indexOf(',') + 1);
            }
            try {
                // Base64.decode throws IllegalArgumentException on bad input. The catch below
                // answers that with code -2.
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                // This is the Pictures folder of app-specific external storage. It is null when
                // that storage is unavailable, and then an internal snapshot folder is used
                // instead.
                File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = new File(appContext.getFilesDir(), "snapshot");
                }
                // An existing file with the same name is overwritten.
                File file = writeFile(dir, fileName, bytes);
                Logger.i(TAG, "onSaveSnapShot", file.getAbsolutePath());
                reply(action, 0, "", jsonOf("path", file.getAbsolutePath()));
            } catch (IllegalArgumentException | IOException e) {
                Logger.e(TAG, "onSaveSnapShot", fileName, -2, "save snapshot failed", e);
                reply(action, -2, e.toString(), null);
            }
        });
    }

    /**
     * Writes the page's finished result under the app's files directory, one file per class.
     */
    @Override
    public void onSaveFinishedResult(final InteractiveAction action) {
        SaveFinishedResultParams param = (SaveFinishedResultParams) action.getParams();
        // A missing result is written as an empty file rather than rejected.
        final String result = param == null || param.getResult() == null ? "" : param.getResult();
        // The name comes from the configured classId, so class 1001 gives class_1001_result.json,
        // and a later save for that class overwrites the file.
        final String fileName = safeFileName("class_" + TCICManager.getInstance().getConfig().getClassId() + "_result", ".json");
        final Context appContext = getContext().getApplicationContext();
        TCICManager.getInstance().runOnWorkerThread(() -> {
            try {
                File file = writeFile(new File(appContext.getFilesDir(), "finished_result"), fileName,
                        result.getBytes(StandardCharsets.UTF_8));
                Logger.i(TAG, "onSaveFinishedResult", file.getAbsolutePath());
                reply(action, 0, "", jsonOf("path", file.getAbsolutePath()));
            } catch (IOException e) {
                Logger.e(TAG, "onSaveFinishedResult", fileName, -2, "save result failed", e);
                reply(action, -2, e.toString(), null);
            }
        });
    }

    /**
     * Shows the alert with the page's action labels and answers with the index of the chosen one
     * ({"index": i}); closing a one-button alert answers -1.
     */
    @Override
    public void onOpenSystemAlert(final InteractiveAction action) {
        OpenSystemAlertParams param = (OpenSystemAlertParams) action.getParams();
        Context activity = findActivity();
        if (param == null || activity == null) {
            // Either failure is answered with code -1 and a reason.
            reply(action, -1, param == null ? "invalid alert params" : "no activity to show the alert", null);
            return;
        }
        // A missing action list is treated as empty, which shows a one-button alert labeled with
        // the system OK text.
        List<String> actions = param.getActions() == null ? new ArrayList<>() : param.getActions();
        // Zero or one label uses InformDialog, two use ConfirmDialog, and three or more use a
        // plain list.
        if (actions.size() <= 1) {
            InformDialog dialog = new InformDialog(activity);
            dialog.setMessageAndOption(param.getTitle(), param.getMessage(),
                    actions.isEmpty() ? activity.getString(android.R.string.ok) : actions.get(0));
            dialog.setOnInformListener(new InformDialog.OnInformListener() {
                @Override
                public void onConfirmClick() {
                    dialog.dismiss();
                    reply(action, 0, "", jsonOf("index", 0));
                }

                @Override
                public void onCancelClick() {
                    reply(action, 0, "", jsonOf("index", -1));
                }
            });
            dialog.show();
        } else if (actions.size() == 2) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            // The first label goes on the confirm button and the second on the cancel button. They
            // answer index 0 and 1.
            dialog.setMessageAndOption(param.getTitle(), param.getMessage(), actions.get(0), actions.get(1));
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmClick() {
                    reply(action, 0, "", jsonOf("index", 0));
                }

                @Override
                public void onCancelClick() {
                    reply(action, 0, "", jsonOf("index", 1));
                }
            });
            dialog.show();
        } else {
            // Not cancelable, so the alert ends only by picking a row. which is the row position,
            // so the third row answers {"index":2}.
            new AlertDialog.Builder(activity)
                    .setTitle(param.getTitle())
                    .setCancelable(false)
                    .setItems(actions.toArray(new String[0]), (d, which) -> reply(action, 0, "", jsonOf("index", which)))
                    .show();
        }
    }

    @Override
    public void onKeyBoardEventRegistered(InteractiveAction action) {
        RegistKeyBoardEventFuncParams param = (RegistKeyBoardEventFuncParams) action.getParams();
        // Null params or a null method clear the function, which turns keyboard events off.
        keyboardEventFunc = param == null ? null : param.getKeyboardEventMethod();
        Logger.i(TAG, "onKeyBoardEventRegistered", keyboardEventFunc);
        // Acknowledged with code 0 and no data, even when the function was cleared.
        reply(action, 0, "", null);
    }

    @Override
    public void onPageFinished() {
        if (onWebViewEventListener != null) {
            onWebViewEventListener.onPageFinished();
        }
    }

    /**
     * From now on, sendMsgToWebView broadcasts addressed to this view's webId are handed to funcName.
     */
    @Override
    public void onRegistMsgRecvFunc(String funcName) {
        // Updated before the check, so a second registration changes the target function without
        // adding a second receiver.
        msgRecvFunc = funcName;
        // No receiver is registered after destroy, because nothing would unregister it later.
        if (msgReceiver != null || destroyed) {
            return;
        }
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String targetId = intent.getStringExtra("webId");
                // A missing webId counts as "", so such messages reach only views whose webId is
                // empty. msgRecvFunc is read at delivery time, so the latest registration wins.
                if (!TextUtils.equals(targetId == null ? "" : targetId, webId) || TextUtils.isEmpty(msgRecvFunc)) {
                    return;
                }
                String message = intent.getStringExtra("message");
                // A null message is delivered to the page as an empty string.
                evaluateJs(msgRecvFunc + "(" + JSONObject.quote(message == null ? "" : message) + ")");
            }
        };
        // A local broadcast, so only senders inside this app process reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(msgReceiver, new IntentFilter(ACTION_SEND_MSG_TO_WEBVIEW));
    }

    @Override
    public void onRegistCustomRecvCb(String callback) {
        // Only the latest registration counts, because sendCustomMessage reads this field on every
        // call.
        customRecvCb = callback;
    }

    /**
     * Carries custom messages from the page to the host. sendCustomMessage carries them the other
     * way.
     */
    @Override
    public void onCustomMessageReceive(String message) {
        if (onWebViewEventListener != null) {
            onWebViewEventListener.onCustomMessageReceived(message);
        }
    }

    /**
     * Answers the action through its native callback; actions without one get no answer.
     */
    private void reply(InteractiveAction action, int code, String message, JSONObject data) {
        if (action == null || TextUtils.isEmpty(action.getNativecb())) {
            return;
        }
        try {
            // Builds nativecb(<JsCallback JSON>), for example cb({...}). Going through evaluateJs
            // means replies sent from worker threads still run on the main thread.
            evaluateJs(action.getNativecb() + "(" + new JsCallback(action, code, message, data).toJson() + ")");
        } catch (JSONException e) {
            Logger.e(TAG, "reply", action.getParamsString(), -2, "json failed", e);
        }
    }

    /**
     * Wraps one key and value: jsonOf("index", 2) gives {"index":2}.
     */
    private static JSONObject jsonOf(String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException ignore) {
            // key is never null here
        }
        return object;
    }

    /**
     * Keeps letters, digits, '.', '_' and '-' of the name, and adds the suffix when missing.
     */
    private static String safeFileName(String name, String suffix) {
        // Every other character becomes '_', so "a/b c" becomes "a_b_c" and then gets ".png"
        // appended.
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        // A name already ending in the suffix is kept as is, so "shot.png" does not become
        // "shot.png.png".
        return safe.endsWith(suffix) ? safe : safe + suffix;
    }

    private static File writeFile(File dir, String name, byte[] bytes) throws IOException {
        // If the folder is still missing after mkdirs, the failure becomes an IOException, which
        // callers answer like a write failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        // try-with-resources closes the stream even when the write throws.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * The Activity to show dialogs on: from this view's context, or else from a parent view's
     * (a preloaded view is built on the application context).
     */
    private Context findActivity() {
        Activity activity = unwrapActivity(getContext());
        ViewParent parent = getParent();
        // Walks up the view parents until one of them has an Activity context.
        while (activity == null && parent instanceof View) {
            activity = unwrapActivity(((View) parent).getContext());
            parent = parent.getParent();
        }
        // When no ancestor yields an Activity, a sub web view defers to its parent web view, which
        // repeats the same search up the chain.
        if (activity == null && parentWebView != null) {
            return parentWebView.findActivity();
        }
        return activity;
    }

    /**
     * Peels ContextWrapper layers: a ContextThemeWrapper around an Activity yields the Activity.
     * An application context, whose base is not a wrapper, yields null.
     */
    private static Activity unwrapActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
