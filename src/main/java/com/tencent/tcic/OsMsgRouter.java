package com.tencent.tcic;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.IncomingCallCbHead;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.IncomingCallCallback;
import com.tencent.tcic.core.model.params.RegisterIncomingCallCallbackParams;
import com.tencent.tcic.core.model.params.os.GetClassInfoParams;
import com.tencent.tcic.core.model.params.os.HostParams;
import com.tencent.tcic.core.model.params.os.OpenBrowerParams;
import com.tencent.tcic.core.model.params.os.PageFinishedParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.RotateDeviceParams;
import com.tencent.tcic.core.model.params.os.SendMsgToWebViewParams;
import com.tencent.tcic.system.IncomingCallReceiver;
import com.tencent.tiw.logger.TIWLoggerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native callback Receive the message sent by H5 and perform related operations
 */
public class OsMsgRouter extends BaseJsMsgRouter {

    public static final String TAG = "TCICOSMsgRouter";

    /** The phone state receiver of the last registerIncomingCallListener; null when none. */
    private IncomingCallReceiver incomingCallReceiver;

    /**
     * @param evaluateJsListener    listener for execute js action
     * @param classEventListener    listener for control class ui layout
     */
    public OsMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        super(evaluateJsListener, classEventListener);
    }

    @Override
    public void handle(InteractiveAction action) {
        // The base router sees every action first, including ones this switch does not support.
        super.handle(action);
        switch (action.getHead().getAction()) {
            case "getNativeParams":
                //Request device information
                handleNativeParams(action);
                break;
            case "openOSBrowser":
                //Open the default system browser
                openOSBrowser(action);
                break;
            case "onPageFinished":
                //Page finished loading
                handlePageFinished(action);
                break;
            case "onGetClassInfo":
                //Get class information
                handleGetClassInfo(action);
                break;
            // Listed so this action is accepted without falling through to the unsupported-action
            // warning.
            case "openWebView":
                //Nothing to do here
                break;
            case "openSubWebView":
                //Open a sub page
                classEventListener.openSubWebView(action);
                break;
            case "closeSplashView":
                classEventListener.closeSplashView();
                break;
            // All three requests end in the same closeWebView call, whether it comes from the main
            // page or from a sub page closing itself.
            case "closeWebView":
            case "closeSubWebView":
            case "subWebViewRemoveSelf":
                //The classroom main page requested to close the page or the sub page removes itself
                classEventListener.closeWebView();
                break;
            case "saveSnapshot":
                // Save a snapshot
                classEventListener.onSaveSnapShot(action);
                break;
            case "saveFinishedResult":
                //Save the finished result
                classEventListener.onSaveFinishedResult(action);
                break;
            case "registerMsgRecvFunc":
                //Register JS page message callback
                registerMsgRecvFunc(action);
                break;
            case "checkNetworkPermission":
                //Check if network permission is enabled
                checkNetworkPermission(action);
                break;
            case "sendMsgToWebView":
                //Send a local broadcast carrying a message for another webview
                sendMsgToWebView(action);
                break;
            case "openSystemSetting":
                //Open the system settings
                openSystemSetting(action);
                break;
            case "openSystemAlert":
                //Open a system alert
                classEventListener.onOpenSystemAlert(action);
                break;
            case "registerIncomingCallListener":
                //Listen for incoming call state changes
                registerIncomingCallListener(action);
                break;
            case "rotateDevice":
                //Change the screen orientation
                rotateDevice(action);
                break;
            case "getHostAddress":
                //Resolve the host address
                getHostAddress(action);
                break;
            case "disableWebViewLog":
                //Close the H5 page log
                disableWebViewLog(action);
                break;
            case "registerKeyBoardEventFunc":
                //Register the keyboard event callback
                registerKeyBoardEventFunc(action);
                break;
            default:
                Logger.w(TAG, "handleAction", action.getHead().getAction(), -2, "not support action");
                break;
        }
    }

    public final void checkNetworkPermission(InteractiveAction action) {
        try {
            boolean networkAuth;
            int perm = TCICManager.getInstance().checkNetWorkPermission();
            // Only a value of exactly 0 counts as granted; any other value reports false.
            if (perm == PackageManager.PERMISSION_GRANTED) {
                networkAuth = true;
            } else {
                networkAuth = false;
            }

            JSONObject object = new JSONObject();
            // Network authorization status, true if granted
            object.put("networkAuth", networkAuth);
            postCallback(action, 0, "", object);

        } catch (JSONException e) {
            postCallback(action, -2, e.toString(), null);
        }
    }

    /**
     * Turns off the H5 page log
     */
    public final void disableWebViewLog(InteractiveAction action) {
        // This flag is set through the class, so it switches logging off for every webview in the
        // process; H5 gets no reply.
        WebViewLogConfig.logEnabled = false;
    }

    /**
     * Resolves the host address asynchronously and returns the ip and the time it took to H5
     *
     * @param action:The protocol sent by H5 param contains a host
     */
    public final void getHostAddress(final InteractiveAction action) {
        HostParams param = (HostParams) action.getParams();
        String host = param.getHost();

        // The Handler binds to the Looper of the thread calling this method, so that thread must
        // have one; the reply to H5 is sent from that thread.
        TCICManager.getInstance().getHostAddress(host, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what == 0 means the address was resolved; obj carries the ip and arg1 the
                // elapsed cost.
                if (msg.what == 0) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("ip", msg.obj);
                        object.put("cost", msg.arg1);
                        postCallback(action, 0, "", object);
                    } catch (JSONException e) {
                        postCallback(action, -2, e.toString(), null);
                    }
                } else {
                    // Any nonzero what is passed to H5 unchanged as the result code, with an empty
                    // message and no data.
                    postCallback(action, msg.what, "", null);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        }));

    }


    /**
     * Register the keyboard event callback
     */
    public final void registerKeyBoardEventFunc(InteractiveAction action) {
        // Without a listener the registration is silently dropped and no reply is sent.
        if (classEventListener != null) {
            classEventListener.onKeyBoardEventRegistered(action);
        }
    }

    /**
     * Device Information
     *
     * @param action Handle the protocol with a command word of "getNativeParams"
     */
    public final void handleNativeParams(InteractiveAction action) {
        try {
            postCallback(action, 0, "", getDeviceInfo());
        } catch (JSONException e) {
            // When device info cannot be built, the failure is only logged and H5 receives no
            // result for this request.
            String info = null;
            String msg = "action is null";
            if (action != null) {
                info = action.getHead().getAction() + "," + action.getParamsString();
                msg = "params parse failed";
            }
            Logger.e(TAG, "handleNativeParams", info, -1, msg, e);
        }
    }

    /**
     * Open the default browser
     *
     * @param action Protocol with command word "openOSBrowser"
     */
    public final void openOSBrowser(InteractiveAction action) {
        OpenBrowerParams param = (OpenBrowerParams) action.getParams();
        String url = param.getUrl();
        TCICManager.getInstance().openBrower(url);
        // openBrower returns nothing, so code 0 is sent as soon as it returns.
        postCallback(action, 0, "", null);
    }

    /**
     * Handles the page finished notification and stores the cache update function
     *
     * @param action Protocol with command word "onPageFinished"
     */
    public final void handlePageFinished(InteractiveAction action) {
        PageFinishedParams param = (PageFinishedParams) action.getParams();
        String forceUpdateFunc = param.getForceUpdateFunc();
        Logger.i(TAG, "handlePageFinished: " + forceUpdateFunc);
        // The cache update function is stored before the listener is told the page finished, so
        // the listener can already read it.
        TCICManager.getInstance().setCacheUpdateFunc(forceUpdateFunc);
        classEventListener.onPageFinished();
    }

    /**
     * Opens the system settings
     *
     * @param action Protocol with command word "openSystemSetting"
     */
    public final void openSystemSetting(InteractiveAction action) {
        // Both callbacks do nothing
        TCICManager.getInstance().getOsManager().openSystemSetting(() -> {
        }, () -> {
        });
    }

    /**
     * Register JS page message callback
     *
     * @param action Protocol with command word "registerMsgRecvFunc"
     */
    public final void registerMsgRecvFunc(InteractiveAction action) {
        RegistMsgRecvFuncParams param = (RegistMsgRecvFuncParams) action.getParams();
        classEventListener.onRegistMsgRecvFunc(param.getFuncName());
    }

    /**
     * Phone caller monitor
     *
     * @param action Protocol with command word "registerIncomingCallListener"
     */
    public final void registerIncomingCallListener(InteractiveAction action) {
        // Params are stored before the receiver is registered, so the first phone state event
        // already finds the callback names.
        TCICManager.getInstance().getConfig().setIncomingCallCallbackParams((RegisterIncomingCallCallbackParams) action.getParams());
        // A new registration replaces the earlier receiver, so each phone state is posted once.
        unregisterIncomingCallListener();
        //Register phone change accept class
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.PHONE_STATE");
        incomingCallReceiver = new IncomingCallReceiver(new IncomingCallReceiver.IIncomingCallListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "onIdle");
                // The three phone states carry no extra data; only the event name tells them apart
                // on the H5 side.
                postIncomingCallCallback("onIdle", null);
            }

            @Override
            public void onOffHook() {
                Log.i(TAG, "onOffHook");
                postIncomingCallCallback("onOffHook", null);
            }

            @Override
            public void onRinging() {
                Log.i(TAG, "onRinging");
                postIncomingCallCallback("onRinging", null);
            }
        });
        TCICInitProvider.context.registerReceiver(incomingCallReceiver, mFilter);
    }

    /**
     * Stops the phone state callbacks; JsBridge.clear calls it when the web view goes.
     */
    public final void unregisterIncomingCallListener() {
        if (incomingCallReceiver != null) {
            TCICInitProvider.context.unregisterReceiver(incomingCallReceiver);
            incomingCallReceiver = null;
        }
    }

    public final void postIncomingCallCallback(String method, JSONObject data) {
        String info = method;
        if (data != null) info += ", " + data.toString();
        if (evaluateJsListener == null) {
            Logger.e(TAG, "postIncomingCallCallback", info, -1, "evaluateJs null");
            return;
        }
        RegisterIncomingCallCallbackParams params = TCICManager.getInstance().getConfig().getRegisterIncomingCallCallbackParams();
        if (params != null) {
            IncomingCallCbHead head = new IncomingCallCbHead(method);
            IncomingCallCallback callback = new IncomingCallCallback(head, data);
            try {
                String param = callback.toJson().toString();
                // The JS function name is looked up by the event name, so a map entry "onRinging"
                // -> "cb" evaluates cb({...}) with the serialized callback object.
                if (params.getCallbacks() != null && params.getCallbacks().containsKey(method)) {
                    String script = params.getCallbacks().get(method) + "(" + param + ")";
                    if (evaluateJsListener != null) {
                        evaluateJsListener.evaluateJs(script);
                    }
                } else {
                    Logger.w(TAG, method, info, -1, "js callback method: " + method + " not registed");
                }
            } catch (Exception e) {
                Logger.e(TAG, method, info, -2, "Exception happened when postIncomingCallCallback", e);
            }
        } else {
            // Reached when no callback params were stored, which registerIncomingCallListener does
            // before any phone state event can arrive.
            Logger.e(TAG, method, info, -1, "h5 not call registerCallback");
        }

    }

    /**
     * Sends the message to the webview with the given id through a local broadcast
     *
     * @param action The protocol sent by H5, its params contain "webId" and "message"
     */
    public final void sendMsgToWebView(InteractiveAction action) {
        // Receivers must filter on the action "sendMsgToWebView" and read the "webId" and
        // "message" extras.
        Intent mIntent = new Intent("sendMsgToWebView");
        SendMsgToWebViewParams param = (SendMsgToWebViewParams) action.getParams();
        mIntent.putExtra("webId", param.getWebId());
        mIntent.putExtra("message", param.getMessage());
        LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(mIntent);
    }

    /**
     * RotateDevice
     *
     * @param action The protocol sent by H5, its params contain an integer orientation type
     */
    public final void rotateDevice(InteractiveAction action) {
        RotateDeviceParams param = (RotateDeviceParams) action.getParams();
        int rotateType = param.getHome();
        // 1: portrait, 9: reverse portrait, 8: reverse landscape, 0: landscape
        switch (rotateType) {
            // Input 1 -> 1, 2 -> 9, 4 -> 8; every other value, including 0 and 3, falls to 0.
            case 1:
                TCICManager.getInstance().rotateDevice(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                TCICManager.getInstance().rotateDevice(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 4:
                TCICManager.getInstance().rotateDevice(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                TCICManager.getInstance().rotateDevice(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        // The reply is always code 0, whatever orientation value was sent.
        postCallback(action, 0, "", null);
    }

    public final void handleGetClassInfo(InteractiveAction action) {
        GetClassInfoParams param = (GetClassInfoParams) action.getParams();
        // The sdkAppId goes into the shared config as well as into the logger config below.
        TCICManager.getInstance().getConfig().setSdkAppId(param.getSdkAppId());
        //Initializes the Log logging module
        Config config = TCICManager.getInstance().getConfig();
        TIWLoggerConfig logConfig = new TIWLoggerConfig();
        logConfig.enterId = config.getSchoolId();
        logConfig.sdkAppId = param.getSdkAppId();
        logConfig.roomId = (int) config.getClassId();
        logConfig.userId = config.getUserId();
        logConfig.nativeSdkVersion = "null";
        logConfig.webSdkVersion = param.getWebSdkVersion();
        logConfig.business = Config.BUSINESS;
        logConfig.fileDir = TCICInitProvider.context.getFilesDir().toString();
        // Logger initialization waits until H5 reports class info, since the sdkAppId and web SDK
        // version come from these params.
        Logger.initLogger(TCICInitProvider.context, logConfig);
    }

    /**
     * Gets the device information
     *
     * @return Device information JSONObject
     * @throws JSONException json
     */
    public final JSONObject getDeviceInfo() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("os", "android");
        //osDevType
        device.put("osDevType", TCICConstants.BUILD_MODEL + ", Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT);
        //osDevName
        device.put("osDevName", TCICConstants.BUILD_MODEL);
        device.put("osSysVersion", "Android " + Build.VERSION.RELEASE);
        device.put("appBundleId", TCICInitProvider.appPkgName);
        device.put("appName", TCICInitProvider.appName);
        device.put("appVersion", TCICInitProvider.appVersion);
        device.put("sdkVersion", TCICConstants.CORE_VERSION);
        //Get the TRTC version number
        device.put("trtcSdkVersion", "12.5.0.17568");
        // Reported as a plain boolean from the class probe below.
        device.put("harmonyOs", isHarmonyOs());
        return device;
    }

    public final boolean isHarmonyOs() {
        try {
            // Both classes must load for a true result; if either is missing the method returns
            // false.
            Class.forName("ohos.app.Application");
            Class.forName("ohos.system.version.SystemVersion");
            // Only ClassNotFoundException is caught; other errors from class loading propagate to
            // the caller.
            return true;
        } catch (ClassNotFoundException ignore) {

        }
        return false;
    }
}
