// Stand-in for the outside browser-engine SDK: its set-up and licence calls. No static core is
// bundled and the licence request always refuses.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback;

public class TbsFramework {
    /** Error code of the refused licence request. */
    public static final int AUTH_REFUSED = -1;

    private static Context appContext;
    private static String appKey;
    private static String license;

    public static void setUp(Context context, String key) {
        appContext = context == null ? null : context.getApplicationContext();
        appKey = key;
    }

    /**
     * @return false: no static engine core is bundled
     */
    public static boolean installStaticX5() {
        return false;
    }

    /**
     * The licence check always refuses: the callback gets onFailed, never onResponse.
     */
    public static void authenticateX5(boolean async, IAuthRequestCallback callback) {
        if (callback != null) {
            callback.onFailed(AUTH_REFUSED, "licence refused for key " + appKey);
        }
    }

    public static void setLicense(String value) {
        license = value;
    }
}
