// Stand-in for the outside crash-reporting SDK: init only keeps its arguments; nothing is reported.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static Context appContext;
    private static String appId;
    private static boolean debug;

    public static void init(Context context, String id, boolean isDebug) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = id;
        debug = isDebug;
    }
}
