/*
 * Carries the web SDK version and the name of a force-update function, both strings with getters,
 * setters and a toString for logging.
 */
package com.tencent.tcic.core.model.params.os;

public class PageFinishedParams {

    /**
     * webSdk的版本
     */
    private String webSdkVersion;

    /**
     * 强制更新函数
     */
    private String forceUpdateFunc;

    /**
     * Quotes both values and prints null for any that are unset.
     */
    @Override
    public String toString() {
        return "PageFinishedParams{" +
                "webSdkVersion='" + webSdkVersion + '\'' +
                "forceUpdateFunc='" + forceUpdateFunc + '\'' +
                '}';
    }

    /**
     * Returns null when no force-update function was given.
     */
    public String getForceUpdateFunc() {
        return forceUpdateFunc;
    }

    public void setForceUpdateFunc(String forceUpdateFunc) {
        this.forceUpdateFunc = forceUpdateFunc;
    }

    public String getWebSdkVersion() {
        return webSdkVersion;
    }

    public void setWebSdkVersion(String webSdkVersion) {
        this.webSdkVersion = webSdkVersion;
    }

}
