package com.tencent.tcic.util;

import android.util.Base64;

import com.tencent.tcic.VideoLayoutManager;

import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * Decodes Base64 (URL-safe or standard, padding optional), as in a token's payload segment.
     *
     * @return the decoded UTF-8 text, "" when the input is null or not Base64
     */
    public static String base64ToString(String base64) {
        if (base64 == null) {
            return "";
        }
        try {
            String urlSafe = base64.replace('+', '-').replace('/', '_');
            return new String(Base64.decode(urlSafe, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * @return an id for an error shown to the user: the current time in milliseconds
     */
    public static long getExceptionId() {
        return System.currentTimeMillis();
    }

    /**
     * The view tag of a user's stream, the same key as VideoLayoutManager.buildKey ("a" and 1 give "a_1").
     */
    public static String getTag(String userId, int streamType) {
        return VideoLayoutManager.buildKey(userId, streamType);
    }
}
