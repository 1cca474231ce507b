package com.tencent.tcic.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tencent.tcic.common.log.Logger;

/**
 * Turns phone state broadcasts into idle / off-hook / ringing callbacks.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    private static final String TAG = "IncomingCallReceiver";

    private final IIncomingCallListener listener;

    public IncomingCallReceiver(IIncomingCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.i(TAG, "onReceive", state);
        if (listener == null || state == null) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            listener.onIdle();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            listener.onOffHook();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            listener.onRinging();
        }
    }

    public interface IIncomingCallListener {
        void onIdle();

        void onOffHook();

        void onRinging();
    }
}
