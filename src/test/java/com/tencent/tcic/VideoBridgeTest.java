/*
 * Drives the tcicui, qlive and trtc modules through the class web view, then checks both the
 * native result (video views in the container, player settings, the cloud's room and capture
 * state) and the scripts evaluated back on the page. call and scripts make the order of events
 * deterministic: they wait until the worker thread has parsed everything posted, then run the main
 * looper one task at a time and record each new evaluated script, stopping at the first "cb("
 * answer or when the looper goes idle. Each test opens its own ClassPage, and tearDown clears the
 * register-callback params, destroys the activity and resets the manager singleton.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.tcic.widgets.TCICClassroomContainer;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page's native video modules (tcicui, qlive, trtc) driven through the class web view's
 * JavaScript interface, down to the video SDK stand-ins and back to the page.
 */
@RunWith(AppTestRunner.class)
public class VideoBridgeTest {

    /**
     * Extra keys carried by the platform's permission request intent for the names and the grant
     * results; answerPermission uses them to build the system's answer.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private ClassPage page;

    @After
    public void tearDown() {
        // The register-callback params live on the shared config, so they are cleared explicitly
        // on every teardown.
        TCICManager.getInstance().getConfig().setRegisterCallbackParams(null);
        // page stays null when a test fails before opening it.
        if (page != null) {
            page.controller.pause().stop().destroy();
        }
        TCICManager.getInstance().reset();
    }

    /**
     * Posts one message and runs the main looper until its answer "cb(" is evaluated; returns
     * every script evaluated meanwhile, in order, the answer last.
     */
    private List<String> call(String module, String action, String params) {
        page.post(module, action, params);
        return scripts("cb(");
    }

    private List<String> scripts(String untilPrefix) {
        // Messages are parsed on the worker thread: once it has run everything posted before,
        // their handling is queued on the main looper.
        CountDownLatch parsed = new CountDownLatch(1);
        TCICManager.getInstance().runOnWorkerThread(parsed::countDown);
        try {
            // Five seconds at most for the worker thread to reach the latch.
            assertTrue(parsed.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        List<String> scripts = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starts from the script already evaluated, so an earlier answer is never recorded again.
        String last = shadowOf(page.webView).getLastEvaluatedJavascript();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // With a null prefix, an idle looper means every queued handler has run and the
            // recorded scripts are returned. With a prefix, the answer may still be pending on
            // another thread, so it sleeps and polls until the deadline.
            if (looper.isIdle()) {
                if (untilPrefix == null) {
                    return scripts;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            // Tasks run one at a time so that each evaluated script is seen; running the queue all
            // at once would leave only the last one visible.
            looper.runOneTask();
            String js = shadowOf(page.webView).getLastEvaluatedJavascript();
            // A new evaluation is detected by String identity rather than content, so two answers
            // with equal text that are distinct objects are both recorded.
            if (js != last && js != null) {
                last = js;
                scripts.add(js);
                if (untilPrefix != null && js.startsWith(untilPrefix)) {
                    return scripts;
                }
            }
        }
        // On timeout the failure message lists every script seen, which shows what arrived instead
        // of the awaited one.
        throw new AssertionError("no script " + untilPrefix + " after " + scripts);
    }

    /** The answer's error code. */
    private static int code(List<String> scripts) throws Exception {
        // The answer is the last script; substring(3, length - 1) drops the "cb(" head and the
        // closing ")", so "cb({...})" yields {...}.
        String cb = scripts.get(scripts.size() - 1);
        return new JSONObject(cb.substring(3, cb.length() - 1)).getJSONObject("errinfo").getInt("errcode");
    }

    private static String layout(String userId, int left, int top, int width, int height) {
        // Positions and sizes are in dp; the resulting view is keyed as userId and viewType joined
        // by an underscore, for example "teacher_0".
        return "{\"userId\":\"" + userId + "\",\"viewType\":0,\"extInfo\":{\"left\":" + left + ",\"top\":" + top
                + ",\"width\":" + width + ",\"height\":" + height + "}}";
    }

    private static TCICTRTCVideoView findVideo(View view, String key) {
        // Depth-first search by key; returns null when no such view is in the tree.
        if (view instanceof TCICTRTCVideoView && key.equals(((TCICTRTCVideoView) view).getKey())) {
            return (TCICTRTCVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TCICTRTCVideoView found = findVideo(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View decor() {
        return page.activity.getWindow().getDecorView();
    }

    /** Answers the activity's pending permission request as the system does. */
    private void answerPermission(String permission, int result) {
        ShadowActivity.IntentForResult request;
        // Pulls started-for-result intents, skipping any others, until the permission request
        // appears.
        do {
            request = shadowOf(page.activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        // The first requested permission must be the one the test expects.
        assertEquals(permission, request.intent.getStringArrayExtra(PERMISSION_NAMES)[0]);
        // The answer goes back to the activity the way the system returns it: a names array and a
        // results array with matching positions.
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, new String[]{permission}).putExtra(PERMISSION_RESULTS, new int[]{result}));
    }

    @Test
    public void tcicuiLaysOutRemoteAndLocalViewsInTheContainer() throws Exception {
        page = ClassPage.open(ClassPage.config());
        // Layout values are dp and the view's margins and sizes are rounded pixels; at density
        // 1.5, for example, a left of 10 becomes 15 and a width of 160 becomes 240.
        float density = page.activity.getResources().getDisplayMetrics().density;

        page.post("tcicui", "addOrUpdateUserLayout", layout("teacher", 10, 20, 160, 90));
        scripts(null);
        TCICTRTCVideoView remote = findVideo(decor(), "teacher_0");
        assertNotNull(remote);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) remote.getLayoutParams();
        assertEquals(Math.round(10 * density), lp.leftMargin);
        assertEquals(Math.round(160 * density), lp.width);

        // A layout with the same key updates the existing view in place instead of replacing it.
        page.post("tcicui", "addOrUpdateUserLayout", layout("teacher", 200, 20, 320, 180));
        scripts(null);
        assertSame(remote, findVideo(decor(), "teacher_0"));
        lp = (RelativeLayout.LayoutParams) remote.getLayoutParams();
        assertEquals(Math.round(200 * density), lp.leftMargin);
        assertEquals(Math.round(180 * density), lp.height);

        // The local camera view is added once; a later layout moves it.
        page.post("tcicui", "addOrUpdateUserLayout", layout("student", 0, 0, 100, 100));
        page.post("tcicui", "addOrUpdateUserLayout", layout("student", 50, 0, 100, 100));
        scripts(null);
        TCICTRTCVideoView local = findVideo(decor(), "student_0");
        // Both layouts for the student leave exactly one view with that key among its siblings,
        // placed by the later layout.
        assertEquals(1, Collections.frequency(viewsOf((ViewGroup) local.getParent()), "student_0"));
        assertEquals(Math.round(50 * density), ((RelativeLayout.LayoutParams) local.getLayoutParams()).leftMargin);

        // addUserRenderItem answers with an empty retval, and its answer is the only script
        // recorded.
        List<String> answer = call("tcicui", "addUserRenderItem", "{}");
        assertEquals(0, code(answer));
        assertTrue(answer.get(0).endsWith("\"retval\":{}})"));
        // registerRender stores the render function names on the shared config.
        page.post("tcicui", "registerRender", "{\"addRender\":\"onAdd\",\"removeRender\":\"onRemove\"}");
        scripts(null);
        assertEquals("onAdd", TCICManager.getInstance().getConfig().getRenderCallback().getAddRender());

        // Removing the local camera view also stops preview and publishing.
        TRTCCloud cloud = TCICManager.getInstance().getVideoManager().getRtcCloud();
        // Preview is started directly on the cloud, so that the removal below can be shown to stop
        // it.
        cloud.startLocalPreview(true, local);
        page.post("tcicui", "removeUserLayout", layout("student", 0, 0, 0, 0));
        page.post("tcicui", "removeUserLayout", layout("teacher", 0, 0, 0, 0));
        scripts(null);
        assertNull(findVideo(decor(), "student_0"));
        assertNull(findVideo(decor(), "teacher_0"));
        assertFalse(cloud.isPreviewing());
        assertFalse(cloud.isPublishing());

        // The keyboard height reaches the container.
        LocalBroadcastManager.getInstance(page.activity).sendBroadcast(
                new Intent(VideoLayoutManager.KEYBOARD_EVENT_ACTION).putExtra("height", 321));
        // The keyboard broadcast is handled on the main looper, so the looper is run before the
        // height is read.
        scripts(null);
        assertEquals(321, ((TCICClassroomContainer) page.activity.findViewById(com.tencent.tcic.R.id.tcic_classroom_container)).getKeyboardHeight());
    }

    private static List<String> viewsOf(ViewGroup group) {
        // Collects the keys of the video views directly under the group, in child order.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TCICTRTCVideoView) {
                keys.add(((TCICTRTCVideoView) group.getChildAt(i)).getKey());
            }
        }
        return keys;
    }

    @Test
    public void qlivePlayerEventsReachThePageUntilItIsDeleted() throws Exception {
        page = ClassPage.open(ClassPage.config());
        // The onVideo status update with status 1 is evaluated before the answer to
        // createAndStartPlay.
        List<String> scripts = call("qlive", "createAndStartPlay", "{\"userId\":\"teacher\",\"viewType\":0,"
                + "\"url\":\"rtmp://127.0.0.1/live/t\",\"volume\":50,\"callbacks\":["
                + "{\"sdkcbName\":\"onVideoPlayStatusUpdate\",\"jsRecvcbName\":\"onVideo\"},"
                + "{\"sdkcbName\":\"onError\",\"jsRecvcbName\":\"onErr\"}]}");
        assertEquals(0, code(scripts));
        assertTrue(scripts.toString(), scripts.get(0).startsWith("onVideo("));
        assertTrue(scripts.get(0).contains("\"status\":1"));
        // Players are looked up by userId and viewType.
        V2TXLivePlayer player = TCICManager.getInstance().getQLiveManager().getPlayer("teacher", 0);
        assertEquals("rtmp://127.0.0.1/live/t", player.getUrl());
        assertEquals(50, player.getPlayoutVolume());
        // The player renders into the same view object that the UI manager holds for that user.
        assertSame(TCICManager.getInstance().getUiManager().getVideoView("teacher", 0), player.getRenderView());

        // pauseVideo reports status 0 through onVideo before its answer.
        scripts = call("qlive", "pauseVideo", "{\"userId\":\"teacher\",\"viewType\":0}");
        assertTrue(scripts.get(0).startsWith("onVideo(") && scripts.get(0).contains("\"status\":0"));
        assertEquals(0, code(scripts));
        assertEquals(0, code(call("qlive", "setPlayoutVolume", "{\"userId\":\"teacher\",\"viewType\":0,\"volume\":80}")));
        assertEquals(80, player.getPlayoutVolume());
        assertEquals(0, code(call("qlive", "setCacheParams", "{\"userId\":\"teacher\",\"viewType\":0,\"minCacheTime\":1,\"maxCacheTime\":3}")));
        // maxCacheTime 3 is kept by the player as a float of 3.
        assertEquals(3f, player.getMaxCacheTime(), 0f);
        // Each row holds an action and its extra params; all rows share the same userId and
        // viewType.
        for (String[] c : new String[][]{{"resumeVideo", ""}, {"pauseAudio", ""}, {"setRenderFillMode", ",\"fillMode\":1"},
                {"setRenderRotation", ",\"rotation\":2"}, {"enableVolumeEvaluation", ",\"intervalMs\":300"}}) {
            assertEquals(0, code(call("qlive", c[0], "{\"userId\":\"teacher\",\"viewType\":0" + c[1] + "}")));
        }
        // resumeVideo undid the earlier pauseVideo, while pauseAudio left the audio paused.
        assertFalse(player.isVideoPaused());
        assertTrue(player.isAudioPaused());
        assertEquals(1, player.getRenderFillMode());
        assertEquals(2, player.getRenderRotation());
        assertEquals(300, player.getVolumeEvaluationInterval());
        assertEquals(0, code(call("qlive", "setProperty", "{\"userId\":\"teacher\",\"viewType\":0,\"key\":\"k\",\"value\":\"v\"}")));
        assertEquals("v", player.getProperty("k"));

        // A start without a url is refused by the player, which reports it to the page.
        scripts = call("qlive", "startPlay", "{\"userId\":\"teacher\",\"viewType\":0,\"url\":\"\"}");
        assertTrue(scripts.toString(), scripts.get(0).startsWith("onErr("));

        scripts = call("qlive", "deletePlayer", "{\"userId\":\"teacher\",\"viewType\":0}");
        // deletePlayer answers with nothing but its cb script, so no status update reaches the
        // page.
        assertEquals(1, scripts.size());
        assertEquals(0, code(scripts));
        assertNull(TCICManager.getInstance().getQLiveManager().getPlayer("teacher", 0));
        // isPlaying returns an int here, and it is 0 once the player has been deleted.
        assertEquals(0, player.isPlaying());
        // Starting the deleted player again evaluates nothing, so its callbacks no longer reach
        // the page.
        player.startPlay("rtmp://127.0.0.1/live/t");
        assertTrue(scripts(null).isEmpty());
    }

    @Test
    public void trtcRoomAnswersAndPassesEngineEventsToThePage() throws Exception {
        page = ClassPage.open(ClassPage.config());
        // The video manager is used as the RoomEngine; its SDK callbacks are called directly below
        // to act as the SDK's events.
        RoomEngine engine = TCICManager.getInstance().getVideoManager();
        TRTCCloud cloud = engine.getRtcCloud();
        assertEquals(0, code(call("trtc", "registerCallBacks", "{\"callbacks\":["
                + "{\"sdkcbName\":\"onEnterRoom\",\"jsRecvcbName\":\"onEnter\"},"
                + "{\"sdkcbName\":\"onExitRoom\",\"jsRecvcbName\":\"onExit\"},"
                + "{\"sdkcbName\":\"onRemoteUserEnterRoom\",\"jsRecvcbName\":\"onRemote\"},"
                + "{\"sdkcbName\":\"onUserVideoAvailable\",\"jsRecvcbName\":\"onVideo\"}]}")));

        // autoRecvVideo false is handed through to the cloud, as the assertion below checks.
        List<String> scripts = call("trtc", "enterRoom", "{\"sdkAppId\":1400,\"userId\":\"student\","
                + "\"userSig\":\"sig\",\"roomId\":1001,\"role\":20,\"appScene\":1,\"autoRecvAudio\":true,\"autoRecvVideo\":false}");
        assertEquals(0, code(scripts));
        // The onEnter event script carries a head naming the trtc module and is evaluated before
        // the answer.
        assertTrue(scripts.toString(), scripts.get(0).startsWith("onEnter({\"head\":{\"module\":\"trtc\""));
        assertTrue(cloud.isInRoom());
        assertFalse(cloud.isAutoRecvVideo());

        // The camera starts only once the system grants it; a denial answers -1 and starts nothing.
        page.post("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        // The looper runs until idle without an answer, because the permission request is still
        // pending.
        scripts(null);
        assertFalse(cloud.isPreviewing());
        answerPermission(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        // The answer arrives only after the grant, and preview starts into the student's view from
        // the UI manager.
        assertEquals(0, code(scripts("cb(")));
        assertTrue(cloud.isPreviewing());
        assertSame(TCICManager.getInstance().getUiManager().getVideoView("student", 0), cloud.getLocalView());
        assertEquals(0, code(call("trtc", "stopLocalPreview", "{}")));
        page.post("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        scripts(null);
        answerPermission(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        // The denial answers errcode -1.
        assertEquals(-1, code(scripts("cb(")));
        assertFalse(cloud.isPreviewing());
        page.post("trtc", "startLocalAudio", "{\"quality\":2}");
        scripts(null);
        answerPermission(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals(0, code(scripts("cb(")));
        assertTrue(cloud.isAudioStarted());

        // A remote user as the SDK reports it, then its view.
        engine.onRemoteUserEnterRoom("teacher");
        // The engine's callback reaches the page as onRemote with the userId in its argument.
        assertTrue(scripts("onRemote(").get(0).contains("\"userId\":\"teacher\""));
        engine.onUserVideoAvailable("teacher", true);
        assertTrue(scripts("onVideo(").get(0).contains("\"available\":true"));
        // startRemoteView binds the UI manager's view for that user and stream type 0 to the
        // cloud.
        assertEquals(0, code(call("trtc", "startRemoteView", "{\"userId\":\"teacher\",\"streamType\":0}")));
        assertSame(TCICManager.getInstance().getUiManager().getVideoView("teacher", 0), cloud.getRemoteView("teacher", 0));
        // resMode 1 becomes the cloud's videoResolutionMode 1, and videoFps 15 is kept as is.
        assertEquals(0, code(call("trtc", "setVideoEncoderParam", "{\"videoResolution\":108,\"resMode\":1,\"videoFps\":15}")));
        assertEquals(1, cloud.getVideoEncoderParam().videoResolutionMode);
        assertEquals(15, cloud.getVideoEncoderParam().videoFps);

        // In the background the local video is muted, and unmuted on return.
        page.controller.pause().stop();
        assertTrue(cloud.isLocalVideoMuted());
        page.controller.start().resume();
        assertFalse(cloud.isLocalVideoMuted());

        // exitRoom first evaluates onExit, then answers, and leaving the room also stops preview
        // and local audio.
        scripts = call("trtc", "exitRoom", "{\"userId\":\"student\",\"reason\":0}");
        assertTrue(scripts.toString(), scripts.get(0).startsWith("onExit("));
        assertEquals(0, code(scripts));
        assertFalse(cloud.isInRoom());
        assertFalse(cloud.isPreviewing());
        assertFalse(cloud.isAudioStarted());
    }
}
