/*
 * Hosts the interactive classroom screen: it reads a TCICClassConfig from the launching intent,
 * gets runtime permissions, then puts a TCICClassFragment into the layout and fixes the screen
 * orientation. onCreate runs handleIntent, which registers the activity as the permission
 * controller for the video and OS managers and, if the X5 web core is not ready, shows a progress
 * layout and listens for install events. The fragment is loaded from one of three places: directly
 * in onCreate when all permissions are already granted, from onRequestPermissionsResult after the
 * first request whether or not it was granted, or from onInstallFinish. Camera, microphone and
 * settings requests from the managers keep their callbacks in fields until the matching result
 * arrives. onStart and onStop switch the manager's background state and register or clear this
 * activity as its activity utils.
 */
package com.tencent.tcic.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.tcic.BackPressable;
import com.tencent.tcic.DispatchRunnable2;
import com.tencent.tcic.IRequestPermissionController;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICClassFragment;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.common.notch.HwNotchUtils;
import com.tencent.tcic.common.notch.RomUtils;
import com.tencent.tcic.common.notch.XiaomiNotchUtils;
import com.tencent.tcic.core.IActivityUtils;
import com.tencent.tcic.tbs.listener.TbsInstallListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 互动课堂
 */
public class TCICClassActivity extends FragmentActivity implements TbsInstallListener, IActivityUtils, IRequestPermissionController {
    public static final String TAG = "TCICClassActivity";

    /**
     * Request codes let onRequestPermissionsResult and onActivityResult tell which request is
     * being answered; a single switch in onRequestPermissionsResult handles codes 1 to 4, and
     * onActivityResult handles code 5.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0x01;
    public static final int REQUEST_CODE_PICTURE = 0x02;
    public static final int REQUEST_CODE_CAMERA = 0x03;
    public static final int REQUEST_CODE_MICROPHONE = 0x04;
    public static final int REQUEST_CODE_SETTINGS = 0x05;
    /**
     * Set by handleIntent; stays null when the intent has no extras or the parcelable cannot be
     * read, and loadFragment then only shows the invalid-parameters toast.
     */
    public TCICClassConfig classConfig;

    /**
     * Assigned only after handleIntent parses a non-null config, so onDestroy has to check it for
     * null before removing the X5 listener.
     */
    public TCICManager manager;
    public LinearLayout tbsLayout;
    public TextView tipsView;
    /**
     * Starts from the manager's install state in handleIntent; onInstallFinish loads the fragment
     * only while this is false, so repeated install callbacks load it just once.
     */
    public boolean x5Installed;
    public volatile boolean running = false;
    public volatile boolean backgrounded = false;
    public long[] trackTimes = null;

    /**
     * Each request method overwrites the previous pair, so only the latest caller's callbacks run
     * when the result arrives.
     */
    public Runnable cameraSuccessCallback;
    public Runnable cameraFailCallback;
    public Runnable microphoneSuccessCallback;
    public Runnable microphoneFailCallback;
    public Runnable settingsSuccessCallback;

    /**
     * Stores the config in the manager's shared config before building the fragment, so code that
     * reads the global config sees the same object. commitNow attaches the fragment at once rather
     * than later, before the orientation is forced. Example: classType 1 on a device whose type is
     * "phone" goes to portrait even without the portrait preference; the same class type on any
     * other device type goes to landscape unless isPreferPortrait is true.
     */
    public final void loadFragment(TCICClassConfig classConfig) {
        if (classConfig == null) {
            toastOnUi(TCICInitProvider.context.getString(R.string.params_invalid));
            return;
        }
        TCICManager.getInstance().getConfig().setClassConfig(classConfig);
        Logger.i(TAG, "loadFragment", classConfig.toString());

        // 进入页面
        TCICClassFragment classFragment = TCICClassFragment.newInstance(classConfig);
        int containerViewId = R.id.fragment_container;
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        // 立即提交事务
        getSupportFragmentManager().beginTransaction().replace(containerViewId, classFragment).commitNow();

        if (classConfig.isPreferPortrait() || (classConfig.getClassType() == 1 && TCICInitProvider.deviceType.equals("phone"))) {
            // 强制设置为竖屏
            rotateDevice(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 强制设置为横屏
            rotateDevice(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Progress callback for the X5 download. The guard on totalProgress stops the float division
     * from producing Infinity or NaN. Example: 512 of 1024 gives 0.5, which is formatted as a
     * percent with at least two fraction digits (50.00% in most locales); once the ratio reaches 1
     * the text switches to the install message.
     */
    @Override
    public void onProgress(int curProgress, int totalProgress) {
        if (isFinishing()) {
            return;
        }
        NumberFormat format = NumberFormat.getPercentInstance();
        //设置一百分比最小(小数)位数，2就代表 0.01
        format.setMinimumFractionDigits(2);
        if (totalProgress <= 0) {
            return;
        }
        final float percent = (float) curProgress / totalProgress;
        String percentageStr = format.format(percent);

        if (percent < 1) {
            tipsView.setText(getString(R.string.tbs_download, percentageStr));
        } else {
            tipsView.setText(getString(R.string.tbs_install));
        }
    }

    /**
     * Install finished: hide the progress layout and load the classroom with the config parsed in
     * handleIntent.
     */
    @Override
    public void onInstallFinish() {
        if (isFinishing()) {
            return;
        }
        if (!x5Installed) {
            x5Installed = true;
            tbsLayout.setVisibility(View.GONE);
            loadFragment(classConfig);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        //no-op
    }

    @Override
    public void onDownloadFinish() {
        //no-op
    }

    /**
     * Static entry point that shows a short toast through the given activity; the caller must be
     * on the UI thread, because it calls Toast directly.
     */
    public static void toast(final TCICClassActivity activity, final String msg) {
        activity.toast(msg);
    }

    /**
     * Shows the toast only when show is true; toastQuietly always passes false, so it displays
     * nothing.
     */
    private void toastIf(boolean show, String msg) {
        if (show)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastQuietly(final String msg) {
        toastOnUi(msg, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen: the caller checks again what the user changed there.
        if (requestCode == REQUEST_CODE_SETTINGS && settingsSuccessCallback != null) {
            settingsSuccessCallback.run();
        }
    }

    /**
     * Every BackPressable fragment is told about the back press first; after that the activity
     * finishes only while the shared config says the page is not yet finished.
     */
    @Override
    public void onBackPressed() {
        notifyFragmentsBackPressed();
        if (!TCICManager.getInstance().getConfig().isPageFinished()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before super.onCreate and setContentView; Android
        // throws if a window feature is requested after content has been added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // On API 28 and above the window is allowed into the display cutout on the short edges; on
        // older Huawei and Xiaomi devices with a notch the vendor helpers do the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(this)) {
            HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {
            XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);

        // The views are looked up before handleIntent, because handleIntent may make tbsLayout
        // visible.
        tbsLayout = findViewById(R.id.layout_tbs);
        tipsView = findViewById(R.id.tv_tips);
        handleIntent();
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
        };
        // When some permissions are missing, checkPermissions starts a request and returns false,
        // and the fragment is loaded later from onRequestPermissionsResult instead.
        if (checkPermissions(permissions)) {
            Logger.i(TAG, "onCreate", "launcher checkpoint [1.1]");
            loadFragment(classConfig);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering the listener stops the manager from sending install progress to a
        // destroyed activity.
        super.onDestroy();
        if (manager != null) {
            manager.removeX5Listener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The immersive flags are applied again on every resume, since the system clears
        // non-sticky immersive flags once the user brings the bars back.
        hideStatusBar();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart", backgrounded + "");
        // Works as a pair with onStop: visible means foreground, and only a started activity is
        // registered as the manager's activity utils.
        setBackgroundState(false);
        // activityUtils
        TCICManager.getInstance().setActivityUtils(this);
    }

    @Override
    public void onStop() {
        // The background state and the activity-utils reference are cleared before super.onStop,
        // so the manager stops using this activity before it becomes invisible.
        Logger.i(TAG, "onStop", backgrounded + "");
        setBackgroundState(true);
        // activityUtils
        TCICManager.getInstance().setActivityUtils(null);
        super.onStop();
    }

    /**
     * Passes the flag to the manager and to its video manager, so both treat foreground and
     * background the same way.
     */
    public final void setBackgroundState(boolean isBackground) {
        TCICManager.getInstance().setBackground(isBackground);
        TCICManager.getInstance().getVideoManager().setBackground(isBackground);
    }

    public final boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissions(String[] permissions) {
        // Before API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        // Works on a copy and removes what is already granted. Example: with RECORD_AUDIO granted,
        // only CAMERA and READ_PHONE_STATE are requested and false is returned; an empty input
        // array returns true.
        ArrayList<String> permissionsList = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                permissionsList.remove(permission);
            }
        }
        Logger.i(TAG, "checkPermissions", TextUtils.join(",", permissionsList));
        if (permissionsList.size() < 1) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        return false;
    }

    /**
     * 处理跳转目标页面需要的参数
     */
    public final void handleIntent() {
        // getIntent is wrapped in try/catch so that any failure is logged and leaves the intent
        // null, which ends the setup early. Everything after the config check depends on a
        // non-null config.
        Intent intent = null;
        try {
            intent = getIntent();
        } catch (Exception e) {
            Logger.e(TAG, "handleIntent", null, -2, "exception on getIntent", e);
        }
        if (intent == null) {
            Logger.e(TAG, "handleIntent", null, -2, "intent or intent.getData() is null");
            return;
        }

        classConfig = getUserInfoFromIntent(intent);
        if (classConfig == null) {
            this.toastOnUi(TCICInitProvider.context.getString(R.string.params_invalid));
            return;
        }
        manager = TCICManager.getInstance();
        manager.getVideoManager().setPermissionController(this);
        manager.getOsManager().setPermissionController(this);

        x5Installed = manager.isX5InstallSuccess();
        boolean useX5staticMethod = manager.isX5StaticMethod();

        // The progress layout and install listener are needed only when X5 is neither installed
        // nor used through the static method; in every other case onInstallFinish is not relied
        // on.
        if (!x5Installed && !useX5staticMethod) {
            tbsLayout.setVisibility(View.VISIBLE);
            manager.addX5Listener(TCICClassActivity.this);
        }

        Logger.i(TAG, "handleIntent", "portrait: " + classConfig.isPreferPortrait());
    }

    /**
     * 解析参数
     */
    public final TCICClassConfig getUserInfoFromIntent(Intent intent) {
        // Returns null when the intent, its extras or the parcelable under "tcic_init_config" is
        // missing; read failures are logged rather than thrown, so a bad intent leads only to the
        // invalid-parameters toast.
        if (intent == null) {
            Logger.e(TAG, "getUserInfoFromIntent", null, -2, "intent or intent.getData() is null");
            return null;
        }
        Bundle extras = null;
        try {
            extras = intent.getExtras();
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent", intent.toString(), -2, "exception on intent.getExtras", e);
        }
        if (extras == null) {
            return null;
        }
        TCICClassConfig info = null;
        try {
            info = extras.getParcelable("tcic_init_config");
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent", intent.toString(), -2, "exception on get data from bundle", e);
        }
        // Logs the manager's current shared config, not the config just parsed; that one is stored
        // only later, in loadFragment.
        Logger.i(TAG, "getUserInfoFromIntent", intent.toString(), TCICManager.getInstance().getConfig().toString());

        return info;
    }

    /**
     * 隐藏系统底栏
     */
    public final void hideNavigationBar(Context context) {
        // The context must be a FragmentActivity, because it is cast to reach the window; sticky
        // immersive mode lets the hidden navigation bar reappear briefly after a swipe and then
        // hide again.
        int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        ((FragmentActivity) context).getWindow().getDecorView().setSystemUiVisibility(
                visibility);
    }

    /**
     * 同步旋转设备
     *
     * @param orientation 屏幕方向
     */
    @Override
    public void rotateDevice(int orientation) {
        // Called from loadFragment, and from outside through the IActivityUtils interface.
        Logger.i(TAG, "rotateDevice", "rotate: " + orientation);
        setRequestedOrientation(orientation);
    }

    @Override
    public void openSystemSetting(Runnable successCallback, Runnable failCallback) {
        // The success callback is kept and run from onActivityResult with REQUEST_CODE_SETTINGS
        // whatever the result code, so the caller has to check the permission state again itself;
        // the fail callback runs only when the settings screen cannot be started.
        try {
            // 跳转到应用程序设置界面
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // 设置要跳转的包名
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            this.settingsSuccessCallback = successCallback;
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            // The settings screen could not be opened.
            Log.e(TAG, e.getMessage(), e);
            failCallback.run();
        }
    }

    @Override
    public void requestCameraPermission(Runnable successCallback, Runnable failCallback) {
        // Callbacks are stored before the request, because the result comes back asynchronously in
        // onRequestPermissionsResult under REQUEST_CODE_CAMERA.
        this.cameraSuccessCallback = successCallback;
        this.cameraFailCallback = failCallback;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
    }

    @Override
    public void requestMicrophonePermission(Runnable successCallback, Runnable failCallback) {
        // Same pattern as the camera request, with the microphone callbacks and
        // REQUEST_CODE_MICROPHONE.
        this.microphoneSuccessCallback = successCallback;
        this.microphoneFailCallback = failCallback;
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
        };
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_MICROPHONE);
    }

    /**
     * 隐藏状态栏
     */
    public final void hideStatusBar() {
        // Lays content out behind the status bar and hides it, keeping the layout stable while the
        // bar comes and goes.
        Log.i(TAG, "hideStatusBar");
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single list collects the denied permissions for whichever request code matches; it
        // starts empty on every call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> list = new ArrayList<>();

        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // Rationale toasts go through toastQuietly and so are not displayed. A denied
                // READ_PHONE_STATE is left out of the list, so denying it alone shows no error
                // tip. Example: denying RECORD_AUDIO and READ_PHONE_STATE gives a list of
                // [RECORD_AUDIO] and one long toast.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            toastQuietly(permissions[i] + TCICInitProvider.context.getString(R.string.permission_not_applied));
                        }
                        // 业务可以过滤掉电话权限，将未申请非电话权限add
                        if (!permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                            list.add(permissions[i]);
                        }
                    }
                }
                if (list.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_error_tip), Toast.LENGTH_LONG).show();
                }
                Logger.i(TAG, "onRequestPermissionsResult", "launcher checkpoint [1.2] deny: " + TextUtils.join(",", list));
                // The classroom is loaded even when permissions were denied; the progress layout
                // is hidden here as well.
                tbsLayout.setVisibility(View.GONE);
                loadFragment(classConfig);
                break;
            case REQUEST_CODE_PICTURE:
                // For the picture request, denials produce only a toast and a log line; no
                // callback is run.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            toastQuietly(permissions[i] + " 权限未申请");
                        }
                        list.add(permissions[i]);
                    }
                }
                if (list.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_picture_error_tip), Toast.LENGTH_SHORT).show();
                }
                Logger.i(TAG, "onRequestPermissionsResult", "onShowFileChooser deny: " + TextUtils.join(",", list));
                break;
            case REQUEST_CODE_CAMERA:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            toastQuietly(permissions[i] + " 权限未申请");
                        }
                        list.add(permissions[i]);
                    }
                }
                // The fail callback runs if any requested permission is denied, and the success
                // callback runs only when none were.
                if (list.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_camera_error_tip), Toast.LENGTH_SHORT).show();
                    if (this.cameraFailCallback != null) {
                        this.cameraFailCallback.run();
                    }
                } else {
                    if (this.cameraSuccessCallback != null) {
                        this.cameraSuccessCallback.run();
                    }
                }
                Logger.i(TAG, "onRequestPermissionsResult", "onShowFileChooser deny: " + TextUtils.join(",", list));
                break;
            case REQUEST_CODE_MICROPHONE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            toastQuietly(permissions[i] + " 权限未申请");
                        }
                        list.add(permissions[i]);
                    }
                }
                // The microphone result follows the same rule: any denial runs the fail callback,
                // otherwise the success callback runs.
                if (list.size() > 0) {
                    Toast.makeText(this, TCICInitProvider.context.getString(R.string.permission_microphone_error_tip), Toast.LENGTH_SHORT).show();
                    if (this.microphoneFailCallback != null) {
                        this.microphoneFailCallback.run();
                    }
                } else {
                    if (this.microphoneSuccessCallback != null) {
                        this.microphoneSuccessCallback.run();
                    }
                }
                Logger.i(TAG, "onRequestPermissionsResult", "onShowFileChooser deny: " + TextUtils.join(",", list));
                break;
        }
    }

    public final void toastOnUi(final String msg) {
        // Can be called from any thread: the work is posted to the UI thread as a
        // DispatchRunnable2 built with this activity and the message.
        runOnUiThread(new DispatchRunnable2(3, this, msg));
    }

    public void toastOnUi(final String msg, final boolean show) {
        // Posts toastIf to the UI thread, so the show flag decides there whether anything is
        // displayed.
        runOnUiThread(() -> toastIf(show, msg));
    }

    public final void notifyFragmentsBackPressed() {
        // Only fragments that implement BackPressable are notified, in the order the fragment
        // manager lists them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackPressable) {
                ((BackPressable) fragment).handleBackPress();
            }
        }
    }
}
