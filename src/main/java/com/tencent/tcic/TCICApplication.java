/*
 * Sets up crash reporting with Bugly and starts loading the X5 web core when the application
 * starts. Both steps run only in the main process, as judged by TCICInitProvider.isMainProcess, so
 * other processes of the app skip them.
 */
package com.tencent.tcic;

import android.app.Application;
import android.util.Log;

import com.tencent.bugly.Bugly;

public class TCICApplication extends Application {
    private static final String TAG = "TCICApplication";

    /**
     * Set to true by onViewInitFinished whether or not the view initialization succeeded; it is
     * public and static so other classes can poll it.
     */
    public static boolean sIsInitFinished = false;

    private void initBugly() {
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (TCICInitProvider.isMainProcess(this)) {
            initBugly();
            Log.i(TAG, "initX5Core");
            TCICManager.getInstance().initX5Core("YOUR_X5_LICENSE_KEY", new TBSSdkManageCallback() {
                @Override
                public void onCoreInitFinished() {
                    Log.i(TAG, "onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean isSuccess) {
                    Log.i(TAG, "onViewInitFinished:" + isSuccess);
                    sIsInitFinished = true;
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
