/*
 * Sets up process-wide state once, when the provider is created: it stores the application
 * context, reads the app's package name, label and version, classifies the device as pad or phone,
 * and then starts the logger and the HTTP handler, which both need that context. Other classes
 * read these public statics directly, so their values are valid only after onCreate has run.
 * isMainProcess lets callers tell the app's main process from its other processes.
 */
package com.tencent.tcic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.tencent.tcic.common.http.HttpHandler;
import com.tencent.tcic.common.log.Logger;

/**
 * Declared in the manifest so that it is created before Application.onCreate and any Activity:
 * it fills the app-wide statics and starts the logger and the HTTP handler. It serves no data.
 */
public class TCICInitProvider extends ContentProvider {

    /**
     * Application context, kept for the whole process so that lazily built managers elsewhere can
     * use it.
     */
    public static Context context;
    public static String appPkgName = "";
    public static String appName = "";
    public static String appVersion = "";
    /**
     * "pad" for a smallest screen width of 600dp or more, "phone" otherwise.
     */
    public static String deviceType = "phone";

    /**
     * True only in the process named exactly like the package; a secondary process such as
     * "<package>:push" gets false.
     */
    public static boolean isMainProcess(Context ctx) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                // Before Android P there is no direct call, so the running processes are searched
                // for this pid. If none matches, the name stays null and the result is false.
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        return ctx.getPackageName().equals(processName);
    }

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        appPkgName = context.getPackageName();
        // loadLabel returns a CharSequence; valueOf turns it into a String.
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appPkgName, 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Set once here, e.g. smallestScreenWidthDp 600 gives "pad" and 411 gives "phone".
        // Rotating does not change it, because the smallest width ignores orientation.
        deviceType = configuration.smallestScreenWidthDp >= 600 ? "pad" : "phone";
        // Started only after context is set, since both take it.
        Logger.initLogger(context);
        HttpHandler.getInstance().init(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
