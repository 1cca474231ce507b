/*
 * Routes the browser core's info, warning and error lines into Logger under module "TBS", keeping
 * the core's own tag. Other levels keep the base client's behaviour.
 */
package com.tencent.tcic;

import android.content.Context;

import com.tencent.smtt.sdk.TbsLogClient;
import com.tencent.tcic.common.log.Logger;

/**
 * Sends the browser core SDK's log lines to the SDK Logger.
 */
public class TCICTbsLogClient extends TbsLogClient {
    private static final String MODULE = "TBS";

    public TCICTbsLogClient(Context context) {
        super(context);
    }

    @Override
    public void i(String tag, String msg) {
        Logger.i(MODULE, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger.w(MODULE, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Logger.e(MODULE, tag, msg);
    }
}
