/*
 * Drives the core loader and the HTTP handler against a local HttpServer on the loopback address.
 * Its single handler serves bodies from served, answers 404 for unknown paths, sends half the core
 * and then drops the connection for /drop, and appends every request to requests. setUp starts the
 * server, takes the shared loader from TCICManager, waits for any check already in flight, then
 * points the loader's core URL, md5 URL and local path at this server and the files dir. Each test
 * fills served, starts a flow and polls the main looper until a Recorder or a Result shows the
 * outcome.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.CallbackHandler;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.http.HttpHandler;
import com.tencent.tcic.common.http.HttpRequest;
import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.tbs.listener.TbsInstallListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The browser core's init at app start, its download, check and install, and the HTTP
 * handler under it, against a server on 127.0.0.1 started by each test.
 */
@RunWith(AppTestRunner.class)
public class X5CoreFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Path -> body served with code 200; any other path gets 404. */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /** "METHOD path X-Token Content-Type body" of each request. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Ten thousand bytes filled in setUp from a fixed seed, so every run serves the same core and
     * the same md5; the "10000/10000" progress totals asserted below come from this length.
     */
    private final byte[] core = new byte[10000];
    /**
     * Registered with the manager only by the tests that listen for core events; tearDown removes
     * it after every test.
     */
    private final Recorder recorder = new Recorder();
    /**
     * Bound to port 0 in setUp, so the system picks a free port; url() reads the chosen port back
     * from here.
     */
    private HttpServer server;
    private ExecutorService serverPool;
    /**
     * The manager's shared loader; tearDown nulls the manager's field, so each test's next app
     * start builds a new one.
     */
    private X5CoreLoader loader;

    /** Records the loader's events; onProgress records the activity's tips when one is given. */
    static final class Recorder implements TbsInstallListener {
        /**
         * Copy-on-write lists let the test thread read them while callbacks on another thread
         * append.
         */
        final List<String> progress = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        /**
         * volatile so the polling loops on the test thread see a count changed by another thread.
         */
        volatile int installed;
        /**
         * When set, progress records the text the activity's tip view shows at each event instead
         * of cur/total, which lets the class-screen test check the download and install tips.
         */
        volatile TextView tips;

        @Override
        public void onProgress(int cur, int total) {
            progress.add(tips != null ? tips.getText().toString() : cur + "/" + total);
        }

        @Override
        public void onDownloadFinish() {
        }

        @Override
        public void onInstallFinish() {
            installed++;
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Kept as "code message", e.g. "-1001 " followed by the download_failed string and the
            // loader's detail, which the error test matches by prefix or in full.
            errors.add(errCode + " " + errMsg);
        }
    }

    /** Callback and progress callback that keep the result: the data, or the error code. */
    static final class Result<T> implements Callback<T>, ProgressCallback<T> {
        final List<String> progress = new CopyOnWriteArrayList<>();
        /**
         * Completed with either the success data or the Integer error code, so one get() serves
         * both paths and a test compares against a String or an int.
         */
        final CompletableFuture<Object> done = new CompletableFuture<>();

        @Override
        public void onProgress(int cur, int total) {
            progress.add(cur + "/" + total);
        }

        @Override
        public void onSuccess(T data) {
            done.complete(data);
        }

        @Override
        public void onError(String module, int errorCode, String errorMsg) {
            // The module and message are dropped; only the code is kept, e.g. 10007 for a POST
            // that got 404.
            done.complete(errorCode);
        }

        /**
         * Blocks only the test thread for at most 5 seconds, then fails with a timeout. A callback
         * delivered through the main looper completes only once that looper is idled, which is why
         * the extensionless download polls with awaitMain before calling this.
         */
        Object get() throws Exception {
            return done.get(5, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed of 4 gives identical bytes each run, so md5(core) is the same for server
        // and assertions.
        new Random(4).nextBytes(core);
        // The server runs its exchanges on this pool; tearDown stops it with shutdownNow.
        serverPool = Executors.newFixedThreadPool(2);
        // Port 0 lets the system choose a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The body is read in full before logging, so POST data appears in the record; a GET
            // logs an empty body and leaves a trailing space.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing header logs as the word null, which is why assertions read "GET
            // /v2/core.tbs null null ".
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                    + ex.getRequestHeaders().getFirst("X-Token") + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] data = served.get(ex.getRequestURI().getPath());
            // /drop is checked before the served map, so it needs no entry there.
            if (ex.getRequestURI().getPath().equals("/drop")) {
                // Half the core, then the connection drops.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(core, 0, 5000);
                ex.getResponseBody().flush();
                throw new IOException("dropped");
            } else if (data == null) {
                // -1 means no response body.
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
            ex.close();
        });
        server.setExecutor(serverPool);
        server.start();

        // The loader may already be working from app start; waiting before the setters lets that
        // work end before its URLs change.
        loader = TCICManager.getInstance().getX5CoreLoader();
        awaitLoaderIdle();
        // All three point at this test's server and files dir; tests needing other paths use
        // updateX5Core or a Builder instead.
        loader.setCoreUrl(url("/core.tbs"));
        loader.setMd5Url(url("/core.txt"));
        loader.setLocalPath(new File(app.getFilesDir(), "tbs_core.tbs").getPath());
    }

    @After
    public void tearDown() throws Exception {
        // Waits for work this test started, so a late callback cannot reach the next test's
        // recorder or a stopped server.
        awaitLoaderIdle();
        TCICManager.getInstance().removeX5Listener(recorder);
        // The loader keeps this test's context, settings and install record: the next app start
        // builds its own, as a new process would.
        Field field = TCICManager.class.getDeclaredField("x5CoreLoader");
        field.setAccessible(true);
        field.set(TCICManager.getInstance(), null);
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
        serverPool.shutdownNow();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Lowercase hex MD5, two digits per byte, e.g. byte 0x0a becomes "0a"; this is the form served
     * as core.txt and compared with FileFetcher.getMd5.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper before each check so posted callbacks
     * run; returns false on timeout so the caller's assertTrue fails instead of hanging.
     */
    private static boolean awaitMain(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            // The pause gives other threads time to post work before the next idle.
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets the core check started at app start (or by a test) end before the next step. */
    private void awaitLoaderIdle() throws InterruptedException {
        // Once this task runs, the worker thread has reached it; the 10-second await fails the
        // test otherwise. The loader is then polled until its state is no longer 2.
        CountDownLatch drained = new CountDownLatch(1);
        TCICManager.getInstance().runOnWorkerThread(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        assertTrue(awaitMain(() -> loader.getState() != 2));
        // The loader logs, then posts its report to the main thread, after the state changes.
        Thread.sleep(200);
        // Runs up to 3 seconds of main-looper time so that report is delivered before the next
        // step.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private void serveCore(String prefix) throws Exception {
        // Serves the core and its md5 text under prefix, e.g. "/v2/" gives /v2/core.tbs and
        // /v2/core.txt.
        served.put(prefix + "core.tbs", core);
        served.put(prefix + "core.txt", md5(core).getBytes(StandardCharsets.UTF_8));
    }

    /** Flow 1: app start sets up the core, the licence is refused, pre-init reaches the callback. */
    @Test
    public void appStartPreInitsTheCoreAndMarksInitFinished() throws Exception {
        // Cleared first, so the wait below passes only once this onCreate sets the flag again.
        TCICApplication.sIsInitFinished = false;
        ((TCICApplication) app).onCreate();
        // The flag turns true while isX5InstallSuccess stays false: init finishes without an
        // installed core.
        assertTrue(awaitMain(() -> TCICApplication.sIsInitFinished));
        assertFalse(TCICManager.getInstance().isX5InstallSuccess());
    }

    /** Flow 2: the class screen shows the download, then the install, then loads the class once. */
    @Test
    public void classScreenShowsDownloadAndInstallThenLoadsTheClassOnce() throws Exception {
        // Served before the activity starts, so the install the activity waits for can succeed.
        serveCore("/");
        Intent intent = new Intent(app, TCICClassActivity.class).putExtra("tcic_init_config", ClassPage.config());
        ActivityController<TCICClassActivity> controller = Robolectric.buildActivity(TCICClassActivity.class, intent).setup();
        TCICClassActivity activity = controller.get();
        // The core layout shows because no core is installed yet.
        assertEquals(View.VISIBLE, activity.tbsLayout.getVisibility());
        // Permissions are not granted here, so onCreate leaves the class to the install.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // Set before the listener is added, so every progress event records the tip text.
        recorder.tips = activity.tipsView;
        TCICManager.getInstance().addX5Listener(recorder);
        TCICManager.getInstance().initX5Core("key", null);
        assertTrue(awaitMain(() -> recorder.installed > 0));
        String first = recorder.progress.get(0);
        // The first tip is the download string formatted with an empty argument and followed by a
        // percentage, e.g. that text plus "50%".
        assertTrue(first, first.startsWith(activity.getString(R.string.tbs_download, "")) && first.endsWith("%"));
        // The last tip is the install text, so the install follows the download, after which the
        // layout hides and the class fragment loads.
        assertEquals(activity.getString(R.string.tbs_install), recorder.progress.get(recorder.progress.size() - 1));
        assertEquals(View.GONE, activity.tbsLayout.getVisibility());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof TCICClassFragment);
        assertTrue(TCICManager.getInstance().isX5InstallSuccess());

        // A second install-finish event must not replace the fragment; assertSame shows the class
        // loads only once.
        loader.dispatcher.onInstallFinish();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // After destroy a progress event leaves the tip with the install text, so the dispatcher
        // no longer updates the destroyed activity.
        controller.pause().stop().destroy();
        recorder.tips = null;
        loader.dispatcher.onProgress(1, 4);
        assertEquals(activity.getString(R.string.tbs_install), activity.tipsView.getText().toString());
    }

    /** Flow 2's error path: an md5 mismatch, then a failed download, each reports download_failed. */
    @Test
    public void md5MismatchAndFailedDownloadReportAnError() throws Exception {
        // The loader appends its detail straight after the download_failed text, e.g. "md5
        // mismatch".
        String failed = "-1001 " + app.getString(R.string.download_failed);
        served.put("/core.tbs", core);
        // An md5 text that cannot match the served core forces the mismatch path.
        served.put("/core.txt", "0123".getBytes(StandardCharsets.UTF_8));
        TCICManager.getInstance().addX5Listener(recorder);
        TCICManager.getInstance().initX5Core("key", null);
        assertTrue(awaitMain(() -> recorder.errors.size() == 1));
        assertEquals(failed + "md5 mismatch", recorder.errors.get(0));

        // Without the core the next download gets a 404, the second error, and nothing is
        // installed.
        served.remove("/core.tbs");
        TCICManager.getInstance().initX5Core("key", null);
        assertTrue(awaitMain(() -> recorder.errors.size() == 2));
        assertTrue(recorder.errors.get(1), recorder.errors.get(1).startsWith(failed));
        assertEquals(0, recorder.installed);
        assertFalse(loader.isInstalled());
    }

    /** Flow 3: the URLs are settings; updateX5Core points the loader at this machine's server. */
    @Test
    public void coreAndMd5UrlsAreSettings() throws Exception {
        // A fresh Builder holds the default URLs, both on a host ending with DEFAULT_SUFFIX.
        X5CoreLoader.Builder defaults = new X5CoreLoader.Builder(app);
        assertTrue(new URL(defaults.coreUrl).getHost().endsWith(TCICConstants.DEFAULT_SUFFIX));
        assertTrue(new URL(defaults.md5Url).getHost().endsWith(TCICConstants.DEFAULT_SUFFIX));

        serveCore("/v2/");
        File path = new File(app.getFilesDir(), "v2.tbs");
        TCICManager.getInstance().addX5Listener(recorder);
        // updateX5Core takes URLs and path as arguments and downloads and installs the core to
        // v2.tbs.
        loader.updateX5Core(url("/v2/core.tbs"), url("/v2/core.txt"), path.getPath());
        assertTrue(awaitMain(() -> recorder.installed > 0));
        assertArrayEquals(core, Files.readAllBytes(path.toPath()));
        // The core request carries no Content-Type while the md5 fetch sends application/json;
        // neither sends X-Token.
        assertTrue(requests.contains("GET /v2/core.tbs null null "));
        assertTrue(requests.contains("GET /v2/core.txt null application/json "));
        assertTrue(loader.isInstalled());

        // A listener given to the Builder hears the download of a loader built with it.
        Recorder built = new Recorder();
        // Reuses defaults as a Builder; its listener hears this loader's progress, whose last
        // event reports all 10000 bytes.
        defaults.setListener(built).setCoreUrl(url("/v2/core.tbs")).setMd5Url(url("/v2/core.txt"))
                .setLocalPath(new File(app.getFilesDir(), "built.tbs").getPath()).build().downloadCore();
        assertTrue(awaitMain(() -> built.installed > 0));
        assertEquals("10000/10000", built.progress.get(built.progress.size() - 1));
    }

    /** Flow 4: GET, POST, error codes, cached and progress downloads, fetch and md5. */
    @Test
    public void httpHandlerRequestsDownloadsAndFetches() throws Exception {
        // One shared handler; the requests indexes below hold because this test's server sees only
        // these calls.
        HttpHandler http = HttpHandler.getInstance();
        served.put("/api", "ok".getBytes(StandardCharsets.UTF_8));
        serveCore("/");

        HttpRequest get = new HttpRequest();
        get.setUrl(url("/api"));
        get.setHeaders(Collections.singletonMap("X-Token", "t1"));
        Result<String> got = new Result<>();
        http.sendGetRequest(get, got);
        assertEquals("ok", got.get());

        HttpRequest post = new HttpRequest();
        post.setUrl(url("/api"));
        post.setHeaders(Collections.singletonMap("X-Token", "t2"));
        post.setData("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        Result<String> posted = new Result<>();
        http.sendPostRequest(post, posted);
        assertEquals("ok", posted.get());
        // The GET also carries Content-Type application/json, and its empty body leaves the
        // trailing space.
        assertEquals("GET /api t1 application/json ", requests.get(0));
        assertEquals("POST /api t2 application/json {\"a\":1}", requests.get(1));

        post.setUrl(url("/missing"));
        Result<String> missing = new Result<>();
        http.sendPostRequest(post, missing);
        // A 404 on POST reaches onError with code 10007.
        assertEquals(10007, missing.get());

        // A file already at the target path is answered without a request: the count stays at 3,
        // the GET, the POST and the failed POST.
        File cached = new File(app.getFilesDir(), "cached.png");
        Files.write(cached.toPath(), new byte[]{1});
        Result<String> reused = new Result<>();
        http.downloadFile(url("/core.tbs"), cached.getPath(), (Callback<String>) reused);
        assertEquals(cached.getPath(), reused.get());
        assertEquals(3, requests.size());

        File target = new File(app.getFilesDir(), "core.tbs");
        Result<String> download = new Result<>();
        // The ProgressCallback form with true reports progress; its last event is 10000/10000 from
        // the core's length.
        http.downloadFile(url("/core.tbs"), target.getPath(), (ProgressCallback<String>) download, true);
        assertEquals(target.getPath(), download.get());
        assertEquals("10000/10000", download.progress.get(download.progress.size() - 1));
        assertArrayEquals(core, Files.readAllBytes(target.toPath()));

        assertEquals(md5(core), FileFetcher.INSTANCE.fetch(url("/core.txt")));
        assertEquals(md5(core), FileFetcher.INSTANCE.getMd5(target.getPath()));
        // A failed fetch answers null, not the data of the fetch before it.
        assertNull(FileFetcher.INSTANCE.fetch(url("/missing.txt")));

        // A URL whose path has no extension is cached under the default one.
        served.put("/avatar", core);
        Result<String> plain = new Result<>();
        http.downloadFile(url("/avatar"), plain);
        // awaitMain idles the main looper while waiting, which this form needs before get() can
        // return.
        assertTrue(awaitMain(plain.done::isDone));
        String saved = (String) plain.get();
        assertTrue(saved, saved.endsWith(".png"));
        assertArrayEquals(core, Files.readAllBytes(new File(saved).toPath()));

        // A download cut off halfway leaves no file that a later call would take as cached.
        File partial = new File(app.getFilesDir(), "partial.tbs");
        Result<String> dropped = new Result<>();
        http.downloadFile(url("/drop"), partial.getPath(), (Callback<String>) dropped);
        // The cut-off body yields error -1.
        assertEquals(-1, dropped.get());
        assertFalse(partial.exists());

        // Progress handed to the main thread reaches the callback there.
        ShadowLooper.idleMainLooper();
        // notifyMainProgress passes 7 with a total of 0, recorded as "7/0".
        CallbackHandler.notifyMainProgress(download, 7);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("7/0", download.progress.get(download.progress.size() - 1));
    }
}
