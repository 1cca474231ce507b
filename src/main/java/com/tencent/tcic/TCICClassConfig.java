/*
 * Holds the settings for joining a class and turns them into the address of the class web page.
 * getHtmlUrl chooses a base address from coreEnv or the shared release domain and appends
 * getHtmlParams, which writes the fields, a URL-encoded watermark JSON and customParams as a query
 * string. Configs come from Builder or the setters and cross Android component boundaries as a
 * Parcelable, with writeToParcel and the Parcel constructor using one field order. setDomain,
 * setH5Version and the Builder's domain and h5Version change static fields of TCICConstants, so
 * they alter the URLs of every config, not just one.
 */
package com.tencent.tcic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.tcic.common.log.Logger;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable through its setters; the URLs reflect the fields and the TCICConstants statics at the
 * moment they are built, not when the config was created.
 */
public class TCICClassConfig implements Parcelable {

    private static final String TAG = "TCICClassConfig";

    /**
     * A customParams entry whose key equals one of these, exactly and case-sensitively, is skipped
     * by getHtmlParams with an error log, so it cannot add a second value for these built-in
     * names.
     */
    private static final List<String> DEFAULT_KEYS = Arrays.asList("platform", "schoolid", "classid", "userid", "token", "device", "sessionid", "webloadstamp", "globalrandom");

    /**
     * Android calls this to rebuild a config from a Parcel; createFromParcel defers to the Parcel
     * constructor, whose reads must stay in step with writeToParcel.
     */
    public static final Creator<TCICClassConfig> CREATOR = new Creator<TCICClassConfig>() {

        public TCICClassConfig createFromParcel(Parcel parcel) {
            return new TCICClassConfig(parcel);
        }

        public TCICClassConfig[] newArray(int size) {
            return new TCICClassConfig[size];
        }
    };
    /**
     * These defaults repeat those in Builder, so build() with no setter calls yields the same
     * values as the no-argument constructor.
     */
    private int schoolId = -1;
    private long classId = -1L;
    private String userId = "";
    private String token = "";
    private String coreEnv = "";
    private String deviceType = "phone";
    private int splashViewResId = -1;
    private String scene = "";
    private String debugCSSUrl = "";
    private String debugJSUrl = "";
    /**
     * sign alone starts as null; getHtmlParams skips it through TextUtils.isEmpty, and
     * Parcel.writeString accepts null.
     */
    private String sign;
    private boolean sameLayerRender = true;
    /**
     * setCustomParams replaces this with the caller's map itself, so later edits by the caller
     * show up in the next URL; a null map is skipped in getHtmlParams.
     */
    private Map<String, String> customParams = new HashMap<String, String>();
    private String componentUrl = "";
    private boolean preferPortrait = false;
    private int classType = -1;
    private WaterMarkParams waterMark = new WaterMarkParams();
    /**
     * camera, mic and speaker are plain ints, 1 by default, written into the query string as
     * numbers.
     */
    private int camera = 1;
    private int mic = 1;
    private int speaker = 1;
    private String lng = "";

    public String getCacheConfigUrl() {
        TCICConstants.getReleaseUrl();
        String releaseUrl = new StringBuilder("https://").append(TCICConstants.RELEASE_DOMAIN).append("/").toString();
        // The ternary yields either a new builder for the env-prefixed base or the plain base
        // string; either one seeds the outer StringBuilder that appends the version and path.
        releaseUrl = new StringBuilder(!TextUtils.isEmpty(coreEnv)
                ? new StringBuilder("https://").append(coreEnv).append("-").append(TCICConstants.RELEASE_DOMAIN).append("/")
                : releaseUrl).append(TCICConstants.CORE_VERSION).append("/cache/tiwcache.json").toString();
        Logger.i(TAG, "getCacheConfigUrl", releaseUrl);
        return releaseUrl;
    }

    /**
     * Writes the query string in a fixed order: platform through globalrandom always, then scene,
     * debugjs, debugcss and sign only when non-empty, then watermark and samelayer, then
     * customParams, then the device switches, lng and the two orientation values. Only the
     * watermark is URL-encoded; every other value, token and customParams included, is appended
     * exactly as given.
     */
    public String getHtmlParams() {
        StringBuilder params = new StringBuilder("");
        params.append("platform");
        params.append("=");
        params.append("android");
        params.append("&");
        params.append("schoolid").append("=").append(schoolId);
        params.append("&");
        params.append("classid").append("=").append(classId);
        params.append("&");
        params.append("userid").append("=").append(userId);
        params.append("&");
        params.append("token").append("=").append(token);
        params.append("&");
        params.append("env").append("=").append(coreEnv);
        params.append("&");
        params.append("device").append("=").append(deviceType);
        params.append("&");
        params.append("classtype").append("=").append(classType);
        params.append("&");
        params.append("sessionid").append("=").append(Logger.sessionId());
        params.append("&");
        // webloadstamp is System.currentTimeMillis() at the time of this call, so repeated calls
        // usually give different strings.
        params.append("webloadstamp").append("=").append(System.currentTimeMillis());
        params.append("&");
        params.append("globalrandom").append("=").append(Logger.globalRandom());

        // Optional values are left out altogether when null or empty, rather than sent as an empty
        // key=.
        if (!TextUtils.isEmpty(scene)) {
            params.append("&");
            params.append("scene").append("=");
            params.append(scene);
        }

        if (!TextUtils.isEmpty(debugJSUrl)) {
            params.append("&");
            params.append("debugjs").append("=");
            params.append(debugJSUrl);
        }
        if (!TextUtils.isEmpty(debugCSSUrl)) {
            params.append("&");
            params.append("debugcss").append("=");
            params.append(debugCSSUrl);
        }
        if (!TextUtils.isEmpty(sign)) {
            params.append("&");
            params.append("sign").append("=");
            params.append(sign);
        }

        // Each non-empty watermark field is written as "key":"value" (the value quoted as a JSON
        // string), with a trailing comma.
        StringBuilder warterMarkBuilder = new StringBuilder("{");
        if (!TextUtils.isEmpty(waterMark.board)) {
            warterMarkBuilder.append("\"board\":" + JSONObject.quote(waterMark.board) + ",");
        }
        if (!TextUtils.isEmpty(waterMark.video)) {
            warterMarkBuilder.append("\"video\":" + JSONObject.quote(waterMark.video) + ",");
        }
        if (!TextUtils.isEmpty(waterMark.text)) {
            warterMarkBuilder.append("\"text\":" + JSONObject.quote(waterMark.text) + ",");
        }
        if (!TextUtils.isEmpty(waterMark.textColor)) {
            warterMarkBuilder.append("\"textColor\":" + JSONObject.quote(waterMark.textColor) + ",");
        }
        // length > 3 is true exactly when at least one field was written, since the shortest entry
        // alone is longer than that. With no fields the builder holds "{" and ends as "{}"; with
        // only board "x" it holds {"board":"x", and the trailing comma is dropped before the
        // closing brace, giving {"board":"x"}.
        int length = warterMarkBuilder.length();
        if (length > 3) {
            warterMarkBuilder.deleteCharAt(length - 1);
        }
        warterMarkBuilder.append("}");

        // If encoding fails the parameter is still sent, as an empty watermark=. Java always
        // supports UTF-8, so in practice the empty case {} is sent as %7B%7D.
        String waterMarkJson = "";
        try {
            waterMarkJson = URLEncoder.encode(warterMarkBuilder.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getComponentUrl", "encode waterMark fail" + e.toString());
        }

        params.append("&");
        params.append("watermark").append("=");
        params.append(waterMarkJson);

        params.append("&");
        params.append("samelayer").append("=");
        // Appended as the text true or false.
        params.append(sameLayerRender);

        // Entries appear in the map's own iteration order, which for the default HashMap is not
        // defined, so callers should not rely on their position.
        if (customParams != null) {
            for (String key : customParams.keySet()) {
                String value = customParams.get(key);
                // Empty keys or values are logged with both parts and left out of the URL;
                // conflicting keys are logged and dropped, and later valid keys still go through.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    Logger.e(TAG, "getComponentUrl", "customParams found empty key or vale: [" + key + ", " + value + "]");
                } else if (DEFAULT_KEYS.contains(key)) {
                    Logger.e(TAG, "getComponentUrl", "customParams found conflict key: " + key + ", ignore");
                } else {
                    params.append("&").append(key).append("=").append(value);
                }
            }
        }

        params.append("&");
        params.append("camera").append("=");
        params.append(this.camera);

        params.append("&");
        params.append("mic").append("=");
        params.append(this.mic);

        params.append("&");
        params.append("speaker").append("=");
        params.append(this.speaker);

        params.append("&");
        params.append("lng").append("=");
        params.append(this.lng);

        // Both orientation parameters carry getDefaultDeviceOrientation(), so each is 1 when
        // preferPortrait is set and 0 otherwise.
        params.append("&");
        params.append("defaultDeviceOrientation").append("=");
        params.append(getDefaultDeviceOrientation());

        params.append("&");
        params.append("preferPortrait").append("=");
        params.append(getDefaultDeviceOrientation());

        // the token is masked before the parameters are logged
        String logParams = TextUtils.isEmpty(token) ? params.toString() : params.toString().replace(token, "***");
        Logger.i(TAG, "getHtmlParams", logParams);
        return params.toString();
    }

    public String getHtmlUrl() {
        String releaseUrl = TCICConstants.getReleaseUrl();
        String htmlReleaseUrl = String.format("%s/%s/class.html",
                !TextUtils.isEmpty(coreEnv)
                        ? new StringBuilder("https://").append(coreEnv).append("-").append(TCICConstants.RELEASE_DOMAIN).append("/")
                        : releaseUrl
                , TCICConstants.CORE_VERSION
        );
        return String.format("%s?%s", htmlReleaseUrl, getHtmlParams());
    }

    /**
     * Leaves every field at its declared default.
     */
    public TCICClassConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field in
     * one method without the other shifts every later read and corrupts the config.
     */
    public TCICClassConfig(Parcel parcel) {
        schoolId = parcel.readInt();
        classId = parcel.readLong();
        userId = parcel.readString();
        token = parcel.readString();
        coreEnv = parcel.readString();
        deviceType = parcel.readString();
        splashViewResId = parcel.readInt();
        scene = parcel.readString();
        debugCSSUrl = parcel.readString();
        debugJSUrl = parcel.readString();
        sign = parcel.readString();
        // Booleans travel as ints; any value other than 1 reads back as false.
        sameLayerRender = parcel.readInt() == 1;
        preferPortrait = parcel.readInt() == 1;
        classType = parcel.readInt();
        // Fills the WaterMarkParams instance made by the field initializer rather than creating a
        // new one.
        waterMark.board = parcel.readString();
        waterMark.video = parcel.readString();
        waterMark.text = parcel.readString();
        waterMark.textColor = parcel.readString();
        camera = parcel.readInt();
        mic = parcel.readInt();
        speaker = parcel.readInt();
        lng = parcel.readString();
        // Read last because it is written last; entries are added into the fresh HashMap from the
        // field initializer.
        parcel.readMap(customParams, String.class.getClassLoader());
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public long getClassId() {
        return classId;
    }

    public int getClassType() {
        return classType;
    }

    public String getCoreEnv() {
        return coreEnv;
    }

    /**
     * Reads the shared static, so it reflects the latest setH5Version or h5Version call from any
     * config or Builder.
     */
    public String getCoreVersion() {
        return TCICConstants.CORE_VERSION;
    }

    public String getDebugCSSUrl() {
        return debugCSSUrl;
    }

    public String getDebugJSUrl() {
        return debugJSUrl;
    }

    /**
     * Maps preferPortrait to 1 or 0 for the query string.
     */
    public int getDefaultDeviceOrientation() {
        return preferPortrait ? 1 : 0;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLng() {
        return lng;
    }

    public String getScene() {
        return scene;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSign() {
        return sign;
    }

    public int getSplashViewResId() {
        return splashViewResId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public WaterMarkParams getWaterMark() {
        return waterMark;
    }

    /**
     * Returns the stored int, 1 by default; the same holds for isMic and isSpeaker.
     */
    public int isCamera() {
        return camera;
    }

    public int isMic() {
        return mic;
    }

    public boolean isPreferPortrait() {
        return preferPortrait;
    }

    public boolean isSameLayerRender() {
        return sameLayerRender;
    }

    public int isSpeaker() {
        return speaker;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setCoreEnv(String coreEnv) {
        this.coreEnv = coreEnv;
    }

    /**
     * Stores the given map without copying; null is allowed and leaves the URL without custom
     * entries.
     */
    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public void setDebugCSSUrl(String devCSSUrl) {
        debugCSSUrl = devCSSUrl;
    }

    public void setDebugJSUrl(String devJSUrl) {
        debugJSUrl = devJSUrl;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Changes the process-wide TCICConstants.RELEASE_DOMAIN, which affects every config's URLs.
     * domain must be non-null. An empty value leaves the domain as is. A value not ending with
     * DEFAULT_SUFFIX is rejected with false.
     */
    public boolean setDomain(String domain) {
        if (domain.equals(TCICConstants.RELEASE_DOMAIN)) {
            return true;
        }
        if (TextUtils.isEmpty(domain)) {
            // An empty domain is replaced by the current one, so it rewrites the same value and
            // returns true.
            domain = TCICConstants.RELEASE_DOMAIN;
        } else if (!domain.endsWith(TCICConstants.DEFAULT_SUFFIX)) {
            return false;
        }
        TCICConstants.RELEASE_DOMAIN = domain;
        return true;
    }

    /**
     * Changes the process-wide CORE_VERSION. version must be non-null, and an empty value keeps the
     * current version.
     */
    public boolean setH5Version(String version) {
        if (version.equals(TCICConstants.CORE_VERSION)) {
            return true;
        }
        // No format check is made: any non-empty string becomes the version used by every config's
        // URLs from then on.
        TCICConstants.CORE_VERSION = TextUtils.isEmpty(version) ? TCICConstants.CORE_VERSION : version;
        return true;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public void setPreferPortrait(boolean preferPortrait) {
        this.preferPortrait = preferPortrait;
    }

    public void setSameLayerRender(boolean sameLayerRender) {
        this.sameLayerRender = sameLayerRender;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public void setSplashViewResId(int splashViewResId) {
        this.splashViewResId = splashViewResId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWaterMark(WaterMarkParams waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * True for a null or empty coreEnv and for "pre"; calling equals on the literal means a null
     * coreEnv does not throw.
     */
    public boolean shouldEnableCache() {
        return TextUtils.isEmpty(coreEnv) || "pre".equals(coreEnv);
    }

    /**
     * Calls getHtmlUrl, so each call logs the masked query string through getHtmlParams and
     * returns text with a fresh webloadstamp.
     */
    public String toString() {
        return "TCICInitConfig{schoolId=" + schoolId +
                ", classId=" + classId +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", env='" + coreEnv + '\'' +
                ", deviceType=" + deviceType +
                ", htmlUrl='" + getHtmlUrl() + '\'' +
                ", splashViewResId=" + splashViewResId +
                ", scene='" + scene + '\'' +
                ", debugCSSUrl='" + debugCSSUrl + '\'' +
                ", debugJSUrl='" + debugJSUrl + '\'' +
                ", coreVersion='" + TCICConstants.CORE_VERSION + '\'' +
                ", sameLayerRender='" + sameLayerRender + '\'' +
                ", preferPortrait='" + preferPortrait + '\'' +
                ", camera='" + camera + '\'' +
                ", mic='" + mic + '\'' +
                ", speaker='" + speaker + '\'' +
                ", lng='" + lng + '\'' +
                ", classType='" + classType +
                '}';
    }

    /**
     * The write order here is the read order of the Parcel constructor; customParams goes last,
     * and any new field must be added at the same position in both methods.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(schoolId);
        parcel.writeLong(classId);
        parcel.writeString(userId);
        parcel.writeString(token);
        parcel.writeString(coreEnv);
        parcel.writeString(deviceType);
        parcel.writeInt(splashViewResId);
        parcel.writeString(scene);
        parcel.writeString(debugCSSUrl);
        parcel.writeString(debugJSUrl);
        parcel.writeString(sign);
        parcel.writeInt(sameLayerRender ? 1 : 0);
        parcel.writeInt(preferPortrait ? 1 : 0);
        parcel.writeInt(classType);
        parcel.writeString(waterMark.board);
        parcel.writeString(waterMark.video);
        parcel.writeString(waterMark.text);
        parcel.writeString(waterMark.textColor);
        parcel.writeInt(camera);
        parcel.writeInt(mic);
        parcel.writeInt(speaker);
        parcel.writeString(lng);
        parcel.writeMap(customParams);
    }

    /**
     * Public mutable fields, each empty by default; getHtmlParams leaves any empty or null field
     * out of the watermark JSON.
     */
    public static class WaterMarkParams {
        public String board = "";
        public String video = "";
        public String text = "";
        public String textColor = "";
    }

    /**
     * Collects values and copies them into a fresh config in build(). The customParams map and
     * WaterMarkParams object are handed over by reference, so configs built twice from one Builder
     * share them.
     */
    public static final class Builder {
        private int schoolId = -1;
        private long classId = -1L;
        private String userId = "";
        private String token = "";
        private String coreEnv = "";
        private String deviceType = "phone";
        private int splashViewResId = -1;
        private String scene = "";
        private String debugCSSUrl = "";
        private String debugJSUrl = "";
        private String sign;
        private boolean sameLayerRender = true;
        private boolean preferPortrait = false;
        private int classType = -1;
        private WaterMarkParams waterMark = new WaterMarkParams();
        private int camera = 1;
        private int mic = 1;
        private int speaker = 1;
        private String lng = "";
        private Map<String, String> customParams = new HashMap<String, String>();

        /**
         * Static factory with the class's own name; Builder.Builder() is the same as new
         * Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        /**
         * Sets only the per-instance fields; domain and h5Version take effect when they are
         * called, since they write the TCICConstants statics directly.
         */
        public TCICClassConfig build() {
            TCICClassConfig config = new TCICClassConfig();
            config.setSchoolId(schoolId);
            config.setClassId(classId);
            config.setUserId(userId);
            config.setToken(token);
            config.setCoreEnv(coreEnv);
            config.setDeviceType(deviceType);
            config.setSplashViewResId(splashViewResId);
            config.setScene(scene);
            config.setDebugCSSUrl(debugCSSUrl);
            config.setDebugJSUrl(debugJSUrl);
            config.setSign(sign);
            config.setSameLayerRender(sameLayerRender);
            config.setPreferPortrait(preferPortrait);
            config.setClassType(classType);
            config.setCustomParams(customParams);
            config.setWaterMark(waterMark);
            config.setCamera(camera);
            config.setMic(mic);
            config.setSpeaker(speaker);
            config.setLng(lng);
            return config;
        }

        public Builder camera(int camera) {
            this.camera = camera;
            return this;
        }

        public Builder classId(long classId) {
            this.classId = classId;
            return this;
        }

        public Builder classType(int classType) {
            this.classType = classType;
            return this;
        }

        public Builder coreEnv(String coreEnv) {
            this.coreEnv = coreEnv;
            return this;
        }

        public Builder customParams(Map<String, String> customParams) {
            this.customParams = customParams;
            return this;
        }

        public Builder debugCSSUrl(String debugCSSUrl) {
            this.debugCSSUrl = debugCSSUrl;
            return this;
        }

        public Builder debugJSUrl(String debugJSUrl) {
            this.debugJSUrl = debugJSUrl;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Applies the same rules as setDomain but gives no result: a domain without DEFAULT_SUFFIX
         * is ignored silently and the chain goes on. A null domain throws NullPointerException at
         * the equals call.
         */
        public Builder domain(String domain) {
            if (domain.equals(TCICConstants.RELEASE_DOMAIN)) {
                return this;
            }
            if (TextUtils.isEmpty(domain)) {
                domain = TCICConstants.RELEASE_DOMAIN;
            } else if (!domain.endsWith(TCICConstants.DEFAULT_SUFFIX)) {
                return this;
            }
            TCICConstants.RELEASE_DOMAIN = domain;
            return this;
        }

        /**
         * Like setH5Version, it changes the shared version at once for every config, and an empty
         * version keeps the current one.
         */
        public Builder h5Version(String version) {
            if (version.equals(TCICConstants.CORE_VERSION)) {
                return this;
            }
            TCICConstants.CORE_VERSION = TextUtils.isEmpty(version) ? TCICConstants.CORE_VERSION : version;
            return this;
        }

        public Builder lng(String lng) {
            this.lng = lng;
            return this;
        }

        public Builder mic(int mic) {
            this.mic = mic;
            return this;
        }

        public Builder preferPortrait(boolean preferPortrait) {
            this.preferPortrait = preferPortrait;
            return this;
        }

        public Builder sameLayerRender(boolean sameLayerRender) {
            this.sameLayerRender = sameLayerRender;
            return this;
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder schoolId(int schoolId) {
            this.schoolId = schoolId;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder speaker(int speaker) {
            this.speaker = speaker;
            return this;
        }

        public Builder splashViewResId(int splashViewResId) {
            this.splashViewResId = splashViewResId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stores the given object itself; changes made to it before getHtmlParams runs appear in
         * the watermark.
         */
        public Builder waterParams(WaterMarkParams params) {
            this.waterMark = params;
            return this;
        }
    }
}
