package com.tencent.tcic.common.notch;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the phone maker from the build properties.
 */
public class RomUtils {

    public static boolean isHuawei() {
        return matches("huawei") || matches("honor");
    }

    public static boolean isXiaomi() {
        return matches("xiaomi") || matches("redmi");
    }

    private static boolean matches(String maker) {
        return equalsIgnoreCase(Build.MANUFACTURER, maker) || equalsIgnoreCase(Build.BRAND, maker);
    }

    private static boolean equalsIgnoreCase(String value, String maker) {
        return !TextUtils.isEmpty(value) && value.equalsIgnoreCase(maker);
    }
}
