/*
 * Opens the class activity through ClassPage and the Robolectric shadows, then plays the page's
 * side by calling the web view clients and posting messages as the page would, checking what the
 * activity, fragment, dialogs and injected scripts do in reply. Shared state sits in singletons:
 * TCICManager with its listeners, and TCICWebViewManager with its map, URL and language, so
 * tearDown resets each, and setUp clears FileProvider's static root cache. Helpers reach into the
 * shadows for the clients, the loading view, the error dialog and its title, and a display shadow
 * shrinks the visible frame so the keyboard height can be measured.
 */
package com.tencent.tcic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.tcic.ClassPage;
import com.tencent.tcic.AppTestRunner;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICClassFragment;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICEventListener;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.notch.HwNotchUtils;
import com.tencent.tcic.common.notch.RomUtils;
import com.tencent.tcic.common.notch.XiaomiNotchUtils;
import com.tencent.tcic.pages.TCICClassActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The class screen: open, load, leave, upload, keyboard and the web view manager, with
 * the class page played through the web view's JavaScript interface.
 */
@RunWith(AppTestRunner.class)
public class ClassScreenTest {

    /**
     * The three runtime permissions the class screen asks for; tests grant or deny them together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps its roots in a static cache filled when the provider is installed; each
     * test has its own data directory, as a fresh process would.
     */
    @Before
    public void setUp() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        // Resets the singletons the class screen writes, so one test's config, listeners, prepared
        // views, URL or language cannot leak into the next; the language returns to zh.
        TCICManager.getInstance().reset();
        TCICManager.getInstance().getTCICEventListeners().clear();
        TCICWebViewManager.getInstance().webviewMap.clear();
        TCICWebViewManager.getInstance().setHtmlUrl("");
        TCICWebViewManager.getInstance().setClassLanuage(app, null, "zh");
    }

    private static TCICClassFragment fragment(Activity activity) {
        return (TCICClassFragment) ((TCICClassActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String sign(String payload) {
        // Builds three dot-separated parts with the payload Base64 in the middle, e.g.
        // "h.<base64>.s"; the fragment takes its fields from the middle part.
        return "h." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + ".s";
    }

    private static WebViewClient client(ClassPage page) {
        return shadowOf(page.webView).getWebViewClient();
    }

    private static WebChromeClient chrome(ClassPage page) {
        return (WebChromeClient) shadowOf(page.webView).getWebChromeClient();
    }

    /**
     * The engine's call of the page's file input.
     */
    private static boolean showFileChooser(ClassPage page, android.webkit.ValueCallback<Uri[]> callback) {
        // Passes null params; only the callback path is exercised.
        return shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, callback, null);
    }

    private static View loadingView(ClassPage page) {
        return page.activity.findViewById(R.id.rl_enter_class_loading);
    }

    private static TextView dialogTitle(Dialog dialog) {
        // Walks content, its first child, that child's first child, then its first child; this
        // follows the InformDialog layout order and breaks if the title moves.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static Dialog errorDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an InformDialog still showing, so a dismissed or other
        // dialog counts as none.
        return dialog instanceof InformDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void openWithoutConfigShowsInvalidParamsAndLoadsNothing() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // No tcic_init_config extra: the activity toasts params_invalid and never adds the
        // fragment or the web view.
        TCICClassActivity activity = Robolectric.buildActivity(TCICClassActivity.class, new Intent(app, TCICClassActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.params_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity));
        assertNull(ClassPage.find(activity.getWindow().getDecorView()));
    }

    @Test
    public void missingPermissionsAreAskedAndTheClassLoadsAfterTheAnswerEvenDenied() {
        // All three denied, so onCreate asks for them and loads nothing until the answer.
        shadowOf(app).denyPermissions(PERMISSIONS);
        Intent intent = new Intent(app, TCICClassActivity.class).putExtra("tcic_init_config", ClassPage.config());
        TCICClassActivity activity = Robolectric.buildActivity(TCICClassActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(TCICClassActivity.REQUEST_CODE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertNull(fragment(activity));

        // Audio granted, camera and phone denied: the class still loads, with the permission error
        // toast and a landscape screen.
        activity.onRequestPermissionsResult(TCICClassActivity.REQUEST_CODE_PERMISSIONS, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.permission_error_tip), ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment(activity));
        assertNotNull(ClassPage.find(activity.getWindow().getDecorView()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Only the phone permission denied: the class loads without the error tip.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TCICClassActivity phoneless = Robolectric.buildActivity(TCICClassActivity.class, intent).setup().get();
        String[] phone = shadowOf(phoneless).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, phone[0]);
        int toasts = ShadowToast.shownToastCount();
        phoneless.onRequestPermissionsResult(TCICClassActivity.REQUEST_CODE_PERMISSIONS, phone, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNotNull(fragment(phoneless));
    }

    @Test
    public void signFillsTheConfigAndOrientationFollowsPreferenceOrPhoneClassType() {
        // The signed payload overrides the builder's school, class and user; cid and uid join the
        // html params, and class_type 1 turns the screen portrait.
        String payload = "{\"school_id\":7,\"class_id\":2002,\"user_id\":\"u9\",\"cid\":\"c1\",\"uid\":\"x1\",\"scene\":\"sc\",\"class_type\":1}";
        ClassPage page = ClassPage.open(TCICClassConfig.Builder.Builder().schoolId(3).classId(1001L).userId("student")
                .sign(sign(payload)).build());
        TCICClassConfig config = fragment(page.activity).classConfig;
        assertEquals(7, config.getSchoolId());
        assertEquals(2002L, config.getClassId());
        assertEquals("u9", config.getUserId());
        assertEquals("sc", config.getScene());
        assertEquals(1, config.getClassType());
        assertTrue(config.getHtmlParams().contains("&cid=c1"));
        assertTrue(config.getHtmlParams().contains("&uid=x1"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());

        // This sign's middle part gives no usable payload, so the config keeps its given values;
        // portrait comes from preferPortrait.
        ClassPage bad = ClassPage.open(TCICClassConfig.Builder.Builder().schoolId(3).classId(1001L).userId("student")
                .preferPortrait(true).sign("h.bm90IGpzb24.s").build());
        config = fragment(bad.activity).classConfig;
        assertEquals(3, config.getSchoolId());
        assertEquals(1001L, config.getClassId());
        assertEquals("student", config.getUserId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, bad.activity.getRequestedOrientation());

        // A sign with no dot carries no payload: the class opens with the config as given.
        ClassPage dotless = ClassPage.open(TCICClassConfig.Builder.Builder().schoolId(3).classId(1001L).userId("student")
                .sign("nodot").build());
        assertEquals("nodot", fragment(dotless.activity).classConfig.getToken());
        assertEquals(3, fragment(dotless.activity).classConfig.getSchoolId());
    }

    @Test
    public void theContainerLoadsTheClassPageAndJoinsWhenItFinishes() {
        ClassPage page = ClassPage.open(ClassPage.config());
        // The URL is built from RELEASE_DOMAIN and CORE_VERSION with the config in its query.
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://" + TCICConstants.RELEASE_DOMAIN + "/" + TCICConstants.CORE_VERSION + "/class.html?"));
        assertTrue(url, url.contains("&schoolid=3"));
        assertEquals(View.VISIBLE, loadingView(page).getVisibility());

        // Page start hides the loading view; page finish makes the container inject
        // manualJoinClass with the query parameters.
        client(page).onPageStarted(page.webView, url, null);
        assertEquals(View.GONE, loadingView(page).getVisibility());
        client(page).onPageFinished(page.webView, url);
        String js = page.awaitScript("window.manualJoinClass(");
        assertNotNull(js);
        assertTrue(js, js.startsWith("window.manualJoinClass('platform=android&schoolid=3&classid=1001&userid=student&token=tok"));
    }

    /**
     * A minimal request marked as the main frame, so onReceivedError treats the failure as the
     * page's own.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void aLoadErrorShowsTheErrorDialogAndOkExitsTheClass() {
        ClassPage page = ClassPage.open(ClassPage.config());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // Error -2 with a name-resolution description; the dialog shows but the activity stays
        // until the user acts.
        client(page).onReceivedError(page.webView, mainFrame(url), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        Dialog dialog = errorDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.error_loading_h5_title), dialogTitle(dialog).getText().toString());
        assertFalse(page.activity.isFinishing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the dialog content is the confirm button; clicking it dismisses the
        // dialog and finishes the activity.
        content.getChildAt(content.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void noPageFinishIn20sShowsTheTimeoutDialogAndAFinishedPageCancelsIt() throws Exception {
        // The timeout counts from onPageStarted: at 19 seconds no dialog, at 20 seconds the error
        // dialog.
        ClassPage page = ClassPage.open(ClassPage.config());
        String url = shadowOf(page.webView).getLastLoadedUrl();
        client(page).onPageStarted(page.webView, url, null);
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertNull(errorDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = errorDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.error_loading_h5_title), dialogTitle(dialog).getText().toString());
        // Destroyed and reset so the second page starts from a cleared manager.
        page.controller.pause().stop().destroy();
        TCICManager.getInstance().reset();

        ClassPage finished = ClassPage.open(ClassPage.config());
        client(finished).onPageStarted(finished.webView, url, null);
        // onPageFinished from the page marks the config finished and cancels the pending timeout,
        // so no new dialog shows after 21 seconds.
        finished.post("os", "onPageFinished", "{\"forceUpdateFunc\":\"upd\"}");
        ClassPage.settle();
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertTrue(TCICManager.getInstance().getConfig().isPageFinished());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backTellsThePageAndFinishesUnlessThePageReportedFinished() throws Exception {
        ClassPage page = ClassPage.open(ClassPage.config());
        // Registers onBack as the page's handler for back; back then calls onBack( and finishes,
        // since the page has not reported finished.
        page.post("trtc", "registerCallBacks", "{\"callbacks\":[{\"sdkcbName\":\"onBackPressed\",\"jsRecvcbName\":\"onBack\"}]}");
        ClassPage.settle();
        page.activity.onBackPressed();
        assertNotNull(page.awaitScript("onBack("));
        assertTrue(page.activity.isFinishing());
        page.controller.pause().stop().destroy();
        TCICManager.getInstance().reset();

        ClassPage done = ClassPage.open(ClassPage.config());
        done.post("trtc", "registerCallBacks", "{\"callbacks\":[{\"sdkcbName\":\"onBackPressed\",\"jsRecvcbName\":\"onBack2\"}]}");
        // After onPageFinished, back still calls the handler but leaves the activity open.
        done.post("os", "onPageFinished", "{}");
        ClassPage.settle();
        done.activity.onBackPressed();
        assertNotNull(done.awaitScript("onBack2("));
        assertFalse(done.activity.isFinishing());
    }

    @Test
    public void closeWebViewExitsTheClass() throws Exception {
        ClassPage page = ClassPage.open(ClassPage.config());
        List<String> heard = new ArrayList<>();
        // Both an event listener and a local broadcast receiver listen for the exit.
        TCICEventListener listener = new TCICEventListener() {
            public void onClassExited() { heard.add("exited"); }
            public void onRecvCustomMessage(String payload) { }
        };
        TCICManager.getInstance().addTCICEventListener(listener);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { heard.add("broadcast"); }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("onClassExited"));
        page.post("os", "onPageFinished", "{}");
        ClassPage.settle();
        assertTrue(TCICManager.getInstance().getConfig().isPageFinished());

        // closeWebView blanks the view with empty data, detaches and destroys it, notifies both
        // listeners, finishes the activity and clears the page-finished flag.
        page.post("os", "closeWebView", "{}");
        ClassPage.settle();
        assertEquals("", shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
        assertNull(page.webView.getParent());
        assertTrue(shadowOf(page.webView).wasDestroyCalled());
        assertTrue(heard.contains("exited"));
        assertTrue(heard.contains("broadcast"));
        assertTrue(page.activity.isFinishing());
        assertFalse(TCICManager.getInstance().getConfig().isPageFinished());
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Collects what the chooser callback receives, including null for a cancel or a refusal.
     */
    private static final class Answer<T> implements ValueCallback<T> {
        final List<T> values = new ArrayList<>();

        @Override
        public void onReceiveValue(T value) {
            values.add(value);
        }
    }

    private static File file(String name) throws Exception {
        // Three-byte files in the cache dir; the names give the .png and .txt cases.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void theFileChooserOpensGalleryAndCameraAndAnswersThePage() throws Exception {
        ClassPage page = ClassPage.open(ClassPage.config());
        TCICClassFragment fragment = fragment(page.activity);
        // With READ_MEDIA_IMAGES granted the chooser opens: a pick intent plus a camera capture
        // intent whose output Uri comes from the app's FileProvider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        Answer<Uri[]> picked = new Answer<>();
        assertTrue(showFileChooser(page, picked));
        Intent chooser = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".tcicfileprovider", output.getAuthority());
        File image = file("photo.png");
        fragment.onActivityResult(TCICClassFragment.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, picked.values.size());
        assertEquals(Uri.fromFile(image), picked.values.get(0)[0]);

        Answer<Uri> old = new Answer<>();
        // The older single-Uri chooser answers null and toasts the unsupported-format text for a
        // .txt file.
        chrome(page).openFileChooser(old, "image/*", "");
        assertNotNull(shadowOf(page.activity).getNextStartedActivityForResult());
        fragment.onActivityResult(TCICClassFragment.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("notes.txt"))));
        assertEquals(1, old.values.size());
        assertNull(old.values.get(0));
        assertEquals("不支持的图片格式!", ShadowToast.getTextOfLatestToast());

        // The camera app writes the photo where the capture Uri points.
        Answer<Uri[]> shot = new Answer<>();
        showFileChooser(page, shot);
        File photo = new File(fragment.cameraImagePath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1});
        }
        // Strips the Uri path's first segment, the provider root name, and resolves the rest under
        // the cache dir, showing the capture Uri and cameraImagePath name one file.
        assertEquals(photo.getCanonicalFile(), new File(app.getCacheDir(), output.getPath().replaceFirst("^/[^/]+/", "")).getCanonicalFile());
        // A null result intent after RESULT_OK means a camera shot, answered with the photo's file
        // Uri.
        fragment.onActivityResult(TCICClassFragment.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shot.values.get(0)[0]);

        Answer<Uri[]> cancelled = new Answer<>();
        showFileChooser(page, cancelled);
        // A cancel answers the page with null, once.
        fragment.onActivityResult(TCICClassFragment.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.values.size());
        assertNull(cancelled.values.get(0));

        // With the permission denied, the chooser answers null at once and asks for the permission
        // instead of opening.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Drains the earlier chooser so next is whatever started after the refusal.
        shadowOf(page.activity).getNextStartedActivityForResult();
        Answer<Uri[]> refused = new Answer<>();
        assertTrue(showFileChooser(page, refused));
        assertEquals(1, refused.values.size());
        assertNull(refused.values.get(0));
        IntentForResult next = shadowOf(page.activity).getNextStartedActivityForResult();
        assertFalse(Intent.ACTION_CHOOSER.equals(next.intent.getAction()));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Robolectric reports the whole display as a window's visible frame; this takes the input
     * method's height off its bottom, as the window manager does while the keyboard shows.
     */
    @Implements(Display.class)
    public static class ImeShadowDisplay extends ShadowDisplay {
        /**
         * Pixels taken off the frame's bottom; static, so the test sets it around the layout pass
         * and resets it in finally for other tests.
         */
        static int imeHeight;

        @RealObject
        private Display display;

        @Implementation
        protected void getRectSize(Rect outRect) {
            Point size = new Point();
            display.getSize(size);
            // Any frame shorter than the display is read as keyboard height.
            outRect.set(0, 0, size.x, size.y - imeHeight);
        }
    }

    @Test
    @Config(shadows = ImeShadowDisplay.class)
    public void keyboardHeightReachesThePageAndTheVideoContainer() throws Exception {
        ClassPage page = ClassPage.open(ClassPage.config());
        // Registers onKb as the page's keyboard event function.
        page.post("os", "registerKeyBoardEventFunc", "{\"kbEventRecvFunc\":\"onKb\"}");
        ClassPage.settle();
        TCICManager.getInstance().getUiManager();
        TCICClassroomContainer container = fragment(page.activity).classroomContainer;
        // The provider's popup view receives the layout pass; its handler reads the shrunken
        // frame.
        View popup = ((KeyboardHeightProvider) ReflectionHelpers.getField(container, "keyboardHeightProvider")).getContentView();
        ImeShadowDisplay.imeHeight = 240;
        try {
            popup.getViewTreeObserver().dispatchOnGlobalLayout();
        } finally {
            ImeShadowDisplay.imeHeight = 0;
        }
        ShadowLooper.idleMainLooper();
        float density = app.getResources().getDisplayMetrics().density;
        int orientation = app.getResources().getConfiguration().orientation;
        // The page gets the height in dp, rounded, e.g. 240 px at density 2 gives 120, while the
        // container keeps 240 pixels.
        assertEquals("onKb({\"height\":" + Math.round(240 / density) + ",\"orientation\":" + orientation + "})", page.awaitScript("onKb("));
        assertEquals(240, container.getKeyboardHeight());
    }

    @Test
    public void webViewManagerPreparesOneViewPerKeyAndHandsItOutOnce() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        TCICManager.getInstance().getConfig().setClassConfig(ClassPage.config());
        TCICWebViewManager manager = TCICWebViewManager.getInstance();
        // preloadClass creates one view under the key "dev-" plus CORE_VERSION; a second call
        // reuses it.
        manager.preloadClass(app, "dev");
        TCICWebView prepared = manager.webviewMap.get("dev-" + TCICConstants.CORE_VERSION);
        assertNotNull(prepared);
        manager.preloadClass(app, "dev");
        assertSame(prepared, manager.webviewMap.get("dev-" + TCICConstants.CORE_VERSION));
        assertEquals(1, manager.webviewMap.size());

        manager.setClassLanuage(app, "dev", "zh");
        assertSame(prepared, manager.webviewMap.get("dev-" + TCICConstants.CORE_VERSION));
        // zh keeps the view; switching to en destroys it and builds one whose URL carries lng=en.
        manager.setClassLanuage(app, "dev", "en");
        TCICWebView rebuilt = manager.webviewMap.get("dev-" + TCICConstants.CORE_VERSION);
        assertNotSame(prepared, rebuilt);
        assertTrue(shadowOf(prepared).wasDestroyCalled());
        assertTrue(shadowOf(rebuilt).getLastLoadedUrl().contains("&lng=en"));

        // getWebView hands out the prepared view and removes it from the map; the next call builds
        // a new one.
        assertSame(rebuilt, manager.getWebView(app, "dev", TCICConstants.CORE_VERSION));
        assertTrue(manager.webviewMap.isEmpty());
        assertNotSame(rebuilt, manager.getWebView(app, "dev", TCICConstants.CORE_VERSION));

        // A set html URL replaces the domain and version prefix of the class page.
        manager.setHtmlUrl("http://127.0.0.1:8080/page");
        assertTrue(shadowOf(manager.getWebView(app, "dev", "2.0")).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/page/class.html?"));
        // After 3 seconds of looper time the map holds one view again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, manager.webviewMap.size());

        // The notch and brand checks run on a plain activity; the brand is swapped by reflection
        // and restored in finally, since Build fields are static and shared.
        Activity activity = Robolectric.buildActivity(TCICClassActivity.class, new Intent(app, TCICClassActivity.class)).setup().get();
        assertFalse(RomUtils.isHuawei() || RomUtils.isXiaomi());
        String brand = Build.BRAND;
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Redmi");
        try {
            assertTrue(RomUtils.isXiaomi());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
        assertFalse(HwNotchUtils.hasNotch(activity));
        assertEquals(0, HwNotchUtils.getNotchSize(activity)[0]);
        assertFalse(XiaomiNotchUtils.hasNotch(activity));
        HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
        HwNotchUtils.setNotFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
        XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
    }
}
