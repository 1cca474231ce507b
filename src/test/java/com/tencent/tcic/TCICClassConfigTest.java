/*
 * Checks TCICClassConfig: the class page URL and query that getHtmlUrl and getHtmlParams build
 * from a builder-made config, masking of the token in the log, the domain and H5 version setters,
 * and the Parcel round trip, plus core.Config keeping its school and splash ids apart. setDomain
 * and setH5Version write the shared TCICConstants statics, so restoreConstants puts RELEASE_DOMAIN
 * and CORE_VERSION back after every test.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class TCICClassConfigTest {

    /**
     * Captured when the test instance is created, before any test changes the statics.
     */
    private final String domain = TCICConstants.RELEASE_DOMAIN;
    private final String version = TCICConstants.CORE_VERSION;

    @After
    public void restoreConstants() {
        TCICConstants.RELEASE_DOMAIN = domain;
        TCICConstants.CORE_VERSION = version;
    }

    private static TCICClassConfig config() {
        // LinkedHashMap keeps insertion order. The "token" key collides with a built-in field and
        // "empty" has an empty value; both must be skipped, leaving only room=blue.
        Map<String, String> custom = new LinkedHashMap<>();
        custom.put("room", "blue");
        custom.put("token", "clash");
        custom.put("empty", "");
        TCICClassConfig.WaterMarkParams mark = new TCICClassConfig.WaterMarkParams();
        mark.board = "b";
        mark.text = "t";
        return TCICClassConfig.Builder.Builder().schoolId(7).classId(42L).userId("u1").token("secret-token")
                .coreEnv("test").scene("math").sign("s.g.n").classType(1).preferPortrait(true)
                .customParams(custom).waterParams(mark).lng("en").build();
    }

    @Test
    public void htmlUrlCarriesTheFieldsInOrderAndSkipsBadCustomParams() {
        String url = config().getHtmlUrl();
        // The prefix fixes the order of the leading fields, with a double slash between domain and
        // version; matching stops at sessionid because its value changes per call.
        assertTrue(url, url.startsWith("https://test-" + domain + "//" + version + "/class.html?"
                + "platform=android&schoolid=7&classid=42&userid=u1&token=secret-token&env=test&device=phone&classtype=1&sessionid="));
        // webloadstamp and globalrandom vary per call, so they are matched by pattern; the
        // watermark is the URL-encoded JSON of the board and text fields.
        assertTrue(url, url.matches(".*&webloadstamp=\\d+&globalrandom=[^&]+&scene=math&sign=s.g.n"
                + "&watermark=%7B%22board%22%3A%22b%22%2C%22text%22%3A%22t%22%7D&samelayer=true&room=blue"
                + "&camera=1&mic=1&speaker=1&lng=en&defaultDeviceOrientation=1&preferPortrait=1"));
        // The custom token entry is dropped rather than appended as a second token value.
        assertFalse(url.contains("clash"));
        assertFalse(url.contains("empty="));
    }

    @Test
    public void emptyWatermarkIsAnEmptyObject() {
        // A config with no watermark still sends the parameter, as an encoded empty object.
        String params = new TCICClassConfig().getHtmlParams();
        assertTrue(params, params.contains("&watermark=%7B%7D&"));
    }

    @Test
    public void tokenIsMaskedInTheLogOnly() {
        ShadowLog.clear();
        String params = config().getHtmlParams();
        assertTrue(params.contains("token=secret-token"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may contain the raw token, and at least one getHtmlParams line must show
            // it masked as token=***.
            assertFalse(item.msg, item.msg.contains("secret-token"));
            logged |= item.msg.contains("getHtmlParams") && item.msg.contains("token=***");
        }
        assertTrue(logged);
    }

    @Test
    public void domainMustEndInTheDefaultSuffixAndEmptyVersionKeepsTheVersion() {
        TCICClassConfig config = new TCICClassConfig();
        // A domain that does not end in DEFAULT_SUFFIX is refused and RELEASE_DOMAIN is left
        // unchanged.
        assertFalse(config.setDomain("pages.example.org"));
        assertEquals(domain, TCICConstants.RELEASE_DOMAIN);
        // An empty domain is accepted but ignored.
        assertTrue(config.setDomain(""));
        assertEquals(domain, TCICConstants.RELEASE_DOMAIN);
        assertTrue(config.setDomain("dev" + TCICConstants.DEFAULT_SUFFIX));
        assertEquals("https://dev" + TCICConstants.DEFAULT_SUFFIX + "/", TCICConstants.getReleaseUrl());

        // An empty version is accepted and keeps CORE_VERSION.
        assertTrue(config.setH5Version(""));
        assertEquals(version, TCICConstants.CORE_VERSION);
        assertTrue(config.setH5Version("2.0.0"));
        assertEquals("2.0.0", config.getCoreVersion());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        TCICClassConfig original = config();
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start at the end
        // of the written data.
        parcel.setDataPosition(0);
        TCICClassConfig copy = TCICClassConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The greedy pattern removes everything from &sessionid through the globalrandom key,
        // which includes the per-call sessionid and webloadstamp values, before comparing.
        assertEquals(original.getHtmlParams().replaceAll("&sessionid=.*&globalrandom", ""),
                copy.getHtmlParams().replaceAll("&sessionid=.*&globalrandom", ""));
        assertEquals(original.getSign(), copy.getSign());
        assertEquals(original.getToken(), copy.getToken());
        assertEquals(original.getSplashViewResId(), copy.getSplashViewResId());
    }

    @Test
    public void managerConfigKeepsTheSplashIdApartFromTheSchoolId() {
        // The setters chain, and the splash resource id is stored apart from the school id.
        com.tencent.tcic.core.Config config = new com.tencent.tcic.core.Config().setSchoolId(7).setSplashResId(99);
        assertEquals(7, config.getSchoolId());
        assertEquals(99, config.getSplashResId());
    }
}
