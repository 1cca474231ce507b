// Stand-in for the outside browser-engine SDK: its log client base class.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Receives the engine SDK's log lines (set with QbSdk.setTbsLogClient); writes them to android.util.Log
 * unless a subclass routes them elsewhere.
 */
public class TbsLogClient {
    protected final Context context;

    public TbsLogClient(Context context) {
        this.context = context;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
