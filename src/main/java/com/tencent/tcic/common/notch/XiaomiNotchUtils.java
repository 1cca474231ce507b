package com.tencent.tcic.common.notch;

import android.content.Context;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Notch helpers for a vendor whose system reports the notch in a system property and takes extra
 * window flags. Everything goes through reflection, so devices without the API are left unchanged.
 */
public class XiaomiNotchUtils {
    private static final String TAG = "XiaomiNotchUtils";

    /**
     * Extra window flags: draw into the notch in portrait (0x100) and landscape (0x200 | 0x400).
     */
    public static final int FLAG_NOTCH_ALL = 0x00000100 | 0x00000200 | 0x00000400;

    /**
     * True when the system property "ro.miui.notch" is 1.
     */
    public static boolean hasNotch(Context context) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getMethod("getInt", String.class, int.class);
            Object value = getInt.invoke(null, "ro.miui.notch", 0);
            return value instanceof Integer && (Integer) value == 1;
        } catch (Exception e) {
            Log.e(TAG, "hasNotch failed: " + e);
        }
        return false;
    }

    /**
     * Adds the notch flags through the vendor's Window.addExtraFlags. A null window is ignored.
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, FLAG_NOTCH_ALL);
        } catch (Exception e) {
            Log.e(TAG, "addExtraFlags not available: " + e);
        }
    }
}
