/*
 * Drives the class screen in Robolectric tests. open builds the activity with the config in its
 * intent and runs its lifecycle. find locates the class web view in the view tree, and post
 * injects bridge messages through the real JavaScript interface. settle and awaitScript flush
 * worker and main-thread work and read back the script the web view last evaluated. A typical test
 * opens the screen, posts, settles, then awaits a script starting with the reply function "cb",
 * which post sets as nativecb.
 */
package com.tencent.tcic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.widgets.TCICWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The class screen as the app opens it, with the class page played by the test: messages go into
 * the class web view's JavaScript interface as the page would post them, and what native code
 * evaluates back is read from the web view.
 */
public final class ClassPage {

    public final ActivityController<TCICClassActivity> controller;
    public final TCICClassActivity activity;
    public final TCICWebView webView;

    private ClassPage(ActivityController<TCICClassActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Searched from the decor view after setup. If no web view is attached by then, webView
        // stays null.
        this.webView = find(activity.getWindow().getDecorView());
    }

    public static TCICClassConfig config() {
        // A fixed sample identity for tests that need no particular class.
        return TCICClassConfig.Builder.Builder().schoolId(3).classId(1001L).userId("student").token("tok").build();
    }

    /**
     * Opens the class screen with the permissions it asks for already granted.
     */
    public static ClassPage open(TCICClassConfig config) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its permission checks pass during setup.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, TCICClassActivity.class).putExtra("tcic_init_config", config);
        // setup runs the activity through create, start, postCreate, resume and visible.
        ActivityController<TCICClassActivity> controller = Robolectric.buildActivity(TCICClassActivity.class, intent).setup();
        // Runs tasks the lifecycle posted to the main looper before the view tree is searched.
        ShadowLooper.idleMainLooper();
        return new ClassPage(controller);
    }

    public static TCICWebView find(View view) {
        // Depth-first over children in index order. The first match is returned, or null when
        // there is none.
        if (view instanceof TCICWebView) {
            return (TCICWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TCICWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Posts a bridge message from the page of the given web view, answered through "cb".
     */
    public static void post(TCICWebView target, String module, String action, String params) {
        // For example, post(webView, "os", "x", "{}") builds
        // {"head":{"module":"os","action":"x","seqid":1},"params":{},...}. params is inserted raw,
        // so it must be valid JSON, and module and action are not escaped.
        String msg = "{\"head\":{\"module\":\"" + module + "\",\"action\":\"" + action + "\",\"seqid\":1},"
                + "\"params\":" + params + ",\"nativecb\":\"cb\",\"jscontext\":{\"page\":7}}";
        ((TCICWebView.JsInterface) shadowOf(target).getJavascriptInterface(TCICWebView.JS_INTERFACE_NAME)).post(msg);
    }

    public void post(String module, String action, String params) {
        post(webView, module, action, params);
    }

    /**
     * Lets the bridge's worker thread hand on what the page posted so far, then runs the main
     * looper.
     */
    public static void settle() throws InterruptedException {
        // Queues a task behind the bridge's earlier work. The latch opens once the worker reaches
        // it, assuming tasks run in queue order.
        CountDownLatch latch = new CountDownLatch(1);
        TCICManager.getInstance().runOnWorkerThread(latch::countDown);
        if (!latch.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("bridge worker busy");
        }
        // Then runs what the worker posted to the main thread, such as evaluateJs dispatches.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the web view evaluates a script starting with prefix (5 s at
     * most), and returns it; null when none came.
     */
    public static String awaitScript(TCICWebView target, String prefix) {
        // Polls against real time, because worker threads keep running outside the looper.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Only the last evaluated script is checked, so a match replaced by a later script
            // before the next poll is missed.
            String js = shadowOf(target).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                return js;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    public String awaitScript(String prefix) {
        return awaitScript(webView, prefix);
    }
}
