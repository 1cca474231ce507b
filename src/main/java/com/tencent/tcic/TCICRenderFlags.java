package com.tencent.tcic;

/**
 * Process-wide rendering flags.
 */
public class TCICRenderFlags {
    /**
     * Set when same-layer rendering was asked for but the engine extension is missing, so videos
     * are drawn as native views over the page instead.
     */
    public static volatile boolean sameLayerRenderFallback = false;
}
