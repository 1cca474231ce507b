/*
 * Shared string constants for a preferences store name, a privacy-page action and a key.
 */
package com.tencent.tcic.app;

public class Constants {

    public static final String DEFAULT_SP = "tcic_login";

    public static final String ACTION_SHOW_PRIVACY = "show_privacy_page";

    public static final String KEY_GLOBAL_RANDOM = "globalrandom";
}
