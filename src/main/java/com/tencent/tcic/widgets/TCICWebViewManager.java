/*
 * Keeps a pool of class web views keyed by environment and core version, so a class can start from
 * a view that is already loading. getWebView hands out and removes a pooled view, or builds a new
 * one, then schedules preloadClass three seconds later to refill the pool. initWebView builds the
 * class page URL from the custom HTML URL or the environment, plus device, language, orientation,
 * school id and load-time values. A language change rebuilds the pooled core-version view, so the
 * next class gets the new lng.
 */
package com.tencent.tcic.widgets;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tiw.cache.TIWCacheConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TCICWebViewManager {

    private final static String TAG = "TCICWebViewManager";

    /**
     * Created lazily by getInstance, with no locking.
     */
    private static TCICWebViewManager _instance;

    /**
     * Sent as the lng query value; only setClassLanuage changes it.
     */
    private String language = "zh";

    /**
     * When non-empty, this takes precedence over the domain-based URL in initWebView.
     */
    private String mHtmlUrl = "";

    public static TCICWebViewManager getInstance() {
        if (_instance == null) {
            _instance = new TCICWebViewManager();
        }

        return _instance;
    }

    /**
     * Each entry is a view already loading the class page; getWebView removes an entry when it
     * hands that view out.
     */
    HashMap<String, TCICWebView> webviewMap = new HashMap<>();


    private String getWebViewKey(String env, String version) {
        // For example, env "test" and version "1.0" give "test-1.0".
        return env + "-" + version;
    }

    private TCICWebView initWebView(final Context context, final String env, String timlivesdkVersion) {
        String prepareKey = getWebViewKey(env, timlivesdkVersion);
        Logger.i(TAG, "initWebView", "env: " + env + ", version: " + timlivesdkVersion + "/" + prepareKey);
        // The application context keeps pooled views from holding an Activity, and
        // MutableContextWrapper lets the base context be swapped later.
        Context webViewContext = new MutableContextWrapper(getContextByReflect(context.getApplicationContext()));

        TCICWebView tcicWebView = new TCICWebView(webViewContext);

        String coreUrl = "";
        if (!TextUtils.isEmpty(mHtmlUrl)) {
            coreUrl = mHtmlUrl + "/class.html?delay=true&platform=android&device=";
        } else if (!TextUtils.isEmpty(env) && !env.equalsIgnoreCase("prod") && !env.equalsIgnoreCase("release")){
            coreUrl = "https://" + env + "-" + TCICConstants.RELEASE_DOMAIN + "/" + timlivesdkVersion + "/class.html?env=" + env + "&delay=true&platform=android&device=";
        } else {
            coreUrl = "https://" + TCICConstants.RELEASE_DOMAIN + "/" + timlivesdkVersion + "/class.html?delay=true&platform=android&device=";
        }

        // Every base string ends with "device=", so the device type fills that value.
        coreUrl += TCICInitProvider.deviceType + "&lng=" + language;
        coreUrl += "&defaultDeviceOrientation=" + TCICManager.getInstance().getConfig().getClassConfig().getDefaultDeviceOrientation();
        // preferPortrait gets the same value as defaultDeviceOrientation.
        coreUrl += "&preferPortrait=" + TCICManager.getInstance().getConfig().getClassConfig().getDefaultDeviceOrientation();

        coreUrl += "&globalrandom=" + Logger.globalRandom();
        // The timestamp makes each load URL distinct.
        coreUrl += "&webloadstamp=" + System.currentTimeMillis();

        coreUrl += "&schoolid=" + TCICManager.getInstance().getConfig().getSchoolId();

        // Loading starts before the listener is set; the listener only logs the page finish with
        // its key.
        tcicWebView.loadUrl(coreUrl);

        tcicWebView.setOnWebViewEventListener(new OnWebViewEventListenerImp() {
            @Override
            public void onWebViewPageFinished() {
                Logger.i(TAG, "initWebView", "onWebViewPageFinished " + prepareKey);
            }
        });

        return tcicWebView;
    }

    final void preloadWebview(Context context, String env, String timlivesdkVersion) {
        String releaseBaseUrl = TCICConstants.getReleaseUrl();
        String customBaseUrl = releaseBaseUrl;

        if (!TextUtils.isEmpty(env)) {
            customBaseUrl = "https://" + env + "-" + TCICConstants.RELEASE_DOMAIN + "/";
        }

        String configUrl = "";
        String configPath = "";
        String resourcePath = "";

        configUrl = customBaseUrl + timlivesdkVersion + "/cache/tiwcache.json";
        configPath = TCICConstants.getCacheConfigPath();
        resourcePath = TCICConstants.getCacheResourcePath();

        TIWCacheConfig config = new TIWCacheConfig();
        config.userId = TCICManager.getInstance().getConfig().getClassConfig().getUserId();
        config.resourceDir = context.getFilesDir().toString();
        config.configUrl = configUrl;
        config.configPath = configPath;
        config.resourcePath = resourcePath;

        String preKey = getWebViewKey(env, timlivesdkVersion);
        // A view is only created when the key has no entry, so a repeated preload keeps the
        // existing view.
        if (webviewMap.get(preKey) == null) {
            TCICWebView tcicWebView = initWebView(context, env, timlivesdkVersion);
            webviewMap.put(preKey, tcicWebView);
        } else {
            Logger.i(TAG, "preloadWebview", "exist: " + preKey);
        }
    }

    private Context getContextByReflect(Context context) {
        Context newContext = null;

        try {
            // If the reflective lookup or call fails, or returns null, the passed context is used
            // as is.
            Method method = Context.class.getMethod("createCredentialProtectedStorageContext");
            newContext = (Context) method.invoke(context);

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return newContext != null ? newContext : context;
    }

    public TCICWebView getWebView(final Context context, final String env, String timlivesdkVersion) {
        TCICWebView tcicWebView = null;
        String key = getWebViewKey(env, timlivesdkVersion);
        // A pooled view is removed so only one caller ever gets it; without one, a fresh view is
        // built and starts loading from scratch.
        if (webviewMap.get(key) == null) {
            tcicWebView = initWebView(context, env, timlivesdkVersion);
        } else {
            tcicWebView = webviewMap.get(key);
            webviewMap.remove(key);
        }

        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one. After 3000 ms, the pool is refilled for CORE_VERSION.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run(){
                TCICWebViewManager.this.preloadClass(context, env);
            }
        }, 3000);

        return tcicWebView;
    }

    public void preloadClass(Context context, String env) {
        preloadWebview(context, env, TCICConstants.CORE_VERSION);
    }

    // language is changing, reload prepareView
    public void reloadPrepareView(Context context, String env, String timlivesdkVersion){
        // Only an existing pooled entry is destroyed and rebuilt with the current language; with
        // no entry, nothing happens until the next preload.
        String prepareKey = getWebViewKey(env, TCICConstants.CORE_VERSION);
        if (webviewMap.get(prepareKey) != null) {
            webviewMap.get(prepareKey).destroy();

            TCICWebView tcicWebView = initWebView(context, env, TCICConstants.CORE_VERSION);
            webviewMap.put(prepareKey, tcicWebView);

            Logger.i(TAG, "reloadPrepareView", "reload: " + prepareKey);
        }
    }

    public void setClassLanuage(Context context, String env, String language) {
        // A reload happens only when the value changes; for example, "zh" to "en" rebuilds, while
        // "zh" to "zh" does nothing.
        if (!this.language.equals(language)) {
            this.language = language;

            reloadPrepareView(context, env, TCICConstants.CORE_VERSION);
        }
    }

    public void setHtmlUrl(String htmlUrl) {
        // An empty string makes initWebView fall back to the domain-based URL.
        this.mHtmlUrl = htmlUrl;
    }

}
