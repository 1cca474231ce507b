package com.tencent.tcic.common.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Notch queries that reach vendor classes through reflection. Where the vendor class is absent the
 * answer is "no notch" and a zero size.
 */
public class NotchUtils {
    private static final String TAG = "NotchUtils";

    private static final String HW_NOTCH_SIZE_UTIL = "com.huawei.android.util.HwNotchSizeUtil";

    public static boolean hasNotchAtHuawei(Context context) {
        Object result = invokeStatic(context, HW_NOTCH_SIZE_UTIL, "hasNotchInScreen");
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * Width and height of the notch in pixels; {0, 0} when unknown.
     */
    public static int[] getNotchSizeAtHuawei(Context context) {
        Object result = invokeStatic(context, HW_NOTCH_SIZE_UTIL, "getNotchSize");
        if (result instanceof int[] && ((int[]) result).length >= 2) {
            return (int[]) result;
        }
        return new int[]{0, 0};
    }

    /**
     * Calls a static no-argument method of a class loaded by the context's class loader. Returns
     * null when the class or method is missing or the call fails.
     */
    static Object invokeStatic(Context context, String className, String methodName) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : NotchUtils.class.getClassLoader();
            Class<?> cls = loader.loadClass(className);
            Method method = cls.getMethod(methodName);
            return method.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, className + " not found");
        } catch (Exception e) {
            Log.e(TAG, methodName + " failed: " + e);
        }
        return null;
    }
}
