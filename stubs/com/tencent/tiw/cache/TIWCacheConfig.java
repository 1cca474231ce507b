// Stand-in for the outside web resource cache SDK: the settings object of its cache, fields only.
package com.tencent.tiw.cache;

/**
 * Settings for the web resource cache of one user.
 */
public class TIWCacheConfig {
    public String userId;
    /**
     * Directory the cached resources live under.
     */
    public String resourceDir;
    /**
     * Where the cache description is downloaded from.
     */
    public String configUrl;
    public String configPath;
    public String resourcePath;
}
