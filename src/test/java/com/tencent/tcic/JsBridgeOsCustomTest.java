/*
 * Drives the class page's os and custom bridge modules under Robolectric. Each test posts a
 * message through page.post, lets the worker thread and the main looper run, and then reads either
 * the last script the web view evaluated or an Android effect: a started intent, a dialog, a
 * registered receiver or a written file. open() builds a fresh ClassPage before every test, and
 * close() tears the activity down and resets the TCICManager singleton. Replies arrive
 * asynchronously, so until and awaitContaining poll the main looper for up to five seconds, and
 * reply and retval unwrap the "cb(...)" answer into JSON.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tcic.system.IncomingCallReceiver;
import com.tencent.tcic.widgets.ConfirmDialog;
import com.tencent.tcic.widgets.TCICClassroomContainer;
import com.tencent.tcic.widgets.TCICWebView;
import com.tencent.tcic.widgets.TCICWebViewDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The os and custom bridge modules as the class page uses them: each message goes into the class
 * web view's JavaScript interface, and the evaluated script (or the effect) is checked.
 */
@RunWith(AppTestRunner.class)
public class JsBridgeOsCustomTest {

    /**
     * The Robolectric application, whose shadow is used to deny or grant permissions, read started
     * activity intents and list registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ClassPage page;

    @Before
    public void open() {
        // Every test gets a newly opened page, so scripts evaluated during an earlier test can
        // never satisfy a later wait.
        page = ClassPage.open(ClassPage.config());
    }

    @After
    public void close() {
        // The disableWebViewLog test turns this process-wide flag off; restoring it here keeps
        // later tests unaffected.
        WebViewLogConfig.logEnabled = true;
        // The phone-state test destroys the activity itself, so the controller is driven through
        // the lifecycle only while the activity is still alive.
        if (!page.activity.isDestroyed()) {
            page.controller.pause().stop().destroy();
        }
        // The manager is a process-wide singleton holding config and listeners, so it is reset
        // after every test before the next page opens.
        TCICManager.getInstance().reset();
    }

    /** The reply to the last request, read as JSON, after checking its head and jscontext. */
    private static JSONObject reply(String js, String action, int errcode) throws Exception {
        assertNotNull("no reply to " + action, js);
        // Takes the text between the first '(' and the last ')', so parentheses inside string
        // values survive: "cb({\"a\":\"(x)\"})" yields {"a":"(x)"}.
        JSONObject r = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals(action, r.getJSONObject("head").getString("action"));
        // The reply is tied to the request by its jscontext, whose page field must be 7.
        assertEquals(7, r.getJSONObject("jscontext").getInt("page"));
        assertEquals(errcode, r.getJSONObject("errinfo").getInt("errcode"));
        return r;
    }

    private static JSONObject retval(String js, String action) throws Exception {
        // A reply with a nonzero errcode fails the assertion in reply before retval is looked up.
        return reply(js, action, 0).getJSONObject("retval");
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 5000 ms from now; the condition is checked once more after the loop, so
        // a condition that became true on the last pass is still reported as true.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the pending main-looper tasks where the bridge handlers do their work; the
            // short sleep lets the worker thread parse the next message in between.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    private static String awaitContaining(TCICWebView view, String part) throws InterruptedException {
        // The result of until is ignored here: on timeout the latest script, which may be stale or
        // null, is returned and the caller's reply() assertion reports it.
        until(() -> {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            return js != null && js.contains(part);
        });
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    private Intent nextStarted() {
        Intent last = null;
        // Drains the queue of started activity intents and keeps only the newest. Calling it once
        // before an action discards earlier starts, so the next call sees only what that action
        // started; it returns null when nothing was started.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    private TCICWebViewDialog openSub(String params) throws InterruptedException {
        page.post("os", "openSubWebView", params);
        // The sub web view is shown as a dialog asynchronously; waiting until it is showing
        // ensures its decor view and child web view exist before callers search them.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof TCICWebViewDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (TCICWebViewDialog) ShadowDialog.getLatestDialog();
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // the given string; contentEquals compares CharSequence content, so spanned text matches
        // too. It returns null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deviceInfoNetworkPermissionAndHostAddress() throws Exception {
        page.post("os", "getNativeParams", "{}");
        // The first reply of a fresh page is the one that starts with "cb(", so no other text is
        // needed to find it.
        JSONObject device = retval(page.awaitScript("cb("), "getNativeParams");
        assertEquals("android", device.getString("os"));
        assertEquals(app.getPackageName(), device.getString("appBundleId"));
        assertEquals(TCICConstants.CORE_VERSION, device.getString("sdkVersion"));
        assertTrue(device.getString("osSysVersion").startsWith("Android "));

        // INTERNET is granted at install on a device; the test environment grants only what it is told.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        page.post("os", "checkNetworkPermission", "{}");
        // Any reply carrying the networkAuth key satisfies this wait, which here can only be the
        // reply for the denied state.
        assertFalse(retval(awaitContaining(page.webView, "networkAuth"), "checkNetworkPermission").getBoolean("networkAuth"));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        page.post("os", "checkNetworkPermission", "{}");
        // This wait names the true value explicitly, because the earlier false reply also contains
        // "networkAuth" and would otherwise satisfy it at once.
        assertTrue(retval(awaitContaining(page.webView, "\"networkAuth\":true"), "checkNetworkPermission").getBoolean("networkAuth"));

        page.post("os", "getHostAddress", "{\"host\":\"localhost\"}");
        JSONObject host = retval(awaitContaining(page.webView, "\"ip\""), "getHostAddress");
        // localhost may resolve to the IPv4 or the IPv6 loopback address; an IPv6 result is
        // accepted by the colon in its text.
        assertTrue(host.getString("ip"), host.getString("ip").equals("127.0.0.1") || host.getString("ip").contains(":"));
        // cost is a measured lookup duration, so it must never be negative.
        assertTrue(host.getInt("cost") >= 0);

        // The .invalid top-level domain is reserved and never resolves, so the lookup fails and
        // the reply carries errcode -1.
        page.post("os", "getHostAddress", "{\"host\":\"no-such-host.invalid\"}");
        String js = awaitContaining(page.webView, "\"errcode\":-1");
        reply(js, "getHostAddress", -1);
    }

    @Test
    public void rotateOpenBrowserAndSystemSetting() throws Exception {
        // home selects the requested screen orientation; the value 2 must yield reverse portrait
        // on the activity.
        page.post("os", "rotateDevice", "{\"home\":2}");
        reply(page.awaitScript("cb("), "rotateDevice", 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, page.activity.getRequestedOrientation());

        // Discards intents started earlier, for example while the page opened, so the nextStarted
        // call below returns only the browser intent.
        nextStarted();
        page.post("os", "openOSBrowser", "{\"url\":\"http://127.0.0.1:1/doc\"}");
        reply(awaitContaining(page.webView, "openOSBrowser"), "openOSBrowser", 0);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:1/doc"), browser.getData());

        page.post("os", "openSystemSetting", "{}");
        // No script is waited for here: settle lets the message run, and the started settings
        // intent is the only evidence checked.
        ClassPage.settle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Back from the settings screen, the caller's success callback runs.
        boolean[] back = {false};
        // Calls the manager directly instead of going through the bridge, so the success and
        // failure callbacks can be observed; Assert::fail makes any failure callback fail the
        // test.
        TCICManager.getInstance().getOsManager().openSystemSetting(() -> back[0] = true, Assert::fail);
        // Delivers a canceled result for the settings intent; the success callback still runs, so
        // coming back by any means counts as returning.
        shadowOf(page.activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertTrue(back[0]);
    }

    @Test
    public void pageFinishedAndClassInfo() throws Exception {
        // forceUpdateFunc becomes the cache update function, and the message also marks the config
        // as page-finished.
        page.post("os", "onPageFinished", "{\"webSdkVersion\":\"1.2\",\"forceUpdateFunc\":\"forceUpdate\"}");
        ClassPage.settle();
        assertEquals("forceUpdate", TCICManager.getInstance().getCacheUpdateFunc());
        assertTrue(TCICManager.getInstance().getConfig().isPageFinished());

        page.post("os", "onGetClassInfo", "{\"sdkAppId\":1400123,\"webSdkVersion\":\"9.8.7\"}");
        ClassPage.settle();
        assertEquals(1400123, TCICManager.getInstance().getConfig().getSdkAppId());
        // The log is cleared so the first TIWLogger entry is the probe written below.
        ShadowLog.clear();
        com.tencent.tcic.common.log.Logger.i("probe", "after class info");
        // The probe's line contains the sdkAppId and webSdkVersion received in onGetClassInfo, so
        // log lines written after class info carry both fields.
        String line = ShadowLog.getLogsForTag("TIWLogger").get(0).msg;
        assertTrue(line, line.contains("\"sdkAppId\":1400123") && line.contains("\"webSdkVersion\":\"9.8.7\""));
    }

    @Test
    public void subWebViewsOpenAndCloseAndClassPageClosesTheClass() throws Exception {
        // The first sub view loads a url; the second one below is built from htmlContent with a
        // base url.
        TCICWebViewDialog dialog = openSub("{\"webId\":\"sub1\",\"url\":\"http://127.0.0.1:1/sub.html\",\"width\":300,\"height\":200}");
        TCICWebView child = ClassPage.find(dialog.getWindow().getDecorView());
        assertEquals("http://127.0.0.1:1/sub.html", shadowOf(child).getLastLoadedUrl());
        // The message is posted from the child's own interface, so the sub view closes its own
        // dialog.
        ClassPage.post(child, "os", "closeSubWebView", "{}");
        assertTrue(until(() -> !dialog.isShowing()));

        TCICWebViewDialog html = openSub("{\"webId\":\"sub2\",\"htmlContent\":\"<p>hi</p>\",\"htmlContentBaseUrl\":\"http://127.0.0.1:1/base/\"}");
        TCICWebView htmlChild = ClassPage.find(html.getWindow().getDecorView());
        assertEquals("http://127.0.0.1:1/base/", shadowOf(htmlChild).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>hi</p>", shadowOf(htmlChild).getLastLoadDataWithBaseURL().data);
        ClassPage.post(htmlChild, "os", "subWebViewRemoveSelf", "{}");
        assertTrue(until(() -> !html.isShowing()));
        // Removing a sub view dismisses only its dialog; the class activity keeps running.
        assertFalse(page.activity.isFinishing());

        // The same kind of close sent from the class page finishes the whole class activity.
        page.post("os", "closeWebView", "{}");
        assertTrue(until(page.activity::isFinishing));
    }

    @Test
    public void messagesBetweenWebViewsReachTheRegisteredFunction() throws Exception {
        // Each web view registers its own receiving function: the class page uses onPageMsg and
        // the child uses onSideMsg.
        page.post("os", "registerMsgRecvFunc", "{\"funcName\":\"onPageMsg\"}");
        TCICWebView child = ClassPage.find(openSub("{\"webId\":\"side\",\"url\":\"http://127.0.0.1:1/s\"}").getWindow().getDecorView());
        ClassPage.post(child, "os", "registerMsgRecvFunc", "{\"funcName\":\"onSideMsg\"}");
        ClassPage.settle();

        page.post("os", "sendMsgToWebView", "{\"webId\":\"side\",\"message\":\"to side\"}");
        // A webId of "side" routes the message to the child, and the message reaches the
        // registered function as a quoted JavaScript string argument.
        assertEquals("onSideMsg(\"to side\")", ClassPage.awaitScript(child, "onSideMsg("));
        // An empty webId addresses the class page; the quotes inside the message are escaped once
        // more when it is passed as a string argument.
        ClassPage.post(child, "os", "sendMsgToWebView", "{\"webId\":\"\",\"message\":\"{\\\"a\\\":1}\"}");
        assertEquals("onPageMsg(\"{\\\"a\\\":1}\")", page.awaitScript("onPageMsg("));
    }

    private long phoneReceivers() {
        // Counts only IncomingCallReceiver registrations, so other receivers registered by the app
        // do not affect the checks.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof IncomingCallReceiver).count();
    }

    @Test
    public void phoneStateCallsThePageFunctionForThatState() throws Exception {
        // The same registration is sent twice to check that registering again does not add a
        // second receiver.
        for (int i = 0; i < 2; i++) {
            page.post("os", "registerIncomingCallListener", "{\"callbacks\":["
                    + "{\"sdkcbName\":\"onRinging\",\"jsRecvcbName\":\"ring\"},"
                    + "{\"sdkcbName\":\"onOffHook\",\"jsRecvcbName\":\"offHook\"},"
                    + "{\"sdkcbName\":\"onIdle\",\"jsRecvcbName\":\"idle\"}]}");
        }
        ClassPage.settle();
        // Registering again replaces the receiver; closing the class removes it.
        assertEquals(1, phoneReceivers());
        // Each row holds the broadcast phone state, the start of the page script it must produce,
        // and the SDK callback name that script must contain.
        String[][] states = {{TelephonyManager.EXTRA_STATE_RINGING, "ring(", "onRinging"},
                {TelephonyManager.EXTRA_STATE_OFFHOOK, "offHook(", "onOffHook"},
                {TelephonyManager.EXTRA_STATE_IDLE, "idle(", "onIdle"}};
        for (String[] state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state[0]));
            // The broadcast is delivered on the main looper, so the looper is idled before waiting
            // for the script.
            ShadowLooper.idleMainLooper();
            String js = page.awaitScript(state[1]);
            assertNotNull(state[0], js);
            assertTrue(js, js.contains(state[2]));
        }
        // Destroying the activity here removes the receiver; close() then skips the lifecycle
        // because the activity is already destroyed.
        page.controller.pause().stop().destroy();
        assertEquals(0, phoneReceivers());
    }

    @Test
    public void keyboardFunctionAndSystemAlert() throws Exception {
        page.post("os", "registerKeyBoardEventFunc", "{\"kbEventRecvFunc\":\"onKeyboard\"}");
        reply(page.awaitScript("cb("), "registerKeyBoardEventFunc", 0);
        // Height 0 and orientation 1 reach the registered function as a JSON object argument.
        page.webView.postKeyboardChangeEvent(0, 1);
        assertEquals("onKeyboard({\"height\":0,\"orientation\":1})", page.awaitScript("onKeyboard("));

        // With three actions a system AlertDialog list is shown; the reply's index is the
        // zero-based position clicked, here 2 for "c".
        page.post("os", "openSystemAlert", "{\"title\":\"T\",\"message\":\"M\",\"actions\":[\"a\",\"b\",\"c\"]}");
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(alert).clickOnItem(2);
        assertEquals(2, retval(page.awaitScript("cb("), "openSystemAlert").getInt("index"));

        // With two actions a ConfirmDialog is shown instead, and its buttons are found by their
        // text.
        page.post("os", "openSystemAlert", "{\"title\":\"T2\",\"message\":\"M2\",\"actions\":[\"yes\",\"no\"]}");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "no").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        // The wait names "\"index\":1" because the earlier alert reply also starts with "cb(" and
        // would match a plain wait.
        assertEquals(1, retval(awaitContaining(page.webView, "\"index\":1"), "openSystemAlert").getInt("index"));
    }

    @Test
    public void snapshotSlicesAndFinishedResultAreSavedAsFiles() throws Exception {
        // ISO-8859-1 maps each char to exactly one byte, so the byte array and the later
        // comparison string correspond one to one.
        byte[] image = "\u0089PNG image bytes of a snapshot".getBytes(StandardCharsets.ISO_8859_1);
        String data = Base64.encodeToString(image, Base64.NO_WRAP);
        // The Base64 text is split in half, for example 40 chars gives cut 20; slice index 1 is
        // sent first to show that slices may arrive out of order.
        int cut = data.length() / 2;
        String slice = "{\"snapId\":\"s1\",\"snapName\":\"board.png\",\"totalSlices\":2,\"sliceIndex\":%d,\"sliceData\":\"%s\"}";
        page.post("os", "saveSnapshot", String.format(slice, 1, data.substring(cut)));
        // After one of two slices, the reply reports received as 1.
        assertEquals(1, retval(page.awaitScript("cb("), "saveSnapshot").getInt("received"));
        page.post("os", "saveSnapshot", String.format(slice, 0, data.substring(0, cut)));
        // Once both slices have arrived, the reply carries the path of the file, which is named
        // after snapName and holds exactly the original bytes.
        File file = new File(retval(awaitContaining(page.webView, "\"path\""), "saveSnapshot").getString("path"));
        assertEquals("board.png", file.getName());
        assertEquals(new String(image, StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));

        // The result string is written to a file verbatim and read back as UTF-8.
        page.post("os", "saveFinishedResult", "{\"result\":\"{\\\"score\\\":90}\"}");
        File result = new File(retval(awaitContaining(page.webView, "saveFinishedResult"), "saveFinishedResult").getString("path"));
        assertEquals("{\"score\":90}", new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void logSwitchSplashAndOpenWebViewAreAcceptedWithoutReply() throws Exception {
        page.post("os", "closeSplashView", "{}");
        page.post("os", "openWebView", "{\"url\":\"http://127.0.0.1:1/w\"}");
        ConsoleMessage console = new ConsoleMessage("page says hi", "http://127.0.0.1:1/p.js", 3, ConsoleMessage.MessageLevel.LOG);
        // While logging is enabled the chrome client consumes console messages and returns true;
        // after disableWebViewLog it returns false.
        assertTrue(shadowOf(page.webView).getWebChromeClient().onConsoleMessage(console));
        page.post("os", "disableWebViewLog", "{}");
        ClassPage.settle();
        assertFalse(shadowOf(page.webView).getWebChromeClient().onConsoleMessage(console));
        // A null last script proves that none of these actions answered the page.
        assertNull(shadowOf(page.webView).getLastEvaluatedJavascript());
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void customMessagesGoBothWays() throws Exception {
        final String[] received = new String[1];
        // The payload is stored in a one-element array because the anonymous listener can only
        // capture effectively final variables.
        TCICEventListener listener = new TCICEventListener() {
            @Override
            public void onClassExited() {
            }

            @Override
            public void onRecvCustomMessage(String payload) {
                received[0] = payload;
            }
        };
        TCICManager.getInstance().addTCICEventListener(listener);
        // The finally block removes the listener from the singleton even when an assertion fails.
        try {
            page.post("custom", "sendCustomMsg", "{\"type\":\"hello\",\"n\":1}");
            assertTrue(until(() -> received[0] != null));
            // Both sides are re-serialized through JSONObject, so formatting differences do not
            // matter; the payload is the params object itself.
            assertEquals(new JSONObject("{\"type\":\"hello\",\"n\":1}").toString(), new JSONObject(received[0]).toString());
        } finally {
            TCICManager.getInstance().removeTCICEventListener(listener);
        }

        // After registration, a message sent by the host through the container calls recvCallBack
        // with the text as a string argument.
        page.post("custom", "registerCustomRecvCb", "{\"customId\":\"c1\",\"recvCallBack\":\"onHostMsg\"}");
        ClassPage.settle();
        TCICClassroomContainer container = (TCICClassroomContainer) page.activity.findViewById(com.tencent.tcic.R.id.tcic_classroom_container);
        container.sendCustomMessage("from host");
        assertEquals("onHostMsg(\"from host\")", page.awaitScript("onHostMsg("));
    }

    @Test
    public void badMessagesAreDroppedWithoutReplyOrThrow() throws Exception {
        // The raw JavaScript interface is fetched so that malformed envelopes, which
        // ClassPage.post would never build, can be posted.
        TCICWebView.JsInterface bridge = (TCICWebView.JsInterface) shadowOf(page.webView).getJavascriptInterface(TCICWebView.JS_INTERFACE_NAME);
        // Cases in order: text that is not JSON, an envelope without head, and a head without
        // action.
        bridge.post("not json at all");
        bridge.post("{\"params\":{},\"nativecb\":\"cb\"}");
        bridge.post("{\"head\":{\"module\":\"os\"},\"params\":{},\"nativecb\":\"cb\"}");
        // params given as a JSON string instead of an object, then an unknown module, and unknown
        // actions in both the os and custom modules.
        page.post("os", "rotateDevice", "\"abc\"");
        page.post("nosuchmodule", "getNativeParams", "{}");
        page.post("os", "noSuchAction", "{}");
        page.post("custom", "noSuchAction", "{}");
        ClassPage.settle();
        // None of the bad messages produced a script, and none of them threw out of the bridge.
        assertNull(shadowOf(page.webView).getLastEvaluatedJavascript());

        // The bridge still answers normally after all the bad messages.
        page.post("os", "getNativeParams", "{}");
        reply(page.awaitScript("cb("), "getNativeParams", 0);
    }
}
