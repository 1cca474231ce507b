/*
 * Holds the per-session settings of the classroom SDK in one mutable object. Some values live in
 * its own fields, while class id, device type, env, school id, splash resource, token, user id and
 * URL are read and written through the wrapped TCICClassConfig. Replacing that object with
 * setClassConfig therefore swaps all of those values at once. Most setters return this so calls
 * can be chained.
 */
package com.tencent.tcic.core;

import android.util.Log;

import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.RegisterIncomingCallCallbackParams;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;

public class Config {

    public static final int SDK_APP_ID = 0;
    public static final String BUSINESS = "tcic_sdk";

    private static final String TAG = "Config";
    private int sdkAppId = 0;
    private String userSig = "";
    private int fromRole;
    private int toRole;
    private long globalRandom = 0;
    private String nickName;
    private boolean background = false;
    private String userAgent = "";
    private boolean pageFinished = false;
    private RegisterCallbackParams registerCallbackParams;
    private RegistRenderParams renderCallback;
    private RegistRenderParams qliveRenderCallback;
    private RegisterIncomingCallCallbackParams registerIncomingCallCallbackParams;
    private InteractiveAction reportAction;
    /**
     * Starts as an empty TCICClassConfig so the delegating setters work before setClassConfig is
     * ever called. Every delegating getter and setter dereferences it, so it must not be set to
     * null.
     */
    private TCICClassConfig classConfig = new TCICClassConfig();

    @Override
    public String toString() {
        // Lists the class settings under the key initConfig. The callbacks, reportAction,
        // qliveRenderCallback and pageFinished are not included.
        return "Config{" +
                "sdkAppId=" + sdkAppId +
                ", initConfig=" + classConfig.toString() +
                ", userSig='" + userSig + '\'' +
                ", globalRandom=" + globalRandom +
                ", nickName='" + nickName + '\'' +
                ", background=" + background +
                ", fromRole=" + fromRole +
                ", toRole=" + toRole +
                ", userAgent='" + userAgent + '\'' +
                '}';
    }

    public TCICClassConfig getClassConfig() {
        return classConfig;
    }

    public long getClassId() {
        return classConfig.getClassId();
    }

    public String getDeviceType() {
        return classConfig.getDeviceType();
    }

    /**
     * The env value is kept on the class config as its core env.
     */
    public String getEnv() {
        return classConfig.getCoreEnv();
    }

    public int getFromRole() {
        return fromRole;
    }

    public long getGlobalRandom() {
        return globalRandom;
    }

    public String getNickName() {
        return nickName;
    }

    public RegistRenderParams getQliveRenderCallback() {
        return qliveRenderCallback;
    }

    public RegisterCallbackParams getRegisterCallbackParams() {
        return registerCallbackParams;
    }

    public RegisterIncomingCallCallbackParams getRegisterIncomingCallCallbackParams() {
        return registerIncomingCallCallbackParams;
    }

    public RegistRenderParams getRenderCallback() {
        return renderCallback;
    }

    public InteractiveAction getReportAction() {
        return reportAction;
    }

    public int getSchoolId() {
        return classConfig.getSchoolId();
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    /**
     * Maps to the class config's splash view resource id.
     */
    public int getSplashResId() {
        return classConfig.getSplashViewResId();
    }

    public int getToRole() {
        return toRole;
    }

    public String getToken() {
        return classConfig.getToken();
    }

    /**
     * The page URL comes from the class config's HTML URL.
     */
    public String getUrl() {
        return classConfig.getHtmlUrl();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUserId() {
        return classConfig.getUserId();
    }

    public String getUserSig() {
        return userSig;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    /**
     * Clears only the app id, the signature and the page-finished flag. fromRole, toRole,
     * globalRandom, nickName, background, userAgent, every callback, reportAction and classConfig
     * keep their values.
     */
    public void reset() {
        sdkAppId = 0;
        userSig = "";
        pageFinished = false;
    }

    /**
     * Sets both roles in one call and returns this for chaining.
     */
    public Config role(int fromRole, int toRole) {
        this.fromRole = fromRole;
        this.toRole = toRole;
        return this;
    }

    public Config setBackground(boolean background) {
        this.background = background;
        return this;
    }

    /**
     * Replaces the whole class config object. Values set earlier through setClassId, setToken,
     * setUserId or the other delegating setters are then no longer visible through this Config.
     * When both are used, call this before those setters.
     */
    public void setClassConfig(TCICClassConfig classConfig) {
        this.classConfig = classConfig;
    }

    /**
     * Writes into the current classConfig, not into a field of this class.
     */
    public Config setClassId(long classId) {
        classConfig.setClassId(classId);
        return this;
    }

    public Config setDeviceType(String deviceType) {
        classConfig.setDeviceType(deviceType);
        return this;
    }

    public Config setEnv(String env) {
        classConfig.setCoreEnv(env);
        return this;
    }

    /**
     * Also logs the new value at info level through android.util.Log before returning.
     */
    public Config setGlobalRandom(long globalRandom) {
        this.globalRandom = globalRandom;
        Log.i(TAG, "setGlobalRandom: " + globalRandom);
        return this;
    }

    /**
     * Unlike the chaining setters, this one and the other callback setters return void.
     */
    public void setIncomingCallCallbackParams(
            RegisterIncomingCallCallbackParams registerIncomingCallCallbackParams) {
        this.registerIncomingCallCallbackParams = registerIncomingCallCallbackParams;
    }

    public Config setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * Read back by isPageFinished. reset sets it to false again.
     */
    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    public void setQliveRenderCallback(RegistRenderParams qliveRenderCallback) {
        this.qliveRenderCallback = qliveRenderCallback;
    }

    public void setRegisterCallbackParams(RegisterCallbackParams registerCallbackParams) {
        this.registerCallbackParams = registerCallbackParams;
    }

    public void setRenderCallback(RegistRenderParams renderCallback) {
        this.renderCallback = renderCallback;
    }

    public Config setReportAction(InteractiveAction action) {
        this.reportAction = action;
        return this;
    }

    public Config setSchoolId(int schoolId) {
        classConfig.setSchoolId(schoolId);
        return this;
    }

    public Config setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public Config setSplashResId(int splashId) {
        classConfig.setSplashViewResId(splashId);
        return this;
    }

    public Config setToken(String token) {
        classConfig.setToken(token);
        return this;
    }

    /**
     * Each call also writes the agent string to the project Logger under the tag Config.
     */
    public Config setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        Logger.e(TAG, "userAgent", userAgent);
        return this;
    }

    public Config setUserId(String userId) {
        classConfig.setUserId(userId);
        return this;
    }

    public Config setUserSig(String usersig) {
        this.userSig = usersig;
        return this;
    }
}
