/*
 * Holds the page host and core version that build the page url and the cache paths; the two
 * mutable statics are read on each call, so a change affects only later results.
 */
package com.tencent.tcic;

import android.os.Build;

/**
 * Process-wide constants of the class page. RELEASE_DOMAIN and CORE_VERSION are changed through
 * TCICClassConfig.setDomain / setH5Version (or their Builder forms); the default domain is a
 * placeholder on this machine's loopback names, so a run points it at a real page server.
 */
public class TCICConstants {

    public static final String DEFAULT_SUFFIX = ".localhost";

    public static String RELEASE_DOMAIN = "class" + DEFAULT_SUFFIX;

    public static String CORE_VERSION = "1.8.18";

    /**
     * Device model and brand are read once, when the class loads.
     */
    public static final String BUILD_MODEL = Build.MODEL;

    public static final String BUILD_BRAND = Build.BRAND;

    /**
     * For example "https://class.localhost/".
     */
    public static String getReleaseUrl() {
        return "https://" + RELEASE_DOMAIN + "/";
    }

    public static String getCacheConfigPath() {
        // Example: with CORE_VERSION 1.8.18 this gives /1.8.18/cache/tiwcache.json.
        return "/" + CORE_VERSION + "/cache/tiwcache.json";
    }

    public static String getCacheResourcePath() {
        return "/" + CORE_VERSION + "/";
    }
}
