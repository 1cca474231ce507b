/*
 * Lets a call to a TbsInstallListener's onInstallFinish be handed off to run later. The kind field
 * picks a branch, but both branches make the same call.
 */
package com.tencent.tcic;

import com.tencent.tcic.tbs.listener.TbsInstallListener;

public final class InstallFinishRunnable implements Runnable {
    public final int kind;

    public final TbsInstallListener listener;

    public InstallFinishRunnable(TbsInstallListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Every kind value, for example 0 or 5, ends in exactly one onInstallFinish call.
        switch (kind) {
            case 0: {
                listener.onInstallFinish();
                break;
            }
            default: {
                listener.onInstallFinish();
                break;
            }
        }
    }
}
