/*
 * Handles notch queries and window settings for one vendor's devices. The size and presence checks
 * delegate to NotchUtils, and a secure-settings read reports the notch display switch. Two
 * reflective helpers add or clear the vendor window flag FLAG_NOTCH_SUPPORT on a window's
 * attributes. The two window helpers mirror each other; they differ only in whether addHwFlags or
 * clearHwFlags is invoked, and both only log their failures.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwNotchUtils {

    /**
     * Single bit handed to the vendor addHwFlags and clearHwFlags methods.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    public static int[] getNotchSize(Context context){
        return NotchUtils.getNotchSizeAtHuawei(context);
    }

    public static boolean hasNotch(Context context){
        return NotchUtils.hasNotchAtHuawei(context);
    }

    public static int getIsNotchSwitchOpen(Context context) {
        // Returns 0 when the setting is absent, so callers cannot tell an unset switch from one
        // stored as 0.
        return Settings.Secure.getInt(context.getContentResolver(),
                DISPLAY_NOTCH_STATUS, 0);
    }

    public static void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window is ignored and nothing is logged.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // The vendor class is looked up by name at runtime, so this compiles and runs where it
            // is missing; there a ClassNotFoundException is logged and the method returns.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around the attributes object that getAttributes returned for
            // this window.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            // Every reflection failure, and any other exception, is only logged, so callers get no
            // signal that the flag was not cleared.
            Log.e("test", "hw clear notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * Same reflective steps as the method above, but the flag is added through addHwFlags;
     * failures are likewise only logged.
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

}
