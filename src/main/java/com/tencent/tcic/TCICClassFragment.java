/*
 * Hosts a web classroom inside a fragment: it reads a parcelled class config from the fragment
 * arguments, fills in more fields from a dot-separated sign token, and passes the config to the
 * classroom container. It also answers the web view's file-chooser requests. It checks the image
 * read permission, then opens a chooser that offers both gallery pick and camera capture into a
 * fixed cache file. onActivityResult turns the chosen or captured image into a file Uri and
 * returns it through whichever pending callback is set, or returns null to cancel. On class exit
 * it unregisters itself, sends a local broadcast and finishes the host activity.
 */
package com.tencent.tcic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.util.PathUtils;
import com.tencent.tcic.util.Utils;
import com.tencent.tcic.widgets.OnUploadSysPicListener;
import com.tencent.tcic.widgets.TCICClassroomContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TCICClassFragment extends BaseFragment implements TCICEventListener {

    public static final String TAG = "TCICClassFragment";
    /**
     * Request code passed to startActivityForResult; onActivityResult uses it to recognise the
     * chooser's answer among other results.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x3E9;

    public TCICClassroomContainer classroomContainer;
    public TCICClassConfig classConfig;
    /**
     * Reset on each launchImageChooser call; onActivityResult reads it as the camera fallback when
     * the result Intent carries no data Uri.
     */
    public String cameraImagePath;
    /**
     * Pending callback from the openFileChooser path, while uploadCallbackAboveL holds the
     * onShowFileChooser one; each is nulled once answered so the web view gets a single reply.
     */
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackAboveL;

    /**
     * Stores the config under "tcic_init_config", the key onCreate reads back.
     */
    public static TCICClassFragment newInstance(TCICClassConfig classConfig){
        TCICClassFragment classFragment = new TCICClassFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tcic_init_config", classConfig);
        classFragment.setArguments(bundle);
        return classFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the launch config from the fragment arguments
        Bundle bundle = getArguments();
        // Without arguments classConfig stays null, so onCreateView shows an error and skips
        // container setup.
        if (bundle == null){
            Toast.makeText(context, context.getString(R.string.no_parameters_passed_in), Toast.LENGTH_SHORT).show();
            return;
        }
        // 参数读取
        classConfig = bundle.getParcelable("tcic_init_config");
        if (classConfig == null){
            Toast.makeText(context, context.getString(R.string.wrong_parameter), Toast.LENGTH_SHORT).show();
        }else {
            // Runs before onCreateView hands the config to the container, so the fields taken from
            // the token are already set at that point.
            parseSign(classConfig.getSign());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_in_class_layout, container, false);
        initView(view);
        classroomContainer = view.findViewById(R.id.tcic_classroom_container);
        // The colour is read from the app-wide context held by TCICInitProvider; before Android M
        // the theme-less Resources.getColor is the available call.
        Context appContext = TCICInitProvider.context;
        classroomContainer.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? appContext.getColor(R.color.darker_background_color)
                : appContext.getResources().getColor(R.color.darker_background_color));
        if (classConfig == null){
            Toast.makeText(context, "传入参数错误", Toast.LENGTH_SHORT).show();
            return view;
        }
        // Registered only when the config is valid; onClassExited removes it again.
        TCICManager.getInstance().addTCICEventListener(this);
        // 设置容器的选项
        Logger.i(TAG,"onCreateView","launcher checkpoint [2]: " + classConfig.toString());
        classroomContainer.initContainer(getActivity(), classConfig);
        classroomContainer.setOnWebViewSysFileListener(new OnUploadSysPicListener() {
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Logger.i(TAG,"chooseImage","openFileChooser");
                uploadCallback = valueCallback;
                launchImageChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.i(TAG,"chooseImage","onShowFileChooser");
                String permission;
                // Android 13 and later split image access into READ_MEDIA_IMAGES, while older
                // versions need READ_EXTERNAL_STORAGE.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                if (checkPermissions(new String[]{permission})){
                    uploadCallbackAboveL = filePathCallback;
                    launchImageChooser();
                }else {
                    Logger.i(TAG,"chooseImage","onShowFileChooser permission not allowed");
                    uploadCallbackAboveL = filePathCallback;
                    cancelUploadCallbacks();
                }
                // Returning true tells the web view that this fragment takes charge of the
                // callback.
                return true;
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        Logger.i(TAG, "onBackPressed", null);
        // The container sees the back press first, then the base class decides the return value.
        classroomContainer.onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        classroomContainer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        classroomContainer.onPause();
    }

    @Override
    public void onClassExited() {
        Logger.i(TAG, "onClassExited");
        TCICManager.getInstance().removeTCICEventListener(this);
        // 关闭当前页面
        LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(new Intent("onClassExited"));
        finishActivity();
    }

    @Override
    public void onRecvCustomMessage(String payload) {
        Logger.i(TAG, "onRecvCustomMessage: " + payload);
    }

    public final void launchImageChooser(){
        // The gallery pick is the main intent, and camera capture is added as an initial intent so
        // the chooser lists both.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String imageDir = context.getCacheDir() + File.separator + "image";
        // The same file name is reused on every launch.
        cameraImagePath = imageDir + File.separator + "tcic_class.jpg";
        File pictureDirectory = new File(imageDir);
        File pictureFile = new File(cameraImagePath);
        if (!pictureDirectory.exists()){
            // mkdir creates only the last level, which is enough because the cache directory
            // itself already exists.
            boolean mkdirs = pictureDirectory.mkdir();
            Logger.i(TAG,"mkdir:"+mkdirs);
        }
        // Deleting any old photo matters because onActivityResult treats an existing file as a
        // fresh capture; a leftover file would be sent after a cancelled pick.
        if (pictureFile.exists()){
            pictureFile.delete();
        }
        Logger.i(TAG, "fileprovider:", getActivity().getPackageName() + ".tcicfileprovider");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri photoOutputUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".tcicfileprovider", pictureFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
            Logger.i(TAG, "showFileChooser", "photoOutputUri:" + photoOutputUri);
        }else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        }
        cameraIntents.add(captureIntent);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.select_image));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        Logger.i(TAG, "showFileChooser", "startActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // WebView图片选择回调
        if (requestCode == FILE_CHOOSER_REQUEST_CODE){
            Logger.i(TAG,"onActivityResult","data:"+intent);
            // A gallery pick returns its Uri in the Intent only on RESULT_OK. A camera capture
            // writes to EXTRA_OUTPUT and often returns no data, so the saved file is checked next.
            Uri results = null;
            if (intent != null){
                if (resultCode == Activity.RESULT_OK){
                    results = intent.getData();
                }
            }
            if (results == null && !TextUtils.isEmpty(cameraImagePath)){
                File imageFile = new File(cameraImagePath);
                if (imageFile.exists()){
                    results = Uri.fromFile(imageFile);
                    // 通知相册更新
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, results));
                    Logger.i(TAG,"onActivityResult","camera data:"+results);
                }
            }
            // 处理结果
            if (results != null){
                String path = null;
                try {
                    // Any failure to map the Uri to a path leaves path null, which ends in
                    // cancelUploadCallbacks below.
                    path = PathUtils.getPath(getActivity(), results);
                }catch (Exception e){
                    e.printStackTrace();
                    Logger.e(TAG,"onActivityResult","path_error:" +e);
                }
                Logger.i(TAG,"onActivityResult","path:"+path);
                if (!TextUtils.isEmpty(path)) {
                    // For example "/sdcard/DCIM/a.JPG" lowercases to "...a.jpg" and passes, while
                    // a ".pdf" path shows a toast and cancels the request.
                    if (!isImageFile(path)){
                        cancelUploadCallbacks();
                        Toast.makeText(context, "不支持的图片格式!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        Uri uri = Uri.fromFile(file);
                        if (uri != null) {
                            deliverFileResult(uri);
                            return;
                        }
                    }
                }
            }
            // Every path that delivers nothing ends here, so the web view never waits on an
            // unanswered callback.
            cancelUploadCallbacks();
        }
    }

    /**
     * Judges by the ending of the lowercased path only, not by the file content.
     */
    public final boolean isImageFile(String path){
        String ext = path.toLowerCase();
        return ext.endsWith("jpg") ||
                ext.endsWith("jpeg") ||
                ext.endsWith("png") ||
                ext.endsWith("gif") ||
                ext.endsWith("bmp");
    }

    /**
     * Serves both callbacks if both are pending, wrapping the Uri in a one-element array for the
     * newer API, and clears each one after use.
     */
    public final void deliverFileResult(Uri uri){
        if (uploadCallbackAboveL != null){
            Uri[] arr = new Uri[1];
            arr[0] = uri;
            uploadCallbackAboveL.onReceiveValue(arr);
            uploadCallbackAboveL = null;
            Logger.i(TAG,"jsPicCallback","mUploadCallBackAboveL uri:"+uri);
        }
        if (uploadCallback != null){
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
            Logger.i(TAG,"jsPicCallback","mUploadCallBack uri:"+uri);
        }
    }

    /**
     * A null value tells the web view that the selection was cancelled.
     */
    public final void cancelUploadCallbacks(){
        if (uploadCallbackAboveL != null){
            uploadCallbackAboveL.onReceiveValue(null);
            uploadCallbackAboveL = null;
        }
        if (uploadCallback != null){
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    /**
     * Keeps the whole sign as the token and decodes only its second dot-separated part as base64
     * JSON; for "a.b.c" that part is "b". Missing keys come back from optInt as 0 and from
     * optString as "", and these values overwrite the config. class_type uses -1 as the marker for
     * "absent", so the existing class type is kept in that case. A JSON error is only printed,
     * leaving the remaining fields as they were.
     */
    public final void parseSign(String sign){
        if (!TextUtils.isEmpty(sign)){
            classConfig.setToken(sign);
            String[] splits = sign.split("\\.");
            String clip = splits.length > 1 ? splits[1] : "";
            String payload = Utils.base64ToString(clip);
            try {
                JSONObject jsonObject = new JSONObject(payload);
                int schoolId = jsonObject.optInt("school_id");
                int classId = jsonObject.optInt("class_id");
                String userId = jsonObject.optString("user_id");
                String cid = jsonObject.optString("cid");
                String uid = jsonObject.optString("uid");
                String scene = jsonObject.optString("scene");
                int classType = jsonObject.optInt("class_type", -1);
                HashMap<String, String> customParams = new HashMap<>();
                customParams.put("cid", cid);
                customParams.put("uid", uid);
                classConfig.setClassId(classId);
                classConfig.setUserId(userId);
                classConfig.setSchoolId(schoolId);
                classConfig.setCustomParams(customParams);
                classConfig.setScene(scene);
                if (classType != -1){
                    classConfig.setClassType(classType);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public final boolean hasPermission(String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Below Android M permissions are granted at install, so the result is true. Otherwise it
     * drops the already granted permissions and, if any remain, requests them with code 2 and
     * returns false. The grant arrives later, so the caller must not go on right away.
     */
    public boolean checkPermissions(String[] permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        List<String> needPermissions = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions){
            if (hasPermission(permission))
                needPermissions.remove(permission);
        }
        Logger.i(TAG,"checkPermissions",TextUtils.join(",",needPermissions));
        if (needPermissions.size() < 1){
            return true;
        }
        ActivityCompat.requestPermissions(getActivity(), needPermissions.toArray(new String[0]), 2);
        return false;
    }

    /**
     * getActivity returns null once the fragment is detached, so the finish call is skipped then.
     */
    public final void finishActivity(){
        Activity activity = getActivity();
        if (activity != null){
            activity.finish();
        }
    }
    
}
